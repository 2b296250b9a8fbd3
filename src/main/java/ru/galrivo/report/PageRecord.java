/*
 * Holds a page's paper geometry and a flag for drawing the imageable-area border. It also offers
 * static helpers that build a Paper from margins and check a layout against it. Paper is stored by
 * custom writeObject and readObject methods as six numbers in a fixed order. checkBorderPaper
 * returns an empty string when the layout fits; otherwise it returns a message for the first
 * problem found.
 */
package ru.galrivo.report;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.ShapePage;

public class PageRecord implements Serializable {
    /**
     * Smallest imageable width or height, in the Paper's own units, that checkBorderPaper accepts.
     */
    final static private int MIN_IMAGEABLE_SIZE = 100;
    private static final long serialVersionUID = 243592676392478295L;
    // Paper is not serializable; it is written manually in writeObject
    private transient Paper paper; 
    private boolean showBorder;

    public PageRecord (Paper p) {
       paper = p;
       showBorder=false;
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper (Paper p) {
       paper = p;
    }

    public boolean getBorder () {
        return showBorder;    
    }   
    
    public void setBorder (boolean b) {
        showBorder = b;
    }   

    /**
     * Margins are subtracted from the page size: width 600 and height 800 with all margins 50 give
     * the imageable area (50, 50, 500, 700). Margins larger than the page give a negative width or
     * height, which checkBorderPaper reports.
     */
    public static Paper createPaper (double left, double up, double right, double down,
                                     double width, double height) {
        Paper p = new Paper();
        p.setSize (width, height);
        p.setImageableArea (left, up, width - left - right, height - up - down);
        return p;
    }
    
    public static String checkBorderPaper (Paper paper,ShapeBook shapeBook) {
        Rectangle2D imageable = new Rectangle2D.Double( paper.getImageableX(),paper.getImageableY(),
                   paper.getImageableWidth(),paper.getImageableHeight());
        // Size is checked before any shape, so a too-small area is reported even when shapes are
        // present.
        if (paper.getImageableWidth()< MIN_IMAGEABLE_SIZE || paper.getImageableHeight()<MIN_IMAGEABLE_SIZE)
            return "Маленькая, либо отрицательная область печати.";
        
        // Each shape on every body page must lie completely within the imageable rectangle; the
        // first shape that does not ends the check.
        for (ShapePage p:shapeBook.getShapePages())
            for (Shape s:p.getListShapes()) {
                if (!imageable.contains(s.getRectangleContain())) 
                    return "Один из элементов выходит за границы области печати.";
            }
        for (Shape s:shapeBook.getTitlePage().getListShapes()) { // headers and footers must lie entirely outside the imageable area
                if (imageable.contains(s.getRectangleContain()) || imageable.intersects(s.getRectangleContain())) 
                    return "Один из колонтитулов попадает в область печати.";
            }
        
        return "";
    }
    
    public void drawOwn(Graphics2D g2) { // draws the border of the imageable area
    if (showBorder) {    
        // Leaves the Graphics2D color set to blue for whatever is drawn afterwards.
        g2.setColor(Color.BLUE); 
        Rectangle2D r = new Rectangle2D.Double( paper.getImageableX(),paper.getImageableY(),
                  paper.getImageableWidth(),paper.getImageableHeight());      
        g2.draw(r);              
     }     
     }
    
    /**
     * Reads the values in the order writeObject wrote them: imageable x, y, width and height, then
     * the paper width and height.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // default deserialization
        in.defaultReadObject();
        
        paper = new Paper ();
        paper.setImageableArea (in.readDouble(), in.readDouble(), 
                                in.readDouble(), in.readDouble());
        paper.setSize (in.readDouble(), in.readDouble());
    }

    /**
     * The six doubles follow the default fields, and readObject must read them in this same order;
     * changing only one side makes existing files unreadable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // default serialization
        out.defaultWriteObject();
        
        out.writeDouble(paper.getImageableX());
        out.writeDouble(paper.getImageableY());
        out.writeDouble(paper.getImageableWidth());
        out.writeDouble(paper.getImageableHeight());
        out.writeDouble(paper.getWidth());
        out.writeDouble(paper.getHeight());
    }

}
