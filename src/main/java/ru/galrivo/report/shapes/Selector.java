/*
 * Tracks a rubber-band selection rectangle on a shape page. A caller anchors it with
 * setBeginPoint, stretches it with setFrameSelector as the pointer moves, and then asks which
 * shapes lie wholly inside it. drawOwn paints the frame only while selection is on.
 */
package ru.galrivo.report.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Selector {

    private Rectangle2D frameSelection = new Rectangle2D.Double(0, 0, 0, 0);
    private Point2D beginSelectionPoint;
    private boolean selection = false;

    public boolean isSelection() {
        return selection;
    }

    /**
     * A shape counts only if its whole bounding rectangle lies inside the frame; an empty frame
     * holds none.
     */
    public Shape[] getShapeInSelectionFrame(ShapePage page) {
        List<Shape> list = new ArrayList<Shape>();
        int i = 0;
        for (Shape shape : page.getListShapes()) {
            if (frameSelection.contains(shape.getRectangleContain())) {
                list.add(shape);
                i++;
            }
        }
        return list.toArray(new Shape[i]);
    }

    public void setSelection(boolean selected) {
        selection = selected;
        if (!selection) {
            // Resetting to an empty rectangle keeps an old frame from being drawn or matched
            // later.
            frameSelection.setRect(0, 0, 0, 0);
        }
    }

    public void setBeginPoint(Point2D point, ShapePage page) {
        beginSelectionPoint = point;
    }

    public void setFrameSelector(Point2D point) {
        // setBeginPoint must have been called first. setFrameFromDiagonal accepts the corners in
        // any order, so dragging up or left still gives a positive width and height.
        frameSelection.setFrameFromDiagonal(beginSelectionPoint, point);
    }

    public void drawOwn(Graphics2D g2) {
        if (selection) {
            g2.setColor(Color.YELLOW);
            g2.fill(frameSelection);
            g2.setColor(Color.PINK);
            g2.draw(frameSelection);
        }
    }
}
