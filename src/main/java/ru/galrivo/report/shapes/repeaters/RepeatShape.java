/*
 * Holds a named repeat band's rectangle, type and line flag, and draws that rectangle as a blue
 * outline.
 */
package ru.galrivo.report.shapes.repeaters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class RepeatShape implements Serializable {
	/** Версия сериализации **/
	private static final long serialVersionUID = -328091231400110570L;
	private Rectangle2D rect;
	private String name;
	private int type;
	private boolean line;

	public RepeatShape(String name) {
		this.name = name;
	}
	
	/**
	 * Rebuilds the rectangle, so moving the copy never moves the source; the source must already
	 * have a rectangle.
	 */
	public RepeatShape(RepeatShape rep) {
		this(rep.getName());
		this.rect =  new Rectangle2D.Double(rep.getRectangle().getX(), rep.getRectangle().getY(), rep.getRectangle().getWidth(), rep.getRectangle().getHeight()); 
		this.type = rep.getType();
		this.line = rep.isLine();
	}

	/**
	 * @return Возвращает rect.
	 */
	public Rectangle2D getRectangle() {
		return rect;
	}

	/**
	 * @param rect
	 *            Устанавливаемый rect.
	 */
	public void setRectangle(Rectangle2D rect) {
		// Copies the values into the current rectangle, so one must already be set, through the
		// copy constructor or setNewRectangle.
		this.rect.setRect(rect);
	}

	/**
	 * @return Возвращает type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            Устанавливаемый type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return Возвращает line.
	 */
	public boolean isLine() {
		return line;
	}

	/**
	 * @param line
	 *            Устанавливаемый line.
	 */
	public void setLine(boolean line) {
		this.line = line;
	}

	/**
	 * @return Возвращает name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Unlike setRectangle, this keeps the caller's object, so later changes to that object move
	 * this band.
	 */
	public void setNewRectangle (Rectangle2D rect){
		this.rect = rect;
	}
	
	public void drawOwn(Graphics2D g2) {
		g2.setColor(Color.BLUE);
		g2.draw(rect);
	}
	
}
