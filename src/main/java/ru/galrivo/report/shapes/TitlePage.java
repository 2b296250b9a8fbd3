/*
 * Keeps the shapes of a title area in a list, draws them in order and finds the first one that
 * contains a point. Selection is stored only in each shape's flag, so setSelectedShape adds to any
 * existing selection, and deleteShape removes only the first selected shape and returns false when
 * none is selected.
 */
package ru.galrivo.report.shapes;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TitlePage {

	private List<Shape> listTitleShape = new ArrayList<Shape>();

	
	public void addShape(Shape shape) {
		listTitleShape.add(shape);
	}
	
	public void drawOwn(Graphics2D g2) {
		for (Shape shape : listTitleShape) {
			shape.drawOwn(g2);
		}
	}
	
	public Shape getShapeContainPoint(Point2D p) {
		for (Shape shape : listTitleShape) {
			if (shape.isContainInShape(p)) {
			    return shape;
			}
		}
		return null;
	}

	
	public List<Shape> getListShapes() {
		return listTitleShape;
	}

	
	public void setSelectedShape(Shape shape) {
		shape.setSelected(true);
	}

	
	public Shape getSelectedShape() {
		for (Shape shape : listTitleShape) {
			if (shape.isSelected()) return shape;
		}
		return null;
	}

	
	public void clearSelectedShapes() {
		for (Shape shape : listTitleShape) {
			shape.setSelected(false);
		}
	}
	
	public boolean deleteShape() {
		Shape selShape = getSelectedShape();
		if (selShape == null) return false;
		listTitleShape.remove(selShape);
		return true;
	}
}
