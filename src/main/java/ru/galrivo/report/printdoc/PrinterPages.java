/*
 * Prints a multi-page report as a Book in which every page uses the same painter and page format.
 * The constructor lays out the paper the same way Printer does and registers the book with the
 * job. printWithDialogAttr asks the user first. Only on confirmation does it start a worker that
 * prints, while a second thread shows the preparing panel until the worker ends.
 */
package ru.galrivo.report.printdoc;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFrame;

public class PrinterPages {

    private PrinterJob job = PrinterJob.getPrinterJob();
    private HashPrintRequestAttributeSet attr;
    private JFrame parent;

    public PrinterPages(JFrame parent, PreparedPrintPages prepPrint, int orientation, Paper paper, int pageCount) {
        attr = new HashPrintRequestAttributeSet();
        this.parent = parent;
        Paper nPaper = new Paper();
        // Width and height swap only for REVERSE_LANDSCAPE; the imageable area is the full sheet.
        if (orientation == PageFormat.REVERSE_LANDSCAPE) {
            nPaper.setSize(paper.getHeight(), paper.getWidth());
            nPaper.setImageableArea(0, 0, paper.getHeight(), paper.getWidth());
        } else {
            nPaper.setSize(paper.getWidth(), paper.getHeight());
            nPaper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        }
        PageFormat pform = job.getPageFormat(attr);
        pform.setOrientation(orientation);
        pform.setPaper(nPaper);
        Book book = new Book();
        // The book holds the report's pageCount pages.
        book.append(prepPrint, pform, pageCount);
        job.setPageable(book);
    }

    /**
     * The dialog runs on the calling thread and blocks it. If the user cancels, neither thread is
     * started and nothing prints. Choices made in the dialog are stored in attr and used by the
     * print.
     */
    public void printWithDialogAttr() {
        Thread tPrint = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    job.print(attr);
                } catch (PrinterException ex) {
                    Logger.getLogger(Printer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        if (job.printDialog(attr)) {
            Runnable panel = new PreparePanelKeeper(tPrint);
            Thread printPanel = new Thread(panel);
            tPrint.start();
            printPanel.start();
        }
    }

    /**
     * Keeps the preparing panel on screen until the print thread ends, then disposes it even if
     * the join is interrupted.
     */
    class PreparePanelKeeper implements Runnable {

        Thread t;

        public PreparePanelKeeper(Thread t) {
            this.t = t;
        }

        @Override
        public void run() {
            PreparePrintPanel preparePanel = new PreparePrintPanel(parent);
            preparePanel.setVisible(true);
            try {
                t.join();
            } catch (Exception ex) {
                Logger.getLogger(Printer.class.getName()).log(Level.SEVERE, null, ex);
            }
            preparePanel.dispose();
        }
    }
}
