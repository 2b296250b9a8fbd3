package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;

import org.hibernate.Session;

import ru.galrivo.util.DigitFilter;

/**
 * Класс PanelNavigateTable<br>
 * К таблице ObjectTable добавляет компонента обеспечивающие перерход по
 * страницам, там кол-во записей больше step
 */
public class PanelNavigateTable extends javax.swing.JPanel {

	/**
	 * Шаг записи на страницу
	 */
	private int step = 50;

	/**
	 * Номер текущей страницы
	 */
	private int number = 0;

	private int begin = 0;

	/**
	 * HQL запрос
	 */
	private String hql;

	/**
	 * Кол-во записей
	 */
	private int count;

	/**
	 * Источник сессий БД
	 */
	private HibernateSession hibernateSession;

	/**
	 * Creates new form PanelNavigateTable
	 */
	public PanelNavigateTable() {
		// The filter is attached after initComponents, because txtNumber does not exist before
		// that call.
		initComponents();

		((AbstractDocument) txtNumber.getDocument())
				.setDocumentFilter(new DigitFilter());
	}

	/**
	 * Set step on current page
	 * 
	 * @param step
	 */
	public void setStep(int step) {
		// Takes effect on the next update(). The page count label is only recomputed in
		// updateNavigateTable.
		this.step = step;
	}

	/**
	 * Обновление таблицы
	 */
	@SuppressWarnings("unchecked")
	public void update() {
		// Requires updateNavigateTable to have been called first, because hibernateSession and hql
		// are null until then.
		Session session = hibernateSession.openSession();

		// The field shows the page number counted from 1, while number itself counts from 0.
		txtNumber.setText(Integer.toString(number + 1));

		// The offset of the first record on the current page. Page 2 (0-based) with step 50 reads
		// records 100..149.
		begin = number * step;
		List<TableRow> newList = session.createQuery(hql)
				.setFirstResult(begin).setMaxResults(step).list();
		hibernateSession.closeSession();

		updateTable(newList);

		accessBtns();
	}

	/**
	 * Задействование кнопок согластно текущей страницы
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
		// Both checks run independently. With a single page (divide() == 0) all four buttons end
		// up disabled.
		if (number == divide()) {
			btnNext.setEnabled(false);
			btnLast.setEnabled(false);
		}

	}

	/**
	 * Работа делителя, получение номера последней страницы
	 * 
	 * @return int номер последней страницы (с нуля)
	 */
	private int divide() {
		// Index of the last page, counted from 0. The float division plus ceil rounds a partial
		// page up. For count 120 and step 50: 120/50 = 2.4, rounded up to 3 pages, so the last
		// index is 2. For count 100 it is exactly 2 pages, so the last index is 1. With count 0
		// the ceil gives 0, and max keeps the result at 0 so there is always one (empty) page.
		return Math.max(0, (int) Math.ceil((float) count / step) - 1);
	}

	/**
	 * Создание табоицы, еще одно место инициализация HQL запроса и данных
	 * остальное вызвается update
	 * 
	 * @param hibernateSession
	 *            - источник сессий БД
	 * @param hql
	 *            - запрос
	 * @param count
	 *            - кол-во записей
	 */
	public void updateNavigateTable(HibernateSession hibernateSession,
			String hql, int count) {
		this.hibernateSession = hibernateSession;
		this.hql = hql;
		this.count = count;
		// A new query always starts from the first page, so a page number kept from an earlier
		// query cannot fall out of range.
		number = 0;

		// The label shows the total page count, which is the last index plus 1. This must be set
		// after count is assigned, because divide() reads it.
		lblCount.setText("из " + Integer.toString(divide() + 1));

		update();
	}

	/**
	 * Метод устанавливает из каких ячеек можно редактировать
	 * 
	 * @param row
	 *            - строка
	 * @param column
	 *            - колонка
	 */
	public void addEditableCell(int row, int column) {
		objectTable.getObjectTableModel().addEditableCell(row, column);
	}

	public void clearAllEditableCell() {
		objectTable.getObjectTableModel().clearAllEditableCell();
	}

