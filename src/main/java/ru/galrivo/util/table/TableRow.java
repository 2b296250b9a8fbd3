package ru.galrivo.util.table;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class TableRow {
    
    //хранения данных для строки, в нужном для таблицы формате
    protected List<Object> list = new ArrayList();
    
    //Интерфейс, чтобы было проще таблице давать подтверждение что выбрали ту же запись
    abstract public Integer getId();
    
    //переопределяю, чтобы таблица выделяла ту же запись
    @Override
    public boolean equals(Object object) {
        // Any object that is not a TableRow makes this cast throw, and a null id throws too; rows
        // are equal when their ids are equal. hashCode is not overridden to match.
        TableRow unit = (TableRow)object;
        return unit.getId().equals(this.getId());
    }
    
    /**
    * @param column номер колоки
    * @return значение колонки для удобной работы с табличным отображением
    */
    public Object getColumnValue(int column) {
        return list.get(column);
    }
    
    //Расшифровка значения в строку для отображения в таблице
    public String getValue(Object value) {
        //если нулевое значение, то пустая строка
        if (value == null) {
            return "";
            
        }
        //Если это дата, то форматируем
        else if (value instanceof Date) {
            Date date = (Date)value;
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return(df.format(date));
        }
        //Если это Integer, то переводим в String
        else if (value instanceof Integer) {
            return Integer.toString( (Integer) value);
        }
        // Values that are not null, a Date or an Integer must be Strings, or the cast throws.
        return (String) value;
    } 
    
    public void addToList(Object object) {
        if (object == null) {
            // Null is stored as an empty string and dates as formatted text, so later comparisons
            // see text only.
            list.add("");
        } else if (object instanceof Date) {
            Date date = (Date)object;
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            list.add(df.format(date));
        } else {
            list.add(object);
        }       
    }    
}
