/*
 * A table structure built from plain arrays. Names and widths are read by column index, and cell
 * values come straight from each row's own column values.
 */
package ru.galrivo.util.table;

public class SimpleTableStructure extends TableStructure {
    
    private final String[] columnNames;
    private final Integer[] columnWidths;

    /**
     * Both arrays are kept as given, so a column index beyond either array fails when that column
     * is read.
     */
    public SimpleTableStructure(String[] columnNames, Integer[] columnWidths) {
        if(columnNames.length != columnWidths.length) {
            new RuntimeException("Количество значение имен столбцов не соответствует количеству значений шир"
                    + "ин столбцов");
        }
        this.columnNames = columnNames;
        this.columnWidths = columnWidths;
    }  
    
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Integer getColumnWidth(int column) {
        return columnWidths[column];
    }

    /**
     * No formatting is done here; a cell shows whatever the row returns for that column.
     */
    @Override
    public Object getColumnValue(int row, int column) {
        return listRow.get(row).getColumnValue(column);
    }

}
