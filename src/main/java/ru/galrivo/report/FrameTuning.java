/*
 * Swing preview window for a report: a scroll pane fills the left and a fixed-size panel on the
 * right holds the scale combo, page navigation with a read-only page counter, and print and PDF
 * export buttons. Every control only forwards to the PreviewManager given to the two-argument
 * constructor, and scroll pane resizes go to the InterformListener as a Dimension. The scale combo
 * is backed by ComboScaleModel, which pairs each percentage label with a scale factor at the same
 * index, starting at index 7, '100%'. Callers set the page text through setNumberPage and can show
 * the export and parameter print buttons, which start hidden.
 */
package ru.galrivo.report;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListDataListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.galrivo.util.InterformListener;
import ru.galrivo.util.SUtil;

public class FrameTuning extends JFrame {

    private PreviewManager previewManager;
    private ComboScaleModel scaleModel;
    private int status;
    private InterformListener observer;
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

    public FrameTuning() {
        initComponents();
        // Window.setMinimumSize enlarges a smaller window, so running it after initComponents has
        // packed the frame raises the packed size to at least 700x700.
        this.setMinimumSize(new Dimension(700, 700));
        SUtil.setCenter(this);
        // Replaces the five-label model set in initComponents; index 7 selects '100%', scale 1.0,
        // in the twelve-entry lists.
        scaleModel = new ComboScaleModel(7);
        cmbScale.setModel(scaleModel);
	setIconImage(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/report.png")).getImage());
        // Both optional buttons start hidden and become visible only through these public setters.
        setVisibleExportPdf(false);
        setVisibleBtnPrintParam(false);
    }

    /**
     * Without this constructor previewManager and observer stay null, resizes are not passed on,
     * and any scale change or button press throws NullPointerException.
     */
    public FrameTuning(PreviewManager manager, InterformListener obs) {
    	// this() must come first because it creates scrollPane, which the listener attaches to;
    	// the listener is added after observer is assigned, so a resize always finds the field
    	// set.
    	this();
        previewManager = manager;
        observer = obs;
        scrollPane.addComponentListener(new Resize());
    }

    // Установить видимость кнопки экспорта в PDF
    public final void setVisibleExportPdf(boolean value) {
        btnExportPdf.setVisible(value);
    }

    // Установить видимость кнопки печати с выбором параметров
    public final void setVisibleBtnPrintParam(boolean value) {
        btnPrintParam.setVisible(value);
    }

    /**
     * The model stores the index of this label, 7; the text must match an entry of proc exactly.
     */
    public void setNormScale() {
        cmbScale.setSelectedItem("100%");
    }

    /**
     * Обработчик событий изменения размера родительского scrollPane
     */
    class Resize implements ComponentListener {

        @Override
        public void componentHidden(ComponentEvent event) {
        }

        @Override
        public void componentMoved(ComponentEvent event) {
        }

        /**
         * Passes the new viewport size to the observer so the preview can re-layout to it;
         * registered only once the observer is set.
         */
        @Override
        public void componentResized(ComponentEvent ev) {
            // Uses the scroll pane's outer size, with borders and scrollbars included, not the
            // size of its viewport.
            Dimension d = new Dimension(scrollPane.getWidth(), scrollPane.getHeight());
            observer.action(d);
        }

        @Override
        public void componentShown(ComponentEvent event) {
        }
    }

    public Dimension getScrollPaneDim() {
        return new Dimension(scrollPane.getWidth(), scrollPane.getHeight());
    }

    public int getStatus() {
        return status;
    }

    public void setNumberPage(String st) {
        txtNumberPage.setText(st);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        scrollPane = new JScrollPane();
        panelButton = new JPanel();
        cmbScale = new JComboBox<String> ();
        jSeparator5 = new JSeparator();
        jPanel1 = new JPanel();
        btnNextPage = new JButton();
        btnPrevPage = new JButton();
        txtNumberPage = new JTextField();
        jSeparator7 = new JSeparator();
        btnExportPdf = new JButton();
        btnPrintParam = new JButton();
        btnPrint = new JButton();

        // Clicking the window's close box does nothing unless a WindowListener handles it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        scrollPane.setPreferredSize(new Dimension(200, 200));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipadx and ipady add 300 to the 200x200 preferred size, so pack gives the scroll pane
        // about 500x500.
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Only the scroll pane has weight, so it takes all extra space when the window grows,
        // while the button panel keeps its preferred size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(scrollPane, gridBagConstraints);

        panelButton.setMinimumSize(new Dimension(200, 200));
        panelButton.setPreferredSize(new Dimension(170, 200));
        panelButton.setLayout(new AbsoluteLayout());

        cmbScale.setFont(new Font("Tahoma", 0, 12));
        // The constructor swaps in ComboScaleModel right after initComponents, so this five-label
        // model only exists while the frame is being built.
        cmbScale.setModel(new DefaultComboBoxModel<String>(new String[] { "30%", "40%", "50%", "60%", "70%" }));
        cmbScale.setToolTipText("масштаб");
        cmbScale.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                cmbScaleItemStateChanged(evt);
            }
        });
        // In AbsoluteConstraints a width or height of -1 means the component's preferred size is
        // used.
        panelButton.add(cmbScale, new AbsoluteConstraints(10, 10, 100, -1));
        panelButton.add(jSeparator5, new AbsoluteConstraints(10, 40, 150, 10));

        jPanel1.setLayout(new AbsoluteLayout());

        btnNextPage.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/nextPage.png")));
        btnNextPage.setToolTipText("следующая страница");
        btnNextPage.setPreferredSize(new Dimension(25, 25));
        btnNextPage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNextPageActionPerformed(evt);
            }
        });
        // Row layout in jPanel1: previous at x 0 (25 wide), page text at 28 (50 wide, ending at
        // 78), next at 81.
        jPanel1.add(btnNextPage, new AbsoluteConstraints(81, 0, -1, -1));

        btnPrevPage.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/prevPage.png")));
        btnPrevPage.setToolTipText("предыдущая страница");
        btnPrevPage.setPreferredSize(new Dimension(25, 25));
        btnPrevPage.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrevPageActionPerformed(evt);
            }
        });
        jPanel1.add(btnPrevPage, new AbsoluteConstraints(0, 0, -1, -1));

        txtNumberPage.setEditable(false);
        txtNumberPage.setFont(new Font("Tahoma", 0, 12));
        // Shown until setNumberPage replaces it; the field is not editable, so only code changes
        // it.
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

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExportPdfActionPerformed(evt);
            }
        });
        panelButton.add(btnExportPdf, new AbsoluteConstraints(120, 90, -1, -1));

        btnPrintParam.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/printer40_1.png")));
        btnPrintParam.setToolTipText("печать с выбором параметров");
        btnPrintParam.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrintParamActionPerformed(evt);
            }
        });
        panelButton.add(btnPrintParam, new AbsoluteConstraints(52, 90, 40, 40));

        btnPrint.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/report/image/printer40.png")));
        btnPrint.setToolTipText("печать текущей страницы");
        btnPrint.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrintActionPerformed(evt);
            }
        });
        // Button row at y 90: print spans 10 to 50, parameter print 52 to 92 and export 120 to
        // 160, all inside the panel's 170 pixel width.
        panelButton.add(btnPrint, new AbsoluteConstraints(10, 90, 40, 40));

        // Default constraints put the panel in the next column of row 0 with zero weight, so it
        // never grows.
        getContentPane().add(panelButton, new GridBagConstraints());
        pack();
    }

    public JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    private void cmbScaleItemStateChanged(ItemEvent evt) {
        // getValueScale reads the factor at the model's current index, e.g. '50%' gives 0.493, not
        // 0.5.
        previewManager.changeScale(scaleModel.getValueScale());
    }

