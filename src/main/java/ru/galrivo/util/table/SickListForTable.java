/*
 * Adapts a sick-leave record to a table row: the identifier is kept apart, and eight values go
 * into the inherited list in a fixed order that the sick-leave table structure reads by index.
 */
package ru.galrivo.util.table;

import java.util.Date;

public class SickListForTable extends TableRow {
    
    private Integer id;

    /**
     * The order fixes the indexes: number 0, issue date 1, patient name 2, birth date 3, doctor 4,
     * then the closed, spoiled and duplicate flags at 5, 6 and 7.
     */
    public SickListForTable(Integer id, String number, Date dateGive, String illName, Date dateBirth, String doctorName, Boolean closeSickList, Boolean badSickList, Boolean dublicate) {
        this.id = id;
        list.add(number);
        list.add(dateGive);
        list.add(illName);
        list.add(dateBirth);
        list.add(doctorName);
        list.add(closeSickList);
        list.add(badSickList);
        list.add(dublicate);
    }

    /**
     * TableRow.equals compares these ids, so two rows with the same id count as the same record.
     */
    @Override
    public Integer getId() {
        return id;
    }
}
