/*
 * Reads and writes a report form file through ObjectSaver with zip turned on, storing nine objects
 * in a fixed order: a marker string, the page record, the per-page lists of record, line, repeat
 * and spacing shapes, the upper and lower title lists, and the page count. fillLists turns the
 * stored lists into a ShapeBook by wrapping each shape in its decorator, and the save methods do
 * the reverse, unwrapping decorators by type back into plain lists. A file must be set before
 * loading or saving, and the getters return whatever the last fillLists call or the setters left
 * in the fields.
 */
package ru.galrivo.report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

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

public class ShapesControllerOld {
    
    //файл, содержащий в себе список объектов
    private File fileName;
    /**
     * Built by fillLists; the one-argument saveListShapes reads its pages and title page from
     * here.
     */
    private ShapeBook shapeBook;

    
    //списки, содержащие в себе объекты для хранения в файле
    private List<List<RecordShape>> listRecordsInPages = new ArrayList<List<RecordShape>>();
    /**
     * Outer lists are indexed by page number from 0, one inner list per page, even when a page has
     * no shapes of that kind.
     */
    private List<List<LineShape>> listLinesInPages = new ArrayList<List<LineShape>>(); 
    private List<List<RepeatShape>> listRepeatsInPages = new ArrayList<List<RepeatShape>>();
    private List<List<SpacingShape>> listSpacingInPages = new ArrayList<List<SpacingShape>>();
    private PageRecord pageRecord;

    //количество листов в файле
    private int countPages;
    // количество сохраняемых объектов
    private static final int COUNT_SAVED_OBJECTS = 9; 
    // строка для проверки принадлежности файла программе отчета
    private static final String CHECKER_STRING = "SerGprview";
    
    /**
     * With this private, other classes can only create an instance through the constructor that
     * takes a file.
     */
    private ShapesControllerOld() {
    }

    // конструктор, инициализирующий имя файла
    public ShapesControllerOld(File fn) {
        this.fileName = fn;

    }
    
    public void setFile(File fn) {
        this.fileName = fn;
    }
    
    //проверка на принадлежность  файла настраиваемой форме
    public boolean isRightFile() {
        // The pattern matches when the marker occurs anywhere in the string, but "." does not
        // cross line breaks, so a marker on one line and other text after a newline would not
        // match.
        Pattern pattern = Pattern.compile(".{0,}"+CHECKER_STRING+".{0,}");
        ObjectSaver saver = new ObjectSaver(fileName);
        saver.setUseZip(true);
        
        // The cast throws ClassCastException rather than returning false when the restored object
        // is not a String.
        String check = (String)saver.restoreObject();
        return pattern.matcher(check).matches();
        
    }
    
    public void refreshListShapes() {
        // Clearing empties the list objects currently held, including any a caller passed in
        // through the setters, before fillLists replaces the references with freshly restored
        // lists.
        listRecordsInPages.clear();
        listLinesInPages.clear();
        listRepeatsInPages.clear();
        listSpacingInPages.clear();
        fillLists();
    }
    
    
    //заполнение списков из файла
    public void fillLists() {

        ObjectSaver saver = new ObjectSaver(fileName);
        saver.setUseZip(true);
        // Index 0 holds the marker string and is not used here; indices 1 to 8 follow the order of
        // the array built in saveListShapes.
        Object[] array = saver.restoreObjects(COUNT_SAVED_OBJECTS);
        
        pageRecord = (PageRecord)array[1];
        listRecordsInPages = (List<List<RecordShape>>)array[2];
        listLinesInPages = (List<List<LineShape>>)array[3];
        listRepeatsInPages = (List<List<RepeatShape>>)array[4];
        List<TitleShape> upTitlesInPage = (List<TitleShape>)array[5];
        List<TitleShape> downTitlesInPage = (List<TitleShape>)array[6];
        listSpacingInPages = (List<List<SpacingShape>>)array[7];
        // A null stored here fails on unboxing with a NullPointerException.
        countPages = (Integer)array[8];
        
        shapeBook = new ShapeBook();
        // Each inner list must hold at least countPages entries; for example a count of 3 with
        // only 2 saved pages throws IndexOutOfBoundsException on the third pass.
        for (int i=0; i<countPages; i++) {
            List<Shape> listShape = new ArrayList<Shape>();
            // Each page gets its shapes in a fixed order: records, then repeats, then spacing
            // text, then lines, so later kinds come after earlier ones in the page's shape list.
            for (RecordShape rec: listRecordsInPages.get(i)) {
                listShape.add(new RecordShapeDecor(rec));
            }
            for (RepeatShape rec: listRepeatsInPages.get(i)) {
                listShape.add(new RepeatShapeDecor(rec));
            }
            for (SpacingShape rec: listSpacingInPages.get(i)) {
                listShape.add(new SpacingShapeDecor(rec));
            }
            for (LineShape rec: listLinesInPages.get(i)) {
                listShape.add(new LineShapeDecor(rec));
            }
            
            ShapePage page = new ShapePage();
            page.setListShapes(listShape);
            shapeBook.add(page);
            
        }
        // Title shapes go on the book's single title page, upper titles first and lower ones
        // after, wrapped so the save methods can tell them apart again.
        TitlePage titlePage = shapeBook.getTitlePage();
        for (TitleShape shape: upTitlesInPage) {
            titlePage.addShape(new TitleShapeUp(shape));
        }
        for (TitleShape shape: downTitlesInPage) {
            titlePage.addShape(new TitleShapeDown(shape));
        }
        
    }
    
