package ru.galrivo.util.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.galrivo.calendar.CalendLabel;
import ru.galrivo.calendar.CalendarDialog;
import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.SDataTextField;
import ru.galrivo.util.STimeTextField;
import ru.galrivo.util.SUtil;

class ComponentsManagerTest {

    private JFrame frame;

    @AfterEach
    void tearDown() throws Exception {
        if (frame != null) run(frame::dispose);
    }

    private static <T extends Component> T named(T c, String name) {
        c.setName(name);
        return c;
    }

    @Test
    void entityFieldsGoToComponentsAndBack() throws Exception {
        HibernateSession hs = Database.withRows(3);
        JPanel panel = new JPanel(), inner = new JPanel();
        JTextField number = named(new JTextField(10), "NUMBER"), days = named(new JTextField(4), "DAYS");
        SDataTextField dateGive = named(new SDataTextField(), "DATE_GIVE");
        STimeTextField time = named(new STimeTextField(), "VISIT_TIME");
        JComboBox<String> doctor = named(new JComboBox<>(new String[]{"врач", "Петров"}), "DOCTOR");
        JComboBox<String> kind = named(new JComboBox<>(new String[]{"первичный", "продолжение"}), "KIND");
        kind.setEditable(true);
        JCheckBox closed = named(new JCheckBox(), "CLOSED");
        JButton btnDate = named(new JButton("..."), "BTN_DATE");
        for (Component c : new Component[]{number, days, dateGive, time, doctor, kind, btnDate}) panel.add(c);
        inner.add(closed);
        panel.add(inner);
        run(() -> {
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
        ComponentsManager comps = new ComponentsManager(panel);

        Session s = hs.openSession();
        SickList row = s.get(SickList.class, 2);
        hs.closeSession();
        row.visitTime = SUtil.getStringDate("01.01.2024");
        row.kind = 1;
        run(() -> comps.fillFieldsFromEntity(row));
        assertEquals("4", number.getText());
        assertEquals("15.12.2023", dateGive.getValue());
        assertEquals("00:00", time.getValue());
        assertEquals("врач", doctor.getSelectedItem());
        assertEquals("продолжение", kind.getSelectedItem());
        assertTrue(closed.isSelected());

        AtomicInteger changes = new AtomicInteger();
        comps.fillListeners(x -> changes.incrementAndGet());
        comps.commitDateField(frame, "DATE_GIVE", "BTN_DATE");
        run(() -> number.setText(""));
        type(number, "45678901234");
        assertTrue(changes.get() > 0);
        int before = changes.get();
        run(closed::doClick);
        assertTrue(changes.get() > before);
        run(() -> {
            days.setText("15");
            doctor.setSelectedItem("Петров");
            kind.setSelectedIndex(0);
        });
        click(btnDate);
        CalendarDialog calendar = waitWindow(CalendarDialog.class);
        mouseClick(find(calendar, CalendLabel.class, l -> l.isEnabled() && l.getText().equals("20")));
        idle();
        assertEquals("20.12.2023", dateGive.getValue());

        run(() -> comps.fillEntityFromFields(row));
        assertEquals("4567890123", row.number); // cut to @Column(length = 10)
        assertEquals(15, row.days);
        assertEquals(SUtil.getStringDate("20.12.2023"), row.dateGive);
        assertEquals("Петров", row.doctorName);
        assertEquals(0, row.kind);
        assertFalse(row.closeSickList);
        s = hs.openSession();
        Transaction tx = s.beginTransaction();
        s.merge(row);
        tx.commit();
        hs.closeSession();
        s = hs.openSession();
        assertEquals(15, s.get(SickList.class, 2).days);
        hs.closeSession();

        run(comps::clearFields);
        assertEquals("", number.getText());
        assertNull(dateGive.getValue());
        assertEquals(-1, doctor.getSelectedIndex());
        assertFalse(closed.isSelected());

        run(() -> days.setText("пять"));
        run(() -> comps.fillEntityFromFields(row));
        assertEquals(15, row.days);
        assertThrows(RuntimeException.class, () -> comps.fillFieldsFromEntity("not an entity"));
    }
}
