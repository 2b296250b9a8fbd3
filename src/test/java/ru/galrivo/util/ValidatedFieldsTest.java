package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.galrivo.util.table.PanelNavigateTable;

class ValidatedFieldsTest {

    private JFrame frame;

    @AfterEach
    void tearDown() throws Exception {
        if (frame != null) run(frame::dispose);
    }

    private <T extends Component> T show(T c) throws Exception {
        run(() -> {
            frame = new JFrame();
            frame.add(c);
            frame.pack();
            frame.setVisible(true);
        });
        return c;
    }

    /** Leaving the field with a bad value: the field's message is shown and focus is kept. */
    private boolean leave(JFormattedTextField field, String text, boolean expectMessage) throws Exception {
        if (text != null) run(() -> field.setText(text));
        FutureTask<Boolean> verified = later(() -> field.getInputVerifier().verify(field));
        if (expectMessage) {
            click(button(waitWindow(JDialog.class, d -> d.getTitle() != null), "OK"));
        }
        return result(verified);
    }

    @Test
    void dateAndTimeFieldsRejectBadValuesAndKeepGoodOnes() throws Exception {
        SDataTextField date = show(new SDataTextField());
        assertFalse(leave(date, "31.02.2024", true));
        assertTrue(leave(date, "29.02.2024", false));
        run(date::commitDate);
        assertEquals("29.02.2024", date.getStringValue());
        assertEquals(SUtil.getStringDate("29.02.2024"), date.getDateValue());
        run(frame::dispose);

        STimeTextField time = show(new STimeTextField());
        assertFalse(leave(time, "25:70", true));
        run(() -> {
            time.setValue(null);
            time.setCaretPosition(0);
        });
        type(time, "123"); // a minute digit missing
        assertEquals("12:3_", time.getText());
        assertFalse(leave(time, null, true));
        assertTrue(leave(time, "09:45", false));
        run(time::commitDate);
        assertEquals("09:45", time.getStringValue());
    }

    @Test
    void codeFieldTakesCyrillicKeyAsLatinAndRestoresBadCode() throws Exception {
        SKodDTextField kod = show(new SKodDTextField());
        type(kod, "ф01.2x");
        assertEquals("A01.2", kod.getText());
        assertTrue(kod.getInputVerifier().verify(kod));
        run(() -> kod.getFocusListeners()[kod.getFocusListeners().length - 1].focusGained(null));
        run(() -> kod.setText(""));
        type(kod, "й1");
        assertTrue(kod.getInputVerifier().verify(kod));
        assertEquals("A01.2", kod.getText());
    }

    @Test
    void pageNumberFieldRefusesLetters() throws Exception {
        PanelNavigateTable panel = show(new PanelNavigateTable());
        JTextField number = find(panel, JTextField.class, f -> true);
        run(() -> number.setText(""));
        type(number, "1a2б");
        assertEquals("12", number.getText());
        run(() -> number.setText(""));
        assertEquals("", number.getText());
    }

    @Test
    void focusPolicyMovesThroughComponentsInGivenOrderOnTab() throws Exception {
        JTextField a = new JTextField(5), b = new JTextField(5);
        JButton c = new JButton("c");
        JPanel panel = new JPanel();
        panel.add(a);
        panel.add(b);
        panel.add(c);
        UniversalFocusPolicy policy = new UniversalFocusPolicy();
        policy.setComponents(c, a, b);
        run(() -> {
            panel.setFocusCycleRoot(true);
            panel.setFocusTraversalPolicy(policy);
        });
        show(panel);
        run(c::requestFocusInWindow);
        Component[] order = {c, a, b};
        for (int i = 0; i < order.length; i++) {
            Component now = order[i];
            long end = System.currentTimeMillis() + 5000;
            while (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != now && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(now, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            if (i + 1 < order.length) key(now, KeyEvent.VK_TAB, '\t');
        }
    }
}
