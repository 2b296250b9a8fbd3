/*
 * Round-trip tests of the report template format. book() builds a ShapeBook with one shape of each
 * kind and non-default fields. ShapesController saves it together with a PageRecord and a page
 * count, then reads it back from a file or a stream. Reflection helpers compare every instance
 * field of each shape's model. Further cases cover undo snapshots, rejection of broken files,
 * PageRecord.checkBorderPaper and the sample template under samples/. PAGE is built once and
 * shared by all tests, so no test may change it.
 */
package ru.galrivo.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.lines.LineShapeDecor;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.records.RecordShapeDecor;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.repeaters.RepeatShapeDecor;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.spacing.SpacingShapeDecor;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDown;
import ru.galrivo.report.shapes.title.TitleShapeUp;

class TemplateTest {

    @TempDir
    Path tmp;

    /**
     * The border flag is set on this shared page in the static block below, so a round trip can
     * prove that a non-default border value is stored rather than defaulted.
     */
    private static final PageRecord PAGE = new PageRecord(PageRecord.createPaper(20, 30, 40, 50, 600, 900));

    static {
        PAGE.setBorder(true);
    }

    /** A book with every kind of shape, every field set away from its default. */
    static ShapeBook book() {
        // Two pages are needed: page 0 receives four shapes and page 1 one, so the match by page
        // index in assertSameBook covers more than one page.
        ShapeBook book = new ShapeBook();
        book.addNewPage();
        book.addNewPage();
        RecordShape rec = new RecordShape("Поле");
        rec.setNewRectangle(new Rectangle2D.Double(40.5, 50, 200, 30));
        rec.setFont(new Font("Serif", Font.BOLD, 13));
        rec.setType(2);
        // The text mixes a line break, a double space, an ampersand and angle brackets, so saving
        // must escape them and loading must give them back unchanged.
        rec.setText("Первая строка\nвторая  & <строка>");
        rec.setInterval("150%");
        rec.setLine(true);
        rec.setUnderline(true);
        rec.setExpansion(true);
        rec.setBackground(3);
        rec.setDynamic(true);
        rec.setIndent(12);
        rec.setLastCutting(1);
        rec.setVerticalAlignment(2);
        LineShape line = new LineShape("Линия", 40, 100, 300, 100);
        line.setPreviewVisible(false);
        line.setDynamic(true);
        line.setThickness(1.5f);
        RepeatShape rep = new RepeatShape("Повтор");
        rep.setNewRectangle(new Rectangle2D.Double(40, 120, 300, 40));
        rep.setType(1);
        rep.setLine(true);
        SpacingShape sp = new SpacingShape("Шаг");
        sp.setNewRectangle(new Rectangle2D.Double(40, 200, 150, 20));
        sp.setFont(new Font("Monospaced", Font.ITALIC, 11));
        sp.setType(1);
        sp.setText("12345");
        sp.setInterval("90%");
        sp.setLine(true);
        sp.setSpace(12.5);
        sp.setRotate(true);
        sp.setDynamic(true);
        // bare starts as a copy of sp, then gets its own name and null space and rotate, so the
        // round trip also covers optional values that are absent.
        SpacingShape bare = new SpacingShape(sp);
        bare.setName("Без шага");
        bare.setSpace(null);
        bare.setRotate(null);
        // Shapes are stored as their Decor wrappers; the comparison later unwraps them again with
        // model().
        List<Shape> p0 = book.getShapePages().get(0).getListShapes();
        p0.add(new RecordShapeDecor(rec));
        p0.add(new RepeatShapeDecor(rep));
        p0.add(new SpacingShapeDecor(sp));
        p0.add(new LineShapeDecor(line));
        book.getShapePages().get(1).getListShapes().add(new SpacingShapeDecor(bare));
        // Titles sit at y 5 and y 860, which keeps them outside the printable area, so
        // checkBorderPaper reports nothing for an unchanged book; their order matters because
        // titles are compared by index.
        book.getTitlePage().addShape(new TitleShapeUp(title("Верх", 5)));
        book.getTitlePage().addShape(new TitleShapeDown(title("Низ", 860)));
        return book;
    }

    private static TitleShape title(String name, double y) {
        TitleShape t = new TitleShape(name);
        t.setNewRectangle(new Rectangle2D.Double(50, y, 300, 20));
        t.setFont(new Font("SansSerif", Font.PLAIN, 9));
        t.setType(1);
        t.setText("Стр. " + Constants.NUMBER_PAGE);
        t.setInterval("110%");
        t.setLine(true);
        t.setUnderline(true);
        return t;
    }

