package ru.galrivo.report.preview;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.galrivo.report.ShapesController;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;

/**
 * Класс для заполнения полей макета
 */
public class FillerFields {
    private File file;
    private InputStream inputStream;
    private byte[] template;
    private ShapesController datas;
    private Map<String,List<String>> mapRepeatField;
    private ImageContainer imageContainer;

    public FillerFields(File f) {
        file = f;
        inputStream = null;
        datas = new ShapesController(file);
        datas.refreshListShapes();
        mapRepeatField = new HashMap<String, List<String>>();
    }

    public FillerFields(InputStream inputStream) {
        this.inputStream = inputStream;
        file = null;
        try {
            // поток читается один раз: байты шаблона хранятся для повторного разбора в setDisplacement
            template = inputStream.readAllBytes();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        datas = new ShapesController(new ByteArrayInputStream(template));
        datas.refreshListShapes();
        mapRepeatField = new HashMap<String, List<String>>();
    }

    /**
     * This constructor leaves file, template and mapRepeatField null, so setDisplacement and
     * setTextList fail on such an instance.
     */
    public FillerFields(ShapesController sc) {
        datas = sc;
    }

    /**
     * Возвращает ссылку на контроллер форм
     */
    public ShapesController getShapesController() {
        return datas;
    }

    /**
     * Устанавливает для печати изображения картинку
     *
     * @param image  изображение
     * @param x  координата X
     * @param y  координата Y
     * @param width  ширина
     * @param height  высота
     */

    public void setImage(Image image, int x, int y, int width, int height) {
        imageContainer = new ImageContainer(image,x,y,width,height);
    }

    /**
     * Отменяет использование картинки
     */
    public void clearImage() {
        imageContainer = null;
    }

    /**
     * Рисует картинку
     */
    public void drawImage(Graphics2D g2) {
        if (imageContainer!=null) {
            imageContainer.drawImage(g2);
        }
    }

    /**
     * Устанавливает смещение макета
     *
     * @param dx  смещение по X
     * @param dy  смещение по Y
     */

    public void setDisplacement(Double dx, Double dy) {
        // The displacement is always applied to a freshly reloaded copy of the layout, so repeated
        // calls do not accumulate: each call places shapes at their loaded position plus dx, dy.
        ShapesController datas2;
        // Works only for instances built from a file or stream; the ShapesController constructor
        // leaves both null.
        if (file!=null) datas2 = new ShapesController(file);
        else datas2 = new ShapesController(new ByteArrayInputStream(template));
        datas2.refreshListShapes();
        // Shapes are matched by page and list index between the reloaded copy and the live layout,
        // so both must hold the same shapes in the same order.
        for (int i=0;i<datas2.getPageCount();i++) {
            for (int j=0;j<datas2.getListSpacingShape(i).size();j++) {
                SpacingShape srec2 = datas2.getListSpacingShape(i).get(j);
                SpacingShape srec = datas.getListSpacingShape(i).get(j);
                srec.setRectangle(dispRectangle(srec2.getRectangle(),dx,dy));
            }
            for (int j=0;j<datas2.getListRecordShape(i).size();j++) {
                RecordShape rec2 = datas2.getListRecordShape(i).get(j);
                RecordShape rec = datas.getListRecordShape(i).get(j);
                rec.setRectangle(dispRectangle(rec2.getRectangle(),dx,dy));
            }
            for (int j=0;j<datas2.getListLineShape(i).size();j++) {
                LineShape line2 = datas2.getListLineShape(i).get(j);
                LineShape line = datas.getListLineShape(i).get(j);
                line.setLine(dispLine(line2.getLine(), dx, dy));
            }
            for (int j=0;j<datas2.getListRepeatShape(i).size();j++) {
                RepeatShape rep2 = datas2.getListRepeatShape(i).get(j);
                RepeatShape rep = datas.getListRepeatShape(i).get(j);
                rep.setRectangle(dispRectangle(rep2.getRectangle(),dx,dy));
            }
        }
        if (imageContainer!=null) {
            imageContainer.setDisplacement(dx,dy);
        }
    }

    /**
     * Устанавливает смещение макета с данным коэффицентом
     *
     * @param dx  смещение по X
     * @param dy  смещение по Y
     * @param extendKoeffY  коэффициент смещения по оси Y
     */

    public void setDisplacement(Double dx, Double dy, Double extendKoeffY) {
        // Like the two-argument form, positions are rebuilt from a reloaded copy, with an extra Y
        // shift that grows with the shape's distance from the top.
        ShapesController datas2;
        if (file!=null) datas2 = new ShapesController(file);
        else datas2 = new ShapesController(new ByteArrayInputStream(template));
        datas2.refreshListShapes();
        for (int i=0;i<datas2.getPageCount();i++) {
            for (int j=0;j<datas2.getListSpacingShape(i).size();j++) {
                SpacingShape srec2 = datas2.getListSpacingShape(i).get(j);
                SpacingShape srec = datas.getListSpacingShape(i).get(j);
                // The stretch is taken from the loaded Y, as for the image, so repeated calls do
                // not pile up. Example: loaded Y 100, dy 20, koeff 1.1 gives y 120, extDy 12,
                // total shift 32.
                double y = srec2.getRectangle().getY() + dy;
                double extDy = y * extendKoeffY - y;
                srec.setRectangle(dispRectangle(srec2.getRectangle(), dx, dy + extDy));
            }
            for (int j=0;j<datas2.getListRecordShape(i).size();j++) {
                RecordShape rec2 = datas2.getListRecordShape(i).get(j);
                RecordShape rec = datas.getListRecordShape(i).get(j);
                double y = rec2.getRectangle().getY() + dy;
                double extDy = y * extendKoeffY - y;
                rec.setRectangle(dispRectangle(rec2.getRectangle(), dx, dy + extDy));
            }
            for (int j=0;j<datas2.getListLineShape(i).size();j++) {
                LineShape line2 = datas2.getListLineShape(i).get(j);
                LineShape line = datas.getListLineShape(i).get(j);
                double y = line2.getLine().getY1() + dy;
                double extDy = y * extendKoeffY - y;
                line.setLine(dispLine(line2.getLine(), dx, dy + extDy));
            }
            for (int j=0;j<datas2.getListRepeatShape(i).size();j++) {
                RepeatShape rep2 = datas2.getListRepeatShape(i).get(j);
                RepeatShape rep = datas.getListRepeatShape(i).get(j);
                double y = rep2.getRectangle().getY() + dy;
                double extDy = y * extendKoeffY - y;
                rep.setRectangle(dispRectangle(rep2.getRectangle(), dx, dy + extDy));
            }
        }
        if (imageContainer!=null) {
            // Uses the image's stored Y, which setDisplacement never changes.
            double y = imageContainer.getY();
            double extDy = y * extendKoeffY - y;
            imageContainer.setDisplacement(dx,dy+extDy);
        }
    }

    /**
     * Returns a new rectangle shifted by dx, dy with width and height kept; the input is not
     * modified.
     */
    private Rectangle2D dispRectangle(Rectangle2D rect, Double dx, Double dy) {
        double newX = rect.getX()+dx;
        double newY = rect.getY()+dy;
        double width = rect.getWidth() ;
        double height = rect.getHeight();
        return new Rectangle2D.Double(newX,newY,width,height);
    }

    /**
     * Both end points move by the same amount, so the line keeps its length and direction.
     */
    private Line2D dispLine(Line2D line, Double dx, Double dy) {
        double newX1 = line.getX1()+dx;
        double newY1 = line.getY1()+dy;
        double newX2 = line.getX2()+dx;
        double newY2 = line.getY2()+dy;
        return new Line2D.Double(newX1,newY1,newX2,newY2);
    }

    /**
     * Очищает динамические элементы
     */

    public void clearDynamicFields() {
        // Text fields are emptied and dynamic lines hidden, while static elements are left
        // untouched.
        for (int i=0;i<datas.getPageCount();i++) {
            for (int j=0;j<datas.getListRecordShape(i).size();j++) {
                RecordShape rec = datas.getListRecordShape(i).get(j);
                if (rec.isDynamic()) {
                    rec.setText("");
                }
            }
            for (int j=0;j<datas.getListSpacingShape(i).size();j++) {
                SpacingShape rec = datas.getListSpacingShape(i).get(j);
                if (rec.isDynamic()) {
                    rec.setText("");
                }
            }
            for (int j=0;j<datas.getListLineShape(i).size();j++) {
                LineShape line = datas.getListLineShape(i).get(j);
                if (line.isDynamic()) {
                    line.setPreviewVisible(false);
                }
            }
        }
    }

    /**
     * Возвращает признак - имеются ли в контейнере данное поле
     *
     * @param fieldName  имя поля
     */

    public boolean isHasField(String fieldName) {
        return findRecordShape(fieldName) != null;
    }

    /**
     * Возвращает признак - имеется ли в контейнере данная линия
     *
     * @param fieldName  имя поля
     */

    public boolean isHasLine(String fieldName) {
        return findLineShape(fieldName) != null;
    }

    /**
     * Заполняет текст в данном поле
     *
     * @param fieldName  имя поля
     * @param text  устанавливаемый текст
     */

    public void setText(String fieldName, String text) {
        // A record field takes precedence over a spacing field of the same name; an unknown name
        // throws.
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) rec.setText(text);
        else {
            SpacingShape srec = findSpacingShape(fieldName);
            if (srec!=null) srec.setText(text);
            else throw new RuntimeException("Field "+fieldName+" not found");
        }
    }

