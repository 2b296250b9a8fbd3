/*
 * Draws a paper-sized page preview in a Swing panel, scaled and centred in the scroll area, over
 * either a background image or a white bordered sheet. Shape drawing is handed to a ShapePreview
 * that is built lazily on a paint, because it needs the Graphics2D, and its events are forwarded
 * to the outer listener. On page 0, when enabled, a triangular slider in the left margin can be
 * dragged. Releasing it shifts the template vertically through FillerFields.setDisplacement and
 * forces the ShapePreview to be rebuilt on the next paint.
 */
package ru.galrivo.report.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

import javax.swing.JPanel;

import ru.galrivo.util.InterformListener;

/**
 * Панель предпросмотра макета
 */
public class PanelShapePreview extends JPanel {
    private Rectangle2D rectPreview;
    private double scale=1;
    private Dimension scrollDim;
    private ShapePreview shapes;
    private Paper paper;
    private FillerFields fillerFields;
    private boolean firstEntering;
    private InterformListener observer;
    private boolean backgroundImage;
    private Image image;
    private Point2D point;
    private Dimension dimension;
    private Rectangle2D rectDist;
    private int sliderX,sliderY;
    private Polygon slider;
    /**
     * Starts at 0, which is neither DRAGGED nor NOTHING, and only the DRAGGED value changes
     * behaviour.
     */
    private int status;
    private static final int DRAGGED = 1;
    private static final int NOTHING = 2;
    /**
     * The slider sits left of the page edge: at x -17 with a polygon length of 15, it spans x -17
     * to -2 in page units.
     */
    public static final int SLIDER_X = -17;
    public static final int SLIDER_Y = 0;
    private static final int POLYGON_SKIRT = 4;
    private static final int POLYGON_LENGTH = 15;
    private static final int POLYGON_WIDTH = 10;
    private int numberPage;
    private boolean withSlider = false;

    /**
     * Панель предпросмотра макета
     * @param ff абстракция для работы с макетом
     * @param p  бумага
     * @param d  размер области прокрутки
     * @param ob  слушатель
     */

    public PanelShapePreview(FillerFields ff, Paper p, Dimension d, InterformListener ob) {
        fillerFields = ff;
        observer = ob;
        firstEntering = true;
        paper = p;
        scrollDim = d;
        // Kept in unscaled paper units, because paintComponent applies the scale to the Graphics2D
        // before drawing.
        rectPreview = new Rectangle2D.Double(0,0,paper.getWidth(),paper.getHeight());
        Dimension dim = new Dimension((int)paper.getWidth(),(int)paper.getHeight());
        setPreferredSize(dim);
        backgroundImage = false;
        sliderX = SLIDER_X;
        sliderY = SLIDER_Y;
        slider = getPolygon(sliderX,sliderY);
        // Thin track behind the slider: x -13, width 4, running the full paper height.
        rectDist = new Rectangle2D.Double(SLIDER_X+POLYGON_SKIRT,SLIDER_Y,POLYGON_SKIRT,paper.getHeight());
        addMouseListener(new MList());
        addMouseMotionListener(new MotionList());
    }

    public void setWithSlider(boolean val) {
        withSlider = val;
    }

    /**
     * Moves the slider and shifts the template by the same y, but schedules no repaint.
     */
    public void setSliderY(int y) {
        sliderY = y;
        fillerFields.setDisplacement(0d, (double) y);
    }

    public void setNumberPage(int numberPage) {
        this.numberPage = numberPage;
        getShapesPreview().setNumberPage(numberPage);
    }

    /**
     * Устанавливает фонновое изображение с заданным расположением и размером.
     * @param image  картика
     * @param p  расположение
     * @param d  размер
     */

    public void setBackgroundImage(Image image, Point2D p, Dimension d) {
        backgroundImage = true;
        this.image = image;
        this.point = p;
        this.dimension = d;
    }
    
    /**
     * Очищает фоновое изображение
     */

    public void clearBackgroundImage() {
        backgroundImage = false;
    }

    /**
     * Устанавливает масштаб предпросмотра макета.
     * @param newScale  новый масштаб
     * @param d  размер области прокрутки
     */
    
    public void setScale(double newScale, Dimension d) {
        scrollDim = d;
        scale = newScale;
        Dimension dim = new Dimension((int)(paper.getWidth()*scale),(int)(paper.getHeight()*scale));
        setPreferredSize(dim);
        repaint();
    }

    /**
     * Устанавливает размер области прокрутки
     * @param d  размер области прокрутки
     */
    public void setScrollDim(Dimension d) {
        scrollDim = d;
        repaint();
    }

    /**
     * Возвращает {@link ShapePreview} макета
     * @return  предпросмотр фигур макета
     */
    
    public ShapePreview getShapesPreview() {
        return shapes;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        // shapes stays null until this first paint, and the flag can be set again to force a fresh
        // ShapePreview that reads the current FillerFields state.
        if (firstEntering) {
            firstEntering = false;
            shapes = new ShapePreview(fillerFields,g2, new ShapePreviewObserver());
            observer.action(null);
        }
        // Translating first means the centring offset is in screen pixels, while everything drawn
        // after the scale is in paper units.
        Point p = getTranslateKoeff(scale,scrollDim);
        g2.translate(p.getX(),p.getY());
        g2.scale(scale,scale);
        drawPanel(g2);
    }

    public void changeFirstEntering(boolean value) {
        firstEntering = value;
    }

