/*
 * Panel whose background is an image scaled to the panel's current size, repainted whenever a new
 * image is set.
 */
package ru.galrivo.util;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Панель, которая рисует изображение, растянутое на весь свой размер.
 */
public class ImagePanel extends JPanel {

    private Image image;

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            // Passing the panel as the observer makes it repaint as an image that is still loading
            // arrives.
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
