package ru.galrivo.report.preview;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import ru.galrivo.report.DividerLine;
import ru.galrivo.report.ShapesController;
import ru.galrivo.report.SpacingDividerLine;
import ru.galrivo.report.shapes.ShapeBook;
import ru.galrivo.report.shapes.lines.LineShape;
import ru.galrivo.report.shapes.records.RecordShape;
import ru.galrivo.report.shapes.repeaters.ControlRepeatShape;
import ru.galrivo.report.shapes.repeaters.RepeatShape;
import ru.galrivo.report.shapes.spacing.SpacingShape;

/**
 * <p/>
 * Данный класс содержит все фигуры, которые предполагается добавить на
 * печатную страницу, необходимые как для быстрого вывода на экран, так и для
 * правильной генерации номеров страниц, и тд.
 * <p/>
 * Фигуры вставленные данным классом не привязаны к страницам, и если некоторые
 * из них могут выйти за границы, то методы данного класса позаботятся о их
 * перераспределении на следующие страницы.
 * <p/>
 * Класс сохраняет в себе массив фигур, и расчеты происходят в соотвествии с
 * ними, однако в дальнейшем эти расчеты не учитываются, а происходит общение
 * только с массивами страниц, в соответствии с которыми происходит вся
 * дальнейшая работа.
 */

public class ShapeAlterator {

	private ShapesController datas; // Массив меток, которые выступают в
									// качестве исходных данных

	private int previewCountPages; // Количество страниц, которые реально
									// получиться после обработки

	private List<List<RecordShape>> listRecordsInPages = new ArrayList<List<RecordShape>>(); // list
																							// of
																							// record
																							// shapes,
																							// which
																							// keeps
																							// the
																							// print
																							// fields
	private List<List<RepeatShape>> listRepeatsInPages = new ArrayList<List<RepeatShape>>(); // list
																							// of
																							// repeater
																							// shapes,
																							// which
																							// keeps
																							// the
																							// repeaters
	private List<List<SpacingShape>> listSpacingInPages = new ArrayList<List<SpacingShape>>(); // list
																								// of
																								// spacing
																								// shapes,
																								// which
																								// keeps
																								// the
																								// spacing
																								// fields
	private List<List<LineShape>> listLinesInPages = new ArrayList<List<LineShape>>(); // list
																						// of
																						// line
																						// shapes,
																						// which
																						// keeps
																						// the
																						// print
																						// fields

	private double nHeightExp = 0; // Для обеспечения работы спиок пересчета

	private double nHeightDif = 0;

	private List<RecordShape> listRecords = new ArrayList<RecordShape>();

	private List<LineShape> listLines = new ArrayList<LineShape>();

	private List<RepeatShape> listRepeats = new ArrayList<RepeatShape>();

	private List<SpacingShape> listSpacing = new ArrayList<SpacingShape>();

	private FillerFields fillerFields;

	class YPage {
		private int page;

		private double y;

		public void setPage(int p) {
			page = p;
		}

		public int getPage() {
			return page;
		}

		public void setY(double y) {
			this.y = y;
		}

		public double getY() {
			return y;
		}
	}

	public ShapeAlterator(FillerFields ff, Graphics2D g2, Paper p) {
		datas = ff.getShapesController();
		fillerFields = ff;

		preparedDatas(g2, p);
	}

	public ShapeBook getShapeBook() {
		return datas.getShapeBook();
	}

	public void preparedDatas(Graphics2D g2, Paper paper) {

		// ---теперь производтся добавление отрисовываемых объектов на
		// страницу---
		int count = datas.getPageCount();

		double heightPage = paper.getImageableHeight(); // Высота текущей
														// печатной страницы

		double beginY = paper.getImageableY(); // Вертикальный отступ

		for (int i = 0; i < count; i++) {
			// Перенос объектов - эти объекты используются только для расчетов и
			// вставки на страницу
			for (RecordShape rec : datas.getListRecordShape(i)) {

				RecordShape newRec = new RecordShape(rec);

				Rectangle2D rect = newRec.getRectangle();

				// Shapes arrive with coordinates local to each source page. Subtracting the top
				// margin and adding heightPage times the page index lays all pages end to end in
				// one continuous strip. For example, with imageableY 72 and height 700, a shape at
				// y=100 on page 1 gets 100 - 72 + 700 = 728.
				double newY = rect.getY() - beginY + heightPage * i;

				Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), rect.getHeight());
				rect.setRect(newRect);

				listRecords.add(newRec);
			}

