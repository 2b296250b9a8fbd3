package ru.galrivo.report;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Класс, преобразующий обычный многострочный текст в многострочный текст с разбивкой,
 * по указанной ширине области. При разбивке расстояние между  символами равно 
 * фиксированному значению. 
 */

public class SpacingDividerLine {
    
    //параметры, которые передаются в объект

    private String text; //исходный текст
    private List<String> linesOver = new ArrayList<String>();
    private List<String> linesAll = new ArrayList<String>();
    
    private double newHeight = 0; //высота текста
    private double oldHeight = 0; // предыдущая высота 
    private String targetText; //многострочный текст, уместившийся в выделенной области
    /**
     * Runs of whitespace are rewritten to this character so the tokenizer does not split them, and
     * they are turned back into spaces before lines are returned. Text that already contains this
     * character also comes back with spaces.
     */
    private String separator = "ì"; //символ-разделитель слов
    

    private int linesCount;


    public SpacingDividerLine(String aText) {
        this.text = aText;
    }
    
    /**
    Замена повторяющихся пробельных символов символом-разделителем
    */
    private  String getStringChangeSpace(String st) {
         // A single whitespace character is left alone. A run of 2 becomes separator plus space,
         // and a longer run of n becomes space, n-2 separators and space. For example, "a   b"
         // yields the tokens "a", separator and "b", which read back as "a   b ".
         Pattern p = Pattern.compile("[\\s]{1,}");
         Matcher m = p.matcher(st);
         
         StringBuilder b = new StringBuilder();
         String g, replace;
         int start = 0;
    
         while (m.find()) {
              g = m.group();
              replace = "";
              if (m.start() == 0) {
                 replace = getStrDup(g.length(), separator);
                 b.append(replace);
                 // continue skips the length test below, so a leading run is replaced even when it
                 // is a single character.
                 start = m.end();
                 continue;
              }
              if (g.length() == 2) {
                 replace = separator + " "; 

              } else {
                int count = g.length() - 2;
                replace = " " + getStrDup(count, separator) + " ";
              }
              
              if (g.length() > 1) {
               b.append(st.substring(start, m.start()));
               b.append(replace);
               start = m.end();
              }
         }
         if (start < st.length()) b.append(st.substring(start, st.length()));
         return b.toString();
    }
    
    private String getStrDup(int count, String symbol) {
        StringBuilder space = new StringBuilder();
        for (int i=0; i<count; i++) {
            space.append(symbol);
        }
        return space.toString();
    }
    
    private String getReturnSpace(String st) {
        return st.replace(separator, " ");
    }
    
    /**
    создает список строк, рассчитывает дополнительную высоту области для 
    размещения текста при разбивке строк
    */
    public List<String> getDivideLine(Graphics2D g2, double width, double height, Font font, 
                                      Double interval, Double symbolInterval) {
        
        int indent = 3; // фиксированный размер отступа, для вывода текста в области
        
        // список строк в ячейке
        List<String> lines = new ArrayList<String>();
       
        // список абзацев
        List<String> paragraphs = new ArrayList<String>();
        
        // разбиение исходного текста на абзацы
        StringTokenizer tokParag = new StringTokenizer(text);
        // The first hasMoreTokens uses the default whitespace delimiters, so text made only of
        // whitespace yields no paragraphs. nextToken then switches the delimiters to CR and LF, so
        // blank lines give no paragraph.
        while (tokParag.hasMoreTokens()) {
            paragraphs.add(tokParag.nextToken("\n\r"));
        }
        
        
        for (int i=0; i<paragraphs.size(); i++) {
            paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
        }
        
        FontMetrics fm = g2.getFontMetrics(font);
       
        //разбиение абзаца на строки, которые меньше, чем ширина области
        for (String paragraph: paragraphs) {
            StringTokenizer tok = new StringTokenizer(paragraph);

            String st = "";
            
            while (tok.hasMoreTokens()) {
                
                // Each word keeps a trailing space, which the width test counts. Width is
                // estimated from character count times symbolInterval minus 17, not from the font.
                // For example, symbolInterval 8 and "word " give 5*8-17=23, plus 2*indent = 29,
                // which fits only if width exceeds 29.
                String nextToken = tok.nextToken() + " ";

                 // проверка на попадание слова в отведенную ширину ячейке;
                 // слово шире области не теряется, а занимает отдельную строку
                if ((getWidth(st + nextToken, symbolInterval)+2*indent)
                        < (width) || st.isEmpty()) {
                    
                    st = st + nextToken;
                    
                } else {
                    lines.add(st);
                    st = nextToken;
                }
            }
            lines.add(st + "\n");
            
        }
        
        List<String> result = new ArrayList<String>();
        
        double fontHeight = fm.getHeight();
        double frameHeight = fontHeight;
        
        oldHeight = height;
        
        double dy = fontHeight * interval;

        // getAllLines and getOverLines return these same lists, so each call clears what an
        // earlier caller received.
        linesAll.clear();
        linesOver.clear();
        
        for (int i=0; i<lines.size(); i++) {
                // With a non-negative interval, frameHeight only grows, so once one line
                // overflows, all later lines do too. For example, font height 12, interval 1.5 and
                // height 40 check 12 and 30, which pass, then 48, which fails.
                if (frameHeight < (height)) {
                    result.add(getReturnSpace(lines.get(i)));
                } else {
                    linesOver.add(getReturnSpace(lines.get(i)));
                }
                linesAll.add(getReturnSpace(lines.get(i)));
                frameHeight += dy;

        }
        
        // For example, four lines at font height 12 and interval 1.5 give 12 + 3*18 + 1 = 67.
        newHeight = getNewHeight(g2, font, interval, linesAll.size());
         
        targetText = assemblText(result);     
        // The source text is replaced by the overflow, so getOverText returns it and a following
        // getDivideLine call continues from there.
        text = assemblText(linesOver);
        linesCount = result.size();
        return result;
    }
   
    private double getNewHeight(Graphics2D g2, Font font, double interval, int linesCount) {
        FontMetrics fm = g2.getFontMetrics(font);
        double height = fm.getHeight() * interval;
        return fm.getHeight() + (linesCount-1) * height + 1;
    }
    
    public int getLinesCount() {
        return linesCount;
    }
    
    private Double getWidth(String text, Double interval) {
        return ((text.length()*(interval)) - 17);
    }
    
    /**
    Возврат строки, укладывающейся в область
    */
    public String getTargetText() {
        return targetText;
    }
    
    /**
    Возврат строки, не уложившейся в выделенную область
    */
    public String getOverText() {
        return text;
    }
    
    /**
    Сборка строки, из списка строк
    */
    private String assemblText(List<String> lines) {
        StringBuilder st = new StringBuilder();
        for (String line: lines) {           
            st.append(line);
        }
        return st.toString();
    }
    
    /**
    Определение вновь заданной высоты ячейки.
    */
    public double getNewHeight() {
        return newHeight;
    }
    
    /**
    Определение изначальной высоты ячейки.
    */
    public double getOldHeight() {
        return oldHeight;
    }
    
    /**
    Определяет разницу между первоначальной высотой ячейки и высотой, 
    необходимой для размещения всего текста в разрядку.
    При отсутствии разницы (если весь текст помещается в область) 
    возвращает 0
    */
    public Double getHeightDifference() {
            if (newHeight > oldHeight) {
                return (newHeight-oldHeight);
            } else {
                return 0.0;
            }
    }
    
    public List<String> getAllLines() {
        return linesAll;
    }
    
    public List<String> getOverLines() {
        return linesOver;
    }
}
