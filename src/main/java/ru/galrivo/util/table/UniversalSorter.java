/*
 * Builds a row sorter for an object table. Every column uses one string comparator: dates first,
 * then integers, then case-insensitive text. The sorter starts sorted ascending on the first
 * column.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import ru.galrivo.util.SUtil;

public class UniversalSorter {
    
    /**
     * Works on the panel's table, so both overloads give the same sorter.
     */
    public static TableRowSorter<TableModel> getSorter(PanelWithTable panelTable) {
        return getSorter(panelTable.getTable());
    }
    
    public static TableRowSorter<TableModel> getSorter(ObjectTable table) {
        // The table's model is cast to ObjectTableModel, so the cast fails if the table holds any
        // other model.
        TableRowSorter<TableModel> sorter = new TableRowSorter((ObjectTableModel)table.getModel()) {

            @Override
            public Comparator<?> getComparator(int column) {
                // The same comparator is returned for every column, so the column number plays no
                // part in the ordering.
                return new Comparator<String>() {
                    @Override
                    public int compare(String aVal1, String aVal2) {
                        //сначла убираем все пробелы
                        String val1 = aVal1.trim();
                        String val2 = aVal2.trim();
                        //сначала проверяем дата ли это
                        if (SUtil.isDate(val1) && SUtil.isDate(val2)) {
                            return SUtil.compare(val1, val2);
                        } 
                        else if (SUtil.isDigit(val1) && SUtil.isDigit(val2)) {
                            //первоначально пытаемся выцепить числа и если получиться, то сравниваем их как числа
                            Integer intVal1 = Integer.parseInt(val1);
                            Integer intVal2 = Integer.parseInt(val2);
                            return intVal1.compareTo(intVal2);
                        } 
                        else {
                            // This is the fallback for mixed pairs too, such as a date against
                            // plain text.
                            return val1.compareToIgnoreCase(val2);
                        }
                    }
                };
            }
        };
        //по умолчанию сортируем
        RowSorter.SortKey sortKey = new RowSorter.SortKey(0, SortOrder.ASCENDING);
        List<RowSorter.SortKey> listSort = new ArrayList<RowSorter.SortKey>();
        listSort.add(sortKey);
        // Sorting starts ascending on column 0, and sort() is called at once, so the view is
        // already ordered when the sorter is returned.
        sorter.setSortKeys(listSort);
        sorter.sort();
        return sorter;        
    }
}
