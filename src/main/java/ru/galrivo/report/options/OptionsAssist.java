/*
 * Shows a dialog for editing layout options for fields, field spacing, titles, line length,
 * borders and repeat blocks, kept in the user preferences node ConstructorOptions. start loads
 * each stored value into the panel's controls, using a default for absent keys, and then shows the
 * dialog. Pressing OK copies the controls back into the same node, closes the dialog and asks
 * OptionsKeeper to reload its cache, so the rest of the program reads the new values. Controls are
 * found by name in a map built from the panel. For text fields those names also serve as the
 * preference keys.
 */
package ru.galrivo.report.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.SUtil;
import ru.galrivo.util.UniversalDialog;

/**
 * Изменение настроечных опций
 */

public class OptionsAssist {

    /**
     * Inclusive upper bound for integer text fields. A value above it, say 250, is not written,
     * and the previously stored value stays.
     */
    private final static int MAX_LENGTH = 200;
    /**
     * Inclusive lower bound for integer text fields, checked in isAccording together with
     * MAX_LENGTH.
     */
    private final static int MIN_LENGTH = 0;
    /**
     * Controls of OptionsPanel keyed by component name, as collected by ComponentsManager. Each
     * lookup below casts to the control type expected for that name, so renaming or retyping a
     * control breaks both fill methods.
     */
    private Map<String, JComponent> mapComps;
    /**
     * Same node name as OptionsKeeper.NODE. The two must match, or saved options never reach the
     * cache that other code reads.
     */
    private Preferences pref = Preferences.userRoot().node("ConstructorOptions");
    private UniversalDialog dialog;

    /**
     * The panel and the OK listener are wired once here. After that, start can be called again to
     * reload the stored values before each showing.
     */
    public OptionsAssist(JFrame parent) {
        dialog = new UniversalDialog(parent, true, 270, 440);
        OptionsPanel panel = new OptionsPanel();
        dialog.add(panel);

        ComponentsManager comps = new ComponentsManager(panel);
        mapComps = comps.getMapComponents();
        comps.commitBtnWithListener("btnOK", new BtnListener());
    }

    /**
     * Values are loaded before setVisible so the controls show the current stored options rather
     * than whatever they held last time.
     */
    public void start() {
        fillPanelFields();
        dialog.setVisible(true);
    }

