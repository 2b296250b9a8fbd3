package ru.galrivo.report.preview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Описывает параметры картинки
 */
class ImageContainer {
    private Image image;
    private int x,y,width,height;
    private double dx=0,dy=0;

    /**
     * Описывает параметры картинки
     *
     * @param image  изображение
     * @param x  координата X
     * @param y  координата Y
     * @param width  ширина
     * @param height  высота
     */

    ImageContainer(Image image, int x, int y, int width, int height) {
        this.image=image;
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void drawImage(Graphics2D g2) {

        // The source is redrawn into a fixed 500 by 500 RGB buffer on every paint, then scaled
        // again to width and height, so any transparency becomes black.
        BufferedImage bi = createImage(image);
        // The offset is truncated to int, so fractional displacements are dropped; e.g. dy 12.7
        // draws 12 pixels lower.
        g2.drawImage(bi,x+(int)dx,y+(int)dy,width,height, null);
    }

    //Преобразует картинку в другой вариант
    private BufferedImage createImage(Image image)
    {
        BufferedImage bufferedImage = new BufferedImage(500,500,
                BufferedImage.TYPE_INT_RGB);
        Graphics g=bufferedImage.getGraphics();
        g.drawImage(image,0,0,500,500,null);
        return bufferedImage;
    }

    /**
     * Replaces any earlier offset rather than adding to it; x and y stay the originally set
     * values.
     */
    public void setDisplacement(Double dx, Double dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
