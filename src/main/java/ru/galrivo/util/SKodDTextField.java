/*
 * Provides a text field for a code made of one Latin capital letter and two digits, optionally
 * followed by a dot and one more digit, such as A12 or A12.3. The checkStr document checks every
 * insert and delete against the prefix pattern maskInput. On an insert at the start, it turns the
 * first character into an uppercase Latin letter. After each accepted change it reports the whole
 * new text to insertListener. When the field is left, FieldVerifier demands a complete code by
 * maskExit; otherwise it restores the text that ListenerFocus saved when focus arrived.
 */
package ru.galrivo.util;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Поле для ввода кода диагноза (медицинской классификации болезней)
 * Поле формирует сигнал при каждом вводимом значении, но в поле
 * можно ввести только три символа - букву и две цифры плюс точка и еще одна цифра.
 * Русские буквы заменяются латинскими по раскладке клавиатуры.
 * 
 */
public class SKodDTextField extends JTextField {

    private Pattern maskExit;//маска на выходе поля
    private Pattern maskInput;//маска для ввода в поле
    private Pattern englLetter;
    private HashMap<String,String> mapReplace = new HashMap<String, String>();

    private InterformListener insertListener;//слушатель событий

    private String oldValue;

    public SKodDTextField(int column) {
        super(column);
        // Accepts only complete codes: A12 and A12.3 pass, while A1 and A12. do not.
        maskExit = Pattern.compile("([A-Z][0-9]{2})|([A-Z][0-9]{2}\\.{1}[0-9]{1})");
        // Accepts every partial state seen while typing, including A. and A1.5, which maskExit
        // later rejects. Inputs such as A123 or A12.34 are refused at once.
        maskInput = Pattern.compile("()|([A-Z])|([A-Z][0-9]{0,2})|([A-Z][0-9]{0,2}\\.[0-9]{0,1})");
        englLetter = Pattern.compile("[A-Za-z]");
        setDocument(new checkStr());
        fillMapReplace();
        setInputVerifier(new FieldVerifier());
        addFocusListener(new ListenerFocus());
    }

    class ListenerFocus implements FocusListener{

        public void focusGained(FocusEvent e) {
            oldValue = getText();
        }

        public void focusLost(FocusEvent e) {
        }
    }

    public SKodDTextField() {
        this(7);
    }

    /**
     * Метод устанавливает слушатель
     * @param insertListener
     */
    public void setInsertListener(InterformListener insertListener) {
        this.insertListener = insertListener;
    }

    /**
     * Внутренний класс контроля правильности выходного значения поля,
     * если не правильное то восстановление прежнего значения
     */
    private class FieldVerifier extends InputVerifier{

        /**
         * Always returns true, so focus is never held in the field; an incomplete code is replaced
         * by oldValue instead.
         */
        @Override
        public boolean verify(JComponent input) {
            String text = getText();
            if (text.isEmpty()){
                setText("");
                return true;
            }
            if (maskExit.matcher(text).matches() ){
                return true;
            }
            setText(oldValue);
            return true;
        }
    }

    /**
     * Внутренний класс, проверяющий вводимые значения.
     * Слушатель изменений
     */
    private class checkStr extends PlainDocument {

        /**
         * Converts only the first character. A Latin letter is uppercased. Any other character is
         * uppercased and looked up in mapReplace. A character with no mapping stays as it is, and
         * the mask then rejects it. The builder must not be empty.
         */
        void replaceOnEngl(StringBuilder st){
            String first = st.substring(0, 1);
            if (englLetter.matcher(first).matches()) {
                st.replace(0, 1, first.toUpperCase());
                return;
            }            
            first = mapReplace.get(first.toUpperCase());
            if ( first != null){
                st.replace(0, 1, first);
            }
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {

            // The check runs on the would-be text. For the text A1 with "2" typed at offset 2, buf
            // becomes A12, which matches, so the insert goes through.
            StringBuilder buf = new StringBuilder(SKodDTextField.this.getText());
            StringBuilder bufStr = new StringBuilder(str);
            buf.insert(offs, str);
            // Only an insert at offset 0 carries the code letter, so the full text and the
            // inserted string both get the same first-character conversion; typing й at the start
            // stores Q.
            if (offs == 0) {//добавление первой буквы
                replaceOnEngl(buf);
                replaceOnEngl(bufStr);
                str = bufStr.toString();
            }
            // A rejected insert is dropped silently, and the listener is not called.
            if (!maskInput.matcher(buf).matches()) {//проверка по маске
                return;
            }
            super.insertString(offs, str, attrs);
            if (insertListener != null) {
                insertListener.action(SKodDTextField.this.getText());
            }
        }

        @Override
        public void remove(int offs, int len) throws BadLocationException {

            // A delete is allowed only if the remaining text is still a valid prefix. Removing the
            // letter from A12 would leave 12, so the field beeps and keeps its text.
            StringBuilder buf = new StringBuilder(SKodDTextField.this.getText());
            buf.delete(offs, offs + len);
            if (!maskInput.matcher(buf).matches()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            super.remove(offs, len);
            if (insertListener != null) {
                insertListener.action(SKodDTextField.this.getText());
            }
        }
    }

    /**
     * Keys are uppercase Cyrillic letters, each mapped to the Latin letter on the same key of the
     * standard keyboard layouts. replaceOnEngl uppercases before the lookup, so lowercase input is
     * covered too.
     */
    private void fillMapReplace(){
        mapReplace.put("Й", "Q");
        mapReplace.put("Ц", "W");
        mapReplace.put("У", "E");
        mapReplace.put("К", "R");
        mapReplace.put("Е", "T");
        mapReplace.put("Н", "Y");
        mapReplace.put("Г", "U");
        mapReplace.put("Ш", "I");
        mapReplace.put("Щ", "O");
        mapReplace.put("З", "P");
        mapReplace.put("Ф", "A");
        mapReplace.put("Ы", "S");
        mapReplace.put("В", "D");
        mapReplace.put("А", "F");
        mapReplace.put("П", "G");
        mapReplace.put("Р", "H");
        mapReplace.put("О", "J");
        mapReplace.put("Л", "K");
        mapReplace.put("Д", "L");
        mapReplace.put("Я", "Z");
        mapReplace.put("Ч", "X");
        mapReplace.put("С", "C");
        mapReplace.put("М", "V");
        mapReplace.put("И", "B");
        mapReplace.put("Т", "N");
        mapReplace.put("Ь", "M");
    }

    public static void main(String... args) {
    }
}