    /**
     * Заполняет текст в данном поле с заданным шрифтом
     *
     * @param fieldName  имя поля
     * @param text  устанавливаемый текст
     * @param font  шрифт
     */

    public void setText(String fieldName, String text, Font font) {
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) {
            rec.setText(text);
            rec.setFont(font);
        }
        else {
            SpacingShape srec = findSpacingShape(fieldName);
            if (srec!=null) {
                srec.setText(text);
                srec.setFont(font);
            }
            else throw new RuntimeException("Field "+fieldName+" not found");
        }
    }

    /**
     * Устанавливает данный шрифт в данном поле
     *
     * @param fieldName  имя поля
     * @param font  шрифт
     */

    public void setFont(String fieldName, Font font) {
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) rec.setFont(font);
        else {
            SpacingShape srec = findSpacingShape(fieldName);
            if (srec!=null) srec.setFont(font);
            else throw new RuntimeException("Field "+fieldName+" not found");
        }
    }

    /**
     * Устанавливает интервал в данном поле
     *
     * @param fieldName  имя поля
     * @param interval  интервал
     */

    public void setInterval(String fieldName, String interval) {
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) rec.setInterval(interval);
        else {
            SpacingShape srec = findSpacingShape(fieldName);
            if (srec!=null) srec.setInterval(interval);
            else throw new RuntimeException("Field "+fieldName+" not found");
        }
    }

    /**
     * Изменяет видимость линии
     *
     * @param lineName  имя линии
     * @param value  значение
     */

    public void setLineVisible(String lineName, boolean value) {
        LineShape line = findLineShape(lineName);
        if (line!=null) line.setPreviewVisible(value);
        else throw new RuntimeException("Line "+lineName+" not found");
    }

    /**
     * Возвращает данную запись
     *
     * @param name  имя данной записи
     */

    public RecordShape getRecordShape(String name) {
        return findRecordShape(name);
    }

    /**
     * Возвращает данное расстановочное поле
     *
     * @param name  имя данного поля
     */

    public SpacingShape getSpacingShape(String name) {
        return findSpacingShape(name);
    }

    /**
     * Возвращает признак - равно ли данное значение в данном поле заданному тексту
     *
     * @param fieldName  имя поля
     * @param text  текст
     */

    public boolean isHaveEqualsText(String fieldName, String text) {
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) return rec.getText().equals(text);
        SpacingShape srec = findSpacingShape(fieldName);
        if (srec!=null) return srec.getText().equals(text);
        throw new RuntimeException("Field "+fieldName+" not found");
    }

    /**
     * Заполняет текст данного поля
     *
     * @param fieldName  имя записи
     * @param list  лист с текстом
     */

    public void setTextList(String fieldName, List<String> list) {
        // The lookup result is discarded; the list is stored under the name whether or not a
        // record with that name exists.
        findRecordShape(fieldName);
        mapRepeatField.put(fieldName,list);
    }

    /**
     * Возвращает Map со списком всех значений всех полей-повторств
     */

    public Map<String, List<String>> getMapRepeatField() {
        return mapRepeatField;
    }

    /**
     * Изменяет признак подчёркивания
     * @param fieldName  имя поля
     * @param value  значение
     */

    public void setUnderline(String fieldName, boolean value) {
        // Only record fields are searched here, not spacing fields.
        RecordShape rec = findRecordShape(fieldName);
        if (rec!=null) rec.setUnderline(value);
        else throw new RuntimeException("Field "+fieldName+" not found");
    }

    //Найти данное поле
    private RecordShape findRecordShape(String fieldName) {
        // Returns the first match across pages in page order, so a duplicate name on a later page
        // is never reached; null when absent.
        for (int i=0;i<datas.getPageCount();i++) {
            for (int j=0;j<datas.getListRecordShape(i).size();j++) {
                RecordShape rec = datas.getListRecordShape(i).get(j);
                if (rec.getName().equals(fieldName)) return rec;
            }
        }
        return null;
    }

    //Найти данную линию
    private LineShape findLineShape(String fieldName) {
        for (int i=0;i<datas.getPageCount();i++) {
            for (int j=0;j<datas.getListLineShape(i).size();j++) {
                LineShape line = datas.getListLineShape(i).get(j);
                if (line.getName().equals(fieldName)) return line;
            }
        }
        return null;
    }

    //Найти данное расстановочное поле
    private SpacingShape findSpacingShape(String fieldName) {
        for (int i=0;i<datas.getPageCount();i++) {
            for (int j=0;j<datas.getListSpacingShape(i).size();j++) {
                SpacingShape srec = datas.getListSpacingShape(i).get(j);
                if (srec.getName().equals(fieldName)) return srec;
            }
        }
        return null;
    }

    /**
     * Выводит на консоль список всех полей
     */

    public void printAllFields() {
        // Prints record names before spacing names for each page; lines and repeaters are not
        // listed.
        for (int i=0;i<datas.getPageCount();i++) {
            for (int j=0;j<datas.getListRecordShape(i).size();j++) {
                RecordShape rec = datas.getListRecordShape(i).get(j);
                System.out.println(rec.getName());
            }
            for (int j=0;j<datas.getListSpacingShape(i).size();j++) {
                SpacingShape srec = datas.getListSpacingShape(i).get(j);
                System.out.println(srec.getName());
            }
        }
    }

    public static void main(String[] args) {
    }
}
