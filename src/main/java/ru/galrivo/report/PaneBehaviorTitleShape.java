/*
 * Property panel for title shapes: the base rows plus font, interval, align and text rows, then
 * frame and underline checkboxes. getBehaviorPanel returns one instance created on its first call.
 * refreshFields loads the TitleShape with flagRefresh set so no change codes go out. refreshShape
 * writes back the submitted name, text, selected font, interval, alignment index and both flags.
 */
package ru.galrivo.report;

import javax.swing.JCheckBox;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDecor;
import ru.galrivo.util.InterformListener;

/**
 * Панель изменения свойств заголовка: имя, текст, шрифт, интервал, выравнивание, рамка, подчёркивание
 */
public class PaneBehaviorTitleShape extends PaneBehaviorShapeBase {

    private static PaneBehaviorTitleShape panel = null;
    private JCheckBox chbLine;
    private JCheckBox chbUnderline;

    private PaneBehaviorTitleShape(InterformListener obs) {
        super(obs);
        initComponents();
    }

    public static PaneBehaviorTitleShape getBehaviorPanel(InterformListener obs) {
        if (panel == null) {
            panel = new PaneBehaviorTitleShape(obs);
        }
        return panel;
    }

    private void initComponents() {
        chbLine = new JCheckBox();
        chbUnderline = new JCheckBox();
        // Font rows go before the text row, so they take rows 5 to 9, text takes 10, and frame and
        // underline take 11 and 12.
        addFontRows();
        addTextRow();
        addRow("frame", chbLine);
        addRow("underline", chbUnderline);
        listen(chbLine, chbUnderline);
    }

    @Override
    public void refreshFields(Shape shape) {
        flagRefresh = true;
        TitleShape title = ((TitleShapeDecor) shape).getTitleShape();
        refreshName(title.getName(), title.getRectangle());
        txtText.setText(title.getText());
        // The interval must be one of the listed percentage strings and the type 0 to 2 for the
        // controls to show them.
        refreshFont(title.getFont(), title.getInterval(), title.getType());
        chbLine.setSelected(title.getLine());
        chbUnderline.setSelected(title.getUnderline());
        flagRefresh = false;
    }

    @Override
    public void refreshShape(Shape shape) {
        TitleShape title = ((TitleShapeDecor) shape).getTitleShape();
        title.setName(getValueName());
        title.setText(txtText.getText());
        // The font is rebuilt from the three font lists, so a family missing on this machine is
        // replaced by the one still selected.
        title.setFont(getSelectedFont());
        title.setInterval((String) cmbInterval.getSelectedItem());
        title.setType(cmbAlign.getSelectedIndex());
        title.setLine(chbLine.isSelected());
        title.setUnderline(chbUnderline.isSelected());
    }
}
