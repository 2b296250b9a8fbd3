/*
 * Shows a sheet of paper as a Swing panel and lets the user place, select, move and resize report
 * shapes on it. The status field holds the current insertion mode. In any mode other than NOTHING,
 * a click clamps the click point into the allowed area, asks the ShapeBook to create a shape, then
 * drops back to NOTHING. In NOTHING mode, clicks and drags select shapes. Mouse motion sets the
 * cursor from where the pointer touches a selected shape, and the drag handler reads that cursor
 * type back to decide whether to move or resize, so the two mappings must stay paired. Changes are
 * reported to the InterformListener through the int codes declared here.
 */
package ru.galrivo.report;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ru.galrivo.report.options.OptionsKeeper;
import ru.galrivo.report.shapes.PlaceIntersect;
import ru.galrivo.report.shapes.Selector;
import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.ShapeClipboard;
import ru.galrivo.report.shapes.ShapeType;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.ToupleTwo;

public class ShapeMover extends JPanel {

	//Класс для отображения и редактирования образа бумаги - формы
	
	private Rectangle2D rectPreview;
	/**
	 * Rubber-band frame for box selection on the main page; it is active from a left press in
	 * NOTHING mode until the mouse is released.
	 */
	private Selector selector=new Selector();
	/**
	 * Current insertion mode. NOTHING means clicks select and drags move or resize; any other
	 * value makes the next click insert a shape of that type.
	 */
	private ShapeType status;
	/**
	 * Anchor for move drags: set on a press over a selected shape, and replaced after each move
	 * step by the point that moveSelectedShape returns.
	 */
	private Point lastCursorPoint =new Point(10,10);
	private Cursor cursorVline;
	private Cursor cursorHline;
	private Cursor cursorField;
	/**
	 * Receives the int codes below after selection changes, inserts, edits and status resets.
	 */
	private InterformListener observer;
	private Paper paper;
	private int numberPage=0;
	private ShapeBook shapeBook;
	private PageRecord pageRec;
	private ShapeClipboard clipboard=new ShapeClipboard();
	/**
	 * Codes passed to observer.action; SET_STATUS_NOTHING is also sent when a click on empty space
	 * clears the selection.
	 */
	public static final int SET_SELECTED_SHAPE=1;
	public static final int NEW_ELEMENT=2;
	public static final int CHANGE_SHAPE=3;
	public static final int SET_STATUS_NOTHING=4;
	public static final int SET_SELECTED_TITLE=5;
	private JFrame parent;
	
	
	/**
	 * Takes the paper from the page record, so pr must already hold one; the panel's preferred
	 * size equals the paper's full width and height, truncated to int.
	 */
	public ShapeMover(JFrame parent, PageRecord pr, ShapeBook shapeBook, InterformListener observer) {
		
		pageRec=pr;
		this.parent=parent;
		this.shapeBook=shapeBook;
		this.paper=pr.getPaper();
		
        status=ShapeType.NOTHING;
    	// Puts the book on page 0 to match the initial value of numberPage.
    	shapeBook.setNumberPage(numberPage);
        

      	addMouseListener(new MList());
      	addMouseMotionListener(new MMList());
      	
      	// Background rectangle painted white in drawPanel; it covers the full paper, margins
      	// included.
      	rectPreview = new Rectangle2D.Double(0,0, paper.getWidth(), paper.getHeight());
      	
    	Dimension dim=new Dimension((int)paper.getWidth(), (int)paper.getHeight());
    	this.setPreferredSize(dim);
    	
    	setupCursors();
    	
    	this.observer=observer;
    	
    	addPopup();
    	
	}
	
	
	private void addPopup() {
		
		JPopupMenu pm=new JPopupMenu();
		JMenuItem itemCopy=new JMenuItem("Копировать");
		// Menu item names, not their captions, pick the action in MenuItemListener, so these strings
		// must match there.
		itemCopy.setName("COPY");
		JMenuItem itemInsert=new JMenuItem("Вставить");
		itemInsert.setName("INSERT");
		MenuItemListener ilist=new MenuItemListener();
		itemCopy.addActionListener(ilist);
		itemInsert.addActionListener(ilist);
		pm.add(itemCopy);
		pm.add(itemInsert);
		this.setComponentPopupMenu(pm);
		
	}
	
	
	/**
	 * Only stores the mode; the matching insertion cursor appears on the next mouse move.
	 */
	public void setStatus(ShapeType newStatus) {
		
		status=newStatus;
		
	}
	
