package de.solvovo.structureexplorer.plugin.graphview.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/**
 * Component Printer.
 *
 */
public class ComponentPrinter implements Printable {
  private Component component;
  private boolean doubleBuffered;
  /**
   * Shared across calls, so a format chosen in setupPage is reused by the next doPrint.
   */
  private static PrinterJob printerJob;
  private static PageFormat pageFormat;
  
  public static void printComponent(Component component, boolean doubleBuffered) {
    ComponentPrinter printer = new ComponentPrinter(component, doubleBuffered);
    printer.doPrint();
  }
  
  public static void setupPage() {
    try {
      if(printerJob==null)
        printerJob = PrinterJob.getPrinterJob();
      if(pageFormat==null)
        pageFormat = printerJob.defaultPage();
      // The dialog returns the original format if the user cancels.
      pageFormat = printerJob.pageDialog(pageFormat);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Constructor
   *
   * @param component Component for printing
   * @param doubleBuffered Double buffering state while painting the component
   */
  private ComponentPrinter(Component component, boolean doubleBuffered) {
    this.component = component;
    this.doubleBuffered = doubleBuffered;
  }
  
  /**
   * Open print dialog and print the component.
   *
   */
  public void doPrint() {
    try {
      // Create printerJob
      if(printerJob==null)
        printerJob = PrinterJob.getPrinterJob();
      if(pageFormat==null)
        pageFormat = printerJob.defaultPage();
      // Landscape or standing?
      if(component.getWidth() > component.getHeight()) {
        // The orientation follows the component's aspect and overrides any orientation chosen in
        // setupPage. A square component prints portrait.
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
      } else {
        pageFormat.setOrientation(PageFormat.PORTRAIT);
      }
      // Set printable
      printerJob.setPrintable(this, pageFormat);
      // Show print dialog
      if(printerJob.printDialog()) {
        // Print job
        printerJob.print();
      }
      // Only the job is discarded, so the next print gets a fresh job but keeps the page format.
      printerJob = null;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Prints the component on a single page, scaled down to the imageable
   * area if it does not fit.
   *
   * @param graphics The context into which the page is drawn.
   * @param pageFormat The size and orientation of the page
   *                   being drawn.
   * @param pageIndex  The zero based index of the page to be drawn.
   * @return PAGE_EXISTS for the first page, NO_SUCH_PAGE otherwise.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    // One page only
    if(pageIndex > 0) {
        // Everything goes on a single page.
        return(NO_SUCH_PAGE);
    }
    // Create graphics context
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    // Fits both dimensions. For example, an imageable area of 468x648 and a component of 936x500
    // give min(0.5, 1.296) = 0.5.
    double f = Math.min(
      pageFormat.getImageableWidth()/component.getWidth(),
      pageFormat.getImageableHeight()/component.getHeight()
    );
    // Only shrinks and never enlarges a small component.
    if(f<1) {
      g2d.scale(f, f);
    }
    RepaintManager currentManager = RepaintManager.currentManager(component);
    currentManager.setDoubleBufferingEnabled(doubleBuffered);
    component.paint(g2d);
    // Restored to true whatever the earlier setting was.
    currentManager.setDoubleBufferingEnabled(true);
    return(PAGE_EXISTS);
  }
}
