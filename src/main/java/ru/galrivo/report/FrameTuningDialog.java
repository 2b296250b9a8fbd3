/*
 * Builds a print preview dialog with a scroll pane that fills the window on the left and a
 * fixed-layout button column on the right. The column holds a zoom combo, page navigation, a page
 * counter and print and export buttons. Each button press and zoom change is forwarded to the
 * preview manager, which does the paging, printing and scaling; the dialog only shows the page
 * label it is handed through setNumberPage. When the scroll pane is resized, its new size is
 * pushed to the observer. The four-argument constructor wires the manager, observer and resize
 * listener; the two-argument one only builds the widgets.
 */
package ru.galrivo.report;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListDataListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class FrameTuningDialog extends JDialog {

    /**
     * Receives every navigation, zoom and print command; it is set only by the four-argument
     * constructor.
     */
    private PreviewManagerDialog previewManager;
    /**Модель масштаба*/
    private ComboScaleModelDialog scaleModel;
    /**пременнная для получения результата работы*/
    private int status;
    /**Класс, который инициализирует данный класс*/
    private InterformListener observer;

    /**
     * Widgets are built first so that the sizing, centering and model replacement below act on
     * existing components.
     */
    public FrameTuningDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        //установить минимальный размер окна
        setMinimumSize(new Dimension(700, 700));
        //отцентировать фрейм
        SUtil.setCenter(this);

        // Replaces the five-item placeholder model set in initComponents; index 7 selects "100%",
        // whose factor is 1.00.
        scaleModel = new ComboScaleModelDialog(7);
        cmbScale.setModel(scaleModel);

        //установка иконки
        this.setIconImage(new ImageIcon(this.getClass().getResource("/ru/galrivo/report/image/report.png")).getImage());

        // Both optional buttons start hidden; callers that support these actions turn them on with
        // the setters below.
        setVisibleBtnPrintParam(false);
        setVisibleExportPdf(false);
    }

    /**
     * The manager and observer are stored before the resize listener is attached, so the first
     * resize event already has an observer to report to.
     */
    public FrameTuningDialog(Frame parent, boolean modal, PreviewManagerDialog manager, InterformListener obs){
        this(parent,modal);
        this.previewManager = manager; 
        observer = obs;
        scrollPane.addComponentListener(new Resize());
    }
    
    public final void setVisibleBtnPrintParam(boolean value) {
        btnPrintParam.setVisible(value);
    }

    public final void setVisibleExportPdf(boolean value) {
        btnExportPdf.setVisible(value);
    }

    /**
     * Goes through the combo box rather than the model, so JComboBox fires its item listener and
     * the factor 1.00 reaches the preview manager; if "100%" is already selected, no event fires.
     */
    public void setNormScale() {
        cmbScale.setSelectedItem("100%");
    }

    /**
     * Reports the scroll pane's current size to the observer on every resize; the other component
     * events are ignored.
     */
    class Resize implements ComponentListener {

        @Override
        public void componentHidden(ComponentEvent ce) {
        }

        @Override
        public void componentMoved(ComponentEvent ce) {
        }

        @Override
        public void componentResized(ComponentEvent ce) {
            Dimension d = new Dimension(scrollPane.getWidth(), scrollPane.getHeight());
            observer.action(d);
        }

        @Override
        public void componentShown(ComponentEvent ce) {
        }
    }

    /**
     * Returns a fresh Dimension with the scroll pane's current width and height, the same size the
     * resize listener sends to the observer.
     */
    public Dimension getScrollPaneDim() {
        return new Dimension(scrollPane.getWidth(), scrollPane.getHeight());
    }

    public int getStatus() {
        return status;
    }

    /**метод, который вставляет номер страницы в текст бокс*/
    public void setNumberPage(String text) {
        txtNumberPage.setText(text);
    }

    /**
     * The content pane uses GridBagLayout with the scroll pane in the first column and the button
     * panel beside it, while the button panel and the page navigation strip place children at
     * fixed pixel positions.
     */
    private void initComponents() {

        scrollPane = new JScrollPane();
        panelButton = new JPanel();
        cmbScale = new JComboBox();
        jSeparator5 = new JSeparator();
        jPanel1 = new JPanel();
        btnNextPage = new JButton();
        btnPrevPage = new JButton();
        txtNumberPage = new JTextField();
        jSeparator7 = new JSeparator();
        btnExportPdf = new JButton();
        btnPrintParam = new JButton();
        btnPrint = new JButton();

        // Closing the window from its title bar does nothing by itself; the dialog stays open
        // until code hides or disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        scrollPane.setPreferredSize(new Dimension(200, 200));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx and ipady add 300 pixels to the 200x200 preferred size, giving 500x500, and the
        // weights of 1.0 hand all extra space to the scroll pane on resize.
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(scrollPane, gridBagConstraints);

        panelButton.setMinimumSize(new Dimension(200, 200));
        panelButton.setPreferredSize(new Dimension(170, 200));
        panelButton.setLayout(new AbsoluteLayout());

        cmbScale.setFont(new Font("Tahoma", 0, 12));
        // Placeholder items only; the constructor replaces this model right after initComponents
        // returns.
        cmbScale.setModel(new DefaultComboBoxModel(new String[]{"30%", "40%", "50%", "60%", "70%"}));
        cmbScale.setToolTipText("масштаб");
        // Item events also fire for selections made in code, and both the deselect and select
        // events of one change reach the handler.
        cmbScale.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbScaleItemStateChanged(evt);
            }
        });
        // AbsoluteConstraints take x, y, width and height in pixels; -1 keeps the component's
        // preferred size.
        panelButton.add(cmbScale, new AbsoluteConstraints(10, 10, 100, -1));
        panelButton.add(jSeparator5, new AbsoluteConstraints(10, 40, 150, 10));

        jPanel1.setLayout(new AbsoluteLayout());

        btnNextPage.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/nextPage.png")));
        btnNextPage.setToolTipText("следующая страница");
        btnNextPage.setPreferredSize(new Dimension(25, 25));
        btnNextPage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextPageActionPerformed(evt);
            }
        });
        // The previous button at x 0, the page field at x 28 and the next button at x 81 form one
        // row inside jPanel1, which sits at (10, 50) in the button panel.
        jPanel1.add(btnNextPage, new AbsoluteConstraints(81, 0, -1, -1));

        btnPrevPage.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/prevPage.png")));
        btnPrevPage.setToolTipText("предыдущая страница");
        btnPrevPage.setPreferredSize(new Dimension(25, 25));
        btnPrevPage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrevPageActionPerformed(evt);
            }
        });
        jPanel1.add(btnPrevPage, new AbsoluteConstraints(0, 0, -1, -1));

        txtNumberPage.setEditable(false);
        txtNumberPage.setFont(new Font("Tahoma", 0, 12));
        // Sample text only; the real label arrives through setNumberPage.
        txtNumberPage.setText("1 из 2");
        txtNumberPage.setMinimumSize(new Dimension(40, 20));
        txtNumberPage.setPreferredSize(new Dimension(50, 23));
        jPanel1.add(txtNumberPage, new AbsoluteConstraints(28, 1, -1, -1));

        panelButton.add(jPanel1, new AbsoluteConstraints(10, 50, -1, -1));
        panelButton.add(jSeparator7, new AbsoluteConstraints(10, 80, 150, 10));

        btnExportPdf.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/ExportPdf.png")));
        btnExportPdf.setToolTipText("экспорт в PDF-файл");
        btnExportPdf.setMinimumSize(new Dimension(40, 40));
        btnExportPdf.setPreferredSize(new Dimension(40, 40));
        btnExportPdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportPdfActionPerformed(evt);
            }
        });
        panelButton.add(btnExportPdf, new AbsoluteConstraints(120, 90, -1, -1));

        btnPrintParam.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/printer40_1.png")));
        btnPrintParam.setToolTipText("печать с выбором параметров");
        btnPrintParam.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintParamActionPerformed(evt);
            }
        });
        // Print at x 10, print-with-parameters at x 52 and export at x 120 share the row at y 90,
        // so hiding a button leaves a gap rather than shifting the others.
        panelButton.add(btnPrintParam, new AbsoluteConstraints(52, 90, 40, 40));

        btnPrint.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/printer40.png")));
        btnPrint.setToolTipText("печать текущей страницы");
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        panelButton.add(btnPrint, new AbsoluteConstraints(10, 90, 40, 40));

        // Default constraints put the button panel in the cell after the scroll pane with no
        // weight, so it keeps its size while the scroll pane grows.
        getContentPane().add(panelButton, new GridBagConstraints());

        pack();
    }

    /**
     * Reads the factor at the model's current index rather than from the event, so the deselect
     * and select events of one change both pass the newly chosen factor.
     */
    private void cmbScaleItemStateChanged(ItemEvent evt) {
        previewManager.changeScale(scaleModel.getValueScale());
    }

    private void btnNextPageActionPerformed(ActionEvent evt) {
        previewManager.nextPage();
    }

    private void btnPrevPageActionPerformed(ActionEvent evt) {
        previewManager.previousPage();
    }

    private void btnExportPdfActionPerformed(ActionEvent evt) {
        previewManager.openExportPdf();
    }

    private void btnPrintParamActionPerformed(ActionEvent evt) {
        previewManager.printAllPage();
    }

    private void btnPrintActionPerformed(ActionEvent evt) {
        previewManager.printPage();
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Combo model built from two parallel twelve-entry lists, labels and scale factors, that share
     * one selected index; for example, index 10 shows "140%" and yields the factor 1.38. Its
     * listener methods do nothing, so JComboBox detects selection changes through its own check
     * after setSelectedItem.
     */
    class ComboScaleModelDialog implements ComboBoxModel {

        private List<String> proc = new ArrayList<String>(Arrays.asList("30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%", "110%", "120%", "140%", "150%"));
        private List<Double> scale;
        private int selected;

        public ComboScaleModelDialog(int selectedIndex) {
            Double masScale[] = new Double[]{0.308, 0.427, 0.493, 0.592, 0.640, 0.760, 0.920, 1.00, 1.057, 1.217, 1.38, 1.5};
            scale = new ArrayList<Double>(Arrays.asList(masScale));
            // The index is not range-checked; it must lie between 0 and 11 for the getters to
            // return a value.
            this.selected = selectedIndex;
        }

        public Object getSelectedItem() {
            return proc.get(selected);
        }

        public double getValueScale() {
            return scale.get(selected);
        }

        /**
         * Matches the labels with equals; an item that is not one of them sets the index to -1.
         */
        public void setSelectedItem(Object anItem) {
            selected = proc.indexOf(anItem);
        }

        public void addListDataListener(ListDataListener l) {
        }

        public Object getElementAt(int index) {
            return proc.get(index);
        }

        public int getSize() {
            return proc.size();
        }

        public void removeListDataListener(ListDataListener l) {
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Opens the dialog on the event dispatch thread with a throwaway parent frame and only the
        // widget-building constructor, so no preview manager or observer is attached.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new FrameTuningDialog(new JFrame(), true).setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify
    private JButton btnExportPdf;
    private JButton btnNextPage;
    private JButton btnPrevPage;
    private JButton btnPrint;
    private JButton btnPrintParam;
    private JComboBox cmbScale;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    private JPanel panelButton;
    private JScrollPane scrollPane;
    private JTextField txtNumberPage;
    // End of variables declaration
}
