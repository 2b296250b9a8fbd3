/*
 * Holds a report template as a list of shape pages plus a separate title page, with numberPage
 * naming the current page. Editing calls (adding, pasting, deleting, resizing and moving) act on
 * the current page. When that page's selection status shows nothing selected there, they fall back
 * to the title page's selected shape. Names are checked against, and generated from, the names of
 * all shapes on the pages, a set that leaves out the title page. Pasting copies the clipboard
 * shapes, shifts them to the imageable origin and renames duplicates.
 */
package ru.galrivo.report.shapes;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.galrivo.report.NameGenerator;
import ru.galrivo.report.shapes.lines.LineShapeDecor;
import ru.galrivo.report.shapes.records.RecordShapeDecor;
import ru.galrivo.report.shapes.repeaters.RepeatShapeDecor;
import ru.galrivo.report.shapes.spacing.SpacingShapeDecor;
import ru.galrivo.report.shapes.title.TitleShapeDown;
import ru.galrivo.report.shapes.title.TitleShapeUp;

/**
 * Моделирует данные шаблона отчета (форма данных модели)
 */
public class ShapeBook {

    private List<ShapePage> listPages; //список страниц
    private TitlePage titlePage;
    /**
     * Index into listPages. The current-page calls use it without a check, so it must point at an
     * existing page.
     */
    private int numberPage; //номер текущей страницы

    public ShapeBook() {
        listPages = new ArrayList<ShapePage>();
        titlePage = new TitlePage();
        numberPage = 0;
    }

    public TitlePage getTitlePage() {
        return titlePage;
    }

    public int getNumberPage() {
        return numberPage;
    }

    /**
     * Collects the selected shapes from every page, in page order and then list order; title page
     * shapes are not included.
     */
    public Shape[] getSelectedShapes() {
        List<Shape> list = new ArrayList<Shape>();
        int i = 0;
        for (ShapePage page : listPages) {
            for (Shape shape : page.getListShapes()) {
                if (shape.isSelected()) {
                    list.add(shape);
                    i++;
                }
            }
        }
        return list.toArray(new Shape[i]);
    }

    /**
     * Returns the first selected shape in that order, or null when none is selected.
     */
    public Shape getSelectedShape() {
        Shape[] res = getSelectedShapes();
        if (res.length == 0) {
            return null;
        } else {
            return res[0];
        }
    }

    public void clearAllSelected() {
        for (ShapePage page : listPages) {
            page.clearSelectedShape();
        }
        titlePage.clearSelectedShapes();
    }

    public List<ShapePage> getAllRecordShapeWrapper() {
        return listPages;
    }

    public void clearAllPages() {
        for (ShapePage page : listPages) {
            page.clear();
        }
    }

    /**
     * Удаляет все выделенные shape
     */
    public boolean deleteShape() {
        // The title page goes first: when it deletes something, the current page is left
        // untouched.
        if (titlePage.deleteShape()) {
            return true;
        } else {
            return getShapePage().deleteShape();
        }
    }

    public void deletePage() {
        // Removes the current page by index. numberPage is not changed, so it must be set to a
        // valid page before the current page is used again.
        listPages.remove(numberPage);
    }

    public void setNumberPage(int number) {
        numberPage = number;
    }

    public void addNewPage() {
        listPages.add(new ShapePage());
    }

    public void add(ShapePage page) {
        listPages.add(page);
    }

    /**
     * A shape whose name clashes with a page shape gets a fresh name from NameGenerator, which is
     * built from all the names now in use; then it joins the current page.
     */
    private void addShape(Shape shape) {
        if (!isUnicalName(shape)) {
            NameGenerator gen = new NameGenerator(getArrayNames());
            shape.setName(gen.getNextNames());
        }
        listPages.get(numberPage).getListShapes().add(shape);
    }

