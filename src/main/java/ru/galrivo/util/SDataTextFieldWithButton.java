/*
 * Combines an SDataTextField with a calendar button in a two-cell GridBag panel. A date can be
 * typed into the field or picked in CalendarDialog, which opens on the field's current date or on
 * today. A picked date is written back into the field as MEDIUM-style text. The observer is called
 * only after a successful calendar pick, never on typing. setParent is optional and only decides
 * which CalendarDialog overload is used.
 */
package ru.galrivo.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ru.galrivo.calendar.CalendarDialog;

/**
 * Класс формирует панель со строкой редактирования даты 
 * и кнопкой вызова календаря.
 */
public class SDataTextFieldWithButton extends JPanel {

    /**
     * If this is null, a calendar pick updates the field without notifying anyone; when set, it is
     * called with a null argument.
     */
    private InterformListener observer; //отклик слушателя 
    private JFrame parent = null; //фрейм, на который будет расположен календарь
    /**
     * Creates new form SDataTextFieldWithButton
     */
    public SDataTextFieldWithButton() {
        initComponents();
    }

    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }

    public void setParent(JFrame parent) {
        this.parent = parent;
    }

    public SDataTextField getSdataTextField() {
        return txtDate;
    }

    /**
     * Forwards to both children without calling super, so the panel's own enabled flag keeps its
     * old value while the field and the button follow val.
     */
    @Override
    public void setEnabled(boolean val) {
        txtDate.setEnabled(val);
        btnDate.setEnabled(val);
    }

    public void setValue(String value) {
        txtDate.setValue(value);
    }

    /**
     * Formats with the default style of the default locale, which is the same layout as the MEDIUM
     * text written after a calendar pick, so both paths store text that SUtil.getStringDate can
     * read.
     */
    public void setValue(Date value) {
        DateFormat df = DateFormat.getDateInstance();
        txtDate.setValue(df.format(value));
    }

    public Object getValue() {
        return txtDate.getValue();
    }

    /**
     * An empty field reads as an empty string here, while SDataTextField.getStringValue returns
     * null in that case.
     */
    public String getStringValue() {
        if (txtDate.getValue() == null) {
            return "";
        } else {
            return txtDate.getValue().toString();
        }
    }

    /**
     * Both a null value and the empty string that SDataTextField stores for a blank mask count as
     * no date. Any other value is handed to SUtil.getStringDate for parsing.
     */
    public Date getDateValue() {
        if ((txtDate == null) || txtDate.getValue() == null || txtDate.getValue().toString().isEmpty()) {
            return null;
        }
        return SUtil.getStringDate(txtDate.getValue().toString());
    }

    public void setEnabledComponents(Boolean value){
        txtDate.setEnabled(value);
        btnDate.setEnabled(value);
    }

    private void initComponents() {
        txtDate = new SDataTextField();
        btnDate = new JButton();
        // The panel asks for 140x25. The field sizes itself from its default 10 columns in cell 0,
        // and the button takes cell 1 with a 5-pixel gap on its left.
        setPreferredSize(new Dimension(140, 25));
        setLayout(new GridBagLayout());

        txtDate.setFont(new Font("Tahoma", 0, 12));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(txtDate, gridBagConstraints);

        btnDate.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/calendar.png"))); // NOI18N
        btnDate.setPreferredSize(new Dimension(23, 23));
        btnDate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnDate, gridBagConstraints);
    }

    /**
     * Seeds the calendar with the field's date, or with today when the field is null or empty. It
     * then writes the chosen date back as MEDIUM text and notifies the observer. A null result
     * from the calendar leaves both the field and the observer untouched.
     */
    private void btnDateActionPerformed(ActionEvent evt) {
        Date d;
        if (txtDate.getValue() != null && !txtDate.getValue().toString().equals("")) {
            d = SUtil.getStringDate(txtDate.getValue().toString());
        } else {
            d = new Date();
        }

        Date newDate;
        if (parent== null){
            newDate = CalendarDialog.getDateFromCalendar(d);
        }
        else{
            newDate = CalendarDialog.getDateFromCalendar(parent,d);
        }
        if (newDate != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            txtDate.setValue(df.format(newDate));

            if (observer != null) {
                observer.action(null);
            }
        }
    }

    public void setEditable(boolean value) {
        txtDate.setEditable(value);
    }

    // Variables declaration - do not modify
    private JButton btnDate;
    private SDataTextField txtDate;
    // End of variables declaration

    private String getCurrentDate() {
        // Formats today's date in the default date style of the default locale.
        DateFormat format = DateFormat.getDateInstance();
        return format.format(new Date());
    }
}
