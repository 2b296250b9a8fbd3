/*
 * Hands out copies of a template RecordShape: copy index takes entry index of the list as its
 * text, the template's text when no list is set, or a single space past its end.
 */
package ru.galrivo.report.shapes.records;

import java.util.List;

public class RecordShapeWithList {
	private RecordShape recordShape;
	private List<String> listText = null;
	
	public RecordShapeWithList(RecordShape rs){
		this.recordShape = rs;
	}
	
	public void setListText(List<String> list ){
		this.listText = list;
	}
	
	public RecordShape getRecordShape(){
		return recordShape;
	}
	
	public RecordShape getNewRecordShape(int index){
		RecordShape rec = new RecordShape(recordShape);
		if(listText == null ){
			rec.setText(recordShape.getText());
			return rec;
		}
		
		if(index >= listText.size()){
			rec.setText(" ");
			return rec;
		}
		
		rec.setText(listText.get(index));
		return rec;
	}

}
