/*
 * Holds the editable shapes of a page in drawing order and tracks how many of them are selected.
 * Selection lives in each shape's own flag; status is a summary (none, one, several) that clear,
 * deleteShape, setSelectedShapes and clearSelectedShape update, while setStatus lets callers set
 * it directly. Hit tests return the first shape in list order that matches.
 */
package ru.galrivo.report.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

public class ShapePage {

	private List<Shape> listShapes = new ArrayList<Shape>();

    public static final int NO_SELECTION     = 1;
    public static final int SINGLE_SELECTION = 2;
    public static final int MULTI_SELECTION  = 3;
    public int status = NO_SELECTION;

	
	public void clear() {
		listShapes.clear();
		this.status = NO_SELECTION;
	}


    public void setStatus(int status) {
        this.status = status;
    }


    public int getSelectionStatus() {
        return this.status;
    }


	public void drawOwn(Graphics2D g2) {
		for (Shape shape: listShapes) {
			shape.drawOwn(g2);
		}
	}
	

	public Shape getShapeContainPoint(Point2D p) {
		for (Shape shape: listShapes) {
			if (shape.isContainInShape(p)) return shape;
		}
		return null;
	}

	
	public Shape getShape(int i) {
		return listShapes.get(i);
	}

	
	public int size() {
		return listShapes.size();
	}


	/**
	 * Goes by status, not by the flags: in SINGLE_SELECTION only the first selected shape is
	 * removed, and with NO_SELECTION nothing is removed and false is returned.
	 */
	public boolean deleteShape() {
		if (this.status == SINGLE_SELECTION) {
			listShapes.remove(getSelectedShape());
            this.status = NO_SELECTION;
            return true;
		} else if (this.status == MULTI_SELECTION) {
			for (Shape shape:getSelectedShapes()) {
				listShapes.remove(shape);
			}
            this.status = NO_SELECTION;
            return true;
		}
		return false;
	}

	
	/**
	 * Marks the given shapes as selected without clearing earlier selections. Status is taken from
	 * all the shapes selected now, so with none selected it is NO_SELECTION.
	 */
	public void setSelectedShapes(Shape[] shapes) {
		for (Shape shape:shapes) {
			shape.setSelected(true);
		}
		int count = getSelectedShapes().length;
		if (count == 1) {
			this.status = SINGLE_SELECTION;
		} else if (count > 1) {
			this.status = MULTI_SELECTION;
		} else {
			this.status = NO_SELECTION;
		}
	}


    public Shape getSelectedShape() {
        for (Shape shape: listShapes) {
            if (shape.isSelected()) return shape;
        }
        return null;
    }
	
	
	/**
	 * Collects the selected shapes in list order; i ends equal to the size of result, so toArray
	 * fills the array of that size exactly.
	 */
	public Shape[] getSelectedShapes() {
	    List<Shape> result = new ArrayList<Shape>();
		int i = 0;
		for (Shape shape:listShapes) {
			if (shape.isSelected()) {
				result.add(shape);
				i++;
			}
		}
		return result.toArray(new Shape[i]);
	}


    /**
     * Bounds the shapes passed in, which need not be the selection: the minimums start at the
     * paper size and the maximums at zero. Shapes at (10, 20, 30, 40) and (50, 5, 10, 10) give x1
     * 10, y1 5, x2 60 and y2 60, so the frame is (10, 5, 50, 55); an empty list yields a negative
     * size.
     */
    public Rectangle2D getSelectedShapesFrame(Paper paper, List<Shape> shapes) {
        double x1 = paper.getWidth(), y1 = paper.getHeight(), x2 = 0, y2 = 0;
        for (Shape shape: shapes) {
            Rectangle2D rect = shape.getRectangleContain();
            if (rect.getX() < x1) x1 = rect.getX();
            if (rect.getY() < y1) y1 = rect.getY();
            if (rect.getX() + rect.getWidth() > x2) x2 = rect.getX()+rect.getWidth();
            if (rect.getY() + rect.getHeight() > y2) y2 = rect.getY()+rect.getHeight();
        }
        return new Rectangle2D.Double(x1, y1, x2-x1, y2-y1);
    }

	
	public void clearSelectedShape() {
		for (Shape shape : listShapes) {
			if (shape.isSelected()) shape.setSelected(false);
		}
		this.status = NO_SELECTION;
	}
	

	/**
	 * Keeps the caller's list itself, so changes made through either reference are shared; status
	 * is left unchanged.
	 */
	public void setListShapes(List<Shape> list) {
		this.listShapes = list;
	}

	
	public List<Shape> getListShapes() {
		return listShapes;
	}


    /**
     * With several shapes selected, any hit reports CENTER, so edge handles apply only to a single
     * selection.
     */
    public PlaceIntersect getPlaceIntersectSelectedShape(Point p) {
        if (this.status == SINGLE_SELECTION) {
        	return getSelectedShape().getPlaceIntersect(p);
        } else if (this.status == MULTI_SELECTION) {
        	for (Shape shape:getSelectedShapes()) {
        		if (shape.getPlaceIntersect(p) != PlaceIntersect.NOTHING) return PlaceIntersect.CENTER; 
        	}
        }
        return PlaceIntersect.NOTHING; 
    }

}