    /**
     * Reads each key with its own default when absent: 0 for sizes, styles and alignment, true for
     * the frame, underline and expansion boxes, false for fieldSpacingRotate, 10 for font sizes,
     * "100%" for intervals and 3.0 for fieldSpacing. Font sizes are selected as Integer objects,
     * while names and intervals are selected as strings.
     */
    public void fillPanelFields() {

        ((JTextField) mapComps.get("fieldWidth")).setText(Integer.toString(pref.getInt("fieldWidth", 0)));
        ((JTextField) mapComps.get("fieldHeight")).setText(Integer.toString(pref.getInt("fieldHeight", 0)));
        ((JComboBox) mapComps.get("fieldFontName")).setSelectedItem(pref.get("fieldFontName", "0"));
        ((JComboBox) mapComps.get("fieldFontStyle")).setSelectedIndex(pref.getInt("fieldFontStyle", 0));
        ((JComboBox) mapComps.get("fieldFontSize")).setSelectedItem(pref.getInt("fieldFontSize", 10));
        ((JComboBox) mapComps.get("fieldFontInterval")).setSelectedItem(pref.get("fieldFontInterval", "100%"));
        ((JComboBox) mapComps.get("fieldAlign")).setSelectedIndex(pref.getInt("fieldAlign", 0));
        ((JCheckBox) mapComps.get("fieldFrame")).setSelected(pref.getBoolean("fieldFrame", true));
        ((JCheckBox) mapComps.get("fieldUnderline")).setSelected(pref.getBoolean("fieldUnderline", true));
        ((JCheckBox) mapComps.get("fieldExpansion")).setSelected(pref.getBoolean("fieldExpansion", true));

        ((JTextField) mapComps.get("fieldSpacingWidth")).setText(Integer.toString(pref.getInt("fieldSpacingWidth", 0)));
        ((JTextField) mapComps.get("fieldSpacingHeight")).setText(Integer.toString(pref.getInt("fieldSpacingHeight", 0)));
        ((JComboBox) mapComps.get("fieldSpacingFontName")).setSelectedItem(pref.get("fieldSpacingFontName", "0"));
        ((JComboBox) mapComps.get("fieldSpacingFontStyle")).setSelectedIndex(pref.getInt("fieldSpacingFontStyle", 0));
        ((JComboBox) mapComps.get("fieldSpacingFontSize")).setSelectedItem(pref.getInt("fieldSpacingFontSize", 10));
        ((JComboBox) mapComps.get("fieldSpacingFontInterval")).setSelectedItem(pref.get("fieldSpacingFontInterval", "100%"));
        ((JComboBox) mapComps.get("fieldSpacingAlign")).setSelectedIndex(pref.getInt("fieldSpacingAlign", 0));
        ((JCheckBox) mapComps.get("fieldSpacingFrame")).setSelected(pref.getBoolean("fieldSpacingFrame", true));
        ((JCheckBox) mapComps.get("fieldSpacingRotate")).setSelected(pref.getBoolean("fieldSpacingRotate", false));
        ((JTextField) mapComps.get("fieldSpacing")).setText(Double.toString(pref.getDouble("fieldSpacing", 3.0)));

        ((JTextField) mapComps.get("titleWidth")).setText(Integer.toString(pref.getInt("titleWidth", 0)));
        ((JTextField) mapComps.get("titleHeight")).setText(Integer.toString(pref.getInt("titleHeight", 0)));
        ((JComboBox) mapComps.get("titleFontName")).setSelectedItem(pref.get("titleFontName", "0"));
        ((JComboBox) mapComps.get("titleFontStyle")).setSelectedIndex(pref.getInt("titleFontStyle", 0));
        ((JComboBox) mapComps.get("titleFontSize")).setSelectedItem(pref.getInt("titleFontSize", 10));
        ((JComboBox) mapComps.get("titleFontInterval")).setSelectedItem(pref.get("titleFontInterval", "100%"));
        ((JComboBox) mapComps.get("titleAlign")).setSelectedIndex(pref.getInt("titleAlign", 0));
        ((JCheckBox) mapComps.get("titleFrame")).setSelected(pref.getBoolean("titleFrame", true));
        ((JCheckBox) mapComps.get("titleUnderline")).setSelected(pref.getBoolean("titleUnderline", true));

        ((JTextField) mapComps.get("lineLength")).setText(Integer.toString(pref.getInt("lineLength", 0)));

        ((JTextField) mapComps.get("borderLeft")).setText(Integer.toString(pref.getInt("borderLeft", 0)));
        ((JTextField) mapComps.get("borderUp")).setText(Integer.toString(pref.getInt("borderUp", 0)));
        ((JTextField) mapComps.get("borderRight")).setText(Integer.toString(pref.getInt("borderRight", 0)));
        ((JTextField) mapComps.get("borderDown")).setText(Integer.toString(pref.getInt("borderDown", 0)));
        ((JCheckBox) mapComps.get("borderFrame")).setSelected(pref.getBoolean("borderFrame", true));

        ((JTextField) mapComps.get("repeatWidth")).setText(Integer.toString(pref.getInt("repeatWidth", 0)));
        ((JTextField) mapComps.get("repeatHeight")).setText(Integer.toString(pref.getInt("repeatHeight", 0)));
        ((JComboBox) mapComps.get("repeatType")).setSelectedIndex(pref.getInt("repeatType", 0));
        ((JCheckBox) mapComps.get("repeatFrame")).setSelected(pref.getBoolean("repeatFrame", true));
    }

