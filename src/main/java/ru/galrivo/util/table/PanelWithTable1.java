package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
* Панель с таблицей объектов TableRow и методами для работы с ней
*/
public class PanelWithTable1 extends JPanel implements PanelTable{
    
    /** Основной конструктор, все стандартно */
    public PanelWithTable1() {
        initComponents();
    }
    /**
    * Добавить в список редактируемых ячеек
    * @param row строка для редактирования
    * @param column колонка для редактирования
    */
    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }
    
    /** Все ячейки таблицы сделать не редактируемыми */
    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }    
    
    /**
    * Добавить в список редактируемых строк
    * @param row строка для редактирования, все колонки становятся редактируемыми
    */
    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }
    
    /**
    * Добавить в список редактируемых колонок
    * @param column колонка для редактирования, все строки становятся редактируемыми
    */
    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }
    
    /** Очистить список редактируемых строк */
    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }
    
    /** Очистить список редактируемых колонок */
    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();    
    }    
    
    /** Возвращаем таблицу */
    public ObjectTable getTable() {
        return objectTable;
    }
    
    /** @return {@code true} если выбрана первая строка или {@code false} если список пуст или выбрана вторая строка и выше */
    public boolean isFirstRowSelected() {
        // A null row means the table is empty or nothing is selected; this check comes before the
        // index comparison.
        if (getSelectedTableRow() == null) return false;
        return getSelectedRow() == 0;
    }    
    
    /** @return {@code true} если выбрана последняя строка или {@code false} если список пуст или выбрана в любом другом месте */
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) return false;
        // The selected row is a view index, so it is compared with the rows the view shows.
        return getSelectedRow() == getTable().getRowCount() - 1;
    }     
    
    public JScrollPane getScrollPane() {
        return scrollPane;
    }
    
    /** @return текущее значение выборки */
    public Object getValue() {
        return objectTable.getValue();
    }
    
    /** @return коллекция с тикнтутыми значениями */
    public Object getValues() {
        return objectTable.getValues();
    }
    
    /**
    * Подготовка модели с указанием структуры
    * @param tableStructure структура таблицы
    */
    public void createTableModel(TableStructure tableStructure) {
        objectTable.createTableModel(tableStructure);
    }    
    
    /**
    * Простая подготовка модели с указанием указанием всех необходимых параметров
    * @param title массив заголовков
    * @param width массив с шириной колонок
    */
    public void createTableModel(String[] title, Integer[] width) {
        objectTable.createTableModel(new SimpleTableStructure(title, width));
    }    
    
    /**
    * Заново подготавливаем модель таблицы с указанием структуры
    * @param tableStructure структура таблицы
    */
    public void reCreateTableModel(TableStructure tableStructure) {
        objectTable.reCreateTableModel(tableStructure);
    }    
    
    /**
    * Заново подготавливаем модель таблицы с указанием указанием всех необходимых параметров
    * @param title массив заголовков
    * @param width массив с шириной колонок
    */
    public void reCreateTableModel(String[] title, Integer[] width) {
        objectTable.reCreateTableModel(new SimpleTableStructure(title, width));
    }    
    
    /**
    * Добавление новой строки на таблицу
    * @param object данные для вставки
    */
    public void insertLine(TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }
    
    /** 
    * Добавление нового списка на таблицу (для моментального добавления)
    * @param list
    */
    @Override
    public void insertList(List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }
    
    /**
    * Удаление строки из таблицы
    * @param row строка для удаления
    */
    public void deleteLine(int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }     
    
    /** Обновить таблицу для отображения существующего списка */
    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }    
    
    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }
    
    /** 
    * Обновить таблицу для отображения нового списка 
    * @param newList новый список
    */
    @Override
    public void updateTable(List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList); 
    }    
      
    /**
    * Установка позиции в таблице
    * @param row строка, на которую нужно установить
    */
    public void setSelectedRow(Integer row) {
        // Negative values, including -1 for "not found", are ignored; a null Integer would fail on
        // unboxing here.
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);
            // The scroll target assumes every row has the same height, so row 10 with height 16
            // puts the top of the view at y=160.
            Point point = new Point(0, objectTable.getRowHeight() * row);
            // Scrolling only happens when the row's top-left point is outside the visible
            // rectangle, so rows already on screen do not make the view jump.
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }      
    
    /**
    * Установка позиции в таблице
    * @param tableRow строка, на которую нужно установить
    */    
    @Override
    public void setSelectedRow(TableRow tableRow) {
        int row;
        // Model list indices differ from screen order once a sorter is present, so the index found
        // in the list must be converted to a view index before selecting.
        if (objectTable.getRowSorter() == null) {
            row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        }
        else {//если есть сортировка, то с помощью вью переводим в нужную позицию
            row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
            if (row != -1) row = objectTable.getRowSorter().convertRowIndexToView(row);
        }            

        if (row != -1) {
            setSelectedRow(row);
        }
    }    
    
    /**
    * Установка позиций для множественного выделения
    * @param list список для выделения
    */
    public void setSelectedRows(List<TableRow> list) {
        // Refreshing the model first clears the current selection, so the rows listed here are the
        // only ones left selected.
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow : list) {
            int row;
            if (objectTable.getRowSorter() == null) {
                row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
            }
            else {//если есть сортировка, то с помощью вью переводим в нужную позицию
                row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
                if (row != -1) row = objectTable.getRowSorter().convertRowIndexToView(row);
            }            
            
            if (row != -1) {
                // Rows are added to the selection one at a time rather than replacing it, so every
                // row in the list ends up highlighted together.
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    /** @return выделенная строка в таблице */
    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }
    
    /** @return выделенные тикнутые строки в таблице */
    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    /**
    * @return TableRow или {@code null} если строка не выделена или список пуст
    */
    @Override
    public TableRow getSelectedTableRow() {
        // Returns null when nothing is selected; otherwise the selected value must be a TableRow
        // or the cast fails.
        if (objectTable.getValue() == null) return null;
        return (TableRow)objectTable.getValue();
    }    
    
    /** @return список TableRow или null если строка не выделена или список пуст */
    public List<TableRow> getSelectedTableRows() {
        // An empty selection gives null rather than an empty list, so callers must check for null.
        if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) return null;
        List<TableRow> list = new ArrayList<TableRow>();
        for (Object object : objectTable.getValues()) {
            list.add((TableRow)object);
        }
        return list;
    } 
    
    /** 
    * Удаляет в таблице
    * @param tableRow для удаления в списке
    */    
    public void deleteFromTable(TableRow tableRow) {
        ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
        // Removal goes through TableRow.equals, so a row is found by its id and not by being the
        // same object.
        objectTableModel.getList().remove(tableRow);
        //старт обновления таблицы
        objectTableModel.updateTable();          
    }
    
    /** 
    * Вставка в таблицу
    * @param tableRow для вставки в список
    */
    public void insertToTable(TableRow tableRow) {
        ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
        objectTableModel.getList().add(tableRow);
        // The new row goes at the end of the model list; any sorter then decides where it appears
        // on screen.
        objectTableModel.updateTable();
    }     
    
    /**
    * Вставка в таблице с переводом стрелки на добавленную строку
    * @param tableRow для вставки в список
    */
    public void insertToTableAndSelectNewRec(TableRow tableRow) {
        ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
        objectTableModel.getList().add(tableRow);
        objectTableModel.updateTable();
        int row;
        if (objectTable.getRowSorter() == null) {
            // Because indexOf uses equals by id, an older row with the same id earlier in the list
            // is found first.
            row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        }
        else {//если есть сортировка, то с помощью вью переводим в нужную позицию
            row = objectTable.getRowSorter().convertRowIndexToView(objectTable.getObjectTableModel().getList().indexOf(tableRow));
        }            
        if (row != -1) setSelectedRow(row);        
    }         
    
    /**
    * Проверка наличия записи в таблице
    * @param tableRow запись для поиска в списке
    * @return true если в таблице есть данная записи или false если нет
    */
    public boolean isHasTableRowInTable(TableRow tableRow) {
        // The match is by id through TableRow.equals, not by object identity.
        return (objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1);
    }      
    
    /**
    * Изменение строки таблицы на соответствующую названую
    * @param boxedRecord для изменение в списке
    */
    public void changeRowInTable(TableRow boxedRecord) {
        if (!isHasTableRowInTable(boxedRecord)) return;
        // The view index of the selection is remembered before the refresh and restored after it,
        // so the same screen position is selected even if sorting moves the changed row.
        int sel = objectTable.getSelectedRow();
        ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
        // The stored row with the same id is replaced by the given object.
        objectTableModel.getList().set(objectTableModel.getList().indexOf(boxedRecord), boxedRecord);
        objectTableModel.updateTable();
        if (sel != -1) setSelectedRow(sel);
    } 
    
    /**
    * Изменение строк таблицы на соответствующие названые, изменённые строки выделяются
    * @param boxedRecords список данных для изменения в списке
    */
    public void changeRowsInTable(List<TableRow> boxedRecords) {
        ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
        for (TableRow tableRow : boxedRecords) {
            // Every record here must already be in the list; an unknown id makes indexOf return -1
            // and set throws.
            objectTableModel.getList().set(objectTableModel.getList().indexOf(tableRow), tableRow);
        }
        objectTableModel.updateTable();
        for (TableRow tableRow : boxedRecords) {
            int row;
            if (objectTable.getRowSorter() == null) {
                row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
            }
            else {//если есть сортировка, то с помощью вью переводим в нужную позицию
                row = objectTable.getRowSorter().convertRowIndexToView(objectTable.getObjectTableModel().getList().indexOf(tableRow));
            }            
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }      
    
    public static void main(String args[]) {
    }
    
    private void initComponents() {
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();

        // Placeholder four-by-four model shown until createTableModel installs the real one.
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
    }
     
    private ObjectTable objectTable;
    private JScrollPane scrollPane;
}
