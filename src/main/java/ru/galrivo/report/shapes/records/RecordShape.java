/*
 * Holds a report text box's rectangle, font, text and layout flags, and paints it onto a
 * Graphics2D. drawOwn first strokes the border, then drawText wraps the text with DividerLine and
 * draws each line aligned by type. Line spacing, the first-line indent and lastCutting feed both
 * the wrapping and the placement. Copies made by the copy constructor get their own rectangle, so
 * moving a copy leaves the source untouched.
 */
package ru.galrivo.report.shapes.records;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

import ru.galrivo.report.DividerLine;
import ru.galrivo.report.utilities.ColorManager;
import ru.galrivo.report.utilities.Utils;

public class RecordShape implements Serializable {
	
	private static final long serialVersionUID = -1929754754782432984L;
	private String          	name;                 
    private Rectangle2D    		rect;
    private Font           		font;
    private int					type;
    private String             	text;
    private String             	interval;
    private boolean				line; 
    private boolean				underline;
    private boolean				expansion;
    /**
     * Starts at -1; in this class it is only stored, returned and copied, and drawing never reads
     * it.
     */
    private int					background = -1;
    private boolean 			dynamic = false;
    private int 				indent = 0;
    private int 				lastCutting = 0;
    private int					verticalAlignment;
    
    public RecordShape(String name){
         this.name = name;
 
    } 
   
    /**
     * Needs rec to have a rectangle. The rectangle is rebuilt from its coordinates, while the font
     * and strings are shared references; Font and String are immutable, so sharing them is
     * harmless.
     */
    public RecordShape(RecordShape rec){
    	this(rec.getName());
    	this.rect = new Rectangle2D.Double(rec.getRectangle().getX(), rec.getRectangle().getY(), rec.getRectangle().getWidth(), rec.getRectangle().getHeight() );
    	this.font = rec.getFont();
        this.type = rec.getType();
        this.text =  rec.getText();
        this.line = rec.getLine(); 
        this.underline = rec.getUnderline();
        this.expansion = rec.getExpansion();
        this.interval = rec.getInterval();
        this.background = rec.getBackground();
        this.dynamic = rec.isDynamic(); 
        this.indent = rec.getIndent();
        this.lastCutting = rec.getLastCutting();
        this.verticalAlignment = rec.getVerticalAlignment();
    }
    
    public void setVerticalAlignment(int verticalAlignment) {
    	this.verticalAlignment = verticalAlignment;
    }
    
    public int getVerticalAlignment() {
    	return verticalAlignment;
    }
    
    public void setLastCutting(int lastCutting) {
    	this.lastCutting = lastCutting;
    }
    
    public int getLastCutting() {
    	return this.lastCutting;
    }
    
    public int getIndent() {
    	return this.indent;
    }

    public void setIndent(int indent) {
    	this.indent = indent;
    }

    public void setDynamic(boolean dynamic) {
    	this.dynamic = dynamic;
    }
    
    public boolean isDynamic() {
    	return dynamic;
    }
    
    public int getBackground() {
    	return background;
    }
    
    public void setBackground(int background) {
    	this.background = background;
    }
    
    public String getInterval() {
    	return interval;
    }
    
    public void setInterval(String interval) {
    	this.interval = interval;
    }
    
    public int getType() {
    	return type;
    }
    
    public void setType(int t) {
    	type = t;
    }
    
    public String getName() {
    	return name;
    }
    
    public void setName(String n) {
    	name = n;
    }
    
    public String getText(){
    	return text;
    }
    public void setText(String txt){
    	text = txt;
    }
    
    public Font getFont(){
    	return font;
    }
    public void setFont(Font f){
    	font = f;
    }
    
    public boolean getLine(){
    	return line;
    }
    
    public void setLine(boolean l){
    	line = l;
    }

    public boolean getUnderline(){
    	return underline;
    }
    
    public void setUnderline(boolean ul){
    	underline = ul;
    }
    
    public boolean getExpansion(){
    	return expansion;
    }
    
    public void setExpansion(boolean exp ){
    	expansion = exp;
    }
    
    public Rectangle2D getRectangle(){
    	return rect;
    }
    
