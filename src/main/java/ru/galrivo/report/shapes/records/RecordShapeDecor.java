/*
 * Adapts a RecordShape to the editor's Shape contract by delegating drawing, naming and bounds to
 * it. Moving, edge resizing and displacement all write into the wrapped record's own rectangle in
 * place, so the record always holds the current geometry. Each resize keeps a minimum size and
 * keeps the moved edge one pixel inside the paper's imageable area. getPlaceIntersect tells
 * callers which edge, if any, the pointer is on, which decides whether to resize or move.
 */
package ru.galrivo.report.shapes.records;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.report.PaneBehaviorShapeRecord;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.util.InterformListener;

public class RecordShapeDecor extends Shape {
	private RecordShape recordShape;
	
	public RecordShapeDecor(RecordShape rec) {
		this.recordShape = rec;
	}
	
	public RecordShape getRecordShape(){
		return recordShape;
	}

	@Override
	public void drawOwn(Graphics2D g2){
		if (isSelected()){
			g2.setColor(Color.MAGENTA);
			Rectangle2D selectedRect = recordShape.getRectangle();
			Rectangle2D rec = new Rectangle2D.Double( selectedRect.getX()-1, selectedRect.getY()-1,
					 selectedRect.getWidth() + 2, selectedRect.getHeight() + 2);
			g2.draw(rec);
			recordShape.drawOwn(g2);
		}     
		else
			recordShape.drawOwn(g2);
	}
	
	@Override
	public Point moveShape(Point lp, Point p, Paper paper) {
		// The new rectangle comes from the inherited getMovedRect; the result is a copy of p, not
		// p itself.
		recordShape.getRectangle().setRect(getMovedRect(recordShape.getRectangle(), lp, p, paper));
		return new Point(p);
	}

	@Override
	public String getName() {		
		return recordShape.getName();
	}

	@Override
	public boolean isContainInShape(Point2D p) {
		if(recordShape.getRectangle().contains(p))
			return true;
		return false;
	}

	@Override
	public void sizedDown(Point p, Paper paper) {
		double newHeight = 0;
		Rectangle2D rect = recordShape.getRectangle();
		// The height changes only when the pointer is at least 3 pixels below the top; otherwise
		// the old height stays.
		if(p.getY() - rect.getY() >= 3)
			newHeight = p.getY() - rect.getY();
		else
			newHeight = rect.getHeight();
		// Bottom clamp: with imageable y 36 and height 720 the limit is 756; a top of 700 and
		// pointer y 800 give 100, cut to 756 - 700 - 1 = 55.
		if(rect.getY()+newHeight > paper.getImageableHeight() + paper.getImageableY()) 
			newHeight = (paper.getImageableHeight() + paper.getImageableY())  - rect.getY() - 1;	
		recordShape.getRectangle().setRect(new Rectangle2D.Double(
				rect.getX(),
				rect.getY(),
				rect.getWidth(),
				newHeight) );
	}

	@Override
	public void sizedUp(Point p, Paper paper) {
		double newHeight = 0;
		double newY = 0;
		Rectangle2D rect = recordShape.getRectangle();
		// The top edge moves only if at least 10 pixels of height would remain. The new top is
		// kept one pixel below the imageable top edge.
		if(rect.getY()+rect.getHeight() - p.getY() > 10){
			// The bottom edge stays fixed: top 100 and height 50 with pointer y 120 give y 120 and
			// height 30.
			newHeight = rect.getY()+rect.getHeight()-p.getY();
			newY = p.getY();
		}
		else{
			newHeight = rect.getHeight();
			newY = rect.getY();
		}
		if(newY <= paper.getImageableY()){
			newY = paper.getImageableY() + 1;
			newHeight = rect.getY() + rect.getHeight() - newY;
		}
		
		recordShape.getRectangle().setRect(new Rectangle2D.Double(
				rect.getX(),
				newY,
				rect.getWidth(),
				newHeight) );
	}

