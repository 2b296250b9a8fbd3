/*
 * Adapts a SpacingShape to the editor's Shape contract by forwarding drawing, naming and hit tests
 * to it. Moves, resizes and displacements call setRect on the rectangle object the wrapped shape
 * holds, so the change is seen through SpacingShape itself. Each resize method moves one edge, and
 * the edge it moves is clamped to stay 1 px inside the Paper's imageable area.
 */
package ru.galrivo.report.shapes.spacing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.report.PaneBehaviorSpacingShape;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.util.InterformListener;

public class SpacingShapeDecor extends Shape {
	
	
	private SpacingShape spacingShape;

	public SpacingShapeDecor(SpacingShape rec){				
		spacingShape = rec;
	}
	
	public SpacingShape getSpacingShape(){
		return spacingShape;
	}
	
	@Override
	public void drawOwn(Graphics2D g2) {
		
		
		// Selection adds a magenta outline 1 px outside the rectangle. The shape is drawn with
		// preview false either way, so its gray frame shows when line is off.
		if (isSelected()) {
			g2.setColor(Color.MAGENTA);
			Rectangle2D selectedRect = spacingShape.getRectangle();
			Rectangle2D rec = new Rectangle2D.Double(selectedRect.getX() - 1, 
				selectedRect.getY() - 1, 
				selectedRect.getWidth() + 2,
				selectedRect.getHeight() + 2);
			
			g2.draw(rec);
			spacingShape.drawOwn(g2, false);			
		} else
			spacingShape.drawOwn(g2, false);
	
	}

	@Override
	public Point moveShape(Point lp, Point p, Paper paper) {
		// Writes the rectangle from the inherited getMovedRect back into the shared rectangle,
		// then returns a copy of the current point.
		spacingShape.getRectangle().setRect(getMovedRect(spacingShape.getRectangle(), lp, p, paper));
		return new Point(p);
	}

	@Override
	public String getName() {		
		return spacingShape.getName();
	}

	@Override
	public boolean isContainInShape(Point2D p) {
		
		if (spacingShape.getRectangle().contains(p)){
			return true;
		}
		
		return false;
	}

	@Override
	public void sizedDown(Point p, Paper paper) {
		double newHeight = 0;
		Rectangle2D rect = spacingShape.getRectangle();
		// Drags less than 3 px below the top keep the old height. Example: imageable Y 36 and
		// height 700 put the limit at 736, so from Y 700 a drag to 750 asks for 50 but is clamped
		// to 35.
		if (p.getY()-rect.getY() >= 3)
			newHeight = p.getY()-rect.getY();			
		else
			newHeight = rect.getHeight();
		
		if (rect.getY()+newHeight > paper.getImageableHeight()+paper.getImageableY()){
			newHeight = paper.getImageableHeight()+paper.getImageableY()-rect.getY()-1;
		}
		spacingShape.getRectangle().setRect(
				new Rectangle2D.Double(rect.getX(),rect.getY(), rect.getWidth(), newHeight));	
	}