    //возврат количества страниц
    public int getPageCount() {
        return countPages;
    }
    //возврат списка объектов с текстом страницы
    public List<RecordShape> getListRecordShape(int numberPage) {
        // Page numbers start at 0; a number at or past the stored page count throws
        // IndexOutOfBoundsException.
        return listRecordsInPages.get(numberPage);
    }
    
    //возврат спика объектов с линиями страницы
    public List<LineShape> getListLineShape(int numberPage) {
        return listLinesInPages.get(numberPage);
    }
    
    //возврат спика объектов с многоколоночным текстом страницы
    public List<RepeatShape> getListRepeatShape(int numberPage) {
        return listRepeatsInPages.get(numberPage);
    }
    
    //возврат спика объектов с текстом с регулируемым межбуквенным интервалом
    public List<SpacingShape> getListSpacingShape(int numberPage) {
        return listSpacingInPages.get(numberPage);
    }
    
    public ShapeBook getShapeBook() {
        return shapeBook;
    }
    
    public PageRecord getPageRecord() {
        return pageRecord;
    }
    
    //сохранение списков в файле
    public void saveListShapes(PageRecord pageRec, ShapeBook shapeBook, 
                                          Integer countPages) {
        
        // These local lists are built fresh, so saving never changes the controller's own list
        // fields, page record or ShapeBook.
        List<List<RecordShape>> locallistRecordsInPages = new ArrayList<List<RecordShape>>();
        List<List<LineShape>> locallistLinesInPages = new ArrayList<List<LineShape>>(); 
        List<List<RepeatShape>> locallistRepeatsInPages = new ArrayList<List<RepeatShape>>();
        List<List<SpacingShape>> locallistSpacingInPages = new ArrayList<List<SpacingShape>>();
        List<TitleShape> localUpTitlesInPages = new ArrayList<TitleShape>();
        List<TitleShape> localDownTitlesInPages = new ArrayList<TitleShape>();
        
        for (ShapePage page: shapeBook.getShapePages()) {     
            List<LineShape> listLineShape = new ArrayList<LineShape>();
            List<RecordShape> listRecordShape = new ArrayList<RecordShape>();
            List<RepeatShape> listRepeatShape = new ArrayList<RepeatShape>();
            List<SpacingShape> listSpacingShape = new ArrayList<SpacingShape>();
            
            for (Shape shape: page.getListShapes()) {
                // The four type checks are separate ifs rather than else-ifs, so a shape passing
                // more than one check is stored in each matching list, and a shape passing none is
                // not saved.
                if (RecordShapeDecor.class.isInstance(shape)) {
                    RecordShape rec = ((RecordShapeDecor)shape).getRecordShape();
                    listRecordShape.add(rec);
                 } 
                 if (RepeatShapeDecor.class.isInstance(shape)) {
                    RepeatShape rec = ((RepeatShapeDecor)shape).getRepeatShape();
                    listRepeatShape.add(rec);
                 }
                 if (SpacingShapeDecor.class.isInstance(shape)) {
                    SpacingShape rec = ((SpacingShapeDecor)shape).getSpacingShape();
                    listSpacingShape.add(rec);
                 }
                 if (LineShapeDecor.class.isInstance(shape)) {
                    LineShape rec = ((LineShapeDecor)shape).getLineShape();
                    listLineShape.add(rec);
                 }
            } 
               // Lists are added even when empty, so each list index stays aligned with its page
               // number for fillLists.
               locallistRecordsInPages.add(listRecordShape);
               locallistRepeatsInPages.add(listRepeatShape); 
               locallistSpacingInPages.add(listSpacingShape);
               locallistLinesInPages.add(listLineShape);
        }
        
        for (Shape shape: shapeBook.getTitlePage().getListShapes()) {
            // Every title-page shape is cast to TitleShapeDecor, so any other shape there throws
            // ClassCastException; decorators that are neither up nor down are skipped.
            TitleShape titleShape = ((TitleShapeDecor)shape).getTitleShape();
            if (TitleShapeUp.class.isInstance(shape)) {
                localUpTitlesInPages.add(titleShape);
            
            } else if (TitleShapeDown.class.isInstance(shape)) {
               
                localDownTitlesInPages.add(titleShape);
            }
        }
             
        ObjectSaver saver = new ObjectSaver(fileName);
        saver.setUseZip(true);
        // countPages is written as given and is not checked against the number of pages in
        // shapeBook, but fillLists later loops over this count.
        Object []array = {CHECKER_STRING, pageRec, locallistRecordsInPages, locallistLinesInPages, 
            locallistRepeatsInPages, localUpTitlesInPages, localDownTitlesInPages, locallistSpacingInPages, countPages};
        saver.saveObjects(array);
    }
    
