/*
 * Builds the paginated, filled-in report and draws one page of it at a time. The constructor hands
 * the filled fields to a ShapeAlterator, which supplies the shapes for each page, and reports each
 * record's overflow text to an observer. Callers then pick a page with setNumberPage and call
 * drawShapes with a graphics context already set to paper coordinates. Line breaking always uses
 * layoutG2, a copy of the graphics given at construction, so a page wraps the same way on screen,
 * on a printer and in PDF.
 */
package ru.galrivo.report.preview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

import ru.galrivo.report.ColorShapeManager;
import ru.galrivo.report.Constants;
import ru.galrivo.report.DividerLine;
import ru.galrivo.report.PageRecord;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDecor;
import ru.galrivo.report.utilities.Utils;
import ru.galrivo.util.InterformListener;

/**
 * Заполненный и разложенный по страницам макет в печатном виде: его рисуют предпросмотр,
 * печать и экспорт в PDF.
 */
public class ShapePreview {

    private final FillerFields fillerFields;
    private final ShapeAlterator alterator;
    private final PageRecord pageRecord;
    /** Графика раскладки (100 %): по ней строки переносятся и при отрисовке в любом масштабе */
    private final Graphics2D layoutG2;
    private int numberPage = 0;

    /**
     * Раскладывает макет по страницам и сообщает слушателю по каждому полю
     * String[]{имя поля, не поместившийся текст} (пустая строка, если всё поместилось)
     */
    public ShapePreview(FillerFields ff, Graphics2D g2, InterformListener observer) {
        fillerFields = ff;
        // A copy is kept so that later changes to, or disposal of, the caller's graphics do not
        // alter the font metrics the layout depends on.
        layoutG2 = (Graphics2D) g2.create();
        pageRecord = ff.getShapesController().getPageRecord();
        alterator = new ShapeAlterator(ff, g2, pageRecord.getPaper());
        // One message is sent for every record on each of the controller's pages; expanding
        // records and records without text always report an empty string.
        for (int i = 0; i < ff.getShapesController().getPageCount(); i++) {
            for (RecordShape rec : ff.getShapesController().getListRecordShape(i)) {
                String over = "";
                // расширяемое поле растёт и переносится на следующие страницы целиком
                if (!rec.getExpansion() && rec.getText() != null) {
                    DividerLine div = new DividerLine(rec.getText());
                    div.getDivideLine(g2, rec.getRectangle().getWidth(), rec.getRectangle().getHeight(), rec.getFont(),
                            rec.getValueInterval(), rec.getIndent(), rec.getLastCutting());
                    // getOverText is what did not fit the rectangle after splitting; trimming
                    // turns a whitespace-only remainder into the empty string.
                    over = div.getOverText().trim();
                }
                observer.action(new String[]{rec.getName(), over});
            }
        }
    }

    public int getCountPage() {
        return alterator.getPagesCount();
    }

    public PageRecord getPageRecord() {
        return pageRecord;
    }

    public void setNumberPage(int numberPage) {
        // Clamps into the valid range: with 3 pages, a request of 5 gives 2 and -1 gives 0; with
        // no pages the result is 0.
        this.numberPage = Math.max(0, Math.min(numberPage, getCountPage() - 1));
    }

