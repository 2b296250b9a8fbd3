/*
 * Shows a fillable form in a preview window, then prints it or exports it to PDF. Callers fill
 * fields through the setters, which pass straight to a FillerFields built from a file, stream or
 * URL. start() builds a PanelShapePreview in orderPreview and then shows the frame. The panel
 * reports back through ObserverPanelShape: a null argument means pagination is done, and a
 * String[] carries text that overflowed a field, which is moved into the extra field registered
 * for it. Navigation, scaling, printing and export all read panelPreview, so they need
 * orderPreview to have run first.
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
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class PreviewManager {

    private FrameTuning frame;
    private PanelShapePreview panelPreview;
    private PageRecord pageRec;
    /**
     * Zero-based index of the page shown; the page label adds one to it.
     */
    private int numberPage;
    /**
     * Set only when ObserverPanelShape gets a null argument, so it stays 0 until the panel has
     * paginated and nextPage does nothing until then.
     */
    private int countPagePreview;
    private Printer printer;
    private String defaultPrinterName = null;

    private FillerFields fillerFields;
    
    /**
     * Maps a source field name to the field that receives its overflow text; a later setText for
     * the same field overwrites the entry.
     */
    private  Map<String, String> extraFieldsMap = new HashMap<String, String>();
    /**
     * Heading put before the overflow text, keyed by source field name.
     */
    private  Map<String, String> extraHeadingMap = new HashMap<String, String>();
    /**
     * Name of the field that gets the continuation note, keyed by source field name.
     */
    private  Map<String, String> extraMessageMap = new HashMap<String, String>();
    /**
     * Text written into the message field; the five-argument setText stores CONTINUATION_STRING
     * here.
     */
    private  Map<String, String> extraDescriptMap = new HashMap<String, String>();
    private final static String CONTINUATION_STRING = "продолжение см. на дополнительном листе (приложении)";
    /**
     * orderPreview passes the background image to the panel only while this is true;
     * clearBackgroundImage resets the flag but keeps image.
     */
    private boolean backgroundImage;
    private Image image;
    /**
     * point and dimension are set only by the five-argument setBackgroundImage; the two-argument
     * form keeps whatever was set before, or null.
     */
    private Point2D point;
    private Dimension dimension;

    /**
     * Gets action(null) when the window is closing.
     */
    private InterformListener observer = null;

    private static final String DEFAULT_PDF_FILENAME = "export_report.pdf";
    private static final String DEFAULT_PDF_EXTENSION = ".pdf";
    private String defaultPdfFilename = null;

    /**
     * Slider settings reach the panel only when withSlider is true, and only in a later
     * orderPreview.
     */
    private  boolean withSlider = false;
    private int sliderY = 0;
    
    /**
     * Null when built from a File; otherwise WListener closes it when the window closes.
     */
    private InputStream inputStream;

    public PreviewManager(File file) {
        inputStream = null;
        // The frame is created before FillerFields and gets this manager plus an observer that
        // forwards scroll-pane sizes.
        frame = new FrameTuning(this, new FrameTuningObserver());
        frame.addWindowListener(new WListener());
        fillerFields = new FillerFields(file);
        backgroundImage = false;
    }

    public PreviewManager(InputStream inputStream) {
        this.inputStream = inputStream;
        frame = new FrameTuning(this, new FrameTuningObserver());
        frame.addWindowListener(new WListener());
        fillerFields = new FillerFields(inputStream);
        backgroundImage = false;
    }

    /**
     * If the URL cannot be opened, the error is logged and thrown as a RuntimeException.
     */
    public PreviewManager(URL url) {
        // The opened stream is kept in the field so the window listener can close it later.
        try {
            inputStream = url.openStream();
        } catch (IOException ex) {
            Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        frame = new FrameTuning(this, new FrameTuningObserver());
        frame.addWindowListener(new WListener());
        fillerFields = new FillerFields(inputStream);
        backgroundImage = false;
    }

    public void setWithSlider(boolean val) {
        withSlider = val;
    }

    public void setSliderY(int y) {
        sliderY = y;
    }

    public void showBtnPrintParam() {
        frame.setVisibleBtnPrintParam(true);
    }

    /**
     * The name is later resolved inside the user's home directory by openExportPdf.
     */
    public void showBtnExportPdf(String fileName) {
        frame.setVisibleExportPdf(true);
        defaultPdfFilename = fileName;
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }

    /**
     * On close it notifies the observer, closes any stream it holds, then disposes the frame, in
     * that order.
     */
    class WListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            if (observer != null) {
                observer.action(null);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            frame.dispose();
        }
    }

    public void setDefaultPrinter(String printerName) {
        defaultPrinterName = printerName;
    }

    public void setBackgroundImage(Image image) {
        backgroundImage = true;
        this.image = image;
    }

    public void clearBackgroundImage() {
        backgroundImage = false;
    }

    public void setNormScale() {
        frame.setNormScale();
    }

    /**
     * @param corrX - поправка на ширину картинки
     * @param corrY - поправка на высоту картинки
     */
    public void setBackgroundImage(Image image, Double x, Double y, Double corrX, Double corrY) {
        // Relies on point and dimension being set here; orderPreview reads them only if the flag
        // is set.
        backgroundImage = true;
        this.image = image;
        point = new Point2D.Double(x.doubleValue(), y.doubleValue());
        
        // требуется лист бумаги
        Paper paper = fillerFields.getShapesController().getPageRecord().getPaper();
 
        // Paper size plus the corrections, truncated to int: paper 595.0 by 842.0 with corrX 10.5
        // and corrY -2.0 gives 605 by 840.
        dimension = new Dimension((int) (paper.getWidth() + corrX.doubleValue()), (int) (paper.getHeight() + corrY.doubleValue()));
    }

    public JFrame getFrameTuning() {
        return frame;
    }

    public void setDisplacement(Double dx, Double dy) {
        fillerFields.setDisplacement(dx, dy);
    }

    public void setDisplacement(Double dx, Double dy, Double extendKoeffY) {
        fillerFields.setDisplacement(dx, dy, extendKoeffY);
    }

    /**
     * Throws a RuntimeException instead of returning null when no shape has that name.
     */
    public RecordShape getRecordShape(String name) {
        RecordShape rec = fillerFields.getRecordShape(name);
        if (rec == null) {
            throw new RuntimeException("RecordShape with name " + name + " not found");
        }
        return rec;
    }

    /**
     * Same lookup rule as getRecordShape, for spacing shapes.
     */
    public SpacingShape getSpacingShape(String name) {
        SpacingShape rec = fillerFields.getSpacingShape(name);
        if (rec == null) {
            throw new RuntimeException("SpacingShape with name " + name + " not found");
        }
        return rec;
    }

    /**
     * задается изображение и область, в которой оно выводится на бланке
     *
     * @param image  - изображение, требуемое вывести на бланке
     */
    public void setImage(Image image, int x, int y, int width, int height) {
        fillerFields.setImage(image, x, y, width, height);
    }

    public void clearImage() {
        fillerFields.clearImage();
    }

    public void clearDynamicFields() {
        fillerFields.clearDynamicFields();        
    }

    public void setLineVisible(String lineName, boolean value) {
        fillerFields.setLineVisible(lineName, value);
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

    public void setText(String fieldName, String text, Font font) {
        fillerFields.setText(fieldName, text, font);
    }

    public void setText(String fieldName, String text, Font font, Integer interval) {
        // The interval becomes a percent string, so 120 gives "120%"; a null interval throws
        // NullPointerException at intValue.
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
     * задает текст поля и имя дополнительного поля,
     * в которое переносится не поместившийся текст
     * @param fieldName
     * @param text
     * @param extraFieldName
     */
    public void setText(String fieldName, String text, String extraFieldName) {
        // The field gets the full text now; the map entry is used only when the panel later
        // reports overflow for this field.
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
     * многоуровневая подстановка дополнительных протоколов
     * @param fieldName
     * @param text
     * @param extraFieldName
     * @param heading
     * @param messageName
     */
    public void setText(String fieldName, String text, String extraFieldName, String heading, String messageName) {
        fillerFields.setText(fieldName, text);
        extraFieldsMap.put(fieldName, extraFieldName);
        extraHeadingMap.put(fieldName, heading);
        extraMessageMap.put(fieldName, messageName);
        extraDescriptMap.put(fieldName, CONTINUATION_STRING);
    }

    /**
     * Same as the five-argument form but with a caller-supplied note instead of
     * CONTINUATION_STRING.
     */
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
     * orderPreview runs on the calling thread; only showing the frame is queued onto the event
     * thread.
     */
    public void start() {
        orderPreview();
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                    frame.setVisible(true);
            }
        });
    }

    private void refreshFieldNumberPage() {
        String count = Integer.toString(countPagePreview);
        // With numberPage 0 and countPagePreview 3 the label reads "1 из 3".
        final String pageText = Integer.toString(numberPage + 1) + " из " + count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setNumberPage(pageText);
            }
        });
    }

    public void nextPage() {
        // Moves forward only while a next page exists: with 3 pages, index 2 is the last.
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

    private void changeNumberPage() {
        // The panel page changes at once; the viewport reset and label update are queued on the
        // event thread.
        panelPreview.setNumberPage(numberPage);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
        refreshFieldNumberPage();
    }

    /**
     * Each call builds a new panel from the current page record and resets the index to 0;
     * countPagePreview is updated later, when the panel reports through ObserverPanelShape.
     */
    public void orderPreview() {
        pageRec = fillerFields.getShapesController().getPageRecord();
        panelPreview = new PanelShapePreview(fillerFields, pageRec.getPaper(), frame.getScrollPaneDim(), new ObserverPanelShape());
        if (withSlider) {
            panelPreview.setWithSlider(withSlider);
            panelPreview.setSliderY(sliderY);            
        }

        if (backgroundImage) {
            panelPreview.setBackgroundImage(image, point, dimension);
        }
        numberPage = 0;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
    }

    /**
     * Exports countPagePreview pages; landscape (REVERSE_LANDSCAPE) is chosen only when the paper
     * is wider than tall, otherwise portrait.
     */
    private void exportPdf(File file) {
        PreparedPrintPages prepPrint = new PreparedPrintPages(panelPreview.getShapesPreview());
        PageRecord pageRecord = panelPreview.getShapesPreview().getPageRecord();
        int orientation;
        if (pageRecord.getPaper().getWidth() > pageRecord.getPaper().getHeight()) {
            orientation = PageFormat.REVERSE_LANDSCAPE;
        } else {
            orientation = PageFormat.PORTRAIT;
        }
        PdfExporter exporter = new PdfExporter(prepPrint, orientation,
                pageRecord.getPaper(), countPagePreview);
        exporter.startExport(file);
    }

    public void openExportPdf() {
        // Only the pdf filter is offered, because the accept-all filter is switched off.
        FileFilter filter = new FileFilter("pdf", "*.pdf - файлы");
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (defaultPdfFilename == null) {
            chooser.setSelectedFile(
                    new File(System.getProperty("user.home"), DEFAULT_PDF_FILENAME));
        } else {
            chooser.setSelectedFile(
                    new File(System.getProperty("user.home"), defaultPdfFilename));
        }
        int choice = chooser.showSaveDialog(frame);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File pdfFile = chooser.getSelectedFile();
            String pdfFileName = pdfFile.getName();
            // A name without the lowercase ".pdf" suffix gets one added to its full path, so
            // "report" becomes "report.pdf" and "a.PDF" becomes "a.PDF.pdf".
            if (!pdfFileName.endsWith(DEFAULT_PDF_EXTENSION)) {
                pdfFileName = pdfFile.getPath() + DEFAULT_PDF_EXTENSION;                
                pdfFile = new File(pdfFileName);
            }
            // A file that isRunned reports as open is not overwritten; the user sees a message
            // instead.
            if (!isRunned(pdfFile)) {
                if (pdfFile.exists()) {
                    int ask = SUtil.Msgbox(frame, "Файл уже существует. Перезаписать?",
                            "Внимание", SUtil.QUESTION,
                            new String[]{"ОК", "Отмена"});
                    // Export runs only when the dialog returns 1.
                    if (ask == 1) {
                        exportPdf(pdfFile);
                    }
                } else {
                    exportPdf(pdfFile);
                }
            } else {
                SUtil.Msgbox(frame, "Сохранить файл под именем, совпадающим с именем открытого документа невозможно. Укажите другое имя или закройте другой документ.");
            }
        }
    }

    /**
     * Returns true only when the file exists but cannot be opened for appending; a missing file or
     * a successful open gives false.
     */
    public boolean isRunned(File file) {
        if (!file.exists()) {
            return false;
        }
        FileOutputStream output = null;
        try {
            // открытие на дозапись не затирает содержимое существующего файла
            output = new FileOutputStream(file, true);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
            return true;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    Logger.getLogger(PreviewManager.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return false;

    }

    /**
     * Prints only the page now shown, to defaultPrinterName when set, otherwise through
     * Printer.print().
     */
    public void printPage() {
        PreparedPrint prepPrint = new PreparedPrint(panelPreview.getShapesPreview());
        PageRecord pageRecord = panelPreview.getShapesPreview().getPageRecord();
        int orientation = 0;
        if (pageRecord.getPaper().getWidth() > pageRecord.getPaper().getHeight()) {
            orientation = PageFormat.REVERSE_LANDSCAPE;
        } else {
            orientation = PageFormat.PORTRAIT;
        }
        printer = new Printer(frame, prepPrint, orientation, pageRecord.getPaper());
        printer.setNumberPage(numberPage);
        if (defaultPrinterName == null) {
            printer.print();
        } else {
            printer.print(defaultPrinterName);
        }
    }

    /**
     * Uses the same orientation rule as exportPdf and prints all countPagePreview pages through a
     * dialog.
     */
    public void printAllPage() {
        PreparedPrintPages prepPrint = new PreparedPrintPages(panelPreview.getShapesPreview());
        PageRecord pageRecord = panelPreview.getShapesPreview().getPageRecord();
        int orientation;
        if (pageRecord.getPaper().getWidth() > pageRecord.getPaper().getHeight()) {
            orientation = PageFormat.REVERSE_LANDSCAPE;
        } else {
            orientation = PageFormat.PORTRAIT;
        }
        PrinterPages printerPages = new PrinterPages(frame, prepPrint, orientation,
                pageRecord.getPaper(), countPagePreview);
        printerPages.printWithDialogAttr();
    }

    public void changeScale(double newScale) {
        // The panel rescales against the current scroll-pane size; the viewport is reset on the
        // event thread.
        panelPreview.setScale(newScale, frame.getScrollPaneDim());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getScrollPane().setViewportView(panelPreview);
                frame.getScrollPane().revalidate();
            }
        });
    }

    public void printAllFields() {
        fillerFields.printAllFields();
    }
    //внутренний класс - фильтр для выбора файлов в диалоге сохранения pdf

    class FileFilter extends javax.swing.filechooser.FileFilter {

        String ext;
        String description;

        FileFilter(String ext, String descr) {
            this.ext = ext;
            this.description = descr;
        }

        @Override
        public boolean accept(File f) {
            if (f != null) {
                if (f.isDirectory()) {
                    return true;
                }
                String extension = getExtension(f);
                // A name without an extension passes only when ext is empty.
                if (extension == null) {
                    return ext.length() == 0;
                }
                return ext.equals(extension);
            }
            return false;
        }

        public String getExtension(File f) {
            if (f != null) {
                String filename = f.getName();
                int dotIndex = filename.lastIndexOf('.');
                // The dot must be neither first nor last: ".pdf" and "a." give null, while "a.PDF"
                // gives "pdf".
                if (dotIndex > 0 && dotIndex < filename.length() - 1) {
                    return filename.substring(dotIndex + 1).toLowerCase();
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
     * Expects a form file path in args[0] and fills the DIAGNOSIS__ field with sample text before
     * showing the preview.
     */
    public static void main(String[] args) {
        PreviewManager previewManager = new PreviewManager(new File(args[0]));
        Font font = new Font("Arial Narrow", Font.ITALIC, 12);
        String diagnosis = "\u0410\u043d\u043a\u0438\u043b\u043e\u0437\u0438\u0440\u0443\u044e\u0449\u0438\u0439 \u0441\u043f\u043e\u043d\u0434\u0438\u043b\u043e\u0430\u0440\u0442\u0440\u0438\u0442 ( \u0431\u043e\u043b\u0435\u0437\u043d\u044c \u0411\u0435\u0445\u0442\u0435\u0440\u0435\u0432\u0430 ) 2 \u0441\u0442. \u041d\u0424\u0421 2 \u0441\u0442. \u041c\u0435\u0434\u043b\u0435\u043d\u043d\u043e-\u043f\u0440\u043e\u0433\u0440\u0435\u0441\u0441\u0438\u0440\u0443\u044e\u0449\u0435\u0435 \u0442\u0435\u0447\u0435\u043d\u0438\u0435. \u0426\u0435\u043d\u0442\u0440\u0430\u043b\u044c\u043d\u0430\u044f \u0444\u043e\u0440\u043c\u0430. \u0410\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u044c 2 \u0441\u0442. \u0423\u043c\u0435\u0440\u0435\u043d\u043d\u044b\u0435 \u0441\u0442\u0430\u0442\u043e-\u0434\u0438\u043d\u0430\u043c\u0438\u0447\u0435\u0441\u043a\u0438\u0435 \u043d\u0430\u0440\u0443\u0448\u0435\u043d\u0438\u044f.";
        previewManager.setText("DIAGNOSIS__", diagnosis, font);
        previewManager.start();
    }

    class FrameTuningObserver implements InterformListener {

        /**
         * Forwards the new scroll-pane size on the event thread; sizes that arrive before a panel
         * exists are dropped.
         */
        public void action(final Object scrollDim) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (panelPreview != null) {
                        panelPreview.setScrollDim((Dimension) scrollDim);
                    }
                }
            });
        }
    }

    /**
     * Handles the panel's two kinds of callback: a null argument when pagination finishes, a
     * String[] with overflow text otherwise.
     */
    class ObserverPanelShape implements InterformListener {

        public void action(Object arg) {
            if (arg == null) {
                // Pagination is done: store the page count, then redraw page and label.
                countPagePreview = panelPreview.getShapesPreview().getCountPage();
                changeNumberPage();
                refreshFieldNumberPage();
            } else {
                // arr[0] is the source field name, arr[1] the text that did not fit; fields with
                // no extraFieldsMap entry are ignored.
                String[] arr = (String[]) arg;
                if (extraFieldsMap.containsKey(arr[0])) {
                    String name = extraFieldsMap.get(arr[0]);
                    String text = "";
                    // The heading is added only for non-empty overflow, so heading "Note: " and
                    // overflow "rest" give "Note: rest".
                    if (extraHeadingMap.containsKey(arr[0]) && (!arr[1].equals(""))) {
                        //в начале заменяемого поля ставится заголовок
                        text = extraHeadingMap.get(arr[0]);
                    }
                    text = text + arr[1];
                    //если повторная подстановка того же текста в то же поле, выходим
                    if ( fillerFields.isHaveEqualsText(name, text) ) {
                        return;
                    }
                    fillerFields.setText(name, text);
                    if (extraMessageMap.containsKey(arr[0]) && (!arr[1].equals(""))) {
                        //если не пусто, подставляем ссылку на дополнительный лист
                        text = extraHeadingMap.get(arr[0]);
                        // The continuation note goes into the message field only when there is
                        // overflow text.
                        fillerFields.setText(extraMessageMap.get(arr[0]), extraDescriptMap.get(arr[0]));
                    }
                    // Marks the panel for a fresh first entry, then resets the viewport on the
                    // event thread so it lays out again.
                    panelPreview.changeFirstEntering(true);
                    SwingUtilities.invokeLater(new Runnable() {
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