    /**
     * метод позволяет вставлять формы из буфера
     */
    public void insertShapes(ShapeClipboard clipboard, Paper paper) {
        // dx and dy move the frame returned for the clipboard shapes so that its corner lands on
        // the imageable origin. Example: imageable X 72 and a frame at x 200 give dx = 72 - 200 =
        // -128, applied to each copy.
        Rectangle2D frame = listPages.get(numberPage).getSelectedShapesFrame(paper, clipboard.getShapes());
        double dx = paper.getImageableX() - frame.getX();
        double dy = paper.getImageableY() - frame.getY();
        for (Shape shape : clipboard.getShapes()) {
            // Copies are made through createNewShape, so the clipboard shapes stay as they are and
            // can be pasted again; each copy then goes through addShape for a unique name.
            Shape newShape = shape.createNewShape(shape);
            newShape.displasment(dx, dy);
            addShape(newShape);
        }
    }

    public void clear() {
        listPages.clear();
    }

    public List<Shape> getShapePageList() {
        return listPages.get(numberPage).getListShapes();
    }

    public ShapePage getShapePage() {
        return listPages.get(numberPage);
    }

    public List<ShapePage> getShapePages() {
        return listPages;
    }

    public void createNewShape(double x, double y, ShapeType shapeType) {
        // Skips the clash check that addShape makes; the factory is given the names already in use
        // instead.
        listPages.get(numberPage).getListShapes().add(getShape(x, y, shapeType));
    }

    /**
     * Types other than TITLE_DOWN and TITLE_UP add nothing.
     */
    public void createNewTitleShape(double x, double y, ShapeType shapeType) {
        if (shapeType == ShapeType.TITLE_DOWN) {
            titlePage.addShape(new TitleShapeDown(ShapeFactory.createNewTitleShape(x, y, getArrayNames())));
        } else if (shapeType == ShapeType.TITLE_UP) {
            titlePage.addShape(new TitleShapeUp(ShapeFactory.createNewTitleShape(x, y, getArrayNames())));
        }
    }

    /**
     * Each branch wraps a factory-built shape in a per-type class. Both line types share one class
     * and pass the type on to the factory. Any other type returns null.
     */
    private Shape getShape(double x, double y, ShapeType shapeType) {
        switch (shapeType) {
            case FIELD:
                return new RecordShapeDecor(ShapeFactory.createNewRecordShape(x, y, getArrayNames()));
            case REPEATER:
                return new RepeatShapeDecor(ShapeFactory.createNewRepeatShape(x, y, getArrayNames()));
            case HORIZONTAL_LINE:
                return new LineShapeDecor(ShapeFactory.createNewLineShape(x, y, shapeType, getArrayNames()));
            case VERTICAL_LINE:
                return new LineShapeDecor(ShapeFactory.createNewLineShape(x, y, shapeType, getArrayNames()));
            case SPACING:
                return new SpacingShapeDecor(ShapeFactory.createNewSpacingShape(x, y, getArrayNames()));
        }
        return null;
    }

