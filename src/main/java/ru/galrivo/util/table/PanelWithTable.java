/*
 * Wraps an ObjectTable in a scroll pane that fills the panel and implements PanelTable over it,
 * with no paging or database access. Callers supply the rows through insertList, updateTable(List)
 * or the insert, change and delete helpers, which edit the model's list and then refresh it. Row
 * objects are located in that list by equals and converted to view indices through the row sorter
 * when one is set, so selection and scrolling follow the sorted order. Edit permissions and model
 * creation are forwarded to the ObjectTable and its ObjectTableModel.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Панель с таблицей объектов.
 * Для отображения имеет встроенную таблицу объектов.
 * @see ObjectTableModel
 */
public class PanelWithTable extends JPanel implements PanelTable {

    /** Creates new form PanelWithTable */
    public PanelWithTable() {
        initComponents();
    }

    /**
     * The edit-permission calls pass straight through to the ObjectTableModel.
     */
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

    public void useDefaultSorter() {
        // Hands this panel to UniversalSorter; after that, getRow maps model indices to view
        // indices through the sorter.
        objectTable.setRowSorter(UniversalSorter.getSorter(this));
    }

    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * A missing selected row means false; otherwise the selected view index is compared with 0.
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        } else {
            return getSelectedRow() == 0;
        }
    }
    /**
     * The last row is selected when the selected view index equals the model's row count minus
     * one.
     */
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        } else {
            return getSelectedRow() == getTable().getModel().getRowCount()-1;
        }
    }
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Возвращает выделенный объект.
     */
    public Object getValue() {
        return objectTable.getValue();
    }

    /**
     * Возвращает список выделенных значений.
     */
    public Object getValues() {
        return objectTable.getValues();
    }

    public void createTableModel(final TableStructure structure) {
        objectTable.createTableModel(structure);
    }

    /**
     * Wraps the names and widths in a SimpleTableStructure before building the model.
     */
    public void createTableModel(final String [] columnNames, final Integer [] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void reCreateTableModel(final TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }

    public void reCreateTableModel(final String [] columnNames, final Integer [] columnWidths) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void insertLine(final TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }

    @Override
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }
    public void deleteLine(final int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }

    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    @Override
    public void updateTable(final List<TableRow> newList) {
        // This is the PanelTable entry point for replacing all rows at once.
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Negative indices are ignored. Otherwise the method selects the row and, if its top edge at
     * row times row height lies outside the viewport, scrolls that edge to the top. Example: with
     * height 16 and row 30 the edge is at y 480.
     */
    public void setSelectedRow(final Integer row) {
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);
            final Point point  = new Point(0, objectTable.getRowHeight()*row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    @Override
    public void setSelectedRow(final TableRow tableRow) {
        // The int boxes to Integer, so the call goes to the index overload.
        final int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Returns -1 when no list element equals tableRow; otherwise the model index, converted to a
     * view index only when a row sorter is set.
     */
    private Integer getRow(final TableRow tableRow) {
        final int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row == -1) {
            return -1;
        } else {
            if (objectTable.getRowSorter() == null) {
                return row;
            }
            return objectTable.getRowSorter().convertRowIndexToView(row);
        }

    }

    public void setSelectedRows(final List<TableRow> list) {
        // Refreshes first, then adds the matched rows to whatever is already selected.
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow: list) {
            final int row = getRow(tableRow);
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

    @Override
    public TableRow getSelectedTableRow() {
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();
    }

    /**
     * Returns null both when there are no values and when the selection is empty; otherwise a new
     * list with each value cast to TableRow.
     */
    public List<TableRow> getSelectedTableRows() {
        if (objectTable.getValues() == null) {
            return null;
        }
        if (objectTable.getValues().isEmpty()) {
            return null;
        }
        final List<TableRow> list = new ArrayList<TableRow>();
        for (Object object: objectTable.getValues()) {
            list.add((TableRow) object);
        }
        return list;
    }

    public void deleteFromTable(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        // Removes by equals and refreshes; only the in-memory list changes.
        model.getList().remove(tableRow);
        model.updateTable();
    }

    public void insertToTable(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        // Appends and refreshes without touching the selection.
        model.updateTable();
    }

    public void insertToTableAndSelectNewRec(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        // Selects the new row at its view position, which a sorter may place anywhere.
        final int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }
    
    private boolean isHasTableRowInTable(final TableRow tableRow) {
        return (objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1);
    }

    public void changeRowInTable(final TableRow tableRow) {
        // Does nothing for rows that are not in the list. Otherwise it swaps in the passed
        // instance at the equal element's index and reselects the view index that was selected
        // before the refresh.
        if (!isHasTableRowInTable(tableRow)) {
            return;
        }
        final int sel = objectTable.getSelectedRow();
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();
        if (sel != -1) {
            setSelectedRow(sel);
        }
    }

    /**
     * Swaps every present row, refreshes once, then adds each row to the current selection.
     */
    public void changeRowsInTable(final List<TableRow> list) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        for (TableRow tableRow: list) {
            if (!isHasTableRowInTable(tableRow)) {
                continue;
            }
            model.getList().set(model.getList().indexOf(tableRow), tableRow);
        }
        model.updateTable();
        for (TableRow tableRow: list) {
            final int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public static void main(String[] args) {

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();

        objectTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        scrollPane.setViewportView(objectTable);

        // One parallel group per axis lets the scroll pane stretch to any size, starting from a
        // preferred 400 by 300.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ObjectTable objectTable;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables

}