	@Override
	public void sizedLeft(Point p, Paper paper) {
		double newWidth = 0.0;
		double newX = 0.0;
		Rectangle2D rect = recordShape.getRectangle();
		if(rect.getX()+rect.getWidth() - p.getX() > 10.0){
			// The right edge stays fixed, so the width is whatever lies between the pointer and
			// that edge.
			newWidth = rect.getX()+rect.getWidth()-p.getX();
			newX = p.getX();
		}
		else{
			newWidth = rect.getWidth();
			newX = rect.getX();
		}
		// As with sizedUp, the new left edge is kept one pixel inside the imageable margin. The
		// minimum width is 10.
		if(newX <= paper.getImageableX()){
			newX = paper.getImageableX() + 1;
			newWidth = rect.getX() + rect.getWidth() - newX;
		}		
		recordShape.getRectangle().setRect(new Rectangle2D.Double(
				newX,
				rect.getY(),
				newWidth,
				rect.getHeight()) );
	}

	@Override
	public void sizedRight(Point p, Paper paper) {
		double newWidth = 0.0;
		Rectangle2D rect = recordShape.getRectangle();
		// Width must exceed 10 to change; the right edge is then clamped to one pixel inside the
		// imageable right edge.
		if(p.getX() - rect.getX() > 10.0)
			newWidth = p.getX()-rect.getX();
		else
			newWidth = rect.getWidth();
		if(rect.getX()+newWidth > paper.getImageableWidth() + paper.getImageableX()){
			newWidth = paper.getImageableWidth() + paper.getImageableX() - rect.getX() - 1;
		}
		recordShape.getRectangle().setRect(new Rectangle2D.Double(
				rect.getX(),
				rect.getY(),
				newWidth,
				rect.getHeight()) );
	}

	@Override
	public PlaceIntersect getPlaceIntersect(Point p) {
		Rectangle2D rect = recordShape.getRectangle();
		if(rect.contains(p)){
			Rectangle2D cursor = new Rectangle2D.Double(p.getX()-1, p.getY()-1, 3, 3);
			Line2D lDown = new Line2D.Double(rect.getX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY());
			Line2D lUp = new Line2D.Double(rect.getX(), rect.getY(), rect.getMaxX(), rect.getY() );
			Line2D lLeft = new Line2D.Double(rect.getX(), rect.getY(), rect.getX(), rect.getMaxY() );
			Line2D lRight = new Line2D.Double(rect.getMaxX(), rect.getY(), rect.getMaxX(), rect.getMaxY() );
			
			if(cursor.intersectsLine(lDown)) return PlaceIntersect.DOWN;
			if(cursor.intersectsLine(lUp)) return PlaceIntersect.UP;
			if(cursor.intersectsLine(lLeft)) return PlaceIntersect.LEFT;
			if(cursor.intersectsLine(lRight)) return PlaceIntersect.RIGHT;
			return PlaceIntersect.CENTER;			
		}
		return PlaceIntersect.NOTHING;
	}

	@Override
	public Rectangle2D getRectangleContain() {
		// Returns the live rectangle, so changing it changes the record directly.
		return recordShape.getRectangle();
	}

	@Override
	public BehaviorPanel getBehaviorPanel(InterformListener observer) {
		return PaneBehaviorShapeRecord.getBehaviorPanel(observer);
	}

	@Override
	public Shape createNewShape(Shape shape) {
		RecordShape rec = ((RecordShapeDecor)shape).getRecordShape();
    	RecordShape newRec = new RecordShape(rec);
    	return new RecordShapeDecor(newRec);
	}

	@Override
	public void setName(String name) {
		recordShape.setName(name);
	}

	@Override
	public void displasment(double dx, double dy) {
		// Shifts the record in place by dx and dy and keeps its size.
		Rectangle2D rect = recordShape.getRectangle();
		Rectangle2D dRect = new Rectangle2D.Double(rect.getX()+dx, rect.getY()+dy, rect.getWidth(), rect.getHeight());
		rect.setRect(dRect);
	}

}
