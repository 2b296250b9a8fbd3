/*
 * Describes a six-column sick-leave table. It reads the eight values of each row by index and
 * turns them into display text. Dates become the default locale's date format. The patient and
 * doctor names get an upper-case first letter. The three flags fold into the single status column.
 */
package ru.galrivo.util.table;

import java.text.DateFormat;

public class SickListTableStructure extends TableStructure {

    /**
     * Six columns are shown, though each row carries eight values, because the last three values
     * merge into one.
     */
    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "Номер листка";
            case 1: return "Дата выдачи";
            case 2: return "ФИО больного";
            case 3: return "Дата рожд.";
            case 4: return "ФИО врача";
            case 5: return "Статус";
            default: return "";
        }
    }

    @Override
    public Integer getColumnWidth(int column) {
        switch (column) {
            case 0: return 120;
            case 1: return 100;
            case 2: return 200;
            case 3: return 100;
            case 4: return 150;
            case 5: return 120;
            default: return 0;
        }
    }

    @Override
    public Object getColumnValue(int row, int column) {
        // A row index past the end of listRow gives null rather than an exception.
        if(row < listRow.size()) {
            DateFormat df = DateFormat.getDateInstance();
            TableRow tableRow = listRow.get(row);
            switch (column) {
                case 0: return tableRow.getColumnValue(0).toString();
                // A null date shows as an empty string; any other value goes to DateFormat.format.
                case 1: if(tableRow.getColumnValue(1) != null) return df.format(tableRow.getColumnValue(1)); return "";
                case 2: return getFirstUpper(tableRow.getColumnValue(2).toString());
                case 3: if(tableRow.getColumnValue(3) != null) return df.format(tableRow.getColumnValue(3)); return "";
                case 4: return getFirstUpper(tableRow.getColumnValue(4).toString());
                // Each flag goes through String.valueOf and then parseBoolean, so a null flag
                // becomes "null" and then false. For example, closed=true with the other two flags
                // null shows "закрыт".
                case 5: return getStatus(
                                Boolean.parseBoolean(String.valueOf(tableRow.getColumnValue(5))),
                                Boolean.parseBoolean(String.valueOf(tableRow.getColumnValue(6))),
                                Boolean.parseBoolean(String.valueOf(tableRow.getColumnValue(7))));
                default: return "";
            }
        }
        return null;
    }
    
    /**
     * Only the first character changes: "иванов" becomes "Иванов". Null or empty input gives "".
     */
    private String getFirstUpper(String name) {
        if(name != null && !name.isEmpty()) {
            String first = name.substring(0, 1).toUpperCase();
            String last = name.substring(1, name.length());
            return first + last;
        }
        return "";
    }

    private String getStatus(Boolean closeSickList, Boolean badSickList, Boolean dublicate) {
        // The duplicate flag has priority, then the spoiled flag; after them the close flag
        // decides the status.
        if(dublicate != null && dublicate) {
            return "дубликат";
        } else if(badSickList != null && badSickList) {
            return "испорчен";
        } else if(closeSickList != null) {
            if(closeSickList) {
                return "закрыт";
            } else {
                return "не закрыт";
            }
        } else {
            return "";
        }
    }
}
