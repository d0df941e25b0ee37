package com.velranex.projectmgmt.gui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.util.PrintUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.RepaintManager;

/**
 * Implementation of VelraNexDjtSheet Printer
 *
 * @see com.velranex.projectmgmt.gui.VelraNexDjtSheet
 */
public class VelraNexDjtSheetPrinter implements Printable, PdfExportable {
	private VelraNexDjtSheet sheet;
	private PrintingDateRange dateRange;	// Limits printable range via 'Print Range' in the Page Setup.
	private DjtTable table;
	private DjtDiagramPanel diagram;
	private DjtTimeLine timeline;
	Calendar origTimelineStart, origTimelineEnd;	// To save timeline's current time window.
	private boolean donePrintingTable = false;

	/**
	 * Constructor:
	 * @param r  Specified date range to print. Therefore prints only tasks within the range.
	 */
  	public VelraNexDjtSheetPrinter(VelraNexDjtSheet s, PrintingDateRange r) {
		sheet = s;
		dateRange= r;
		table = s.getTable();
		diagram = s.getDiagramPanel();
		timeline = sheet.getTimeLine();
		// The timeline window at construction is kept so that print can put it back once it
		// reports no more pages.
		origTimelineStart = timeline.getEarliestTime();
		origTimelineEnd = timeline.getLatestTime();
	}

	/** Pads the component width up to a whole number of page widths. A width that is
	 * exactly divisible by the page width gets one extra page width. */
	public int fillInPageWidthBuffer(int componentWidth, double pageWidth) {
		int retVal = componentWidth;
		if (componentWidth < pageWidth) {
			retVal = (int)pageWidth;
		} else if (componentWidth > pageWidth) {
			// Example: width 1000 on a 468 page leaves mod 64, so the result is 1000 + 404 = 1404,
			// three page widths.
			int mod = (int)(componentWidth % pageWidth);
			retVal += (pageWidth-mod);
		}
		return retVal;		
	}

