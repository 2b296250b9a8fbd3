/*
 * Splits a string into the pieces between every occurrence of a multi-character delimiter, keeping
 * empty pieces.
 */
package ru.galrivo.report;

import java.util.ArrayList;
import java.util.List;

public class STokenizer {

    private String text;

    public STokenizer(String text) {
        this.text = text;
    }

    /**
     * Scans with indexOf from just past each match; "a,b," split on "," gives "a", "b" and "", so
     * the list always has at least one element.
     */
    public List<String> getAllTokens(String delim) {
        int start, index;
        List<String> list = new ArrayList<>();
        for(start = 0; (index = text.indexOf(delim, start)) != -1;){
            list.add(text.substring(start, index));
            start = index + delim.length();
        }
        list.add(text.substring(start, text.length()));
        return list;
    }

    public static void main(String args[]) {
        String text = "привет \n\rделим текст\n\r на абзацы\n\rвот так\n\r";
        STokenizer tok = new STokenizer(text);
        List<String> list = tok.getAllTokens("\n\r");
        for(String line: list) {
            System.out.println("!"+line + "!");
        }
        System.out.println(tok.getAllTokens("!"));
    }
}