	/**
	 * Keeps this panel's page number and the book's current page in step, so call this rather than
	 * changing either alone.
	 */
	public void setNumberPage(int number) {
		
		numberPage=number;
		shapeBook.setNumberPage(number);
		
	}
	
	
    /**
     * Repaints only when the book reports that something was deleted, and returns that result.
     */
    public boolean deleteShape() {
    	
    	boolean result=shapeBook.deleteShape();
    	if(result) this.repaint();
    	return result;
    	
    }
	
	
	private void setStatusNothing() {
		
		status=ShapeType.NOTHING;
		
	}
	
	
	//попытка снимания выделения
	private void attemptClearSelect() {
		
        // Sends SET_STATUS_NOTHING in every case, but clears selections and resets the mode only
        // when a main-page shape or a title shape is selected.
        Shape []selShapes=shapeBook.getSelectedShapes();
        Shape titleShape=shapeBook.getTitlePage().getSelectedShape();
        if(selShapes.length<=0 && titleShape==null) {
            observer.action(SET_STATUS_NOTHING);
        }
        else {
            shapeBook.clearAllSelected();
            status=ShapeType.NOTHING;
            observer.action(SET_STATUS_NOTHING);
        }
		
	}
	
	
	/**
	 * Each custom cursor has its hotspot at (2,2) from the image's top-left corner; mouseMoved
	 * shows them while an insertion mode is active.
	 */
	private void setupCursors() {
    	
		//создание заготовок курсоров
		Toolkit t=Toolkit.getDefaultToolkit();
		
		Image im=t.getImage("res\\cursorFrame.png");
    	cursorField=t.createCustomCursor(im, new Point(2,2), null);
		
    	im=t.getImage("res\\cursorVline.png");
    	cursorVline=t.createCustomCursor(im, new Point(2,2), null);

    	im=t.getImage("res\\cursorHline.png");
    	cursorHline=t.createCustomCursor(im, new Point(2,2), null);
		
	}
	
	
    @Override
	public void paintComponent(Graphics g) {
		
		// The super call clears the background before drawPanel paints the sheet.
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D)g;

