/*
 * Sends a prepared printable to the platform PrinterJob, with the page laid out from a given paper
 * size and orientation. The constructor fixes the page format and the printable once. Each print
 * method then starts a worker thread that runs the job, and a second thread that shows a
 * PreparePrintPanel over the parent frame until the worker ends. The job and its attribute set are
 * fields, so settings chosen in the attribute dialog carry over to later calls on the same
 * instance. A PrinterException is logged rather than thrown, and the caller returns before
 * printing finishes.
 */
package ru.galrivo.report.printdoc;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFrame;

public class Printer {

    /**
     * One job per Printer instance, reused by every print call.
     */
    private PrinterJob job = PrinterJob.getPrinterJob();
    private PreparedPrint prepPrint;
    /**
     * Starts empty. printWithDialogAttr hands it to the dialog, which can fill it, and every print
     * call passes it to the job.
     */
    private HashPrintRequestAttributeSet attr;
    private JFrame parent;

    public Printer(JFrame parent, PreparedPrint prepPrint, int orientation, Paper paper) {
        this.prepPrint = prepPrint;
        attr = new HashPrintRequestAttributeSet();
        this.parent = parent;
        Paper nPaper = new Paper();
        // Only REVERSE_LANDSCAPE swaps the sheet's width and height; other orientations keep the
        // paper as given. The imageable area covers the whole sheet, so no margin is left.
        // Example: a 595 x 842 paper becomes 842 x 595.
        if (orientation == PageFormat.REVERSE_LANDSCAPE) {
            nPaper.setSize(paper.getHeight(), paper.getWidth());
            nPaper.setImageableArea(0, 0, paper.getHeight(), paper.getWidth());
        } else {
            nPaper.setSize(paper.getWidth(), paper.getHeight());
            nPaper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        }
        // The job's default format is only a base; the orientation and the resized paper set next
        // replace its layout.
        PageFormat pform = job.getPageFormat(attr);
        pform.setOrientation(orientation);
        pform.setPaper(nPaper);
        job.setPrintable(this.prepPrint, pform);
    }

    public void setNumberPage(int number) {
        prepPrint.setNumberPage(number);
    }

    /**
     * printerName must not be null, since equals is called on it. If no service has that name, the
     * job keeps the service it already had; if several match, the last one in the lookup array
     * wins.
     */
    public void print(final String printerName) {
        Thread tPrint = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PrintService[] array = PrinterJob.lookupPrintServices();
                    PrintService printService = null;
                    for (PrintService ps : array) {
                        if (printerName.equals(ps.getName())) {
                            printService = ps;
                        }
                    }
                    if (printService != null) {
                        job.setPrintService(printService);
                    }
                    job.print(attr);
                } catch (PrinterException ex) {
                    Logger.getLogger(Printer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // The print thread is started before the panel thread, so the panel's join waits for it.
        Runnable panel = new PreparePanelKeeper(tPrint);
        Thread printPanel = new Thread(panel);
        tPrint.start();
        printPanel.start();
    }

    /**
     * Prints on the job's current service with no dialog.
     */
    public void print() {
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
        Runnable panel = new PreparePanelKeeper(tPrint);
        Thread printPanel = new Thread(panel);
        tPrint.start();
        printPanel.start();
    }

    /**
     * The platform dialog runs on the worker thread while the panel thread shows the preparing
     * panel. Cancelling the dialog ends the worker, which also closes the panel.
     */
    public void printWithDialog() {
        Thread tPrint = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (job.printDialog()) {
                        job.print(attr);
                    }
                } catch (PrinterException ex) {
                    Logger.getLogger(Printer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        Runnable panel = new PreparePanelKeeper(tPrint);
        Thread printPanel = new Thread(panel);
        tPrint.start();
        printPanel.start();
    }

    /**
     * Like printWithDialog, but the dialog edits attr, so the choices made in it are used for this
     * print and kept for later ones.
     */
    public void printWithDialogAttr() {
        Thread tPrint = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (job.printDialog(attr)) {
                        job.print(attr);
                    }
                } catch (PrinterException ex) {
                    Logger.getLogger(Printer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        Runnable panel = new PreparePanelKeeper(tPrint);
        Thread printPanel = new Thread(panel);
        tPrint.start();
        printPanel.start();
    }

    /**
     * Shows the preparing panel for as long as the given thread runs: it blocks in join and then
     * disposes the panel, also when the wait is interrupted.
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

    public static void main(String[] args) {
    }
}
