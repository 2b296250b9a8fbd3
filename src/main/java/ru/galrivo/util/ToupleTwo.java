package ru.galrivo.util;

/**
 * Объединение двух аргументов в один.
 */
public class ToupleTwo<T, V> {
	
	/** Объект любого типа с первым аргументом.*/
	public final T first;
	/** Объект любого типа со вторым аргументом.*/
	public final V second;

	/**
	 * Создание объединения из двух аргументов
	 * @param t - объект любого типа
	 * @param v - объект любого типа
	 */
	public ToupleTwo(T t, V v) {
		// Fields are final and set once; null values are stored as given.
		first = t;
		second = v;
	}

}