    /**
     * Writes each control back under its key. Text fields go through putIntValue or
     * putDoubleValue, which skip text that fails validation. Combos and checkboxes are written
     * without checks: names and intervals as the item's text, style, alignment and repeat type as
     * the selected index, and font sizes parsed from the item's text.
     */
    public void fillPreferences() {

        putIntValue(mapComps.get("fieldWidth"));
        putIntValue(mapComps.get("fieldHeight"));
        pref.put("fieldFontName", ((JComboBox) mapComps.get("fieldFontName")).getSelectedItem().toString());
        pref.putInt("fieldFontStyle", ((JComboBox) mapComps.get("fieldFontStyle")).getSelectedIndex());
        // The selected size item is turned into text and parsed, so Integer items and numeric
        // string items give the same stored int.
        pref.putInt("fieldFontSize", Integer.parseInt(((JComboBox) mapComps.get("fieldFontSize")).getSelectedItem().toString()));
        pref.put("fieldFontInterval", ((JComboBox) mapComps.get("fieldFontInterval")).getSelectedItem().toString());
        pref.putInt("fieldAlign", ((JComboBox) mapComps.get("fieldAlign")).getSelectedIndex());
        pref.putBoolean("fieldFrame", ((JCheckBox) mapComps.get("fieldFrame")).isSelected());
        pref.putBoolean("fieldUnderline", ((JCheckBox) mapComps.get("fieldUnderline")).isSelected());
        pref.putBoolean("fieldExpansion", ((JCheckBox) mapComps.get("fieldExpansion")).isSelected());

        putIntValue(mapComps.get("fieldSpacingWidth"));
        putIntValue(mapComps.get("fieldSpacingHeight"));
        pref.put("fieldSpacingFontName", ((JComboBox) mapComps.get("fieldSpacingFontName")).getSelectedItem().toString());
        pref.putInt("fieldSpacingFontStyle", ((JComboBox) mapComps.get("fieldSpacingFontStyle")).getSelectedIndex());
        pref.putInt("fieldSpacingFontSize", Integer.parseInt(((JComboBox) mapComps.get("fieldSpacingFontSize")).getSelectedItem().toString()));
        pref.put("fieldSpacingFontInterval", ((JComboBox) mapComps.get("fieldSpacingFontInterval")).getSelectedItem().toString());
        pref.putInt("fieldSpacingAlign", ((JComboBox) mapComps.get("fieldSpacingAlign")).getSelectedIndex());
        pref.putBoolean("fieldSpacingFrame", ((JCheckBox) mapComps.get("fieldSpacingFrame")).isSelected());
        pref.putBoolean("fieldSpacingRotate", ((JCheckBox) mapComps.get("fieldSpacingRotate")).isSelected());
        // fieldSpacing is the only double-valued field here, so it bypasses the 0..200 integer
        // range check.
        putDoubleValue(mapComps.get("fieldSpacing"));

        putIntValue(mapComps.get("titleWidth"));
        putIntValue(mapComps.get("titleHeight"));
        pref.put("titleFontName", ((JComboBox) mapComps.get("titleFontName")).getSelectedItem().toString());
        pref.putInt("titleFontStyle", ((JComboBox) mapComps.get("titleFontStyle")).getSelectedIndex());
        pref.putInt("titleFontSize", Integer.parseInt(((JComboBox) mapComps.get("titleFontSize")).getSelectedItem().toString()));
        pref.put("titleFontInterval", ((JComboBox) mapComps.get("titleFontInterval")).getSelectedItem().toString());
        pref.putInt("titleAlign", ((JComboBox) mapComps.get("titleAlign")).getSelectedIndex());
        pref.putBoolean("titleFrame", ((JCheckBox) mapComps.get("titleFrame")).isSelected());
        pref.putBoolean("titleUnderline", ((JCheckBox) mapComps.get("titleUnderline")).isSelected());

        putIntValue(mapComps.get("lineLength"));

        putIntValue(mapComps.get("borderLeft"));
        putIntValue(mapComps.get("borderUp"));
        putIntValue(mapComps.get("borderRight"));
        putIntValue(mapComps.get("borderDown"));
        pref.putBoolean("borderFrame", ((JCheckBox) mapComps.get("borderFrame")).isSelected());

        putIntValue(mapComps.get("repeatWidth"));
        putIntValue(mapComps.get("repeatHeight"));
        pref.putInt("repeatType", ((JComboBox) mapComps.get("repeatType")).getSelectedIndex());
        pref.putBoolean("repeatFrame", ((JCheckBox) mapComps.get("repeatFrame")).isSelected());
    }

    public void print() {

        // Reads the keys font and size from child node field of a node named node, which is a
        // different node from the one this dialog edits. Missing keys print null.
        Preferences p = Preferences.userRoot().node("node");
        System.out.println(p.node("field").get("font", null));
        System.out.println(p.node("field").get("size", null));
    }

    /**
     * Opens the dialog over a new JFrame that is never shown, so the options editor can be run on
     * its own.
     */
    public static void main(String[] args) {
        OptionsAssist os = new OptionsAssist(new JFrame());
        os.start();
    }

    /**
     * The key is the component's name, not a literal. Text that fails isAccording leaves the
     * stored value as it was rather than clearing it.
     */
    private void putIntValue(JComponent comp) {

        String value = ((JTextField) comp).getText();
        if (isAccording(value)) {
            pref.putInt(comp.getName(), Integer.parseInt(value));
        }
    }

    /**
     * Accepts any text SUtil.isDouble approves, with no range limit, and stores it under the
     * component's name.
     */
    private void putDoubleValue(JComponent comp) {

        String value = ((JTextField) comp).getText();
        if (SUtil.isDouble(value)) {
            pref.putDouble(comp.getName(), Double.parseDouble(value));
        }
    }

    /**
     * Returns true only when the text passes SUtil.isPositiveInteger and its value lies between
     * MIN_LENGTH and MAX_LENGTH inclusive. For example, "200" passes and "201" fails.
     */
    private boolean isAccording(String val) {

        if (!SUtil.isPositiveInteger(val)) {
            return false;
        }
        Integer value = Integer.parseInt(val);
        if (value < MIN_LENGTH || value > MAX_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * The order matters. Preferences are written before OptionsKeeper reloads, because a reload
     * run first would pick up the old values.
     */
    class BtnListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            fillPreferences();
            dialog.dispose();
            OptionsKeeper.refreshKeeper();
        }
    }
}
