/*
 * Swing dialog for editing a long text: a wrapping text area above OK and Cancel buttons. setText
 * fills both the area and the stored value. Only OK copies the area back into the stored value and
 * passes it to the listener; Cancel or closing the window just disposes the dialog. With a modal
 * dialog, the caller can read getText after setVisible returns.
 */
package ru.galrivo.report.textarea;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import ru.galrivo.util.InterformListener;

/**
 * Диалог редактирования многострочного текста.
 * OK сохраняет отредактированный текст и сообщает его слушателю,
 * Отмена или закрытие оставляют текст, переданный в диалог.
 */
public class DialogTextArea extends JDialog {

    /**
     * Stays null with the two-argument constructor, in which case OK only stores the text.
     */
    private InterformListener listener;
    /**
     * Last confirmed text; it starts empty, so getText returns an empty string if neither setText
     * nor OK has run.
     */
    private String text = "";
    private JButton btnCancel;
    private JButton btnOK;
    private JScrollPane scrollPane;
    private JTextArea txtArea;

    public DialogTextArea(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    public DialogTextArea(JFrame parent, boolean modal, InterformListener listener) {
        this(parent, modal);
        // Set after the base constructor; this is enough because the listener is read only when OK
        // is pressed.
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        txtArea.setText(text);
    }

    public String getText() {
        return text;
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        txtArea = new JTextArea();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Disposing on close leaves the stored text unchanged, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Текст");
        getContentPane().setLayout(new GridBagLayout());

        txtArea.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Wrapping at word boundaries avoids horizontal scrolling; the scroll pane's preferred 400
        // by 250 sets the dialog size at pack.
        txtArea.setLineWrap(true);
        txtArea.setWrapStyleWord(true);
        scrollPane.setViewportView(txtArea);
        scrollPane.setPreferredSize(new Dimension(400, 250));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The text area spans both button columns and takes all extra space in both directions.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(scrollPane, gridBagConstraints);

        btnOK.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btnOK.setText("OK");
        btnOK.setPreferredSize(new Dimension(90, 23));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // OK's column takes the extra width and anchors east, which pushes OK next to Cancel on
        // the right.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(btnOK, gridBagConstraints);

        btnCancel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btnCancel.setText("Отмена");
        btnCancel.setPreferredSize(new Dimension(90, 23));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getContentPane().add(btnCancel, gridBagConstraints);

        pack();
    }

    private void btnOKActionPerformed(ActionEvent evt) {
        // The stored text changes here, before the listener is told, so a listener calling getText
        // sees the new value.
        text = txtArea.getText();
        if (listener != null) {
            listener.action(text);
        }
        dispose();
    }
}
