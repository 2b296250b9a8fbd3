/*
 * Converts a report layout to and from an XML DOM. The writer methods turn the page record and
 * each shape kind into an element whose children each hold one field value as text. The reader
 * methods collect those child elements into a name-to-text map and rebuild the object from it. A
 * saved document is read with getXmlDocument, its elements are picked out with getChildElements,
 * and each element's own child list goes to getPageRecord or getShape. Values are written with
 * toString and read with Double.parseDouble, Integer.parseInt or Boolean.parseBoolean, so an
 * absent numeric field makes reading throw, while an absent boolean reads as false.
 */
package ru.galrivo.report;

import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.title.TitleShape;

/**
 * Чтение и запись шаблона отчёта (.udx) в XML.
 * Каждое поле формы - дочерний элемент с текстом значения; поле со значением null не пишется.
 */
public class XmlHandler {

    /**
     * Разбор файла шаблона; ошибки ввода-вывода и разбора - RuntimeException
     */
    public Document getXmlDocument(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same parsing and exception wrapping as the File overload, but reading from a stream instead
     * of a file.
     */
    public Document getXmlDocument(InputStream inputStream) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Empty document to which the getRoot elements are appended before saveXmlDocument; a parser
     * configuration error becomes a RuntimeException.
     */
    public Document getNewXmlDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void saveXmlDocument(Document doc, File file) {
        try {
            // Output is UTF-8 and indented; indenting adds whitespace text nodes between elements,
            // which is why readers go through getChildElements.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Только элементы из перечня узлов (без текста и комментариев)
     */
    public List<Node> getChildElements(NodeList nodeList) {
        List<Node> list = new ArrayList<Node>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Whitespace text nodes left by indented output are skipped here, so only the field
            // elements reach getFields.
            if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(nodeList.item(i));
            }
        }
        return list;
    }

    /**
     * Paper geometry is stored as doubles in points, e.g. 595.0. getPageRecord reads back these
     * same six names plus border, so renaming a field here requires renaming it there too.
     */
    public Element getRootPageRec(Document doc, PageRecord pageRec) {
        Element root = doc.createElement("PageRecord");
        Paper paper = pageRec.getPaper();
        addField(doc, root, "width", paper.getWidth());
        addField(doc, root, "height", paper.getHeight());
        addField(doc, root, "imageableX", paper.getImageableX());
        addField(doc, root, "imageableY", paper.getImageableY());
        addField(doc, root, "imageableWidth", paper.getImageableWidth());
        addField(doc, root, "imageableHeight", paper.getImageableHeight());
        addField(doc, root, "border", pageRec.getBorder());
        return root;
    }

    public PageRecord getPageRecord(List<Node> fields) {
        // Keys come from the child element names, so the order of fields in the file does not
        // matter.
        Map<String, String> f = getFields(fields);
        Paper paper = new Paper();
        // A missing size or imageable field makes Double.parseDouble throw, so a PageRecord
        // element must carry all six numbers.
        paper.setSize(getDouble(f, "width"), getDouble(f, "height"));
        paper.setImageableArea(getDouble(f, "imageableX"), getDouble(f, "imageableY"),
                getDouble(f, "imageableWidth"), getDouble(f, "imageableHeight"));
        PageRecord pageRecord = new PageRecord(paper);
        // parseBoolean gives false for an absent border field and for any text other than true,
        // ignoring case.
        pageRecord.setBorder(Boolean.parseBoolean(f.get("border")));
        return pageRecord;
    }

    public Element getRootShape(Document doc, RecordShape rec) {
        Element root = createShape(doc, "RecordShape", rec.getName(), rec.getRectangle());
        // Int and boolean values are boxed and so are always written, while a null text or
        // interval, or a null font, leaves those fields out.
        addTextFields(doc, root, rec.getFont(), rec.getType(), rec.getText(), rec.getInterval(), rec.getLine());
        addField(doc, root, "underline", rec.getUnderline());
        addField(doc, root, "expansion", rec.getExpansion());
        addField(doc, root, "background", rec.getBackground());
        addField(doc, root, "dynamic", rec.isDynamic());
        addField(doc, root, "indent", rec.getIndent());
        addField(doc, root, "lastCutting", rec.getLastCutting());
        addField(doc, root, "verticalAlignment", rec.getVerticalAlignment());
        return root;
    }

    public Element getRootShape(Document doc, LineShape rec) {
        // A line has no rectangle: passing null makes addRectangle write nothing, and the end
        // points are stored as x1 to y2 instead.
        Element root = createShape(doc, "LineShape", rec.getName(), null);
        Line2D line = rec.getLine();
        addField(doc, root, "x1", line.getX1());
        addField(doc, root, "y1", line.getY1());
        addField(doc, root, "x2", line.getX2());
        addField(doc, root, "y2", line.getY2());
        // isPreviewVisible is stored under the name visible, which getShape reads back into
        // setPreviewVisible.
        addField(doc, root, "visible", rec.isPreviewVisible());
        addField(doc, root, "dynamic", rec.isDynamic());
        addField(doc, root, "thickness", rec.getThickness());
        return root;
    }

    public Element getRootShape(Document doc, RepeatShape rec) {
        Element root = createShape(doc, "RepeatShape", rec.getName(), rec.getRectangle());
        // A repeater has no text fields, so its type and line do not clash with other names in the
        // field map.
        addField(doc, root, "type", rec.getType());
        addField(doc, root, "line", rec.isLine());
        return root;
    }

    public Element getRootShape(Document doc, SpacingShape rec) {
        Element root = createShape(doc, "SpacingShape", rec.getName(), rec.getRectangle());
        addTextFields(doc, root, rec.getFont(), rec.getType(), rec.getText(), rec.getInterval(), rec.getLine());
        addField(doc, root, "space", rec.getSpace());
        addField(doc, root, "rotate", rec.getRotate());
        addField(doc, root, "dynamic", rec.isDynamic());
        return root;
    }

    /**
     * Заголовок пишется элементом TitleShape (ShapesController добавляет ему Location)
     */
    public Element getRootShape(Document doc, TitleShape rec) {
        // Unlike createShape, no Shape wrapper or ClassShape attribute is used here; the element
        // name itself names the class.
        Element root = doc.createElement("TitleShape");
        addField(doc, root, "name", rec.getName());
        addRectangle(doc, root, rec.getRectangle());
        addTextFields(doc, root, rec.getFont(), rec.getType(), rec.getText(), rec.getInterval(), rec.getLine());
        addField(doc, root, "underline", rec.getUnderline());
        return root;
    }

    /**
     * Форма по её полям; className - значение атрибута ClassShape (или "TitleShape")
     */
    public Object getShape(List<Node> fields, String className) {
        // A later element with the same name overwrites an earlier one in the map; name is null if
        // that element is absent and is passed on as is.
        Map<String, String> f = getFields(fields);
        String name = f.get("name");
        switch (className) {
            case "RecordShape":
                RecordShape rec = new RecordShape(name);
                // x, y, width and height must all be present, or getDouble throws.
                rec.setNewRectangle(getRectangle(f));
                rec.setFont(getFont(f));
                rec.setType(getInt(f, "type"));
                rec.setText(f.get("text"));
                rec.setInterval(f.get("interval"));
                rec.setLine(Boolean.parseBoolean(f.get("line")));
                rec.setUnderline(Boolean.parseBoolean(f.get("underline")));
                rec.setExpansion(Boolean.parseBoolean(f.get("expansion")));
                rec.setBackground(getInt(f, "background"));
                rec.setDynamic(Boolean.parseBoolean(f.get("dynamic")));
                rec.setIndent(getInt(f, "indent"));
                rec.setLastCutting(getInt(f, "lastCutting"));
                rec.setVerticalAlignment(getInt(f, "verticalAlignment"));
                return rec;
            case "LineShape":
                // LineShape takes its end points in the constructor, e.g. x1=10.0, y1=20.0,
                // x2=200.0, y2=20.0 for a horizontal line.
                LineShape line = new LineShape(name, getDouble(f, "x1"), getDouble(f, "y1"),
                        getDouble(f, "x2"), getDouble(f, "y2"));
                line.setPreviewVisible(Boolean.parseBoolean(f.get("visible")));
                line.setDynamic(Boolean.parseBoolean(f.get("dynamic")));
                // The thickness is read with Float.parseFloat, and a missing thickness element
                // makes this read throw.
                line.setThickness(Float.parseFloat(f.get("thickness")));
                return line;
            case "RepeatShape":
                RepeatShape rep = new RepeatShape(name);
                rep.setNewRectangle(getRectangle(f));
                rep.setType(getInt(f, "type"));
                rep.setLine(Boolean.parseBoolean(f.get("line")));
                return rep;
            case "SpacingShape":
                SpacingShape sp = new SpacingShape(name);
                sp.setNewRectangle(getRectangle(f));
                sp.setFont(getFont(f));
                sp.setType(getInt(f, "type"));
                sp.setText(f.get("text"));
                sp.setInterval(f.get("interval"));
                sp.setLine(Boolean.parseBoolean(f.get("line")));
                // An absent space or rotate field gives null here, matching addField, which writes
                // nothing for null, so an unset value survives a save and load.
                sp.setSpace(f.containsKey("space") ? Double.valueOf(f.get("space")) : null);
                sp.setRotate(f.containsKey("rotate") ? Boolean.valueOf(f.get("rotate")) : null);
                sp.setDynamic(Boolean.parseBoolean(f.get("dynamic")));
                return sp;
            case "TitleShape":
                TitleShape title = new TitleShape(name);
                title.setNewRectangle(getRectangle(f));
                title.setFont(getFont(f));
                title.setType(getInt(f, "type"));
                title.setText(f.get("text"));
                title.setInterval(f.get("interval"));
                title.setLine(Boolean.parseBoolean(f.get("line")));
                title.setUnderline(Boolean.parseBoolean(f.get("underline")));
                return title;
            // An unknown class name yields null, so callers must check the result before casting
            // it.
            default:
                return null;
        }
    }

    /**
     * Wrapper used for every shape kind except TitleShape: a Shape element tagged by the
     * ClassShape attribute, then the name and rectangle fields.
     */
    private Element createShape(Document doc, String className, String name, Rectangle2D rect) {
        Element root = doc.createElement("Shape");
        root.setAttribute("ClassShape", className);
        addField(doc, root, "name", name);
        addRectangle(doc, root, rect);
        return root;
    }

    private void addRectangle(Document doc, Element root, Rectangle2D rect) {
        if (rect != null) {
            addField(doc, root, "x", rect.getX());
            addField(doc, root, "y", rect.getY());
            addField(doc, root, "width", rect.getWidth());
            addField(doc, root, "height", rect.getHeight());
        }
    }

    /**
     * Поля текста, общие для поля записи, поля-разделителя и заголовка
     */
    private void addTextFields(Document doc, Element root, Font font, int type, String text, String interval, boolean line) {
        // The font is stored as name, style bits and point size; e.g. a bold 12-point Serif
        // becomes fontName Serif, fontStyle 1, fontSize 12, and getFont rebuilds it from the same
        // three values.
        if (font != null) {
            addField(doc, root, "fontName", font.getName());
            addField(doc, root, "fontStyle", font.getStyle());
            addField(doc, root, "fontSize", font.getSize());
        }
        addField(doc, root, "type", type);
        addField(doc, root, "text", text);
        addField(doc, root, "interval", interval);
        addField(doc, root, "line", line);
    }

    /**
     * The single place where null values are dropped; the value becomes the element text through
     * toString, so a double 595 is written as 595.0.
     */
    private void addField(Document doc, Element root, String name, Object value) {
        if (value != null) {
            Element field = doc.createElement(name);
            field.setTextContent(value.toString());
            root.appendChild(field);
        }
    }

    private Map<String, String> getFields(List<Node> fields) {
        Map<String, String> map = new HashMap<String, String>();
        for (Node node : fields) {
            // getTextContent joins all text under the field, which for these leaf elements is just
            // the value.
            map.put(node.getNodeName(), node.getTextContent());
        }
        return map;
    }

    private Rectangle2D getRectangle(Map<String, String> f) {
        return new Rectangle2D.Double(getDouble(f, "x"), getDouble(f, "y"), getDouble(f, "width"), getDouble(f, "height"));
    }

    private Font getFont(Map<String, String> f) {
        // A missing fontStyle or fontSize makes Integer.parseInt throw, so every shape read with a
        // font needs a non-null font when it is saved.
        return new Font(f.get("fontName"), getInt(f, "fontStyle"), getInt(f, "fontSize"));
    }

    private double getDouble(Map<String, String> f, String name) {
        // Accepts the toString form of a double, such as 12.5 or 1.0E-4; a null value throws
        // NullPointerException.
        return Double.parseDouble(f.get(name));
    }

    private int getInt(Map<String, String> f, String name) {
        // Only plain integers parse here; a value written as 12.0 would throw
        // NumberFormatException.
        return Integer.parseInt(f.get(name));
    }
}
