/*
 * A JTable that shows rows held by an ObjectTableModel and returns the selected row objects
 * instead of cell values. The model is built from a TableStructure, which also sets each column's
 * preferred width. The selection getters convert view indexes to model indexes through the row
 * sorter, so they return the right objects after sorting.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;

public class ObjectTable extends JTable {
    private ObjectTableModel tableModel;

    /**
     * Builds the model only on the first call; later calls leave the existing model and its
     * editable settings as they are. Widths are applied after setModel because setModel rebuilds
     * the column model.
     */
    public void createTableModel(TableStructure tableStructure) {
        if (tableModel == null) {
            tableModel = new ObjectTableModel(tableStructure);
            this.setModel(tableModel);
            for (int i = 0; i < tableStructure.getColumnCount(); i++) {
                this.getColumnModel().getColumn(i).setPreferredWidth(tableStructure.getColumnWidth(i));
            }
        }
    }

    /**
     * Always replaces the model, which drops all editable rows, columns and cells set on the old
     * one.
     */
    public void reCreateTableModel(TableStructure tableStructure) {
        tableModel = new ObjectTableModel(tableStructure);
        this.setModel(tableModel);
        for (int i = 0; i < tableStructure.getColumnCount(); i++) {
            this.getColumnModel().getColumn(i).setPreferredWidth(tableStructure.getColumnWidth(i));
        }
    }

    public ObjectTableModel getObjectTableModel() {
        return tableModel;
    }

    /**
     * Each selected view index is mapped to a model index before the lookup. For example, with
     * three rows sorted in reverse, view row 0 maps to model row 2. With no selection, the result
     * is an empty list.
     */
    public List<Object> getValues() {
        RowSorter<?> sort = getRowSorter();
        List<Object> result = new ArrayList<Object>();

        int sel = 0;
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            if (sort == null) {
                sel = rows[i];
            } else {
                sel = sort.convertRowIndexToModel(rows[i]);
            }
            result.add(tableModel.getList().get(sel));
        }
        return result;
    }

    /**
     * Returns null when nothing is selected; otherwise it returns the object of the lead selected
     * row, mapped through the sorter.
     */
    public Object getValue() {
        RowSorter<?> sort = getRowSorter();
        int sel = 0;

        int selectedRow = getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }
        if (sort == null) {
            sel = selectedRow;
        } else {
            sel = sort.convertRowIndexToModel(selectedRow);
        }
        return tableModel.getList().get(sel);
    }
}
