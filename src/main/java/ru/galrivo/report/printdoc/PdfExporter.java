/*
 * Writes the report to a PDF file with one page for each report page, each sized to the paper.
 * Every page gets a Graphics2D from the PDF content layer, and PreparedPrintPages draws report
 * page i onto it as it would onto a printer. TrueTypeMapper turns the AWT fonts used while drawing
 * into embedded DejaVu fonts.
 */
package ru.galrivo.report.printdoc;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Экспорт отчёта в PDF: страница PDF размера бумаги на каждую страницу отчёта.
 * Шрифты AWT заменяются шрифтами TrueType (DejaVu) в кодировке Identity-H, чтобы русский текст
 * остался текстом.
 */
public class PdfExporter {

    /**
     * Fixed directory of the DejaVu TTF files; if a needed file is not there, font mapping throws
     * a RuntimeException while drawing.
     */
    public static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";
    private final PreparedPrintPages prepPrint;
    private final int orientation;
    private final Paper paper;
    private final int countPages;

    public PdfExporter(PreparedPrintPages prepPrint, int orientation, Paper paper, int countPages) {
        this.prepPrint = prepPrint;
        this.orientation = orientation;
        this.paper = paper;
        this.countPages = countPages;
    }

    public void startExport(File file) {
        Rectangle size = new Rectangle((float) paper.getWidth(), (float) paper.getHeight());
        // Any non-portrait orientation turns a taller-than-wide page sideways, e.g. 595 by 842
        // becomes 842 by 595; a page that is already wider stays as is.
        if (orientation != PageFormat.PORTRAIT && size.getWidth() < size.getHeight()) {
            size = size.rotate();
        }
        PageFormat pf = new PageFormat();
        pf.setPaper(paper);
        Document doc = new Document(size, 0, 0, 0, 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(doc, out);
            doc.open();
            PdfContentByte cb = writer.getDirectContent();
            for (int i = 0; i < countPages; i++) {
                // The document opens on its first page, so a new page is started only from the
                // second report page on.
                if (i > 0) {
                    doc.newPage();
                }
                // A fresh graphics per page is disposed before the next newPage, so its drawing
                // lands on the page it belongs to.
                Graphics2D g2 = cb.createGraphics(size.getWidth(), size.getHeight(), new TrueTypeMapper());
                prepPrint.print(g2, pf, i);
                g2.dispose();
            }
            doc.close();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Шрифты AWT - в DejaVu: моноширинные, с засечками и остальные; жирный - своим начертанием
     */
    static class TrueTypeMapper implements FontMapper {

        @Override
        public BaseFont awtToPdf(Font font) {
            String family = font.getFamily();
            // Mono is checked first, then Serif without Sans, so SansSerif maps to DejaVuSans and
            // bold Serif to DejaVuSerif-Bold.ttf; italic has no file of its own.
            String name = family.contains("Mono") ? "DejaVuSansMono"
                    : family.contains("Serif") && !family.contains("Sans") ? "DejaVuSerif" : "DejaVuSans";
            try {
                return BaseFont.createFont(FONT_DIR + name + (font.isBold() ? "-Bold" : "") + ".ttf",
                        BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public Font pdfToAwt(BaseFont font, int size) {
            return new Font(Font.SANS_SERIF, Font.PLAIN, size);
        }
    }
}
