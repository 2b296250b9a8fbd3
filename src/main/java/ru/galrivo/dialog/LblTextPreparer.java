package ru.galrivo.dialog;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Разбивает текст на строки по ширине label (шрифтом label)
 * и готовит HTML-текст для него.
 */
public class LblTextPreparer {

    private final JLabel lbl;
    private final int width;//ширина, в которую укладывается текст
    private final String text;
    private final List<String> lines = new ArrayList<String>();

    public LblTextPreparer(JLabel lbl, int width, String text) {
        this.lbl = lbl;
        this.width = width;
        // Null text is treated as empty. prepare() then still produces one empty line.
        this.text = text == null ? "" : text;
    }

    /**
     * Делит текст на строки: слова переносятся целиком,
     * слово длиннее строки режется по символам.
     */
    public void prepare() {
        lines.clear();
        FontMetrics fm = lbl.getFontMetrics(lbl.getFont());
        // A limit of -1 keeps trailing empty paragraphs, so "a\n" gives two lines.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            // Trimming first stops leading whitespace from producing an empty first word.
            for (String word : paragraph.trim().split("\\s+")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (fm.stringWidth(next) <= width) {
                    line = next;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line);
                }
                //слово не помещается в строку - режем по символам
                while (fm.stringWidth(word) > width && word.length() > 1) {
                    int end = word.length() - 1;
                    while (end > 1 && fm.stringWidth(word.substring(0, end)) > width) {
                        end--;
                    }
                    lines.add(word.substring(0, end));
                    word = word.substring(end);
                }
                // The remainder of a cut word, or a word that did not fit, starts the next line.
                line = word;
            }
            lines.add(line);
        }
    }

    public int getLineCount() {
        return lines.size();
    }

    public String getPreparedText() {
        StringBuilder b = new StringBuilder("<html>");
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                b.append("<br>");
            }
            // & is escaped first so the &lt; and &gt; produced afterwards are not escaped a second
            // time.
            b.append(lines.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return b.append("</html>").toString();
    }

    /**
     * @return высота, которую занимают строки текста
     */
    public int getHeightContainer() {
        // Valid only after prepare(). For example, 3 lines at a font height of 16 give 48.
        return lines.size() * lbl.getFontMetrics(lbl.getFont()).getHeight();
    }
}
