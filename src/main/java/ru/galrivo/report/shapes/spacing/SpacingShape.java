/*
 * Holds a named text box and draws it into a Graphics2D as an optional border plus text that
 * SpacingDividerLine splits into lines, with one character per fixed-pitch cell of width space.
 * drawOwn picks the border colour and then takes the horizontal or the rotated text path. Both
 * paths use the same line step from getValueInterval and the same alignment switch on type.
 * Interval, space, font, text and rect are all used unguarded, so they must be set before drawing.
 */
package ru.galrivo.report.shapes.spacing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import ru.galrivo.report.SpacingDividerLine;

public class SpacingShape implements Serializable {
		
	private static final long serialVersionUID = -1929754757682432984L;
	
	private String name;
	private Rectangle2D rect;
	private Font font;
	// text alignment: 0 - left, 1 - center, 2 - right
	private int type;
	private String text;
	private String interval;
	private boolean line;
	private Double space;
	private Boolean rotate;
	private boolean dynamic = false;
	
	public SpacingShape(String name){
		this.name = name;
	}
	
	/**
	 * The rectangle is rebuilt as a new Rectangle2D.Double, so resizing the copy leaves the source
	 * alone, while font, text and the boxed values are shared references.
	 */
	public SpacingShape(SpacingShape rec){
		this(rec.getName());
		rect = new Rectangle2D.Double(rec.getRectangle().getX(), 
				rec.getRectangle().getY(), rec.getRectangle().getWidth(),
				rec.getRectangle().getHeight());
		font = rec.getFont();
		type = rec.getType();
		text = rec.getText();
		line = rec.getLine();
		interval = rec.getInterval();
		space = rec.getSpace();
		rotate = rec.getRotate();
		dynamic = rec.isDynamic();
	}
	
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public void setSpace(Double space){
		this.space = space;
	}
	
	public Double getSpace(){
		return space;
	}
	
	public void setRotate(Boolean rotate){
		this.rotate = rotate;
	}
	
	public Boolean getRotate(){
		return rotate;
	}
	
	public String getInterval() { 
		return interval;
	}
	
	public void setInterval(String interval){
		this.interval = interval;
	}
	
	public int getType(){
		return type;
	}
	
	public void setType(int newType){
		type = newType;
	}
	
	public String getName(){
		return name;
	}

	public void setName(String newName){
		name = newName;
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String newText){
		text = newText;
	}
	
	public Font getFont(){
		return font;
	}
	
	public void setFont(Font newFont){
		font = newFont;
	}
	
	public boolean getLine(){
		return line;
	}
	
	public void setLine(boolean newLine){
		line = newLine;
	}
	
	public Rectangle2D getRectangle(){
		return rect;
	}
	
	/**
	 * Copies coordinates into the existing rectangle, so every holder of that object sees the
	 * change; it needs rect already set, unlike setNewRectangle, which swaps the reference.
	 */
	public void setRectangle(Rectangle2D rect){
		this.rect.setRect(rect);
	}

	public void setNewRectangle(Rectangle2D rect) {
		this.rect = rect;
	}
	
	/**
	 * With line set the border is black in every mode; without it a gray border appears only
	 * outside preview. A null rotate counts as false.
	 */
	public void drawOwn(Graphics2D g2, boolean preview){
		if (line) { 
			g2.setColor(Color.BLACK);
			g2.draw(rect);			
		} else
			if (!preview){
				g2.setColor(Color.GRAY);
				g2.draw(rect);
			}		
		
		if (rotate != null && rotate){
			drawTextRotate(g2);
		} else {
			drawText(g2);
		}
	}

