/*
 * Offers the same date-plus-calendar panel as SDataTextFieldWithButton, but laid out with absolute
 * positions: an 80-pixel field at the left and a 23x23 button at x=80. The calendar can be owned
 * by a frame or by a dialog, and the two setParent overloads keep at most one of them set. The
 * observer fires after a calendar pick and also on every key typed into the field. It always
 * receives a null argument, so it must read the value from the panel itself. A null Date clears
 * the field.
 */
package ru.galrivo.util;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ru.galrivo.calendar.CalendarDialog;

/**
 * Класс формирует панель со строкой редактирования даты 
 * и кнопкой вызова календаря.
 */
public class SDataTextFieldWithButton2 extends JPanel {

    /** Слушатель изменения даты */
    private InterformListener observer; //отклик слушателя 
    
    /** Фрейм, на фоне которого отображается календарь */
    private JFrame parentFrame = null;
    
    /** Окно, на фоне которого отображается календарь */
    private Dialog parentDialog = null;
    
    /** Creates new form SDataTextFieldWithButton2 */
    public SDataTextFieldWithButton2() {
        initComponents();
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }

    /**
     * Setting a frame forgets any dialog owner, and the Dialog overload does the reverse.
     * btnDateActionPerformed therefore sees at most one non-null owner.
     */
    public void setParent(JFrame parent) {
        this.parentFrame = parent;
        this.parentDialog = null;
    }

    public void setParent(Dialog parent) {
        this.parentDialog = parent;
        this.parentFrame = null;
    }

    public SDataTextField getSdataTextField() {
        return txtDate;
    }

    @Override
    public void setEnabled(boolean val) {
        txtDate.setEnabled(val);
        btnDate.setEnabled(val);
    }

    public void setValue(String value) {
        txtDate.setValue(value);
    }

    /**
     * A null date clears the field instead of being formatted. Other dates use the default style,
     * which matches the MEDIUM text written after a calendar pick.
     */
    public void setValue(Date value) {
        if (value == null) {
            txtDate.setValue(null);
            return;
        }
        DateFormat df = DateFormat.getDateInstance();
        txtDate.setValue(df.format(value));
    }

    public Object getValue() {
        return txtDate.getValue();
    }

    /**
     * An empty field reads as an empty string, never as null.
     */
    public String getStringValue() {
        if (txtDate.getValue() == null) {
            return "";
        } else {
            return txtDate.getValue().toString();
        }
    }

    /**
     * Null or an empty string means no date. Anything else is parsed by SUtil.getStringDate, and
     * its result is returned as is.
     */
    public Date getDateValue() {
        if ((txtDate == null) || txtDate.getValue() == null ||txtDate.getValue().toString().isEmpty()) {
            return null;
        }
        return SUtil.getStringDate(txtDate.getValue().toString());
    }

    public void setEnabledComponents(Boolean value) {
        txtDate.setEnabled(value);
        btnDate.setEnabled(value);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        txtDate = new SDataTextField();
        btnDate = new JButton();

        // The 105-pixel width fits the 80-pixel field plus the 23-pixel button placed right after
        // it, with 2 pixels to spare.
        setMinimumSize(new Dimension(105, 23));
        setPreferredSize(new Dimension(105, 23));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        txtDate.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        txtDate.setMinimumSize(new java.awt.Dimension(50, 21));
        txtDate.setPreferredSize(new java.awt.Dimension(50, 21));
        txtDate.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtDateKeyTyped(evt);
            }
        });
        add(txtDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 80, -1));

        btnDate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/calendar.png"))); // NOI18N
        btnDate.setMinimumSize(new java.awt.Dimension(23, 23));
        btnDate.setPreferredSize(new java.awt.Dimension(23, 23));
        btnDate.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDateActionPerformed(evt);
            }
        });
        // Placed at x=80, where the field ends. A y of -1 puts the button one pixel above the top
        // edge, and -1 for width and height keeps its preferred 23x23 size.
        add(btnDate, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, -1, -1, -1));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the calendar on the field's date, or on today when the field is empty. With no owner
     * set, the ownerless overload is used; otherwise it uses whichever owner setParent stored
     * last. Only a non-null result is written back and reported to the observer.
     */
    private void btnDateActionPerformed(ActionEvent evt) {
        Date d;
        if (txtDate.getValue() != null && !txtDate.getValue().toString().equals("")) {
            d = SUtil.getStringDate(txtDate.getValue().toString());
        } else {
            d = new Date();
        }

        Date newDate = null;
        if (parentDialog == null && parentFrame == null) {
            newDate = CalendarDialog.getDateFromCalendar(d);
        } else {
            
            if (parentDialog != null) {
                newDate = CalendarDialog.getDateFromCalendar(parentDialog, d);
            }

            if (parentFrame != null) {
                newDate = CalendarDialog.getDateFromCalendar(parentFrame, d);
            }
        }
        if (newDate != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            txtDate.setValue(df.format(newDate));

            if (observer != null) {
                observer.action(null);
            }
        }
    }

    /**
     * Key listeners run before the field's own key handling, so the typed character may not yet be
     * in the text here. The observer only learns that typing happened.
     */
    private void txtDateKeyTyped(KeyEvent evt) {
        if (observer != null) {
            observer.action(null);
        }
    }

    public void setEditable(boolean value) {
        txtDate.setEditable(value);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnDate;
    private SDataTextField txtDate;
    // End of variables declaration//GEN-END:variables

}
