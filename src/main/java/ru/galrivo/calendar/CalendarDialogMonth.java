/*
 * A modal month picker that shows one year as twelve month cells and returns the first day of the
 * clicked month as a Date, or null if the window is closed without a click. The static
 * getDateFromCalendar methods build the dialog and call start(), which fills the panel, shows it
 * and blocks until the dialog is disposed; they then read getResult(). The year buttons shift
 * cDate by one year and redraw through setDateToPanel. That method clears every cell and marks the
 * starting month only while the shown year equals the start year. A click on a cell reaches
 * LblObserver, which turns the cell's text into a month index, stores the result and closes the
 * dialog.
 */
package ru.galrivo.calendar;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.InterformListener;

//-----------------------------------------------------------------------------
public class CalendarDialogMonth extends javax.swing.JDialog {
    //-----------------------------------------------------------------------------
    private ComponentsManager comps;    
    private Calendar cDate; // Текущая дата, которую отображает календарь
    /**
     * startDate stays fixed for the whole session and decides in which year a cell is shown
     * marked. cDate moves with the year buttons and gives the year of the returned date.
     */
    private Calendar startDate; // Дата, переданная в диалог, при открытии
    //-----------------------------------------------------------------------------
    public static final int CALEND_LABEL_COUNT = 12;
    //-----------------------------------------------------------------------------
    private Date result = null;
    //-----------------------------------------------------------------------------
    private javax.swing.JButton btnNextYear;
    private javax.swing.JButton btnPrevYear;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    /**
     * Code never uses these fields directly. The month cells are found at runtime by their
     * component names, L_1 to L_12, through getCalendLabel.
     */
    private ru.galrivo.calendar.CalendLabel lblMonth1;
    private ru.galrivo.calendar.CalendLabel lblMonth10;
    private ru.galrivo.calendar.CalendLabel lblMonth11;
    private ru.galrivo.calendar.CalendLabel lblMonth12;
    private ru.galrivo.calendar.CalendLabel lblMonth2;
    private ru.galrivo.calendar.CalendLabel lblMonth3;
    private ru.galrivo.calendar.CalendLabel lblMonth4;
    private ru.galrivo.calendar.CalendLabel lblMonth5;
    private ru.galrivo.calendar.CalendLabel lblMonth6;
    private ru.galrivo.calendar.CalendLabel lblMonth7;
    private ru.galrivo.calendar.CalendLabel lblMonth8;
    private ru.galrivo.calendar.CalendLabel lblMonth9;
    private javax.swing.JLabel lblMonthYear;
    private javax.swing.JPanel panelDays;
    private javax.swing.JPanel pnlYear;
    //-----------------------------------------------------------------------------
    public CalendarDialogMonth(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The dialog is centred on the given parent window.
        setLocationRelativeTo(parent);
        
        // comps must be built from panelDays after initComponents has created and named the month
        // cells, because getCalendLabel looks each cell up through it.
        comps = new ComponentsManager(panelDays);
        // A single LblObserver instance serves all twelve cells. Each cell reports its own text,
        // so the observer keeps no state per cell.
        setObserverToCalendPanel(new LblObserver());
        
        // The year buttons are made non-focusable, so clicking them does not move keyboard focus
        // onto them.
        btnPrevYear.setFocusable(false);
        btnPrevYear.setFocusable(false); 
        btnNextYear.setFocusable(false);
        btnNextYear.setFocusable(false);
    }
    //-----------------------------------------------------------------------------
    public CalendarDialogMonth(java.awt.Dialog parent, boolean modal) {
        // This constructor does the same setup as the Frame one, for opening on top of another
        // dialog. The two bodies must be changed together.
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        
        comps = new ComponentsManager(panelDays);
        setObserverToCalendPanel(new LblObserver());
        
        btnPrevYear.setFocusable(false);
        btnPrevYear.setFocusable(false); 
        btnNextYear.setFocusable(false);
        btnNextYear.setFocusable(false);
    }
    //-----------------------------------------------------------------------------
    public static Date getDateFromCalendar(Date date) {
        // A JFrame that is never shown serves as owner, so the modal dialog can open without a
        // caller window.
        javax.swing.JFrame owner = new javax.swing.JFrame();
        CalendarDialogMonth dialog = new CalendarDialogMonth(owner, true);
        
        // Because the dialog is modal, start() does not return until the dialog is disposed. Only
        // then is the owner frame disposed.
        dialog.start(date);
        owner.dispose();
        
        // The result field can still be read after dispose(), which releases only the window's
        // native resources and not the object.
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
        // A null parent is rejected with a RuntimeException. Callers without a window use the
        // one-argument overload.
        if(parent == null) throw new RuntimeException("parent is null!");
        CalendarDialogMonth dialog = new CalendarDialogMonth(parent, true);
        
        // This blocks until a month is clicked or the window is closed. Closing the window leaves
        // result null.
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
        // Same contract as the JFrame overload, for a caller that is itself a dialog.
        if(parent == null) throw new RuntimeException("parent is null!");
        CalendarDialogMonth dialog = new CalendarDialogMonth(parent, true);
        
        dialog.start(date);

        return dialog.getResult();
    }
    //-----------------------------------------------------------------------------
    private void start(Date date) {
        result = null; // сброс результата, каждый раз при старте
        // A null date falls back to the current moment, so the current year is shown with the
        // current month marked.
        startDate = Calendar.getInstance();
        if(date == null) startDate.setTime(new Date());
        else startDate.setTime(date);
        
        // cDate is a separate Calendar copied from startDate. The year buttons can move it while
        // startDate stays the reference for the marked month.
        cDate = Calendar.getInstance();
        cDate.setTime(startDate.getTime());
        
        // The panel is filled before setVisible, because for a modal dialog setVisible(true) does
        // not return until dispose().
        setDateToPanel(cDate);
        setVisible(true);
    }
    //-----------------------------------------------------------------------------
    // Обработчик для нажатия соответствующей даты
    class LblObserver implements InterformListener {
        //-----------------------------------------------------------------------------
        @Override
        public void action(Object arg) {
            // arg is the text of the clicked cell. For example, the March cell gives index 2
            // through getIndexByMonthName.
            String monthName = arg.toString();
            int month = getIndexByMonthName(monthName);
            
            // getInstance() starts from the current moment, and set(year, month, day) leaves hour,
            // minute, second and millisecond untouched. The result therefore carries the current
            // time of day, not midnight.
            Calendar newDate = Calendar.getInstance();
            
            // The year comes from cDate, that is, the year on screen after any button presses, not
            // the start year. For example, with start year Y, two presses of the next button and
            // then a click on the March cell give 1 March of year Y+2.
            newDate.set(cDate.get(Calendar.YEAR), month, 1);
            
            result = newDate.getTime();
            // dispose() ends the blocking setVisible call in start(), which lets
            // getDateFromCalendar return this result.
            dispose();
        }
        //-----------------------------------------------------------------------------
    }
    //-----------------------------------------------------------------------------
    public Date getResult() {
        return result;
    }
    //-----------------------------------------------------------------------------
    // Отображает на нижней части панели месяц, текущей даты
    private void setDateToPanel(Calendar date) {
        clearCalendPanel(); // очищаем для работы
        
        // The header gets only the year of the given date. The month is shown by the marked cell
        // instead.
        lblMonthYear.setText(Integer.toString(date.get(Calendar.YEAR)));
        
        /*
        Если годы теущей выделяемой даты и старта - равны, то
        вычисляем позицию в календаре и устанавливаем ей статус "выбрана"
        */ 
        
        if(isEqualsYear(startDate, cDate)) {
            // (+1) - Из-за того, что Январь эквивалентен - 0, приходится увеличивать на 1
            int lblNumber = date.get(Calendar.MONTH) + 1;

            // For example, March has Calendar.MONTH 2, so lblNumber is 3 and the cell looked up is
            // L_3.
            CalendLabel l = getCalendLabel(lblNumber);
            // picked() marks only an enabled cell. clearCalendPanel has just enabled every cell,
            // so the mark is applied here.
            l.picked();

        }
    }
    //-----------------------------------------------------------------------------
    // Сравнивает только года
    private boolean isEqualsYear(Calendar date1, Calendar date2) {
        // Only the YEAR field is compared, so any two dates in the same calendar year match
        // whatever their month or day.
        if(date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)) return true;
        
