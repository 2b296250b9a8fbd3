package ru.galrivo.util.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.galrivo.util.SUtil;

class TablesTest {

    private JFrame frame;

    @AfterEach
    void tearDown() throws Exception {
        if (frame != null) run(frame::dispose);
    }

    private void show(JComponent c) throws Exception {
        run(() -> {
            frame = new JFrame();
            frame.add(c);
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
    }

    private static List<TableRow> rows(HibernateSession hs) {
        Session s = hs.openSession();
        List<TableRow> list = s.createQuery(SickList.HQL).list();
        hs.closeSession();
        return list;
    }

    private static List<Object> column(JTable table, int column) throws Exception {
        return onEdt(() -> {
            List<Object> values = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) values.add(table.getValueAt(r, column));
            return values;
        });
    }

    @Test
    void panelWithTableShowsSortsSelectsAndEdits() throws Exception {
        PanelWithTable panel = new PanelWithTable();
        run(() -> {
            panel.createTableModel(new SickListTableStructure());
            panel.updateTable(rows(Database.withRows(12)));
            panel.useDefaultSorter();
        });
        show(panel);
        JTable table = panel.getTable();
        assertEquals(12, table.getRowCount());
        // numbers sorted as numbers: 1, 4, 9, ... 144
        assertEquals(List.of("1", "4", "9", "16"), column(table, 0).subList(0, 4));
        assertEquals("Больной 1", table.getValueAt(0, 2));
        assertEquals("не закрыт", table.getValueAt(0, 5));

        Rectangle header = table.getTableHeader().getHeaderRect(1);
        mouse(table.getTableHeader(), header.x + 5, header.y + 5, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
        mouse(table.getTableHeader(), header.x + 5, header.y + 5, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
        List<Object> dates = column(table, 1);
        for (int i = 1; i < dates.size(); i++) {
            assertTrue(SUtil.getStringDate((String) dates.get(i - 1)).after(SUtil.getStringDate((String) dates.get(i))), dates.toString());
        }

        run(() -> table.setRowSelectionInterval(0, 1));
        List<TableRow> selected = panel.getSelectedTableRows();
        assertEquals(List.of(12, 11), List.of(selected.get(0).getId(), selected.get(1).getId()));

        panel.getTable().getObjectTableModel().addEditableColumn(4);
        panel.getTable().getObjectTableModel().addEditableCell(3, 0);
        assertTrue(table.getModel().isCellEditable(0, 4));
        assertTrue(table.getModel().isCellEditable(3, 0));
        assertFalse(table.getModel().isCellEditable(0, 0));
    }

    @Test
    void sickListStatusShowsASpoiledListAsSpoiled() {
        SickListTableStructure structure = new SickListTableStructure();
        structure.setListRow(List.of(new SickListForTable(1, "1", null, "больной", null, "врач", false, true, false)));
        assertEquals("испорчен", structure.getColumnValue(0, 5));
    }

    @Test
    void sortedPanelWithTable1SkipsRowsMissingFromItsList() throws Exception {
        PanelWithTable1 panel = new PanelWithTable1();
        List<TableRow> list = rows(Database.withRows(5));
        run(() -> {
            panel.createTableModel(new SickListTableStructure());
            panel.updateTable(new ArrayList<>(list.subList(0, 4)));
            panel.getTable().setRowSorter(UniversalSorter.getSorter(panel.getTable()));
            panel.setSelectedRow(list.get(4));
            panel.setSelectedRows(List.of(list.get(4), list.get(1)));
        });
        assertEquals(2, panel.getSelectedTableRow().getId());
    }

    /** Counts the sessions a panel leaves open. */
    private static HibernateSession counted(Database db, int[] open) {
        return new HibernateSession() {
            public Session openSession() {
                open[0]++;
                return db.openSession();
            }

            public void closeSession() {
                open[0]--;
                db.closeSession();
            }
        };
    }

    @Test
    void navigateTablePagesThroughRows() throws Exception {
        PanelNavigateTable panel = new PanelNavigateTable();
        run(() -> panel.createTableModel(new String[]{"Номер", "Дата"}, new Integer[]{100, 100}));
        show(panel);
        int[] open = {0};
        run(() -> panel.updateNavigateTable(counted(Database.withRows(120), open), SickList.HQL, 120));
        JTable table = find(panel, JTable.class, t -> true);
        JTextField number = find(panel, JTextField.class, f -> !(f.getParent() instanceof JTable));
        assertEquals("из 3", find(panel, JLabel.class, l -> l.getText().startsWith("из")).getText());
        assertEquals(50, table.getRowCount());
        assertEquals("1", number.getText());

        click(nav(panel, "next_16.png"));
        assertEquals("2", number.getText());
        assertEquals("2601", table.getValueAt(0, 0)); // row 51: 51 * 51
        click(nav(panel, "lst_16.png"));
        assertEquals(20, table.getRowCount());
        assertFalse(nav(panel, "next_16.png").isEnabled());
        click(nav(panel, "previous_16.png"));
        assertEquals("2", number.getText());
        click(nav(panel, "first_16.png"));
        assertEquals("1", table.getValueAt(0, 0));
        assertFalse(nav(panel, "previous_16.png").isEnabled());

        run(() -> number.setText(""));
        type(number, "3");
        run(number::postActionEvent);
        assertEquals(20, table.getRowCount());
        run(() -> number.setText("9"));
        run(number::postActionEvent);
        assertEquals("3", number.getText());
        assertEquals(0, open[0]);

        PanelNavigateTable1 other = new PanelNavigateTable1();
        run(() -> {
            other.createTableModel(new String[]{"Номер", "Дата"}, new Integer[]{100, 100});
            other.updateNavigateTable(counted(Database.withRows(120), open), SickList.HQL, 120);
        });
        assertEquals(0, open[0]);
    }

    private static JButton nav(PanelNavigateTable panel, String icon) {
        return find(panel, JButton.class, b -> b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith(icon));
    }

    @Test
    void gradualTableFillsInBackgroundAndStops() throws Exception {
        HibernateSession hs = Database.withRows(400);
        PanelGradualTable panel = new PanelGradualTable();
        run(() -> panel.createTableModel(new String[]{"Номер", "Дата"}, new Integer[]{100, 100}));
        show(panel);
        List<Integer> counts = new java.util.concurrent.CopyOnWriteArrayList<>();
        panel.getTable().getModel().addTableModelListener(e -> counts.add(panel.getTable().getModel().getRowCount()));
        run(() -> panel.updateFillerGradual(hs, SickList.HQL, 400));
        JTable table = panel.getTable();
        long end = System.currentTimeMillis() + 20000;
        while (onEdt(table::getRowCount) < 400 && System.currentTimeMillis() < end) Thread.sleep(50);
        // cleared, a first step of 32 rows, then the panel's main step of 1000 takes the rest
        assertEquals(List.of(0, 32, 400), counts);
        Thread.sleep(200);
        idle();
        assertEquals(400, find(panel, JProgressBar.class, p -> true).getValue());

        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        run(() -> {
            panel.updateFillerGradual(hs, SickList.HQL, 400);
            panel.setFillerObserver(x -> events.add("step"));
            panel.stopFiller();
        });
        events.poll(20, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(table.getRowCount() < 400, "rows: " + table.getRowCount());
    }
}
