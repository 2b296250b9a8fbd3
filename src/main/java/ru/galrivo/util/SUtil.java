package ru.galrivo.util;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Дополнительные функции для дат и времени.
 */
public class SUtil {

	// Уровень критичности
	public static final int INFO = 5;		// Сообщение
	/**
	 * ALARM, ALERT and BURN share the value 1, so a dialog cannot tell them apart.
	 */
	public static final int ALARM = 1;			// Ошибка
	public static final int ALERT = 1;		// Предупреждение
	public static final int BURN = 1;			// Опасно
	public static final int QUESTION = 4;	// Внимание

    /**
     * Установить окошко в центре монитора
	 * @param frame - окошко которое устанавливаем в центр
	 */
	public static void setCenter(Window frame) {
		// Other Window kinds are left where they are.
		if (frame instanceof JFrame | frame instanceof JDialog) {
			Toolkit t = Toolkit.getDefaultToolkit(); // Получить ссылку на Toolkit
			int width = t.getScreenSize().width;
			int height = t.getScreenSize().height;
			// A window larger than the screen gets a negative coordinate; e.g. a 740-wide dialog
			// on a 1920 screen lands at x = 590.
			frame.setLocation((width - frame.getWidth()) / 2, (height - frame.getHeight()) / 2);
		}
	}

    /**
     * Проверка строки на соответствие положительному целому числу (от 1 до 8 цифр).
     * @param st - проверяемая строка
     * @return boolean - соответствует или нет положительному целому числу
     */
    public static boolean isPositiveInteger(String st) {
        // At most 8 digits keeps the value below 100,000,000, within int range; "0" and leading
        // zeros also match.
        String regex = "([0-9]{1,8})";
        Pattern p = Pattern.compile(regex);
        return p.matcher(st).matches();
    }

