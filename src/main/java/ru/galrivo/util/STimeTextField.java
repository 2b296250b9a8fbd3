package ru.galrivo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Поле ввода времени по маске "##:##". Контролирует корректность введённого времени.
 * Значение можно задавать и получать в двух форматах, как строку и как объект Date:
 * setStringValue - установка строки
 * setDateValue - установка времени из даты
 * getDateValue - получение даты (текущий день с введённым временем)
 * getStringValue - получение строки
 */
public class STimeTextField extends JFormattedTextField {

	private MaskFormatter mask;

	public STimeTextField(int column) {
		try {
			// With '_' as placeholder an untouched field reads "__:__", which the verifier and
			// isEmpty treat as no time.
			mask = new MaskFormatter("##:##");
			mask.setPlaceholderCharacter('_');
		} catch (Exception e) {
			// If the mask fails it stays null and the formatter factory gets a null formatter.
			Logger.getLogger(STimeTextField.class.getName()).log(Level.SEVERE, null, e);
		}
        setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(mask));
        setColumns(column);
		setInputVerifier(new VerifierIsTime());
	}

	public STimeTextField() {
		this(6);
	}

	/**
	 * Проверка правильности ввода времени.
	 * df.setLenient(false) - контроль на нереальность времени (типа 25:70)
	 * @param st - заданная (проверяемая строка)
	 * @return boolean - соответствует ли строка формату времени
	 */
	private boolean isTime(String st) {
		// SHORT time parsing depends on the default locale; the "##:##" mask suits only locales
		// whose short time is HH:mm.
		DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
		df.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Если получим -1 то нет ошибки парсинга
		df.parse(st, pos);
		// The whole text must parse, so a partly filled mask such as "12:3_" is not a time.
		if (pos.getErrorIndex() == -1 && pos.getIndex() == st.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Проверка времени на соответствие формату. Пустая маска считается допустимой и сбрасывается в пустую строку.
	 */
	private class VerifierIsTime extends InputVerifier {

		@Override
		public boolean verify(JComponent input) {
			String st = ((JFormattedTextField) input).getText();
			// The empty mask passes verification so the user can leave the field blank.
			if (isTime(st) == false && false == st.equals("__:__")) {
				JOptionPane.showMessageDialog(input, "Введенное значение не соответствует формату времени");
				return false;
			} else {
				if (st.equals("__:__")) {
					((JFormattedTextField) input).setValue("");
				}
				return true;
			}
		}
	}

	/**
	 * Зафиксировать введённое значение: пустая маска сбрасывается в пустую строку,
	 * корректное время передаётся через commitEdit(), некорректное игнорируется.
	 */
	public void commitDate() {
		if (getText().equals("__:__")) {
			setValue("");
			return;
		}
		// An invalid time is left uncommitted, so getValue keeps the last committed value.
		if (!isTime(getText())) {
			return;
		}
		try {
			commitEdit();
		} catch (ParseException ex) {
			// The logger is named after SDataTextField, not this class.
			Logger.getLogger(SDataTextField.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Поскольку getValue() помимо пустых строк может выдавать строку "__:__",
	 * будем считать что если содержимое строки пусто или равно "__:__" то времени нет
	 */
    public boolean isEmpty() {
		if (getValue() == null) {
			return true;
		}
		String st = getValue().toString();
		if ((st.isEmpty() == true) || (st.equals("__:__"))) {
			return true;
		}
		return false;
	}

	/**
	 * Установка значения времени из строки.
	 * Если строку невозможно преобразовать во время, значение эквивалентно null.
	 * @param value - установка значения
	 */
	public void setStringValue(String value) {
		if ((value != null) && (isTime(value))) {
			setValue(value);
		} else {
			setValue(null);
		}
	}

	/**
	 * Установка значения времени из экземпляра Date (java.util.Date).
	 * Если date равен null, значение эквивалентно null.
	 * @param date - установка значения
	 */
	public void setDateValue(Date date) {
		if (date != null) {
			DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
			String st = tf.format(date);
			// A short time of one-digit hour such as "9:05" gets a leading zero, giving "09:05" to
			// fit the mask.
			if(st.length() < 5) {
				st = "0" + st;
			}
			setValue(st);
		} else {
			setValue(null);
		}
	}

	/**
	 * Взять значение из поля в виде экземпляра Date (java.util.Date) на текущий день.
	 * Если ничего не введено, возвращает null.
	 * @return Date - значение типа Date.
	 */
	public Date getDateValue() {
		if (isEmpty() == false) {
			GregorianCalendar current = new GregorianCalendar();
			current.setTime(new Date());
			GregorianCalendar cDate = new GregorianCalendar();
			// Fixed positions 0-2 and 3-5 assume the "HH:mm" layout the mask enforces; "10:20"
			// gives hour 10 and minute 20.
			String hour = getValue().toString().substring(0, 2);
			String min = getValue().toString().substring(3, 5);
			cDate.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DATE), Integer.parseInt(hour), Integer.parseInt(min), 00);
			cDate.set(Calendar.MILLISECOND, 0);
			return cDate.getTime();
		} else {
			return null;
		}
	}

	/**
	 * Взять значение из поля в виде строки.
	 * Если ничего не введено возвращает null
	 * @return String - строку
	 */
	public String getStringValue() {
		if (isEmpty() == false) {
			return getValue().toString();
		} else {
			return null;
		}
	}

	public static void main(String args[]) {
        String t = "10:20";
        System.out.println(t.substring(0, 2));
        System.out.println(t.substring(3, 5));
    }

}
