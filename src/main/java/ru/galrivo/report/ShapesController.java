package ru.galrivo.report;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.galrivo.report.shapes.Shape;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.ShapePage;
import ru.galrivo.report.shapes.TitlePage;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.lines.LineShapeDecor;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.records.RecordShapeDecor;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.repeaters.RepeatShapeDecor;
import ru.galrivo.report.shapes.spacing.SpacingShape;
import ru.galrivo.report.shapes.spacing.SpacingShapeDecor;
import ru.galrivo.report.shapes.title.TitleShape;
import ru.galrivo.report.shapes.title.TitleShapeDecor;
import ru.galrivo.report.shapes.title.TitleShapeDown;
import ru.galrivo.report.shapes.title.TitleShapeUp;

/**
 * Класс управления формами, хранящимися в файле
 */
public class ShapesController {
	
	// заглавие вида "верхнее"
	private final static String UP = "up";
	// заглавие вида "нижнее"
	private final static String DOWN = "down";
	// имя файла
	private File fileName;
	// поток ввода
	private InputStream inputStream;
	// книга
	private ShapeBook shapeBook;

	// перечь записей в страницах
	private List<List<RecordShape>> listRecordsInPages = new ArrayList<List<RecordShape>>();
	// перечь линий в страницах
	private List<List<LineShape>> listLinesInPages = new ArrayList<List<LineShape>>();
	// перечь повторов в страницах
	private List<List<RepeatShape>> listRepeatsInPages = new ArrayList<List<RepeatShape>>();
	// перечь разделителей в страницах
	private List<List<SpacingShape>> listSpacingInPages = new ArrayList<List<SpacingShape>>();

	// макет записи с ключевыми слов для отчета
	private PageRecord pageRecord;

	// количество страниц в отчете
	private int countPages;

	/**
	 * Loads from a file; saveListShapes also writes back to it.
	 */
	public ShapesController(File file) {
		this.fileName = file;
		this.inputStream = null;
	}

	/**
	 * Loads from a stream; with no file set, saveListShapes has no target.
	 */
	public ShapesController(InputStream inputStream) {
		this.fileName = null;
		this.inputStream = inputStream;
	}

	/**
	 * A file must be given with setFile before fillLists, or the empty stream field is passed to
	 * the parser.
	 */
	public ShapesController() {
	}

	/**
	 * Установить имя xml файла
	 * 
	 * @param file
	 *            имя xml файла
	 */
	public void setFile(File file) {
		this.fileName = file;
	}

	/**
	 * Обновляет листы форм, создаются новые формы
	 */
	public void refreshListShapes() {
		// The lists are cleared first because fillLists only appends; without this a second load
		// would double the pages.
		listRecordsInPages.clear();
		listLinesInPages.clear();
		listRepeatsInPages.clear();
		listSpacingInPages.clear();
		// fillLists reads the file when one is set and the stream otherwise. A stream can usually
		// be read only once, so a refresh on a stream-built controller may fail.
		fillLists();
	}

