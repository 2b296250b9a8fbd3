/*
 * Serializable model of a straight report line: its name, its geometry as a Line2D, a
 * preview-visibility flag, a dynamic flag and a stroke thickness. drawOwn paints the line at that
 * thickness, in red when dynamic and black otherwise, then restores the previous stroke but leaves
 * the colour changed.
 */
package ru.galrivo.report.shapes.lines;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.io.Serializable;

public class LineShape implements Serializable {
	
	private static final long serialVersionUID = -7589334586483664043L;
	private String name;
	private Line2D line;
	private boolean visible = true;
	private boolean dynamic = false;	
	private Float thickness = 0.5f;
	
	public LineShape(String name, double x1, double y1, double x2, double y2) {
		super();
		this.name = name;
		this.line = new Line2D.Double(x1, y1, x2, y2);
	}
	
	
	/**
	 * Copies the endpoints into a new Line2D, so the copy can be moved without moving the source,
	 * and also copies the flags and thickness.
	 */
	public LineShape(LineShape l) {
		this(l.getName(), l.getLine().getX1(), l.getLine().getY1(), l.getLine().getX2(), l.getLine().getY2());
		visible = l.isPreviewVisible();
		dynamic = l.isDynamic();
		thickness = l.getThickness();
	}
	
    public String getName() {
        return name;
    }
    
    public void setName(String n) {
    	name=n;
    }
	
    public void setThickness(Float thickness) {
    	this.thickness = thickness;
    }
    
    public Float getThickness(){
    	return this.thickness;
    }
    
    public void setDynamic(boolean dynamic) {
    	this.dynamic = dynamic;
    }
    
    public boolean isDynamic() {
    	return dynamic;
    }    
	
	public boolean isPreviewVisible() {
		return this.visible;
	}

	
	public void setPreviewVisible(boolean visible) {
		this.visible = visible;
	}
	
	
	public Line2D getLine() {
		return line;
	}
	
	/**
	 * Signed length for axis-aligned lines: Y2 - Y1 when vertical and X2 - X1 when horizontal, so
	 * a line from (10, 80) to (10, 30) gives -50; any other line gives 0.
	 */
	public double getLength(){
		if (line.getX1() == line.getX2()){
			return line.getY2() - line.getY1();
		} 
		if (line.getY1() == line.getY2()){
			return line.getX2() - line.getX1();
		} 
		return 0;
	}

	public boolean isVertical(){
		if ((this.line.getX1() - this.line.getX2()) == 0){
				return true;
		} else {
			return false;
		}	
	}	
	
	public void setLine(Line2D line) {
		this.line = line;
	}
	

	public void drawOwn(Graphics2D g2) {
		Stroke stroke = g2.getStroke();
		BasicStroke thinStroke = new BasicStroke(thickness);
		g2.setStroke(thinStroke);
		if (this.isDynamic()) g2.setColor(Color.RED);
		else g2.setColor(Color.BLACK);
		g2.draw(line);
		g2.setStroke(stroke);
	}
}