	/**
	 * Все ячейки строки можно редактировать
	 * 
	 * @param row
	 */
	public void addEditableRow(int row) {
		objectTable.getObjectTableModel().addEditableRow(row);
	}

	/**
	 * Все ячейки колонки можно редактировать
	 * 
	 * @param column
	 */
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
	 * Использование сортировщика по умолчанию
	 */
	public void useDefaultSorter() {
		objectTable.setRowSorter(UniversalSorter.getSorter(getTable()));
	}

	/**
	 * Доступ к таблице
	 * 
	 * @return ObjectTable - таблица
	 */
	public ObjectTable getTable() {
		return this.objectTable;
	}

	/**
	 * @return <code>true</code> если в таблице выделена первая строчка<br/>
	 * 			<code>false</code> иначе, в том числе если ничего не выделено
	 */
	public boolean isFirstRowSelected() {
		// A null selected value means there is no selection. In that case the method returns false
		// even though the row index would be -1.
		if (getSelectedTableRow() == null) {
			return false;
		}

		return getSelectedRow() == 0;
	}

	/**
	 * @return <code>true</code> если в таблице выделена последняя строчка<br/>
	 * 			<code>false</code> иначе, в том числе если ничего не выделено
	 */
	public boolean isLastRowSelected() {
		if (getSelectedTableRow() == null) {
			return false;
		}

		// Compares the view row with the model's row count, which is the number of rows on the
		// current page only.
		return getSelectedRow() == getTable().getModel().getRowCount() - 1;
	}

	/**
	 * Доступ к прокрученной области
	 * 
	 * @return JScrollPane - прокручиваемая область
	 */
	public JScrollPane getScrollPane() {
		return this.scrollPane;
	}

	/**
	 * Возвращает в качество возврата таблица Object которого можно смело Cast
	 * 
	 * @return Object value
	 */
	public Object getValue() {
		return objectTable.getValue();
	}

	/**
	 * Возвращает в качество возврата таблица List<Object> которого можно смело
	 * Cast
	 * 
	 * @return List<Object> value
	 */
	public Object getValues() {
		return objectTable.getValues();
	}

	/**
	 * Создание бокса с данными
	 * 
	 * @param structure
	 *            структура таблицы
	 */
	public void createTableModel(TableStructure structure) {
		objectTable.createTableModel(structure);
	}

	/**
	 * Создание бокса с данными
	 * 
	 * @param columnNames
	 *            список колонок, имеена
	 * @param columnWidths
	 *            ширины колонок
	 */
	public void createTableModel(String[] columnNames,
			Integer[] columnWidths) {
		objectTable.createTableModel(new SimpleTableStructure(columnNames,
				columnWidths));
	}

	public void reCreateTableModel(TableStructure structure) {
		objectTable.reCreateTableModel(structure);
	}

	public void reCreateTableModel(String[] columnNames,
			Integer[] columnWidths) {
		objectTable.reCreateTableModel(new SimpleTableStructure(
				columnNames, columnWidths));
	}

	/**
	 * Добавление строки
	 * 
	 * @param object
	 */
	public void insertLine(TableRow object) {
		objectTable.getObjectTableModel().insertLine(object);
	}

	/**
	 * Добавление списка
	 * 
	 * @param list
	 */
	public void insertList(List<TableRow> list) {
		objectTable.getObjectTableModel().insertList(list);
	}

	/**
	 * Удаление строки
	 * 
	 * @param row
	 */
	public void deleteLine(int row) {
		objectTable.getObjectTableModel().deleteLine(row);
	}

	/**
	 * Обновление таблицы
	 */
	public void updateTable() {
		objectTable.getObjectTableModel().updateTable();
	}

	/**
	 * Полная очистка данных в боксе
	 */
	public void clearTable() {
		objectTable.getObjectTableModel().clearTable();
	}

	/**
	 * Заполнение таблицы листом
	 * 
	 * @param newList
	 */
	@SuppressWarnings("unchecked")
	private void updateTable(List newList) {
		objectTable.getObjectTableModel().updateTable(newList);
	}

