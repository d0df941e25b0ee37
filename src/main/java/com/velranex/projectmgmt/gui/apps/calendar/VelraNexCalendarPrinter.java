/*
 * Prints the frame's monthly calendar beside its daily view, or exports both to PDF, by painting
 * the live Swing components onto the target Graphics2D. print scales the combined content with
 * factors from PrintUtility. It tiles the result across as many pages as the scaled size needs and
 * draws the page for the given index through a translation and clip. exportPdf instead makes one
 * PDF page as large as the unscaled content.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PdfExportable;
import com.velranex.projectmgmt.gui.PrintingDateRange;
import com.velranex.projectmgmt.gui.util.PrintUtility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

public class VelraNexCalendarPrinter implements Printable, PdfExportable {
	private CalendarFrame frame;
	private MonthlyCalendarPanel monthlyPanel;
	private DailyCalendarPanel dailyPanel;
	private JPanel dailyContentPanel;
	private JComponent headerLabel;
	private PrintingDateRange dateRange;
	
	public VelraNexCalendarPrinter(CalendarFrame s, PrintingDateRange pdr) {
		frame = s;
		dateRange = pdr;
		monthlyPanel = frame.getMonthlyPanel();
		dailyPanel = frame.getDailyPanel();
		dailyContentPanel = frame.getDailyPanel().getContentPanel();
		headerLabel = frame.getDailyPanel().getHeaderLabel();
	}
	
	/**
	 * Rounds a width up to a multiple of pageWidth: 500 with a page width of 300 gives mod 200 and
	 * returns 600, while any width below 300 returns 300.
	 */
	public int fillInPageWidthBuffer(int componentWidth, double pageWidth) {
		int retVal = componentWidth;
		if (componentWidth < pageWidth) {
		    retVal = (int)pageWidth;			    
		} else if (componentWidth > pageWidth) {
		    int mod = (int)(componentWidth % pageWidth);
		    retVal += (pageWidth - mod);		    
		}		
		return retVal;
	}
	
	public int print(Graphics g, PageFormat pgFormat, int pgIndex)
			throws PrinterException {
	
		Graphics2D g2d = (Graphics2D) g; // get a Graphics2D
		
		if ((pgIndex == 0) && dateRange.isRangeSpecified()) {

		}
		
		Dimension dimMonthly = monthlyPanel.getSize();
		Dimension dimDailyContent = dailyPanel.getContentSize();
		
		Dimension dimDailyHeader = headerLabel.getSize();

		// calcScaleFactors must run before the two getters below, which read what it computed from
		// the panels' combined width and taller height.
		PrintUtility.calcScaleFactors(pgFormat,
				dimMonthly.width + dimDailyContent.width,
				Math.max(dimMonthly.height, dimDailyContent.height));
		
		double scaleFactorWidth = PrintUtility.getScaleFactorWidth();
		double scaleFactorHeight = PrintUtility.getScaleFactorHeight();

		// After this scale, drawing is in component pixels, so page offsets below are divided by
		// the factors.
		g2d.scale(scaleFactorWidth, scaleFactorHeight);

		double monthlyWidth = dimMonthly.getWidth();
		double dailyWidth = dimDailyContent.width;
		double pageImageableWidth = pgFormat.getImageableWidth();
		double pageImageableHeight = pgFormat.getImageableHeight();
		int canvasWidth = (int) ((monthlyWidth + dailyWidth) * scaleFactorWidth);
		int printMonthlyWidth = (int) (monthlyWidth * scaleFactorWidth);
		printMonthlyWidth = fillInPageWidthBuffer(printMonthlyWidth,
				pageImageableWidth * scaleFactorWidth);
		int canvasHeight = (int)(Math.max(dimMonthly.height, dimDailyContent.height) * scaleFactorHeight);
		
		int printMaxNumPage = 1;
		
		// Number of horizontal and vertical pages needed for the scaled canvas.
		if ((canvasWidth == 0) || (canvasHeight == 0)) {
			return Printable.NO_SUCH_PAGE;
		} else {
			// A canvas 1000 wide on a 468-wide imageable area gives 1000 / 468 + 1 = 3 columns.
			int pagesX = (canvasWidth / (int) pageImageableWidth) + 1;
			int pagesY = (canvasHeight / (int) pageImageableHeight) + 1;
			printMaxNumPage = pagesX * pagesY;
		}
		
		// indicate continue or stop printing now
		if (pgIndex >= printMaxNumPage) {
			return (Printable.NO_SUCH_PAGE); // no such page, so we've reached
			// the end
		}

		// Convert the page index to a (row, col) position on the canvas.
		int row = pgIndex / (canvasWidth / (int) pageImageableWidth + 1);
		int col = pgIndex % (canvasWidth / (int) pageImageableWidth + 1);

		// Offset of this page within the whole canvas, relative to the
		// imageable area.
		int offsetX = ((int) pgFormat.getImageableX())
				- (((int) pageImageableWidth) * col);
		int offsetY = ((int) pgFormat.getImageableY())
				- (((int) pageImageableHeight) * row);

		g2d.translate(offsetX / scaleFactorWidth, offsetY / scaleFactorHeight);

		Shape origClip = g2d.getClip();
		
		// The margin shifts the clip and later separates the monthly panel from the daily view by
		// twice its value.
		int margin = Gui.isMac ? 18 : 72;
		g2d.setClip(0 - (int) (offsetX / scaleFactorWidth) + margin, 0
				- (int) (offsetY / scaleFactorHeight - margin), (int)(pageImageableWidth/scaleFactorWidth), (int)(pageImageableHeight/scaleFactorHeight));
		
		// With double buffering off, the components paint straight onto the given graphics rather
		// than through an off-screen buffer; it is turned back on after painting.
		disableDoubleBuffering(monthlyPanel);
		disableDoubleBuffering(dailyContentPanel);
		
		monthlyPanel.paint(g2d);
		// The daily header sits to the right of the monthly panel, and the daily content sits
		// below the header.
		g2d.translate(monthlyWidth + (margin * 2), 0);
		headerLabel.paint(g2d);
		g2d.translate(0, dimDailyHeader.height);
		dailyContentPanel.paint(g2d);
		
		enableDoubleBuffering(monthlyPanel);
		enableDoubleBuffering(dailyContentPanel);
		
		g2d.setClip(origClip);
		return (Printable.PAGE_EXISTS);
	}
	
	private static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}

	private static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}
	
	public void exportPdf(File saveToFile) throws DocumentException,
			FileNotFoundException {
		if (dateRange.isRangeSpecified()) {
			
		}

		Dimension dim1 = monthlyPanel.getSize();
		Dimension dim2 = dailyContentPanel.getSize();
		double monthlyWidth = dim1.getWidth();
		double dailyWidth = dim2.getWidth();
		int canvasWidth = (int) (monthlyWidth + dailyWidth);
		// The single page is exactly as wide as the two panels together and as tall as the taller
		// one.
		int canvasHeight = Math.max(dim1.height, dim2.height);
		
		Rectangle pageSize = new Rectangle(canvasWidth, canvasHeight);
		Document document = new Document(pageSize);
		
		PdfWriter writer;
		writer = PdfWriter.getInstance(document, new FileOutputStream(
				saveToFile));

		document.open();

		PdfContentByte cb = writer.getDirectContent();

		Graphics2D g2d = cb.createGraphicsShapes(canvasWidth, canvasHeight);

		disableDoubleBuffering(monthlyPanel);
		disableDoubleBuffering(dailyContentPanel);
		
		monthlyPanel.paint(g2d);
		// Unlike print, there is no margin between the panels and no header label.
		g2d.translate(monthlyWidth, 0);
		dailyContentPanel.paint(g2d);
		
		// Disposing the graphics before closing the document writes its drawing into the page
		// content.
		g2d.dispose();
		
		enableDoubleBuffering(monthlyPanel);
		enableDoubleBuffering(dailyContentPanel);
		
		document.close();
	}
}
