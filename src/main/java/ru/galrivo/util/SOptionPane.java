package ru.galrivo.util;

import java.awt.Dialog;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.galrivo.calendar.CalendarDialog;
import ru.galrivo.dialog.MessageDialog;

/**
 * Окно сообщений.
 * Сообщение, вопрос и т.п. по умолчанию выводится на кириллице. Никакие дополнительные установки для использования окна не требуются.

 @see javax.swing.JOptionPane
 */
public class SOptionPane {

	/**
	 * Button codes and window types share one number space; INFO here equals SUtil.INFO (5), so
	 * both constants are accepted as a type.
	 */
	public static final int CANCEL = 1;
	public static final int CHECK = 2;
	public static final int DELETE = 3;
	public static final int QUESTION = 4;
	public static final int INFO = 5;
	public static final int NEGATIVE = 6;

	/**
	 * Показывает модальное окно сообщения и возвращает номер нажатой кнопки.
	 * @param aParent - родительское окно (если null, создаётся новое)
	 * @param aType - тип окна (по умолчанию INFO)
	 * @param text - текст сообщения
	 * @param aTitle - текст заголовка окна (опционально)
	 * @param btns - текст кнопок (если необходимо)
	 * @return - номер нажатой кнопки
	 */
	private static int getResultMessageDialog(JFrame aParent, Integer aType, String text, String aTitle, String... btns) {
		// A null parent gets a fresh hidden JFrame so the modal dialog always has an owner; that
		// frame is disposed once the dialog closes.
		JFrame parent = aParent == null ? new JFrame() : aParent;
		int type = aType == null ? SOptionPane.INFO : aType;
		String title = aTitle == null ? "Внимание" : aTitle;
		// The dialog is created modal, so start() blocks until a button is pressed and getResult()
		// reads the final choice.
		MessageDialog dialog = new MessageDialog(parent, true);
		dialog.start(type, text, title, btns);
		if (aParent == null) parent.dispose();
		return dialog.getResult();
	}

	/**
	 * Показывает модальное окно сообщения и возвращает номер нажатой кнопки.
	 * @param aParent - родительское окно (если null, создаётся новое)
	 * @param aType - тип окна (по умолчанию INFO)
	 * @param text - текст сообщения
	 * @param aTitle - текст заголовка окна (опционально)
	 * @param btns - текст кнопок (если необходимо)
	 * @return - номер нажатой кнопки
	 */
	private static int getResultMessageDialog(Dialog aParent, Integer aType, String text, String aTitle, String... btns) {
		// Same defaults as the JFrame overload, but a null owner is replaced with an empty JDialog
		// instead.
		Dialog parent = aParent == null ? new JDialog() : aParent;
		int type = aType == null ? SOptionPane.INFO : aType;
		String title = aTitle == null ? "Внимание" : aTitle;
		MessageDialog dialog = new MessageDialog(parent, true);
		dialog.start(type, text, title, btns);
		if (aParent == null) parent.dispose();
		return dialog.getResult();
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param message - текст сообщения;
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(String message) {
		// Each call makes a new owner JFrame, so this overload never centres on or blocks an
		// existing window.
		return getResultMessageDialog((JFrame) null, null, message, null);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(JFrame parent, String message) {
		return getResultMessageDialog(parent, null, message, null);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @param title - заголовок окна сообщения
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(JFrame parent, String message, String title) {
		return getResultMessageDialog(parent, null, message, title);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @param title - заголовок окна сообщения
	 * @param type - тип диалогового окна
	 * @param btns - текст кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(JFrame parent, String message, String title, int type, String... btns) {
		// The int type is boxed to Integer here, so the INFO default in the helper applies only to
		// overloads that pass null.
		return getResultMessageDialog(parent, type, message, title, btns);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(Dialog parent, String message) {
		return getResultMessageDialog(parent, null, message, null);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @param title - заголовок окна сообщения
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(Dialog parent, String message, String title) {
		return getResultMessageDialog(parent, null, message, title);
	}

	/**
	 * Позволяет вывести простое информационное сообщение в системе графического интерфейса.
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения
	 * @param title - заголовок окна сообщения
	 * @param type - тип диалогового окна
	 * @param btns - текст кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int msgbox(Dialog parent, String message, String title, int type, String... btns) {
		return getResultMessageDialog(parent, type, message, title, btns);
	}

	/**
	 *	Установить дату из календаря CalendarDialog в поле ввода SDataTextField.
	 * @param parent - окно - владелец календаря
	 * @param txtDate - поле в которое будет производится установка даты.
	 * @return boolean - успешность операции
	 * @see ru.galrivo.calendar.CalendarDialog
	 */
	public static boolean setDateFromCalendarInField(JFrame parent, SDataTextField txtDate) {
		Date d;
		Date newDate;
		DateFormat df;
		// An empty or null field opens the calendar on today's date.
		if (txtDate.getValue() == null || txtDate.getValue().toString().equals("")) {
			d = new Date();
		} else {
			// A non-empty value that does not parse as a MEDIUM date makes getStringDate throw
			// RuntimeException, and no calendar is shown.
			d = SUtil.getStringDate(txtDate.getValue().toString());
		}
		newDate = CalendarDialog.getDateFromCalendar(parent, d);
		// A null result means the calendar was closed without a choice; the field then keeps its
		// old value and false is returned.
		if (newDate != null) {
			// The date is written back in the same MEDIUM format that getStringDate parses, so the
			// value read and the value written stay in one format.
			df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			txtDate.setValue(df.format(newDate));
			return true;
		}
		return false;
	}

	/**
	 *	Установить дату из календаря CalendarDialog в поле ввода SDataTextField.
	 * @param parent - окно - владелец календаря
	 * @param txtDate - поле в которое будет производится установка даты.
	 * @return boolean - успешность операции
	 * @see ru.galrivo.calendar.CalendarDialog
	 */
	public static boolean setDateFromCalendarInField(Dialog parent, SDataTextField txtDate) {
		Date d;
		Date newDate;
		DateFormat df;
		// Same flow as the JFrame overload, with a Dialog as the calendar owner.
		if (txtDate.getValue() == null || txtDate.getValue().toString().equals("")) {
			d = new Date();
		} else {
			d = SUtil.getStringDate(txtDate.getValue().toString());
		}
		newDate = CalendarDialog.getDateFromCalendar(parent, d);
		if (newDate != null) {
			df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			txtDate.setValue(df.format(newDate));
			return true;
		}
		return false;
	}

	public static void main(String args[]) {
		System.out.println(CalendarDialog.getDateFromCalendar(null));
	}

}