	/**
	 * Позиция строки в таблице
	 * 
	 * @param row
	 */
	public void setSelectedRow(Integer row) {
		// A negative row, such as -1 for "nothing selected", is ignored.
		if (row >= 0) {
			objectTable.setRowSelectionInterval(row, row);

			// The y offset assumes every row has the same height, objectTable.getRowHeight(). Only
			// the top edge of the row is tested for visibility.
			Point point = new Point(0, objectTable.getRowHeight() * row);
			// Если видимая область не содержит данной точки, то позиционируемся
			// чтобы она появилась
			if (!scrollPane.getViewport().getViewRect().contains(point)) {
				scrollPane.getViewport().setViewPosition(point);
			}

		}
	}

	/**
	 * Возвращает строку таблицы, которой соответствует tableRow
	 * @param tableRow
	 * @return
	 */
	private Integer getRow(TableRow tableRow) {
		// Lookup uses indexOf, which relies on TableRow equals. A row that is equal but not the
		// same instance is still found.
		int row = objectTable.getObjectTableModel().getList().indexOf(tableRow);
		if (row == -1) {
			return -1;
		}

		// Порядок строк изменен
		if (objectTable.getRowSorter() == null) {
			return row;
		} else {
			return objectTable.getRowSorter().convertRowIndexToView(row);
		}
	}

	/**
	 * Позиция строки в таблице
	 * 
	 * @param tableRow
	 */
	public void setSelectedRow(TableRow tableRow) {
		int row = getRow(tableRow);
		if (row != -1) {
			setSelectedRow(row);
		}
	}
	
	public void setSelectedRows(List<TableRow> list) {
		// The table is refreshed before rows are looked up. The selection is added to any
		// selection that already exists, not replacing it.
		objectTable.getObjectTableModel().updateTable();

		for (TableRow tableRow : list) {
			int row = getRow(tableRow);
			if (row != -1) {
				objectTable.addRowSelectionInterval(row, row);
			}
		}
	}

	/**
	 * Какая строка выбрана
	 * 
	 * @return int - номер сроки в таблице
	 */
	public int getSelectedRow() {
		return objectTable.getSelectedRow();
	}

	/**
	 * Получение выбранных строк в таблице в случае таблицы с множественным
	 * выбором
	 * 
	 * @return int[] - номера сроки в таблице
	 */
	public int[] getSelectedRows() {
		return objectTable.getSelectedRows();
	}

	/**
	 * Возвращает выбранную TableRow. Если ничего не выбрано, возвращает null.
	 * @return
	 */
	public TableRow getSelectedTableRow() {
		if (objectTable.getValue() == null) {
			return null;
		}
		
		return (TableRow)objectTable.getValue();
	}

	/**
	 * Возвращает список выбранных TableRow. Если ничего не выбрано, возвращает null.
	 * 
	 * @return
	 */
	public List<TableRow> getSelectedTableRows() {
		// An empty selection returns null rather than an empty list, so callers must check for
		// null.
		if (objectTable.getValues() == null || objectTable.getValues().isEmpty()) {
			return null;
		}

		List<TableRow> list = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<Object> listObject = objectTable.getValues();
		for (Object object : listObject) {
			list.add((TableRow)object);
		}

		return list;
	}

	/**
	 * Удаляет у таблицы строку, соответствующую tableRow, если такое есть.
	 * 
	 * @param tableRow
	 */
	public void deleteFromTable(TableRow tableRow) {
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		// Only the loaded page is changed. The database and count are not touched, so the page
		// count and buttons stay as they were until the next updateNavigateTable.
		objectTableModel.getList().remove(tableRow);
		objectTableModel.updateTable();
	}

	/**
	 * Вставляет в таблицу строку tableRow.
	 * После этого текущая страница перечитывается из БД, поэтому новая строка может
	 * оказаться на другой странице.
	 * @param tableRow
	 */
	public void insertToTable(TableRow tableRow) {
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		objectTableModel.getList().add(tableRow);
		objectTableModel.updateTable();

		// update() reloads the page from the database and replaces the list, so the row added
		// above stays only if the query returns it on this page.
		update();
	}

