/*
 * A message box whose start method sets the title, an icon chosen by type, up to five named
 * buttons and wrapped label text, sizes the window by line count and then shows it. initComponents
 * builds five buttons named BTN_1 to BTN_5, placed left to right in that order. setButtons looks
 * them up by those names through ComponentsManager, shows the requested ones and gives each a
 * BtnListener. A click stores the 1-based button number in result and disposes the dialog. When
 * built modal, start blocks in setVisible until then, and getResult afterwards returns that
 * number, or -1 if the window was closed.
 */
package ru.galrivo.dialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import ru.galrivo.util.ComponentsManager;
import ru.galrivo.util.ImagePanel;

public class MessageDialog extends JDialog {

    /**
     * Names beyond the fifth passed to start are ignored.
     */
    public static final int BTNS_COUNT = 5;//количество возможных кнопок
    /**
     * Padding added to the measured text width; e.g. a caption measuring 40 px gives 75, which is
     * then raised to MINIMUM_BTN_WIDTH.
     */
    public static final int ALT_BTN_WIDTH = 35;//величина, которая прибавляется к длине кнопки (для эстетического вида)
    public static final int MINIMUM_BTN_WIDTH = 90;//минимальная ширина кнопки
    public static final String DEFAULT_NAME_BTN = "OK";//кнопка по умолчанию
    //вспомогательные переменные
    public static final int LBL_WIDTH_1 = 250;//ширина label при меньшем диалоге
    /**
     * The _1 widths and IMAGE_SIZE_1 are used when the text wraps to at most
     * LINE_COUNT_FOR_TRANSFORM lines at 250 px; otherwise the text is rewrapped at 350 px and the
     * _2 set is used.
     */
    public static final int LBL_WIDTH_2 = 350;//ширина label при большем диалоге
    public static final int DIALOG_WIDTH_1 = 380;//меньшая ширина диалога
    public static final int DIALOG_WIDTH_2 = 500;//большая ширина диалога
    public static final int IMAGE_SIZE_1 = 60;//стандартный размер иконки
    public static final int IMAGE_SIZE_2 = 70;//увеличенный размер иконки
    public static final int LINE_COUNT_FOR_TRANSFORM = 4;//количество строк текста, при превышении которого используется большее окно
    //виды диалоговых окон
    public static final int CANCEL = 1;
    /**
     * Type codes run from 1 (CANCEL) to 6 (NEGATIVE); getImage maps each to an icon under PATH,
     * and any other value leaves its URL null.
     */
    public static final int CHECK = CANCEL + 1;
    public static final int DELETE = CHECK + 1;
    public static final int QUESTION = DELETE + 1;
    public static final int INFO = QUESTION + 1;
    public static final int NEGATIVE = INFO + 1;
    //путь к иконке
    public static final String PATH = "/ru/galrivo/dialog/images/";
    /**
     * Read afresh at each start from the current sizes, so on a reused dialog they reflect the
     * sizes the previous call set.
     */
    private int startLblHeight;//начальная высота label
    private int startDialogHeight;//начальная высота диалова
    /**
     * Reset to -1 by start and otherwise set only by BtnListener, so closing the window leaves -1.
     */
    private int result;
    private JButton btn1;
    private JButton btn2;
    /**
     * Field names do not follow the BTN_ names: jButton5 is BTN_3, jButton4 is BTN_4 and jButton2
     * is BTN_5.
     */
    private JButton jButton2;
    private JButton jButton4;
    private JButton jButton5;
    private JLabel lblText;
    private JPanel panelBtns;
    /**
     * Draws the type's icon; start sizes it 60 or 70 px square.
     */
    private ImagePanel panelImage;

