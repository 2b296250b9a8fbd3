/*
 * Declares what a shape panel must provide: refreshing its display and its fields from a Shape,
 * submitting a name, returning the shape name, and a set of shared integer action codes.
 */
package ru.galrivo.report;

import ru.galrivo.report.shapes.Shape;

public interface BehaviorPanel {


	public static final int EXIT_FROM_NAME = 1;
	public static final int ENTER_FROM_NAME = 8;
	public static final int CHANGE_BEHAVIOR_RECORD = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	public static final int LEFT = 5;
	public static final int RIGHT = 6;
	public static final int EXIT_FROM_SPACING_FIELD = 21;
	
	public void refreshShape(Shape idShape);
	
	public void refreshFields(Shape idShape);
	
	public void submitName();
	
	public String getShapeName();
	
}
