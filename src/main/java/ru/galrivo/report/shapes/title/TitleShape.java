/*
 * Holds one title block: its name, bounding rectangle, font, alignment code, text, line spacing as
 * a percentage string, and flags for frame colour and underlining. drawOwn strokes the rectangle
 * and then draws the text that DividerLine splits into lines, with the gap between baselines taken
 * from getValueInterval. The copy constructor gives each copy its own rectangle, and equals
 * compares the content but not the position.
 */
package ru.galrivo.report.shapes.title;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

import ru.galrivo.report.DividerLine;

/**
 * Титульный блок.
 * Формируется в виде прямоугольника с заданными размерами.
 */
public class TitleShape implements Serializable{

    private static final long serialVersionUID = -1929754457782432984L;
    private String name; //Имя шейпа
    private Rectangle2D rect; //прямоугольник описывающий данный шейп
    private Font font; //Определеные для его начертание текста.
    private int type;//Тип записи (выравнивание: по левому краю, по центру, по правому краю).
    private String text; //Текст отображаемый в блоке.
    private String interval;
    private boolean line; // Цвет рамки: чёрный, если true, иначе серый.
    private boolean underline;// Подчёркивание нужно или нет.

    public TitleShape(String name) {
        this.name = name;
    }

    public TitleShape(TitleShape rec) {
        this(rec.getName());
        // A new rectangle is built from the source's coordinates, so resizing or moving the copy
        // in place through setRect cannot move the original.
        rect = new Rectangle2D.Double(rec.getRectangle().getX() , rec.getRectangle().getY(),
                rec.getRectangle().getWidth(), rec.getRectangle().getHeight());
        font = rec.getFont();
        type = rec.getType();
        text = rec.getText();
        line = rec.getLine();
        underline = rec.getUnderline();
        interval = rec.getInterval();
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getType() {
        return type;
    }

    public void setType(int t) {
        this.type = t;
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        this.name = n;
    }

    public String getText() {
        return text;
    }

    public void setText(String txt) {
        this.text = txt;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        this.font = f;
    }

    public boolean getLine() {
        return line;
    }

    public void setLine(boolean l) {
        this.line = l;
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean ul) {
        this.underline = ul;
    }

    public Rectangle2D getRectangle() {
        return rect;
    }

    public void setRectangle(Rectangle2D rect) {
        // Copies the coordinates into the existing rectangle instead of replacing it, so a
        // rectangle must already be set, for example by setNewRectangle. Every holder of that
        // rectangle sees the change.
        this.rect.setRect(rect);
    }

    public void setNewRectangle(Rectangle2D rect) {
        this.rect = rect;
    }

    /**
     * Рисование данного шейпа на полотне.
     * @param g2 Графическое представления.
     */
    public void drawOwn(Graphics2D g2) {
        if (line) {
            g2.setColor(Color.BLACK);
        } else {
            g2.setColor(Color.GRAY);
        }
        g2.draw(rect);
        drawText(g2);
    }
    /**
     * Рисование текста данного шейпа.
     * @param g2 Графическое представления.
     */
    private void drawText(Graphics2D g2) {
        g2.setColor(Color.BLACK);
        DividerLine dl = new DividerLine(text);
        List<String> lines = dl.getDivideLine(g2, rect.getWidth(), rect.getHeight(), font, getValueInterval());
        // The font is set on g2 before measuring, because stringWidth below uses g2's current
        // metrics, and these must match the font that drawString uses.
        g2.setFont(font);
        double heightFont = g2.getFontMetrics(font).getHeight();
        // The first baseline is one ascent below the top of the rectangle. Each following baseline
        // moves down by the font height times the spacing fraction: a font 16 high with "150%"
        // gives a step of 24.
        double y = rect.getY() + g2.getFontMetrics(font).getAscent();
        double dy = heightFont * getValueInterval();
        for (int i = 0; i < lines.size(); i++) {
            String st = lines.get(i);
            int l = g2.getFontMetrics().stringWidth(st);
            double x = rect.getX();
            switch (type) {
                case 0:
                    x = rect.getX() + 3;
                    break;
                case 1:
                    x = rect.getX() + (rect.getWidth() - l) / 2;
                    break;
                case 2:
                    x = rect.getX() + (rect.getWidth() - l - 3);
                    break;
            }
            g2.drawString(st, (int) x, (int) y);
            if (underline) {
                g2.drawLine((int)x, (int) y + 1, (int) x + l - 2, (int) y + 1);
            }
            y += dy;
        }
    }
    /**
     * Получение интервала между строк текста.
     * @return интервал в долях от высоты шрифта (значение в процентах, делённое на 100).
     */
    public Double getValueInterval() {
        // Only the first "%" is removed before the number is divided by 100, so "120%" and "120"
        // both give 1.2. Text that is not a number makes parseDouble throw NumberFormatException.
        String val = getInterval().replaceFirst("%", "");
        return (Double.parseDouble(val)) / 100;
    }

    @Override
    public boolean equals(Object obj) {
        // Name, both flags, font, text and type are compared. The interval is ignored along with
        // the rectangle.
        boolean result = true;
        TitleShape rec = (TitleShape) obj;
        if (!rec.getName().equals(getName())) {
            result = false;
        }
        if (rec.getLine() != getLine()) {
            result = false;
        }
        if (rec.getUnderline() != getUnderline()) {
            result = false;
        }
        if (!rec.getFont().equals(getFont())) {
            result = false;
        }
        if (!rec.getText().equals(getText())) {
            result = false;
        }
        if (rec.getType() != getType()) {
            result = false;
        }
        return result;
    }
}
