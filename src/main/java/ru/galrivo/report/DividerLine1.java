/*
 * Performs the same fit-to-width and fit-to-height splitting as DividerLine, but with the word
 * wrapping written inline in each getDivideLine overload and a margin of three on each side. It
 * encodes newlines and extra spaces with a separator character, wraps words greedily, then sorts
 * the lines into the fitted part and the overflow, storing both and the heights in fields. The
 * held text is replaced by the overflow after each call, so successive calls continue where the
 * previous one stopped.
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

public class DividerLine1 {
    private String text;
	private List<String> linesOver = new ArrayList<String>();
	private List<String> linesAll = new ArrayList<String>();
	private double newHeight = 0;
	private double oldHeight = 0;
	private String targetText;
	/**
	 * Marks newlines and spaces that must survive tokenizing; getReturnSpace maps it back to a
	 * space.
	 */
	private String separator = "ì";
	private int linesCount;
	
	public DividerLine1(String aText) {
		super();
		this.text = aText;
	}	

	/**
	 * Leading whitespace becomes that many separators. Later runs of one are kept, two become
	 * separator plus space, and a run of n three or more becomes space, n-2 separators, space.
	 * Example: "  x  y" gives "ììxì y".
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
            	 replace = getStrDup(g.length(), separator);
            	 b.append(replace);
            	 start = m.end();
                 continue;
			}
             
             if (g.length() == 2 ) {
            	 replace = separator+" ";
			} else {
				int count = g.length() - 2;
				replace = " "+getStrDup(count, separator)+" ";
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
		return st.replace(separator, " ");
	}
	
	/**
	 * Handles a first-line displacement tag through FirstLineManager: the tag is stripped from
	 * text, its value indents the first line, and the tag string is restored at the front of
	 * targetText.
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
		
		// Margin on each side; every fit test subtracts twice this value.
		int indent = 3;
		
		List<String> lines = new ArrayList<String>();
		
		String intentText = text.replaceAll("\n", separator);
	    intentText = intentText.replaceAll("\r", ""); 
	 
	    STokenizer tokParag = new STokenizer(intentText);
	    // Splitting into paragraphs happens before space encoding, since the separators added for
	    // spaces would otherwise split paragraphs too.
	    List<String> paragraphs = tokParag.getAllTokens(separator);
	 
	    for (int i = 0; i < paragraphs.size(); i ++ ) { 
	        paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
	    }
	 
	    FontMetrics fm = g2.getFontMetrics(font); 
	    
	    for (String paragraph : paragraphs) {
			StringTokenizer tok = new StringTokenizer(paragraph);
			List<String> tokens = new ArrayList<String>();
			
			while (tok.hasMoreTokens()) {
				tokens.add(tok.nextToken()+" ");
			}
			
			String  st = "";
			
			 for(int i = 0; i < tokens.size(); i ++) {
				 String nextToken = tokens.get(i);
				 
				 // An over-wide token is cut by characters to the available width. The rest is
				 // kept as the next token only if the cut keeps more than two characters.
				 if(fm.stringWidth(nextToken) + disFirstLine + indent*2 > width) {
					 String slSt = getSlicedString(fm, width-indent*2 - disFirstLine, nextToken);
					 
					 tokens.set(i, slSt);
					 
					 String subToken = nextToken.substring(slSt.length(), nextToken.length());
					 
					 if (slSt.length() > 2) {
						 tokens.add(i+1, subToken);
					 }
					 
					 nextToken = slSt;
					 }
				 
				  // A line breaks when adding the token would reach the available width; after the
				  // first break, the first-line indent no longer applies.
				  if (fm.stringWidth(st+nextToken)+disFirstLine+indent*2 < width) {
					  st = st + nextToken;
				  } else {
					  lines.add(st);
					  st = nextToken;
					  disFirstLine = 0;
				  }
			 }
			 
			 // Each paragraph ends with a newline so that the assembled overflow keeps its
			 // paragraph breaks; the block below removes it from the final line only.
			 lines.add(st+"\n");
			 disFirstLine = 0;
		}
		
		     int lastElement = lines.size()-1;
		     
		    if(lines.size() > 0 && lines.get(lastElement).endsWith("\n")) {
		    	 String element = lines.get(lastElement);
		    	if (element.length() > 0 &&  element.endsWith("\n")) {
		    	 element = element.substring(0, element.length()-1);
		    	 lines.set(lastElement, element);
		    	}
		    }
		
		    double fontHeight = fm.getHeight(); 
		    double frameHeight = fontHeight; 
		 
		    oldHeight = height; 
		    double dy = fontHeight * interval; 
		 
		    List<String> result = new ArrayList<String>(); 
		    linesAll.clear(); 
		    linesOver.clear(); 
		 
		    // Line i is tested at fontHeight + i*dy. With fontHeight 12, interval 1.0 and height
		    // 40 the tests are 12, 24, 36 and 48, so three lines fit.
		    for (int i = 0; i < lines.size(); i ++) { 
		        if (frameHeight < height) { 
		            result.add(getReturnSpace(lines.get(i))); 
		        } else { 
		            linesOver.add(getReturnSpace(lines.get(i))); 
		        } 
		        linesAll.add(getReturnSpace(lines.get(i))); 
		        frameHeight += dy; 
		    } 
		 
		    // Fitted and overflow lines are joined without separators, relying on the trailing
		    // space of each token and on the paragraph newlines.
		    newHeight = getNewHeight(g2, font, interval, linesAll.size()); 
		    targetText = stDisplacement + assemblText(result); 
		    text = assemblText(linesOver); 
		    linesCount = result.size(); 
		 
		    return result; 
		}

	/**
	 * Like the other overload, but takes the first-line indent from the caller, reads no tag and
	 * adds none to targetText.
	 */
	public List<String> getDivideLine(Graphics2D g2, double width, double height, Font font, Double interval, int firstLineIndent) {
		
		int disFirstLine = firstLineIndent;
		
		int indent = 3;
		
		List<String> lines = new ArrayList<String>();
		
		String intentText = text.replaceAll("\n", separator);
	    intentText = intentText.replaceAll("\r", ""); 
	 
	    STokenizer tokParag = new STokenizer(intentText);
	    List<String> paragraphs = tokParag.getAllTokens(separator);
	 
	    for (int i = 0; i < paragraphs.size(); i ++ ) { 
	        paragraphs.set(i, getStringChangeSpace(paragraphs.get(i)));
	    }
	 
	    FontMetrics fm = g2.getFontMetrics(font); 
	    
	    for (String paragraph : paragraphs) {
			StringTokenizer tok = new StringTokenizer(paragraph);
			List<String> tokens = new ArrayList<String>();
			
			while (tok.hasMoreTokens()) {
				tokens.add(tok.nextToken()+" ");
			}
			
			String  st = "";
			
			 for(int i = 0; i < tokens.size(); i ++) {
				 String nextToken = tokens.get(i);
				 
				 if(fm.stringWidth(nextToken) + disFirstLine + indent*2 > width) {
					 String slSt = getSlicedString(fm, width-indent*2 - disFirstLine, nextToken);
					 
					 tokens.set(i, slSt);
					 
					 String subToken = nextToken.substring(slSt.length(), nextToken.length());
					 
					 if (slSt.length() > 2) {
						 tokens.add(i+1, subToken);
					 }
					 
					 nextToken = slSt;
					 }
				 
				  if (fm.stringWidth(st+nextToken)+disFirstLine+indent*2 < width) {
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
		
		     int lastElement = lines.size()-1;
		     
		    if(lines.size() > 0 && lines.get(lastElement).endsWith("\n")) {
		    	 String element = lines.get(lastElement);
		    	if (element.length() > 0 &&  element.endsWith("\n")) {
		    	 element = element.substring(0, element.length()-1);
		    	 lines.set(lastElement, element);
		    	}
		    }
		
		    double fontHeight = fm.getHeight(); 
		    double frameHeight = fontHeight; 
		 
		    oldHeight = height; 
		    double dy = fontHeight * interval; 
		 
		    List<String> result = new ArrayList<String>(); 
		    linesAll.clear(); 
		    linesOver.clear(); 
		 
		    for (int i = 0; i < lines.size(); i ++) { 
		        if (frameHeight < height) { 
		            result.add(getReturnSpace(lines.get(i))); 
		        } else { 
		            linesOver.add(getReturnSpace(lines.get(i))); 
		        } 
		        linesAll.add(getReturnSpace(lines.get(i))); 
		        frameHeight += dy; 
		    } 
		 
		    newHeight = getNewHeight(g2, font, interval, linesAll.size()); 
		    targetText = assemblText(result); 
		    text = assemblText(linesOver); 
		    linesCount = result.size(); 
		 
		    return result; 
		}

	/**
	 * Returns the longest prefix for which the prefix plus a space fits within width. It returns
	 * an empty string if even the first character does not fit, or st itself when every character
	 * fits.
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
	 * Height for linesCount lines is one full font height, then fontHeight*interval for each
	 * further line, plus one. Three lines at height 12 and interval 1.0 give 12 + 24 + 1 = 37.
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
	 * Extra height needed beyond the last given height, or zero when the text fits; newHeight 37
	 * against height 30 gives 7.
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