    /**
     * Saves the controller's own shapeBook, pageRecord and countPages, so fillLists or the setters
     * must have filled them first; a null shapeBook throws NullPointerException.
     */
    public void saveListShapes(String fileName) {
             
        List<List<RecordShape>> locallistRecordsInPages = new ArrayList<List<RecordShape>>();
        List<List<LineShape>> locallistLinesInPages = new ArrayList<List<LineShape>>(); 
        List<List<RepeatShape>> locallistRepeatsInPages = new ArrayList<List<RepeatShape>>();
        List<List<SpacingShape>> locallistSpacingInPages = new ArrayList<List<SpacingShape>>();
        List<TitleShape> localUpTitlesInPages = new ArrayList<TitleShape>();
        List<TitleShape> localDownTitlesInPages = new ArrayList<TitleShape>();
        
        for (ShapePage page: shapeBook.getShapePages()) {     
            List<LineShape> listLineShape = new ArrayList<LineShape>();
            List<RecordShape> listRecordShape = new ArrayList<RecordShape>();
            List<RepeatShape> listRepeatShape = new ArrayList<RepeatShape>();
            List<SpacingShape> listSpacingShape = new ArrayList<SpacingShape>();
            
            for (Shape shape: page.getListShapes()) {
                if (RecordShapeDecor.class.isInstance(shape)) {
                    RecordShape rec = ((RecordShapeDecor)shape).getRecordShape();
                    listRecordShape.add(rec);
                 } 
                 if (RepeatShapeDecor.class.isInstance(shape)) {
                    RepeatShape rec = ((RepeatShapeDecor)shape).getRepeatShape();
                    listRepeatShape.add(rec);
                 }
                 if (SpacingShapeDecor.class.isInstance(shape)) {
                    SpacingShape rec = ((SpacingShapeDecor)shape).getSpacingShape();
                    listSpacingShape.add(rec);
                 }
                 if (LineShapeDecor.class.isInstance(shape)) {
                    LineShape rec = ((LineShapeDecor)shape).getLineShape();
                    listLineShape.add(rec);
                 }
            } 
               locallistRecordsInPages.add(listRecordShape);
               locallistRepeatsInPages.add(listRepeatShape); 
               locallistSpacingInPages.add(listSpacingShape);
               locallistLinesInPages.add(listLineShape);
        }
        
        for (Shape shape: shapeBook.getTitlePage().getListShapes()) {
            TitleShape titleShape = ((TitleShapeDecor)shape).getTitleShape();
            if (TitleShapeUp.class.isInstance(shape)) {
                localUpTitlesInPages.add(titleShape);
            
            } else if (TitleShapeDown.class.isInstance(shape)) {
               
                localDownTitlesInPages.add(titleShape);
            }
        }
             
        // Here fileName is the String parameter, which shadows the field, so output goes to the
        // given name rather than to the File set through the constructor or setFile.
        ObjectSaver saver = new ObjectSaver(fileName);
        saver.setUseZip(true);
        Object []array = {CHECKER_STRING, pageRecord, locallistRecordsInPages, locallistLinesInPages, 
            locallistRepeatsInPages, localUpTitlesInPages, localDownTitlesInPages, locallistSpacingInPages, countPages};
        saver.saveObjects(array);
    }

    public void setShapeBook(ShapeBook shapeBook) {
        // Replacing the book does not rebuild the per-page list fields, so the list getters can
        // then disagree with it until fillLists runs again.
        this.shapeBook = shapeBook;
    }

    public void setListRecordsInPages(List<List<RecordShape>> listRecordsInPages) {
        this.listRecordsInPages = listRecordsInPages;
    }

    public void setListLinesInPages(List<List<LineShape>> listLinesInPages) {
        this.listLinesInPages = listLinesInPages;
    }

    public void setListRepeatsInPages(List<List<RepeatShape>> listRepeatsInPages) {
        this.listRepeatsInPages = listRepeatsInPages;
    }

    public void setListSpacingInPages(List<List<SpacingShape>> listSpacingInPages) {
        this.listSpacingInPages = listSpacingInPages;
    }

    public void setPageRecord(PageRecord pageRecord) {
        this.pageRecord = pageRecord;
    }

    public void setCountPages(int countPages) {
        // This count is written by the one-argument save and drives the page loop in fillLists, so
        // it should not exceed the number of pages in shapeBook.
        this.countPages = countPages;
    }

}