	/**
	 * Метод заполнения листов форм
	 */
	public void fillLists() {
		XmlHandler handler = new XmlHandler();

		Document doc = null;
		if (fileName != null) {
			doc = handler.getXmlDocument(fileName);
		} else {
			doc = handler.getXmlDocument(inputStream);
		}

		// Only the first PageRecord, CountPages and TitleStore element is read; any later ones are
		// ignored. If one is absent, get(0) throws.
		Node nodePageRecord = handler.getChildElements(doc.getElementsByTagName("PageRecord")).get(0);
		NodeList pageRecordFields = nodePageRecord.getChildNodes();
		List<Node> pageRecordFieldList = handler.getChildElements(pageRecordFields);
		pageRecord = handler.getPageRecord(pageRecordFieldList);

		Node nodeCountPage = handler.getChildElements(doc.getElementsByTagName("CountPages")).get(0);
		countPages = Integer.parseInt(nodeCountPage.getTextContent());

		NodeList nodePages = doc.getElementsByTagName("Page");

		// для каждой страницы составляется перечь её форм
		List<Node> listPage = handler.getChildElements(nodePages);
		for (Node nodePage : listPage) {
			NodeList list = nodePage.getChildNodes();
			List<Node> listRec = handler.getChildElements(list);

			List<LineShape> listLineShape = new ArrayList<LineShape>();
			List<RecordShape> listRecordShape = new ArrayList<RecordShape>();
			List<RepeatShape> listRepeatShape = new ArrayList<RepeatShape>();
			List<SpacingShape> listSpacingShape = new ArrayList<SpacingShape>();

			for (Node node : listRec) {// берутся все формы на странице
				// Every child element of a Page must carry a ClassShape attribute, or this throws
				// NullPointerException. A value outside the four known names is still passed to
				// getShape, but its result is dropped.
				String nodeValue = node.getAttributes().getNamedItem("ClassShape").getNodeValue();
				NodeList fieldsNodeList = node.getChildNodes();
				List<Node> fieldList = handler.getChildElements(fieldsNodeList);
				Object rec = handler.getShape(fieldList, nodeValue);
				if (nodeValue.equals("RecordShape")) {
					listRecordShape.add((RecordShape) rec);
				} else if (nodeValue.equals("LineShape")) {
					listLineShape.add((LineShape) rec);
				} else if (nodeValue.equals("RepeatShape")) {
					listRepeatShape.add((RepeatShape) rec);
				} else if (nodeValue.equals("SpacingShape")) {
					listSpacingShape.add((SpacingShape) rec);
				}
			}
			// каждая перечь заносится в соответствующую перечь страниц
			listRecordsInPages.add(listRecordShape);
			listLinesInPages.add(listLineShape);
			listRepeatsInPages.add(listRepeatShape);
			listSpacingInPages.add(listSpacingShape);
		}

		List<TitleShape> upTitlesInPage = new ArrayList<TitleShape>();
		List<TitleShape> downTitlesInPage = new ArrayList<TitleShape>();
		Node nodeTitleStore = handler.getChildElements(doc.getElementsByTagName("TitleStore")).get(0);

		List<Node> listTitle = handler.getChildElements(nodeTitleStore.getChildNodes());
		for (Node title : listTitle) {
			// берутся все заглавия из хранилища
			NodeList fieldsNodeList = title.getChildNodes();
			List<Node> fieldList = handler.getChildElements(fieldsNodeList);
			TitleShape titleShape = (TitleShape) handler.getShape(fieldList, "TitleShape");

			// заглавие заносится в перечь верхнего или нижнего вида
			String location = title.getAttributes().getNamedItem("Location").getNodeValue();
			// A Location other than "up" or "down" drops the title without an error.
			if (location.equals(UP)) {
				upTitlesInPage.add(titleShape);
			} else if (location.equals(DOWN)) {
				downTitlesInPage.add(titleShape);
			}
		}

		// обёртывание всех форм в декораторы.
		shapeBook = new ShapeBook();
		// Pages are built from 0 to CountPages-1, not from the number of Page elements read; a
		// CountPages larger than the Page count throws IndexOutOfBoundsException, and a smaller
		// one silently drops the trailing pages.
		for (int i = 0; i < countPages; i++) {

			List<Shape> listShape = new ArrayList<>();

			// Decorators are added by kind (records, repeats, spacings, lines), not in file order,
			// so the saved order inside a page can differ from the order read.
			for (RecordShape rec : listRecordsInPages.get(i)) {
				listShape.add(new RecordShapeDecor(rec));
			}
			for (RepeatShape rec : listRepeatsInPages.get(i)) {
				listShape.add(new RepeatShapeDecor(rec));
			}
			for (SpacingShape rec : listSpacingInPages.get(i)) {
				listShape.add(new SpacingShapeDecor(rec));
			}
			for (LineShape rec : listLinesInPages.get(i)) {
				listShape.add(new LineShapeDecor(rec));
			}

			ShapePage page = new ShapePage();
			page.setListShapes(listShape);
			shapeBook.add(page);
		}

		TitlePage titlePage = shapeBook.getTitlePage();
		for (TitleShape shape : upTitlesInPage) {
			titlePage.addShape(new TitleShapeUp(shape));
		}
		for (TitleShape shape : downTitlesInPage) {
			titlePage.addShape(new TitleShapeDown(shape));
		}

	}

