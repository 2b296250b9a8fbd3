/*
 * Builds new report shapes at a given point, each named by a NameGenerator over the supplied list
 * of names and sized and styled from settings read by key through OptionsKeeper. Record, spacing
 * and title shapes share one pattern: a rectangle at (x, y) with the configured width and height,
 * then a Font put together from a font name, a numeric style that getFontStyle turns into a Font
 * constant, and a size stored as text. Line shapes get only a start point and an end point derived
 * from the configured length. Every call reads the options again, so a shape created after a
 * setting changes picks up the new value.
 */
package ru.galrivo.report.shapes;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.List;

import ru.galrivo.report.NameGenerator;
import ru.galrivo.report.options.OptionsKeeper;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.title.TitleShape;

public class ShapeFactory {
	
	/**
	 * Produces a repeat shape whose frame flag and type code come from the repeat settings; unlike
	 * the other boxes it gets no font or text.
	 */
	public static RepeatShape createNewRepeatShape(double x, double y, List<String> names) {
		NameGenerator gen = new NameGenerator(names);
		RepeatShape rec = new RepeatShape(gen.getNextNames());
		rec.setNewRectangle(new Rectangle2D.Double(x,
                                                   y,
                                                   OptionsKeeper.getDouble("repeatWidth"), 
                                                   OptionsKeeper.getDouble("repeatHeight")));
        rec.setLine(OptionsKeeper.getBoolean("repeatFrame"));
        rec.setType(OptionsKeeper.getInt("repeatType"));
        return rec;
	}

	
	/**
	 * Field shapes start with empty text; the font size option is parsed with Integer.parseInt, so
	 * a non-integer setting throws NumberFormatException before the shape is returned.
	 */
	public static RecordShape createNewRecordShape(double x, double y, List<String> names) {
		NameGenerator gen = new NameGenerator(names);
		RecordShape rec = new RecordShape(gen.getNextNames());
		rec.setNewRectangle(new Rectangle2D.Double(x,
                                                   y,
                                                   OptionsKeeper.getDouble("fieldWidth"), 
                                                   OptionsKeeper.getDouble("fieldHeight")));
                    rec.setExpansion(OptionsKeeper.getBoolean("fieldExpansion"));
                    Font font = new Font(OptionsKeeper.getString("fieldFontName"), 
                                         getFontStyle(OptionsKeeper.getInt("fieldFontStyle")), 
                                                      Integer.parseInt(OptionsKeeper.getString("fieldFontSize")));
                    rec.setFont(font);
                    rec.setType(OptionsKeeper.getInt("fieldAlign"));
                    rec.setUnderline(OptionsKeeper.getBoolean("fieldUnderline"));
                    rec.setLine(OptionsKeeper.getBoolean("fieldFrame"));
                    rec.setText("");
                    rec.setInterval(OptionsKeeper.getString("fieldFontInterval"));
        return rec;
	}

	
	/**
	 * Spacing shapes add a rotate flag and a spacing amount from fieldSpacing on top of the
	 * field-like font, alignment, frame and interval settings.
	 */
	public static SpacingShape createNewSpacingShape(double x, double y, List<String> names) {
		NameGenerator gen = new NameGenerator(names);
		SpacingShape rec = new SpacingShape(gen.getNextNames());
		rec.setNewRectangle(new Rectangle2D.Double(x,
                                                   y,
                                                   OptionsKeeper.getDouble("fieldSpacingWidth"), 
                                                   OptionsKeeper.getDouble("fieldSpacingHeight")));
        Font font = new Font(OptionsKeeper.getString("fieldSpacingFontName"), 
                                                     getFontStyle(OptionsKeeper.getInt("fieldSpacingFontStyle")), 
                                                                  Integer.parseInt(OptionsKeeper.getString("fieldSpacingFontSize")));
        rec.setFont(font);
        rec.setType(OptionsKeeper.getInt("fieldSpacingAlign"));
        rec.setLine(OptionsKeeper.getBoolean("fieldSpacingFrame"));
        rec.setRotate(OptionsKeeper.getBoolean("fieldSpacingRotate"));
        rec.setText("");
        rec.setInterval(OptionsKeeper.getString("fieldSpacingFontInterval"));
        rec.setSpace(OptionsKeeper.getDouble("fieldSpacing"));
        return rec;
	}
	
	
	/**
	 * The end point is the start moved by lineLength downward for VERTICAL_LINE or rightward for
	 * HORIZONTAL_LINE; for example, start (40, 60) with length 100 gives (40, 160) or (140, 60).
	 * Any other type leaves the end at (0, 0).
	 */
	public static LineShape createNewLineShape(double x, double y, ShapeType type, List<String> names) {
		NameGenerator gen = new NameGenerator(names);
        double x2 = 0, y2 = 0;
        if (type == ShapeType.VERTICAL_LINE) {
    		x2 = x;
    		y2 = y + OptionsKeeper.getDouble("lineLength");
    	} else if (type == ShapeType.HORIZONTAL_LINE) {
    		x2 = x + OptionsKeeper.getDouble("lineLength");
    		y2 = y;
    	}
		return new LineShape(gen.getNextNames(), x, y, x2, y2);
	}
	
		
	/**
	 * Title shapes follow the field pattern with the title settings, but have no expansion flag.
	 */
	public static TitleShape createNewTitleShape(double x, double y, List<String> names) {
		NameGenerator gen = new NameGenerator(names);
		TitleShape rec = new TitleShape(gen.getNextNames());
		rec.setNewRectangle(new Rectangle2D.Double(x,
                                                   y,
                                                   OptionsKeeper.getDouble("titleWidth"),
                                                   OptionsKeeper.getDouble("titleHeight")));
        Font font = new Font(OptionsKeeper.getString("titleFontName"), 
                                                     getFontStyle(OptionsKeeper.getInt("titleFontStyle")), 
                                                                  Integer.parseInt(OptionsKeeper.getString("titleFontSize")));
        rec.setFont(font);
        rec.setType(OptionsKeeper.getInt("titleAlign"));
        rec.setUnderline(OptionsKeeper.getBoolean("titleUnderline"));
        rec.setLine(OptionsKeeper.getBoolean("titleFrame"));
        rec.setText("");
        rec.setInterval(OptionsKeeper.getString("titleFontInterval"));
        return rec;
	}
	

	/**
	 * Maps the stored style codes 0, 1, 2 and 3 to plain, bold, italic and bold plus italic; any
	 * other code returns null, which throws NullPointerException when a caller unboxes it into the
	 * Font style argument.
	 */
	private static Integer getFontStyle(int style) {
		switch (style) {
            case 0: return Font.PLAIN;
            case 1: return Font.BOLD;
            case 2: return Font.ITALIC;
            case 3: return Font.BOLD + Font.ITALIC;
            default: return null;
		}
	}
}
