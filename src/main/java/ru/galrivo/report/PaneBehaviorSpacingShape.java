/*
 * Property panel for spacing shapes: the base rows plus font, interval, align and text rows, then
 * frame, rotate, space and dynamic. getBehaviorPanel returns one instance created on its first
 * call. The space field is not passed to listen; instead it sends EXIT_FROM_SPACING_FIELD on Enter
 * or focus loss. refreshFields loads the SpacingShape with flagRefresh set, and refreshShape
 * writes every control back.
 */
package ru.galrivo.report;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.spacing.SpacingShapeDecor;
import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

/**
 * Панель изменения свойств поля-разделителя: имя, текст, шрифт, интервал, выравнивание,
 * рамка, поворот, шаг символов, динамическое
 */
public class PaneBehaviorSpacingShape extends PaneBehaviorShapeBase {

    private static PaneBehaviorSpacingShape panel = null;
    private JCheckBox chbLine;
    private JCheckBox chbRotate;
    private JTextField txtSpace;
    private JCheckBox chbDynamic;

    private PaneBehaviorSpacingShape(InterformListener obs) {
        super(obs);
        initComponents();
    }

    public static PaneBehaviorSpacingShape getBehaviorPanel(InterformListener obs) {
        if (panel == null) {
            panel = new PaneBehaviorSpacingShape(obs);
        }
        return panel;
    }

    private void initComponents() {
        chbLine = new JCheckBox();
        chbRotate = new JCheckBox();
        txtSpace = new JTextField();
        chbDynamic = new JCheckBox();
        // Call order sets the row order: font rows at 5 to 9, text at 10, and the four added below
        // at 11 to 14.
        addFontRows();
        addTextRow();
        addRow("frame", chbLine);
        addRow("rotate", chbRotate);
        addRow("space", txtSpace);
        addRow("dynamic", chbDynamic);
        listen(chbLine, chbRotate, chbDynamic);
        // шаг проверяется при выходе из поля или по Enter
        txtSpace.addActionListener(e -> observer.action(EXIT_FROM_SPACING_FIELD));
        txtSpace.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                observer.action(EXIT_FROM_SPACING_FIELD);
            }
        });
    }

    @Override
    public void refreshFields(Shape shape) {
        flagRefresh = true;
        SpacingShape sp = ((SpacingShapeDecor) shape).getSpacingShape();
        refreshName(sp.getName(), sp.getRectangle());
        txtText.setText(sp.getText());
        refreshFont(sp.getFont(), sp.getInterval(), sp.getType());
        chbLine.setSelected(sp.getLine());
        // getRotate may return null, which shows as unchecked.
        chbRotate.setSelected(sp.getRotate() != null && sp.getRotate());
        // A null space shows as an empty field, which refreshShape turns back into null.
        txtSpace.setText(sp.getSpace() == null ? "" : sp.getSpace().toString());
        chbDynamic.setSelected(sp.isDynamic());
        flagRefresh = false;
    }

    @Override
    public void refreshShape(Shape shape) {
        SpacingShape sp = ((SpacingShapeDecor) shape).getSpacingShape();
        sp.setName(getValueName());
        sp.setText(txtText.getText());
        sp.setFont(getSelectedFont());
        sp.setInterval((String) cmbInterval.getSelectedItem());
        sp.setType(cmbAlign.getSelectedIndex());
        sp.setLine(chbLine.isSelected());
        sp.setRotate(chbRotate.isSelected());
        // пустой шаг - без шага, неверное значение оставляет прежний
        if (txtSpace.getText().isEmpty()) {
            sp.setSpace(null);
        } else if (SUtil.isDouble(txtSpace.getText())) {
            // Only text that passes SUtil.isDouble is parsed; other text leaves the stored space
            // as it was.
            sp.setSpace(Double.parseDouble(txtSpace.getText()));
        }
        sp.setDynamic(chbDynamic.isSelected());
    }
}
