/*
 * Shows an available update's name, version and HTML description in a modal dialog, and on request
 * unpacks the downloaded archive into the user directory on a background thread while a progress
 * bar follows the counts that UnZipper reports. A caller builds the dialog with an
 * InterformListener and then calls start, which fills the labels and shows the window. The outcome
 * reaches that listener as Utils.SUCCESS_UPDATE once the reported count reaches the archive size.
 * It gets Utils.FAILURE_UPDATE when the user closes the dialog while no install is running. The
 * processUpdate flag is shared by the install handler and the window listener, and it keeps the
 * window open while an install runs.
 */
package ru.galrivo.updateProgs;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class DialogUpdateZipProg extends JDialog {
    /**
     * Archive path and target directory are stored by start and read only when the install button
     * builds the UnZipper.
     */
    private String fileUpdate;
    private String userDir;
    /**
     * True from the install click onward, and false again only if UnZipper fails to open or start
     * is called again; while true, the window's close box does nothing.
     */
    private boolean processUpdate = false;
    /**
     * Receives the final outcome of the dialog, either success after unpacking or failure on
     * close.
     */
    private final InterformListener observer;

    /**
     * Creates new form DialogUpdateZipProg
     */
    public DialogUpdateZipProg(Frame parent, InterformListener observer) {
        // The dialog is modal, so the setVisible call in start does not return until the dialog is
        // disposed.
        super(parent, true);
        initComponents();
        this.observer = observer;
        this.setLocationRelativeTo(parent);
        this.setTitle("Обновление");
        // With DO_NOTHING_ON_CLOSE set in initComponents, this listener alone decides whether the
        // close box does anything.
        this.addWindowListener(new WListener());
        // lblDescription exists only after initComponents, so this must follow it; HTML mode lets
        // start pass the description as a full HTML document.
        lblDescription.setContentType("text/html");
    }

    /**
     * Same setup as the Frame constructor, for a dialog owner.
     */
    public DialogUpdateZipProg(Dialog parent, InterformListener observer) {
        super(parent, true);
        initComponents();
        this.observer = observer;
        this.setLocationRelativeTo(parent);
        this.setTitle("Обновление");
        this.addWindowListener(new WListener());
        lblDescription.setContentType("text/html");
    }

    /**
     * The full name is read from the <fullName> tag, and everything after <fileNameUpdate> becomes
     * the description; for example, a full name "Exam" with version "2.1" shows "Exam 2.1".
     */
    public void start(String text, String fileUpdate, String userDir, String version) {
        this.fileUpdate = fileUpdate;
        this.userDir = userDir;
        String fullName = Utils.getTagText(text, "<fullName>");
        String descript = Utils.getTextAfterTag(text, "<fileNameUpdate>");
        lblVersion.setText(fullName + " " + version);
        // The embedded style sheet gives the HTML body Tahoma 12pt, the same font the labels use.
        String html = "<html><head><style type='text/css'> body {font: 12pt Tahoma;} </style></head><body>";
        lblDescription.setText(html + descript + "</body></html>");
        JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
        vScrollBar.setValue(vScrollBar.getMaximum());
        // Resetting the flag lets a reused dialog be closed again.
        processUpdate = false;
        this.setVisible(true);
    }

    /**
     * Callers can use this to move the description view to its bottom at any time.
     */
    public void scrollBarDown() {
        JScrollBar vScrollBar = scrollPane.getVerticalScrollBar();
        vScrollBar.setValue(vScrollBar.getMaximum());
    }

    class WListener extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e){
            // While an install runs the close request is ignored, so the unpack thread is never
            // left without its window.
            if (!processUpdate){
                observer.action(Utils.FAILURE_UPDATE);
                dispose();
            }
        }
    }
    
    /**
     * Wraps UnZipper.unZip so that unpacking runs off the event thread; its observer is the
     * progress listener built in btnUpdateActionPerformed, not the dialog's outcome listener.
     */
    class ProcessUpdate implements Runnable{
        UnZipper unZipper;
        InterformListener observer;
        ProcessUpdate(UnZipper unZipper, InterformListener observer){
            this.unZipper = unZipper;
            this.observer = observer;
        }
        @Override
        public void run() {
            unZipper.unZip(observer);
        }
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        lblProgramm = new JLabel();
        lblVersion = new JLabel();
        jLabel5 = new JLabel();
        btnClose = new JButton();
        jSeparator1 = new JSeparator();
        btnUpdate = new JButton();
        jSeparator2 = new JSeparator();
        progressBar = new JProgressBar();
        scrollPane = new JScrollPane();
        lblDescription = new JTextPane();

        // The close box is disabled here; WListener decides what closing does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Every child is placed with absolute x, y, width and height values inside a panel fixed
        // at 669 by 563.
        jPanel1.setLayout(new AbsoluteLayout());

        jLabel1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        jLabel1.setText("Новая версия была сохранена во временной папке.");
        jPanel1.add(jLabel1, new AbsoluteConstraints(10, 420, 480, 20));

        jLabel2.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel2.setText("Доступна новая версия");
        jPanel1.add(jLabel2, new AbsoluteConstraints(10, 10, 210, 20));

        lblProgramm.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        jPanel1.add(lblProgramm, new AbsoluteConstraints(170, 10, 200, 20));

        lblVersion.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jPanel1.add(lblVersion, new AbsoluteConstraints(10, 50, 650, 20));

        jLabel5.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        jLabel5.setText("Что нового:");
        jPanel1.add(jLabel5, new AbsoluteConstraints(10, 80, 90, 20));

        btnClose.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        btnClose.setText("Закрыть");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jPanel1.add(btnClose, new AbsoluteConstraints(490, 530, 170, 25));
        jPanel1.add(jSeparator1, new AbsoluteConstraints(10, 40, 650, 10));

        btnUpdate.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        btnUpdate.setText("Установить новую версию");
        btnUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateActionPerformed(evt);
            }
        });
        jPanel1.add(btnUpdate, new AbsoluteConstraints(10, 450, 260, 25));
        jPanel1.add(jSeparator2, new AbsoluteConstraints(10, 520, 650, 10));
        jPanel1.add(progressBar, new AbsoluteConstraints(10, 490, 650, -1));

        lblDescription.setEditable(false);
        lblDescription.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        scrollPane.setViewportView(lblDescription);

        jPanel1.add(scrollPane, new AbsoluteConstraints(10, 100, 650, 320));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 669, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 563, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds the UnZipper, sizes the progress bar, locks both buttons and starts the unpack
     * thread; the dialog stays open until the unpack count reaches the archive size.
     */
    private void btnUpdateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpdateActionPerformed
        processUpdate = true;
        UnZipper unZipper = new UnZipper(fileUpdate, userDir);
        // On a failed open, the user sees a message, the flag is cleared so the dialog can be
        // closed, and the buttons stay enabled for another try.
        if (unZipper.isFailure()){
            SUtil.Msgbox(this, "Произошла ошибка при установке обновления.");
            processUpdate = false;
            return;
        }
        // The total that progress reports are compared against; it is final so that the inner
        // classes can read it.
        final int size = unZipper.getSize();
        progressBar.setMaximum(size);
        ProcessUpdate updater = new ProcessUpdate(unZipper, new InterformListener(){
            @Override
            public void action(Object arg) {
                // Each report must be an Integer count; for example, with a size of 40, a report
                // of 39 only moves the bar, while 40 finishes the install.
                final int i = (Integer)arg;
                // вызывается из потока распаковки: окно меняется в потоке событий
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        progressBar.setValue(i);
                        if (i >= size){
                            // The success message, the outcome call and dispose happen only when a
                            // report reaches the size.
                            SUtil.Msgbox(DialogUpdateZipProg.this, "Программа успешно обновлена. "
                                    + "Изменения вступят в силу после ее перезапуска.");
                            observer.action(Utils.SUCCESS_UPDATE);
                            // Disposing releases the modal setVisible in start, so the caller
                            // continues after the update.
                            dispose();
                        }
                    }
                });
            }
        });
        Thread t = new Thread(updater);
        // Both buttons are disabled before the thread starts, so a second install or a close
        // cannot begin during unpacking.
        btnUpdate.setEnabled(false);
        btnClose.setEnabled(false);
        t.start();
    }//GEN-LAST:event_btnUpdateActionPerformed

    private void btnCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        // Close is enabled only when no install is running, so it always reports failure and ends
        // the dialog.
        observer.action(Utils.FAILURE_UPDATE);
        dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnClose;
    private JButton btnUpdate;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextPane lblDescription;
    private JLabel lblProgramm;
    private JLabel lblVersion;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
