/*
 * Adapts a LineShape to the editor's Shape contract, turning selection drawing, hit testing,
 * dragging, resizing and copying into edits of the wrapped Line2D. Resizing moves one end while
 * comparing the cursor with the other end, and dragging and resizing keep the line inside the
 * paper's imageable area, with a one-point margin at some edges. Most edits overwrite the
 * coordinates of the existing Line2D, so every holder of the LineShape sees the change.
 */
package ru.galrivo.report.shapes.lines;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import ru.galrivo.report.BehaviorPanel;
import ru.galrivo.report.PaneBehaviorLineRecord;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.records.RecordShapeDecor;
import ru.galrivo.util.InterformListener;

public class LineShapeDecor extends Shape {

	private LineShape lineShape;
	
	public LineShapeDecor(LineShape lShape) {
		this.lineShape = lShape;
	}
	
	
	public LineShape getLineShape() {
		return this.lineShape;
	}
	
	
	@Override
	public void drawOwn(Graphics2D g2) {
	    if (!isSelected()) {
	    	lineShape.drawOwn(g2);
	    } else {
	    	// When selected, a magenta box padded by one point around the endpoints is drawn
	    	// first, then the line over it.
	    	g2.setColor(Color.MAGENTA);
	    	Line2D selectedLine = lineShape.getLine();
			Rectangle2D r = new Rectangle2D.Double(selectedLine.getX1()-1
										   ,selectedLine.getY1()-1
										   ,selectedLine.getX2()-selectedLine.getX1()+2
                                           ,selectedLine.getY2()-selectedLine.getY1()+2);
			g2.draw(r);
	    	lineShape.drawOwn(g2);
	    }
	}
	
	
	// Moves the line with the cursor while it stays inside the imageable area, otherwise pushes it back inside.
	@Override
	public Point moveShape(Point lp, Point p, Paper paper) {
		double x = paper.getImageableX();
		double y = paper.getImageableY();
		Line2D line = lineShape.getLine();
		double dx = line.getX2() - line.getX1();
		double dy = line.getY2() - line.getY1();
		double lpx = p.getX();
		double lpy = p.getY();
		
		// Example: a line (100, 50)-(200, 50) inside the imageable area at x 72 and y 36, last
		// point (150, 50) and cursor (160, 55) keeps the grab offset, giving x 110 and y 55, so
		// the line becomes (110, 55)-(210, 55).
		if (line.getX1() > paper.getImageableX()
			&& line.getX2() < paper.getImageableWidth() + paper.getImageableX()) {
			x = p.getX() - (lp.getX() - line.getX1());
			lpx = p.getX();
		} else if (line.getX1() <= paper.getImageableX()){
			x = paper.getImageableX() + 1;
		} else if (line.getX2() >= paper.getImageableWidth() + paper.getImageableX()) {
			x = paper.getImageableWidth() + paper.getImageableX() - 1 - (line.getX2() - line.getX1());
		}
		
		if (line.getY1() > paper.getImageableY()  
			&& line.getY2() < paper.getImageableHeight() + paper.getImageableY()) {
			y = p.getY() - (lp.getY() - line.getY1());
			lpy = p.getY();
		} else if (line.getY1() <= paper.getImageableY()){
			y = paper.getImageableY() + 1;
		} else if (line.getY2() >= paper.getImageableHeight()){
			y = paper.getImageableHeight() + paper.getImageableY() - 1 - (line.getY2() - line.getY1());
		}
		lineShape.getLine().setLine(new Line2D.Double(x, y, x + dx, y + dy));
		// lpx and lpy start at the cursor and are only ever reset to it, so the returned point is
		// always p truncated to int.
		return new Point((int)lpx,(int)lpy);
	}

	
	@Override
	public String getName() {
		return lineShape.getName();
	}

	
	@Override
	public boolean isContainInShape(Point2D p) {
		// A 2 by 2 box around the point lets a click hit a line that has no width.
		Rectangle2D rect = new Rectangle2D.Double(p.getX() - 1, p.getY() - 1, 2, 2);
		if (lineShape.getLine().intersects(rect)) return true;
		return false;
	}

	
	@Override
	public void sizedDown(Point p, Paper paper) {
		// Only vertical lines resize downward; the bottom follows the cursor once it is more than
		// 10 points below the top and stops at the imageable bottom edge.
		if (lineShape.isVertical()) {
			double newY = 0;
			Line2D line = lineShape.getLine();
			if (p.getY() - line.getY1() > 10) newY = p.getY();
			else newY = line.getY2();
			if (p.getY() >= paper.getImageableHeight() + paper.getImageableY()) newY = paper.getImageableHeight() + paper.getImageableY();
			lineShape.getLine().setLine(new Line2D.Double(line.getX1(), line.getY1(), line.getX2(), newY));
		}
	}
 	
 	
 	@Override
 	public void sizedUp(Point p, Paper paper) {
 		double newY = 0;
		Line2D line = lineShape.getLine();
		// The top follows the cursor only while the cursor stays more than 3 points above the
		// bottom, and it is held one point inside the imageable top edge.
		if (line.getY2() - p.getY() > 3) newY = p.getY();
		else newY = line.getY1();
		if (p.getY() <= paper.getImageableY()) newY = paper.getImageableY() + 1;
		lineShape.getLine().setLine(new Line2D.Double(line.getX1(), newY, line.getX2(), line.getY2()));
 	}
 	

