/*
 * Drives the options dialog through the Gui static helpers. Values typed into named fields and
 * confirmed with btnOK must reach OptionsKeeper and the defaults that ShapeFactory gives a new
 * record shape. Reopening the dialog must show the stored values, and an out-of-range value must
 * leave the earlier one in place.
 */
package ru.galrivo.report.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.galrivo.Gui.*;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ru.galrivo.report.shapes.ShapeFactory;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.util.UniversalDialog;

class OptionsAssistTest {

    private static UniversalDialog open() throws Exception {
        // The dialog is opened through later(), and the test then waits for the UniversalDialog
        // window before touching any of its fields.
        later(() -> {
            new OptionsAssist(new JFrame()).start();
            return null;
        });
        return waitWindow(UniversalDialog.class);
    }

    @Test
    void savedValuesAreWhatKeeperAndFactoryUseAndOutOfRangeIsNotStored() throws Exception {
        UniversalDialog dialog = open();
        run(() -> {
            // Components are found by their component names, so renaming a field in the dialog
            // breaks these lookups.
            find(dialog, JTextField.class, f -> "fieldWidth".equals(f.getName())).setText("150");
            find(dialog, JTextField.class, f -> "fieldHeight".equals(f.getName())).setText("30");
            find(dialog, JTextField.class, f -> "lineLength".equals(f.getName())).setText("120");
            find(dialog, JComboBox.class, f -> "fieldFontInterval".equals(f.getName())).setSelectedItem("150%");
            find(dialog, JComboBox.class, f -> "fieldFontSize".equals(f.getName())).setSelectedItem(12);
        });
        click(find(dialog, AbstractButton.class, b -> "btnOK".equals(b.getName())));
        assertEquals(150, OptionsKeeper.getInt("fieldWidth"));
        assertEquals("150%", OptionsKeeper.getString("fieldFontInterval"));
        // A record shape created after saving must take its width, interval and font size from the
        // stored options.
        RecordShape rec = ShapeFactory.createNewRecordShape(40, 40, new ArrayList<>());
        assertEquals("150%", rec.getInterval());
        assertEquals(150, rec.getRectangle().getWidth(), 0.01);
        assertEquals(12, rec.getFont().getSize());

        UniversalDialog again = open();
        // The reopened dialog must show the interval stored by the first OK.
        assertEquals("150%", find(again, JComboBox.class, f -> "fieldFontInterval".equals(f.getName())).getSelectedItem());
        run(() -> find(again, JTextField.class, f -> "lineLength".equals(f.getName())).setText("500"));
        click(find(again, AbstractButton.class, b -> "btnOK".equals(b.getName())));
        // 500 is outside the accepted range, so after OK the value 120 from the first save is
        // still stored.
        assertEquals(120, OptionsKeeper.getInt("lineLength"));
    }
}