    /**
     * Проверяет на уникальность именованого поля формы во всех страницах
     */
    public boolean isUnicalName(Shape selShape) {
        // Compares by reference to skip the shape itself, and skips unnamed shapes; a shape whose
        // own name is null counts as unique. Every shape on every page is scanned even after a
        // clash is found, and title page shapes are not checked.
        String name = selShape.getName();
        boolean result = true;
        for (ShapePage page : listPages) {
            for (Shape shape : page.getListShapes()) {
                if (shape.getName() != null) {
                    if (selShape != shape) {
                        if (shape.getName().equals(name)) {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Tests a proposed name before it is set on selShape, using the same rules as the overload
     * above.
     */
    public boolean isUnicalName(Shape selShape, String name) {
        boolean result = true;
        for (ShapePage page : listPages) {
            for (Shape shape : page.getListShapes()) {
                if (shape.getName() != null) {
                    if (selShape != shape) {
                        if (shape.getName().equals(name)) {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Метод возвращает все имена  именованных форм во всех страницах
     */
    private List<String> getArrayNames() {
        // Unnamed shapes are left out, and the title page is not scanned.
        List<String> res = new ArrayList<String>();
        for (ShapePage page : listPages) {
            for (Shape shape : page.getListShapes()) {
                if (shape.getName() != null) {
                    res.add(shape.getName());
                }
            }
        }
        return res;
    }

    /**
     * Возвращает место пересечения точки с выделенной shape
     */
    public PlaceIntersect getPlaceIntersectSelectedShape(Point p) {
        ShapePage page = getShapePage();
        // NO_SELECTION on the current page means the selection is on the title page.
        if (page.getSelectionStatus() == ShapePage.NO_SELECTION) {
            Shape selShape = titlePage.getSelectedShape();
            if (selShape != null) {
                return selShape.getPlaceIntersect(p);
            } else {
                return PlaceIntersect.NOTHING;
            }
        } else {
            return page.getPlaceIntersectSelectedShape(p);
        }
    }

    /**
     * Изменение размеров формы
     */
    public void sizeSelectedShapeDown(Point p, Paper paper) {
        // SINGLE_SELECTION means one shape is selected on the current page; otherwise a title
        // shape, if any, is resized.
        if (getShapePage().getSelectionStatus() == ShapePage.SINGLE_SELECTION) {
            getSelectedShape().sizedDown(p, paper);
        } else if (titlePage.getSelectedShape() != null) {
            titlePage.getSelectedShape().sizedDown(p, paper);
        }
    }

    /**
     * Изменение размеров формы
     */
    public void sizeSelectedShapeUp(Point p, Paper paper) {
        if (getShapePage().getSelectionStatus() == ShapePage.SINGLE_SELECTION) {
            getSelectedShape().sizedUp(p, paper);
        } else if (titlePage.getSelectedShape() != null) {
            titlePage.getSelectedShape().sizedUp(p, paper);
        }
    }

    /**
     * Изменение размеров формы
     */
    public void sizeSelectedShapeLeft(Point p, Paper paper) {
        if (getShapePage().getSelectionStatus() == ShapePage.SINGLE_SELECTION) {
            getSelectedShape().sizedLeft(p, paper);
        } else if (titlePage.getSelectedShape() != null) {
            titlePage.getSelectedShape().sizedLeft(p, paper);
        }
    }

    /**
     * Изменение размеров формы
     */
    public void sizeSelectedShapeRight(Point p, Paper paper) {
        if (getShapePage().getSelectionStatus() == ShapePage.SINGLE_SELECTION) {
            getSelectedShape().sizedRight(p, paper);
        } else if (titlePage.getSelectedShape() != null) {
            titlePage.getSelectedShape().sizedRight(p, paper);
        }
    }

    /**
     * Перемещение выделенной формы или группы форм при мышиной селекции
     */
    public Point moveSelectedShape(Point lp, Point p, Paper paper) {
        // SINGLE_SELECTION moves one shape, MULTI_SELECTION moves the whole selected group,
        // otherwise a title shape is moved. With nothing selected, lp is returned unchanged.
        if (getShapePage().getSelectionStatus() == ShapePage.SINGLE_SELECTION) {
            return getSelectedShape().moveShape(lp, p, paper);
        } else if (getShapePage().getSelectionStatus() == ShapePage.MULTI_SELECTION) {
            Rectangle2D frame = getShapePage().getSelectedShapesFrame(paper, Arrays.asList(getSelectedShapes()));
            // The group's frame is clamped like a single rectangle. dx and dy are the clamped
            // origin minus the frame's origin, so every selected shape shifts by the same amount
            // and keeps its place in the group. Only selected shapes on the current page are
            // displaced.
            double dx = Shape.getMoveX(frame, lp, p, paper.getImageableX(), paper.getImageableWidth()) - frame.getX();
            double dy = Shape.getMoveY(frame, lp, p, paper.getImageableY(), paper.getImageableHeight()) - frame.getY();
            for (Shape shape : getShapePage().getListShapes()) {
                if (shape.isSelected()) {
                    shape.displasment(dx, dy);
                }
            }
            // Returning p makes the current pointer the start of the next drag step.
            return p;
        } else if (titlePage.getSelectedShape() != null) {
            return titlePage.getSelectedShape().moveShape(lp, p, paper);
        } else {
            return lp;
        }
    }
}
