package ru.galrivo.util.table;

import java.util.Calendar;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/** H2 in memory behind a HibernateSession, as a program using the table panels hands one in. */
public class Database implements HibernateSession {

    private static SessionFactory factory;
    private Session session;

    public static synchronized Database withRows(int count) {
        if (factory == null) {
            factory = new Configuration()
                    .setProperty("hibernate.connection.url", "jdbc:h2:mem:tables;DB_CLOSE_DELAY=-1")
                    .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                    .setProperty("hibernate.hbm2ddl.auto", "create")
                    .addAnnotatedClass(SickList.class).buildSessionFactory();
        }
        try (Session s = factory.openSession()) {
            Transaction tx = s.beginTransaction();
            s.createQuery("delete from SickList").executeUpdate();
            for (int i = 1; i <= count; i++) {
                SickList row = new SickList();
                row.id = i;
                row.number = Integer.toString(i * i);
                Calendar c = Calendar.getInstance();
                c.set(2023, Calendar.DECEMBER, 1, 0, 0, 0);
                c.add(Calendar.DAY_OF_MONTH, i * 7);
                row.dateGive = c.getTime();
                row.illName = "больной " + i;
                row.doctorName = "врач";
                row.closeSickList = i % 2 == 0;
                s.save(row);
            }
            tx.commit();
        }
        return new Database();
    }

    @Override
    public Session openSession() {
        session = factory.openSession();
        return session;
    }

    @Override
    public void closeSession() {
        session.close();
    }
}
