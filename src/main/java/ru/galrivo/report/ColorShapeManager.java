/*
 * Parses a line that may start with the color-record tag, pulling out a packed RGB color and the
 * text that follows it. getColor must run before getTextWithoutTags on a tagged line, because only
 * getColor fills the stripped text; before that call, a tagged line yields null.
 */
package ru.galrivo.report;

import java.awt.Color;

import ru.galrivo.util.SUtil;

public class ColorShapeManager {

	private String line;
	private String lineWithoutTags;

	public ColorShapeManager(String line) {
		this.line = line;
	}

	public boolean isColorShape() {
		if (line.startsWith(Constants.COLOR_RECORD_SHAPE)) {
			return true;
		}
		return false;
	}

	public String getTextWithoutTags() {
		if (line.startsWith(Constants.COLOR_RECORD_SHAPE)) {
			return lineWithoutTags;
		}
		return line;
	}

	/**
	 * For "#color_record_shape#22#Total" the tag is removed, leaving "22#Total"; the number before
	 * the first '#' gives new Color(22), and "Total" is stored as the stripped text. A missing
	 * '#', a non-numeric value (as judged by SUtil.isNum) or an absent tag throws a
	 * RuntimeException.
	 */
	public Color getColor() {
		if (line.startsWith(Constants.COLOR_RECORD_SHAPE)) {
			String newLine = line.replace(Constants.COLOR_RECORD_SHAPE, "");
			int index = newLine.indexOf("#");
			if (index != -1) {
				String stColor = newLine.substring(0, index);
				if (SUtil.isNum(stColor)) {
					lineWithoutTags = newLine.substring(index + 1,
							newLine.length());
					return new Color(Integer.parseInt(stColor));
				} else {
					throw new RuntimeException("Неправильное использование тега " + Constants.COLOR_RECORD_SHAPE + ", нечисленное значение между вторым и третьим #");
				}
			} else {
				throw new RuntimeException(
						"Неправильное использование тега "
								+ Constants.COLOR_RECORD_SHAPE + ", отсутствует третий символ #, ограничивающий число (#color_record_shape#22#)");
			}

		} else {
			throw new RuntimeException("Отсутствует тег "
					+ Constants.COLOR_RECORD_SHAPE);
		}
	}
}
