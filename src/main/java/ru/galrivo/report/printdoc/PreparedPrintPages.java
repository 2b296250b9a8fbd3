/*
 * Printable that prints every page of a ShapePreview, mapping the printer's page index straight to
 * the report page number.
 */
package ru.galrivo.report.printdoc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import ru.galrivo.report.preview.ShapePreview;

/**
 * Печать всех страниц предпросмотра: страница pageIndex отчёта
 */
public class PreparedPrintPages implements Printable {

    private final ShapePreview shapePreview;

    public PreparedPrintPages(ShapePreview shapePreview) {
        this.shapePreview = shapePreview;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Ends the job once pageIndex passes the last page; e.g. with 3 pages, indexes 0 to 2
        // print and index 3 stops.
        if (pageIndex >= shapePreview.getCountPage()) {
            return NO_SUCH_PAGE;
        }
        shapePreview.setNumberPage(pageIndex);
        shapePreview.drawShapes((Graphics2D) g);
        return PAGE_EXISTS;
    }
}