 	@Override
 	public void sizedLeft(Point p, Paper paper) {
		double newX = 0;
		Line2D line = lineShape.getLine();
		// Keeps at least 10 points of length, and holds the left end one point inside the
		// imageable left edge.
		if (line.getX2() - p.getX() > 10) newX = p.getX();
		else newX = line.getX1();
		if (p.getX() <= paper.getImageableX()) newX = paper.getImageableX() + 1;
		lineShape.getLine().setLine(new Line2D.Double(newX, line.getY1(), line.getX2(), line.getY2()));
 	}
 	
 	 
 	@Override
 	public void sizedRight(Point p, Paper paper) {
		double newX = 0;
		Line2D line = lineShape.getLine();
		// The right end follows the cursor once it is more than 10 points right of the left end,
		// and stops at the imageable right edge.
		if (p.getX() - line.getX1() > 10) newX = p.getX();
		else newX = line.getX2();
		if (p.getX() >= paper.getImageableWidth() + paper.getImageableX()) newX = paper.getImageableWidth() + paper.getImageableX();
		lineShape.getLine().setLine(new Line2D.Double(line.getX1(), line.getY1(), newX, line.getY2()));
 	}


 	@Override
	public PlaceIntersect getPlaceIntersect(Point p) {
 		Rectangle2D cursor = new Rectangle2D.Double(p.getX() - 1, p.getY() - 1, 2, 2);
	  	Line2D line = lineShape.getLine();
	  	// End handles are 3 by 3 boxes starting one point before each endpoint and are tested
	  	// before the body, so a click near an end resizes the line rather than moving it; the
	  	// start and end map to UP and DOWN for vertical lines and to LEFT and RIGHT otherwise.
	  	if (lineShape.isVertical()){
	  		Rectangle2D rv = new Rectangle2D.Double(line.getX1() - 1, line.getY1() - 1, 3, 3);
	  		if (rv.contains(p)) return PlaceIntersect.UP;
	  		rv = new Rectangle2D.Double(line.getX2() - 1, line.getY2() - 1, 3, 3);
	  		if (rv.contains(p)) return PlaceIntersect.DOWN;
	  	} else {
	  		Rectangle2D rv = new Rectangle2D.Double(line.getX1() - 1, line.getY1() - 1, 3, 3);
	  		if (rv.contains(p)) return PlaceIntersect.LEFT;
	  		rv = new Rectangle2D.Double(line.getX2() - 1, line.getY2() - 1, 3, 3);
	  		if (rv.contains(p)) return PlaceIntersect.RIGHT;
	  	}
	  	if (line.intersects(cursor)) return PlaceIntersect.CENTER;
	  	return PlaceIntersect.NOTHING;
	}
	

	@Override
	public Rectangle2D getRectangleContain() {
		Line2D line = lineShape.getLine();
		// Adding one keeps the box of a horizontal or vertical line from having zero height or
		// width.
		return new Rectangle2D.Double(line.getX1(), line.getY1(), line.getX2() - line.getX1() + 1, line.getY2() - line.getY1() + 1);
	}

	
	@Override
	public BehaviorPanel getBehaviorPanel(InterformListener observer) {
		return PaneBehaviorLineRecord.getBehaviorPanel(observer);
	}
	
	public static void main(String[] arhs) {
		Shape shape1 = new LineShapeDecor(new LineShape("noname1",10,10,20,20));
		System.out.println(shape1.getClass());
		System.out.println(RecordShapeDecor.class.isInstance(shape1));
	}

	@Override
	public void setName(String name) {
		lineShape.setName(name);
	}

	

	@Override
	public Shape createNewShape(Shape shape) {
		// Builds the copy from the argument, not from this object, and requires the argument to be
		// a LineShapeDecor.
		LineShape rec = ((LineShapeDecor)shape).getLineShape();
		LineShape newRec = new LineShape(rec);
		return new LineShapeDecor(newRec);
	}

	@Override
	public void displasment(double dx, double dy) {
		Line2D line = lineShape.getLine();
		Line2D dLine = new Line2D.Double(line.getX1() + dx, line.getY1() + dy,
				line.getX2() + dx, line.getY2() + dy);
		line.setLine(dLine);
	}
}
