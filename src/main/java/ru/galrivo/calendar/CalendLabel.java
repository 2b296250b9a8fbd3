/*
 * A clickable, fixed-size Swing label that shows one calendar cell and recolours itself by state:
 * normal, hovered, selected or disabled. Its inner mouse listener changes colours on hover and, on
 * a click, marks the cell selected and passes the label's text to the observer given through
 * setObserver, so setObserver must be called before the first click. Every mouse reaction and
 * picked() do nothing while the label is disabled. clear() returns the cell to the normal,
 * enabled, visible state.
 */
package ru.galrivo.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import ru.galrivo.util.InterformListener;

//-----------------------------------------------------------------------------
public class CalendLabel extends JLabel {
    //-----------------------------------------------------------------------------
    public static final Color BASIC = new Color(153,204,255);
    /**
     * Colours come in pairs: F_BASIC is the text colour for BASIC and MOVED backgrounds, and
     * F_PICKED is the text colour for PICKED. ENABLED is the background that enabledFalse()
     * applies for the disabled state.
     */
    public static final Color F_BASIC = new Color(0, 0, 0);
    public static final Color PICKED = new Color(204,153,255);
    public static final Color F_PICKED = new Color(255, 255, 255);
    public static final Color ENABLED = new Color(204,204,255);
    public static final Color MOVED = new Color(234,183,255);
    //-----------------------------------------------------------------------------
    private boolean picked = false;
    private InterformListener observer;
    //-----------------------------------------------------------------------------
    public CalendLabel() {
        setBackground(BASIC);
        setFont(new Font("Tahoma", Font.PLAIN, 12));
        setHorizontalAlignment(JLabel.CENTER);
        setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
        // Without this the background colour is not painted, because a JLabel is not opaque by
        // default.
        setOpaque(true);
        setPreferredSize(new Dimension(29, 29));
        
        addMouseListener(new MListener());
    }
    //-----------------------------------------------------------------------------
    public void setObserver(InterformListener observer) {
        this.observer = observer;
    }
    //-----------------------------------------------------------------------------
    public void enabledFalse() {
        // The colours are set before the label is disabled. From then on the mouse handlers and
        // picked() leave the label as it is until clear() enables it again.
        setBackground(ENABLED);
        setForeground(F_BASIC);
        setEnabled(false);
    }
    //-----------------------------------------------------------------------------
    public void picked() {
        // A disabled cell is never marked, so on a cell that enabledFalse() took out of use this
        // call has no effect.
        if (isEnabled()) {
            picked = true;
            
            setBackground(PICKED);
            setForeground(F_PICKED);
        }
    }
    //-----------------------------------------------------------------------------
    public void clear() {
        picked = false;
        setEnabled(true);
        setBackground(BASIC);
        setForeground(F_BASIC);
        
        // clear() also shows a hidden label again, so one call puts any cell back in its default
        // state.
        setVisible(true);
    }
    //-----------------------------------------------------------------------------
    public boolean isPicked() {
        return picked;
    }
    //-----------------------------------------------------------------------------
    class MListener extends MouseAdapter {
        //-----------------------------------------------------------------------------
        @Override
        public void mouseClicked(MouseEvent e) {
            if (isEnabled()) {
                picked = true;
                
                setBackground(PICKED);
                setForeground(F_PICKED);

                // The observer is notified after recolouring and gets the displayed text, so the
                // receiver must match on that text. setObserver must have been called before a
                // click reaches this line.
                observer.action(getText());
            }
        }
        //-----------------------------------------------------------------------------
        @Override
        public void mouseEntered(MouseEvent e) {
            if (isEnabled()) {
                setBackground(MOVED);
                setForeground(F_BASIC);
            }
        }
        //-----------------------------------------------------------------------------
        @Override
        public void mouseExited(MouseEvent e) {
            if (isEnabled()) {
                // Leaving the cell undoes the hover colour: it goes back to the selected colours
                // if the cell is picked, otherwise to the normal ones.
                if (isPicked()) {
                    setBackground(PICKED);
                    setForeground(F_PICKED);
                }else{
                    setBackground(BASIC);
                    setForeground(F_BASIC);
                }
            }
        }
        //-----------------------------------------------------------------------------
    }
    //-----------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