    private void drawPanel(Graphics2D g2) {
        if (backgroundImage) {
            g2.drawImage(image,(int)point.getX(),(int)point.getY(),(int)dimension.getWidth(),
                    (int)dimension.getHeight(),null);
        }
        else {
            g2.setColor(Color.WHITE);
            g2.fill(rectPreview);
            g2.setColor(Color.BLACK);
            g2.draw(rectPreview);
        }
        shapes.drawShapes(g2);
        // The slider and its track are drawn only on the first page and only when
        // setWithSlider(true) was called.
        if (numberPage==0 && withSlider) {
            g2.setColor(Color.WHITE);
            g2.fill(rectDist);
            g2.setColor(Color.BLACK);
            g2.draw(rectDist);
            drawSlider(sliderX,sliderY,g2);
            // The guide line is shown only while a drag is in progress.
            if (status==DRAGGED) drawLine(sliderY,g2);
        }
    }

    private void drawLine(int y, Graphics2D g2) {
        // The line's y is sliderY + 5 (15/3), near the middle of the 10-unit-high slider.
        int yLine = sliderY + POLYGON_LENGTH/3;
        g2.setColor(Color.GRAY);
        g2.drawLine(sliderX+POLYGON_LENGTH+2,yLine,sliderX+(int)paper.getWidth()+POLYGON_LENGTH+2,yLine);
    }

    private void drawSlider(int x, int y, Graphics2D g2) {
        slider = getPolygon(x,y);
        g2.setColor(Color.GRAY);
        g2.fillPolygon(slider);
        g2.setColor(Color.BLACK);
        g2.drawPolygon(slider);
    }

    /**
     * Создает {@link Polygon}
     * @param x  координата х
     * @param y  координата у
     * @return Polygon
     */
    public Polygon getPolygon(int x, int y) {
        // For x -17, y 0 the points are (-17,0), (-13,0), (-2,5), (-13,10), (-17,10) and back to
        // the start, forming an arrow pointing at the page.
        Polygon polygon = new Polygon();
        polygon.addPoint(x,y);
        polygon.addPoint(x+POLYGON_SKIRT,y);
        polygon.addPoint(x+POLYGON_LENGTH,y+POLYGON_WIDTH/2);
        polygon.addPoint(x+POLYGON_SKIRT,y+POLYGON_WIDTH);
        polygon.addPoint(x,y+POLYGON_WIDTH);
        polygon.addPoint(x,y);
        return polygon;
    }

    class MList extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent ev) {
            Point2D p = ev.getPoint();
            Point pDist = getTranslateKoeff(scale, scrollDim);
            // Undoes the paint transform (subtract the centring offset, then divide by scale) so
            // the hit test uses the same page coordinates as the drawn polygon.
            Point2D pReal = new Point2D.Double((p.getX() - pDist.getX()) / scale, (p.getY() - pDist.getY()) / scale);
            if (slider.contains(pReal)) {
                status = DRAGGED;
            }
        }

        @Override
        public void mouseReleased(MouseEvent ev) {
            if (status == DRAGGED) {
                Point2D p = ev.getPoint();
                Point pDist = getTranslateKoeff(scale, scrollDim);
                Point2D pReal = new Point2D.Double(p.getX() - pDist.getX(), (p.getY() - pDist.getY()) / scale);
                status = NOTHING;
                repaint();
                // repaint only schedules a paint, which runs after this handler returns, so the
                // rebuilt ShapePreview sees the displacement set below.
                firstEntering = true;
                double yDisp = pReal.getY();
                // Clamps the shift: at or above the top it becomes 1, and beyond paper height
                // minus 10 it is capped there; for example, height 842 caps it at 832.
                if (pReal.getY() <= 0) {
                    yDisp = 1d;
                } else if (pReal.getY() > paper.getHeight() - POLYGON_SKIRT * 2.5) {
                    yDisp = (paper.getHeight() - POLYGON_SKIRT * 2.5);
                }
                fillerFields.setDisplacement(0d, yDisp);
            }
        }
    }

    class MotionList implements MouseMotionListener {

        public void mouseDragged(MouseEvent ev) {
            Point2D p = ev.getPoint();
            Point pDist = getTranslateKoeff(scale, scrollDim);
            Point2D pReal = new Point2D.Double(p.getX() - pDist.getX(), (p.getY() - pDist.getY()) / scale);
            // Outside the open range from 0 to height minus 10 the slider keeps its last valid
            // position instead of following the mouse.
            if (status == DRAGGED && pReal.getY() > 0 && pReal.getY() < paper.getHeight() - POLYGON_SKIRT * 2.5 ) {
                sliderY = (int)pReal.getY();
                repaint();
            }
        }

        public void mouseMoved(MouseEvent ev) {
        }
    }

    /**
     * Определяет коэффициент смещения
     * @param sc - масштаб
     * @param scrollPane - размер области прокрутки
     * @return точка
     */
    private Point getTranslateKoeff(double sc, Dimension scrollPane) {
        // Centres the scaled page when the viewport is larger; for example, viewport width 1000,
        // paper 600 and scale 1 give x = 200, otherwise 0.
        double x = 0;
        if (scrollPane.getWidth()>sc * paper.getWidth()) {
            x = (scrollPane.getWidth() - sc * paper.getWidth()) / 2;
        }
        double y = 0;
        if (scrollPane.getHeight()>sc * paper.getHeight()) {
            y = (scrollPane.getHeight() - sc * paper.getHeight()) / 2;
        }
        return new Point((int)x,(int)y);
    }

    public static void main(String[] args) {
    }

    class ShapePreviewObserver implements InterformListener {

        /**
         * Passes ShapePreview events straight to the panel's own listener.
         */
        public void action(Object arg) {
            observer.action(arg);
        }
    }
}