		drawPanel(g2);
		
	}
    
    
    //установка точки последней позиции курсора
    private void setLastCursorPoint(Point p) {
    	
    	lastCursorPoint=p;
    	
    }
    
    
    //выдает точку последней установки курсора
    private Point getLastCursorPoint() {
    	
    	return lastCursorPoint;
    	
    }
    
    
    //установка выделения блоков
    private void setSelectedShape(Shape []selShapes) {
    	
    	// Clearing both pages first means a main-page selection never coexists with a title
    	// selection.
    	shapeBook.clearAllSelected();
    	shapeBook.getShapePage().setSelectedShapes(selShapes);
    	setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    	observer.action(SET_SELECTED_SHAPE);
    	this.repaint();
    	
    }
    
    
    //установка выделения титульных блоков
    private void setSelectedTitleShape(Shape selShape) {
    	
    	shapeBook.clearAllSelected();
    	// Same as setSelectedShape, but for one title shape, and it sends SET_SELECTED_TITLE
    	// instead.
    	shapeBook.getTitlePage().setSelectedShape(selShape);
    	setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    	observer.action(SET_SELECTED_TITLE);
    	this.repaint();
    	
    }
    
    
    //отрисовка компонента
	private void drawPanel(Graphics2D g2) {
		
        // Layers are painted in this order, so later ones cover earlier ones: white paper, the
        // page record, the selection frame, main shapes, then title shapes.
        g2.setColor(Color.WHITE);
        g2.fill(rectPreview);
        
        pageRec.drawOwn(g2);
        selector.drawOwn(g2);
        shapeBook.getShapePage().drawOwn(g2);
        shapeBook.getTitlePage().drawOwn(g2);
        
	}
	
	
	//выесляем смещение позиции блока по координате X
    private ToupleTwo getX(Point2D point, Double paperX, Double paperWidth, Double shapeWidth) {
    	
		// Returns (false, 0) when the shape is wider than the area, otherwise (true, x) with x
		// clamped so the shape stays inside. For example, with paperX=50, paperWidth=500 and
		// shapeWidth=100, a click at x=480 gives 580 >= 550, so x=449; a click at x=20 gives 50.
		if(shapeWidth>paperWidth) return new ToupleTwo(false, 0);
		
		double x=0;
    	if(shapeWidth+point.getX() >= paperWidth+paperX)
    		x = paperWidth+paperX-shapeWidth-1;
    	else if(point.getX()<paperX)
    		x = paperX;
    	else x = point.getX();
    	
    	return new ToupleTwo(true, x);
    	
    }
    
    
    //вычисляем смещение позиции блоком по координате Y
    private ToupleTwo getY(Point2D point, Double paperY, Double paperHeight, Double shapeHeight) {
    
		// Same clamping as getX along the vertical axis; for example, paperY=40, paperHeight=700,
		// shapeHeight=30 and a click at y=730 give 760 >= 740, so y=709.
		if(shapeHeight>paperHeight) return new ToupleTwo(false, 0);
		
		double y=0;
		
    	if(shapeHeight+point.getY() >= paperHeight+paperY)
    		y = paperHeight+paperY-shapeHeight-1;
    	else if(point.getY()<paperY)
    		y = paperY;
    	else y = point.getY();
    	
    	return new ToupleTwo(true, y);
    	
    }
    
    
    //проверка на возможность вставки блока
    private boolean isPossibleInsert(ToupleTwo<Boolean, Double> resX, ToupleTwo<Boolean, Double> resY) {
    	
    	// Both axes must fit. Otherwise the message goes through SUtil.Msgbox with the parent
    	// frame and false is returned, so callers read the coordinate only from a successful
    	// result.
    	if(resX.first && resY.first) return true;
    	
    	SUtil.Msgbox(parent, "Вставляемый элемент по размерам больше области, в которую вставляется");
    	return false;
    	
    }
    
    
	// цикл прослушивания мыши
	class MList implements MouseListener {
		

		@Override
		public void mouseClicked(MouseEvent ev) {

			// A right or middle click first drops any insertion mode, so it falls into the
			// selection branch below.
			if(ev.getButton()==MouseEvent.BUTTON3 || ev.getButton()==MouseEvent.BUTTON2) {
				setStatusNothing();
			}
			
			Point2D p=ev.getPoint();
			
			// Main-page shapes are tested before title shapes, so a main-page hit wins; a click on
			// empty space clears any selection.
			if (status==ShapeType.NOTHING) {
				
        		//выделение блока на основной области
				Shape selShape=shapeBook.getShapePage().getShapeContainPoint(p);
                if(selShape!=null) {
                    setSelectedShape(new Shape[] {selShape});
                }
                else {
            	    //выделение блока в области шапки
        		    selShape=shapeBook.getTitlePage().getShapeContainPoint(p);
        		    if(selShape!=null) {
                        setSelectedTitleShape(selShape);
                    }
        		    else attemptClearSelect();

                }
			}
			else if(status==ShapeType.FIELD)  {  //поле

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, paper.getImageableX(), paper.getImageableWidth(), OptionsKeeper.getDouble("fieldWidth"));
				
				y=getY(p, paper.getImageableY(), paper.getImageableHeight(), OptionsKeeper.getDouble("fieldHeight"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewShape(x.second, y.second, ShapeType.FIELD);
				
				// NEW_ELEMENT is sent and the mode reset whether or not the insert was allowed.
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
			} //if FIELD
            else if(status==ShapeType.SPACING)  {  //поле-разделитель

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, paper.getImageableX(), paper.getImageableWidth(), OptionsKeeper.getDouble("fieldSpacingWidth"));
				
				y=getY(p, paper.getImageableY(), paper.getImageableHeight(), OptionsKeeper.getDouble("fieldSpacingHeight"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewShape(x.second, y.second, ShapeType.SPACING);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
			} //if SPACING
			else if(status==ShapeType.REPEATER)  {  //повторитель

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, paper.getImageableX(), paper.getImageableWidth(), OptionsKeeper.getDouble("repeatWidth"));
				
				y=getY(p, paper.getImageableY(), paper.getImageableHeight(), OptionsKeeper.getDouble("repeatHeight"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewShape(x.second, y.second, ShapeType.REPEATER);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
			} //if REPEATER
			else if(status==ShapeType.VERTICAL_LINE )  {  //вертикальная линия

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, paper.getImageableX(), paper.getImageableWidth(), 0.0);
				
				y=getY(p, paper.getImageableY(), paper.getImageableHeight(), OptionsKeeper.getDouble("lineLength"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewShape(x.second, y.second, ShapeType.VERTICAL_LINE);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
			} //if VERTICAL_LINE
			else if(status==ShapeType.HORIZONTAL_LINE)  {  //горизонтальная линия

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, paper.getImageableX(), paper.getImageableWidth(), OptionsKeeper.getDouble("lineLength"));
				
				// A horizontal line mirrors this: its length runs along x and its height is zero.
				y=getY(p, paper.getImageableY(), paper.getImageableHeight(), 0.0);

				if(isPossibleInsert(x, y))
				    shapeBook.createNewShape(x.second, y.second, ShapeType.HORIZONTAL_LINE);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
			} //if HORIZONTAL_LINE
			else if(status==ShapeType.TITLE_UP) { //блок над основным полем
				
				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, 0.0, paper.getWidth(), OptionsKeeper.getDouble("titleWidth"));
				
				y=getY(p, 0.0, paper.getImageableY(), OptionsKeeper.getDouble("titleHeight"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewTitleShape(x.second, y.second, ShapeType.TITLE_UP);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();
				
				
			}
			else if(status==ShapeType.TITLE_DOWN) {  //блок под основным полем

				ToupleTwo<Boolean, Double> x,y;
				
				//проверка и операция вставки элемента
				x=getX(p, 0.0, paper.getWidth(), OptionsKeeper.getDouble("titleWidth"));
				
				// Bottom title blocks are limited to the bottom margin, which starts at the bottom
				// of the imageable area and takes the rest of the paper. For example, paper height
				// 842, imageable y 36 and imageable height 770 give a start of 806 and a height of
				// 36.
				y=getY(p, paper.getImageableY()+paper.getImageableHeight(), 
						paper.getHeight()-(paper.getImageableY()+paper.getImageableHeight())
						,OptionsKeeper.getDouble("titleHeight"));

				if(isPossibleInsert(x, y))
				    shapeBook.createNewTitleShape(x.second, y.second, ShapeType.TITLE_DOWN);
				
				observer.action(NEW_ELEMENT);
				setStatusNothing();

			}
			
			// Repaints after every click, so that selection changes and new shapes show.
			repaint();
		}

		
		@Override
		public void mouseEntered(MouseEvent event) {
			
		}

		
		
		@Override
		public void mouseExited(MouseEvent event) {
			
		}

		@Override
		public void mousePressed(MouseEvent ev) {
			
			// A press on a selected shape records the anchor for a move drag and skips box
			// selection; otherwise a left press in NOTHING mode starts the selection frame on the
			// main page.
			Point point=ev.getPoint();
			
			//событие, когда кликнули по выделенному объекту
			if(shapeBook.getPlaceIntersectSelectedShape(point)!=PlaceIntersect.NOTHING) {
				
				setLastCursorPoint(ev.getPoint());
				
			}
			else if(ev.getButton()==MouseEvent.BUTTON1) {
				if(status==ShapeType.NOTHING) {  //начало выделения блоков
				 selector.setSelection(true);
				 selector.setBeginPoint(ev.getPoint(), shapeBook.getShapePage());
				}
			}
		}


		//окончание отпускания мыши
		@Override
		public void mouseReleased(MouseEvent ev) {
			
			// Finishing a box selection replaces any current selection with the shapes inside the
			// frame, which may be none.
			if(selector.isSelection()) {
				attemptClearSelect();
                setSelectedShape(selector.getShapeInSelectionFrame(shapeBook.getShapePage()));
                selector.setSelection(false);
                repaint();
			}
			
			Point point=ev.getPoint();
			
			//проверка на попадание точки и установки соответствующего курсора
			PlaceIntersect place=shapeBook.getPlaceIntersectSelectedShape(point);
			
			if(place!=PlaceIntersect.NOTHING) {
				switch (place) {
				case DOWN:
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					break;
				case UP:
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					break;
				case LEFT:
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					break;
				case RIGHT:
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					break;
				case CENTER:
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					break;
				default:
				}
				
			} //if
			else setCursor(Cursor.getDefaultCursor());
			
		}

        
	}; //MList

	
	
	
	// цикл прослушивания движений мыши
	class MMList implements MouseMotionListener {
				
		@Override
		public void mouseDragged(MouseEvent ev) {

			// The frame follows the drag, and the resize or move switch below still runs for
			// whatever cursor is current.
			if(selector.isSelection()) {
				selector.setFrameSelector(ev.getPoint());
			}
			

			// The cursor type is the drag mode. N_RESIZE, set for DOWN, resizes the bottom edge;
			// S_RESIZE (UP) resizes the top; W_RESIZE (RIGHT) the right; E_RESIZE (LEFT) the left;
			// MOVE moves the shape. The paper is passed so the book can bound the change.
			switch (getCursor().getType()) {
			case Cursor.N_RESIZE_CURSOR:
				shapeBook.sizeSelectedShapeDown(ev.getPoint(), paper);
				observer.action(CHANGE_SHAPE);
				break;
			case Cursor.S_RESIZE_CURSOR:
				shapeBook.sizeSelectedShapeUp(ev.getPoint(), paper);
				observer.action(CHANGE_SHAPE);
				break;
			case Cursor.W_RESIZE_CURSOR:
				shapeBook.sizeSelectedShapeRight(ev.getPoint(), paper);
				observer.action(CHANGE_SHAPE);
				break;
			case Cursor.E_RESIZE_CURSOR:
				shapeBook.sizeSelectedShapeLeft(ev.getPoint(), paper);
				observer.action(CHANGE_SHAPE);
				break;
			case Cursor.MOVE_CURSOR:
				// moveSelectedShape gets the previous anchor and the current point, and its
				// returned point becomes the anchor for the next drag event.
				setLastCursorPoint(shapeBook.moveSelectedShape(getLastCursorPoint(), ev.getPoint(), paper));

				observer.action(CHANGE_SHAPE);
				break;
			default:
				
			}
			
			repaint();
			
		}

		@Override
		public void mouseMoved(MouseEvent ev) {
			
			// In NOTHING mode the cursor follows the selected shape's edges and centre; in an
			// insertion mode it shows that mode's custom cursor, set again on every move.
			if(status==ShapeType.NOTHING) {  //установка курсоров при передвижении или изменении блоков
				Point point=ev.getPoint();
				PlaceIntersect place=shapeBook.getPlaceIntersectSelectedShape(point);
				if(place!=PlaceIntersect.NOTHING) {
					switch (place) {
					case DOWN:
						setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						break;
					case UP:
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
						break;
					case LEFT:
						setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
						break;
					case RIGHT:
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						break;
					case CENTER:
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						break;
					default:
					}
					
				} //if
				else setCursor(Cursor.getDefaultCursor());

			} //if
			else if(status==ShapeType.FIELD || status==ShapeType.REPEATER
					|| status==ShapeType.TITLE_UP || status==ShapeType.TITLE_DOWN ||
					status==ShapeType.SPACING) {  //курсор вставки блока внутрь формы
				setCursor(cursorField);
			}
			else if(status==ShapeType.VERTICAL_LINE) { //курсор вставки вертикальной линией
				setCursor(cursorVline);
			}
			else if(status==ShapeType.HORIZONTAL_LINE) { //курсор вставки горизонтальной линией
				setCursor(cursorHline);
			}
			
		}


        
	};  //MMList
	

    class MenuItemListener implements ActionListener {
    	
    	@Override
    	public void actionPerformed(ActionEvent e) {

    		String name=((JMenuItem)e.getSource()).getName();
    		if(name.equals("COPY")) {
    			// Only main-page selections are copied; a selected title shape is not included.
    			clipboard.setShapes(shapeBook.getShapePage().getSelectedShapes());
    		}
    		else if(name.equals("INSERT")) {
    			// Inserts the clipboard contents into the book, passing the paper for bounds, then
    			// repaints; no observer code is sent.
    			shapeBook.insertShapes(clipboard, paper);
    			repaint();
    		}
    		
    	} //actionPerformed
    	
    } //MenuItemListener
    
    
}
