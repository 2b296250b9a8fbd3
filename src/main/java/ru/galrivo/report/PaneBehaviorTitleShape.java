package ru.galrivo.report;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDecor;
import ru.galrivo.util.InterformListener;

/**
 * Панель изменения свойств заголовка: имя, текст, шрифт, интервал, выравнивание, рамка, подчёркивание
 */
public class PaneBehaviorTitleShape extends PaneBehaviorShapeBase {

    private static PaneBehaviorTitleShape panel = null;
    private JComboBox<Object> cmbFontName;
    private JComboBox<String> cmbFontStyle;
    private JComboBox<Object> cmbFontSize;
    private JComboBox<String> cmbInterval;
    private JComboBox<String> cmbAlign;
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
        cmbFontName = fontNameCombo();
        cmbFontStyle = new JComboBox<>(new String[]{"plain", "bold", "italic", "italicbold"});
        cmbFontSize = fontSizeCombo();
        cmbInterval = new JComboBox<>(INTERVALS);
        cmbAlign = new JComboBox<>(new String[]{"left", "center", "right"});
        chbLine = new JCheckBox();
        chbUnderline = new JCheckBox();
        addRow("font", cmbFontName);
        addRow("style", cmbFontStyle);
        addRow("size", cmbFontSize);
        addRow("interval", cmbInterval);
        addRow("align", cmbAlign);
        addTextRow();
        addRow("frame", chbLine);
        addRow("underline", chbUnderline);
        listen(cmbFontName, cmbFontStyle, cmbFontSize, cmbInterval, cmbAlign, chbLine, chbUnderline);
    }

    @Override
    public void refreshFields(Shape shape) {
        flagRefresh = true;
        TitleShape title = ((TitleShapeDecor) shape).getTitleShape();
        refreshName(title.getName(), title.getRectangle());
        txtText.setText(title.getText());
        cmbFontName.setSelectedItem(title.getFont().getFamily());
        cmbFontStyle.setSelectedIndex(title.getFont().getStyle());
        cmbFontSize.setSelectedItem(title.getFont().getSize());
        cmbInterval.setSelectedItem(title.getInterval());
        cmbAlign.setSelectedIndex(title.getType());
        chbLine.setSelected(title.getLine());
        chbUnderline.setSelected(title.getUnderline());
        flagRefresh = false;
    }

    @Override
    public void refreshShape(Shape shape) {
        TitleShape title = ((TitleShapeDecor) shape).getTitleShape();
        title.setName(getValueName());
        title.setText(txtText.getText());
        title.setFont(new Font(cmbFontName.getSelectedItem().toString(), cmbFontStyle.getSelectedIndex(),
                (Integer) cmbFontSize.getSelectedItem()));
        title.setInterval((String) cmbInterval.getSelectedItem());
        title.setType(cmbAlign.getSelectedIndex());
        title.setLine(chbLine.isSelected());
        title.setUnderline(chbUnderline.isSelected());
    }
}
