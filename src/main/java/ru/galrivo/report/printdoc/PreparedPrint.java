/*
 * Printable that prints a single chosen page of a ShapePreview; the page is picked with
 * setNumberPage before the job starts.
 */
package ru.galrivo.report.printdoc;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import ru.galrivo.report.preview.ShapePreview;

/**
 * Печать одной (текущей) страницы предпросмотра
 */
public class PreparedPrint implements Printable {

    private final ShapePreview shapePreview;
    private int numberPage = 0;

    public PreparedPrint(ShapePreview shapePreview) {
        this.shapePreview = shapePreview;
    }

    public void setNumberPage(int numberPage) {
        this.numberPage = numberPage;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // задание печати - одна страница: после неё NO_SUCH_PAGE, иначе печать не закончится
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        // The preview clamps the number, so an out-of-range choice prints the first or last page
        // instead of failing.
        shapePreview.setNumberPage(numberPage);
        shapePreview.drawShapes((Graphics2D) g);
        return PAGE_EXISTS;
    }
}
