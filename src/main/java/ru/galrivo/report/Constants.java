/*
 * Holds the string tags embedded in report text and the underline values shared by the report
 * classes.
 */
package ru.galrivo.report;

public class Constants {
	public static final String NUMBER_PAGE = "#page#";
	public static final String COUNT_PAGES = "#count#";
	
	public static final String DISPLACEMENT_FIRST_LINE = "#first_line_dis#";

	public static final String COLOR_RECORD_SHAPE= "#color_record_shape#";

	public static final String PATTERN_UNDERLINE = "__";
	
	public static final Float UNDERLINE_THICKNESS = 0.5F;
	
	public static final int UNDERLINE_SHORT = 2;
}