	/**
	 * Вставляет в таблицу строку tableRow
	 * Если новая строка находится на той же странице таблицы, то она будет выделенной.
	 * @param tableRow
	 */
	public void insertToTableAndSelectNewRec(TableRow tableRow) {
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		objectTableModel.getList().add(tableRow);
		objectTableModel.updateTable();

		int row = getRow(tableRow);
		if (row != -1) {
			setSelectedRow(row);
		}
	}

	/**
	 * Проверяет наличие требуемой строки в таблице
	 * @param tableRow
	 * @return
	 */
	public boolean isHasTableRowInTable(TableRow tableRow) {
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		return objectTableModel.getList().indexOf(tableRow) != -1;
	}

	/**
	 * Ищет в таблице строку, соответствующую tableRow, и заменяет ее на tableRow.
	 * Выделенная ранее позиция строки восстанавливается.
	 * @param tableRow
	 */
	public void changeRowInTable(TableRow tableRow) {
		if (!isHasTableRowInTable(tableRow)) {
			return;
		}

		// The view row is remembered before updateTable, so the same position can be selected
		// again after the model refreshes.
		int sel = objectTable.getSelectedRow();
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		// Because the match is by equals, this replaces the old object with the new instance at
		// the same list position.
		objectTableModel.getList().set(objectTableModel.getList().indexOf(tableRow), tableRow);
		objectTableModel.updateTable();

		if (sel != -1) {
			setSelectedRow(sel);
		}
	}

