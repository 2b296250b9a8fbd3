/*
 * Adapts a TitleShape to the Shape base class by handing the name, drawing and hit tests to the
 * wrapped block. Horizontal resizing and displacement are done here by rewriting the block's own
 * rectangle in place. Vertical resizing, moving and copying are left to subclasses: the base
 * versions throw, or return the point without moving anything.
 */
package ru.galrivo.report.shapes.title;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.report.PaneBehaviorTitleShape;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.util.InterformListener;

public class TitleShapeDecor extends Shape {

    protected TitleShape titleShape;

    public TitleShapeDecor(TitleShape titleShape) {
        this.titleShape = titleShape;
    }

    public TitleShape getTitleShape() {
        return titleShape;
    }

    @Override
    public void drawOwn(Graphics2D g2) {
       if (isSelected()) {
            g2.setColor(Color.MAGENTA);
            Rectangle2D selectedRect = titleShape.getRectangle();
            // The magenta selection frame is 1 point larger than the block's rectangle on every
            // side.
            Rectangle2D rec = new Rectangle2D.Double(selectedRect.getX() - 1, selectedRect.getY() - 1,
                           selectedRect.getWidth() + 2, selectedRect.getHeight() + 2);
            g2.draw(rec);
            titleShape.drawOwn(g2);
        } else {
            titleShape.drawOwn(g2);
        }
    }

    @Override
    public Point moveShape(Point lp, Point p, Paper paper) {
      return new Point(p);
    }

    @Override
    public String getName() {
       return titleShape.getName();
    }

    @Override
    public void setName(String name) {
        titleShape.setName(name);
    }

    @Override
    public boolean isContainInShape(Point2D p) {
        if (titleShape.getRectangle().contains(p)) {
            return true;
        }
        return false;

    }

    @Override
    public void sizedDown(Point p, Paper paper) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void sizedUp(Point p, Paper paper) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void sizedLeft(Point p, Paper paper) {
        double newWidth = 0;
        double newX = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The width must stay above 10, or the edge stays where it is. With x 50 and width 100,
        // dragging to x 140 gives a width of 10 and changes nothing. Dragging to x -5 gives width
        // 155 at x -5, which the next check turns into x 1 and width 149, so the right edge stays
        // at 150.
        if ((rect.getX() + rect.getWidth() - p.getX()) > 10) {
            newWidth = rect.getX() + rect.getWidth() - p.getX();
            newX = p.getX();
        } else {
            newWidth = rect.getWidth();
            newX = rect.getX();
        }
        // The new left edge is kept 1 point inside the paper.
        if (newX <= 0) {
            newX = 1;
            newWidth = rect.getX() + rect.getWidth() - newX;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(newX, rect.getY(), newWidth, rect.getHeight()));
    }

    @Override
    public void sizedRight(Point p, Paper paper) {
        double newWidth = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The same 10-point minimum applies, and then the right edge is held 1 point inside the
        // paper. With x 400 and a paper width of 595, dragging to 700 gives width 300, which is
        // cut to 194 so the edge ends at 594.
        if ((p.getX() - rect.getX()) > 10) {
            newWidth = p.getX() - rect.getX();
        } else {
            newWidth = rect.getWidth();
        }
        if ((rect.getX() + newWidth) > paper.getWidth()) {
            newWidth = paper.getWidth() - rect.getX() - 1;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(rect.getX(), rect.getY(), newWidth, rect.getHeight()));
    }

    @Override
    public PlaceIntersect getPlaceIntersect(Point p) {
        Rectangle2D rect = titleShape.getRectangle();
        if (rect.contains(p)) {
            // A 3x3 box around the point is tested against the edges in the order bottom, top,
            // left, right, so at a corner the bottom or top edge wins. contains excludes the right
            // and bottom lines themselves, but a point 1 inside still reaches them: a rectangle
            // spanning y 0 to 100 reports DOWN for y 99.
            Rectangle2D cursor =  new Rectangle2D.Double(p.getX() - 1, p.getY() - 1, 3, 3);
            Line2D lDown = new Line2D.Double(rect.getX() , rect.getMaxY(), rect.getMaxX() , rect.getMaxY());
            Line2D lUp = new Line2D.Double(rect.getX(), rect.getY(), rect.getMaxX() , rect.getY());
            Line2D lLeft = new Line2D.Double(rect.getX(), rect.getY(), rect.getX() , rect.getMaxY());
            Line2D lRight = new Line2D.Double(rect.getMaxX(), rect.getY(), rect.getMaxX() , rect.getMaxY());
            if (cursor.intersectsLine(lDown)) {
                return PlaceIntersect.DOWN;
            } else if (cursor.intersectsLine(lUp)) {
                return PlaceIntersect.UP;
            } else if (cursor.intersectsLine(lLeft)) {
                return PlaceIntersect.LEFT;
            } else if (cursor.intersectsLine(lRight)) {
                return PlaceIntersect.RIGHT;
            } else {
                return PlaceIntersect.CENTER;
            }

        }
        return PlaceIntersect.NOTHING;
    }

    @Override
    public Rectangle2D getRectangleContain() {
        // Returns the live rectangle, so a caller that changes it moves the block.
        return titleShape.getRectangle();
    }

    @Override
    public BehaviorPanel getBehaviorPanel(InterformListener observer) {
        return PaneBehaviorTitleShape.getBehaviorPanel(observer);
    }

    @Override
    public Shape createNewShape(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void displasment(double dx, double dy) {
        Rectangle2D rect = titleShape.getRectangle();
        // No paper bounds are checked here; the rectangle is shifted in place by exactly dx and
        // dy.
        Rectangle2D dRect = new Rectangle2D.Double(rect.getX() + dx, rect.getY() + dy, rect.getWidth(), rect.getHeight());
        rect.setRect(dRect);
    }
}