    /**
     * Получить разницу в днях между двумя заданными датами.
     * @param date1 - первая дата
     * @param date2 - вторая дата
     * @return int - разницу между датами в днях
     */
    public static int getDaysBetweenDate(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return 0;
        } else {
            //Создаем объект календаря
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(date1);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(date2);
            // The difference is signed: date2 earlier than date1 gives a negative count.
            Long sec = cal2.getTimeInMillis() - cal1.getTimeInMillis();
            // Integer division truncates toward zero, so 23 hours gives 0 days, and a day
            // shortened by a clock shift can count one less.
            return (int) (sec / (1000 * 24 * 60 * 60));
        }
    }

    /**
     * Вернуть количество календарных дней между двумя заданными датами
     * @param date1 - первая дата
     * @param date2 - вторая дата
     * @return int - разницу между датами в днях
     */
    public static int getDaysBetweenDate(String date1, String date2) {
        // A null string throws here; only empty strings return 0.
        if (date1.isEmpty() || date2.isEmpty()) {
            return 0;
        } else {
            Date dDate1 = getStringDate(date1);
            Date dDate2 = getStringDate(date2);
            return getDaysBetweenDate(dDate1, dDate2);
        }
    }

    /**
     * Вернуть дату (Date) из строки (String)
     * В случае если нельзя конвертировать в Date генерируется RuntimeException
     * @param date - строка для преобразования
     * @return Date - дата преобразованая из строки
     */
    public static Date getStringDate(String date) {
        Date d = null;
        // Parsing is lenient by default, so an out-of-range day such as the 32nd rolls into the
        // next month.
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        try {
            d = formatter.parse(date);
        } catch (Exception e) {
            Logger.getLogger(SUtil.class.getName()).log(Level.SEVERE, null, e);
            // The parse failure is logged and also rethrown, so callers see both.
            throw new RuntimeException(e);
        }
        return d;
    }

	/**
	 * Вернуть дату (Date) из строки (String)
	 * В случае если нельзя конвертировать в Date генерируется RuntimeException
	 * @param date - строка для преобразования
	 * @return Date - дата преобразованая из строки
	 */
	public static Date stringToDate(String date) {
		return getStringDate(date);
	}

	/**
	 * Получить информацию о системе
	 * @return String - название системы и её версию
	 */
	public static String getSystemInfo() {
		Properties prop = System.getProperties();
		StringBuilder info = new StringBuilder();
		info.append(prop.get("os.name"));
		info.append(" версия ");
		info.append(prop.get("os.version"));
		info.append(" запущена на ");
		info.append(prop.get("os.arch"));
		info.append("; ");
		// Each missing property is appended as the text "null".
		info.append(prop.get("sun.jnu.encoding"));
		info.append("; ");
		info.append(prop.get("user.country"));
		info.append("_");
		info.append(prop.get("user.language"));
		return info.toString();
	}

    /**
     * Получить информацию о Java машине
     * @return String - название Java машины и её версию
     */
    public static String getJavaInfo() {
        Properties prop = System.getProperties();
        StringBuilder info = new StringBuilder();
        info.append(prop.get("java.version"));
        info.append("; ");
        info.append(prop.get("java.vm.name"));
        return info.toString();
    }

    /**
     * Проверка строки на целое число (вызывающие затем читают его через Integer.parseInt)
     * @param st - проверяемая строка
     * @return boolean - является ли строка целым числом
     */
    public static boolean isNum(String st) {
        try {
            Integer.parseInt(st);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDouble(String st) {
        // Either digits dot digits (up to 8 each) or a whole number of 1 to 3 digits; a 4-digit
        // integer without a dot does not match.
        String regex = "([0-9]{1,8}[.]{1}[0-9]{1,8})|([0-9]{1,3})";
        Pattern p = Pattern.compile(regex);
        return p.matcher(st).matches();
    }

    /**
     * Проверка строки на соответствие формата даты
	 * @param date -	проверяемая строка
	 * @return boolean - соответствует или нет формату даты
	 */
	public static boolean isDate(String date) {
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
		formatter.setLenient(false); // строгая проверка: нереальная дата (~ 32.13.3000) не пройдёт
		try {
			Date d = formatter.parse(date);
			// Each successful check also prints the parsed date to standard output.
			System.out.println(d);
			return true;
		} catch (Exception e) {
			return false;
		}


	}

	public static boolean isDigit(String st) {
		String regex = "([0-9]+)";
		Pattern p = Pattern.compile(regex);
		return p.matcher(st).matches();
	}

	/** Позволяет вывести простое сообщение
	 * @param message - текст сообщения в виде строки
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(String message) {
		return SOptionPane.msgbox(message);
	}

	/** Позволяет вывести простое сообщение
	 * @param message - текст сообщения в виде строки
	 * @param titleImage - тип окна вывода информации
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(String message, int titleImage) {
		// The int argument picks the window type while the title stays fixed.
		return SOptionPane.msgbox((JFrame) null, message, "Информация", titleImage, "ОК");
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param titleImage - тип окна вывода информации
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(JFrame parent, String message, int titleImage) {
		return SOptionPane.msgbox(parent, message, "Информация", titleImage, "ОК");
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param titleImage - тип окна вывода информации
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(Dialog parent, String message, int titleImage) {
		return SOptionPane.msgbox(parent, message, "Информация", titleImage, "ОК");
	}

    /**
     * Сравнение двух дат, заданных строками. Пустая строка считается меньше любой даты.
	 * @param date1 - первая дата
	 * @param date2 - вторая дата
	 * @return значение
	 * 0 - даты совпадают (с точностью до дня)
	 * -1 - первая дата раньше второй
	 * 1 - первая дата позже второй
	 */
	public static int compare(String date1, String date2) {
		// Null arguments throw; only empty strings are ordered before dates.
		if (date1.equals("") && date2.equals("")) {
			return 0;
		}
		if (date1.equals("") && !date2 .equals("")) {
			return -1;
		}
		if (!date1.equals("") && date2 .equals("")) {
			return 1;
		}
		// Both strings are parsed by getStringDate, so a non-empty unparsable date throws
		// RuntimeException.
		if (isFirstDateAfter(getStringDate(date1), getStringDate(date2))) {
			return 1;
		}
		if (isFirstDateBefore(getStringDate(date1), getStringDate(date2))) {
			return -1;
		}
		return 0;
    }

    /**
     * Проверка, что первая дата раньше второй (с точностью до дня).
     * @param d1 - дата одна
     * @param d2 - дата вторая
     * @return boolean - true, если d1 раньше d2
     */
    public static boolean isFirstDateBefore(Date d1, Date d2) {
        ToupleTwo<Date, Date> twoDates = getDateAsCalendar(d1, d2);
        return twoDates.first.before(twoDates.second);
    }

    /**
     * Проверка, что первая дата позже второй (с точностью до дня).
     * @param d1 - дата одна
     * @param d2 - дата вторая
     * @return boolean - true, если d1 позже d2
     */
    public static boolean isFirstDateAfter(Date d1, Date d2) {
        ToupleTwo<Date, Date> twoDates = getDateAsCalendar(d1, d2);
        return twoDates.first.after(twoDates.second);
    }

    private static ToupleTwo<Date, Date> getDateAsCalendar(Date d1, Date d2) {
        DateFormat df = DateFormat.getDateInstance();
        Calendar cal1 = Calendar.getInstance();
        // The format-then-parse round trip drops the time of day; the fields are then set to
        // 23:59:00 so two moments on one day compare equal.
        cal1.setTime(getStringDate(df.format(d1)));
        // Milliseconds are kept from the original date, so two dates of one day can still differ
        // in milliseconds.
        cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DATE), 23, 59, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(getStringDate(df.format(d2)));
        cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), 23, 59, 0);
        return new ToupleTwo<Date, Date>(cal1.getTime(), cal2.getTime());
    }

    /**
	 * Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(JFrame parent, String message) {
		return SOptionPane.msgbox(parent, message, "Информация", INFO, "ОК");
	}

    /**
     * Позволяет вывести простое сообщение
     * @param parent - родительский объект, для окна устанавливается по умолчанию через this
     * @param message - текст сообщения в виде строки
     * @return - возвращает значение нажатой кнопки
     */
    public static int Msgbox(Dialog parent, String message) {
        return SOptionPane.msgbox(parent, message, "Информация", INFO, "ОК");
	}

	/**
	 * Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив надписей кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int MsgboxQuestion(JFrame parent, String message, String[] btnType) {
		// The button labels are passed as the varargs array, so its order defines the returned
		// button number.
		return SOptionPane.msgbox(parent, message, "Внимание", QUESTION, btnType);
	}


    /**
	 * Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив надписей кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int MsgboxQuestion(Dialog parent, String message, String[] btnType) {
		return SOptionPane.msgbox(parent, message, "Внимание", QUESTION, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(String message, String[] btnType) {
		return SOptionPane.msgbox((JFrame) null, message, "Информация", INFO, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(JFrame parent, String message, String[] btnType) {
		return SOptionPane.msgbox(parent, message, "Информация", INFO, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(Dialog parent, String message, String[] btnType) {
		return SOptionPane.msgbox(parent, message, "Информация", INFO, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param title - заголовок окна сообщения
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(JFrame parent, String message, String title, String[] btnType) {
		return SOptionPane.msgbox(parent, message, title, INFO, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param title - заголовок окна сообщения
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(Dialog parent, String message, String title, String[] btnType) {
		return SOptionPane.msgbox(parent, message, title, INFO, btnType);
	}

	/**
	 * Позволяет вывести простое сообщение
	 * @param message - текст сообщения в виде строки
	 * @param btnType - массив строк кнопок
	 * @param title - заголовок окна сообщения
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(String message, String title, String[] btnType) {
		return SOptionPane.msgbox((JFrame) null, message, title, INFO, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param title - заголовок окна сообщения
	 * @param titleImage - тип окна вывода информации
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(JFrame parent, String message, String title, int titleImage, String[] btnType) {
		return SOptionPane.msgbox(parent, message, title, titleImage, btnType);
	}

	/** Позволяет вывести простое сообщение
	 * @param parent - родительский объект, для окна устанавливается по умолчанию через this
	 * @param message - текст сообщения в виде строки
	 * @param title - заголовок окна сообщения
	 * @param titleImage - тип окна вывода информации
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(Dialog parent, String message, String title, int titleImage, String[] btnType) {
		return SOptionPane.msgbox(parent, message, title, titleImage, btnType);
	}

	/**
	 * Позволяет вывести простое сообщение
	 * @param message - текст сообщения в виде строки
	 * @param title - заголовок окна сообщения
	 * @param titleImage - тип окна вывода информации
	 * @param btnType - массив строк кнопок
	 * @return - возвращает значение нажатой кнопки
	 */
	public static int Msgbox(String message, String title, int titleImage, String[] btnType) {
		return SOptionPane.msgbox((JFrame) null, message, title, titleImage, btnType);
	}

	/** Main with tests */
	public static void main(String[] args) {
		System.out.println(isDate("12.12.196"));
	}
}
