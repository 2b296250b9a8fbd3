/*
 * Shared base for the shape property panels. The constructor lays out name, X, Y, width and
 * height, with the last four read-only. Subclasses append their own rows through addRow,
 * addFontRows and addTextRow, which share the row counter, and pass editors to listen so that any
 * change calls fireChange. fireChange sends CHANGE_BEHAVIOR_RECORD unless flagRefresh is set,
 * which subclasses set while loading a shape. The name goes its own way: Enter or focus loss
 * notifies the observer, and only submitName copies the typed text into valueName, the name that
 * refreshShape implementations write back.
 */
package ru.galrivo.report;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import ru.galrivo.report.textarea.DialogTextArea;
import ru.galrivo.util.InterformListener;

/**
 * Общая часть панелей свойств элементов (линия, повторитель, разделитель, заголовок):
 * имя, положение и размер (только для чтения) и оповещение слушателя кодами BehaviorPanel.
 */
abstract class PaneBehaviorShapeBase extends javax.swing.JPanel implements BehaviorPanel {

    /**
     * Stored on shapes as these exact strings; refreshFont selects by string equality, so an
     * interval not listed here leaves the previous selection.
     */
    private static final String[] INTERVALS = {"50%", "55%", "60%", "65%", "70%", "75%", "80%",
            "85%", "90%", "95%", "100%", "105%", "110%", "115%", "120%", "125%", "130%", "135%", "140%", "145%",
            "150%", "155%", "160%", "165%", "170%", "180%", "190%", "200%"};
    protected InterformListener observer;
    // пока поля заполняются из элемента, слушатель не оповещается
    protected boolean flagRefresh = false;
    /**
     * Written only by refreshName and submitName, so typed but unsubmitted text never reaches a
     * shape.
     */
    private String valueName;
    /**
     * True only while the Enter handler runs its observer call, so a focus loss reported during
     * that call is not sent as EXIT_FROM_NAME.
     */
    private boolean action = false;
    /**
     * Next free grid row: addRow uses it and then increments it.
     */
    private int row = 0;
    protected JTextField txtName = new JTextField();
    protected JTextField txtX = new JTextField();
    protected JTextField txtY = new JTextField();
    protected JTextField txtWidth = new JTextField();
    protected JTextField txtHeight = new JTextField();
    /**
     * The text and font fields stay null unless addTextRow or addFontRows ran, so subclasses must
     * call those before using them.
     */
    protected JTextArea txtText;
    protected JComboBox<Object> cmbFontName;
    protected JComboBox<String> cmbFontStyle;
    protected JComboBox<Object> cmbFontSize;
    protected JComboBox<String> cmbInterval;
    protected JComboBox<String> cmbAlign;

