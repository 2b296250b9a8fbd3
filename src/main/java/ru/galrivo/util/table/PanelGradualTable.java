/*
 * Places an ObjectTable in a scroll pane above a progress bar and offers model edits, selection
 * helpers and a background TableGradualFiller as one panel. The constructor fills the table with a
 * placeholder grid. createTableModel or reCreateTableModel must run before any editable-cell,
 * insert, delete or row lookup, because those go through the ObjectTableModel, which exists only
 * after that call. Rows are found by equality in the model list and mapped to view indexes through
 * the row sorter when one is set, so selection stays on the right row after sorting.
 */
package ru.galrivo.util.table;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import ru.galrivo.util.InterformListener;

public class PanelGradualTable extends JPanel implements PanelTable {
    /**
     * Starts as a filler built with no arguments, so stopFiller and setFillerObserver have an
     * object to act on before any gradual fill is started.
     */
    private TableGradualFiller fillerTable = new TableGradualFiller();

    public PanelGradualTable() {
        initComponents();
    }

    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }

    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }

    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }

    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }

    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }

    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }

    public void stopFiller() {
        fillerTable.stop();
    }

    /**
     * Stops the running filler before replacing it, so only one filler feeds this panel at a time.
     * The new filler gets the session, this panel, the HQL, a main step of 1000 and the progress
     * bar with count. An observer set earlier stays on the old filler, so setFillerObserver must
     * be called again after this method.
     */
    public void updateFillerGradual(HibernateSession hibernateSession,
                                    String hql,
                                    int count) {
        fillerTable.stop();

        fillerTable = new TableGradualFiller(hibernateSession,
                this,
                hql);

        fillerTable.setMainStep(1000);

        fillerTable.setProgressBar(progress,
                count);

        fillerTable.execute();
    }

    public void setFillerObserver(InterformListener observer) {
        fillerTable.setObserver(observer);
    }

    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }

    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * Compares the view index of the lead selection, so with a sorter this means the top row as
     * displayed.
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        return getSelectedRow() == 0;
    }

    /**
     * The lead view index is compared with the model's row count minus one. With five rows, the
     * last row is selected when index 4 is selected.
     */
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        }
        return getSelectedRow() == getTable().getModel().getRowCount() - 1;
    }

    public JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    public Object getValue() {
        return objectTable.getValue();
    }

    public Object getValues() {
        return objectTable.getValues();
    }

    /**
     * Only takes effect the first time; use reCreateTableModel to replace an existing model.
     */
    public void createTableModel(TableStructure structure) {
        objectTable.createTableModel(structure);
    }
    public void createTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void reCreateTableModel(TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }
    public void reCreateTableModel(String[] columnNames, Integer[] columnWidths) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }

    @Override
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }

    public void deleteLine(int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }

    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    @Override
    public void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Selects by view index, then scrolls only when the row's top-left point lies outside the
     * visible rectangle. The point assumes uniform row height: for example, with 16-pixel rows,
     * row 10 gives y = 160. Negative indexes are ignored.
     */
    public void setSelectedRow(Integer row) {
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);

            Point point = new Point(0, objectTable.getRowHeight() * row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    /**
     * indexOf uses equals, so an equal but different object still finds the row. The result is a
     * view index, or -1 when the row is absent from the model list.
     */
    private Integer getRow(TableRow tableRow) {
        int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row == -1) {
            return -1;
        }

        if (objectTable.getRowSorter() == null) {
            return row;
        } else {
            return objectTable.getRowSorter().convertRowIndexToView(row);
        }
    }

    @Override
    public void setSelectedRow(TableRow tableRow) {
        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Refreshes the model first; a full data-changed event clears the current selection, so only
     * the listed rows end up selected. Rows missing from the model are skipped.
     */
    public void setSelectedRows(List<TableRow> list) {
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    /**
     * Calls getValue twice, once to check for null and once to cast, which is cheap because it
     * only reads the selection and the list.
     */
    @Override
    public TableRow getSelectedTableRow() {
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();
    }

    /**
     * An empty selection gives null rather than an empty list, so callers must check for null.
     */
    public List<TableRow> getSelectedTableRows() {
        if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) {
            return null;
        } else {
            List<TableRow> list = new ArrayList<TableRow>();
            for (Object object : objectTable.getValues()) {
                list.add((TableRow) object);
            }
            return list;
        }
    }

    /**
     * Removes the first element equal to the argument, if any, and then redraws the table.
     */
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().remove(tableRow);
        model.updateTable();
    }

    public void insertToTable(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
    }

    /**
     * The refresh clears the selection, and then the new row is selected by its view index and
     * scrolled into view.
     */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();

        int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    private boolean isHasTableRowInTable(TableRow tableRow) {
        return objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1;
    }

    /**
     * Puts the given object in place of the equal element in the model list. The selection is
     * saved as a view index before the refresh clears it, then restored at that same view
     * position; with a sorter, a different row may now sit there.
     */
    public void changeRowInTable(TableRow tableRow) {
        if (!isHasTableRowInTable(tableRow)) {
            return;
        }

        int sel = objectTable.getSelectedRow();

        ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();

        if (sel != -1) {
            setSelectedRow(sel);
        }
    }

    /**
     * Objects with no equal element in the model list are skipped. After a single refresh, which
     * clears the selection, every listed row still present is added to the selection.
     */
    public void changeRowsInTable(List<TableRow> list) {
        ObjectTableModel model = objectTable.getObjectTableModel();
        for (TableRow tableRow : list) {
            if (!isHasTableRowInTable(tableRow)) {
                continue;
            }
            model.getList().set(model.getList().indexOf(tableRow), tableRow);
        }
        model.updateTable();
        for (TableRow tableRow : list) {
            int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public static void main(String[] args) {
    }

    /**
     * The 4×4 DefaultTableModel is only a placeholder. It is not an ObjectTableModel, so
     * getObjectTableModel returns null until a create method runs.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();
        progress = new JProgressBar();

        setLayout(new GridBagLayout());

        scrollPane.setPreferredSize(new Dimension(100, 100));

        objectTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        scrollPane.setViewportView(objectTable);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The scroll pane takes all extra space in both directions in row 0.
        add(scrollPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The negative ipady makes the bar 4 pixels shorter than its preferred height. The inset
        // leaves a 2-pixel gap above it.
        gridBagConstraints.ipady = -4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2,0,0,0);
        add(progress, gridBagConstraints);
    }

    /**
     * Created in initComponents, which the constructor calls, so these fields are set before any
     * public method runs.
     */
    private ObjectTable objectTable;
    private JProgressBar progress;
    private JScrollPane scrollPane;
}
