/*
 * Title block kept in the footer band, below the imageable area of the paper. It overrides moving,
 * vertical resizing and copying, so its rectangle is bounded by the bottom of the imageable area
 * and the bottom edge of the paper.
 */
package ru.galrivo.report.shapes.title;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.shapes.Shape;

/**
 *  Декоратор шейпа, прижатый к нижней границе листа.
 *
 */
public class TitleShapeDown extends TitleShapeDecor {

    /**
     * Конструктор декоратора
     * @param titleShape Декорируемый шейп.
     */
    public TitleShapeDown(TitleShape titleShape) {
        super(titleShape);
    }

    @Override
    public Point moveShape(Point lp, Point p, Paper paper) {
      titleShape.getRectangle().setRect(getMovedRect(titleShape.getRectangle(), lp, p, paper));
      return new Point(p);
    }

    @Override
    public Rectangle2D getMovedRect(Rectangle2D rect, Point lp, Point p, Paper paper) {
        // The horizontal limits cover the whole paper width. The vertical limits are the band
        // below the imageable area, given as its top edge and its height.
        return new Rectangle2D.Double(getMoveX(rect, lp, p, 0.0, paper.getWidth()),
                getMoveY(rect, lp, p, paper.getImageableY() + paper.getImageableHeight(),
                                paper.getHeight() - (paper.getImageableY() + paper.getImageableHeight())),
                                rect.getWidth(), rect.getHeight());
    }

    @Override
    public void sizedDown(Point p, Paper paper) {
        double newHeight = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The height must be at least 3, and then the bottom is held 1 point inside the paper.
        // With y 780 and a paper height of 842, dragging to 900 gives 120, which is cut to 61.
        if ((p.getY() - rect.getY()) >= 3) {
            newHeight = p.getY() - rect.getY();
        } else {
            newHeight = rect.getHeight();
        }
        if ((rect.getY() + newHeight) > paper.getHeight()) {
            newHeight = paper.getHeight() - rect.getY() - 1;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), newHeight));
    }

    @Override
    public void sizedUp(Point p, Paper paper) {
        double newHeight = 0;
        double newY = 0;
        Rectangle2D rect = titleShape.getRectangle();
        // The height must stay above 10. Example: an imageable area starting at 72 with height 698
        // ends at 770. A block at y 780 with height 50, dragged to 700, gives y 700 and height
        // 130, which becomes y 771 and height 59.
        if ((rect.getY() + rect.getHeight() - p.getY()) > 10) {
            newHeight = rect.getY() + rect.getHeight() - p.getY();
            newY = p.getY();
        } else {
            newHeight = rect.getHeight();
            newY = rect.getY();
        }
        // The new top is kept 1 point below the bottom of the imageable area, so the footer
        // never grows up into the body of the page.
        if (newY <= paper.getImageableHeight() + paper.getImageableY()) {
            newY = paper.getImageableHeight() + paper.getImageableY() + 1;
            newHeight = rect.getY() + rect.getHeight() - newY;
        }
        titleShape.getRectangle().setRect(new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), newHeight));
    }

    @Override
    public Shape createNewShape(Shape shape) {
        // Copies the block of the argument, not of this, and the argument must be a
        // TitleShapeDown. The copy gets its own rectangle.
        TitleShape rec = ((TitleShapeDown) shape).getTitleShape();
        TitleShape newRec = new TitleShape(rec);
        return new TitleShapeDown(newRec);
    }

}