    /**
     * Copies the coordinates into the existing rectangle, so anyone holding the object from
     * getRectangle sees the change; a rectangle must already be set. setNewRectangle swaps the
     * reference instead.
     */
    public void setRectangle(Rectangle2D rect){
    	this.rect.setRect(rect);
    }
    
    public void setNewRectangle(Rectangle2D rect){
    	this.rect = rect;
    }
    
    /**
     * A set line flag wins over dynamic: the border is black whatever dynamic says, and only
     * otherwise does dynamic pick between the two ColorManager border colours.
     */
    public void drawOwn(Graphics2D g2) {         
    	if (line) {
    		g2.setColor(Color.black);
    	} else {  
    		if(isDynamic())
        		g2.setColor(ColorManager.DYNAMIC_BORDER_COLOR);
        	else
        		g2.setColor(ColorManager.STATIC_BORDER_COLOR);             
    	}
        g2.draw(rect);               
        drawText(g2);   
    }

    
    private void drawText(Graphics2D g2){
    	if(isDynamic())
    		g2.setColor(ColorManager.DYNAMIC_TEXT_COLOR);
    	else
    		g2.setColor(ColorManager.STATIC_TEXT_COLOR);
    	
    	DividerLine dl = new DividerLine(this.text);
        // The wrapping uses the same spacing factor and indent as the drawing loop below, so the
        // number of lines matches the space they are drawn in.
        List<String> lines = dl.getDivideLine(g2, rect.getWidth(), rect.getHeight(), font, getValueInterval(), indent, lastCutting);
        g2.setFont(font);
        String st;
        int l;
        double x, y, dy;
        double heightFont = g2.getFontMetrics(font).getHeight();
        y = Utils.getYByAligment(this, lines, g2);
        // Distance between baselines, e.g. a font height of 16 with interval "150%" gives 24
        // pixels.
        dy = heightFont*getValueInterval();
        for(int i = 0; i < lines.size(); i++){
        	st = lines.get(i);
            l = g2.getFontMetrics().stringWidth(st);
            // Any type other than 0, 1 or 2 keeps this value: the left edge with no padding.
            x = rect.getX();
            // type: 0 - left, 1 - center, 2 - right
            switch(type){
            case 0: 
        		x = rect.getX() + 3;
        		if(i == 0) x += indent; 
        		break;        		
            case 1: 
            	// With x = 100, width 200 and a string 50 wide, the line starts at 175.
            	x = rect.getX() + (rect.getWidth()-l)/2; 
            	break;
            case 2:
            	// Same numbers give 100 + 200 - 50 - 3 = 247, leaving 3 pixels before the right
            	// edge.
            	x = rect.getX() + (rect.getWidth()-l - 3);  
            	break;
            }
        	// Coordinates are truncated to int, so fractional positions round toward zero.
        	g2.drawString(st, (int)x, (int)y);     
        	// The underline sits one pixel below the baseline and is two pixels shorter than the
        	// measured string width.
        	if(underline) g2.drawLine((int)x, (int)y + 1, (int)x + l - 2, (int)y+1);
        	y += dy;
        }
    }
    
    /**
     * Strips the first "%" and scales to a factor: "150%" gives 1.5, "100" gives 1.0.
     */
    public Double getValueInterval() {
    	String val = getInterval().replaceFirst("%", "");
    	return Double.parseDouble(val) / 100;
    }

    /**
     * Compares only name, expansion, line, underline, font, text and type. Rectangle, interval,
     * background, dynamic, indent, lastCutting and verticalAlignment do not affect the result.
     * Every check runs, and one mismatch makes it false.
     */
    @Override
    public boolean equals(Object obj) {
		boolean result = true;
		RecordShape rec = (RecordShape)obj;
		if(!rec.getName().equals(this.getName())){
			result = false;
		}
		if(rec.getExpansion() != this.getExpansion()){
			result = false;
		}
		if(rec.getLine() != this.getLine()){
			result = false;
		}
		if(rec.getUnderline() != this.getUnderline()){
			result = false;
		}
		if(!rec.getFont().equals(this.getFont())){
			result = false;
		}
		if(!rec.getText().equals(this.getText())){
			result = false;
		}
		if(rec.getType() != this.getType()){
			result = false;
		}
		return result;
	}
}
