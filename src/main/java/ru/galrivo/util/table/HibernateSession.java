/*
 * Supplies a Hibernate Session through openSession and releases it through closeSession.
 */
package ru.galrivo.util.table;

import org.hibernate.Session;

public interface HibernateSession {
    public Session openSession();
    public void closeSession();
}
