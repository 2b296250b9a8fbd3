/*
 * Text helpers for the tag-delimited descriptor file and the update result codes.
 */
package ru.galrivo.updateProgs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utils {

    public static final int SUCCESS_UPDATE = 505;
    public static final int FAILURE_UPDATE = 511;

    /**
     * Inserts a slash after the first character, for example "<version>" becomes "</version>".
     */
    public static String getEndTag(String tag) {
        return tag.substring(0, 1) + "/" + tag.substring(1, tag.length());
    }

    /**
     * Returns the trimmed text between the first tag and the next end tag after it, or "" when
     * either is missing.
     */
    public static String getTagText(String text, String tag) {
        int index1 = text.indexOf(tag) + tag.length();
        int index2 = text.indexOf(getEndTag(tag), index1);
        if (text.contains(tag) && index2 != -1) {
            return text.substring(index1, index2).trim();
        }
        return "";
    }

    public static String getTextAfterTag(String text, String tag) {
        String endTag = getEndTag(tag);
        int index = text.indexOf(endTag);
        if (index != -1) {
            return text.substring(index + endTag.length(), text.length()).trim();
        }
        return text;
    }

    /**
     * readLine drops line breaks, so the lines are joined with no separator; any exception yields
     * null.
     */
    public static String getTextFromFile(File file) {
        StringBuilder st = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
           
            String line;
            while ((line = br.readLine()) != null) {
                st.append(line);
            }
        } catch (Exception e) {
            Logger.getLogger(Utils.class.getName()).log(Level.INFO,null,e);
            return null;
        } 
        return st.toString();
    }

}
