package ru.galrivo.util.table;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** The one mapped entity of the tests: a sick list, as the caller of the table panels maps it. */
@Entity
public class SickList {
    @Id
    Integer id;
    @Column(name = "NUMBER", length = 10)
    String number;
    @Column(name = "DATE_GIVE")
    @Temporal(TemporalType.DATE)
    Date dateGive;
    @Column(name = "ILL_NAME")
    String illName;
    @Column(name = "DATE_BIRTH")
    @Temporal(TemporalType.DATE)
    Date dateBirth;
    @Column(name = "DOCTOR")
    String doctorName;
    @Column(name = "CLOSED")
    Boolean closeSickList;
    @Column(name = "BAD")
    Boolean badSickList;
    @Column(name = "DUBLICATE")
    Boolean dublicate;
    @Column(name = "DAYS")
    Integer days;
    @Column(name = "VISIT_TIME")
    @Temporal(TemporalType.TIME)
    Date visitTime;
    @Column(name = "KIND")
    Integer kind;

    public static final String HQL = "select new ru.galrivo.util.table.SickListForTable(s.id, s.number, s.dateGive, s.illName,"
            + " s.dateBirth, s.doctorName, s.closeSickList, s.badSickList, s.dublicate) from SickList s order by s.id";
}
