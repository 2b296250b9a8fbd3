/*
 * Kinds of shape; the factory reads only the two line kinds.
 */
package ru.galrivo.report.shapes;

public enum ShapeType {
    VERTICAL_LINE, HORIZONTAL_LINE, FIELD,
    NOTHING, REPEATER, TITLE_UP, TITLE_DOWN, SPACING
}
