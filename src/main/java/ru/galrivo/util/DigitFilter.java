/*
 * Document filter for text fields that lets only digits in, whether they are typed, pasted or set
 * by replacement.
 */
package ru.galrivo.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Фильтр документа: пропускает в поле только цифры (удаление не ограничено).
 */
public class DigitFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        // The whole inserted string must be digits, so pasting 12a inserts nothing; null is
        // dropped and the empty string passes.
        if (text != null && text.matches("\\d*")) {
            super.insertString(fb, offset, text, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A null replacement passes, so deleting a selection always works.
        if (text == null || text.matches("\\d*")) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