	/**
	 * Метод заполнения листов форм для возможности отмены действий
	 * 
	 * @param undoArray
	 *            данные для отмены действий
	 */
	public void fillListsForUndo(Object[] undoArray) {
		// The undo array has a fixed slot order that must match getMoldListShapesForUndo: 0 page
		// record, 1 records, 2 lines, 3 repeats, 4 up titles, 5 down titles, 6 spacings, 7 page
		// count. Spacings sit after the titles, so a change in either method must change both.
		pageRecord = (PageRecord) undoArray[0];

		// The page lists are copied, so a later refreshListShapes clears the copies and not the
		// snapshot; the page getters afterwards return the snapshot's own page lists.
		listRecordsInPages = new ArrayList<>((List<List<RecordShape>>) undoArray[1]);
		listLinesInPages = new ArrayList<>((List<List<LineShape>>) undoArray[2]);
		listRepeatsInPages = new ArrayList<>((List<List<RepeatShape>>) undoArray[3]);
		List<TitleShape> upTitlesInPage = (List<TitleShape>) undoArray[4];
		List<TitleShape> downTitlesInPage = (List<TitleShape>) undoArray[5];
		listSpacingInPages = new ArrayList<>((List<List<SpacingShape>>) undoArray[6]);
		countPages = (Integer) undoArray[7];

		// обёртывание всех форм в декораторы.
		shapeBook = new ShapeBook();
		for (int i = 0; i < countPages; i++) {

			List<Shape> listShape = new ArrayList<>();

			// Each shape is copied before wrapping, so edits on the rebuilt book do not reach the
			// lists held in the undo array, and the same snapshot can be restored more than once.
			for (RecordShape rec : listRecordsInPages.get(i)) {
				listShape.add(new RecordShapeDecor(new RecordShape(rec)));
			}
			for (RepeatShape rec : listRepeatsInPages.get(i)) {
				listShape.add(new RepeatShapeDecor(new RepeatShape(rec)));
			}
			for (SpacingShape rec : listSpacingInPages.get(i)) {
				listShape.add(new SpacingShapeDecor(new SpacingShape(rec)));
			}
			for (LineShape rec : listLinesInPages.get(i)) {
				listShape.add(new LineShapeDecor(new LineShape(rec)));
			}

			ShapePage page = new ShapePage();
			page.setListShapes(listShape);
			shapeBook.add(page);
		}

		TitlePage titlePage = shapeBook.getTitlePage();
		for (TitleShape shape : upTitlesInPage) {
			titlePage.addShape(new TitleShapeUp(new TitleShape(shape)));
		}
		for (TitleShape shape : downTitlesInPage) {
			titlePage.addShape(new TitleShapeDown(new TitleShape(shape)));
		}
	}

	/**
	 * Получить количество страниц
	 * 
	 * @return количество страниц
	 */
	public int getPageCount() {
		return countPages;
	}

	/**
	 * Получить перечь форм с записями
	 * 
	 * @param numberPage
	 *            индекс страницы в листе
	 * @return перечь форм с записями
	 */
	public List<RecordShape> getListRecordShape(int numberPage) {
		// Returns the stored list itself, so changes made by the caller change this controller's
		// state. The index is zero-based.
		return listRecordsInPages.get(numberPage);
	}

	/**
	 * Получить перечь форм с линиями
	 * 
	 * @param numberPage
	 *            индекс страницы в листе
	 * @return перечь форм с линиями
	 */
	public List<LineShape> getListLineShape(int numberPage) {
		return listLinesInPages.get(numberPage);
	}

	/**
	 * Получить перечь форм с повторами
	 * 
	 * @param numberPage
	 *            индекс страницы в листе
	 * @return перечь форм с повторами
	 */
	public List<RepeatShape> getListRepeatShape(int numberPage) {
		return listRepeatsInPages.get(numberPage);
	}

	/**
	 * Получить перечь форм с разделителями
	 * 
	 * @param numberPage
	 *            индекс страницы в листе
	 * @return перечь форм с разделителями
	 */
	public List<SpacingShape> getListSpacingShape(int numberPage) {
		return listSpacingInPages.get(numberPage);
	}

