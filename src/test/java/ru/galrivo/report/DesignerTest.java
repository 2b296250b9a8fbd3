/*
 * Drives the report designer's canvas, ShapeMover, with synthetic mouse events and menu clicks,
 * and checks the ShapeBook it edits. The tests cover insertion with option defaults and unique
 * names, selection, moving, resizing, copy and paste, deletion, the limits set by the page
 * margins, and property panels reached through an InterformListener. Defaults come from the
 * ConstructorOptions preferences that defaultOptions writes and that OptionsKeeper.refreshKeeper
 * loads. setUp gives each test a fresh frame, book and mover, and tearDown disposes the frame.
 */
package ru.galrivo.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.galrivo.dialog.MessageDialog;
import ru.galrivo.report.options.OptionsKeeper;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.ShapePage;
import ru.galrivo.report.shapes.ShapeType;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.lines.LineShapeDecor;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.records.RecordShapeDecor;
import ru.galrivo.report.shapes.repeaters.RepeatShapeDecor;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.spacing.SpacingShapeDecor;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDecor;
import ru.galrivo.report.textarea.DialogTextArea;
import ru.galrivo.util.InterformListener;

/** The designer's canvas and property panels, driven as a host frame drives them. */
class DesignerTest {

    private JFrame frame;
    private ShapeBook book;
    /**
     * The canvas under test; it edits book, and both are replaced before every test.
     */
    private ShapeMover mover;

    /** Defaults for new elements, as the options dialog stores them (preferences live under target/). */
    static void defaultOptions() throws Exception {
        // Writes each key the options dialog stores, then flush and refreshKeeper make
        // OptionsKeeper read them. With these values a field is 100 by 20, a spacing 120 by 20, a
        // title 200 by 20 and a repeater 300 by 40, sizes the tests' coordinates rely on.
        Preferences pref = Preferences.userRoot().node("ConstructorOptions");
        String[] values = {"fieldWidth", "100", "fieldHeight", "20", "fieldFontName", "Serif", "fieldFontStyle", "0",
                "fieldFontSize", "10", "fieldFontInterval", "100%", "fieldAlign", "0", "fieldFrame", "true",
                "fieldSpacingWidth", "120", "fieldSpacingHeight", "20", "fieldSpacingFontName", "Serif",
                "fieldSpacingFontStyle", "0", "fieldSpacingFontSize", "10", "fieldSpacingFontInterval", "100%",
                "fieldSpacing", "3.0", "titleWidth", "200", "titleHeight", "20", "titleFontName", "Serif",
                "titleFontStyle", "0", "titleFontSize", "10", "titleFontInterval", "100%", "lineLength", "100",
                "repeatWidth", "300", "repeatHeight", "40", "repeatType", "0", "repeatFrame", "false",
                "fieldSpacingRotate", "false", "titleUnderline", "false"};
        for (int i = 0; i < values.length; i += 2) pref.put(values[i], values[i + 1]);
        pref.flush();
        OptionsKeeper.refreshKeeper();
    }

    @BeforeAll
    static void options() throws Exception {
        defaultOptions();
    }