// Нажатие на кнопку переход к предыдущей странице
    private void btnPrevPageActionPerformed(ActionEvent evt) {
        previewManager.previousPage();
    }

// Нажатие на кнопку переход к следущей странице
    private void btnNextPageActionPerformed(ActionEvent evt) {
        previewManager.nextPage(); 
    }

    private void btnExportPdfActionPerformed(ActionEvent evt) {
        previewManager.openExportPdf();
    }

// Нажатие на кнопку печать, печать текущей страницы
    private void btnPrintActionPerformed(ActionEvent evt) {
        previewManager.printPage();
    }

    private void btnPrintParamActionPerformed(ActionEvent evt) {
        previewManager.printAllPage();
    }

    /**
     * Модель для заполнения комбобокса
     */
    class ComboScaleModel implements ComboBoxModel {

        /**
         * proc and scale are parallel lists: entry i of one goes with entry i of the other, so
         * both must keep twelve entries in the same order.
         */
        private List<String> proc = new ArrayList<String> (Arrays.asList("30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%", "110%", "120%", "140%", "150%"));
        private List<Double> scale;
        private int selected;

        public ComboScaleModel(int sel) {
            // The factors are not the labels divided by 100: 30% maps to 0.308 and 70% to 0.640;
            // only 100% and 150% match exactly.
            Double[] arrD = {.308, .427, .493, .592, .640, .760, .920, 1.0, 1.057, 1.217, 1.380, 1.5d};
            scale = new ArrayList<Double>(Arrays.asList(arrD)); // значение в долях
            selected = sel;
        }

        public Object getSelectedItem() {
            return proc.get(selected);
        }

        public double getValueScale() {
            return scale.get(selected);
        }

        /**
         * indexOf returns -1 for any value not in proc, and get(-1) in getSelectedItem and
         * getValueScale then throws IndexOutOfBoundsException, so only exact labels may be passed.
         */
        public void setSelectedItem(Object sel) {
            selected = proc.indexOf(sel);
        }

        /**
         * Listeners are dropped, so this model sends no ListDataEvent to the combo box; its list
         * of labels never changes.
         */
        public void addListDataListener(ListDataListener listener) {
        }

        public Object getElementAt(int index) {
            return proc.get(index);
        }

        public int getSize() {
            return proc.size();
        }

        public void removeListDataListener(ListDataListener listener) {
        }

    }

    /**
     * Starts an empty frame for checking the layout. It has no manager or observer, so its buttons
     * and scale throw.
     */
    public static void main(String args[]) {
        // The frame is built on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new FrameTuning().setVisible(true);
            }
        });
    }
}
