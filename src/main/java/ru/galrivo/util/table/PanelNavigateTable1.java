/*
 * Shows the rows of an HQL query one page at a time in an ObjectTable inside a scroll pane, with a
 * navigation row of first, previous, page-number field, next, last and a page-count label.
 * updateNavigateTable stores the session holder, the query and the caller's total row count,
 * resets to the first page and calls update. update runs the query with an offset and limit
 * derived from the zero-based page index and the step, hands the rows to the table model and
 * re-enables the buttons for that page. The buttons and the field only change the page index and
 * call update again. The remaining public methods forward to the table or its model; the ones that
 * take row objects find them by equals and map them through any row sorter.
 */
package ru.galrivo.util.table;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;

import org.hibernate.Session;

import ru.galrivo.util.DigitFilter;

public class PanelNavigateTable1 extends JPanel {

    /**
     * Rows per page, used both as the query limit and as the divisor in divide().
     */
    private int step = 50;
    /**
     * Zero-based index of the current page; update() writes number + 1 into the field, so page 0
     * appears as 1.
     */
    private int number = 0;
    /**
     * Row offset of the current page, recomputed from number and step on every update().
     */
    private int begin = 0;
    /**
     * Set only by updateNavigateTable, so update() needs that call to have run first.
     */
    private String hql;
    /**
     * Total row count supplied by the caller, not counted from the query; it alone decides how
     * many pages divide() reports and which buttons accessBtns disables.
     */
    private int count;
    private HibernateSession hibernateSession;

    /** Creates new form PanelNavigateTable1 */
    public PanelNavigateTable1() {
        // The digit filter is attached after initComponents because txtNumber exists only once
        // that method has built it.
        initComponents();
        ((AbstractDocument) txtNumber.getDocument()).setDocumentFilter(new DigitFilter());
    }

    /**
     * Changes only the page size: nothing is reloaded, and the page-count label keeps its old
     * value until updateNavigateTable recomputes it.
     */
    public void setStep(final int step) {
        this.step = step;
    }

    /**
     * Loads the current page: with step 50 and number 2 the query starts at row 100 and returns at
     * most 50 rows. A new session is opened on every call and closed once the page is read.
     */
    public void update() {
        final Session session = hibernateSession.openSession();
        // The field and the offset are set before the query runs, and accessBtns comes last so the
        // buttons match the page just loaded.
        txtNumber.setText(Integer.toString(number + 1));
        begin = number * step;
        // setFirstResult and setMaxResults become the query's offset and limit; the returned rows
        // are passed on to the table model as TableRow elements.
        final List list = session.createQuery(hql)
                .setFirstResult(begin).setMaxResults(step).list();
        hibernateSession.closeSession();
        updateTable(list);
        accessBtns();
    }

    /**
     * Enables all four buttons, then disables the backward pair on the first page and the forward
     * pair on the last. With a single page (count at most step), number and divide() are both 0,
     * so all four end up disabled.
     */
    private void accessBtns() {
        btnFirst.setEnabled(true);
        btnLast.setEnabled(true);
        btnNext.setEnabled(true);
        btnPrevious.setEnabled(true);
        if (number == 0) {
            btnFirst.setEnabled(false);
            btnPrevious.setEnabled(false);
        }
        if (number == divide()) {
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
        }
    }

    /** Index of the last page (zero-based). */
    private int divide() {
        // Example: with count 125 and step 50, 125 / 50 = 2.5, ceil gives 3 and minus one gives 2,
        // so the pages are 0 to 2. Count 100 gives 1. Count 0 gives -1, which Math.max clamps to
        // 0, so an empty result still has one page.
        return Math.max(0, (int) Math.ceil((float) count / (float) step) - 1);
    }

    /**
     * Resets to page 0 and shows the page total as divide() + 1 before loading. count must match
     * the number of rows hql returns, because the page bounds come from count alone.
     */
    public void updateNavigateTable(final HibernateSession hibernateSession, final String hql, final int count) {
        this.hibernateSession = hibernateSession;
        this.hql = hql;
        this.count = count;
        number = 0;
        lblCount.setText("из " + Integer.toString(divide()+1));
        update();
    }