	@Override
	public void sizedUp(Point p, Paper paper) {	
		double newHeight = 0;
		double newY = 0;
		Rectangle2D rect = spacingShape.getRectangle();
		// The bottom edge stays fixed, and the top follows the pointer only while that leaves more
		// than 10 px of height.
		if ((rect.getY() + rect.getHeight() - p.getY()) > 10){
			newHeight = rect.getY() + rect.getHeight() - p.getY();
			newY = p.getY();
		} else {
			newHeight = rect.getHeight();
			newY = rect.getY();
		}
		// The new top is kept 1 px below the imageable top.
		if (newY <= paper.getImageableY()){
			newY = paper.getImageableY() + 1;
			newHeight = rect.getY() + rect.getHeight() - newY;
		}	
		spacingShape.getRectangle().setRect(
				new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), newHeight));
	}

	@Override
	public void sizedLeft (Point p, Paper paper) {
		double newWidth = 0;
		double newX = 0;
		Rectangle2D rect = spacingShape.getRectangle();
		// The right edge stays fixed, and the left edge follows the pointer only while the width
		// stays above 10 px.
		if ((rect.getX() + rect.getWidth() - p.getX()) > 10){
			newWidth = rect.getX() + rect.getWidth() - p.getX();
			newX = p.getX();
		} else {
			newWidth = rect.getWidth();
			newX = rect.getX();
		}
		// Same clamp as sizedUp, applied at the imageable left edge.
		if (newX <= paper.getImageableX()) {
			newX = paper.getImageableX() + 1;
			newWidth = rect.getX() + rect.getWidth() - newX;
		}
		spacingShape.getRectangle().setRect(
				new Rectangle2D.Double(newX, rect.getY(), newWidth, rect.getHeight()));	 
	}

	@Override
	public void sizedRight(Point p, Paper paper) {
		double newWidth = 0;
		Rectangle2D rect = spacingShape.getRectangle();
		// The left edge stays fixed; drags that would give 10 px or less keep the old width.
		if (p.getX() - rect.getX() > 10){
			newWidth = p.getX() - rect.getX();
		}else {			
			newWidth = rect.getWidth();			
		}
		
		if (rect.getX()+newWidth > paper.getImageableWidth()+paper.getImageableX()){
			newWidth = paper.getImageableWidth()+paper.getImageableX() - rect.getX()-1;
		}
		
		spacingShape.getRectangle().setRect(
				new Rectangle2D.Double(rect.getX(), rect.getY(), newWidth, rect.getHeight()));	
	}

	@Override
	public PlaceIntersect getPlaceIntersect(Point p) {
		// Tests a 3x3 box around the point against the edges in the order bottom, top, left,
		// right, so near a corner the horizontal edge wins. An inside point clear of every edge
		// gives CENTER, and an outside point gives NOTHING.
		Rectangle2D rect = spacingShape.getRectangle();
		if (rect.contains(p)){
			Rectangle2D cursor = new Rectangle2D.Double(p.getX() -1, p.getY() -1, 3, 3);
			Line2D lDown = new Line2D.Double(rect.getX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY());
			Line2D lUp = new Line2D.Double(rect.getX(), rect.getY(), rect.getMaxX(), rect.getY());
			Line2D lLeft = new Line2D.Double(rect.getX(), rect.getY(), rect.getX(), rect.getMaxY());
			Line2D lRight = new Line2D.Double(rect.getMaxX(), rect.getY(), rect.getMaxX(), rect.getMaxY());
			if (cursor.intersectsLine(lDown)){
				return PlaceIntersect.DOWN;	
			} 
			if (cursor.intersectsLine(lUp)){
				return PlaceIntersect.UP;
			} 
			if (cursor.intersectsLine(lLeft)){
				return PlaceIntersect.LEFT;
			} 
			if (cursor.intersectsLine(lRight)){
				return PlaceIntersect.RIGHT;
			} 
			
			return PlaceIntersect.CENTER;
		} else
			return PlaceIntersect.NOTHING;
	}

	@Override
	public Rectangle2D getRectangleContain() {		
		return spacingShape.getRectangle();
	}

	@Override
	public BehaviorPanel getBehaviorPanel(InterformListener observer) {
		return PaneBehaviorSpacingShape.getBehaviorPanel(observer);
	}

	@Override
	public Shape createNewShape(Shape shape) {
		// Copies the argument, not this object, and expects a SpacingShapeDecor; the copy
		// constructor gives the new shape its own rectangle.
		SpacingShape rec = ((SpacingShapeDecor)shape).getSpacingShape();
		SpacingShape newRec = new SpacingShape(rec);
		return new SpacingShapeDecor(newRec);
	}

	@Override
	public void setName(String name) {
		spacingShape.setName(name);
		
	}

	@Override
	public void displasment(double dx, double dy) {
		// Shifts the position with no clamp to the paper.
		Rectangle2D rect = spacingShape.getRectangle();
		Rectangle2D dRect = new Rectangle2D.Double(rect.getX()+dx, rect.getY()+dy, rect.getWidth(), rect.getHeight());
		rect.setRect(dRect);
	}


}
