/*
 * Exercises the report preview on samples/sample.udx the way a calling program would.
 * PreviewManager fills named fields and row lists and starts the FrameTuning window, which is then
 * polled until its page field reads "1 из N". The tests cover paging, scaling, overflow moved into
 * a continuation field, identical line breaking at several scales, text splitting, repeat bands
 * with uneven lists, and displacement. They also cover PDF export with overwrite confirmation,
 * printing to a printer named PDF, and a dialog variant opened from a stream. tearDown disposes
 * whichever window a test stored.
 */
package ru.galrivo.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;
import static ru.galrivo.Gui.*;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockMakers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ru.galrivo.dialog.MessageDialog;
import ru.galrivo.report.preview.FillerFields;
import ru.galrivo.report.preview.PanelShapePreview;
import ru.galrivo.report.preview.ShapePreview;

/** The preview windows as a calling program uses them, on samples/sample.udx. */
class PreviewTest {

    private static final File SAMPLE = new File("samples/sample.udx");
    /**
     * The folder the print test watches for files produced by the printer named PDF.
     */
    private static final File PRINTED = new File(System.getProperty("user.home"), "PDF");
    @TempDir
    Path tmp;
    /**
     * The window opened by the current test, disposed in tearDown.
     */
    private Window window;

    @AfterEach
    void tearDown() throws Exception {
        if (window != null) run(window::dispose);
    }