    @BeforeEach
    void setUp() throws Exception {
        run(() -> {
            frame = new JFrame();
            book = new ShapeBook();
            book.addNewPage();
            // A 595 by 842 sheet with 36-point margins, so the printable area runs from 36 to 559
            // across and from 36 to 806 down; the edge-drag test runs into these bounds.
            PageRecord pr = new PageRecord(PageRecord.createPaper(36, 36, 36, 36, 595, 842));
            // The last argument is a listener that ignores whatever the canvas reports.
            mover = new ShapeMover(frame, pr, book, x -> { });
            frame.add(new JScrollPane(mover));
            frame.setSize(700, 900);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        run(frame::dispose);
    }

    /**
     * Arms the canvas with a shape type, then clicks where the new shape's top-left corner goes; a
     * click at (100, 200), for example, becomes the field rectangle checked in the first test.
     */
    private void insert(ShapeType type, int x, int y) throws Exception {
        run(() -> mover.setStatus(type));
        mouse(mover, x, y, MouseEvent.MOUSE_CLICKED);
    }

    /**
     * Moves before pressing so the canvas knows what lies under the pointer, and passes through
     * the midpoint so the drag arrives in more than one step.
     */
    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(mover, x1, y1, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED);
        mouse(mover, (x1 + x2) / 2, (y1 + y2) / 2, MouseEvent.MOUSE_DRAGGED);
        mouse(mover, x2, y2, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
    }

    /**
     * Names of the main page's shapes in insertion order; titles live on the title page and are
     * not in this list.
     */
    private List<String> names() {
        return book.getShapePageList().stream().map(Shape::getName).collect(Collectors.toList());
    }

    @Test
    void insertsEachKindWithUniqueNamesAndRefusesWhatDoesNotFit() throws Exception {
        insert(ShapeType.FIELD, 100, 100);
        insert(ShapeType.FIELD, 100, 200);
        insert(ShapeType.SPACING, 300, 100);
        insert(ShapeType.REPEATER, 100, 400);
        insert(ShapeType.VERTICAL_LINE, 500, 300);
        insert(ShapeType.HORIZONTAL_LINE, 100, 600);
        insert(ShapeType.TITLE_UP, 100, 5);
        insert(ShapeType.TITLE_DOWN, 100, 815);
        // Eight inserts give six names because the two titles go to the title page; the numbering
        // follows insertion order.
        assertEquals(List.of("Noname1", "Noname2", "Noname3", "Noname4", "Noname5", "Noname6"), names());
        List<Shape> shapes = book.getShapePageList();
        assertTrue(shapes.get(0) instanceof RecordShapeDecor && shapes.get(2) instanceof SpacingShapeDecor
                && shapes.get(3) instanceof RepeatShapeDecor && shapes.get(4) instanceof LineShapeDecor);
        assertTrue(((LineShapeDecor) shapes.get(4)).getLineShape().isVertical());
        // The second field sits at its click point with the default 100 by 20 size.
        assertEquals(new Rectangle2D.Double(100, 200, 100, 20), ((RecordShapeDecor) shapes.get(1)).getRecordShape().getRectangle());
        assertEquals(2, book.getTitlePage().getListShapes().size());
        // An empty message from checkBorderPaper means every shape fits within the sheet's
        // margins.
        assertEquals("", PageRecord.checkBorderPaper(PageRecord.createPaper(36, 36, 36, 36, 595, 842), book));

        // a title higher than the top margin does not fit there
        Preferences.userRoot().node("ConstructorOptions").put("titleHeight", "50");
        OptionsKeeper.refreshKeeper();
        try {
            insert(ShapeType.TITLE_UP, 100, 5);
            click(button(waitWindow(MessageDialog.class), "ОК"));
            assertEquals(2, book.getTitlePage().getListShapes().size());
        } finally {
            defaultOptions();
        }
    }

    @Test
    void selectsMovesResizesCopiesPastesAndDeletes() throws Exception {
        insert(ShapeType.FIELD, 100, 100);
        insert(ShapeType.FIELD, 300, 300);
        insert(ShapeType.HORIZONTAL_LINE, 100, 380);
        Shape first = book.getShapePageList().get(0);
        // (150, 110) lies inside the first field, which spans 100 to 200 across and 100 to 120
        // down.
        mouse(mover, 150, 110, MouseEvent.MOUSE_CLICKED);
        assertEquals(first, book.getSelectedShape());

        // Dragging the body by 20 and 30 moves the field from (100, 100) to (120, 130) without
        // resizing it.
        drag(150, 110, 170, 140);
        Rectangle2D rect = ((RecordShapeDecor) first).getRecordShape().getRectangle();
        assertEquals(120, rect.getX(), 0.01);
        assertEquals(130, rect.getY(), 0.01);
        // After the move the right edge is at 220; grabbing it at 219 and dropping it at 259 makes
        // the width 139.
        drag(219, 140, 259, 140); // the right edge
        assertEquals(259 - 120, rect.getWidth(), 0.01);

        // A drag that starts on empty canvas draws a selection frame instead of moving a shape.
        drag(50, 50, 500, 400); // a frame around all three
        assertEquals(3, book.getSelectedShapes().length);
        // COPY and then INSERT, found by item name in the canvas's popup menu, paste copies of all
        // three selected shapes.
        for (String item : new String[]{"COPY", "INSERT"}) {
            JMenuItem menuItem = (JMenuItem) find(mover.getComponentPopupMenu(), JMenuItem.class, m -> item.equals(m.getName()));
            run(menuItem::doClick);
        }
        // Six distinct names show that all three copies got new names.
        assertEquals(6, new HashSet<>(names()).size()); // the pasted line is renamed too

        // (350, 310) falls inside the second field, Noname2; deleteShape then removes it and
        // returns true.
        mouse(mover, 350, 310, MouseEvent.MOUSE_CLICKED);
        assertTrue(onEdt(mover::deleteShape));
        assertEquals(5, names().size());
        assertFalse(names().contains("Noname2"));
    }

    @Test
    void edgesDraggedPastThePrintableAreaStopInsideItAndStayResizable() throws Exception {
        insert(ShapeType.REPEATER, 100, 400);
        insert(ShapeType.SPACING, 420, 100);
        insert(ShapeType.TITLE_DOWN, 100, 815);
        insert(ShapeType.TITLE_UP, 100, 5);
        List<Shape> shapes = book.getShapePageList();
        // The repeater spans 100 to 400 across and 400 to 440 down, and it must be selected by a
        // click before its edges can be dragged.
        Rectangle2D repeat = ((RepeatShapeDecor) shapes.get(0)).getRepeatShape().getRectangle();
        mouse(mover, 150, 420, MouseEvent.MOUSE_CLICKED);
        drag(200, 400, 200, 10); // the top margin ends at 36
        // The top edge stops one point inside the margin, at 37, while the bottom stays at 440, so
        // the height becomes 403.
        assertEquals(37, repeat.getY(), 0.01);
        assertEquals(440 - 37, repeat.getHeight(), 0.01);
        // Dragging from 37 again shows that the stopped edge can still be grabbed and moved.
        drag(200, 37, 200, 60);
        assertEquals(60, repeat.getY(), 0.01);
        // The left edge likewise stops at 37 and stays draggable.
        drag(100, 420, 10, 420);
        assertEquals(37, repeat.getX(), 0.01);
        drag(37, 420, 60, 420);
        assertEquals(60, repeat.getX(), 0.01);

        // The spacing inserted at (420, 100) spans 100 to 120 down, and its top edge is also held
        // at 37.
        mouse(mover, 480, 110, MouseEvent.MOUSE_CLICKED);
        drag(480, 100, 480, 10);
        assertEquals(37, ((SpacingShapeDecor) shapes.get(1)).getSpacingShape().getRectangle().getY(), 0.01);

        // Here the footer was inserted before the header, so it comes first on the title page.
        Rectangle2D footer = ((TitleShapeDecor) book.getTitlePage().getListShapes().get(0)).getTitleShape().getRectangle();
        mouse(mover, 200, 825, MouseEvent.MOUSE_CLICKED);
        drag(200, 815, 200, 700); // the printable area ends at 806
        // The footer's top is held one point below the printable area, at 807, which keeps it in
        // the bottom margin.
        assertEquals(807, footer.getY(), 0.01);
        drag(200, 807, 200, 820);
        assertEquals(820, footer.getY(), 0.01);
        Rectangle2D header = ((TitleShapeDecor) book.getTitlePage().getListShapes().get(1)).getTitleShape().getRectangle();
        // The header's left edge, dragged to -20, stops at x 1, just inside the sheet rather than
        // inside the margin.
        mouse(mover, 200, 15, MouseEvent.MOUSE_CLICKED);
        drag(100, 15, -20, 15);
        assertEquals(1, header.getX(), 0.01);
    }

    @Test
    void pageSelectionStatusCountsEverySelectedShape() {
        // Works on a ShapePage directly, without the canvas.
        ShapePage page = new ShapePage();
        Shape a = new RecordShapeDecor(new RecordShape("a")), b = new RecordShapeDecor(new RecordShape("b"));
        page.getListShapes().addAll(List.of(a, b));
        page.setSelectedShapes(new Shape[]{a});
        page.setSelectedShapes(new Shape[]{b});
        // Selecting b leaves a marked as selected too, so one deleteShape removes both shapes and
        // the page ends empty.
        assertTrue(page.deleteShape());
        assertEquals(0, page.size());

        page.getListShapes().add(a);
        page.setSelectedShapes(new Shape[]{a});
        // clear empties the page, after which no point hits a selection and there is nothing left
        // to delete.
        page.clear();
        assertEquals(PlaceIntersect.NOTHING, page.getPlaceIntersectSelectedShape(new java.awt.Point(5, 5)));
        assertFalse(page.deleteShape());
    }

    @Test
    void rotatedSpacingTextIsAlignedAlongTheHeight() {
        // The rectangle is 80 high, from y 300 to 380. With rotation on, the text is laid along
        // that height, so no drawn pixel may fall outside those rows for either type value, 1 or
        // 2.
        SpacingShape sp = new SpacingShape("s");
        sp.setNewRectangle(new Rectangle2D.Double(50, 300, 200, 80)); // wider than high
        sp.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        sp.setText("12");
        sp.setInterval("100%");
        sp.setSpace(12.0);
        sp.setRotate(true);
        for (int type = 1; type <= 2; type++) {
            sp.setType(type);
            BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = image.createGraphics();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, 400, 400);
            sp.drawOwn(g2, true);
            for (int x = 0; x < 400; x++)
                for (int y = 0; y < 400; y++)
                    if (image.getRGB(x, y) != Color.WHITE.getRGB())
                        assertTrue(y >= 300 && y <= 380, "type " + type + " drawn at y " + y);
        }
    }

    /** The host's side of a property panel: what a designer frame does with the panel's codes. */
    class Host implements InterformListener {
        Shape shape;
        BehaviorPanel panel;
        /**
         * Counts the names this host has turned down as duplicates.
         */
        int refused;

        /**
         * Builds the shape's own panel with this host as its listener and fills it from the shape;
         * the panel is returned as a Container so the helpers can search its components.
         */
        Container select(Shape s) throws Exception {
            shape = s;
            run(() -> {
                panel = s.getBehaviorPanel(this);
                panel.refreshFields(s);
            });
            return (Container) panel;
        }

        @Override
        public void action(Object arg) {
            // Change codes copy the panel's values into the shape; name codes first ask the book
            // whether the typed name is unique.
            int code = (Integer) arg;
            if (code == BehaviorPanel.CHANGE_BEHAVIOR_RECORD || code == BehaviorPanel.EXIT_FROM_SPACING_FIELD) {
                panel.refreshShape(shape);
            } else if (code == BehaviorPanel.ENTER_FROM_NAME || code == BehaviorPanel.EXIT_FROM_NAME) {
                if (book.isUnicalName(shape, panel.getShapeName())) {
                    panel.submitName();
                    panel.refreshShape(shape);
                } else {
                    // A duplicate is counted, and refreshFields puts the shape's current name back
                    // into the field.
                    refused++;
                    panel.refreshFields(shape);
                }
            }
        }
    }

    /**
     * Finds a panel component by the name given to it with setName.
     */
    private static <T extends Component> T field(Container panel, Class<T> type, String name) {
        return find(panel, type, c -> name.equals(c.getName()));
    }

    private void rename(Container panel, String name) throws Exception {
        JTextField txtName = find(panel, JTextField.class, t -> true); // the name field comes first
        run(() -> {
            txtName.setText(name);
            // postActionEvent fires the field's action listeners as pressing Enter would.
            txtName.postActionEvent();
        });
    }

    @Test
    void propertyPanelsChangeTheirShapesAndRefuseDuplicateNames() throws Exception {
        insert(ShapeType.FIELD, 100, 100);
        insert(ShapeType.HORIZONTAL_LINE, 100, 300);
        insert(ShapeType.REPEATER, 100, 400);
        insert(ShapeType.SPACING, 300, 100);
        insert(ShapeType.TITLE_UP, 100, 5);
        List<Shape> shapes = book.getShapePageList();
        Host host = new Host();

        Container line = host.select(shapes.get(1));
        // The line's panel shows the Y it was inserted at, 300.
        assertEquals("300", field(line, JTextField.class, "Y").getText());
        run(() -> {
            field(line, AbstractButton.class, "dynamic").doClick();
            field(line, JComboBox.class, "thickness").setSelectedItem(2.0f);
        });
        rename(line, "Линия");
        LineShape lineShape = ((LineShapeDecor) shapes.get(1)).getLineShape();
        assertTrue(lineShape.isDynamic());
        assertEquals(2.0f, lineShape.getThickness());
        assertEquals("Линия", lineShape.getName());
        // Noname1 already belongs to the first field, so the host refuses it, and both the shape
        // and the name field keep Линия.
        rename(line, "Noname1");
        assertEquals(1, host.refused);
        assertEquals("Линия", lineShape.getName());
        assertEquals("Линия", field(line, JTextField.class, "name").getText());

        Container repeat = host.select(shapes.get(2));
        run(() -> {
            // Index 2 of align becomes the repeater's type 2, and the frame box sets isLine.
            field(repeat, JComboBox.class, "align").setSelectedIndex(2);
            field(repeat, AbstractButton.class, "frame").doClick();
        });
        assertEquals(2, ((RepeatShapeDecor) shapes.get(2)).getRepeatShape().getType());
        assertTrue(((RepeatShapeDecor) shapes.get(2)).getRepeatShape().isLine());

        Container spacing = host.select(shapes.get(3));
        run(() -> {
            field(spacing, JComboBox.class, "size").setSelectedItem(14);
            field(spacing, AbstractButton.class, "rotate").doClick();
            JTextField space = field(spacing, JTextField.class, "space");
            space.setText("4.5");
            space.postActionEvent();
        });
        // The "..." button opens a DialogTextArea, and OK stores the edited text in the shape.
        click(find(spacing, AbstractButton.class, b -> "...".equals(b.getText())));
        DialogTextArea dialog = waitWindow(DialogTextArea.class);
        run(() -> find(dialog, JTextArea.class, t -> true).setText("Шаг\nтекста"));
        click(button(dialog, "OK"));
        SpacingShape sp = ((SpacingShapeDecor) shapes.get(3)).getSpacingShape();
        assertEquals(14, sp.getFont().getSize());
        assertTrue(sp.getRotate());
        assertEquals(4.5, sp.getSpace());
        assertEquals("Шаг\nтекста", sp.getText());

        Container title = host.select(book.getTitlePage().getListShapes().get(0));
        run(() -> {
            field(title, JComboBox.class, "interval").setSelectedItem("150%");
            field(title, AbstractButton.class, "underline").doClick();
        });
        // Cancelling the text dialog must leave the title's text as it was, while the interval and
        // underline set beforehand stay applied.
        click(find(title, AbstractButton.class, b -> "...".equals(b.getText())));
        DialogTextArea cancelled = waitWindow(DialogTextArea.class);
        run(() -> find(cancelled, JTextArea.class, t -> true).setText("не сохранится"));
        click(button(cancelled, "Отмена"));
        TitleShape titleShape = ((TitleShapeDecor) book.getTitlePage().getListShapes().get(0)).getTitleShape();
        assertEquals("150%", titleShape.getInterval());
        assertTrue(titleShape.getUnderline());
        assertNotEquals("не сохранится", titleShape.getText());

        Container record = host.select(shapes.get(0));
        // Renaming through the record's panel to an unused name is accepted.
        rename(record, "Диагноз");
        assertEquals("Диагноз", shapes.get(0).getName());
    }
}
