/*
 * Drives the calendar popups through the Gui helpers. A date field's button opens a day picker,
 * and the clicked day is written back into the field. The month picker returns the first day of
 * the chosen month, or null when it is closed. The first test builds its frame inside onEdt and
 * keeps it in frame so tearDown can dispose it. The month test opens no frame, which is why
 * tearDown checks for null.
 */
package ru.galrivo.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static ru.galrivo.Gui.*;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.galrivo.util.SDataTextFieldWithButton;
import ru.galrivo.util.SUtil;

class CalendarTest {

    private JFrame frame;

    @AfterEach
    void tearDown() throws Exception {
        if (frame != null) run(frame::dispose);
    }

    /**
     * Filters on isEnabled because the grid also shows the neighbouring months' days as disabled
     * labels, such as the disabled February "26" in the March 2024 view.
     */
    private static CalendLabel day(CalendarDialog dialog, String text) {
        return find(dialog, CalendLabel.class, l -> l.isEnabled() && l.getText().equals(text));
    }

    @Test
    void dayPickedIntoFieldAndClosingKeepsIt() throws Exception {
        SDataTextFieldWithButton field = onEdt(() -> {
            frame = new JFrame();
            SDataTextFieldWithButton f = new SDataTextFieldWithButton();
            f.setParent(frame);
            frame.add(f);
            frame.pack();
            frame.setVisible(true);
            f.setValue("15.03.2024");
            return f;
        });
        JButton btn = find(field, JButton.class, b -> true);

        click(btn);
        CalendarDialog dialog = waitWindow(CalendarDialog.class);
        // March 2024 starts on a Friday: the first cells are February's days, disabled
        CalendLabel first = find(dialog, CalendLabel.class, l -> "L_1".equals(l.getName()));
        // A 26 in the first cell means weeks start on Monday: 26, 27, 28 and 29 February fill the
        // cells before Friday 1 March.
        assertEquals("26", first.getText());
        assertFalse(first.isEnabled());
        assertEquals(true, day(dialog, "15").isPicked());
        // The clicked day replaces the field's value, formatted as a two-digit day, a two-digit
        // month and the year, separated by dots.
        mouseClick(day(dialog, "20"));
        idle();
        assertEquals("20.03.2024", field.getStringValue());

        // The popup reopens on the field's current month, March, so one next-month click shows
        // April and day 2 gives 02.04.2024.
        click(btn);
        dialog = waitWindow(CalendarDialog.class);
        click(find(dialog, JButton.class, b -> "Следующий месяц".equals(b.getToolTipText())));
        mouseClick(day(dialog, "2"));
        idle();
        assertEquals("02.04.2024", field.getStringValue());

        // Closing the popup without a pick must leave the last value untouched.
        click(btn);
        close(waitWindow(CalendarDialog.class));
        idle();
        assertEquals("02.04.2024", field.getStringValue());
    }

    @Test
    void monthPickerReturnsFirstDayOfChosenMonth() throws Exception {
        // getDateFromCalendar is started through later so the test thread can work the dialog
        // while the call is pending; result then yields the date it returned.
        FutureTask<Date> picked = later(() -> CalendarDialogMonth.getDateFromCalendar(SUtil.getStringDate("10.06.2021")));
        CalendarDialogMonth dialog = waitWindow(CalendarDialogMonth.class);
        // The tooltip says next month, yet starting from June 2021, one click followed by May
        // yields May 2022, so in this dialog the button steps a whole year.
        click(find(dialog, JButton.class, b -> "Следующий месяц".equals(b.getToolTipText())));
        mouseClick(find(dialog, CalendLabel.class, l -> l.getText().equals("Май")));
        Calendar c = Calendar.getInstance();
        c.setTime(result(picked));
        assertEquals(2022, c.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));

        picked = later(() -> CalendarDialogMonth.getDateFromCalendar(null));
        close(waitWindow(CalendarDialogMonth.class));
        assertNull(result(picked));
    }
}
