/*
 * Drives a report preview dialog over a FillerFields built from a file or a stream that holds the
 * report's named fields. Callers fill those fields through the setText, font, image and line
 * methods, then call start. start builds a PanelShapePreview over the fields and the page's paper
 * and shows the dialog later on the Swing event thread. The panel reports back through
 * ObserverPanelShape, which sets the page count and moves text needing continuation into the
 * mapped extra fields. Navigation, printing and PDF export all use the panel made by orderPreview,
 * so they need start or orderPreview to have run first.
 */
package ru.galrivo.report;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ru.galrivo.report.preview.FillerFields;
import ru.galrivo.report.preview.PanelShapePreview;
import ru.galrivo.report.printdoc.PdfExporter;
import ru.galrivo.report.printdoc.PreparedPrint;
import ru.galrivo.report.printdoc.PreparedPrintPages;
import ru.galrivo.report.printdoc.Printer;
import ru.galrivo.report.printdoc.PrinterPages;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class PreviewManagerDialog {

    private FrameTuningDialog frame;

    private PanelShapePreview panelPreview;

    private PageRecord pageRec;

    /**
     * Zero-based index of the shown page, displayed as numberPage + 1; reset to 0 by orderPreview
     * and kept below countPagePreview by nextPage.
     */
    private int numberPage;

    /**
     * Total page count, set only when the panel calls ObserverPanelShape with a null argument; PDF
     * export and print-all use it as their page count.
     */
    private int countPagePreview;

    private Printer printer;

    /**
     * When null, printPage calls the no-argument print; otherwise it prints to the printer with
     * this name.
     */
    private String defaultPrinterName = null;

    private FillerFields fillerFields;

    /**
     * Maps a source field name to the field that receives its continuation text; read by
     * ObserverPanelShape when the panel reports an overflow for that field.
     */
    private Map<String, String> extraFieldsMap = new HashMap<>();

    /**
     * Heading placed before the continuation text, keyed by source field name; used only when the
     * reported remainder is non-empty.
     */
    private Map<String, String> extraHeadingMap = new HashMap<>();
    
    private Map<String, String> extraMessageMap = new HashMap<>(); // messageField

    private Map<String, String> extraDescriptMap = new HashMap<>(); // descriptField

    /**
     * Description text stored for the message field by the five-argument setText.
     */
    private static final String CONTINUATION_STRING = "продолжение см. на дополнительном листе (приложении)";

    /**
     * Only when true does orderPreview pass image, point and dimension to the panel; the
     * one-argument setter leaves point and dimension unchanged, null unless the five-argument form
     * ran.
     */
    private boolean backgroundImage;

    private Image image;

    private Point2D point;

    private Dimension dimension;

    private InterformListener observer = null;

    private JFrame parent;

    private boolean withSlider = false;

    private int sliderY = 0;

    private static final String DEFAULT_PDF_FILENAME = "export_report.pdf";

    private static final String DEFAULT_PDF_EXTENSION = ".pdf";

    private String defaultPdfFilename = null;

    /**
     * Null when built from a File; otherwise WListener closes it when the window closes.
     */
    private InputStream inputStream;

    /**
     * Both constructors give the dialog a FrameTuningObserver, so dialog size changes reach the
     * preview panel once it exists.
     */
    public PreviewManagerDialog(JFrame parent, File file) {
        this.parent = parent;
        inputStream = null;
        frame = new FrameTuningDialog(parent, true, this, new FrameTuningObserver());
        frame.addWindowListener( new WListener());
        fillerFields = new FillerFields(file);
        backgroundImage = false;
    }

    /**
     * The supplied stream is closed by WListener when the window closes.
     */
    public PreviewManagerDialog(JFrame parent, InputStream inputStream) {
        this.parent = parent;
        this.inputStream = inputStream;
        frame = new FrameTuningDialog(parent, true, this, new FrameTuningObserver());
        frame.addWindowListener( new WListener());
        fillerFields = new FillerFields(inputStream);
        backgroundImage = false;

    }

    /**
     * Slider settings are read only by orderPreview, so they must be set before start to take
     * effect.
     */
    public void setWithSlider(boolean val) {
        withSlider = val;
    }

    public void setSliderY(int y) {
        sliderY = y;
    }

    public void setObserver(InterformListener obs) {
        observer = obs;
    }

    public void showBtnPrintParam() {
        frame.setVisibleBtnPrintParam(true);
    }

    /**
     * A null fileName makes openExportPdf fall back to DEFAULT_PDF_FILENAME in the user's home
     * folder.
     */
    public void showBtnExportPdf(String fileName) {
        frame.setVisibleExportPdf(true);
        defaultPdfFilename = fileName;
    }

    /**
     * On close it notifies the observer with null first, then closes the stream, then disposes the
     * dialog; a failed close is only logged, and the dialog is disposed anyway.
     */
    class WListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent we) {
            if(observer!=null) {
                observer.action(null);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch(IOException ex) {
                    Logger.getLogger(PreviewManager.class.getName()).
                            log(Level.SEVERE,null,ex);
                }
            }
            frame.dispose();
        }
    }

    public void setDefaultPrinter(String printerName) {
        defaultPrinterName = printerName;
    }

    public void setBackgroundImage(Image img) {
        backgroundImage = true;
        image = img;
    }

    /**
     * Only clears the flag and keeps the image; the change shows only when orderPreview next
     * builds the panel.
     */
    public void clearBackgroundImage() {
        backgroundImage = false;
    }

    public void setNormScale() {
        frame.setNormScale();
    }

    /**
     * The dimension is the paper size plus the corrections, truncated to int: a 595.0 by 842.0
     * paper with corrX 2.5 and corrY -1.0 gives 597 by 841. A null Double throws
     * NullPointerException on unboxing.
     */
    public void setBackgroundImage(Image img, Double x, Double y, Double corrX, Double corrY) {
        backgroundImage = true;
        image = img;
        point = new Point2D.Double(x.doubleValue(),y.doubleValue());
        Paper pap = fillerFields.getShapesController().getPageRecord().getPaper();
        dimension = new Dimension((int) (pap.getWidth() + corrX.doubleValue()),
            (int) (pap.getHeight() + corrY.doubleValue()));
    }


    public JDialog getFrameTuning() {
        return frame;
    }

    public void setDisplacement(Double dx, Double dy) {
        fillerFields.setDisplacement(dx, dy);
    }

    public void setDisplacement(Double dx, Double dy, Double extendKoeffY) {
        fillerFields.setDisplacement(dx, dy, extendKoeffY);
    }

    /**
     * Throws an unchecked RuntimeException instead of returning null when FillerFields has no
     * shape of that name; getSpacingShape behaves the same way.
     */
    public RecordShape getRecordShape(String name) {
        RecordShape rec = fillerFields.getRecordShape(name);
        if(rec == null) {
            throw new RuntimeException("RecordShape with name " +
                name + " not found");
        }
        return rec;
    }

    public SpacingShape getSpacingShape(String name) {
        SpacingShape rec = fillerFields.getSpacingShape(name);
        if(rec == null) {
            throw new RuntimeException("SpacingShape with name " +
                name + " not found");
        }
        return rec;
    }

    public void setImage(Image image, int x, int y, int width, int height) {
        fillerFields.setImage(image, x, y, width, height);
    }

    public void clearImage() {
        fillerFields.clearImage();
    }

    public boolean isHasField(String fieldName) {
        return fillerFields.isHasField(fieldName);
    }

    public boolean isHasLine(String fieldName) {
        return fillerFields.isHasLine(fieldName);
    }

    public void setText(String fieldName, String text) {
        fillerFields.setText(fieldName, text);
    }

    public void setLineVisible(String lineName, boolean value) {
        fillerFields.setLineVisible(lineName,value);
    }

    public void clearDynamicFields() {
        fillerFields.clearDynamicFields();
    }

    public void setText(String fieldName, String text, Font font) {
        fillerFields.setText(fieldName, text, font);
    }

    /**
     * The interval becomes a percent string, so 120 gives "120%"; text and font are set before the
     * interval.
     */
    public void setText(String fieldName, String text, Font font,
        Integer interval) {
        String intervalString = Integer.toString(interval.intValue()) + "%";
        fillerFields.setText(fieldName, text, font);
        fillerFields.setInterval(fieldName, intervalString);
    }

    public void setFont(String fieldName, Font font) {
        fillerFields.setFont(fieldName, font);
    }

    public void setInterval(String fieldName, Integer interval) {
        String intervalString = Integer.toString(interval.intValue()) + "%";
        fillerFields.setInterval(fieldName, intervalString);
    }

    /**
     * Sets the interval before the font, the reverse of the four-argument setText.
     */
    public void setFontAndInterval(String fieldName, Font font, Integer interval) {
        String intervalString = Integer.toString(interval.intValue()) + "%";
        fillerFields.setInterval(fieldName, intervalString);
        fillerFields.setFont(fieldName, font);
    }

    /**
     * Registers extraFieldName as the continuation target for fieldName; a later call for the same
     * field overwrites the earlier mapping.
     */
    public void setText(String fieldName, String text, String extraFieldName) {
        fillerFields.setText(fieldName, text);
        extraFieldsMap.put(fieldName, extraFieldName);
    }

    public void setTextList(String fieldName, List<String> list) {
        fillerFields.setTextList(fieldName, list);
    }

    public void setText(String fieldName, String text, String extraFieldName, String heading) {
        fillerFields.setText(fieldName, text);
        extraFieldsMap.put(fieldName, extraFieldName);
        extraHeadingMap.put(fieldName, heading);
    }

    /**
     * Also registers a message field that gets CONTINUATION_STRING whenever the field reports a
     * non-empty remainder.
     */
    public void setText(String fieldName, String text, String extraFieldName, String heading, String messageName) {
        fillerFields.setText(fieldName, text);
        extraFieldsMap.put(fieldName, extraFieldName);
        extraHeadingMap.put(fieldName, heading);
        extraMessageMap.put(fieldName, messageName);
        extraDescriptMap.put(fieldName, CONTINUATION_STRING);
    }

    // для прогона по дополнительным страницам надо передавать последним параметром descriptField
    public void setText(String fieldName, String text, String extraFieldName, String heading, String messageName, String descript) {

        fillerFields.setText(fieldName, text);
        extraFieldsMap.put(fieldName, extraFieldName);
        extraHeadingMap.put(fieldName, heading);
        extraMessageMap.put(fieldName, messageName);
        extraDescriptMap.put(fieldName, descript);
    }

    public void setUnderline(String fieldName, boolean value) {
        fillerFields.setUnderline(fieldName, value);
    }

    public void clearUnderline(String fieldName) {
        fillerFields.setUnderline(fieldName, false);
    }

    /**
     * orderPreview runs on the calling thread, while making the dialog visible is deferred with
     * invokeLater.
     */
    public void start() {
        orderPreview();
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                frame.setVisible(true);
            }
        });
    }

    /**
     * Offers only the pdf filter and proposes a file in the user's home folder, named either
     * defaultPdfFilename or the default name.
     */
    public void openExportPdf() {
    	FileFilter filter = new FileFilter("pdf", "*.pdf - файлы");
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (defaultPdfFilename == null) {
            chooser.setSelectedFile(new File(System.getProperty("user.home"), DEFAULT_PDF_FILENAME));
        }
        else {
            chooser.setSelectedFile(new File(System.getProperty("user.home"), defaultPdfFilename));
        }
        int option = chooser.showSaveDialog(frame);
        if (option == JFileChooser.APPROVE_OPTION ) {
            File pdfFile = chooser.getSelectedFile();
            String pdfFileName = pdfFile.getName();
            // The check is case-sensitive, so "report" becomes "report.pdf" and "report.PDF"
            // becomes "report.PDF.pdf".
            if (!pdfFileName.endsWith(DEFAULT_PDF_EXTENSION)) {
                pdfFileName = pdfFile.getPath() + DEFAULT_PDF_EXTENSION;
                pdfFile = new File(pdfFileName);
            }
            // isRunned returning true means the file could not be opened for appending, which the
            // user is told is a clash with an open document.
            if (!isRunned(pdfFile) ) {
	            if (!pdfFile.exists()) {
	                exportPdf(pdfFile);
                }
	            else {
                    int ask = SUtil.Msgbox(parent,
                        "Файл уже существует. Перезаписать?", "Внимание",
                        SUtil.QUESTION, new String[] {"ОК","Отмена"});
                    // Only a Msgbox result of 1 goes on to export; any other result returns
                    // without writing.
                    if(ask != 1) {
	                    return;
                    }
                    else {
                        exportPdf(pdfFile);
	                }
	            }
            }
            else {
    	        SUtil.Msgbox(parent, "Сохранить файл под именем, совпадающим с именем " +
    		    "открытого документа невозможно. Укажите другое имя или закройте другой документ.");
            }
        }
    }
    
    /**
     * Exports countPagePreview pages, which stays 0 until the panel has reported its page count.
     */
    private void exportPdf(File file) {
        PreparedPrintPages prepPrint = new PreparedPrintPages(panelPreview.getShapesPreview());
        PageRecord pr = panelPreview.getShapesPreview().getPageRecord();
        int orientation;
        // Width greater than height selects REVERSE_LANDSCAPE, otherwise PORTRAIT, so a square
        // page counts as portrait.
        if (pr.getPaper().getWidth() > pr.getPaper().getHeight()) {
        	orientation = PageFormat.REVERSE_LANDSCAPE;
        }
        else {
        	orientation = PageFormat.PORTRAIT;
        }
        PdfExporter exporter = new PdfExporter(prepPrint, orientation, pr.getPaper(), countPagePreview);
        exporter.startExport(file);
    }
    
    /**
     * 
     * @param file
     * @return false If file not busy or file does not exist, else true
     */
    public boolean isRunned(File file) {
	    if (!file.exists()) {
	        return false;
	    }
	    FileOutputStream fw = null;
	    try {
	        // append mode, so the check does not truncate the existing file
	        fw = new FileOutputStream(file, true);
	    }
	    catch (FileNotFoundException ex) {
	        Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
	        return true;
	    }
	    if (fw != null) {
	        try {
	            fw.close();
	        }
	        catch (IOException ex) {
	            Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
	        }
	    }
	    return false;
	}
    
    /**
     * Builds the label text, so numberPage 0 with countPagePreview 3 gives "1 из 3", and sets it
     * on the event thread.
     */
    private void refreshFieldNumberPage() {
        String count = Integer.toString(countPagePreview);
        String pageText = Integer.toString(numberPage + 1) + " из " + count;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.setNumberPage(pageText);
            }
        });
    }

    /**
     * With 3 pages and numberPage 2, the test 3 < 3 fails and the page stays the same.
     */
    public void nextPage() {
        if (numberPage + 1 < countPagePreview) {
            numberPage = numberPage + 1;
            changeNumberPage();
        }
    }



    public void previousPage() {
        if (numberPage > 0) {
            numberPage = numberPage - 1;
            changeNumberPage();
        }
    }

    /**
     * Sets the panel's page first, then re-attaches and revalidates the viewport on the event
     * thread so the new page is laid out, then updates the label.
     */
    private void changeNumberPage() {
        panelPreview.setNumberPage(numberPage);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
        refreshFieldNumberPage();
    }

    /**
     * Builds a new panel on each call, sized from the current scroll pane dimension; the page
     * count arrives later through ObserverPanelShape.
     */
    public void orderPreview() {
        pageRec = fillerFields.getShapesController().getPageRecord();
        panelPreview = new PanelShapePreview(fillerFields, pageRec.getPaper(),
            frame.getScrollPaneDim(), new ObserverPanelShape());
        if (withSlider) {
            panelPreview.setWithSlider(withSlider);
            panelPreview.setSliderY(sliderY);
        }
        if (backgroundImage) {
            panelPreview.setBackgroundImage(image, point, dimension);
        }
        numberPage = 0;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
    }

    /**
     * Prints only the current page, using the same orientation rule as exportPdf; the Printer is
     * kept in the printer field.
     */
    public void printPage() {
        PreparedPrint prepPrint = new PreparedPrint(panelPreview.getShapesPreview());
        PageRecord pr = panelPreview.getShapesPreview().getPageRecord();
        int orientation = 0;
        if (pr.getPaper().getWidth() > pr.getPaper().getHeight()) {
            orientation = PageFormat.REVERSE_LANDSCAPE;
        }
        else {
            orientation = PageFormat.PORTRAIT;
        }
        printer = new Printer(parent,prepPrint,orientation,pr.getPaper());
        printer.setNumberPage(numberPage);
        if (defaultPrinterName == null) {
            printer.print();
        }
        else {
            printer.print(defaultPrinterName);
        }
    }

    /**
     * Prints all countPagePreview pages through the print dialog with attributes, with the same
     * orientation rule.
     */
    public void printAllPage() {
        PreparedPrintPages prepPrint = new PreparedPrintPages(panelPreview.getShapesPreview());
        PageRecord pr = panelPreview.getShapesPreview().getPageRecord();
        int orientation;
        if (pr.getPaper().getWidth() > pr.getPaper().getHeight()) {
            orientation = PageFormat.REVERSE_LANDSCAPE;
        } else {
            orientation = PageFormat.PORTRAIT;
        }
        PrinterPages printerPages = new PrinterPages(parent,prepPrint,orientation,pr.getPaper(),countPagePreview);
        printerPages.printWithDialogAttr();
    }

    /**
     * The panel recomputes its size from the new scale and the current scroll pane dimension, then
     * the viewport is refreshed on the event thread.
     */
    public void changeScale(double newScale) {
        panelPreview.setScale(newScale, frame.getScrollPaneDim()) ;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
    }

    public void printAllFields() {
        fillerFields.printAllFields();
    }

    /**
     * Expects a report file path in args[0]; with no argument it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String args[]) {
        PreviewManagerDialog previewManager =
            new PreviewManagerDialog(new JFrame(), new File(args[0]));
        previewManager.showBtnExportPdf(null);
        previewManager.showBtnPrintParam();
        previewManager.start();
    }

    /**
     * Accepts directories, so the user can browse folders, and files whose lower-cased extension
     * equals ext.
     */
    class FileFilter extends javax.swing.filechooser.FileFilter {

        String ext;

        String description;

        FileFilter (String ext, String descr) {
            this.ext = ext;
            description = descr;
        }

        @Override
	    public boolean accept(File f) {
	        if (f != null) {
	            if (f.isDirectory()) {
	                return true;
	            }
	            String extension = getExtension(f);
	            if (extension == null) {
	                // A file with no extension passes only when ext is empty.
	                return (ext.length() == 0);
	            }
	            return ext.equals(extension);
	        }
	        return false;
	    }

        public String getExtension(File f) {
            if (f != null) {
                String filename = f.getName();
                int i = filename.lastIndexOf('.');
                // i > 0 rejects names that start with their only dot, such as ".pdf", and the
                // upper bound rejects a trailing dot; "Report.PDF" yields "pdf".
                if (i > 0 && i < filename.length() - 1) {
                    return filename.substring(i + 1).toLowerCase();
                }
            }
            return null;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * Receives the dialog's new scroll dimension, which must be a Dimension, and forwards it on
     * the event thread; it is ignored until orderPreview has built a panel.
     */
    class FrameTuningObserver implements InterformListener {

        @Override
        public void action(Object size) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (panelPreview != null) {
                        panelPreview.setScrollDim((Dimension)size);
                    }
                }
            });
        }
    }

    /**
     * A null argument means the panel has counted its pages; otherwise the argument is a String
     * array holding the source field name and the text left over for continuation.
     */
    class ObserverPanelShape implements InterformListener {

    @Override
        public void action(Object arg) {
            if (arg == null) {
                // Stores the count, then reapplies the current page and updates the label so the
                // "N из M" text shows the real total.
                countPagePreview = panelPreview.getShapesPreview().getCountPage();
                changeNumberPage();
                refreshFieldNumberPage();
            }
            else {
                String[] arr = (String[])arg;
                if (extraFieldsMap.containsKey(arr[0])) {
                    String name = extraFieldsMap.get(arr[0]);
                    String text = "";
                    // The heading goes before the remainder only when the remainder is non-empty:
                    // a heading "Cont.: " and remainder "abc" give "Cont.: abc", and an empty
                    // remainder gives "".
                    if (extraHeadingMap.containsKey(arr[0]) && !arr[1].equals("")) {
                        text = extraHeadingMap.get(arr[0]);
                    }
                    text = text + arr[1];
                    // Writes and refreshes only when the extra field's text differs, so a repeat
                    // report with the same text leaves the panel as it is.
                    if (!fillerFields.isHaveEqualsText(name, text)) {
                        fillerFields.setText(name, text);
                        // The message field gets its description only for a non-empty remainder,
                        // with CONTINUATION_STRING or the text supplied to the six-argument
                        // setText.
                        if (extraMessageMap.containsKey(arr[0]) && !arr[1].equals("")) {
                            text = extraHeadingMap.get(arr[0]);
                            fillerFields.setText(extraMessageMap.get(arr[0]), extraDescriptMap.get(arr[0]));
                        }

                        // Marks the panel for re-entry, then re-attaches and revalidates the
                        // viewport on the event thread so the changed fields are shown.
                        panelPreview.changeFirstEntering(true);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                frame.getScrollPane().setViewportView(panelPreview);
                                frame.getScrollPane().revalidate();
                            }
                        });
                    }
                }
            }
        }
    }
}
