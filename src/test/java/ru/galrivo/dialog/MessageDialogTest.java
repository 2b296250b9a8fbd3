/*
 * Checks message dialogs opened through SUtil.Msgbox, SOptionPane.msgbox and MessageDialog.start.
 * Long text selects the wider dialog and gets line breaks in its HTML label. The answer is the
 * pressed button's 1-based position, or -1 when the window is closed. One dialog instance can be
 * started again after it has answered. Blocking calls run through later, and the test thread
 * answers them.
 */
package ru.galrivo.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import ru.galrivo.util.SOptionPane;
import ru.galrivo.util.SUtil;

class MessageDialogTest {

    @Test
    void longTextUsesLargeDialogAndPressedButtonComesBack() throws Exception {
        // Six repeats make the text far longer than the small dialog's four lines, which forces
        // the wide variant.
        String text = "Текст сообщения, которое не помещается в четыре строки маленького окна. ".repeat(6);
        FutureTask<Integer> answer = later(() -> SUtil.Msgbox(text, "Внимание", new String[]{"Да", "Нет", "Отмена"}));
        MessageDialog dialog = waitWindow(MessageDialog.class);
        assertEquals(MessageDialog.DIALOG_WIDTH_2, dialog.getWidth());
        String shown = find(dialog, JLabel.class, l -> l.getText().startsWith("<html>")).getText();
        assertTrue(shown.contains("<br>"), shown);
        // Нет is the second of the three buttons, hence the answer 2.
        click(button(dialog, "Нет"));
        assertEquals(2, result(answer));

        answer = later(() -> SOptionPane.msgbox("Коротко"));
        dialog = waitWindow(MessageDialog.class);
        assertEquals(MessageDialog.DIALOG_WIDTH_1, dialog.getWidth());
        close(dialog);
        assertEquals(-1, result(answer));

        MessageDialog reused = onEdt(() -> new MessageDialog(new JFrame(), true));
        // Each round checks that the same instance gives a fresh answer after its earlier result.
        for (int i = 0; i < 2; i++) {
            answer = later(() -> {
                reused.start(MessageDialog.INFO, "Ещё раз", "Внимание", "Да", "Нет");
                return reused.getResult();
            });
            click(button(waitWindow(MessageDialog.class, d -> d == reused), "Нет"));
            assertEquals(2, result(answer));
        }
    }
}
