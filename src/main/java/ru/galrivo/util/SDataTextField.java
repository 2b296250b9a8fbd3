package ru.galrivo.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Частный случай JTextField для полей, содержащих даты
 */
public class SDataTextField extends JFormattedTextField {

    private MaskFormatter mask;
    private InterformListener changeObserver = null;//действие на смену значения
    private String lastValue = null;

    public SDataTextField(int column) {
        super();
        try {
            // The mask pattern is a fixed literal, so the catch below is not expected to run; if
            // it did, mask would stay null.
            mask = new MaskFormatter("##.##.####");
            mask.setPlaceholderCharacter('_');
        } catch (Exception e) {
            Logger.getLogger(SDataTextField.class.getName()).log(Level.SEVERE, null, e);
        }
        setFormatterFactory(new DefaultFormatterFactory(mask));
        this.setColumns(column);
        setInputVerifier(new VerifierIsDate());
    }

    public void setChangeListener(InterformListener observer) {
        this.changeObserver = observer;
        // Each call adds another focus listener, so calling this twice fires the observer twice
        // per change.
        this.addFocusListener(new FListener());
    }

    class FListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            // The value is remembered on entry so that focusLost can tell whether it changed.
            lastValue = getStringValue();
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (changeObserver == null) {
                return;
            }
            // The value is committed before the comparison, otherwise a newly typed date would
            // still read as the old value.
            commitDate();
            // The observer fires only when exactly one side is null or both are set and differ.
            if (getStringValue() == null && lastValue == null) {
                return;
            }

            if (getStringValue() != null && lastValue != null) {
                if (getStringValue().equals(lastValue)) {
                    return;
                }
                changeObserver.action(null);
                return;
            }
            changeObserver.action(null);
        }
    }

    /**
     * Метод фиксирует значение поля, если в нем введена корректная дата.
     * Незаполненное поле получает пустое значение.
     */
    public void commitDate() {
        // The fully unfilled mask becomes an empty string, which isEmpty and getStringValue treat
        // as no date.
        if (getText().equals("__.__.____")) {
            this.setValue("");
            return;
        }
        // An incomplete or invalid entry is not committed, so the previous value stays in place.
        if (SUtil.isDate(getText()) == false) {
            return;
        }
        try {
            commitEdit();
        } catch (ParseException ex) {
            Logger.getLogger(SDataTextField.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Метод проверяет пустое или нет поле
     * @return true - если поле пустое, иначе - false
     */
    public boolean isEmpty() {
        if (getValue() == null) {
            return true;
        }
        String st = getValue().toString();
        // Both the empty string and the raw placeholder mask count as empty.
        if (st.isEmpty() || st.equals("__.__.____")) {
            return true;
        }
        return false;
    }

    /**
     * Метод устанавливает в поле дату, заданную в строке
     * @param value - даты в текстовом представлении
     */
    public void setStringValue(String value) {
        // A string that is not a date clears the field instead of being rejected.
        if (value == null || SUtil.isDate(value) == false) {
            this.setValue(null);
        } else {
            this.setValue(value);
        }
    }

    /**
     * Метод устанавливает в поле дату, заданную в переменной типа Date
     * @param date - дата типа Date
     */
    public void setDateValue(Date date) {
        if (date != null) {
            // Formatted in the default locale's MEDIUM style, which is expected to match the mask.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            this.setValue(df.format(date));
        } else {
            this.setValue(null);
        }
    }

    /**
     * Возвращает значение даты, заданной в поле
     * @return дата типа Date
     */
    public Date getDateValue() {
        if (!isEmpty()) {
            return SUtil.getStringDate(this.getValue().toString());
        }
        return null;
    }

    /**
     * Метод получает значение из поля
     * @return значение даты в текстовом представлении
     */
    public String getStringValue() {
        if (!isEmpty()) {
            return this.getValue().toString();
        }
        return null;
    }

    public SDataTextField() {
        this(10);
    }

    /**
     * Класс проверяет содержимое поля, является ли оно датой
     */
    private class VerifierIsDate extends InputVerifier {

        /**
         * A strict parse of the whole text; pos.getErrorIndex() stays -1 when parsing succeeds.
         */
        private boolean isDate(String st) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            df.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            df.parse(st, pos);
            if (pos.getErrorIndex() == -1 && pos.getIndex() == st.length()) {
                return true;
            }
            return false;
        }

        public boolean verify(JComponent input) {
            String st = ((JFormattedTextField) input).getText();
            // Focus may leave only for a valid date or a fully unfilled mask; anything else shows
            // a message and keeps focus.
            if (!isDate(st) && !st.equals("__.__.____")) {
                JOptionPane.showMessageDialog(input,
                        "Введенное значение не соответствует формату даты");
                return false;
            }
            // Если поле полностью пустое, то присвоить пустую строку
            if (st.equals("__.__.____")) {
                ((JFormattedTextField) input).setValue("");
            }
            return true;
        }

    }

}
