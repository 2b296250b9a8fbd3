/*
 * Makes per-index copies of a template SpacingShape, taking each copy's text from an optional
 * list.
 */
package ru.galrivo.report.shapes.spacing;

import java.util.List;

public class SpacingShapeWithList{
		
	
	private  SpacingShape spacingShape;
	private List<String> listText = null;
	
	public SpacingShapeWithList(SpacingShape rs) {
		this.spacingShape = rs;		
	}

	public void setListText(List<String> list){
		this.listText = list;
	}
	
	public SpacingShape getSpacingShape(){
		return spacingShape;
	}
	
	/**
	 * With no list the copy keeps the template text; an index past the end of the list gets a
	 * single space.
	 */
	public SpacingShape getNewSpacingShape(int index){
		SpacingShape rec = new SpacingShape(spacingShape);
		if (listText == null) {
			rec.setText(spacingShape.getText());
			return rec;
		}	
				
		if (index >= listText.size()){
			rec.setText(" ");
			return rec;
		}			
		rec.setText(this.listText.get(index));
		return rec;
	}
}
