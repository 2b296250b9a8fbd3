/*
 * Modal date picker that shows one month as a 6-by-7 grid of day labels under a Monday-first
 * weekday header. A static getDateFromCalendar builds the dialog and calls start. start copies the
 * given date into startDate and cDate, fills the grid through setDateToPanel and shows the dialog,
 * which blocks until it is disposed. A click on a day label reaches LblObserver, which builds a
 * date from cDate's year and month plus the label's day, stores it in result and disposes the
 * dialog; the caller then reads result. The arrow buttons shift only cDate by one month and refill
 * the grid, while startDate keeps marking the day that was passed in.
 */
package ru.galrivo.calendar;

import java.awt.Dialog;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.InterformListener;

//-----------------------------------------------------------------------------
/**
 * Календарь выбора дня: показывает один месяц, дни соседних месяцев недоступны.
 */
public class CalendarDialog extends javax.swing.JDialog {
    //-----------------------------------------------------------------------------
    private ComponentsManager comps;
    private Calendar cDate; // Текущий месяц, который отображает календарь
    private Calendar startDate; // Дата, переданная в диалог, при открытии
    //-----------------------------------------------------------------------------
    public static final int CALEND_LABEL_COUNT = 42; // 6 недель по 7 дней
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    private static final String[] MONTHS = {
            "Январь", "Февраль", "Март",
            "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь",
            "Октябрь", "Ноябрь", "Декабрь"};
    /**
     * Monday comes first to match the column order produced by the offset formula in
     * setDateToPanel.
     */
    private static final String[] WEEK_DAYS = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"};
    //-----------------------------------------------------------------------------
    private Date result = null;
    //-----------------------------------------------------------------------------
    private javax.swing.JButton btnNextMonth;
    private javax.swing.JButton btnPrevMonth;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblMonthYear;
    private javax.swing.JPanel panelDays;
    private javax.swing.JPanel pnlMonth;
    //-----------------------------------------------------------------------------
    public CalendarDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        init(parent);
    }
    //-----------------------------------------------------------------------------
    public CalendarDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        init(parent);
    }
    //-----------------------------------------------------------------------------
    private void init(java.awt.Window parent) {
        // initComponents must run first, because it creates panelDays and the named day labels
        // that ComponentsManager and the observer loop below look up.
        initComponents();
        setLocationRelativeTo(parent);

        comps = new ComponentsManager(panelDays);
        // Needs comps to exist, since every label is found through getCalendLabel.
        setObserverToCalendPanel(new LblObserver());

        btnPrevMonth.setFocusable(false);
        btnNextMonth.setFocusable(false);
    }
    //-----------------------------------------------------------------------------
    public static Date getDateFromCalendar(Date date) {
        // A temporary JFrame serves as owner when the caller has none, and it is disposed once the
        // modal dialog has closed.
        javax.swing.JFrame owner = new javax.swing.JFrame();
        CalendarDialog dialog = new CalendarDialog(owner, true);

        // The dialog is created modal, so setVisible inside start blocks here until a day is
        // clicked or the window is closed.
        dialog.start(date);
        owner.dispose();

        // Stays null if the window was closed without a pick, because start cleared it and only
        // LblObserver sets it.
        return dialog.getResult();
    }
    //-----------------------------------------------------------------------------
    /**
     * Показывает диалог с возможностью выбора даты, на основе переданной даты
     * @param parent - JFrame
     * @param date - на основе этой даты будет отображен текущий месяц
     * @return - null, или дата, выбраннная на календаре
     */
    public static Date getDateFromCalendar(JFrame parent, Date date) {
        // Unlike the overload without a parent, a null parent is rejected with a RuntimeException
        // and no temporary owner is created.
        if(parent == null) throw new RuntimeException("parent is null!");
        CalendarDialog dialog = new CalendarDialog(parent, true);

        dialog.start(date);

        return dialog.getResult();
    }
    //-----------------------------------------------------------------------------
    /**
     * Показывает диалог с возможностью выбора даты, на основе переданной даты
     * @param parent - Dialog
     * @param date - на основе этой даты будет отображен текущий месяц
     * @return - null, или дата, выбраннная на календаре
     */
    public static Date getDateFromCalendar(Dialog parent, Date date) {
        if(parent == null) throw new RuntimeException("parent is null!");
        CalendarDialog dialog = new CalendarDialog(parent, true);

        dialog.start(date);

        return dialog.getResult();
    }
    //-----------------------------------------------------------------------------
    private void start(Date date) {
        // Without this reset, a second start on the same instance that is then closed by the
        // window button would return the earlier pick.
        result = null; // сброс результата, каждый раз при старте
        startDate = Calendar.getInstance();
        // A null date opens the current month with today marked.
        if(date == null) startDate.setTime(new Date());
        else startDate.setTime(date);

        // cDate is a separate Calendar, so month navigation changes it without moving startDate.
        cDate = Calendar.getInstance();
        cDate.setTime(startDate.getTime());

        setDateToPanel(cDate);
        // For a modal dialog this call returns only after dispose runs.
        setVisible(true);
    }
    //-----------------------------------------------------------------------------
    // Обработчик для нажатия на день месяца
    class LblObserver implements InterformListener {
        //-----------------------------------------------------------------------------
        @Override
        public void action(Object arg) {
            // Текст метки - номер дня отображаемого месяца (дни соседних месяцев недоступны)
            int day = Integer.parseInt(arg.toString());

            // getInstance starts from the current moment and set replaces only year, month and
            // day, so the result keeps the current time of day rather than midnight.
            Calendar newDate = Calendar.getInstance();
            // The month comes from cDate, the month on screen, so the label number alone is
            // enough: label "15" while MONTH is 3 gives day 15 of the fourth month.
            newDate.set(cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), day);

            // result must be set before dispose, because dispose ends the modal setVisible call
            // and the static caller reads result right after it.
            result = newDate.getTime();
            dispose();
        }
        //-----------------------------------------------------------------------------
    }
    //-----------------------------------------------------------------------------
    public Date getResult() {
        return result;
    }
    //-----------------------------------------------------------------------------
    // Отображает дни месяца переданной даты
    private void setDateToPanel(Calendar date) {
        // Each label gets clear() before the refill, so marks made for the previously shown month
        // are reset first.
        clearCalendPanel(); // очищаем для работы

        // The title is the month name and the year, joined by one space.
        lblMonthYear.setText(MONTHS[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR));

        // Первая ячейка - понедельник недели, в которой начинается месяц
        Calendar day = (Calendar) date.clone();
        // Works on a clone, so moving to the 1st and stepping through 42 days leaves cDate
        // untouched.
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so (value + 5) % 7 gives days since
        // Monday: Monday gives 0 and Sunday gives 6. For a month starting on Wednesday, (4 + 5) %
        // 7 = 2, so the first cell is the Monday two days earlier.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        // 42 cells always reach past the month's end: at most 6 leading days plus 31 days make 37.
        for (int i = 1; i <= CALEND_LABEL_COUNT; i++) {
            CalendLabel l = getCalendLabel(i);
            l.setText(Integer.toString(day.get(Calendar.DAY_OF_MONTH)));
            // Checking only MONTH is enough, because a 42-day window cannot bring back the same
            // month number from another year.
            if (day.get(Calendar.MONTH) != date.get(Calendar.MONTH)) {
                l.enabledFalse(); // день соседнего месяца
            } else if (isEqualsDay(day, startDate)) {
                l.picked();
            }
            // add rolls over month and year ends, for example from the 31st to the 1st of the next
            // month.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
    //-----------------------------------------------------------------------------
    private boolean isEqualsDay(Calendar date1, Calendar date2) {
        // Year plus day of year identifies one calendar day regardless of the time of day.
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
                && date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }
    //-----------------------------------------------------------------------------
    private void setObserverToCalendPanel(InterformListener observer) {
        // All 42 labels share the single LblObserver, which tells days apart only by the label
        // text it receives.
        for (int i = 1; i <= CALEND_LABEL_COUNT; i++) {
            getCalendLabel(i).setObserver(observer);
        }
    }
    //-----------------------------------------------------------------------------
    private void clearCalendPanel() {
        for (int i = 1; i <= CALEND_LABEL_COUNT; i++) {
            getCalendLabel(i).clear();
        }
    }
    //-----------------------------------------------------------------------------
    private CalendLabel getCalendLabel(int index) {
        // Предварительно задаются имена меток - L_1, L_2 и т.д.
        return (CalendLabel)comps.getComponent("L_"+Integer.toString(index));
    }
    //-----------------------------------------------------------------------------
    private void initComponents() {

        pnlMonth = new javax.swing.JPanel();
        btnPrevMonth = new javax.swing.JButton();
        btnNextMonth = new javax.swing.JButton();
        lblMonthYear = new javax.swing.JLabel();
        panelDays = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing the window disposes the dialog without touching result, so the caller gets null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Content rows: the month bar at gridy 0, the separator at 1 and the day grid at 2.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        pnlMonth.setLayout(new java.awt.GridBagLayout());

        // The icon is loaded from the classpath, so the image must be packaged under this resource
        // path.
        btnPrevMonth.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/calendar/image/prevMonth_16_2.png"))); // NOI18N
        btnPrevMonth.setToolTipText("Предыдущий месяц");
        btnPrevMonth.setPreferredSize(new java.awt.Dimension(46, 23));
        btnPrevMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrevMonthActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 3, 1);
        pnlMonth.add(btnPrevMonth, gridBagConstraints);

        lblMonthYear.setBackground(new java.awt.Color(153, 204, 255));
        lblMonthYear.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblMonthYear.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMonthYear.setText("Январь 2017");
        lblMonthYear.setOpaque(true);
        lblMonthYear.setPreferredSize(new java.awt.Dimension(120, 21));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 3, 0);
        pnlMonth.add(lblMonthYear, gridBagConstraints);

        btnNextMonth.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/calendar/image/nextMonth_16_2.png"))); // NOI18N
        btnNextMonth.setToolTipText("Следующий месяц");
        btnNextMonth.setPreferredSize(new java.awt.Dimension(46, 23));
        btnNextMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextMonthActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 1, 3, 3);
        pnlMonth.add(btnNextMonth, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(pnlMonth, gridBagConstraints);

        jSeparator1.setPreferredSize(new java.awt.Dimension(217, 3));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(jSeparator1, gridBagConstraints);

        panelDays.setLayout(new java.awt.GridBagLayout());

        // Заголовок - дни недели, ниже 6 недель меток дней: L_1 .. L_42
        for (int i = 0; i < WEEK_DAYS.length + CALEND_LABEL_COUNT; i++) {
            javax.swing.JLabel lblDay;
            // Indexes 0 to 6 become the weekday header labels.
            if (i < WEEK_DAYS.length) {
                lblDay = new javax.swing.JLabel(WEEK_DAYS[i], javax.swing.SwingConstants.CENTER);
            } else {
                lblDay = new ru.galrivo.calendar.CalendLabel();
                // The number is i minus 7 plus 1, so i = 7 becomes L_1 and i = 48 becomes L_42,
                // which are the names getCalendLabel looks up.
                lblDay.setName("L_" + Integer.toString(i - WEEK_DAYS.length + 1)); // NOI18N
            }
            gridBagConstraints = new java.awt.GridBagConstraints();
            // With i % 7 and i / 7 the headers fill row 0, L_1 lands at row 1 column 0 under
            // Monday, and L_42 at row 6 column 6.
            gridBagConstraints.gridx = i % 7;
            gridBagConstraints.gridy = i / 7;
            gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
            panelDays.add(lblDay, gridBagConstraints);
        }

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(panelDays, gridBagConstraints);

        // pack sizes the dialog before init calls setLocationRelativeTo, so the centring uses the
        // final size.
        pack();
    }
    //-----------------------------------------------------------------------------
    // Кнопка переключения на следующий месяц
    private void btnNextMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // Adding a month clamps the day of month to the new month's length, for example the 31st
        // becomes the 30th. Only year and month of cDate are read afterwards, so this does not
        // affect the grid.
        cDate.add(Calendar.MONTH, 1);
        setDateToPanel(cDate);
    }
    //-----------------------------------------------------------------------------
    // Кнопка переключения на предыдущий месяц
    private void btnPrevMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // Going back from January (MONTH 0) moves to December of the previous year.
        cDate.add(Calendar.MONTH, -1);
        setDateToPanel(cDate);
    }
    //-----------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
