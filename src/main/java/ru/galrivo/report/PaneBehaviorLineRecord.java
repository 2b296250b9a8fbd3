/*
 * Property panel for line shapes: the base rows plus a dynamic checkbox and a thickness list.
 * getBehaviorPanel creates one instance on its first call and returns it afterwards, so the
 * observer from that first call stays in use. refreshFields loads a shape's LineShape into the
 * controls while flagRefresh is set, so no change events go out. refreshShape writes the controls
 * back, taking the name from the last submitted value.
 */
package ru.galrivo.report;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.lines.LineShapeDecor;
import ru.galrivo.util.InterformListener;

/**
 * Панель изменения свойств линии: имя, динамическая, толщина
 */
public class PaneBehaviorLineRecord extends PaneBehaviorShapeBase {

    private static PaneBehaviorLineRecord panel = null;
    private JCheckBox chbDynamic;
    private JComboBox<Object> cmbThickness;

    private PaneBehaviorLineRecord(InterformListener obs) {
        super(obs);
        initComponents();
    }

    public static PaneBehaviorLineRecord getBehaviorPanel(InterformListener obs) {
        if (panel == null) {
            panel = new PaneBehaviorLineRecord(obs);
        }
        return panel;
    }

    private void initComponents() {
        chbDynamic = new JCheckBox();
        // The items are Float objects: refreshShape casts the selection back to Float, and
        // refreshFields can select only a thickness equal to one of these six values.
        cmbThickness = new JComboBox<>(new Object[]{0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f});
        addRow("dynamic", chbDynamic);
        addRow("thickness", cmbThickness);
        listen(chbDynamic, cmbThickness);
    }

    @Override
    public void refreshFields(Shape shape) {
        flagRefresh = true;
        // The shape must be a LineShapeDecor; any other type fails this cast with a
        // ClassCastException.
        LineShape line = ((LineShapeDecor) shape).getLineShape();
        // Position and size come from the decorator's containing rectangle, not from the inner
        // line.
        refreshName(line.getName(), shape.getRectangleContain());
        chbDynamic.setSelected(line.isDynamic());
        cmbThickness.setSelectedItem(line.getThickness());
        flagRefresh = false;
    }

    @Override
    public void refreshShape(Shape shape) {
        LineShape line = ((LineShapeDecor) shape).getLineShape();
        line.setName(getValueName());
        line.setDynamic(chbDynamic.isSelected());
        line.setThickness((Float) cmbThickness.getSelectedItem());
    }
}