    /** Every field of a shape, compared one by one (Line2D has no equals of its own). */
    private static void assertSameShape(Object expected, Object actual) throws Exception {
        // Classes must match first, because the field loop below reads the expected object's
        // fields from the actual object.
        assertEquals(expected.getClass(), actual.getClass());
        // getDeclaredFields returns only fields declared on the runtime class itself, so fields
        // inherited from a superclass are not compared here.
        for (Field f : expected.getClass().getDeclaredFields()) {
            // Static fields are shared by all instances and say nothing about one shape, so they
            // are skipped.
            if (Modifier.isStatic(f.getModifiers())) continue;
            // Needed so that private fields can be read through reflection.
            f.setAccessible(true);
            Object e = f.get(expected), a = f.get(actual);
            // Each line is turned into a list of its two endpoints; Point2D compares coordinates,
            // so two lines with the same ends count as equal.
            if (e instanceof Line2D) {
                e = List.of(((Line2D) e).getP1(), ((Line2D) e).getP2());
                a = List.of(((Line2D) a).getP1(), ((Line2D) a).getP2());
            }
            // The field name is the failure message, so a mismatch names the field that did not
            // survive the round trip.
            assertEquals(e, a, f.getName());
        }
    }

    /**
     * Anything that matches none of the four checks is cast to TitleShapeDecor, so any other kind
     * of shape ends the test with a ClassCastException.
     */
    private static Object model(Shape s) {
        if (s instanceof RecordShapeDecor) return ((RecordShapeDecor) s).getRecordShape();
        if (s instanceof RepeatShapeDecor) return ((RepeatShapeDecor) s).getRepeatShape();
        if (s instanceof SpacingShapeDecor) return ((SpacingShapeDecor) s).getSpacingShape();
        if (s instanceof LineShapeDecor) return ((LineShapeDecor) s).getLineShape();
        return ((ru.galrivo.report.shapes.title.TitleShapeDecor) s).getTitleShape();
    }

    /**
     * Pages are matched by index, but shapes within a page by name, so loading may reorder a page
     * without failing; if names repeat on a page, the first match is used.
     */
    static void assertSameBook(ShapeBook expected, ShapeBook actual) throws Exception {
        assertEquals(expected.getShapePages().size(), actual.getShapePages().size());
        for (int i = 0; i < expected.getShapePages().size(); i++) {
            List<Shape> e = expected.getShapePages().get(i).getListShapes(), a = actual.getShapePages().get(i).getListShapes();
            assertEquals(e.size(), a.size());
            for (Shape s : e) {
                // orElseThrow fails the test with NoSuchElementException when a saved shape is
                // missing after loading.
                Shape match = a.stream().filter(x -> x.getName().equals(s.getName())).findFirst().orElseThrow();
                assertSameShape(model(s), model(match));
            }
        }
        // Title shapes are compared in order instead.
        List<Shape> e = expected.getTitlePage().getListShapes(), a = actual.getTitlePage().getListShapes();
        assertEquals(e.size(), a.size());
        for (int i = 0; i < e.size(); i++) {
            // The wrapper classes are compared here as well, because model() returns a TitleShape
            // for both an upper and a lower title and would not tell them apart.
            assertEquals(e.get(i).getClass(), a.get(i).getClass());
            assertSameShape(model(e.get(i)), model(a.get(i)));
        }
    }

    /**
     * java.awt.print.Paper does not define value equality, so its six geometry values are compared
     * as two lists.
     */
    private static void assertSamePaper(Paper e, Paper a) {
        assertEquals(List.of(e.getWidth(), e.getHeight(), e.getImageableX(), e.getImageableY(), e.getImageableWidth(), e.getImageableHeight()),
                List.of(a.getWidth(), a.getHeight(), a.getImageableX(), a.getImageableY(), a.getImageableWidth(), a.getImageableHeight()));
    }

    @Test
    void savedBookLoadsBackWholeFromFileAndStream() throws Exception {
        File file = tmp.resolve("t.udx").toFile();
        // The book is saved through one controller and read through a fresh one, so nothing can
        // carry over in memory.
        new ShapesController(file).saveListShapes(PAGE, book(), 2);

        ShapesController loaded = new ShapesController(file);
        loaded.fillLists();
        // Each call to book() builds a new, equal book, so the expected value is never the
        // instance that was saved.
        assertSameBook(book(), loaded.getShapeBook());
        assertEquals(2, loaded.getPageCount());
        assertSamePaper(PAGE.getPaper(), loaded.getPageRecord().getPaper());
        assertTrue(loaded.getPageRecord().getBorder());
        // Page 1's bare shape was saved with a null space, and it must load back as null, not as a
        // default number.
        assertNull(loaded.getListSpacingShape(1).get(0).getSpace());
        // The file must declare UTF-8, so that the Cyrillic names and text read back the same.
        assertTrue(Files.readString(file.toPath()).contains("encoding=\"UTF-8\""));

        // Reading through the InputStream constructor must give the same book as reading from the
        // file.
        try (InputStream in = new FileInputStream(file)) {
            ShapesController fromStream = new ShapesController(in);
            fromStream.fillLists();
            assertSameBook(book(), fromStream.getShapeBook());
        }
    }