	/**
	 * Заменяет в таблице строки, соответствующие элементам list, и выделяет их.
	 * @param list
	 */
	public void changeRowsInTable(List<TableRow> list) {
		ObjectTableModel objectTableModel = objectTable.getObjectTableModel();
		for (TableRow tableRow : list) {
			if (!isHasTableRowInTable(tableRow)) {
				continue;
			}

			objectTableModel.getList().set(objectTableModel.getList().indexOf(tableRow), tableRow);
		}
		// The table is refreshed once after all replacements. Selection is done afterwards,
		// because view indexes are valid only after the refresh.
		objectTableModel.updateTable();

		for (TableRow tableRow : list) {
			int row = getRow(tableRow);

			if (row != -1) {
				objectTable.addRowSelectionInterval(row, row);
			}
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		scrollPane = new javax.swing.JScrollPane();
		objectTable = new ru.galrivo.util.table.ObjectTable();
		navPanel = new javax.swing.JPanel();
		btnFirst = new javax.swing.JButton();
		btnPrevious = new javax.swing.JButton();
		btnNext = new javax.swing.JButton();
		btnLast = new javax.swing.JButton();
		txtNumber = new javax.swing.JTextField();
		lblCount = new javax.swing.JLabel();

		setLayout(new java.awt.GridBagLayout());

		objectTable.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		scrollPane.setViewportView(objectTable);

		scrollPane.setPreferredSize(new java.awt.Dimension(100, 100));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(scrollPane, gridBagConstraints);

		navPanel.setLayout(new java.awt.GridBagLayout());

		btnFirst.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/" + "first_16.png"))); // NOI18N
		btnFirst.setMinimumSize(new java.awt.Dimension(23, 23));
		btnFirst.setPreferredSize(new java.awt.Dimension(25, 23));
		btnFirst.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnFirstActionPerformed(evt);
			}
		});
		navPanel.add(btnFirst, new java.awt.GridBagConstraints());

		btnPrevious.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/" + "previous_16.png"))); // NOI18N
		btnPrevious.setMinimumSize(new java.awt.Dimension(23, 23));
		btnPrevious.setPreferredSize(new java.awt.Dimension(25, 23));
		btnPrevious.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPreviousActionPerformed(evt);
			}
		});
		navPanel.add(btnPrevious, new java.awt.GridBagConstraints());

		btnNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/" + "next_16.png"))); // NOI18N
		btnNext.setMinimumSize(new java.awt.Dimension(23, 23));
		btnNext.setPreferredSize(new java.awt.Dimension(25, 23));
		btnNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNextActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		navPanel.add(btnNext, gridBagConstraints);

		btnLast.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/" + "lst_16.png"))); // NOI18N
		btnLast.setMinimumSize(new java.awt.Dimension(23, 23));
		btnLast.setPreferredSize(new java.awt.Dimension(25, 23));
		btnLast.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnLastActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		navPanel.add(btnLast, gridBagConstraints);

		txtNumber.setFont(new java.awt.Font("Tahoma", 0, 12));
		txtNumber.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		txtNumber.setText("123");
		txtNumber.setToolTipText("");
		txtNumber.setMinimumSize(new java.awt.Dimension(35, 21));
		txtNumber.setPreferredSize(new java.awt.Dimension(35, 21));
		txtNumber.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtNumberFocusLost(evt);
			}
		});
		txtNumber.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtNumberActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 1, 0, 1);
		navPanel.add(txtNumber, gridBagConstraints);

		lblCount.setFont(new java.awt.Font("Tahoma", 0, 12));
		lblCount.setText("из 125");
		lblCount.setMinimumSize(new java.awt.Dimension(50, 19));
		lblCount.setPreferredSize(new java.awt.Dimension(50, 19));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
		navPanel.add(lblCount, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		add(navPanel, gridBagConstraints);
	}// </editor-fold>

	/**
	 * Вызывается при нажатии на кнопку btnPrevious
	 * 
	 * @param evt
	 */
	private void btnPreviousActionPerformed(java.awt.event.ActionEvent evt) {
		// Reached only while the button is enabled. accessBtns disables it on page 0, so number
		// does not go below 0 here.
		number--;
		update();
	}

	/**
	 * Вызывается при нажатии на кнопку btnNext
	 * 
	 * @param evt
	 */
	private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
		// The button is disabled on the last page, so number stays within divide().
		number++;
		update();
	}

	/**
	 * Вызывается при нажатии на кнопку btnFirst
	 * 
	 * @param evt
	 */
	private void btnFirstActionPerformed(java.awt.event.ActionEvent evt) {
		number = 0;
		update();
	}

	/**
	 * Вызывается при нажатии на кнопку btnLast
	 * 
	 * @param evt
	 */
	private void btnLastActionPerformed(java.awt.event.ActionEvent evt) {
		number = divide();
		update();
	}

	/**
	 * Вызывается при подтверждении ввода (Enter) в txtNumber
	 * 
	 * @param evt
	 */
	private void txtNumberActionPerformed(java.awt.event.ActionEvent evt) {
		// An empty field is treated as "stay on the current page" instead of being parsed.
		if (txtNumber.getText().isEmpty()) {
			txtNumber.setText(Integer.toString(number + 1));
		}

		// The DigitFilter on the field keeps the text digits only, and the empty case is refilled
		// just above, so parseInt gets a number. A value too long for int is out of range.
		int tNumber = -1;
		try {
			tNumber = Integer.parseInt(txtNumber.getText()) - 1;
		} catch (NumberFormatException ex) {
			// число больше int: такой страницы нет
		}

		// Out-of-range input is ignored. The text is then reset below to the page that is actually
		// shown.
		if (tNumber >= 0 && tNumber <= divide()) {
			number = tNumber;
			update();
		}

		txtNumber.setText(Integer.toString(number + 1));
	}

	/**
	 * Вызывается при потери фокуса txtNumber
	 * 
	 * @param evt
	 */
	private void txtNumberFocusLost(java.awt.event.FocusEvent evt) {
		txtNumber.setText(Integer.toString(number + 1));
	}

	// Variables declaration - do not modify
	private javax.swing.JButton btnFirst;
	private javax.swing.JButton btnLast;
	private javax.swing.JButton btnNext;
	private javax.swing.JButton btnPrevious;
	private javax.swing.JLabel lblCount;
	private javax.swing.JPanel navPanel;
	private ru.galrivo.util.table.ObjectTable objectTable;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTextField txtNumber;
	// End of variables declaration
}