    /**
     * Builds the components and centres the dialog on the owner; nothing is shown until start is
     * called.
     */
    public MessageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    public MessageDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        initComponents();
        setLocationRelativeTo(owner);
    }
    
    /**
     * type selects the icon, text is wrapped by LblTextPreparer, and btnNames may be empty, which
     * gives one OK button.
     */
    public void start(int type, String text, String title, String... btnNames){
        result=-1;
        // Baseline sizes, read before this call changes anything; growth below is measured from
        // them.
        startLblHeight=(int)lblText.getPreferredSize().getHeight();
        startDialogHeight=(int) getSize().getHeight();
        int lblWidth;//ширина label
        int lblHeight;//высота label
        int dialogWidth;//ширина диалога
        int dialogHeight;//высота диалога
        setTitle(title);
        setIconImage(getImage(type));
        setButtons(btnNames);
        //подготовить текст
        LblTextPreparer lblPreparer=new LblTextPreparer(lblText, LBL_WIDTH_1, text);
        lblPreparer.prepare();
        // E.g. 3 lines: the dialog is 380 wide at its starting height, the label is 250 wide at
        // its starting height, and the icon is 60 px.
        if(lblPreparer.getLineCount()<=LINE_COUNT_FOR_TRANSFORM){
            //если строк немного
            lblText.setText(lblPreparer.getPreparedText());
            dialogWidth=DIALOG_WIDTH_1;
            dialogHeight=startDialogHeight;
            lblWidth=LBL_WIDTH_1;
            lblHeight=startLblHeight;
            panelImage.setPreferredSize(new Dimension(IMAGE_SIZE_1, IMAGE_SIZE_1));
        }else{
            //если строк много
            LblTextPreparer lblPreparer2=new LblTextPreparer(lblText, LBL_WIDTH_2, text);
            lblPreparer2.prepare();
            lblText.setText(lblPreparer2.getPreparedText());
            dialogWidth=DIALOG_WIDTH_2;
            dialogHeight=startDialogHeight;
            lblWidth=LBL_WIDTH_2;
            lblHeight=startLblHeight;
            // The dialog grows by exactly the label's extra height: start heights of 80 and 150
            // with a container height of 120 give a label 120 high and a dialog 190 high.
            if (lblPreparer2.getHeightContainer()>startLblHeight){
                lblHeight=lblPreparer2.getHeightContainer();
                dialogHeight=startDialogHeight+(lblHeight-startLblHeight);
            }
            panelImage.setPreferredSize(new Dimension(IMAGE_SIZE_2, IMAGE_SIZE_2));
        }
        //задать размер диаловому окну и label
        Dimension dimLbl=new Dimension(lblWidth, lblHeight);
        lblText.setPreferredSize(dimLbl);        
        Dimension dimDialog=new Dimension(dialogWidth, dialogHeight);
        // setSize rather than pack, so the computed width and height are applied as they are.
        setSize(dimDialog);
        //отвечает за изображение в зависимости от типа диалогового окна
        panelImage.setImage(getImage(type));
        // For a modal dialog this blocks until a button or the close box disposes it.
        setVisible(true);
    }

    /**
     * 
     * @return номер нажатой кнопки (-1, если окно закрыто без нажатия кнопки)
     */
    public int getResult() {
        return result;
    }

    /**
     * Each call first removes only BtnListener instances, so a reused dialog keeps exactly one per
     * button and other listeners stay in place; it then hides all five buttons.
     */
    private void setButtons(String... btnNames) {
        ComponentsManager btnComp = new ComponentsManager(panelBtns);
        //назначаем обработчики и скрываем все кнопки
        for (int i = 1; i <= BTNS_COUNT; i++) {
            for (ActionListener l : btnComp.getButton("BTN_" + Integer.toString(i)).getActionListeners()) {
                if (l instanceof BtnListener) btnComp.getButton("BTN_" + Integer.toString(i)).removeActionListener(l);
            }
            btnComp.getButton("BTN_" + Integer.toString(i)).addActionListener(new BtnListener(i));
            btnComp.getButton("BTN_" + Integer.toString(i)).setVisible(false);
        }
        // Names fill buttons in order from BTN_1: ("Yes", "No") shows BTN_1 and BTN_2, returning 1
        // or 2.
        if (btnNames.length >= 1) {
            int index = 1;
            for (String btnName : btnNames) {
                openButton(btnComp.getButton("BTN_" + Integer.toString(index)), btnName);
                index++;
                // Stops after BTN_5, so a sixth name is dropped.
                if (index > BTNS_COUNT) {
                    break;
                }
            }
        } else {
            // With no names, only BTN_1 is shown, captioned DEFAULT_NAME_BTN.
            openButton(btnComp.getButton("BTN_1"), DEFAULT_NAME_BTN);
        }
    }

    private void openButton(JButton btn, String text) {
        btn.setVisible(true);
        btn.setText(text);
        // Width is the caption's pixel width plus ALT_BTN_WIDTH; height keeps the button's current
        // laid-out height.
        int width = getLengthText(btn) + ALT_BTN_WIDTH;//получаем необходимую ширину
        Dimension d=new Dimension(width, btn.getSize().height);//задаем высоту
        btn.setPreferredSize(d);
        // Short captions are raised to MINIMUM_BTN_WIDTH, which is also set as the minimum size so
        // GridBagLayout will not shrink the button below it when space is short.
        if(btn.getPreferredSize().width<MINIMUM_BTN_WIDTH){
            d=new Dimension(MINIMUM_BTN_WIDTH, btn.getSize().height);//задаем высоту
            btn.setPreferredSize(d);
            btn.setMinimumSize(d);
        }
    }

    /**
     * Pixel width of the caption alone in the button's own font, without borders or insets.
     */
    private int getLengthText(JButton btn) {
        Font f = btn.getFont();
        FontMetrics fm = btn.getFontMetrics(f);
        char[] arr = btn.getText().toCharArray();
        return fm.charsWidth(arr, 0, arr.length);
    }

    private Image getImage(int type) {
        URL url = null;
        switch (type) {
            case CANCEL:
                url = getClass().getResource(PATH+"Cancel-icon.png");
                break;
            case CHECK:
                url = getClass().getResource(PATH+"Check-icon.png");
                break;
            case DELETE:
                url = getClass().getResource(PATH+"Delete-icon.png");
                break;
            case QUESTION:
                url = getClass().getResource(PATH+"Help-icon.png");
                break;
            case INFO:
                url = getClass().getResource(PATH+"Information-icon.png");
                break;
            case NEGATIVE:
                url = getClass().getResource(PATH+"Negative-icon.png");
                break;
        }
        return new ImageIcon(url).getImage();
    }
    
    /**
     * One instance per button, carrying its 1-based BTN_ number.
     */
    class BtnListener implements ActionListener{
        int btnNumber;

        BtnListener(int btnNumber) {
            this.btnNumber = btnNumber;
        }
        
        public void actionPerformed(ActionEvent e) {
            //сохраняем результат и закрываем окно
            result=btnNumber;
            // dispose ends the blocking setVisible in start, so the caller reads result after
            // start returns.
            dispose();
        }
        
    }

    /**
     * Builds the layout: the image at column 0 row 0, the label next to it, and the button row at
     * row 2 spanning three columns, anchored right. Each button's gridx equals its BTN_ number, so
     * the buttons appear in numeric order.
     */
    private void initComponents() {

        panelBtns = new JPanel();
        btn2 = new JButton();
        jButton2 = new JButton();
        btn1 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        panelImage = new ImagePanel();
        lblText = new JLabel();

        // Closing through the window frame disposes the dialog without touching result.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        panelBtns.setLayout(new GridBagLayout());

        btn2.setFont(new java.awt.Font("Tahoma", 0, 12));
        btn2.setText("\u041e\u041a");
        btn2.setName("BTN_2");
        btn2.setPreferredSize(new java.awt.Dimension(49, 22));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        panelBtns.add(btn2, gridBagConstraints);

        jButton2.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButton2.setText("\u041e\u0442\u043c\u0435\u043d\u0430");
        jButton2.setName("BTN_5");
        jButton2.setPreferredSize(new java.awt.Dimension(75, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        panelBtns.add(jButton2, gridBagConstraints);

        btn1.setFont(new java.awt.Font("Tahoma", 0, 12));
        btn1.setText("\u041e\u041a");
        btn1.setName("BTN_1");
        btn1.setPreferredSize(new java.awt.Dimension(49, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        panelBtns.add(btn1, gridBagConstraints);

        jButton4.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButton4.setText("\u041e\u041a");
        jButton4.setName("BTN_4");
        jButton4.setPreferredSize(new java.awt.Dimension(49, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        panelBtns.add(jButton4, gridBagConstraints);

        jButton5.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButton5.setText("\u041e\u041a");
        jButton5.setName("BTN_3");
        jButton5.setPreferredSize(new java.awt.Dimension(49, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        panelBtns.add(jButton5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(20, 0, 10, 20);
        getContentPane().add(panelBtns, gridBagConstraints);

        // Fixed at a 60 px square at first; start later changes only the preferred size.
        panelImage.setMaximumSize(new java.awt.Dimension(60, 60));
        panelImage.setMinimumSize(new java.awt.Dimension(60, 60));
        panelImage.setPreferredSize(new java.awt.Dimension(60, 60));

        GroupLayout panelImageLayout = new GroupLayout(panelImage);
        panelImage.setLayout(panelImageLayout);
        // Empty group layout: the panel holds no child components, only a gap of 0 to 60 px that
        // may stretch.
        panelImageLayout.setHorizontalGroup(
            panelImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 60, Short.MAX_VALUE)
        );
        panelImageLayout.setVerticalGroup(
            panelImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 60, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(panelImage, gridBagConstraints);

        lblText.setFont(new java.awt.Font("Tahoma", 0, 12));
        lblText.setHorizontalAlignment(SwingConstants.CENTER);
        // Initial text only; start replaces it on every call.
        lblText.setText("<html>\u0424\u0430\u043a\u0442 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u043d\u044b\u0445 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043e\u0432 \u0443\u0432\u043e\u043b" +
                "\u0435\u043d\u043d\u043e\u0433\u043e \u043f\u043e\u0434 \u0443\u043b\u044e\u043b\u044e\u043a\u0430\u043d\u044c\u0435 \u043f" +
                "\u0440\u0435\u0441\u0441\u044b \u0441\u043e\u0432\u0435\u0442\u043d\u0438\u043a\u0430 \u043f\u043e \u043d\u0430\u0446\u0438\u043e\u043d\u0430\u043b" +
                "\u044c\u043d\u043e\u0439 \u0431\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0441\u0442\u0438 \u041c\u0430\u0439\u043a\u043b\u0430 \u0424\u043b\u0438\u043d\u043d" +
                "\u0430 \u043f\u043e\u0434\u0430\u0435\u0442\u0441\u044f \u043a\u0430\u043a \u0430\u043a\u0442 \u043d\u0430\u0446\u0438\u043e" +
                "\u043d\u0430\u043b\u044c\u043d\u043e\u0433\u043e \u043f\u0440\u0435\u0434\u0430\u0442\u0435\u043b\u044c\u0441\u0442\u0432\u0430." +
                " \u0418\u0437 \u0430\u0440\u0445\u0438\u0432\u043d\u043e\u0439 \u043f\u044b\u043b\u0438 \u0432\u044b\u0442\u0430\u0449" +
                "\u0435\u043d \u00ab\u0437\u0430\u043a\u043e\u043d \u041b\u043e\u0433\u0430\u043d\u0430\u00bb 1799 \u0433\u043e\u0434\u0430" +
                ", \u043a\u0430\u0440\u0430\u044e\u0449\u0435\u0433\u043e \u0437\u0430 \u0441\u043e\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435" +
                " \u0438\u043d\u043e\u0441\u0442\u0440\u0430\u043d\u043d\u043e\u043c\u0443 \u0433\u043e\u0441\u0443\u0434\u0430\u0440\u0441\u0442\u0432\u0443" +
                ", \u0441 \u043a\u043e\u0442\u043e\u0440\u044b\u043c \u0443 \u0410\u043c\u0435\u0440\u0438\u043a\u0438 \u0435\u0441\u0442\u044c \u00ab\u0441\u043f\u043e\u0440\u044b\u00bb. \u041e" +
                "\u043d \u043d\u0438\u043a\u043e\u0433\u0434\u0430 \u043d\u0435 \u043f\u0440\u0438\u043c\u0435\u043d\u044f\u043b\u0441\u044f.</html>");
        lblText.setHorizontalTextPosition(SwingConstants.CENTER);
        // This 80 px preferred height is what the first start reads as startLblHeight.
        lblText.setMaximumSize(new java.awt.Dimension(250, 80));
        lblText.setMinimumSize(new java.awt.Dimension(250, 80));
        lblText.setPreferredSize(new java.awt.Dimension(250, 80));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 30, 0, 20);
        // Default constraints use relative placement, which puts the label to the right of the
        // image panel added just before.
        getContentPane().add(lblText, gridBagConstraints);

        // Sizes the window to its contents; this packed height is startDialogHeight on the first
        // start.
        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex) {
            Logger.getLogger(MessageDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MessageDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MessageDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MessageDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                MessageDialog dialog = new MessageDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    // Closing the window ends the demo process; a button click only disposes the
                    // dialog.
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                // QUESTION selects the help icon; with a single name, only BTN_1 shows.
                dialog.start(QUESTION, "Однако если обратиться снова к временам посетил посольство ", "Внимание", "OK");
            }
        });
    }
}
