/*
 * Breaks a text into word-wrapped lines that fit a pixel width, then divides them into the lines
 * that fit a given height and the overflow. Newlines and runs of extra spaces are first encoded
 * with a separator character so that StringTokenizer splitting keeps them, and getReturnSpace
 * turns the separator back into spaces. Each getDivideLine call stores the fitted text, the
 * overflow and the heights in fields and replaces the held text with the overflow, so repeated
 * calls page through the text.
 */
package ru.galrivo.report;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DividerLine {
    /**
     * Text still to be laid out; each getDivideLine call overwrites it with the lines that did not
     * fit.
     */
    private String text;
	private List<String> linesOver = new ArrayList<String>();
	private List<String> linesAll = new ArrayList<String>();
	private double newHeight = 0;
	private double oldHeight = 0;
	private String targetText;
	/**
	 * Marks newlines and extra spaces; any such character already present in the input also comes
	 * out as a space.
	 */
	private static final String INDENT_SEPARATOR = "ì";
	/**
	 * Width reserved in every fit test, in addition to the first-line indent.
	 */
	private static final int TOTAL_INDENT = 6;
	private int linesCount;
	
	public DividerLine(String aText) {
		super();
		this.text = aText;
	}	

	/**
	 * Encodes whitespace runs so their width survives tokenizing: a leading run becomes all
	 * separators, a single space stays, two spaces become separator plus space, and a run of n
	 * three or more becomes space, n-2 separators, space. For "a   b" (three spaces) the result is
	 * "a ì b", so the separator forms its own token.
	 */
	private String getStringChangeSpace(String st) {
		Pattern p = Pattern.compile("[\\s]{1,}");
		Matcher m = p.matcher(st);
		StringBuilder b = new StringBuilder();

		int start = 0;
		
		while( m.find() ) {
			
             String g = m.group();
             
             String replace = "";
             
             if (m.start() == 0) {
            	 replace = getStrDup(g.length(), INDENT_SEPARATOR);
            	 b.append(replace);
            	 start = m.end();
                 continue;
			}
             
             if (g.length() == 2 ) {
            	 replace = INDENT_SEPARATOR+" ";
			} else {
				int count = g.length() - 2;
				replace = " "+getStrDup(count, INDENT_SEPARATOR)+" ";
			}
             
             if (g.length() > 1) {
            	 b.append(st.substring(start, m.start())).append(replace);
            	 start = m.end();
			}
         }
		
		if (start < st.length()) {
			b.append(st.substring(start, st.length()));
		}
		
		return b.toString();
		}
	
	private String getStrDup(int count, String symbol) {
		StringBuilder space = new StringBuilder();
		
		for(int i = 0; i < count; i ++) {
			space.append(symbol);
		}
		
		return space.toString();
	}
	
	private String getReturnSpace(String st) {
		return st.replace(INDENT_SEPARATOR, " ");
	}
	
	/**
	 * Greedy word wrap per paragraph. firstLineIndent applies only to the first line, which ends
	 * at the first wrap or paragraph end. Each paragraph's last line gets "\n", except the very
	 * last line overall.
	 */
	private List<String> getLines(FontMetrics fm, List<String> paragraphs, double width, int firstLineIndent) {
		int disFirstLine = firstLineIndent;
		List<String> lines = new ArrayList<String>();
		 
		for (String paragraph : paragraphs) {
			StringTokenizer tok = new StringTokenizer(paragraph);
			List<String> tokens = new ArrayList<String>();
			
			while (tok.hasMoreTokens()) {
				tokens.add(tok.nextToken()+" ");
			}
			
			String  st = "";
			 for(int i = 0; i < tokens.size(); i ++) {
				 String nextToken = tokens.get(i);
				 
				 // A token too wide even on its own is cut to the characters that fit the width
				 // left after the indents. The remainder is inserted as the next token only when
				 // the cut part is longer than two characters.
				 if(fm.stringWidth(nextToken) + disFirstLine + TOTAL_INDENT > width) {
					 String slSt = getSlicedString(fm, width-TOTAL_INDENT - disFirstLine, nextToken);
					 
					 tokens.set(i, slSt);
					 
					 String subToken = nextToken.substring(slSt.length(), nextToken.length());
					 
					 if (slSt.length() > 2) {
						 tokens.add(i+1, subToken);
					 }
					 
					 nextToken = slSt;
					 }
				 
				  // The test is strictly less-than, so a line whose width plus indents equals the
				  // available width starts a new line. Starting a new line also drops the
				  // first-line indent.
				  if (fm.stringWidth(st+nextToken)+disFirstLine+TOTAL_INDENT < width) {
					  st = st + nextToken;
				  } else {
					  lines.add(st);
					  st = nextToken;
					  disFirstLine = 0;
				  }
			 }
			 
			 lines.add(st+"\n");
			 disFirstLine = 0;
		}
		
		     // Removes the newline from the final line only, so the assembled text does not end
		     // with a paragraph break.
		     int lastElement = lines.size()-1;
		     
		    if(lines.size() > 0 && lines.get(lastElement).endsWith("\n")) {
		    	 String element = lines.get(lastElement);
		    	if (element.length() > 0 &&  element.endsWith("\n")) {
		    	 element = element.substring(0, element.length()-1);
		    	 lines.set(lastElement, element);
		    	}
		    }
		return lines;
	}

	/**
	 * Reads an optional first-line displacement tag through FirstLineManager, strips it from the
	 * text and uses its value as the first-line indent. The returned tag string is put back in
	 * front of targetText, so the fitted part keeps the tag.
	 */
	public List<String> getDivideLine(Graphics2D g2, double width, double height, Font font, Double interval) {
		
		int disFirstLine = 0; 
		
		FirstLineManager firstLineManager = new FirstLineManager(text);
		String stDisplacement = "";
		
		if (firstLineManager.isDisplacementFirstString()) {
			 stDisplacement =  firstLineManager.getDisplacementTag();
			 disFirstLine = firstLineManager.getDisplacementFirstString();
			 text = firstLineManager.getTextWithoutTags();
		}
		
		// Paragraphs are split on the separator before getStringChangeSpace runs, because the
		// separators it adds for spaces must not be taken as paragraph breaks.
		String intentText = text.replaceAll("\n", INDENT_SEPARATOR);
	    intentText = intentText.replaceAll("\r", ""); 
	 
	    STokenizer tokParag = new STokenizer(intentText);
	    List<String> paragraphs = tokParag.getAllTokens(INDENT_SEPARATOR);
	 
	    for (int i = 0; i < paragraphs.size(); i ++ ) { 
	        paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
	    }
	 
	    FontMetrics fm = g2.getFontMetrics(font); 
	    
	    List<String> lines = getLines(fm, paragraphs, width, disFirstLine);
	    
	    double fontHeight = fm.getHeight(); 
	    double frameHeight = fontHeight; 
	 
	    oldHeight = height; 
	    double dy = fontHeight * interval; 
	 
	    List<String> result = new ArrayList<String>(); 
	    linesAll.clear(); 
	    linesOver.clear(); 
	 
	    // Line k is tested at fontHeight + k*dy. With fontHeight 10, interval 1.5 and height 30
	    // the tests are 10, 25 and 40, so two lines fit. Because frameHeight only grows, every
	    // line after the first overflowing one also overflows.
	    for (String line : lines) { 
	        if (frameHeight < height) { 
	            result.add(getReturnSpace(line)); 
	        } else { 
	            linesOver.add(getReturnSpace(line)); 
	        } 
	        linesAll.add(getReturnSpace(line)); 
	        frameHeight += dy; 
	    } 
	 
	    // Wrapped lines end with a token's trailing space and paragraph ends carry "\n", so plain
	    // concatenation rebuilds both targetText and the overflow text.
	    newHeight = getNewHeight(g2, font, interval, linesAll.size()); 
	    targetText = stDisplacement + assemblText(result); 
	    text = assemblText(linesOver); 
	    linesCount = result.size(); 
	 
	    return result; 
	}

	/**
	 * Runs the same pipeline with a caller-given first-line indent; no displacement tag is read
	 * and none is added to targetText.
	 */
	public List<String> getDivideLine(Graphics2D g2, double width, double height, Font font, Double interval, int firstLineIndent) {
		String intentText = text.replaceAll("\n", INDENT_SEPARATOR);
		intentText = intentText.replaceAll("\r", ""); 
	 
	    STokenizer tokParag = new STokenizer(intentText); 
	    List<String> paragraphs = tokParag.getAllTokens(INDENT_SEPARATOR); 
	 
	    for (int i = 0; i < paragraphs.size(); i ++ ) {
	        paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
	    }
	 
	    FontMetrics fm = g2.getFontMetrics(font); 
	    
	    List<String> lines = getLines(fm, paragraphs, width, firstLineIndent);
	    
	    double fontHeight = fm.getHeight(); 
	    double frameHeight = fontHeight; 
	 
	    oldHeight = height; 
	    double dy = fontHeight * interval; 
	 
	    List<String> result = new ArrayList<String>(); 
	    linesAll.clear(); 
	    linesOver.clear(); 
	 
	    for (String line : lines) { 
	        if (frameHeight < height) { 
	            result.add(getReturnSpace(line)); 
	        } else { 
	            linesOver.add(getReturnSpace(line)); 
	        } 
	        linesAll.add(getReturnSpace(line)); 
	        frameHeight += dy; 
	    } 
	 
	    newHeight = getNewHeight(g2, font, interval, linesAll.size()); 
	    targetText = assemblText(result); 
	    text = assemblText(linesOver); 
	    linesCount = result.size(); 
	 
	    return result;
	}

	// То же, что и предыдущий вариант, но последняя помещающаяся строка
	// обрезается по словам до ширины width - lastLineCutting.
	public List<String> getDivideLine(Graphics2D g2, double width, double height, Font font, Double interval, int firstLineIndent, int lastLineCutting) {
		// Only the last fitted line is shortened, and linesAll still records that line uncut.
		String intentText = text.replaceAll("\n", INDENT_SEPARATOR);
		intentText = intentText.replaceAll("\r", ""); 
	 
	    STokenizer tokParag = new STokenizer(intentText); 
	    List<String> paragraphs = tokParag.getAllTokens(INDENT_SEPARATOR); 
	 
	    for (int i = 0; i < paragraphs.size(); i ++ ) {
	        paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
	    }
	 
	    FontMetrics fm = g2.getFontMetrics(font); 
	    
	    List<String> lines = getLines(fm, paragraphs, width, firstLineIndent);
	    
	    double fontHeight = fm.getHeight(); 
	    double frameHeight = fontHeight; 
	  
	    oldHeight = height; 
	    double dy = fontHeight * interval; 
	 
	    List<String> result = new ArrayList<String>(); 
	    linesAll.clear(); 
	    linesOver.clear(); 
	 
	    for (String line : lines) { 
	        if (frameHeight < height) {
	        	// Последняя помещающаяся строка обрезается по словам
	        	if ((frameHeight + dy) >= height) {
	        		// Applied only to the last line that still fits, i.e. when the next step would
	        		// reach or pass height.
	        		result.add(getReturnSpace(getSlicedStringByWords(fm, width - lastLineCutting, line)));
	        	} else {
	        		result.add(getReturnSpace(line));
	        	}
	        } else { 
	            linesOver.add(getReturnSpace(line)); 
	        } 
	        linesAll.add(getReturnSpace(line)); 
	        frameHeight += dy; 
	    } 
	 
	    newHeight = getNewHeight(g2, font, interval, linesAll.size()); 
	    targetText = assemblText(result); 
	    text = assemblText(linesOver); 
	    linesCount = result.size(); 
	 
	    return result;
	}

	/**
	 * Adds characters while the prefix plus the next character and a space fit within width. It
	 * returns the prefix at the first character that does not fit, which can be empty, or the
	 * whole string when every character fits.
	 */
	private String getSlicedString(FontMetrics fm, double width, String st) {
		StringBuilder res = new StringBuilder();
		
		char[] array = st.toCharArray();

		for(int i=0; i < array.length; i++) {
			if (fm.stringWidth(res.toString()+array[i]+" ") > width) {
				return res.toString();
			}
			
			res.append(array[i]);
		}
			return st;
	}
	
	/**
	 * Width is checked before each word is appended, so the cut stops at the first word reached
	 * after the text already exceeds width, and it keeps the word that crossed the limit. Each
	 * kept word gets a trailing space, and st is returned unchanged if the limit is never passed.
	 */
	private String getSlicedStringByWords(FontMetrics fm, double width, String st) {
		STokenizer tokens = new STokenizer(st);
		StringBuilder res = new StringBuilder();
		
		for(String word : tokens.getAllTokens(" ")) {
			if (fm.stringWidth(res.toString()) > width) {
				return res.toString();
			}
			res.append(word).append(" ");
		}
		
		return st;
	}
	
	/**
	 * The first line takes a full font height and each further line takes fontHeight*interval,
	 * plus one. Four lines at font height 10 and interval 1.5 give 10 + 3*15 + 1 = 56.
	 */
	private double getNewHeight(Graphics2D g2, Font font, double interval, int linesCount) {
		FontMetrics fm = g2.getFontMetrics(font);
		double height = fm.getHeight() * interval;
		
		return fm.getHeight() + (linesCount-1)*height + 1;
	}
	
	public int getLinesCount() {
		return this.linesCount;
	}

	public String getTargetText() {
		return this.targetText;
	}

	public String getOverText() {
		return text;
	}
	
	private String assemblText(List<String> lines) {
		 StringBuilder st = new StringBuilder();
		 
		 for (String line : lines) {
			st.append(line);
		}
		 
		return st.toString();
	}

	public double getNewHeight() {
		return newHeight;
	}

	public double getOldHeight() {
		return oldHeight;
	}
	
	/**
	 * Extra height the whole text needs beyond the height passed to the latest call, never
	 * negative; with newHeight 56 and height 30 it is 26.
	 */
	public Double getHeightDifference() {
		if (newHeight > oldHeight) {
		  return newHeight - oldHeight;	
		} else {
			return 0.0;
		}
	}

	/**
	 * Returns the stored list itself, which the next getDivideLine call clears and refills;
	 * getOverLines returns its list the same way.
	 */
	public List<String> getAllLines() {

		return linesAll;
	}

	public List<String> getOverLines() {

		return linesOver;
	}
	
}