        return false;
    }
    //-----------------------------------------------------------------------------
    private void setObserverToCalendPanel(InterformListener observer) {
        // This runs once from each constructor. Indexes 1 to CALEND_LABEL_COUNT match the cell
        // names L_1 to L_12.
        for (int i = 1; i <= CALEND_LABEL_COUNT; i++) {
            getCalendLabel(i).setObserver(observer);
        }
    }
    //-----------------------------------------------------------------------------
    private void clearCalendPanel() {
        // Every cell is reset to unpicked, enabled and visible before a redraw, so the mark from
        // the previously shown year does not remain.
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
    private int getIndexByMonthName(String month) {
        // The list order must follow Calendar month numbering, with January as 0, and each entry
        // must equal the text of a cell set in initComponents. A text not in the list gives -1
        // from indexOf.
        List<String> l = Arrays.asList(
                "Январь", "Февраль", "Март", 
                "Апрель", "Май", "Июнь", 
                "Июль", "Август", "Сентябрь",
                "Октябрь", "Ноябрь","Декабрь");
        return l.indexOf(month);
    }
    //-----------------------------------------------------------------------------
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlYear = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        btnPrevYear = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        btnNextYear = new javax.swing.JButton();
        lblMonthYear = new javax.swing.JLabel();
        panelDays = new javax.swing.JPanel();
        lblMonth2 = new ru.galrivo.calendar.CalendLabel();
        lblMonth6 = new ru.galrivo.calendar.CalendLabel();
        lblMonth4 = new ru.galrivo.calendar.CalendLabel();
        lblMonth7 = new ru.galrivo.calendar.CalendLabel();
        lblMonth10 = new ru.galrivo.calendar.CalendLabel();
        lblMonth8 = new ru.galrivo.calendar.CalendLabel();
        lblMonth3 = new ru.galrivo.calendar.CalendLabel();
        lblMonth11 = new ru.galrivo.calendar.CalendLabel();
        lblMonth12 = new ru.galrivo.calendar.CalendLabel();
        lblMonth1 = new ru.galrivo.calendar.CalendLabel();
        lblMonth5 = new ru.galrivo.calendar.CalendLabel();
        lblMonth9 = new ru.galrivo.calendar.CalendLabel();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing the window disposes the dialog without a click, so start() ends with result
        // still null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        pnlYear.setMinimumSize(new java.awt.Dimension(200, 38));
        pnlYear.setPreferredSize(new java.awt.Dimension(215, 35));
        pnlYear.setLayout(new java.awt.GridBagLayout());

        jPanel1.setMinimumSize(new java.awt.Dimension(48, 25));
        jPanel1.setPreferredSize(new java.awt.Dimension(48, 25));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // This button is wired to btnPrevYearActionPerformed, which shifts cDate one year back.
        btnPrevYear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/calendar/image/prevMonth_16_2.png"))); // NOI18N
        btnPrevYear.setToolTipText("Предыдущий месяц");
        btnPrevYear.setMinimumSize(new java.awt.Dimension(23, 23));
        btnPrevYear.setPreferredSize(new java.awt.Dimension(46, 23));
        btnPrevYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrevYearActionPerformed(evt);
            }
        });
        // Each component is added with a freshly created GridBagConstraints, so no setting carries
        // over from one add to the next.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        jPanel1.add(btnPrevYear, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 3, 1);
        pnlYear.add(jPanel1, gridBagConstraints);

        jPanel2.setMinimumSize(new java.awt.Dimension(48, 25));
        jPanel2.setPreferredSize(new java.awt.Dimension(48, 25));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        // This button is wired to btnNextYearActionPerformed, which shifts cDate one year forward.
        btnNextYear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/calendar/image/nextMonth_16_2.png"))); // NOI18N
        btnNextYear.setToolTipText("Следующий месяц");
        btnNextYear.setMinimumSize(new java.awt.Dimension(23, 23));
        btnNextYear.setPreferredSize(new java.awt.Dimension(46, 23));
        btnNextYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextYearActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        jPanel2.add(btnNextYear, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 1, 3, 3);
        pnlYear.add(jPanel2, gridBagConstraints);

        lblMonthYear.setBackground(new java.awt.Color(153, 204, 255));
        lblMonthYear.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblMonthYear.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // setDateToPanel replaces this text with the shown year before the dialog appears.
        lblMonthYear.setText("2017");
        lblMonthYear.setMinimumSize(new java.awt.Dimension(118, 21));
        lblMonthYear.setOpaque(true);
        lblMonthYear.setPreferredSize(new java.awt.Dimension(100, 21));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 3, 0);
        pnlYear.add(lblMonthYear, gridBagConstraints);

        // Content pane rows: the year bar is at row 0, the separator at row 3 and the month grid
        // at row 4. Rows 1 and 2 hold nothing.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        getContentPane().add(pnlYear, gridBagConstraints);

        // The month grid has three columns (gridx 0 to 2) and four rows (gridy 1 to 4), filled row
        // by row: January at (0,1), February at (1,1), March at (2,1), through December at (2,4).
        // The cells are added out of order, but their placement follows the constraints.
        panelDays.setLayout(new java.awt.GridBagLayout());

        // Each cell's text must match an entry in getIndexByMonthName, and its name must be L_
        // plus the month number. Clicks are mapped by text, while getCalendLabel finds cells by
        // name.
        lblMonth2.setText("Февраль");
        lblMonth2.setName("L_2"); // NOI18N
        // This replaces the 29 by 29 size from the CalendLabel constructor with a wider 71 by 40
        // cell.
        lblMonth2.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth2, gridBagConstraints);

        lblMonth6.setText("Июнь");
        lblMonth6.setName("L_6"); // NOI18N
        lblMonth6.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth6, gridBagConstraints);

        lblMonth4.setText("Апрель");
        lblMonth4.setName("L_4"); // NOI18N
        lblMonth4.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth4, gridBagConstraints);

        lblMonth7.setText("Июль");
        lblMonth7.setName("L_7"); // NOI18N
        lblMonth7.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth7, gridBagConstraints);

        lblMonth10.setText("Октябрь");
        lblMonth10.setName("L_10"); // NOI18N
        lblMonth10.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth10, gridBagConstraints);

        lblMonth8.setText("Август");
        lblMonth8.setName("L_8"); // NOI18N
        lblMonth8.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth8, gridBagConstraints);

        lblMonth3.setText("Март");
        lblMonth3.setName("L_3"); // NOI18N
        lblMonth3.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth3, gridBagConstraints);

        lblMonth11.setText("Ноябрь");
        lblMonth11.setName("L_11"); // NOI18N
        lblMonth11.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth11, gridBagConstraints);

        lblMonth12.setText("Декабрь");
        lblMonth12.setName("L_12"); // NOI18N
        lblMonth12.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth12, gridBagConstraints);

        lblMonth1.setText("Январь");
        lblMonth1.setName("L_1"); // NOI18N
        lblMonth1.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth1, gridBagConstraints);

        lblMonth5.setText("Май");
        lblMonth5.setName("L_5"); // NOI18N
        lblMonth5.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth5, gridBagConstraints);

        lblMonth9.setText("Сентябрь");
        lblMonth9.setName("L_9"); // NOI18N
        lblMonth9.setPreferredSize(new java.awt.Dimension(71, 40));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        panelDays.add(lblMonth9, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(panelDays, gridBagConstraints);

        jSeparator1.setPreferredSize(new java.awt.Dimension(217, 3));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 7;
        getContentPane().add(jSeparator1, gridBagConstraints);

        // pack() sizes the dialog from the preferred sizes set above, and setResizable(false)
        // keeps that size fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    //-----------------------------------------------------------------------------
    /**
     * Кнопка переключения на следующий год
     * 
     * @param evt - событие нажатия
     */
    private void btnNextYearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextYearActionPerformed
        // Calendar.add clamps the day when needed; for example, 29 February plus one year becomes
        // 28 February. The month, and so the marked cell, stays the same.
        cDate.add(Calendar.YEAR, 1); // Идем на следующий год        
        setDateToPanel(cDate);
    }//GEN-LAST:event_btnNextYearActionPerformed
    //-----------------------------------------------------------------------------
    /**
     * Кнопка переключения на предыдущий год
     * 
     * @param evt - событие нажатия
     */
    private void btnPrevYearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPrevYearActionPerformed
        // After the redraw a cell is marked only if the new year equals the year of startDate.
        cDate.add(Calendar.YEAR, -1); // Идем на предыдущий год
        setDateToPanel(cDate);
    }//GEN-LAST:event_btnPrevYearActionPerformed
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Windows look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Windows (R) is the selected look and feel, you can do this: */
        try {
            // The method looks for an installed look and feel named Windows. If none is found, the
            // default look and feel stays in effect.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged and startup continues with the current look and feel. The
            // one-argument overload then opens the dialog on the current date and prints the
            // chosen date, or null.
            Logger.getLogger(CalendarDialogMonth.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(CalendarDialogMonth.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(CalendarDialogMonth.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(CalendarDialogMonth.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>
        System.out.println(getDateFromCalendar(null));
    }
    //-----------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
