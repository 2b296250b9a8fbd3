/*
 * Holds four shared colors for borders and text, read from the user options by refresh; until
 * refresh is called the fields stay null.
 */
package ru.galrivo.report.utilities;

import java.awt.Color;
import java.util.Properties;

public class ColorManager {

    public static Color DYNAMIC_BORDER_COLOR;
    public static Color STATIC_BORDER_COLOR;
    public static Color DYNAMIC_TEXT_COLOR;
    public static Color STATIC_TEXT_COLOR;

    /**
     * Each call builds a fresh ProgramOptions, so it rereads the user file rather than a cached
     * copy; a non-numeric value makes parseInt throw NumberFormatException.
     */
    public static void refresh() {
        Properties propUser = new ProgramOptions().getUserProperties();

        // Values are decimal ARGB integers; the default LIGHT_GRAY.getRGB() is negative because
        // its alpha byte is set, and Color(int) drops alpha anyway.
        STATIC_BORDER_COLOR = new Color(Integer.parseInt(propUser.getProperty("STATIC_BORDER_COLOR", Integer.toString(Color.LIGHT_GRAY.getRGB()))));
        STATIC_TEXT_COLOR = new Color(Integer.parseInt(propUser.getProperty("STATIC_TEXT_COLOR", Integer.toString(Color.BLACK.getRGB()))));

        DYNAMIC_BORDER_COLOR = new Color(Integer.parseInt(propUser.getProperty("DYNAMIC_BORDER_COLOR", Integer.toString(Color.LIGHT_GRAY.getRGB()))));
        DYNAMIC_TEXT_COLOR = new Color(Integer.parseInt(propUser.getProperty("DYNAMIC_TEXT_COLOR", Integer.toString(Color.BLACK.getRGB()))));
    }
}