			for (LineShape line : datas.getListLineShape(i)) {

				LineShape newLine = new LineShape(line);

				Line2D l = newLine.getLine();

				double newY1 = l.getY1() - beginY + heightPage * i;
				double newY2 = l.getY2() - beginY + heightPage * i;

				Line2D newL = new Line2D.Double(l.getX1(), newY1, l.getX2(), newY2);
				newLine.setLine(newL);

				listLines.add(newLine);
			}

			for (RepeatShape rep : datas.getListRepeatShape(i)) {

				RepeatShape newRep = new RepeatShape(rep);

				Rectangle2D rect = newRep.getRectangle();

				double newY = rect.getY() - beginY + heightPage * i;

				Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), rect.getHeight());
				rect.setRect(newRect);

				listRepeats.add(newRep);
			}

			for (SpacingShape rep : datas.getListSpacingShape(i)) {

				SpacingShape newRep = new SpacingShape(rep);

				Rectangle2D rect = newRep.getRectangle();

				double newY = rect.getY() - beginY + heightPage * i;

				Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), newY, rect.getWidth(), rect.getHeight());
				rect.setRect(newRect);

				listSpacing.add(newRep);
			}
		}

		// This is a first value. It is replaced after pagination, because splitting can change the
		// page count.
		previewCountPages = datas.getPageCount();

		// ---определение расстояния друг до друга для повторителей---
		// ---производится до разбивки по страницам---
		processingRepeat(g2);

		// минимизация страниц
		displacement(g2, paper);

		// возможные изменения количества страниц
		previewCountPages = listRecordsInPages.size();
	}

	private void processingRepeat(Graphics2D g2) {

		List<RepeatShape> newListRepeats = new ArrayList<RepeatShape>();

		for (RepeatShape rep : listRepeats) {

			ControlRepeatShape control = new ControlRepeatShape(rep, listRecords, listLines, newListRepeats, fillerFields, g2);

			// The shapes below are collected before prepareRepeat runs, so only shapes that
			// existed before the repeater grew are lowered by its height difference.
			List<RecordShape> listBelowRec = getAllRecShapeBelow(rep.getRectangle());
			List<RepeatShape> listBelowRepeat = getAllRepeatShapeBelow(rep.getRectangle());
			List<SpacingShape> listBelowSpacing = getAllSpacingShapeBelow(rep.getRectangle());
			List<LineShape> listBelowLine = getAllLineShapeBelow(rep.getRectangle());

			// The returned difference is how far the repeater grew vertically. Everything
			// collected above is shifted down by exactly that amount.
			Double dif = control.prepareRepeat();

			loweringShape(listBelowRec, listBelowLine, listBelowRepeat, listBelowSpacing, dif);
		}

		// список повторителей преобразуем в новый, так как изначально он
		// несколько раз размножается
		listRepeats = newListRepeats;
	}

	private void displacement(Graphics2D g2, Paper paper) {

		// ищем первое расширяемое поле а также сохраняем расчетные данные
		RecordShape recExp = getFirstExpansionRecordShape(g2);

		// если существуют расширяемые поля, то производим действия
		while (recExp != null) {

			// расширяемое поле становится расширенным (его высота увеличивается
			// в соответствии с вычислениями)
			// все поля находящиеся ниже, спускаются на повысившийся пиксель
			List<RecordShape> listBelowRec = getAllRecShapeBelow(recExp.getRectangle());
			List<LineShape> listBelowLine = getAllLineShapeBelow(recExp.getRectangle());
			List<RepeatShape> listBelowRepeat = getAllRepeatShapeBelow(recExp.getRectangle());
			List<SpacingShape> listBelowSpacing = getAllSpacingShapeBelow(recExp.getRectangle());

			Rectangle2D rect = recExp.getRectangle();

			// This keeps X, Y and width and swaps in only the new height, so the top edge stays in
			// place and the field grows downward.
			Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), nHeightExp);
			recExp.getRectangle().setRect(newRect);

			// The shapes below are lowered by the same amount the field grew, so the gap to them
			// is kept.
			loweringShape(listBelowRec, listBelowLine, listBelowRepeat, listBelowSpacing, nHeightDif);

			recExp = getFirstExpansionRecordShape(g2);
		}

		// Уплотнение печатных страниц - проверка фигур на то находятся ли они
		// на одном листе
		pageAdaptation(g2, paper);
	}

	private void loweringShape(List<RecordShape> listBelowRec, List<LineShape> listBelowLine, List<RepeatShape> listBelowRepeat,
			List<SpacingShape> listBelowSpacing, double dif) {

		// перемещаем фигуры на разницу
		for (RecordShape rec : listBelowRec) {
			Rectangle2D rect = rec.getRectangle();

			Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), rect.getY() + dif, rect.getWidth(), rect.getHeight());
			rect.setRect(newRect);
		}
		for (LineShape line : listBelowLine) {
			Line2D l = line.getLine();

			Line2D newLine = new Line2D.Double(l.getX1(), l.getY1() + dif, l.getX2(), l.getY2() + dif);
			line.setLine(newLine);
		}
		for (RepeatShape rep : listBelowRepeat) {
			Rectangle2D rect = rep.getRectangle();

			Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), rect.getY() + dif, rect.getWidth(), rect.getHeight());
			rect.setRect(newRect);
		}

		for (SpacingShape rep : listBelowSpacing) {
			Rectangle2D rect = rep.getRectangle();

			Rectangle2D newRect = new Rectangle2D.Double(rect.getX(), rect.getY() + dif, rect.getWidth(), rect.getHeight());
			rect.setRect(newRect);
		}
	}

	private void pageAdaptation(Graphics2D g2, Paper paper) {
		listRecordsInPages.clear(); // сбрасываем данные в listRecordsInPages
		listLinesInPages.clear(); // сбрасываем данные в listLinesInPages

		// заранее создаем все страницы, которые нужны для отрисовки данных
		setPages(paper);

		for (RecordShape rec : listRecords) {

			insertRecordShape(g2, rec, paper);
		}

		for (RepeatShape rep : listRepeats) {

			insertRepeatShape(rep, paper);
		}

		for (SpacingShape rep : listSpacing) {

			insertSpacingShape(g2, rep, paper);
		}

		for (LineShape line : listLines) {

			insertLineShape(line, paper);
		}

	}

	// ---создание страниц для печати
	private void setPages(Paper paper) {
		// ищем фигуру, которая расположена дальше всех
		double maxY2 = 0;

		for (RecordShape rec : listRecords) {
			Rectangle2D rect = rec.getRectangle();
			double y2 = rect.getY() + rect.getHeight();
			if (y2 > maxY2)
				maxY2 = y2;
		}

		for (RepeatShape rep : listRepeats) {
			Rectangle2D rect = rep.getRectangle();
			double y2 = rect.getY() + rect.getHeight();
			if (y2 > maxY2)
				maxY2 = y2;
		}

		for (SpacingShape rep : listSpacing) {
			Rectangle2D rect = rep.getRectangle();
			double y2 = rect.getY() + rect.getHeight();
			if (y2 > maxY2)
				maxY2 = y2;
		}

		for (LineShape line : listLines) {
			Line2D l = line.getLine();
			double y2 = l.getY2();
			if (y2 > maxY2)
				maxY2 = y2;
		}

		// количество страниц определяется по самой нижней границе фигур
		double heightPage = paper.getImageableHeight();
		// The page count comes from the lowest bottom edge in the strip. For example, maxY2 1450
		// with height 700 gives 2 + 1 = 3 pages. An exact multiple such as 1400 also gives 3. With
		// no shapes, maxY2 stays 0 and there is one page.
		int countPages = (int) (maxY2 / heightPage) + 1; // прибавляем единицу,
															// так как деление
															// отбрасывает
															// неполную
															// страницу
		for (int i = 0; i < countPages; i++) {
			listRecordsInPages.add(new ArrayList<RecordShape>());
			listRepeatsInPages.add(new ArrayList<RepeatShape>());
			listLinesInPages.add(new ArrayList<LineShape>());
			listSpacingInPages.add(new ArrayList<SpacingShape>());
		}
	}

	private double getHeightDecreaseForText(Graphics2D g2, Font font, double interval, int linesCount) {
		// высота первой строки, остальные строки с учетом интервала, +1 запас
		FontMetrics fm = g2.getFontMetrics(font);
		// This is the spacing between lines after the first. For example, a font height of 14 with
		// interval 1.5 gives 21.
		double height = fm.getHeight() * interval;
		// The first line takes the full font height, each further line takes the spaced height,
		// and 1 is added as a margin. For example, 14 + 2 * 21 + 1 = 57 for three lines.
		return fm.getHeight() + (linesCount - 1) * height + 1;
	}

	private double getFontHeight(Graphics2D g2, Font font) {
		FontMetrics fm = g2.getFontMetrics(font);
		return fm.getHeight();
	}

	private void insertRecordShape(Graphics2D g2, RecordShape rec, Paper paper) {
		double sumHeight = 0; // объекты для вычисления расстояний
		double elementHeight = rec.getRectangle().getHeight(); // объекты для
																// вычисления
																// расстояний

		Rectangle2D rect = rec.getRectangle();

		// ---проверяем какую высоту будет занимать объект - сможет ли он
		// разместиться на текущей странице
		// ---вычисляем расстояние по Y с учетом смещения вверх
		double heightPage = paper.getImageableHeight(); // Высота текущей
														// печатной страницы
		double beginY = paper.getImageableY(); // Вертикальный отступ

		// This reverses the strip mapping, giving a page index and a y inside the imageable area.
		// For example, 728 with height 700 gives page 1, and y = 28 + 72 = 100.
		int numberPage = (int) (rect.getY() / heightPage);
		// The result is always in the range beginY to beginY + heightPage, so y2 below shows
		// whether the shape crosses that page's bottom edge.
		double y = rect.getY() % heightPage + beginY; // - вычисляем расстояние
														// по Y с учетом
														// проведения
														// вычислений для
														// проверки вхождения на
														// страницу
		double y2 = y + rect.getHeight(); // - расчетное Y для нижней границы
											// поля

		// ---если поле не влезает на страницу---
		if (y2 > (beginY + heightPage)) {

			// имеем 3 случая:
			// 1. дельта меньше высоты поля - разбиваем поробовать разбить на 2
			// поля (добавляем два пикселя,
			// чтобы не обрезало текст в последней строке),
			// однако в связи в этим строки могут переться - далее это
			// учитываем, преобразовывая текст, подставляя недостающее простанство
			// вверх
			// и расчитывая новую высоту
			//
			// 2. Дельта больше высоты поля - вычисляем сколько полей будет
			// вмещаться на всю страницу и определяем нужно ли производить
			// разбиение еще на каое-нибудь по высоте поле. Если есть остаток
			// высоты, не вмещающийся на полную страницу, то расчитываем новое
			// его положение вверх и производим его разбиение
			// 3. y2 находится за границами поля

			// рассмотрим 1-ый случай

			// разбиваем сам текст
			String txt = rec.getText();
			DividerLine div = new DividerLine(txt);
			// The first part starts at the shape's own position on its page and runs to the page's
			// imageable bottom.
			double recShapeY = rect.getY() % heightPage + beginY;
			double recShapeHeight = beginY + heightPage - recShapeY;
			div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getIndent());
			// вычисляем размер шрифта
			double fontHeight = getFontHeight(g2, rec.getFont());
			// необходимо проверить не пришлось ли сократить расстояние, так как
			// теперь строка может не влизть из-за увелчичения дельты
			// ---вычисляем высоту без учета сокращения ---
			// чтобы в следствии этого не образовывался пустой поле между
			// текущим и следующим
			// иначе говоря, если новое расстояние между строк составило 40
			// пикселей, а без этого
			// можно откатиться (допустим вместо 20) пикселей, то лучше
			// сделать так и перенести
			// 20 пикселей на новую страницу
			double recShapeHeightText = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

			sumHeight = sumHeight + recShapeHeight;

			// If the room left on the page is more than the text placed there needs, the part is
			// shrunk to the text height plus one font line and 2 pixels. The text is then divided
			// again for that height, so the lines that follow move on to the next page rather than
			// leaving a gap.
			if (recShapeHeight > recShapeHeightText) {
				recShapeHeight = recShapeHeightText + fontHeight + 2;

				// теперь разбиваем строку заново с учетом новых све
				div = new DividerLine(txt);
				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getIndent());
			}
			// создание новых полей в соответствии со всеми данными
			RecordShape newRec = createRecordShape(rec, div.getTargetText(), recShapeY, recShapeHeight);
			listRecordsInPages.get(numberPage).add(newRec);

			// рассмотрим теперь высоту оставшейся части текста
			double height = rec.getRectangle().getHeight() - recShapeHeight + getFontHeight(g2, rec.getFont());

			// после того, как часть строк куда-то ушло, вычисляем сколько
			// страниц будет раборчим данных
			while (height > heightPage) {

				recShapeY = beginY;
				recShapeHeight = heightPage;
				sumHeight = sumHeight + recShapeHeight;

				numberPage++;

				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getIndent());
				recShapeHeight = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

				newRec = createRecordShape(rec, div.getTargetText(), recShapeY, recShapeHeight);
				listRecordsInPages.get(numberPage).add(newRec);

				// Both a full page and one font line are removed per pass, mirroring the allowance
				// added for the first part.
				height = height - heightPage - getFontHeight(g2, rec.getFont());
			}

			// если остаток больше единицы, то в обязательном порядке нужно
			// разбить строку
			// но тут соблюдаем высоту кадения строк
			if (height > 1) {

				recShapeY = beginY;
				recShapeHeight = height;

				numberPage++;

				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getIndent());
				recShapeHeight = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

				// чтобы строки не приподнимались необходимо
				// сделать смещение вверх на разницу между суммарной
				// высотой частей и исходной высотой поля
				sumHeight = sumHeight + recShapeHeight;

				// The parts together can be taller than the original field. The last part is
				// raised by the excess so its lines stay at the same place relative to the
				// original field.
				double dist = sumHeight - elementHeight;

				recShapeY = recShapeY - dist;

				String recText = div.getTargetText();

				// Any text the divider could not fit is appended to the last part, so no text is
				// dropped. This only happens when there is something besides whitespace.
				if (!div.getOverText().trim().isEmpty()) {
					recText = recText + " " + div.getOverText();
				}

				newRec = createRecordShape(rec, recText, recShapeY, recShapeHeight);
				listRecordsInPages.get(numberPage).add(newRec);
			}

		} else {

			// поле вошло и вставляем поле целиком без разделения
			RecordShape newRec = createRecordShape(rec, rec.getText(), y, rect.getHeight());
			// A field that fits is placed on its page at the local y, with its full height and
			// text.
			listRecordsInPages.get(numberPage).add(newRec);
		}

	}

	private void insertSpacingShape(Graphics2D g2, SpacingShape rec, Paper paper) {
		Rectangle2D rect = rec.getRectangle();

		// ---проверяем какую высоту будет занимать объект - сможет ли он
		// разместиться на текущей странице
		// ---вычисляем расстояние по Y с учетом смещения вверх
		double heightPage = paper.getImageableHeight(); // Высота текущей
														// печатной страницы
		double beginY = paper.getImageableY(); // Вертикальный отступ

		int numberPage = (int) (rect.getY() / heightPage);
		double y = rect.getY() % heightPage + beginY; // - вычисляем расстояние
														// по Y с учетом
														// проведения
														// вычислений для
														// проверки вхождения на
														// страницу
		double y2 = y + rect.getHeight(); // - расчетное Y для нижней границы
											// поля

		// ---если поле не влезает на страницу---
		if (y2 > (beginY + heightPage)) {

			// имеем 3 случая:
			// 1. дельта меньше высоты поля - разбиваем поробовать разбить на 2
			// поля,
			// однако в связи в этим строки могут переться - далее это
			// учитываем, преобразовывая текст, подставляя недостающее простанство
			// вверх
			// и расчитывая новую высоту
			//
			// 2. Дельта больше высоты поля - вычисляем сколько полей будет
			// вмещаться на всю страницу и определяем нужно ли производить
			// разбиение еще на каое-нибудь по высоте поле. Если есть остаток
			// высоты, не вмещающийся на полную страницу, то производим его
			// разбиение
			// 3. y2 находится за границами поля

			// рассмотрим 1-ый случай

			// разбиваем сам текст
			String txt = rec.getText();
			SpacingDividerLine div = new SpacingDividerLine(txt);
			double recShapeY = rect.getY() % heightPage + beginY;
			double recShapeHeight = beginY + heightPage - recShapeY;
			div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getSpace());
			// вычисляем размер шрифта
			double fontHeight = getFontHeight(g2, rec.getFont());

			// необходимо проверить не пришлось ли сократить расстояние, так как
			// теперь строка может не влизть из-за увелчичения дельты
			// ---вычисляем высоту без учета сокращения ---
			// чтобы в следствии этого не образовывался пустой поле между
			// текущим и следующим
			// иначе говоря, если новое расстояние между строк составило 40
			// пикселей, а без этого
			// можно откатиться (допустим вместо 20) пикселей, то лучше
			// сделать так и перенести
			// 20 пикселей на новую страницу
			double recShapeHeightText = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

			if (recShapeHeight > recShapeHeightText) {
				// Unlike records, the shrunk spacing part adds no 2-pixel margin. Only one font
				// line is added.
				recShapeHeight = recShapeHeightText + fontHeight;

				// теперь разбиваем строку заново с учетом новых све
				div = new SpacingDividerLine(txt);
				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getSpace());
			}
			// создание новых полей в соответствии со всеми данными
			SpacingShape newRec = createSpacingShape(rec, div.getTargetText(), recShapeY, recShapeHeight);
			listSpacingInPages.get(numberPage).add(newRec);

			// рассмотрим теперь высоту оставшейся части текста
			double height = rec.getRectangle().getHeight() - recShapeHeight + getFontHeight(g2, rec.getFont());

			// после того, как часть строк куда-то ушло, вычисляем сколько
			// страниц будет раборчим данных
			while (height > heightPage) {

				recShapeY = beginY;
				recShapeHeight = heightPage;

				numberPage++;

				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getSpace());
				recShapeHeight = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

				newRec = createSpacingShape(rec, div.getTargetText(), recShapeY, recShapeHeight);
				listSpacingInPages.get(numberPage).add(newRec);

				height = height - heightPage - getFontHeight(g2, rec.getFont());
			}

			// если остаток больше единицы, то в обязательном порядке нужно
			// разбить строку
			// но тут соблюдаем высоту кадения строк
			if (height > 1) {

				recShapeY = beginY;
				recShapeHeight = height;

				numberPage++;

				div.getDivideLine(g2, rec.getRectangle().getWidth(), recShapeHeight, rec.getFont(), rec.getValueInterval(), rec.getSpace());
				recShapeHeight = getHeightDecreaseForText(g2, rec.getFont(), rec.getValueInterval(), div.getLinesCount());

				// The leftover text is always appended here with a space, even when it is empty.
				newRec = createSpacingShape(rec, div.getTargetText() + " " + div.getOverText(), recShapeY, recShapeHeight);
				listSpacingInPages.get(numberPage).add(newRec);
			}

		} else {

			// поле вошло и вставляем поле целиком без разделения
			SpacingShape newRec = createSpacingShape(rec, rec.getText(), y, rect.getHeight());
			listSpacingInPages.get(numberPage).add(newRec);
		}

	}

	private void insertRepeatShape(RepeatShape rep, Paper paper) {
		Rectangle2D rect = rep.getRectangle();

		// ---проверяем какую высоту будет занимать объект - сможет ли он
		// разместиться на текущей странице
		// ---вычисляем расстояние по Y с учетом смещения вверх
		double heightPage = paper.getImageableHeight(); // Высота текущей
														// печатной страницы
		double beginY = paper.getImageableY(); // Вертикальный отступ

		int numberPage = (int) (rect.getY() / heightPage);
		double y = rect.getY() % heightPage + beginY; // - вычисляем расстояние
														// по Y с учетом
														// проведения
														// вычислений для
														// проверки вхождения на
														// страницу
		double y2 = y + rect.getHeight(); // - расчетное Y для нижней границы
											// поля

		// ---если поле не влезает на страницу---
		if (y2 > (beginY + heightPage)) {

			// Repeaters carry no text, so they are split purely by height: the rest of the current
			// page, then whole pages, then the remainder.
			double recShapeY = rect.getY() % heightPage + beginY;
			double recShapeHeight = beginY + heightPage - recShapeY;

			// создание новых полей в соответствии со всеми данными
			RepeatShape newRep = createRepeatShape(rep, recShapeY, recShapeHeight);
			listRepeatsInPages.get(numberPage).add(newRep);

			// рассмотрим теперь высоту оставшейся части повторителя
			double height = rep.getRectangle().getHeight() - recShapeHeight;

			// вычисляем сколько полных страниц займет оставшаяся часть
			while (height > heightPage) {

				recShapeY = beginY;
				recShapeHeight = heightPage;

				numberPage++;

				newRep = createRepeatShape(rep, recShapeY, recShapeHeight);
				listRepeatsInPages.get(numberPage).add(newRep);

				height = height - heightPage;
			}

			// если остаток больше единицы, то в обязательном порядке нужно
			// вставить повторитель
			if (height > 1) {

				recShapeY = beginY;
				recShapeHeight = height;

				numberPage++;

				newRep = createRepeatShape(rep, recShapeY, height);
				listRepeatsInPages.get(numberPage).add(newRep);
			}

		} else {

			// поле вошло и вставляем поле целиком без разделения
			RepeatShape newRep = createRepeatShape(rep, y, rect.getHeight());
			listRepeatsInPages.get(numberPage).add(newRep);
		}

	}

	private void insertLineShape(LineShape line, Paper paper) {
		Line2D l = line.getLine();

		double heightPage = paper.getImageableHeight(); // Высота текущей
														// печатной страницы
		double beginY = paper.getImageableY(); // Вертикальный отступ

		// The page is chosen from the first endpoint. A vertical line is assumed to run downward
		// from Y1 by getLength().
		int numberPage = (int) (l.getY1() / heightPage);
		double y = l.getY1() % heightPage + beginY;

		if (line.isVertical()) {
			double y2 = y + line.getLength();

			// ---если линия не влезает на страницу---
			if (y2 > (beginY + heightPage)) {

				double lineShapeY = l.getY1() % heightPage + beginY;
				double lineShapeHeight = beginY + heightPage - lineShapeY;

				// разбиваем на страницы
				LineShape newLine = createVerticalLineShape(line, lineShapeY, lineShapeHeight);
				listLinesInPages.get(numberPage).add(newLine);

				// рассмотрим теперь длину оставшейся части линии
				double height = line.getLength() - lineShapeHeight;

				// вычисляем сколько полных страниц займет оставшаяся часть
				while (height > heightPage) {

					lineShapeY = beginY;
					lineShapeHeight = heightPage;

					numberPage++;

					newLine = createVerticalLineShape(line, lineShapeY, lineShapeHeight);
					listLinesInPages.get(numberPage).add(newLine);

					height = height - heightPage;
				}

				// если остаток больше единицы, то в обязательном порядке нужно
				// вставить
				if (height > 1) {

					lineShapeY = beginY;
					lineShapeHeight = height;

					numberPage++;

					newLine = createVerticalLineShape(line, lineShapeY, lineShapeHeight);
					listLinesInPages.get(numberPage).add(newLine);
				}

			} else {

				LineShape newLine = createVerticalLineShape(line, y, line.getLength());
				listLinesInPages.get(numberPage).add(newLine);
			}
		} else {

			// Horizontal lines are never split. They are placed on the page of Y1 at that local y.
			LineShape newLine = createHorizontalLineShape(line, y);
			listLinesInPages.get(numberPage).add(newLine);
		}
	}

	// ---создание блока меток
	// ---вынесено в отдельный метод
	private RecordShape createRecordShape(RecordShape rec, String txt, double y, double height) {
		// A new shape is built from the name, and only the attributes listed below are copied, so
		// an attribute added to RecordShape needs a line here to survive pagination.
		RecordShape newRec = new RecordShape(rec.getName());

		newRec.setText(txt);

		Rectangle2D rect = new Rectangle2D.Double(rec.getRectangle().getX(), y, rec.getRectangle().getWidth(), height);
		newRec.setNewRectangle(rect);

		newRec.setExpansion(rec.getExpansion());
		newRec.setFont(rec.getFont());
		newRec.setLine(rec.getLine());
		newRec.setType(rec.getType());
		newRec.setUnderline(rec.getUnderline());
		newRec.setInterval(rec.getInterval());
		newRec.setBackground(rec.getBackground());
		newRec.setIndent(rec.getIndent());
		newRec.setLastCutting(rec.getLastCutting());
		newRec.setVerticalAlignment(rec.getVerticalAlignment());

		return newRec;
	}

	// ---создание блока меток для пробела
	// ---вынесено в отдельный метод
	private SpacingShape createSpacingShape(SpacingShape rec, String txt, double y, double height) {
		// Only the listed attributes reach the paginated spacing shape.
		SpacingShape newRec = new SpacingShape(rec.getName());

		newRec.setText(txt);

		Rectangle2D rect = new Rectangle2D.Double(rec.getRectangle().getX(), y, rec.getRectangle().getWidth(), height);
		newRec.setNewRectangle(rect);

		newRec.setFont(rec.getFont());
		newRec.setLine(rec.getLine());
		newRec.setType(rec.getType());
		newRec.setSpace(rec.getSpace());
		newRec.setRotate(rec.getRotate());
		newRec.setInterval(rec.getInterval());

		return newRec;
	}

	// ---создание блока повторителя
	// ---вынесено в отдельный метод
	private RepeatShape createRepeatShape(RepeatShape rep, double y, double height) {
		// A repeater part keeps only its rectangle, line flag and type.
		RepeatShape newRep = new RepeatShape(rep.getName());

		Rectangle2D rect = new Rectangle2D.Double(rep.getRectangle().getX(), y, rep.getRectangle().getWidth(), height);
		newRep.setNewRectangle(rect);

		newRep.setLine(rep.isLine());
		newRep.setType(rep.getType());

		return newRep;
	}

	// ---создание отображаемой вертикальной линии
	// ---вынесено в отдельный метод
	private LineShape createVerticalLineShape(LineShape line, double y, double length) {
		// Both ends take the same page-local y plus length, so the line is drawn straight down
		// from y. The X coordinates are kept.
		LineShape newLine = new LineShape(line.getName(), line.getLine().getX1(), y, line.getLine().getX2(), y + length);

		newLine.setPreviewVisible(line.isPreviewVisible());
		newLine.setThickness(line.getThickness());

		return newLine;
	}

	// ---создание отображаемой горизонтальной линии
	// ---вынесено в отдельный метод
	private LineShape createHorizontalLineShape(LineShape line, double y) {
		LineShape newLine = new LineShape(line.getName(), line.getLine().getX1(), y, line.getLine().getX2(), y);

		newLine.setPreviewVisible(line.isPreviewVisible());
		newLine.setThickness(line.getThickness());

		return newLine;
	}

	// ---поиск первого расширяемого поля, текст которого требует изменения
	// высоты; новая высота и разница сохраняются в nHeightExp и nHeightDif
	private RecordShape getFirstExpansionRecordShape(Graphics2D g2) {
		for (int i = 0; i < listRecords.size(); i++) {
			RecordShape rec = listRecords.get(i);

			if (rec.getExpansion()) {

				// The text is divided for the current width and height. A nonzero height
				// difference means the field must change size to fit its text.
				DividerLine div = new DividerLine(rec.getText());
				div.getDivideLine(g2, rec.getRectangle().getWidth(), rec.getRectangle().getHeight(), rec.getFont(), rec.getValueInterval(),
						rec.getIndent());

				if (div.getHeightDifference() != 0) {
					nHeightExp = div.getNewHeight();
					nHeightDif = div.getHeightDifference();

					return rec;
				}
			}
		}

		return null;
	}

	// ---вычисляем все объекты которые находятся ниже
	private List<RepeatShape> getAllRepeatShapeBelow(Rectangle2D rect) {
		List<RepeatShape> res = new ArrayList<RepeatShape>();

		double lowerBase = rect.getY() + rect.getHeight();

		for (int i = 0; i < listRepeats.size(); i++) {
			RepeatShape reps = listRepeats.get(i);

			// A shape counts as below only if its top is strictly greater than the reference
			// bottom. A shape starting exactly at the bottom edge, or overlapping the reference,
			// is not moved.
			if (reps.getRectangle().getY() > lowerBase) {
				res.add(reps);
			}
		}

		return res;
	}

	private List<SpacingShape> getAllSpacingShapeBelow(Rectangle2D rect) {
		List<SpacingShape> res = new ArrayList<SpacingShape>();

		double lowerBase = rect.getY() + rect.getHeight();

		for (int i = 0; i < listSpacing.size(); i++) {
			SpacingShape reps = listSpacing.get(i);

			if (reps.getRectangle().getY() > lowerBase) {
				res.add(reps);
			}
		}

		return res;
	}

	// ---вычисляем все объекты которые находятся ниже
	private List<RecordShape> getAllRecShapeBelow(Rectangle2D rect) {

		List<RecordShape> res = new ArrayList<RecordShape>();

		double lowerBase = rect.getY() + rect.getHeight();

		for (int i = 0; i < listRecords.size(); i++) {
			RecordShape recs = listRecords.get(i);

			if (recs.getRectangle().getY() > lowerBase) {
				res.add(recs);
			}
		}

		return res;
	}

	// ---вычисляем все объекты которые находятся ниже
	private List<LineShape> getAllLineShapeBelow(Rectangle2D rect) {

		List<LineShape> res = new ArrayList<LineShape>();

		double lowerBase = rect.getY() + rect.getHeight();

		for (int i = 0; i < listLines.size(); i++) {
			LineShape l = listLines.get(i);

			// Lines are tested by their first endpoint only.
			if (l.getLine().getY1() > lowerBase) {
				res.add(l);
			}
		}

		return res;
	}

	// ---вычисление количества страниц, когда все поля вставлены на страницу
	public int getPagesCount() {
		return previewCountPages;
	}

	// ---определение списка меток на определенной странице
	public List<RecordShape> getListRecordShape(int numberPage) {
		// numberPage must be below getPagesCount(), otherwise the list access throws
		// IndexOutOfBoundsException.
		return listRecordsInPages.get(numberPage);
	}

	// ---определение списка повторителей для данной странице
	public List<RepeatShape> getListRepeatShape(int numberPage) {
		return listRepeatsInPages.get(numberPage);
	}

	// ---определение списка пробелов для данной странице
	public List<SpacingShape> getListSpacingShape(int numberPage) {
		return listSpacingInPages.get(numberPage);
	}

	// ---определение списка линий на определенной странице
	public List<LineShape> getListLineShape(int numberPage) {
		return listLinesInPages.get(numberPage);
	}

	public static void main(String[] args) {
	}

}
