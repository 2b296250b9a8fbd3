package ru.galrivo.util.table;

import java.util.List;

/**
 * Обобщенное описание таблицы содержащей записи предметной области.
 */
public interface PanelTable {
    /**
     * Обновить список строк таблицы.
     */
    void updateTable(final List<TableRow> newList);
    /**
     * Вернуть выбранную строку.
     */
    TableRow getSelectedTableRow();
    /**
     * Вставить в таблицу список записей.
     */
    void insertList(List<TableRow> list);
    /**
     * Сделать запись таблицы текущей.
     */
    void setSelectedRow(TableRow tableRow);

}