	public ShapeBook getShapeBook() {
		return shapeBook;
	}

	/**
	 * Получить макет записи с ключевыми слов для отчета
	 * 
	 * @return pageRecord
	 */
	public PageRecord getPageRecord() {
		return pageRecord;
	}

	/**
	 * Сохранение перечней форм в файл
	 * 
	 * @param pageRec
	 *            макет записи с ключевыми слов для отчета
	 * @param shapeBook
	 *            книга
	 * @param countPages
	 *            количество страниц в отчете
	 */
	public void saveListShapes(PageRecord pageRec, ShapeBook shapeBook, Integer countPages) {

		XmlHandler handler = new XmlHandler();

		Document doc = getMoldListShapes(pageRec, shapeBook, countPages);

		// With a controller built from a stream, fileName is null here.
		handler.saveXmlDocument(doc, fileName);
	}

	/**
	 * Создание документа xml
	 * 
	 * @param pageRec
	 *            макет записи с ключевыми слов для отчета
	 * @param shapeBook
	 *            книга
	 * @param countPages
	 *            количество страниц в отчете
	 * @return документ xml
	 */
	public Document getMoldListShapes(PageRecord pageRec, ShapeBook shapeBook, Integer countPages) {

		XmlHandler handler = new XmlHandler();

		// создается документ
		Document doc = handler.getNewXmlDocument();
		Element root = doc.createElement("AllShape");

		// NumberPage is written as a zero-based index (0, 1, 2 …). On reading, pages are taken in
		// document order and this attribute is not used.
		int numberPage = 0;
		// на каждой странице книги
		for (ShapePage page : shapeBook.getShapePages()) {
			// создание страницы в документе
			Element xmlPage = doc.createElement("Page");
			xmlPage.setAttribute("NumberPage", Integer.toString(numberPage));
			root.appendChild(xmlPage);
			// в документ добавляются все формы на текущей странице книги
			for (Shape shape : page.getListShapes()) {
				// The checks are separate ifs, not else-if, so a shape that matched more than one
				// decorator class would be written once for each.
				if (RecordShapeDecor.class.isInstance(shape)) {
					RecordShape rec = ((RecordShapeDecor) shape).getRecordShape();
					xmlPage.appendChild(handler.getRootShape(doc, rec));
				}
				if (RepeatShapeDecor.class.isInstance(shape)) {
					RepeatShape rec = ((RepeatShapeDecor) shape).getRepeatShape();
					xmlPage.appendChild(handler.getRootShape(doc, rec));
				}
				if (SpacingShapeDecor.class.isInstance(shape)) {
					SpacingShape rec = ((SpacingShapeDecor) shape).getSpacingShape();
					xmlPage.appendChild(handler.getRootShape(doc, rec));
				}
				if (LineShapeDecor.class.isInstance(shape)) {
					LineShape rec = ((LineShapeDecor) shape).getLineShape();
					xmlPage.appendChild(handler.getRootShape(doc, rec));
				}
			}
			numberPage++;
		}

		// создание хранилища заголовков
		Element titleStore = doc.createElement("TitleStore");
		root.appendChild(titleStore);

		// в документ добавляются все заглавия титульной страницы
		for (Shape shape : shapeBook.getTitlePage().getListShapes()) {
			// Every shape on the title page must be a TitleShapeDecor, or this cast throws
			// ClassCastException. A decorator that is neither up nor down is skipped.
			TitleShape titleShape = ((TitleShapeDecor) shape).getTitleShape();
			if (TitleShapeUp.class.isInstance(shape)) {
				Element titleUp = handler.getRootShape(doc, titleShape);
				titleUp.setAttribute("Location", UP);
				titleStore.appendChild(titleUp);
			} else if (TitleShapeDown.class.isInstance(shape)) {
				// заглавие нижнего вида
				Element titleDown = handler.getRootShape(doc, titleShape);
				titleDown.setAttribute("Location", DOWN);
				titleStore.appendChild(titleDown);
			}
		}

		// создание поля количества страниц
		Element count = doc.createElement("CountPages");
		// The count comes from the caller, not from the number of pages written, so the two may
		// disagree and make a later load fail or drop pages.
		count.setTextContent(Integer.toString(countPages));
		root.appendChild(count);

		// в корневой элемент добавляется макет записи с ключевыми слов для
		// отчета
		Element elPageRec = handler.getRootPageRec(doc, pageRec);
		root.appendChild(elPageRec);

		// The root is attached last, after all its children are built.
		doc.appendChild(root);

		return doc;
	}

