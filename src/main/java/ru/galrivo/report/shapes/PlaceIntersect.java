/*
 * Result of testing a point against a shape; NOTHING when there is no hit.
 */
package ru.galrivo.report.shapes;

public enum PlaceIntersect {
    LEFT,
    RIGHT,
    DOWN,
    UP,
    CENTER,
    NOTHING
}
