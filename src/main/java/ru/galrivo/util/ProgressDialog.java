package ru.galrivo.util;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Класс формирует диалог с возможностью отслеживания выполнения 
 * определенной операции. 
 */
public class ProgressDialog extends JDialog {

    private int i = 0; //текущая позиция прогресс-бара

    /**
     * Set only by the cancel button and never cleared, so one instance reports a stop for the rest
     * of its life.
     */
    private volatile boolean stop = false;  // признак прерывания выполнения прогресс-бара

    
    /**
     * Конструктор класса
     * @param dialog - диалог, на фоне которого строится диалог
     */
    public ProgressDialog(Dialog dialog) {
        // Modal, so setVisible(true) blocks the calling thread until the dialog is hidden.
        super(dialog, true);
        initComponents();
        setLocationRelativeTo(dialog);
    }

    /**
     * Конструктор класса
     * @param parent - окно, на фоне которого строится диалог
     */
    public ProgressDialog(Frame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    public void setEnableBtnCancel(boolean val) {
        btnCancel.setEnabled(val);
    }

    /**
     * Конструктор класса
     * @param parent - окно, на фоне которого строится диалог
     */
    public ProgressDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Метод устанавливает максимальное значение прогресс-бара
     * и сбрасывает текущую позицию
     * @param maxValue - максимальное значение прогрес-бара
     */
    public void setMax(int maxValue) {
        bar.setMaximum(maxValue);
        // After setMax(10), ten calls to next() show 0 through 9, so the bar reaches its maximum
        // only on an eleventh call.
        i = 0;
    }

    /**
     * Отображает текущую позицию и переходит к следующей
     */
    public void next() {
        // The current position is shown before it is advanced, so the first call after setMax
        // shows 0.
        bar.setValue(i);
        this.i++;

    }

    /**
     * Устанавливает позицию прогресс-бара
     * @param val - новая позиция
     */
    public void next(int val) {
        // Sets the bar directly and leaves the counter used by next() unchanged.
        bar.setValue(val);

    }

    /**
     * Признак прерывания выполнения
     * @return
     */
    public boolean isStop() {
        return this.stop;
    }

    private javax.swing.JProgressBar bar;
    private javax.swing.JButton btnCancel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        bar = new javax.swing.JProgressBar();
        jLabel1 = new javax.swing.JLabel();
        btnCancel = new javax.swing.JButton();

        // The window close box does nothing; cancelling only raises the stop flag and hiding the
        // dialog is left to the caller.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jPanel1.add(bar, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 35, 450, -1));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel1.setText("Ожидайте окончания операции");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 210, 20));

        btnCancel.setText("Отменить");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btnCancel, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 60, 160, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {

        // Only raises the flag; the running operation stops when it next calls isStop.
        stop = true;

    }

}