  	/**
  	 * Override: 
  	 * java.awt.print.Printable.
	 */
  	public int print(Graphics g, PageFormat pgFormat, int pgIndex) throws PrinterException {
  		if (pgIndex==0) {
  			donePrintingTable=false;
  		}
		Graphics2D g2d = (Graphics2D)g;
		// The print range is applied only on page 0. Later pages are laid out from the narrowed
		// window that page 0 left in place.
		if (pgIndex==0&&dateRange.isRangeSpecified()) {
			timeline.setEarliestTime(dateRange.getFrom());
			timeline.setLatestTime(dateRange.getTo());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

  		Dimension dim1 = table.getPreferredSize();
        Dimension dim2 = timeline.getPreferredSize(); // This can change rather than constant
        // PrintUtility keeps the scale factors it computes here, and the next two lines read them
        // back. It must run before them.
        PrintUtility.calcScaleFactors(pgFormat, dim1.getWidth()+ timeline.getStartToEndWidth(), table.getPrintHeight());
        double scaleFactorWidth = PrintUtility.getScaleFactorWidth();
        double scaleFactorHeight = PrintUtility.getScaleFactorHeight();
        g2d.scale(scaleFactorWidth, scaleFactorHeight);
        double tableWidth = dim1.getWidth();
        double tableHeight = table.getPrintHeight();
        double timeLineWidth = timeline.getStartToEndWidth();
        double timeLineHeight = dim2.getHeight();
        double diagramHeight = diagram.getHeight();
		double pageImageableWidth = pgFormat.getImageableWidth();
		double pageImageableHeight = pgFormat.getImageableHeight();
		int canvasWidth = (int)((tableWidth +timeLineWidth)* scaleFactorWidth);
		int printTableWidth = (int)(tableWidth*scaleFactorWidth);
		printTableWidth = fillInPageWidthBuffer(printTableWidth,pageImageableWidth*scaleFactorWidth);
		int numTableCols = (int)(printTableWidth/(pageImageableWidth*scaleFactorWidth));
		int printTimeLineWidth = (int)(timeLineWidth*scaleFactorWidth);
		printTimeLineWidth = fillInPageWidthBuffer(printTimeLineWidth,pageImageableWidth*scaleFactorWidth);
		int numTimeLineCols = (int)(printTimeLineWidth/(pageImageableWidth*scaleFactorWidth));
		int canvasHeight = (int)(tableHeight*scaleFactorHeight);
		if (canvasWidth!=0 &&
				canvasHeight!=0) {
			// Only think about multi-page support if it'll take up at least one page.
			// If it's less than one it'll break the code.
			int pageWidth = (int)pageImageableWidth;
			int pageHeight = (int)pageImageableHeight;
			// Always at least one page across, plus one: a 1000-wide canvas on 468-wide pages
			// gives 1000/468+1 = 3 columns, and a width of exactly 936 also gives 3.
			int pagesX = canvasWidth/(int)pageImageableWidth+1;
			int pagesY = canvasHeight/(int)pageImageableHeight+1;
			int printMaxNumPage = pagesX*pagesY;
			// Past the last page, the original timeline window is restored before NO_SUCH_PAGE is
			// returned.
			if (pgIndex>=printMaxNumPage) {
				timeline.setEarliestTime(origTimelineStart);	// Restore them back to original times.
				timeline.setLatestTime(origTimelineEnd);
				return NO_SUCH_PAGE;
			}

			// Pages run row by row. With pagesX = 3, page 4 is row 1, column 1.
			int row = pgIndex / pagesX;
			int col = pgIndex % pagesX;
			// Offsets are in page units. They are divided by the scale factors below because g2d
			// is already scaled.
			int offsetX = (int)pgFormat.getImageableX() - (int)pageImageableWidth*col;
			int offsetY = (int)pgFormat.getImageableY() - (int)pageImageableHeight*row;
			g2d.translate(offsetX/scaleFactorWidth, offsetY/scaleFactorHeight);
			Shape origClip = g2d.getClip();
			int margin =Gui.isMac?18:72;	// Margin used to accommodate the border printed.
			g2d.setClip(0-(int)(offsetX/scaleFactorWidth)+margin,
					0-(int)(offsetY/scaleFactorHeight-margin),
					(int)(pageImageableWidth/scaleFactorWidth),
					(int)(pageImageableHeight/scaleFactorHeight));
			
			// Double buffering is disabled while printing.
			disableDoubleBuffering(table);
			disableDoubleBuffering(timeline);
			disableDoubleBuffering(diagram);
			table.printComponent(g2d);

			// Moves at translated entry point.
			g2d.translate(tableWidth, timeLineHeight);
			// The clip is saved so the timeline is drawn with the same clip as the table.
			Shape tmpClip = g2d.getClip();
			g2d.clip(new Rectangle(0,0,Integer.MAX_VALUE,Integer.MAX_VALUE));
			diagram.printComponent(g2d);
			g2d.setClip(tmpClip);
			g2d.translate(0, -timeLineHeight);
			timeline.printComponent(g2d);
	
			// Draws line between tasks and their name.
			g2d.setColor(Color.gray);
			// In these coordinates x = 0 is the right edge of the table, so this line separates
			// the names from the bars.
			g2d.drawLine(0, 1, 0, canvasHeight-2);

			enableDoubleBuffering(table);
			enableDoubleBuffering(timeline);
			enableDoubleBuffering(diagram);
	
			Shape clip = g2d.getClip();
			g2d.setClip(origClip);
			return Printable.PAGE_EXISTS;
		} else {	// Nothing to print, just return
			timeline.setStartTime(origTimelineStart);	// Restore it back to original times.
			timeline.setLatestTime(origTimelineEnd);
			return NO_SUCH_PAGE;
		}
  	}

  	private static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}
	private static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}

	/**
	 * @see PdfExportable
	 */
  	public void exportPdf(File saveToFile) throws DocumentException, FileNotFoundException {
		// These locals hold the window as it is at export time, not at construction.
		Calendar origTimelineStart = timeline.getEarliestTime();
		Calendar origTimelineEnd = timeline.getLatestTime();
		if (dateRange.isRangeSpecified()) {
			timeline.setEarliestTime(dateRange.getFrom());
			timeline.setLatestTime(dateRange.getTo());				
		}
		
		Dimension dim1 = table.getPreferredSize();
        Dimension dim2 = timeline.getPreferredSize(); // This can change rather than constant
  		double tableWidth = dim1.getWidth();
        double tableHeight = table.getPrintHeight();
        double timeLineWidth = timeline.getStartToEndWidth();
        double timeLineHeight = dim2.getHeight();
        
        // The PDF page is exactly the unscaled canvas size, so the whole sheet goes on one page
        // with no scaling.
        int canvasWidth = (int)(tableWidth +timeLineWidth);
        Document document = new Document(new com.lowagie.text.Rectangle(canvasWidth, (int)tableHeight));
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(saveToFile));
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        Graphics2D g2d = cb.createGraphicsShapes(canvasWidth, (int)tableHeight);
		// Double buffering is disabled while printing.
		disableDoubleBuffering(table);
		disableDoubleBuffering(timeline);
		disableDoubleBuffering(diagram);
		table.printComponent(g2d);

		// Moves at translated entry point.
		g2d.translate(tableWidth, timeLineHeight);
		Shape tmpClip = g2d.getClip();
		g2d.clip(new Rectangle(0,0,Integer.MAX_VALUE,Integer.MAX_VALUE));
		diagram.printComponent(g2d);
		g2d.setClip(tmpClip);
		g2d.translate(0, -timeLineHeight);
		timeline.printComponent(g2d);

        // The graphics is disposed before the document is closed so that what was drawn is written
        // into the page.
        g2d.dispose();
		enableDoubleBuffering(table);
		enableDoubleBuffering(timeline);
		enableDoubleBuffering(diagram);
        document.close();
		// The window is restored only when the export changed it.
		if (dateRange.isRangeSpecified()) {
			timeline.setEarliestTime(origTimelineStart);	// Restore it back to original times.
			timeline.setLatestTime(origTimelineEnd);
		}
  	}
}
