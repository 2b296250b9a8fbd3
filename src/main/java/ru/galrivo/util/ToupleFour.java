package ru.galrivo.util;

/**
 * Объединение четырёх аргументов в один.
 */
public class ToupleFour<T, V, W, Q> extends ToupleThree<T, V, W> {

	/** Объект любого типа с четвертым аргументом.*/
	public final Q fours;

	/**
	 * Создание объединение четырёх аргументов
	 * @param t - объект любого типа
	 * @param v - объект любого типа
	 * @param w - объект любого типа
	 * @param q - объект любого типа
	 */
	public ToupleFour(T t, V v, W w, Q q) {
		// Builds on ToupleThree, so first, second and third come from the parent classes.
		super(t, v, w);
		fours = q;
	}

}