    @Test
    void undoSnapshotRestoresTheEarlierBookTwice() throws Exception {
        File file = tmp.resolve("u.udx").toFile();
        ShapeBook saved = book();
        // The file on disk holds a book whose page 0 is empty, so it differs from the live book
        // the snapshot is taken from.
        saved.getShapePages().get(0).getListShapes().clear();
        new ShapesController(file).saveListShapes(PAGE, saved, 2);
        ShapesController controller = new ShapesController(file);
        ShapeBook live = book();
        // The snapshot is taken before the live book changes; the moved rectangle and the removal
        // of the fourth shape, the line, must not reach it.
        Object[] snapshot = controller.getMoldListShapesForUndo(PAGE, live, 2);
        ((RecordShapeDecor) live.getShapePages().get(0).getListShapes().get(0)).getRecordShape()
                .setRectangle(new Rectangle2D.Double(300, 300, 10, 10));
        live.getShapePages().get(0).getListShapes().remove(3);

        controller.fillListsForUndo(snapshot);
        assertSameBook(book(), controller.getShapeBook());
        // Clearing page 0 and reloading from the file leaves the controller holding the different,
        // saved book before the second restore, so this shows one snapshot can be applied again
        // and still give the original.
        controller.getShapeBook().getShapePages().get(0).getListShapes().clear();
        controller.refreshListShapes(); // the saved template, whose first page is empty
        controller.fillListsForUndo(snapshot);
        assertSameBook(book(), controller.getShapeBook());
        assertEquals(2, controller.getPageCount());
    }

    @Test
    void fileThatIsNotATemplateFails() throws Exception {
        // Plain text with no template structure at all must make fillLists throw.
        Path notXml = Files.writeString(tmp.resolve("a.udx"), "not a template");
        assertThrows(RuntimeException.class, () -> new ShapesController(notXml.toFile()).fillLists());
        File file = tmp.resolve("b.udx").toFile();
        new ShapesController(file).saveListShapes(PAGE, book(), 2);
        // Removing the CountPages element leaves an otherwise valid saved file incomplete, and
        // loading it must still throw a RuntimeException.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replaceAll("<CountPages>.*</CountPages>", ""));
        assertThrows(RuntimeException.class, () -> new ShapesController(file).fillLists());
    }

    @Test
    void borderCheckReportsShapesOutsideAndTitlesInside() {
        Paper paper = PAGE.getPaper();
        ShapeBook book = book();
        // An empty string means the check found nothing to report.
        assertEquals("", PageRecord.checkBorderPaper(paper, book));
        ((RecordShapeDecor) book.getShapePages().get(0).getListShapes().get(0)).getRecordShape()
                .setRectangle(new Rectangle2D.Double(500, 50, 100, 30));
        // The record moved to x 500 with width 100 reaches past the printable area of PAGE, which
        // produces the message for an element outside the border.
        assertEquals("Один из элементов выходит за границы области печати.", PageRecord.checkBorderPaper(paper, book));
        // A fresh book is built, so the only fault is the title added at y 400, which falls inside
        // the printable area.
        book = book();
        book.getTitlePage().addShape(new TitleShapeUp(title("Внутри", 400)));
        assertEquals("Один из колонтитулов попадает в область печати.", PageRecord.checkBorderPaper(paper, book));
    }

    @Test
    void sampleTemplateLoads() {
        // The path is relative, so this test expects the working directory to be the project root.
        ShapesController sample = new ShapesController(new File("samples/sample.udx"));
        sample.fillLists();
        assertEquals(2, sample.getPageCount());
        assertEquals(595, sample.getPageRecord().getPaper().getWidth(), 0.01);
        List<String> names = sample.getListRecordShape(0).stream().map(RecordShape::getName).collect(Collectors.toList());
        assertTrue(names.containsAll(List.of("DIAGNOSIS__", "COMPLAINT", "ROW_DATE", "ROW_TEXT")), names.toString());
        // DIAGNOSIS__ must load with its expansion flag on.
        assertTrue(sample.getListRecordShape(0).stream().anyMatch(r -> r.getName().equals("DIAGNOSIS__") && r.getExpansion()));
        assertEquals("COMPLAINT_NEXT", sample.getListRecordShape(1).get(0).getName());
        assertEquals(1, sample.getListRepeatShape(0).size());
        assertEquals(1, sample.getListSpacingShape(0).size());
        assertTrue(sample.getListLineShape(0).stream().allMatch(LineShape::isPreviewVisible));
        List<Shape> titles = sample.getShapeBook().getTitlePage().getListShapes();
        assertTrue(titles.get(0) instanceof TitleShapeUp && titles.get(1) instanceof TitleShapeDown);
        // The shipped sample must itself pass the border check.
        assertEquals("", PageRecord.checkBorderPaper(sample.getPageRecord().getPaper(), sample.getShapeBook()));
        // COMPLAINT_NEXT appears only in page 1's list, so record lists are kept per page and not
        // merged.
        assertFalse(names.contains("COMPLAINT_NEXT"));
    }
}
