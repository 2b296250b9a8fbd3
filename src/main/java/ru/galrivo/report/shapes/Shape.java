/*
 * Base type for items placed on a report page: each one keeps a selection flag and defines
 * drawing, hit testing, moving, edge resizing and copying. The static getMoveX and getMoveY
 * compute a dragged position kept within the paper's imageable area. getMovedRect combines the two
 * for a rectangle whose size stays the same.
 */
package ru.galrivo.report.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.util.InterformListener;

/**
 * Абстрактный класс формы
 */
public abstract class Shape {

    //признак того что форма выделена
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract void drawOwn(Graphics2D g2);

    /**
     * ShapeBook.moveSelectedShape returns the point given back here to its own caller.
     */
    public abstract Point moveShape(Point lp, Point p, Paper paper);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract boolean isContainInShape(Point2D point);

    public abstract void sizedDown(Point p, Paper paper);

    public abstract void sizedUp(Point p, Paper paper);

    public abstract void sizedLeft(Point p, Paper paper);

    public abstract void sizedRight(Point p, Paper paper);

    public abstract PlaceIntersect getPlaceIntersect(Point p);

    public abstract Rectangle2D getRectangleContain();

    public abstract BehaviorPanel getBehaviorPanel(InterformListener listener);

    public abstract Shape createNewShape(Shape shape);

    public abstract void displasment(double dx, double dy);

    /**
     * вычисляем новый ректайгл базвоый на ректайгле исходном, начальной точке,
     * переданой точке перемещения
     */
    public Rectangle2D getMovedRect(Rectangle2D rect, Point lp, Point p, Paper paper) {
        // Only the origin changes; width and height are copied from rect.
        return new Rectangle2D.Double(getMoveX(rect, lp, p, paper.getImageableX(), paper.getImageableWidth()),
                getMoveY(rect, lp, p, paper.getImageableY(), paper.getImageableHeight()),
                rect.getWidth(), rect.getHeight());
    }

    /**
     * Расчет осуществляется на наличие пересечения с полем принтга и
     * расположением внутри поля
     */
    public static double getMoveX(Rectangle2D rect, Point lp, Point p, Double paperX, Double paperWidth) {
        double x = paperX;
        // The test uses the rectangle's current place, not the new one. Example with imageable X
        // 72 and width 468 (right edge 540): a rect at x 100, width 50, dragged from lp.x 110 to
        // p.x 130, moves to 130 - (110 - 100) = 120, so the pointer keeps its offset. A rect at x
        // 72 or less snaps to 73, and one whose right edge reaches 540 snaps to 540 - 1 - 50 =
        // 489. A drag that crosses an edge therefore applies once, and the next call pulls the
        // rect back one unit inside.
        if ((rect.getX() > paperX) && ((rect.getX() + rect.getWidth()) < (paperWidth + paperX))) {
            x = p.getX() - (lp.getX() - rect.getX());
        } else if (rect.getX() <= paperX) {
            x = paperX + 1;
        } else if ((rect.getX() + rect.getWidth()) >= (paperWidth + paperX) ) {
            x = paperWidth + paperX - 1 - rect.getWidth();
        }
        return x;
    }

    /**
     * Расчет осуществляется на наличие пересечения с полем принтга и
     * расположением внутри поля
     */
    public static double getMoveY(Rectangle2D rect, Point lp, Point p, Double paperY, Double paperHeight) {
        double y = paperY;
        // Same rule as getMoveX on the vertical axis, using the imageable Y and height.
        if ((rect.getY() > paperY) && ((rect.getY() + rect.getHeight()) < (paperHeight + paperY))) {
            y = p.getY() - (lp.getY() - rect.getY());
        } else if (rect.getY() <= paperY) {
            y = paperY + 1;
        } else if ((rect.getY() + rect.getHeight()) >= (paperHeight + paperY)) {
            y = paperHeight + paperY - 1 - rect.getHeight();
        }
        return y;
    }
}
