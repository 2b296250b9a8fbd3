/*
 * Base for record checks: subclasses store a check string through the protected setter and callers
 * read it back; the isEmpty overloads treat null, and for strings also "", as empty.
 */
package ru.galrivo.util;

import java.util.Date;

public abstract class VerifyerRecord {

    private String checkString = null;

    public String getCheckString() {
        return checkString;
    }

    protected void setCheckString(String st) {
        checkString = st;
    }

    protected boolean isEmpty(String st) {
        if (st == null || st.equals("")) {
            return true;
        }
        return false;
    }

    protected boolean isEmpty(Date d) {
        if (d == null) {
            return true;
        }
        return false;
    }

    protected boolean isEmpty(Integer i) {
        if (i == null) {
            return true;
        }
        return false;
    }

}
