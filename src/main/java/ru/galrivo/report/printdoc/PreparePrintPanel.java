/*
 * Small undecorated window with a centered message saying that printing is being prepared, sized
 * 260 by 60 and centered over the parent frame.
 */
package ru.galrivo.report.printdoc;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Немодальное окно "идёт печать": его показывает и закрывает поток, следящий за печатью
 */
public class PreparePrintPanel extends JWindow {

    public PreparePrintPanel(JFrame parent) {
        super(parent);
        JLabel lbl = new JLabel("Идёт подготовка к печати...", SwingConstants.CENTER);
        lbl.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        lbl.setBorder(new LineBorder(java.awt.Color.GRAY));
        getContentPane().add(lbl);
        setSize(260, 60);
        // Called after setSize, so the centering uses the final size.
        setLocationRelativeTo(parent);
    }
}
