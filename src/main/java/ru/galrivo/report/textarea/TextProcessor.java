/*
 * Opens a text-editing dialog preloaded with the given text, shows it, and returns whatever the
 * dialog's getText reports once setVisible returns; one overload also hands a listener to the
 * dialog.
 */
package ru.galrivo.report.textarea;

import javax.swing.JFrame;

import ru.galrivo.util.InterformListener;

public class TextProcessor {

    public static String getText(String text) {
        DialogTextArea dialog = new DialogTextArea(new JFrame(), true);
        dialog.setText(text);
        dialog.setVisible(true);
        return dialog.getText();
    }

    public static String getText(String text, InterformListener listener) {
        DialogTextArea dialog = new DialogTextArea(new JFrame(), true, listener);
        dialog.setText(text);
        dialog.setVisible(true);
        return dialog.getText();
    }

    /**
     * The demo ends with System.exit because the created frames would otherwise keep the AWT event
     * thread and the JVM alive.
     */
    public static void main(String[] arg) {
        String st = TextProcessor.getText("qwert", new Listener());
        System.out.println(st);
        System.exit(0);
    }
}
