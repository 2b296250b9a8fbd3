/*
 * Property panel for repeater shapes: the base rows plus an alignment list and a frame checkbox.
 * getBehaviorPanel creates one instance on its first call and keeps returning it. refreshFields
 * fills the controls from the RepeatShape inside the decorator while flagRefresh suppresses change
 * events. refreshShape copies the submitted name, the alignment index and the frame flag back.
 */
package ru.galrivo.report;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.repeaters.RepeatShapeDecor;
import ru.galrivo.util.InterformListener;

/**
 * Панель изменения свойств повторителя: имя, выравнивание, рамка
 */
public class PaneBehaviorRepeatShapeRecord extends PaneBehaviorShapeBase {

    private static PaneBehaviorRepeatShapeRecord panel = null;
    private JComboBox<String> cmbType;
    private JCheckBox chbLine;

    private PaneBehaviorRepeatShapeRecord(InterformListener obs) {
        super(obs);
        initComponents();
    }

    public static PaneBehaviorRepeatShapeRecord getBehaviorPanel(InterformListener obs) {
        if (panel == null) {
            panel = new PaneBehaviorRepeatShapeRecord(obs);
        }
        return panel;
    }

    private void initComponents() {
        // The index is the repeater's type: 0 left, 1 center, 2 right.
        cmbType = new JComboBox<>(new String[]{"left", "center", "right"});
        chbLine = new JCheckBox();
        addRow("align", cmbType);
        addRow("frame", chbLine);
        listen(cmbType, chbLine);
    }

    @Override
    public void refreshFields(Shape shape) {
        flagRefresh = true;
        RepeatShape rep = ((RepeatShapeDecor) shape).getRepeatShape();
        refreshName(rep.getName(), rep.getRectangle());
        // setSelectedIndex throws IllegalArgumentException for indexes outside -1..2, so getType
        // must stay in that range.
        cmbType.setSelectedIndex(rep.getType());
        chbLine.setSelected(rep.isLine());
        flagRefresh = false;
    }

    @Override
    public void refreshShape(Shape shape) {
        RepeatShape rep = ((RepeatShapeDecor) shape).getRepeatShape();
        rep.setName(getValueName());
        rep.setType(cmbType.getSelectedIndex());
        rep.setLine(chbLine.isSelected());
    }
}
