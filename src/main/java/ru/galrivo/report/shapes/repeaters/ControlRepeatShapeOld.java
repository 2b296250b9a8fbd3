/*
 * Expands a repeat band into one stacked copy for each entry of the longest value list among the
 * records inside it, editing the caller's record, line and repeat lists in place. prepareRepeat
 * first gathers the records and lines fully inside the band, then places copies at the band height
 * times their index. Original records are replaced by copies, while original lines stay and serve
 * as the first row. getLowRepeatRectangle depends on the count that prepareRepeat sets.
 */
package ru.galrivo.report.shapes.repeaters;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import ru.galrivo.report.preview.FillerFields;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.records.RecordShapeWithList;

public class ControlRepeatShapeOld {
	private List<LineShape> listLinesContain = new ArrayList<LineShape>();
	private List<RecordShapeWithList> listRecordsContain = new ArrayList<RecordShapeWithList>();
	private List<RecordShape> listRecords;
	private List<LineShape> listLines;
	private List<RepeatShape> newListRepeats;
	private RepeatShape repeatShape;
	private FillerFields fillerFields;
	private double height;
	private int countRepeat;
	private Graphics2D g2;

	public ControlRepeatShapeOld(RepeatShape repeatShape, List<RecordShape> listRecords,
			List<LineShape> listLines, List<RepeatShape> newListRepeats, FillerFields fillerFields, Graphics2D g2) {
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
	 * Gives a rectangle one band height below the last copy; with no copies made, it equals the
	 * band itself.
	 */
	public Rectangle2D getLowRepeatRectangle(){
		Rectangle2D rect = repeatShape.getRectangle();
		double newY = rect.getY() + height * countRepeat ;
		return new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), rect.getHeight());
	}
	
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
	 * Returns the shift of the last copy; for example, 40 for a 20-unit band with three values, or
	 * 0 when nothing repeats.
	 */
	private double setRepeatShape (){
		double dif = 0;
		countRepeat = getMaxCountRepeat();
		for(int i = 0; i < countRepeat ; i++){
			dif = height*i;
			for(RecordShapeWithList rec : listRecordsContain){
				// Removing originals only on the first pass leaves one set of records for each
				// index.
				if(i < 1){
					listRecords.remove(rec.getRecordShape());
				}
				RecordShape newRec = rec.getNewRecordShape(i);
				Rectangle2D rect = newRec.getRectangle();
				rect.setRect(rect.getX(), rect .getY() + dif, rect.getWidth(), rect.getHeight() );
				newRec.setRectangle(rect);
				listRecords.add(newRec);
			}

			for(LineShape line : listLinesContain){
				// Copies start at index 1 because the original lines remain at offset zero.
				if ( i > 0){
					LineShape newLine = new LineShape(line); 
					newLine.setLine(new Line2D.Double(newLine.getLine().getX1(), newLine.getLine().getY1() + dif, newLine.getLine().getX2(), newLine.getLine().getY2() + dif));
					listLines.add(newLine);
				}
			}
			RepeatShape newRep = new RepeatShape(repeatShape);
			Rectangle2D rect = newRep.getRectangle();
			rect.setRect(rect.getX(), rect .getY() + dif, rect.getWidth(), rect.getHeight() );
			newRep.setRectangle(rect);
			newListRepeats.add(newRep);
		}
		// Still adds one unshifted band copy when no contained record has a value list.
		if (countRepeat == 0){
			RepeatShape newRep = new RepeatShape(repeatShape);
			newListRepeats.add(newRep);
		}
		return dif;
	}

	/**
	 * Gives each contained record its list as a side effect; the largest size wins, and missing
	 * lists count as zero.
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
}
