/*
 * Holds the shapes last copied, which ShapeBook.insertShapes pastes.
 */
package ru.galrivo.report.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShapeClipboard {

    private List<Shape> listShapes;

    public ShapeClipboard(){
        listShapes = new ArrayList<Shape>();
    }

    public List<Shape> getShapes() {
        return listShapes;
    }

    public void setShapes(List<Shape> list) {
        // Keeps the given list itself, so clear and later changes reach the caller's list too.
        listShapes = list;
    }

    public void setShapes(Shape[] shapes) {
        // Copies into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject clear.
        listShapes = new ArrayList<Shape>(Arrays.asList(shapes));
    }

    public void clear() {
        listShapes.clear();
    }
}
