/*
 * Title block kept in the header band at the top of the paper, above the imageable area. It
 * overrides moving, vertical resizing and copying, so its rectangle is bounded by the top of the
 * paper and the top of the imageable area.
 */
package ru.galrivo.report.shapes.title;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.shapes.Shape;

public class TitleShapeUp extends TitleShapeDecor {

    public TitleShapeUp(TitleShape titleShape) {
        super(titleShape);
    }

    @Override
    public Point moveShape(Point lp, Point p, Paper paper) {
       titleShape.getRectangle().setRect(getMovedRect(titleShape.getRectangle(), lp, p, paper));
       return new Point(p);
    }

    @Override
    public Rectangle2D getMovedRect(Rectangle2D rect, Point lp, Point p, Paper paper) {
        // The vertical limits run from the top of the paper over the height of the top margin,
        // down to the imageable area.
        return new Rectangle2D.Double(getMoveX(rect, lp, p, 0.0, paper.getWidth()),
              getMoveY(rect, lp, p, 0.0, paper.getImageableY()),
                                rect.getWidth(), rect.getHeight());
    }


    @Override
    public void sizedDown(Point p, Paper paper) {
        double newHeight = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The height must be at least 3, and then the bottom is held 1 point above the imageable
        // area. With y 10 and an imageable y of 72, dragging to 100 gives 90, which is cut to 61.
        if ((p.getY() - rect.getY()) >= 3) {
            newHeight = p.getY() - rect.getY();
        } else {
            newHeight = rect.getHeight();
        }
        if ((rect.getY() + newHeight) > paper.getImageableY()) {
            newHeight = paper.getImageableY() - rect.getY() - 1;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), newHeight));
    }

    @Override
    public void sizedUp(Point p, Paper paper) {
        double newHeight = 0;
        double newY = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The height must stay above 10; a smaller result leaves the top edge unchanged.
        if ((rect.getY() + rect.getHeight() - p.getY()) > 10) {
            newHeight = rect.getY() + rect.getHeight() - p.getY();
            newY = p.getY();
        } else {
            newHeight = rect.getHeight();
            newY = rect.getY();
        }
        // The new top is kept 1 point below the top of the paper.
        if (newY <= 0) {
            newY = 1;
            newHeight = rect.getY() + rect.getHeight() - newY;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), newHeight));
    }

    @Override
    public Shape createNewShape(Shape shape) {
        // The argument must be a TitleShapeUp. Its block, not this one's, is copied through the
        // copy constructor, so the copy gets its own rectangle.
        TitleShape rec = ((TitleShapeUp) shape).getTitleShape();
        TitleShape newRec = new TitleShape(rec);
        return new TitleShapeUp(newRec);
    }
}
