/*
 * Parses a report line that may begin with a horizontal displacement tag: the tag prefix, a
 * number, a closing '#', then the text. getDisplacementFirstString reads the number and caches the
 * text after the closing '#' in lineWithoutTags. So it, directly or through getXFirstString, must
 * run before getTextWithoutTags, which otherwise returns null for a tagged line.
 */
package ru.galrivo.report;

import ru.galrivo.util.SUtil;

public class FirstLineManager {

    private String line;
    private String lineWithoutTags;

    public FirstLineManager(String line) {
        this.line = line;
    }

    /**
     * Only this check accepts a null line; every other method calls startsWith on it and needs a
     * non-null line.
     */
    public boolean isDisplacementFirstString() {
        if (line == null) {
            return false;
        }
        if (line.startsWith(Constants.DISPLACEMENT_FIRST_LINE)) {
            return true;
        }
        return false;
    }

    public String getTextWithoutTags() {
        if (line.startsWith(Constants.DISPLACEMENT_FIRST_LINE)) {
            return lineWithoutTags;
        }
        return line;
    }

    public int getXFirstString(int x, int width) {
        int newX = getDisplacementFirstString() + x; // Нужный Х для записи первой строки
        // Both bounds are strict, so a displacement of 0, or of width or more, throws; e.g. x=10,
        // width=100, displacement 22 gives 32.
        if (newX > x && newX < x + width) {
            return newX;
        }
        throw new RuntimeException("Неправильное значение смещение по горизонтали");
    }

    public String getDisplacementTag() {
        if (line.startsWith(Constants.DISPLACEMENT_FIRST_LINE)) {
            // replace removes every occurrence of the prefix, so the rest should start with the
            // number, e.g. '22#text', and indexOf finds the closing '#'.
            String newLine = line.replace(Constants.DISPLACEMENT_FIRST_LINE, "");
            int index = newLine.indexOf("#");
            if (index != -1) {
                String xSt = newLine.substring(0, index);
                if (SUtil.isNum(xSt)) {
                    return Constants.DISPLACEMENT_FIRST_LINE + xSt + "#";
                }
                throw new RuntimeException("Неправильное использование тега #first_line_dis#, нечисленное значение между вторым и третьим #");
            }
            throw new RuntimeException("Неправильное использование тега #first_line_dis#, отсутствует третий символ #, ограничивающий число (#first_line_dis#22#)");
        }
        return "";
    }

    public int getDisplacementFirstString() {
        if (line.startsWith(Constants.DISPLACEMENT_FIRST_LINE)) {
            String newLine = line.replace(Constants.DISPLACEMENT_FIRST_LINE, "");
            int index = newLine.indexOf("#");
            if (index != -1) {
                String xSt = newLine.substring(0, index);
                if (SUtil.isNum(xSt)) {
                    // Caches the text after the closing '#' for getTextWithoutTags, which has no
                    // parsing of its own.
                    lineWithoutTags = newLine.substring(index + 1, newLine.length());
                    return Integer.parseInt(xSt);
                }
                throw new RuntimeException("Неправильное использование тега #first_line_dis#, нечисленное значение между вторым и третьим #");
            }
            throw new RuntimeException("Неправильное использование тега #first_line_dis#, отсутствует третий символ #, ограничивающий число (#first_line_dis#22#)");
        }
        throw new RuntimeException("Отсутствует тег #first_line_dis#");
    }

}