    /**
     * Forty numbered sentences, more than the COMPLAINT field holds, so that the last ones
     * overflow.
     */
    private static String complaint() {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 40; i++) b.append("Жалоба номер ").append(i).append(" на боль в спине. ");
        return b.toString();
    }

    /** Opens the filled sample; waits until the page field reads "1 из N" and gives N. */
    private PreviewManager openFilled() throws Exception {
        PreviewManager pm = new PreviewManager(SAMPLE);
        pm.setText("PATIENT", "Иванов Иван Иванович");
        pm.setText("DIAGNOSIS__", "Анкилозирующий спондилоартрит. ".repeat(30));
        // What overflows COMPLAINT goes to COMPLAINT_NEXT after the given prefix, and
        // COMPLAINT_MSG receives a note that the text continues.
        pm.setText("COMPLAINT", complaint(), "COMPLAINT_NEXT", "Продолжение жалоб: ", "COMPLAINT_MSG");
        List<String> dates = new ArrayList<>(), texts = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            // i % 28 + 1 keeps every day valid: i = 27 gives 28, and i = 28 wraps round to 01.
            dates.add(String.format("%02d.01.2024", i % 28 + 1));
            texts.add("Назначение " + i);
        }
        pm.setTextList("ROW_DATE", dates);
        pm.setTextList("ROW_TEXT", texts);
        pm.showBtnExportPdf("report.pdf");
        pm.showBtnPrintParam();
        pm.start();
        window = waitWindow(FrameTuning.class);
        pageField(window, "1 из ");
        return pm;
    }

    private static JTextField pageField(Window w, String prefix) throws Exception {
        // Polls every 50 ms for up to 20 seconds, because the matching field is absent until
        // layout is done, and find yields null until then.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JTextField f = onEdt(() -> find(w, JTextField.class, t -> t.getText().startsWith(prefix)));
            if (f != null) return f;
            Thread.sleep(50);
        }
        throw new AssertionError("no page field " + prefix);
    }

    /** The page count once the layout has settled (overflow moved on lays the report out again). */
    private static int pages(Window w) throws Exception {
        // Returns once the field's text has stayed the same for 1.5 seconds, then reads N after
        // "из "; for example, "1 из 3" gives 3.
        String last = "", text;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - stableSince < 1500) {
            text = pageField(w, "1 из ").getText();
            if (!text.equals(last)) {
                last = text;
                stableSince = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
        return Integer.parseInt(last.substring(last.indexOf("из ") + 3));
    }

    private static AbstractButton tool(Window w, String tip) {
        return find(w, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
    }

    @Test
    void filledSamplePagesScalesAndMovesOverflowToContinuation() throws Exception {
        PreviewManager pm = openFilled();
        int count = pages(window);
        // More than two pages shows that the long texts and forty rows were spread over several
        // pages.
        assertTrue(count > 2, "pages: " + count);
        String next = pm.getRecordShape("COMPLAINT_NEXT").getText();
        // The overflow carries through to the last sentence, number 40, after the configured
        // prefix.
        assertTrue(next.startsWith("Продолжение жалоб: ") && next.contains("Жалоба номер 40"), next);
        assertEquals("продолжение см. на дополнительном листе (приложении)", pm.getRecordShape("COMPLAINT_MSG").getText());

        click(tool(window, "следующая страница"));
        // Navigation changes only the current page number, not the page count.
        pageField(window, "2 из " + count);
        click(tool(window, "предыдущая страница"));
        pageField(window, "1 из " + count);

        PanelShapePreview panel = find(window, PanelShapePreview.class, p -> true);
        run(() -> find(window, JComboBox.class, c -> "масштаб".equals(c.getToolTipText())).setSelectedItem("50%"));
        idle();
        // The 50% entry scales by 0.493: 595 × 0.493 = 293.3, which is truncated to 293 for the
        // panel width.
        assertEquals((int) (595 * 0.493), panel.getPreferredSize().width);
    }

    /** The texts of a page's drawString calls when the preview draws it at a scale. */
    private static List<String> drawn(ShapePreview shapes, int page, double scale) throws Exception {
        // The spy is a subclass mock of the abstract Graphics2D whose default answer forwards
        // every call to a real, already scaled graphics and records the first argument of each
        // drawString. The preview therefore paints as usual while its strings are captured.
        return onEdt(() -> {
            Graphics2D real = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB).createGraphics();
            real.scale(scale, scale);
            List<String> texts = new ArrayList<>();
            Graphics2D spy = mock(Graphics2D.class, withSettings().mockMaker(MockMakers.SUBCLASS).defaultAnswer(inv -> {
                if (inv.getMethod().getName().equals("drawString")) texts.add(String.valueOf(inv.getArguments()[0]));
                return inv.getMethod().invoke(real, inv.getArguments());
            }));
            shapes.setNumberPage(page);
            shapes.drawShapes(spy);
            return texts;
        });
    }

    @Test
    void drawsTheSameLinesAt50And80PercentAsAt100() throws Exception {
        openFilled();
        int count = pages(window);
        ShapePreview shapes = find(window, PanelShapePreview.class, p -> true).getShapesPreview();
        for (int page = 0; page < count; page++) {
            List<String> full = drawn(shapes, page, 1.0);
            // 0.493 and 0.76 are the factors for 50% and 80%; identical strings at each scale mean
            // the line breaks do not depend on the zoom.
            assertEquals(full, drawn(shapes, page, 0.493), "page " + (page + 1) + " at 50%");
            assertEquals(full, drawn(shapes, page, 0.76), "page " + (page + 1) + " at 80%");
        }
    }

    @Test
    void textLayoutKeepsEveryCharacter() {
        // The empty token after the trailing delimiter is kept, so nothing is lost at the end of
        // the text.
        assertEquals(List.of("x", "y", ""), new STokenizer("x\n\ry\n\r").getAllTokens("\n\r"));
        // 20 characters at a pitch of 14 are wider than the 200 pt field: the word takes a line of its own
        SpacingDividerLine div = new SpacingDividerLine("12 1234567890123456789 34");
        div.getDivideLine(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), 200, 100,
                new Font(Font.MONOSPACED, Font.PLAIN, 12), 1.0, 14.0);
        // Each line keeps its trailing space, and the last line ends with a newline.
        assertEquals(List.of("12 ", "1234567890123456789 ", "34 \n"), div.getAllLines());
    }

    @Test
    void repeatBandTakesListsOfDifferentLengths() throws Exception {
        FillerFields ff = new FillerFields(SAMPLE);
        // Three dates against two texts: the third date must still be drawn even though its row
        // has no text.
        ff.setTextList("ROW_DATE", List.of("01.01.2024", "02.01.2024", "03.01.2024"));
        ff.setTextList("ROW_TEXT", List.of("Назначение 1", "Назначение 2"));
        List<String> texts = drawn(onEdt(() -> new ShapePreview(ff,
                new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), arg -> { })), 0, 1.0);
        // The drawn strings end with a space, like the lines SpacingDividerLine produces.
        assertTrue(texts.contains("03.01.2024 ") && texts.contains("Назначение 2 "), texts.toString());
    }

    @Test
    void stretchedDisplacementIsTakenFromTheTemplateEachTime() {
        FillerFields ff = new FillerFields(SAMPLE);
        ff.setDisplacement(0.0, 20.0, 1.1);
        // The second identical call must give the same position rather than move the field again.
        ff.setDisplacement(0.0, 20.0, 1.1);
        // loaded y 85, shifted to 105 and stretched by 10 %
        assertEquals(85 + 20 + 10.5, ff.getRecordShape("PATIENT").getRectangle().getY(), 0.01);
    }

    private void export(File target) throws Exception {
        click(tool(window, "экспорт в PDF-файл"));
        // Waits for a dialog that holds a JFileChooser, then sets the target and approves it as
        // the save button would.
        JDialog chooserDialog = waitWindow(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(chooserDialog, JFileChooser.class, c -> true);
        run(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
    }

    @Test
    void exportsPdfWithRussianTextAndAsksBeforeOverwriting() throws Exception {
        openFilled();
        int count = pages(window);
        File pdf = tmp.resolve("отчёт.pdf").toFile();
        export(pdf);
        // The export may finish after the click returns, so the test waits up to 20 seconds for
        // the file and another half second for the writing to end.
        long end = System.currentTimeMillis() + 20000;
        while (!pdf.exists() && System.currentTimeMillis() < end) Thread.sleep(100);
        Thread.sleep(500);
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(count, reader.getNumberOfPages());
        // 595 by 842 points, the sheet size of the sample's pages.
        assertEquals(595, reader.getPageSize(1).getWidth(), 1);
        assertEquals(842, reader.getPageSize(1).getHeight(), 1);
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // Both the filled patient name and the template's own heading must come back as Cyrillic
        // text.
        assertTrue(text.contains("Иванов Иван Иванович") && text.contains("Выписка"), text);
        reader.close();

        // A 3-byte stub makes the target exist, so the export asks through a MessageDialog before
        // overwriting; growth past 100 bytes marks the new PDF.
        Files.writeString(pdf.toPath(), "old");
        export(pdf);
        click(button(waitWindow(MessageDialog.class), "ОК"));
        end = System.currentTimeMillis() + 20000;
        while (Files.size(pdf.toPath()) < 100 && System.currentTimeMillis() < end) Thread.sleep(100);
        Thread.sleep(500);
        assertEquals(count, new PdfReader(pdf.getPath()).getNumberOfPages());
    }

    private static Set<String> printed() {
        String[] names = PRINTED.list();
        // File.list returns null when the folder is missing, which is treated as an empty set.
        return names == null ? new HashSet<>() : new HashSet<>(List.of(names));
    }

    private static File awaitPrinted(Set<String> before) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            for (String name : printed()) {
                File f = new File(PRINTED, name);
                // A file counts once it is new and unmodified for 1.5 seconds, so a PDF still
                // being written is not read; the wait lasts up to 90 seconds.
                if (!before.contains(name) && System.currentTimeMillis() - f.lastModified() > 1500) return f;
            }
            Thread.sleep(300);
        }
        throw new AssertionError("nothing arrived in " + PRINTED);
    }

    @Test
    void printsCurrentPageAndAllPagesToThePdfPrinter() throws Exception {
        PreviewManager pm = openFilled();
        int count = pages(window);
        // Routes printing to the printer named PDF, whose output the test expects to appear under
        // PRINTED.
        pm.setDefaultPrinter("PDF");
        Set<String> before = printed();
        click(tool(window, "печать текущей страницы"));
        File one = awaitPrinted(before);
        // Printing the current page must give a one-page file.
        assertEquals(1, new PdfReader(one.getPath()).getNumberOfPages());

        before = printed();
        click(tool(window, "печать с выбором параметров"));
        // The parameter-print button opens a print dialog, and pressing Print there prints every
        // page.
        JDialog printDialog = waitWindow(JDialog.class, d -> find(d, AbstractButton.class, b -> "Print".equals(b.getText())) != null);
        click(button(printDialog, "Print"));
        File all = awaitPrinted(before);
        assertEquals(count, new PdfReader(all.getPath()).getNumberOfPages());
    }

    @Test
    void previewOpenedFromStreamDrawsWithDisplacement() throws Exception {
        try (InputStream in = new FileInputStream(SAMPLE)) {
            // This variant reads the template from a stream and opens a FrameTuningDialog instead
            // of a FrameTuning frame.
            PreviewManagerDialog pm = new PreviewManagerDialog(new JFrame(), in);
            pm.setText("PATIENT", "Петров");
            pm.setDisplacement(10.0, 20.0);
            pm.start();
            window = waitWindow(FrameTuningDialog.class);
            PanelShapePreview panel = find(window, PanelShapePreview.class, p -> true);
            long end = System.currentTimeMillis() + 20000;
            while (onEdt(panel::getShapesPreview) == null && System.currentTimeMillis() < end) Thread.sleep(50);
            // With only PATIENT filled, the sample lays out as two pages.
            assertEquals(2, panel.getShapesPreview().getCountPage());
            assertEquals("1 из 2", pageField(window, "1 из ").getText());
            // The displacement (10, 20) moves PATIENT's top from the loaded 85 to 105.
            assertEquals(85 + 20, pm.getRecordShape("PATIENT").getRectangle().getY(), 0.01);
        }
    }
}
