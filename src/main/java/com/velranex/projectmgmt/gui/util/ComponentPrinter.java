package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.WindowManager;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.file.print.PrintSetupAction;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/** Prints the JComponent specified in the ComponentPrinter constructor.

 If printsComponent is true, the component itself is handed to the
 printer job as the Printable.
 Otherwise this printer paints the component, tiled over as many
 pages as needed.

 * */
public class ComponentPrinter implements Printable {

  final JComponent component;
  final boolean printsComponent;

  public ComponentPrinter(JComponent component)
  {
    this.component = component;
    this.printsComponent = true;
  }
  
  private ComponentPrinter(JComponent component, boolean printsComponent)
  {
    this.component = component;
    this.printsComponent = printsComponent;
  }


  public static void printComponent(JComponent component)
  {
    new ComponentPrinter(component, component instanceof Printable).startPrintJob();

  }

  private void startPrintJob()
  {
    Thread thread = new Thread() {
      public void run() {
        try {
          PrinterJob job = PrinterJob.getPrinterJob();

          if (Gui.getProject() != null)
          {
            // Give remote printers a name to identify this job by in the printer queue.
            if (Gui.getProject().getProjectName() != null)
            {
              job.setJobName(Gui.getProject().getProjectName());
            }
          }

          //Use the configured page format, falling back to the printer's default page.
          PageFormat pf = PrintSetupAction.getSavedPageFormat();
          if (pf == null)
            pf = job.defaultPage();
          if (printsComponent)
          {
            job.setPrintable((Printable)component, pf);
          }
          else
          {
            job.setPrintable(ComponentPrinter.this, pf);
          }

          if (!job.printDialog()) {
            enableDoubleBuffering(component);
            return;
          }
          if((useXpLafWorkaround == true)&&(Platform.isWindowsXp()))
          {//XP flip l&f and print
            useXpLafWorkaround = false;
            System.out.println("PrintUtility.printComponent() for XP - Java l&f");
            //store previous Table Background Colors(2)
            Color [] origColors = sheet.getTable().getTableBackground();
            WindowManager.setCrossPlatformLookAndFeel();
            SwingUtilities.updateComponentTreeUI(sheet);
            job.print();
            System.out.println("Flip back to Native l&f");
            WindowManager.setNativeLookAndFeel();
            SwingUtilities.updateComponentTreeUI(sheet);
            sheet.setAlternatingRowColors(origColors[0], origColors[1]);
          }
          else
          {//Other Platforms simply use native to print
            System.out.println("PrintUtility.printComponent() for other Platforms");
            job.print();
          }
        } catch (PrinterException pe) {
          pe.printStackTrace();
          DialogUtil.showError(null, "Printing problem encountered." , null);
          AppLogger.getLogger().warning("Printing error in PrintUtility: " + pe.getStackTrace());
        }
      }
    };
    thread.start();
  }

  public int print(Graphics g, PageFormat pageFormat,
                   int pageIndex) throws PrinterException {
    Graphics2D graphics2D = (Graphics2D)g;

    // Scale by the configured print scale (percent).
    double newScale = (double)getScale() / 100;

    final int w=component.getWidth();
    final int h=component.getHeight();

    int pageWidth=0;
    int pageHeight=0;
    int rows=0;
    int cols=0;
    int currentRow=0;
    int currentCol=0;

    if((w==0)||(h==0))
      return Printable.NO_SUCH_PAGE;

    pageWidth=(int)pageFormat.getImageableWidth();
    pageHeight=(int)pageFormat.getImageableHeight();
    cols=(int)Math.ceil(w*newScale/pageWidth);
    rows=(int)Math.ceil(h*newScale/pageHeight);

    if (pageIndex>=(cols*rows))
    {
      return Printable.NO_SUCH_PAGE;
    }

    currentRow=pageIndex/cols;
    currentCol=pageIndex%cols;
    // Shift the component so that the current page's tile lands in the imageable area.
    graphics2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    graphics2D.scale(newScale, newScale);
    graphics2D.translate(-pageWidth*currentCol/newScale, -pageHeight*currentRow/newScale);

    disableDoubleBuffering(component);
    component.paint(graphics2D);
    enableDoubleBuffering(component);

    return Printable.PAGE_EXISTS;
  }

  public static void disableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(false);
  }


  public static void enableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(true);
  }



  private static int scalePercent = 100;

  //Return the print scale in percent.  This is used by print.
  public static int getScale()
  {
    return scalePercent;
  }

  public static void setScale(int scale)
  {
    scalePercent = scale;
  }

  static boolean useXpLafWorkaround = false;
  static DjtSheet sheet;

  public static void printSheet(DjtSheet sheet, boolean useXpLaf)
  {
    useXpLafWorkaround = useXpLaf;
    ComponentPrinter.sheet = sheet;
    ComponentPrinter.disableDoubleBuffering(sheet);
    printComponent(sheet);
  }
}