    /**
     * Рисует текущую страницу в координатах бумаги
     */
    public void drawShapes(Graphics2D g2) {
        // Draw order sets the stacking: background image and page border first, then repeater
        // frames, records, spacing fields and lines, with titles last on top.
        fillerFields.drawImage(g2);
        pageRecord.drawOwn(g2);
        g2.setColor(Color.BLACK);
        for (RepeatShape rep : alterator.getListRepeatShape(numberPage)) {
            if (rep.isLine()) {
                g2.draw(rep.getRectangle());
            }
        }
        for (RecordShape rec : alterator.getListRecordShape(numberPage)) {
            drawRecord(g2, rec);
        }
        for (SpacingShape sp : alterator.getListSpacingShape(numberPage)) {
            // копия без признака динамического поля: в печати текст чёрный
            SpacingShape print = new SpacingShape(sp);
            print.setDynamic(false);
            print.drawOwn(g2, true);
        }
        // The stroke is saved because each visible line sets its own thickness; restoring it keeps
        // the title drawing at the original stroke.
        Stroke stroke = g2.getStroke();
        for (LineShape line : alterator.getListLineShape(numberPage)) {
            if (line.isPreviewVisible()) {
                g2.setColor(Color.BLACK);
                g2.setStroke(new BasicStroke(line.getThickness()));
                g2.draw(line.getLine());
            }
        }
        g2.setStroke(stroke);
        // заголовки - на каждой странице, с номером страницы и количеством страниц
        for (Shape shape : alterator.getShapeBook().getTitlePage().getListShapes()) {
            // Titles are copied into a throwaway RecordShape so that drawRecord wraps and aligns
            // them. The page placeholders are replaced only in the copy, e.g. page index 0 of 4
            // prints 1 and 4, while the template keeps its placeholders.
            TitleShape title = ((TitleShapeDecor) shape).getTitleShape();
            RecordShape rec = new RecordShape(title.getName());
            rec.setNewRectangle(title.getRectangle());
            rec.setFont(title.getFont());
            rec.setType(title.getType());
            rec.setInterval(title.getInterval());
            rec.setLine(title.getLine());
            rec.setUnderline(title.getUnderline());
            rec.setText(title.getText().replace(Constants.NUMBER_PAGE, Integer.toString(numberPage + 1))
                    .replace(Constants.COUNT_PAGES, Integer.toString(getCountPage())));
            drawRecord(g2, rec);
        }
    }

    private void drawRecord(Graphics2D g2, RecordShape rec) {
        Rectangle2D rect = rec.getRectangle();
        if (rec.getLine()) {
            g2.setColor(Color.BLACK);
            g2.draw(rect);
        }
        if (rec.getText() == null) {
            return;
        }
        // The split uses layoutG2 rather than g2, so line breaks do not depend on the zoom or
        // device of the target graphics.
        List<String> lines = new DividerLine(rec.getText()).getDivideLine(layoutG2, rect.getWidth(), rect.getHeight(),
                rec.getFont(), rec.getValueInterval(), rec.getIndent(), rec.getLastCutting());
        g2.setFont(rec.getFont());
        double y = Utils.getYByAligment(rec, lines, g2);
        // The line step is the font height times the interval factor, e.g. a 14-pixel font with
        // interval 1.5 advances 21 units per line.
        double dy = g2.getFontMetrics(rec.getFont()).getHeight() * rec.getValueInterval();
        Stroke stroke = g2.getStroke();
        for (int i = 0; i < lines.size(); i++) {
            String st = lines.get(i);
            g2.setColor(Color.BLACK);
            ColorShapeManager color = new ColorShapeManager(st);
            if (color.isColorShape()) {
                g2.setColor(color.getColor());
                st = color.getTextWithoutTags();
            }
            // Measured after tag removal, so alignment uses the width of the visible text.
            int l = g2.getFontMetrics().stringWidth(st);
            // выравнивание: 0 - по левому краю (с отступом первой строки), 1 - по центру, 2 - по правому краю
            double x = rect.getX() + 3 + (i == 0 ? rec.getIndent() : 0);
            if (rec.getType() == 1) {
                x = rect.getX() + (rect.getWidth() - l) / 2;
            } else if (rec.getType() == 2) {
                x = rect.getX() + rect.getWidth() - l - 3;
            }
            g2.drawString(st, (int) x, (int) y);
            // The underline sits one unit below the baseline and ends 2 units short of the text
            // width; it is drawn with a fixed thickness, then the stroke is restored.
            if (rec.getUnderline()) {
                g2.setStroke(new BasicStroke(Constants.UNDERLINE_THICKNESS));
                g2.drawLine((int) x, (int) y + 1, (int) x + l - 2, (int) y + 1);
                g2.setStroke(stroke);
            }
            y += dy;
        }
    }
}
