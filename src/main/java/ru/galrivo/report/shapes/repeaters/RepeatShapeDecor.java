/*
 * Adapts a repeat band to the editor's shape interface for drawing, hit-testing, moving and
 * resizing. Each operation reads or rewrites the wrapped band's own rectangle in place, so changes
 * show at once in the band and in anything sharing it. Resizing ignores drags that would make the
 * band too small and keeps the dragged edge within the paper's printable area. getPlaceIntersect
 * names the edge under a point, matching the four sized directions.
 */
package ru.galrivo.report.shapes.repeaters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.report.PaneBehaviorRepeatShapeRecord;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.util.InterformListener;

public class RepeatShapeDecor extends Shape{
	private RepeatShape repeatShape;

	public RepeatShapeDecor(RepeatShape rec) {
		repeatShape = rec;
	}

	public RepeatShape getRepeatShape() {
		return repeatShape;
	}

	@Override
	public void drawOwn(Graphics2D g2) {
		// A selected band gets a magenta frame one unit larger on every side, with the usual blue
		// outline drawn inside it.
		if (isSelected()){
			g2.setColor(Color.MAGENTA);        	
			Rectangle2D selectedRepeatRect = repeatShape.getRectangle();
			Rectangle2D rec = new Rectangle2D.Double (selectedRepeatRect.getX() - 1, selectedRepeatRect.getY() - 1, selectedRepeatRect.getWidth() + 2, selectedRepeatRect.getHeight() + 2);
			g2.draw(rec);

			repeatShape.drawOwn(g2);
		}else{
			repeatShape.drawOwn(g2);
		}    
		
	}

	@Override
	public Point moveShape(Point lp, Point p, Paper paper) {
		repeatShape.getRectangle().setRect(getMovedRect(repeatShape.getRectangle(), lp,p,paper));
		return new  Point(p);
	}

	@Override
	public String getName() {
		return repeatShape.getName();
	}

	@Override
	public boolean isContainInShape(Point2D p) {
		if (repeatShape.getRectangle().contains(p)){
			return true;
		}
		return false;
	}

	@Override
	public void sizedDown(Point p, Paper paper) {
		double newHeight = 0;
		Rectangle2D rect = repeatShape.getRectangle();
		if (p.getY() - rect.getY()>= 3){
			newHeight = p.getY() - rect.getY();
		}else{
			newHeight = rect.getHeight();
		}

		if (rect.getY() + newHeight  > paper.getImageableHeight() +paper.getImageableY()){
			newHeight = paper.getImageableHeight() + paper.getImageableY()  - rect.getY() -1;
		}

		repeatShape.getRectangle().setRect( new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), newHeight));
	}
	
	@Override
	public void sizedUp(Point p, Paper paper) {
		double newHeight = 0;
		double newY = 0;

		Rectangle2D rect = repeatShape.getRectangle();
		if (rect.getY() + rect.getHeight() - p.getY() > 10){
			newHeight = rect.getY() + rect.getHeight() - p.getY();
			newY = p.getY();
		}else{
			newHeight = rect.getHeight();
			newY = rect.getY();
		}

		// The new top is kept one unit below the printable top.
		if (newY  <=  paper.getImageableY()){
			newY = paper.getImageableY() + 1;
			newHeight = rect.getY() + rect.getHeight() - newY;
		}

		repeatShape.getRectangle().setRect( new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), newHeight));
		
	}
	
	@Override
	public void sizedLeft(Point p, Paper paper) {
		double newWidth = 0;
		double newX = 0;

		Rectangle2D rect = repeatShape.getRectangle();
		if (rect.getX() + rect.getWidth() - p.getX() > 10){
			newWidth = rect.getX() + rect.getWidth() - p.getX();
			newX = p.getX();
		}else{
			newWidth = rect.getWidth();
			newX = rect.getX();
		}

		// The new left edge is kept one unit inside the printable left edge.
		if (newX  <=  paper.getImageableX()){
			newX = paper.getImageableX() + 1;
			newWidth = rect.getX() + rect.getWidth() - newX;
		}

		repeatShape.getRectangle().setRect( new Rectangle2D.Double(newX, rect.getY(), newWidth, rect.getHeight()));
	}
	
	@Override
	public void sizedRight(Point p, Paper paper) {
		double newWidth = 0;

		Rectangle2D rect = repeatShape.getRectangle();
		if (p.getX() - rect.getX() > 10){
			newWidth = p.getX() - rect.getX();
		}else{
			newWidth = rect.getWidth();
		}

		if (rect.getX() + newWidth  >  paper.getImageableWidth() + paper.getImageableX()){
			newWidth = paper.getImageableWidth() + paper.getImageableX() - rect.getX() - 1;
		}
		repeatShape.getRectangle().setRect( new Rectangle2D.Double(rect.getX(), rect.getY(), newWidth, rect.getHeight()));
	}
	
	@Override
	public PlaceIntersect getPlaceIntersect(Point p) {
		Rectangle2D rect = repeatShape.getRectangle();
		if (rect.contains(p)){
			Rectangle2D cursor = new Rectangle2D.Double(p.getX()-1, p.getY()-1, 3,  3);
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
		}
		return PlaceIntersect.NOTHING;
	}

	@Override
	public Rectangle2D getRectangleContain() {
		// Returns the live rectangle, not a copy, so changing it changes the band.
		return repeatShape.getRectangle();
	}

	@Override
	public BehaviorPanel getBehaviorPanel(InterformListener observer) {
		return PaneBehaviorRepeatShapeRecord.getBehaviorPanel(observer);
	}

	@Override
	public Shape createNewShape(Shape shape) {
		// Throws ClassCastException unless the argument wraps a repeat band; the new shape gets
		// its own rectangle through RepeatShape's copy constructor.
		RepeatShape rec = ((RepeatShapeDecor)shape).getRepeatShape();
		RepeatShape newRec = new RepeatShape(rec);
		return new RepeatShapeDecor(newRec);
	}

	@Override
	public void setName(String name) {
		repeatShape.setName(name);
	}

	@Override
	public void displasment(double dx, double dy) {
		Rectangle2D rect = repeatShape.getRectangle(); 
		Rectangle2D dRect = new Rectangle2D.Double(rect.getX() + dx, rect.getY() + dy, rect.getWidth(), rect.getHeight());
		rect.setRect(dRect);
	}
	
	

}
