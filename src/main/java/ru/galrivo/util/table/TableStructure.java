package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

/**
* Интерфейс для работы с данными разных видов списков.
* В основе имеют {@code List<TableRow>} для единообразия
*/
public abstract class TableStructure {
    
    /**
     * The list of displayed rows; setListRow replaces the reference, so the structure then shares
     * the caller's list.
     */
    protected List<TableRow> listRow = new ArrayList<TableRow>();

    public List<TableRow> getListRow() {
        return listRow;
    }

    public void setListRow(List<TableRow> listRow) {
        this.listRow = listRow;
    }
    
    /**
    * @return количество колонок  
    */
    abstract public int getColumnCount();
    
    /**
    * Возвращает названия колонок
    * @param column номер колонки
    * @return название колонки
    */
    abstract public String getColumnName(int column);
    
    /**
    * Возвращает ширину колонок
    * @param column номер колонки
    * @return ширина колонки
    */
    abstract public Integer getColumnWidth(int column);

    /**
    * Возвращает значение для строки и колонки
    * @param column
    * @param row
    * @return значение для строки и колонки
    */
    abstract public Object getColumnValue(int row, int column);
}
