/*
 * A Swing table model whose rows are the live list inside a TableStructure; the structure supplies
 * column count, names, widths and cell values. Every change to the list goes through methods that
 * fire a full data-changed event, so attached tables redraw completely. A cell counts as editable
 * if its row, its column or the exact cell has been registered; the three sets are independent and
 * are only emptied by their own clear methods.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {
    private final TableStructure tableStructure;
    /**
     * Model row indexes whose cells are all editable.
     */
    private final Set<Integer> editableRow = new HashSet<Integer>();
    /**
     * Model column indexes whose cells are all editable.
     */
    private final Set<Integer> editableColumn = new HashSet<Integer>();
    // Individual editable cells, stored as (column, row) pairs
    private final Set<Point> editableCell = new HashSet<Point>();

    public ObjectTableModel(TableStructure tableStructure) {
        this.tableStructure = tableStructure;
    }

    /**
     * Row and column are swapped into the Point: addEditableCell(3, 1) stores Point(1, 3), which
     * is what isCellEditable(3, 1) looks up.
     */
    public void addEditableCell(int row, int column) {
        editableCell.add(new Point(column, row));
    }

    public void clearAllEditableCell() {
        editableCell.clear();
    }

    public void addEditableRow(int row) {
        editableRow.add(row);
    }

    public void addEditableColumn(int column) {
        editableColumn.add(column);
    }

    public void clearEditableRow() {
        editableRow.clear();
    }

    public void clearEditableColumn() {
        editableColumn.clear();
    }

    /**
     * Checks the whole-row, whole-column and single-cell sets in turn, and the first match wins.
     * Unregistered cells are read-only.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (editableRow.contains(row)) {
            return true;
        }
        if (editableColumn.contains(column)) {
            return true;
        }
        if (editableCell.contains(new Point(column, row))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the structure's own list rather than a copy, so callers that change it must then
     * call updateTable to refresh the view.
     */
    public List<TableRow> getList() {
        return tableStructure.getListRow();
    }

    public void insertLine(TableRow object) {
        tableStructure.getListRow().add(object);
        this.fireTableDataChanged();
    }

    public void insertList(List<TableRow> list) {
        tableStructure.getListRow().addAll(list);
        this.fireTableDataChanged();
    }

    /**
     * The index is a model index, removed from the list by position.
     */
    public void deleteLine(int row) {
        tableStructure.getListRow().remove(row);
        this.fireTableDataChanged();
    }

    public void clearTable() {
        tableStructure.getListRow().clear();
        this.fireTableDataChanged();
    }

    public void updateTable() {
        this.fireTableDataChanged();
    }

    /**
     * Swaps in a new list inside the structure; later calls to getList return this new list.
     */
    public void updateTable(List<TableRow> newList) {
        tableStructure.setListRow(newList);
        this.fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return tableStructure.getListRow().size();
    }

    @Override
    public int getColumnCount() {
        return tableStructure.getColumnCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableStructure.getColumnValue(rowIndex, columnIndex);
    }

    @Override
    public String getColumnName(int column) {
        return tableStructure.getColumnName(column);
    }
}
