/*
 * Expands one repeat band of a report layout into one stacked copy for each entry of the longest
 * value list among the records lying inside it. prepareRepeat must run first: it collects the
 * records and lines fully inside the band, then edits the caller's record, line and repeat lists
 * in place, swapping originals for copies moved down by the band height times their index.
 * Vertical lines in each copy also grow by that copy's largest extra text height.
 * getLowRepeatRectangle uses the copy count that prepareRepeat leaves behind.
 */
package ru.galrivo.report.shapes.repeaters;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import ru.galrivo.report.DividerLine;
import ru.galrivo.report.preview.FillerFields;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.records.RecordShapeWithList;

public class ControlRepeatShape {
	private List<LineShape> listLinesContain = new ArrayList<LineShape>();
	private List<RecordShapeWithList> listRecordsContain = new ArrayList<RecordShapeWithList>();
	private List<RecordShape> listRecords;
	private List<LineShape> listLines;
	private List<RepeatShape> newListRepeats;
	private RepeatShape repeatShape;
	private FillerFields fillerFields;
	private double height;
	/**
	 * Number of copies made by the last prepareRepeat; it stays zero until that runs.
	 */
	private int countRepeat;
	private Graphics2D g2;

	public ControlRepeatShape(RepeatShape repeatShape, List<RecordShape> listRecords,
			List<LineShape> listLines, List<RepeatShape> newListRepeats, FillerFields fillerFields, Graphics2D g2) {
		this.g2 = g2;
		this.repeatShape = repeatShape;
		this.fillerFields = fillerFields;
		this.listRecords = listRecords;
		this.listLines = listLines;
		this.newListRepeats = newListRepeats;
		this.height = repeatShape.getRectangle().getHeight();
	}

	public double prepareRepeat (){
		setContainShapes ();
		return setRepeatShape ();
	}

	/**
	 * Gives a band-sized rectangle just below the last copy; for example, top 100, height 20 and
	 * three copies give top 160.
	 */
	public Rectangle2D getLowRepeatRectangle(){
		Rectangle2D rect = repeatShape.getRectangle();
		double newY = rect.getY() + height * countRepeat ;
		return new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * A record counts only if its whole rectangle lies in the band, and a line only if both end
	 * points do; shapes crossing the edge stay untouched.
	 */
	private void setContainShapes (){
		Rectangle2D rect = repeatShape.getRectangle();
		for(RecordShape rec : listRecords){
			if (rect.contains(rec.getRectangle())){
				listRecordsContain.add(new RecordShapeWithList(rec));
			}
		}

		for(LineShape line : listLines){
			if(rect.contains(line.getLine().getP1()) && rect.contains(line.getLine().getP2())){
				listLinesContain.add(line);
			}
		}
	}

	/**
	 * Returns the shift of the last copy, height times (count - 1); for example, 40 for height 20
	 * and three values, or 0 when nothing repeats.
	 */
	private double setRepeatShape (){
		double dif = 0;
		countRepeat = getMaxCountRepeat();
		for(int i = 0; i < countRepeat ; i++){
			dif = height*i;
			Double maxHeightDif = 0.0;
			for(RecordShapeWithList rec : listRecordsContain){
				// Originals are removed only on the first pass, and the copy for index 0 takes
				// their place at offset zero.
				if(i < 1){
					listRecords.remove(rec.getRecordShape());
				}
				RecordShape newRec = rec.getNewRecordShape(i);
				Rectangle2D rect = newRec.getRectangle();
				rect.setRect(rect.getX(), rect .getY() + dif, rect.getWidth(), rect.getHeight() );
				newRec.setRectangle(rect);
				listRecords.add(newRec);
				// Looked up again for each copy; a record with no list of values adds no height to
				// this copy. The height is measured on the copy's own text, which is blank past the
				// end of a shorter list.
				List<String> listText = fillerFields.getMapRepeatField().get(rec.getRecordShape().getName());
				if (listText != null){
					Double heightDif =  getHeightDif (rec.getRecordShape(),  newRec.getText());
					if (heightDif > maxHeightDif){
						maxHeightDif = heightDif;
					}
				}
			}

			for(LineShape line : listLinesContain){
				if(i < 1){
					listLines.remove(line);
				}
				LineShape newLine = new LineShape(line); 
				// vertical lines are stretched by the extra height of expanded text
				if (newLine.isVertical()){
					newLine.setLine(new Line2D.Double(newLine.getLine().getX1(), newLine.getLine().getY1() + dif, newLine.getLine().getX2(), newLine.getLine().getY2() + dif + maxHeightDif));
				}else{
					newLine.setLine(new Line2D.Double(newLine.getLine().getX1(), newLine.getLine().getY1() + dif, newLine.getLine().getX2(), newLine.getLine().getY2() + dif));
				}
				listLines.add(newLine);
			}
			RepeatShape newRep = new RepeatShape(repeatShape);
			Rectangle2D rect = newRep.getRectangle();
			rect.setRect(rect.getX(), rect .getY() + dif, rect.getWidth(), rect.getHeight() );
			newRep.setRectangle(rect);
			newListRepeats.add(newRep);
		}
		// With no value list inside the band, records and lines stay as they were, but one
		// unshifted band copy is still added.
		if (countRepeat == 0){
			RepeatShape newRep = new RepeatShape(repeatShape);
			newListRepeats.add(newRep);
		}
		return dif;
	}

	/**
	 * Also hands each contained record its value list before any copy is made; records with no
	 * list in the fill map are skipped.
	 */
	private int getMaxCountRepeat(){
		int res = 0;
		for(RecordShapeWithList rec : listRecordsContain){
			String name = rec.getRecordShape().getName();
			List<String> listText = fillerFields.getMapRepeatField().get(name);
			if(listText != null){
				rec.setListText(listText);
				if (res < listText.size()){
					res = listText.size();
				}
			}
		}
		return res;
	}
	
	/**
	 * Only records marked for expansion are measured, by laying out the text with the record's
	 * width, height, font and interval on g2. Since each copy's maximum starts at zero, only a
	 * positive result lengthens its lines.
	 */
	private Double getHeightDif (RecordShape rec, String text){
		if (rec.getExpansion() ){
			DividerLine div = new DividerLine(text);
			div.getDivideLine(g2, rec.getRectangle().getWidth(), rec.getRectangle().getHeight(), rec.getFont(), rec.getValueInterval());
			if (div.getHeightDifference() != 0){
				return div.getHeightDifference();
			}
		}
		return 0.0;
	}
}
