/*
 * Computes the baseline y for the first text line of a record, so that the block of lines sits at
 * the top, middle or bottom of its rectangle.
 */
package ru.galrivo.report.utilities;

import java.awt.Graphics2D;
import java.util.List;

import ru.galrivo.report.shapes.records.RecordShape;

public class Utils {

    static public double getYByAligment(RecordShape rec, List lines, Graphics2D g2) {
        // Example: 3 lines, font height 10 and interval 1.5 give 45; in a 100-high rectangle dist
        // is 55, so centered text gets 27.5 added. Text taller than the rectangle makes dist
        // negative and moves the baseline up.
        double heightText = (double) lines.size() * g2.getFontMetrics(rec.getFont()).getHeight() * rec.getValueInterval();
        double heightRec = rec.getRectangle().getHeight();
        double dist = heightRec - heightText;

        double y = rec.getRectangle().getY() + g2.getFontMetrics(rec.getFont()).getAscent();

        // vertical alignment: 0 - top, 1 - center, 2 - bottom
        if (rec.getVerticalAlignment() == 0) {
            return y;
        } else if (rec.getVerticalAlignment() == 1) {
            return y + (dist / 2);
        } else if (rec.getVerticalAlignment() == 2) {
            return y + dist;
        }
        // Any alignment code other than 0, 1 or 2 falls back to top alignment.
        return y;
    }
}