    /**
     * The edit-permission methods forward directly to the table's ObjectTableModel.
     */
    public void addEditableCell(int row, int column) {
        objectTable.getObjectTableModel().addEditableCell(row, column);
    }
    public void clearAllEditableCell() {
        objectTable.getObjectTableModel().clearAllEditableCell();
    }
    public void addEditableRow(int row) {
        objectTable.getObjectTableModel().addEditableRow(row);
    }
    public void addEditableColumn(int column) {
        objectTable.getObjectTableModel().addEditableColumn(column);
    }
    public void clearEditableRow() {
        objectTable.getObjectTableModel().clearEditableRow();
    }
    public void clearEditableColumn() {
        objectTable.getObjectTableModel().clearEditableColumn();
    }

    /**
     * Once a sorter is installed, getRow converts model indices to view indices through it.
     */
    public void useDefaultSorter() {
        objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
    }
    public ObjectTable getTable() {
        return objectTable;
    }

    /**
     * Both checks first require a selected row object, then compare the selected view index: 0 for
     * the first row, the model's row count minus one for the last.
     */
    public boolean isFirstRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        } else {
            return getSelectedRow() == 0;
        }
    }
    public boolean isLastRowSelected() {
        if (getSelectedTableRow() == null) {
            return false;
        } else {
            return getSelectedRow() == getTable().getModel().getRowCount()-1;
        }
    }
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public Object getValue() {
        return objectTable.getValue();
    }

    public Object getValues() {
        return objectTable.getValues();
    }

    public void createTableModel(final TableStructure structure) {
        objectTable.createTableModel(structure);
    }

    /**
     * Wraps the names and widths in a SimpleTableStructure and builds the model from it, like the
     * TableStructure overload.
     */
    public void createTableModel(final String [] columnNames, final Integer [] columnWidths) {
        objectTable.createTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void reCreateTableModel(final TableStructure structure) {
        objectTable.reCreateTableModel(structure);
    }

    public void reCreateTableModel(final String [] columnNames, final Integer [] columnWidths) {
        objectTable.reCreateTableModel(new SimpleTableStructure(columnNames, columnWidths));
    }

    public void insertLine(final TableRow object) {
        objectTable.getObjectTableModel().insertLine(object);
    }

    public void insertList(final List<TableRow> list) {
        objectTable.getObjectTableModel().insertList(list);
    }

    public void deleteLine(final int row) {
        objectTable.getObjectTableModel().deleteLine(row);
    }

    public void updateTable() {
        objectTable.getObjectTableModel().updateTable();
    }

    public void clearTable() {
        objectTable.getObjectTableModel().clearTable();
    }

    /**
     * Private page-loading path used by update(); it replaces the model's rows with the page just
     * queried.
     */
    private void updateTable(final List<TableRow> newList) {
        objectTable.getObjectTableModel().updateTable(newList);
    }

    /**
     * Negative indices are ignored. Otherwise the method selects the view row and, if that row's
     * top-left point (row index times row height) lies outside the visible rect, scrolls so the
     * row sits at the top. Example: with height 16 and row 30 the point is at y 480.
     */
    public void setSelectedRow(final Integer row) {
        if (row >= 0) {
            objectTable.setRowSelectionInterval(row, row);
            final Point point  = new Point(0, objectTable.getRowHeight()*row);
            if (!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
        }
    }

    /**
     * Finds the model index with indexOf, which compares by equals, and converts it to a view
     * index when a sorter is installed; -1 means no list element equals the object. Example: with
     * a sorter that reverses five rows, model index 0 becomes view index 4.
     */
    private Integer getRow(final TableRow tableRow) {
        final int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
        if (row == -1) {
            return -1;
        } else {
            if (objectTable.getRowSorter() == null) {
                return row;
            }
            return objectTable.getRowSorter().convertRowIndexToView(row);
        }

    }

    public void setSelectedRow(final TableRow tableRow) {
        // The int boxes to Integer, so setSelectedRow(row) resolves to the index overload above
        // rather than calling this method again.
        final int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Refreshes the model first so view indices match the current list. It then adds each row
     * found to the existing selection, keeps earlier selections and skips rows that are not in the
     * list.
     */
    public void setSelectedRows(final List<TableRow> list) {
        objectTable.getObjectTableModel().updateTable();
        for (TableRow tableRow: list) {
            final int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public int getSelectedRow() {
        return objectTable.getSelectedRow();
    }

    public int[] getSelectedRows() {
        return objectTable.getSelectedRows();
    }

    public TableRow getSelectedTableRow() {
        if (objectTable.getValue() == null) {
            return null;
        }
        return (TableRow) objectTable.getValue();
    }

    /**
     * Returns null rather than an empty list when nothing is selected; otherwise it copies each
     * selected value as a TableRow.
     */
    public List<TableRow> getSelectedTableRows() {
        if (objectTable.getValues() == null) {
            return null;
        }
        if (objectTable.getValues().isEmpty()) {
            return null;
        }
        final List<TableRow> list = new ArrayList<TableRow>();
        for (Object object: objectTable.getValues()) {
            list.add((TableRow) object);
        }
        return list;
    }

    /**
     * Removes the first list element equal to tableRow and refreshes the model; the page is not
     * queried again.
     */
    public void deleteFromTable(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().remove(tableRow);
        model.updateTable();
    }

    public void insertToTable(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        // Re-runs the query for the current page and replaces the table rows with its result.
        update();
    }

    /**
     * Appends without querying again, then selects the new row at its view index, which differs
     * from the last list position when a sorter is active.
     */
    public void insertToTableAndSelectNewRec(final TableRow tableRow) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().add(tableRow);
        model.updateTable();
        final int row = getRow(tableRow);
        if (row != -1) {
            setSelectedRow(row);
        }
    }

    /**
     * Membership is tested by equals, so an edited copy of a row still counts as present.
     */
    public boolean isHasTableRowInTable(final TableRow tableRow) {
        return (objectTable.getObjectTableModel().getList().indexOf(tableRow) != -1);
    }

    /**
     * Swaps the passed instance in at the index of the equal element, so a fresh object with
     * changed fields replaces the old one. After the refresh it restores the view index that was
     * selected before, even if sorting has moved the changed row.
     */
    public void changeRowInTable(final TableRow tableRow) {
        if (!isHasTableRowInTable(tableRow)) {
            return;
        }
        final int sel = objectTable.getSelectedRow();
        final ObjectTableModel model = objectTable.getObjectTableModel();
        model.getList().set(model.getList().indexOf(tableRow), tableRow);
        model.updateTable();
        if (sel != -1) {
            setSelectedRow(sel);
        }
    }

    /**
     * Replaces every matching row in one pass and refreshes once, then adds each row to the
     * current selection; rows missing from the list are skipped in both loops.
     */
    public void changeRowsInTable(final List<TableRow> list) {
        final ObjectTableModel model = objectTable.getObjectTableModel();
        for (TableRow tableRow: list) {
            if (!isHasTableRowInTable(tableRow)) {
                continue;
            }
            model.getList().set(model.getList().indexOf(tableRow), tableRow);
        }
        model.updateTable();
        for (TableRow tableRow: list) {
            final int row = getRow(tableRow);
            if (row != -1) {
                objectTable.addRowSelectionInterval(row, row);
            }
        }
    }

    public static void main(String args[]) {
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        // Builds the table in a scroll pane and, below it, the navigation row of buttons, page
        // field and count label.
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();
        navPanel = new JPanel();
        btnFirst = new JButton();
        btnPrevious = new JButton();
        btnNext = new JButton();
        btnLast = new JButton();
        txtNumber = new JTextField();
        lblCount = new JLabel();

        setLayout(new GridBagLayout());

        scrollPane.setPreferredSize(new Dimension(100, 100));
        objectTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        scrollPane.setViewportView(objectTable);

        // The scroll pane takes cell (0,0) with both weights 1 and BOTH fill, so it absorbs all
        // spare space while the navigation row keeps its preferred height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

        navPanel.setLayout(new GridBagLayout());

        btnFirst.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/first_16.png"))); // NOI18N
        btnFirst.setMinimumSize(new Dimension(23, 23));
        btnFirst.setPreferredSize(new Dimension(25, 23));
        btnFirst.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFirstActionPerformed(evt);
            }
        });
        // Default constraints place components relatively, so the first and previous buttons take
        // columns 0 and 1, ahead of the page field at column 2.
        navPanel.add(btnFirst, new GridBagConstraints());

        btnPrevious.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/previous_16.png"))); // NOI18N
        btnPrevious.setMinimumSize(new Dimension(23, 23));
        btnPrevious.setPreferredSize(new Dimension(25, 23));
        btnPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });
        navPanel.add(btnPrevious, new GridBagConstraints());

        btnNext.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/next_16.png"))); // NOI18N
        btnNext.setMinimumSize(new Dimension(23, 23));
        btnNext.setPreferredSize(new Dimension(25, 23));
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnNext, gridBagConstraints);

        btnLast.setIcon(new ImageIcon(getClass().getResource("/ru/galrivo/util/image/lst_16.png"))); // NOI18N
        btnLast.setMinimumSize(new Dimension(23, 23));
        btnLast.setPreferredSize(new Dimension(25, 23));
        btnLast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLastActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        navPanel.add(btnLast, gridBagConstraints);

        txtNumber.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        txtNumber.setHorizontalAlignment(SwingConstants.CENTER);
        // update() overwrites this text with number + 1 whenever a page is loaded.
        txtNumber.setText("123");
        txtNumber.setToolTipText("");
        txtNumber.setMinimumSize(new Dimension(35, 21));
        txtNumber.setPreferredSize(new Dimension(35, 21));
        // Leaving the field discards unconfirmed input; only Enter, through the action listener,
        // changes the page.
        txtNumber.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumberFocusLost(evt);
            }
        });
        txtNumber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtNumberActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        navPanel.add(txtNumber, gridBagConstraints);

        lblCount.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // updateNavigateTable overwrites this text with the real page total.
        lblCount.setText("из 125");
        lblCount.setMinimumSize(new Dimension(50, 19));
        lblCount.setPreferredSize(new Dimension(50, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        navPanel.add(lblCount, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);
        add(navPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnPreviousActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPreviousActionPerformed
        // No bound check here: accessBtns disables this button on page 0, so a click arrives only
        // when number is above 0.
        number = number - 1;
        update();
    }//GEN-LAST:event_btnPreviousActionPerformed

    private void btnNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
        // accessBtns disables this button on the last page, so number never passes divide()
        // through it.
        number = number + 1;
        update();
    }//GEN-LAST:event_btnNextActionPerformed

    private void btnFirstActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFirstActionPerformed
        number = 0;
        update();
    }//GEN-LAST:event_btnFirstActionPerformed

    private void btnLastActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLastActionPerformed
        // With count 125 and step 50, divide() is 2, so this jumps to the third page at offset
        // 100.
        number = divide();
        update();
    }//GEN-LAST:event_btnLastActionPerformed

    private void txtNumberActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtNumberActionPerformed
        // An empty field is refilled with the current page so that the parsing below sees a
        // number.
        if (txtNumber.getText().isEmpty()) {
            txtNumber.setText(Integer.toString(number+1));
        }
        // The digit filter keeps the text numeric; a number too long for int is out of range.
        int tNumber = -1;
        try {
            tNumber = Integer.parseInt(txtNumber.getText()) - 1;
        } catch (NumberFormatException ex) {
            // число больше int: такой страницы нет
        }
        // Example: with three pages, entering 5 gives index 4, which fails the range check, so the
        // page stays; a failed parse leaves -1 and is rejected the same way.
        if (tNumber >= 0 && tNumber <= divide()) {
            number = tNumber;
            update();
        }
        // Runs whether or not the page changed, so a rejected entry is replaced by the current
        // page number.
        txtNumber.setText(Integer.toString(number+1));
    }//GEN-LAST:event_txtNumberActionPerformed

    private void txtNumberFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumberFocusLost
        txtNumber.setText(Integer.toString(number+1));
    }//GEN-LAST:event_txtNumberFocusLost


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFirst;
    private JButton btnLast;
    private JButton btnNext;
    private JButton btnPrevious;
    private JLabel lblCount;
    private JPanel navPanel;
    private ObjectTable objectTable;
    private JScrollPane scrollPane;
    private JTextField txtNumber;
    // End of variables declaration//GEN-END:variables

}