	/**
	 * Создание данных для возможности отмены действий
	 * 
	 * @param pageRec
	 *            макет записи с ключевыми слов для отчета
	 * @param shapeBook
	 *            книга
	 * @param countPages
	 *            количество страниц в отчете
	 * @return данные для возможности отмены действий
	 */
	public Object[] getMoldListShapesForUndo(PageRecord pageRec, ShapeBook shapeBook, Integer countPages) {

		List<List<RecordShape>> locallistRecordsInPages = new ArrayList<List<RecordShape>>();
		List<List<LineShape>> locallistLinesInPages = new ArrayList<List<LineShape>>();
		List<List<RepeatShape>> locallistRepeatsInPages = new ArrayList<List<RepeatShape>>();
		List<List<SpacingShape>> locallistSpacingInPages = new ArrayList<List<SpacingShape>>();
		List<TitleShape> localUpTitlesInPages = new ArrayList<TitleShape>();
		List<TitleShape> localDownTitlesInPages = new ArrayList<TitleShape>();

		// на каждой странице книги
		for (ShapePage page : shapeBook.getShapePages()) {
			List<LineShape> listLineShape = new ArrayList<LineShape>();
			List<RecordShape> listRecordShape = new ArrayList<RecordShape>();
			List<RepeatShape> listRepeatShape = new ArrayList<RepeatShape>();
			List<SpacingShape> listSpacingShape = new ArrayList<SpacingShape>();
			for (Shape shape : page.getListShapes()) {
				if (RecordShapeDecor.class.isInstance(shape)) {
					RecordShape rec = ((RecordShapeDecor) shape).getRecordShape();
					// Copies are taken so that later edits to the live book do not change the undo
					// snapshot.
					listRecordShape.add(new RecordShape(rec));
				}
				if (RepeatShapeDecor.class.isInstance(shape)) {
					RepeatShape rec = ((RepeatShapeDecor) shape).getRepeatShape();
					listRepeatShape.add(new RepeatShape(rec));
				}
				if (SpacingShapeDecor.class.isInstance(shape)) {
					SpacingShape rec = ((SpacingShapeDecor) shape).getSpacingShape();
					listSpacingShape.add(new SpacingShape(rec));
				}
				if (LineShapeDecor.class.isInstance(shape)) {
					LineShape rec = ((LineShapeDecor) shape).getLineShape();
					listLineShape.add(new LineShape(rec));
				}
			}
			// каждая перечь заносится в соотвествие перечи страниц
			locallistRecordsInPages.add(listRecordShape);
			locallistRepeatsInPages.add(listRepeatShape);
			locallistSpacingInPages.add(listSpacingShape);
			locallistLinesInPages.add(listLineShape);
		}

		// по всем заголовков на странице книги
		for (Shape shape : shapeBook.getTitlePage().getListShapes()) {
			TitleShape titleShape = ((TitleShapeDecor) shape).getTitleShape();
			// берутся все заглавия верхнего вида
			if (TitleShapeUp.class.isInstance(shape)) {
				localUpTitlesInPages.add(new TitleShape(titleShape));
			} else if (TitleShapeDown.class.isInstance(shape)) {
				// берутся все заглавия нижнего вида
				localDownTitlesInPages.add(new TitleShape(titleShape));
			}
		}

		// This saver is set up but never used; the method only returns the array.
		ObjectSaver saver = new ObjectSaver(fileName);
		saver.setUseZip(true);

		// происходит создание всех данных
		Object[] array = { pageRec, locallistRecordsInPages, locallistLinesInPages, locallistRepeatsInPages,
				localUpTitlesInPages, localDownTitlesInPages, locallistSpacingInPages, countPages };
		return array;
	}

}