    protected PaneBehaviorShapeBase(InterformListener obs) {
        this.observer = obs;
        setMinimumSize(new Dimension(200, 360));
        setPreferredSize(new Dimension(200, 360));
        setLayout(new GridBagLayout());
        addRow("name", txtName);
        addRow("X", txtX);
        addRow("Y", txtY);
        addRow("width", txtWidth);
        addRow("height", txtHeight);
        // These four fields are only filled by refreshName and cannot be edited.
        txtX.setEditable(false);
        txtY.setEditable(false);
        txtWidth.setEditable(false);
        txtHeight.setEditable(false);
        // Enter в поле имени - ENTER_FROM_NAME, потеря фокуса (не после Enter) - EXIT_FROM_NAME
        txtName.addActionListener(e -> {
            action = true;
            observer.action(ENTER_FROM_NAME);
            action = false;
        });
        txtName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!action) {
                    observer.action(EXIT_FROM_NAME);
                }
            }
        });
    }

    /**
     * Строка панели: метка в колонке 0, редактор в колонке 1
     */
    protected void addRow(String label, JComponent comp) {
        // Each row is a fixed-size bordered label in column 0 and the editor in column 1, on the
        // same grid row.
        JLabel lbl = new JLabel(label);
        lbl.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        lbl.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        lbl.setPreferredSize(new Dimension(86, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(1, 0, 1, 0);
        add(lbl, gridBagConstraints);

        // The editor gets the row label as its component name, for example "thickness".
        comp.setName(label);
        // Buttons such as checkboxes keep their natural size; every other editor gets a fixed
        // 100x20 cell.
        if (!(comp instanceof AbstractButton)) {
            comp.setPreferredSize(new Dimension(100, 20));
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Post-increment puts both cells on the current row before advancing; the constructor uses
        // rows 0 to 4, so the first subclass row lands on row 5.
        gridBagConstraints.gridy = row++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        add(comp, gridBagConstraints);
    }

    /**
     * Строка текста: поле и кнопка вызова DialogTextArea
     */
    protected void addTextRow() {
        txtText = new JTextArea();
        JButton btnTextArea = new JButton("...");
        btnTextArea.setMargin(new Insets(0, 0, 0, 0));
        btnTextArea.addActionListener(e -> {
            // A temporary JFrame serves as owner and is disposed after the editor dialog returns.
            JFrame owner = new JFrame();
            DialogTextArea dialogTextArea = new DialogTextArea(owner, true);
            dialogTextArea.setText(txtText.getText());
            dialogTextArea.setVisible(true);
            owner.dispose();
            // Read back right after setVisible returns; the dialog was given true as its second
            // constructor argument.
            txtText.setText(dialogTextArea.getText());
        });
        addRow("text", txtText);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        // addRow has already advanced row, so row - 1 puts the "..." button in column 2 of the
        // text row.
        gridBagConstraints.gridy = row - 1;
        add(btnTextArea, gridBagConstraints);
        // Text edits notify through the document listener, so a setText from the dialog can send
        // two CHANGE_BEHAVIOR_RECORD codes, one for the removal and one for the insert.
        listen(txtText);
    }

    /**
     * Строки шрифта (имя, начертание, размер), интервала и выравнивания
     */
    protected void addFontRows() {
        // Only families installed on this machine are listed; a shape font whose family is missing
        // leaves the previous selection.
        cmbFontName = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        cmbFontStyle = new JComboBox<>(new String[]{"plain", "bold", "italic", "italicbold"});
        cmbFontSize = new JComboBox<>();
        // Sizes are Integer items from 6 to 72; refreshFont matches font.getSize() by equality, so
        // sizes outside this range are not selected.
        for (int i = 6; i <= 72; i++) {
            cmbFontSize.addItem(i);
        }
        cmbInterval = new JComboBox<>(INTERVALS);
        cmbAlign = new JComboBox<>(new String[]{"left", "center", "right"});
        addRow("font", cmbFontName);
        addRow("style", cmbFontStyle);
        addRow("size", cmbFontSize);
        addRow("interval", cmbInterval);
        addRow("align", cmbAlign);
        listen(cmbFontName, cmbFontStyle, cmbFontSize, cmbInterval, cmbAlign);
    }

    protected void refreshFont(Font font, String interval, int type) {
        cmbFontName.setSelectedItem(font.getFamily());
        // индекс начертания - константа стиля Font: 0 plain, 1 bold, 2 italic, 3 bold+italic
        cmbFontStyle.setSelectedIndex(font.getStyle());
        cmbFontSize.setSelectedItem(font.getSize());
        cmbInterval.setSelectedItem(interval);
        // type must be an align index from 0 to 2, or setSelectedIndex throws.
        cmbAlign.setSelectedIndex(type);
    }

    protected Font getSelectedFont() {
        // The style index is used directly as the Font style constant, matching the order of the
        // style list, and the size cast relies on the Integer items.
        return new Font(cmbFontName.getSelectedItem().toString(), cmbFontStyle.getSelectedIndex(),
                (Integer) cmbFontSize.getSelectedItem());
    }

    /**
     * Изменение любого из полей сообщается слушателю кодом CHANGE_BEHAVIOR_RECORD
     */
    protected void listen(JComponent... comps) {
        // One listener instance serves every combo box and button passed in.
        ItemListener ilist = (ItemEvent e) -> fireChange();
        for (JComponent comp : comps) {
            // Combo boxes and buttons report through item events, text components through their
            // document; any other component gets no listener.
            if (comp instanceof JComboBox) {
                ((JComboBox<?>) comp).addItemListener(ilist);
            } else if (comp instanceof AbstractButton) {
                ((AbstractButton) comp).addItemListener(ilist);
            } else if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).getDocument().addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        fireChange();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        fireChange();
                    }

                    // Attribute changes are ignored; only inserted or removed text counts as a
                    // change.
                    public void changedUpdate(DocumentEvent e) {
                    }
                });
            }
        }
    }

    protected void fireChange() {
        // Events caused while a subclass loads a shape are dropped here.
        if (!flagRefresh) {
            observer.action(CHANGE_BEHAVIOR_RECORD);
        }
    }

    /**
     * Заполняет имя, положение и размер
     */
    protected void refreshName(String name, Rectangle2D rect) {
        // txtName has no document listener from listen, so setting it sends no change code;
        // coordinates are cut to int, so 12.7 shows as 12.
        txtName.setText(name);
        valueName = name;
        txtX.setText(Integer.toString((int) rect.getX()));
        txtY.setText(Integer.toString((int) rect.getY()));
        txtWidth.setText(Integer.toString((int) rect.getWidth()));
        txtHeight.setText(Integer.toString((int) rect.getHeight()));
    }

    /**
     * Имя, запомненное submitName (введённое имя до проверки не попадает в элемент)
     */
    protected String getValueName() {
        return valueName;
    }

    @Override
    public void submitName() {
        // Until this runs, getValueName keeps returning the name last loaded or submitted.
        valueName = txtName.getText();
    }

    @Override
    public String getShapeName() {
        // Returns the raw typed text, which can differ from getValueName before submitName.
        return txtName.getText();
    }
}
