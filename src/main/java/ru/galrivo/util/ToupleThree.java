package ru.galrivo.util;

/**
 * Объединение трёх аргументов в один.
 */
public class ToupleThree<T, V, W> extends ToupleTwo<T, V> {

	/** Объект любого типа с третьим аргументом.*/
	public final W third;

	/**
	 * Создание объединение трёх аргументов
	 * @param t - объект любого типа
	 * @param v - объект любого типа
	 * @param w - объект любого типа
	 */
	public ToupleThree(T t, V v, W w) {
		// first and second are set by ToupleTwo; only third is added here.
		super(t, v);
		third = w;
	}

}