	/**
	 * Dynamic shapes draw red. Lines start one ascent below the top and step by font height times
	 * the interval fraction, so a 12 px font at "150%" moves 18 px per line.
	 */
	private void drawText(Graphics2D g2) {
		
		if (isDynamic())
			g2.setColor(Color.RED);
		else 
			g2.setColor(Color.BLACK);		
		
		SpacingDividerLine dl = new SpacingDividerLine(text);
		List<String> lines = dl.getDivideLine(g2, rect.getWidth(), 
				rect.getHeight(), font, getValueInterval(), getSpace());
		
		g2.setFont(font);
		double heightFont = g2.getFontMetrics(font).getHeight();
		
		double y = rect.getY() + g2.getFontMetrics(font).getAscent();
		double dy = heightFont * getValueInterval().doubleValue();
		
		for (int i = 0; i<lines.size();i++){
			String st = lines.get(i);
			// Line width is estimated as characters times pitch: 5 characters at space 10 give l =
			// 50, so centring in a 100-wide box starts at x + 25. A type other than 0, 1 or 2
			// keeps x at the left edge with no 3 px inset.
			int l = (int) (st.length() * getSpace());
			double x = rect.getX();
			switch(type){
				case 0:
					x = rect.getX() + 3;
					break;
				case 1:
					x = rect.getX() + (rect.getWidth() - l)/2;					
					break;
				case 2:
					x = rect.getX() + (rect.getWidth() - l - 3);
					break;
			}
			// each character is centered on its own fixed-pitch cell
			double charX = x;
			FontMetrics fm = g2.getFontMetrics(font);
			for (char c : st.toCharArray()){
				int dx = 3;
				int symbolWidth = fm.stringWidth(String.valueOf(c));
				g2.drawString(String.valueOf(c), (int)charX - symbolWidth/2 + dx, (int)y);				
				charX += getSpace();
			}
			y+=dy;				
		}
		
	}
	
	/**
	 * Rotates -90 degrees about the top-left corner so the text reads bottom to top, and always
	 * draws in black. Width and height swap roles when lines are divided, so the box height is the
	 * available line length. The old transform is restored at the end.
	 */
	private void drawTextRotate(Graphics2D g2){	
		AffineTransform old = g2.getTransform();
		AffineTransform t = new AffineTransform();					
			
		t = new AffineTransform();
		t.rotate(Math.toRadians(-90.0), rect.getX(), rect.getY());
		g2.transform(t);				
		g2.setColor(Color.BLACK);				
		SpacingDividerLine dl = new SpacingDividerLine(text);
		List<String> lines = dl.getDivideLine(g2, rect.getHeight(), 
				rect.getWidth(), font, getValueInterval(), getSpace());
		g2.setFont(font);
		double heightFont = g2.getFontMetrics(font).getHeight();				
		
		double y = rect.getY() + g2.getFontMetrics(font).getAscent();				
		double dy = heightFont * getValueInterval().doubleValue();					
		for (int i = 0; i<lines.size();i++){
			String st = lines.get(i);
			int l = (int) (st.length() * getSpace());
			double x = rect.getX();
			switch(type){
				case 0:
					x = rect.getX() + 3;
					break;
				case 1:
					x = rect.getX() + (rect.getHeight() - l)/2;					
					break;
				case 2:
					x = rect.getX() + (rect.getHeight() - l - 3);
					break;
			}	
			// In the rotated frame, subtracting the height moves the line start from the top edge
			// to the bottom edge, so offsets run upward inside the box and successive lines step
			// right.
			x -= rect.getHeight();
			
			double charX = x;
			FontMetrics fm = g2.getFontMetrics(font);
			for (char c : st.toCharArray()){
				int dx = 3;
				int symbolWidth = fm.stringWidth(String.valueOf(c));
				g2.drawString(String.valueOf(c), (int)charX - symbolWidth/2 + dx, (int)y);				
				charX += getSpace();
			}
			y+=dy;		
		}
		
		g2.setTransform(old);
	}
	
	
	/**
	 * Strips the first percent sign and scales the number to a fraction, so "120%" gives 1.2 and
	 * "80" gives 0.8. A null interval throws NullPointerException, and non-numeric text throws
	 * NumberFormatException.
	 */
	public Double getValueInterval(){
		String val = getInterval();
		val = val.replaceFirst("%", "");
		return Double.parseDouble(val)/100.0;
	}

	/**
	 * Compares the same fields that hashCode mixes; rectangle, interval and dynamic are ignored,
	 * so shapes that differ only in position or spacing percent are equal.
	 */
	@Override 
	public boolean equals(Object obj) { 
		boolean result = true;
		SpacingShape rec = (SpacingShape) obj;
		if (!(rec.getName().equals(getName())))
			result = false;
		if (rec.getLine() != getLine())
			result = false;
		if (!Objects.equals(rec.getSpace(), getSpace()))
			result = false;
		if (!(rec.getFont().equals(getFont())))
			result = false;
		if (!(rec.getText().equals(getText())))
			result = false;
		if (rec.getType() != getType())
			result = false;
		if (!Objects.equals(rec.getRotate(), getRotate()))
			result = false;		
		return result;
	}	

	@Override
	public int hashCode() {
		return Objects.hash(name, line, space, font, text, type, rotate);
	}
	
}
