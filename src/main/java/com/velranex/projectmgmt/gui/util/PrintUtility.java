/*
 * Prints a Swing component, either through the component's own Printable implementation or by
 * tiling it across pages itself. A print request starts a background thread that names the job
 * after the open project, takes the saved page format or the printer default, shows the print
 * dialog and then prints. When tiling, print() recomputes a scale from static settings for each
 * page, maps the page index to a row and column of the scaled image, shifts the graphics to that
 * tile and paints the component with double buffering off. Scale, fit-to-pages and date-range
 * settings are static, so every instance and every later print shares them.
 */
package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.PrintingDateRange;
import com.velranex.projectmgmt.gui.file.print.PrintSetupAction;
import com.velranex.projectmgmt.util.Log;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Serves as the Printable for components that cannot print themselves; an instance holds only the
 * component and the mode flag, and all print settings live in static fields.
 */
public class PrintUtility implements Printable {

	/**
	 * NONE gives no date range, FIXED uses the stored from and to calendars, and RELATIVE counts
	 * back printDateRangeMonthsPrior months from the moment the range is requested.
	 */
	public static enum DateRangePrintOption {
		NONE, FIXED, RELATIVE
	};

	final JComponent printComp; // the printable component

	final boolean isComponentPrintable; // whether the printCompo impls Printable
										// or not

	public PrintUtility(JComponent comp) {
		printComp = comp;
		isComponentPrintable = true;
	}

	private PrintUtility(JComponent comp, boolean isComponentPrintable) {
		printComp = comp;
		this.isComponentPrintable = isComponentPrintable;
	}

	/**
	 * Print a component that already impls Printable
	 * 
	 * @param c
	 */
	public static void printPrintableComponent(JComponent c) {
		new PrintUtility(c, true).printComponent();
	}

	/**
	 * Print a component that doesn't impl Printable
	 * 
	 * @param c
	 */
	public static void printNonPrintableComponent(JComponent c) {
		new PrintUtility(c, false).printComponent();
	}

	/**
	 * Runs the print dialog and the print job on a separate thread.
	 */
	private void printComponent() {
		// The modal print dialog and the job run on a new thread for each request, so the caller
		// is not blocked while they run.
		Thread runner = new Thread() {
			public void run() {
				try {
					PrinterJob prnJob = PrinterJob.getPrinterJob();
					if (null != Gui.getProject() && null != Gui.getProject().getProjectName())
						prnJob.setJobName(Gui.getProject().getProjectName());

					// A page format saved by print setup takes precedence over the printer's
					// default page.
					PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
					if (pageFormat == null)
						pageFormat = prnJob.defaultPage();

					// Printable components paginate themselves; otherwise this object tiles the
					// component through print().
					if (isComponentPrintable)
						prnJob.setPrintable((Printable) printComp, pageFormat);
					else
						prnJob.setPrintable(PrintUtility.this, pageFormat);
					// printDialog returns false when the user cancels, and then nothing is
					// printed.
					if (!prnJob.printDialog()) {
						return;
					}
					prnJob.print();
				} catch (PrinterException exception) {
					exception.printStackTrace();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Printing problem encountered.", null);
					Log.getLogger().warning("Printing error in PrintUtility: " + Arrays.toString(exception.getStackTrace()));
				}

			}
		};
		runner.start();
	}

	/**
	 * The printer job calls this with page indexes 0, 1, 2 and so on until it returns
	 * NO_SUCH_PAGE.
	 */
	public int print(Graphics g, PageFormat pgFormat, int pgIndex) throws PrinterException {
		int response = PAGE_EXISTS;

		Graphics2D g2d = (Graphics2D) g;

		// The scale factors are static and are recomputed for every page from the current settings
		// and the component's size.
		calcScaleFactors(pgFormat, printComp.getWidth(), printComp.getHeight());

		g2d.scale(scaleFactorWidth, scaleFactorHeight);

		// Calculating some sizes related to the new canvas
		int canvasWidth = (int) (printComp.getWidth() * scaleFactorWidth);
		int canvasHeight = (int) (printComp.getHeight() * scaleFactorHeight);
		// A component whose width or height is zero after scaling yields no pages.
		if (canvasWidth == 0 || canvasHeight == 0)
			return Printable.NO_SUCH_PAGE;

		int pageWidth = (int) (pgFormat.getImageableWidth());
		int pageHeight = (int) (pgFormat.getImageableHeight());
		// Number of pages that will be printed with the current
		// scaled settings
		int numPagesX = canvasWidth / pageWidth + 1;
		if (canvasWidth == pageWidth) {
			numPagesX = 1;
		}
		int numPagesY = canvasHeight / pageHeight + 1;
		if (canvasHeight == pageHeight) {
			numPagesY = 1;
		}
		int printMaxNumPage = numPagesX * numPagesY;
		// Pages run row by row, and any index at or beyond columns times rows ends the job.
		if (pgIndex >= printMaxNumPage) {
			response = NO_SUCH_PAGE;
		} else {

			// Calculating the printing window
			// (by default pgFormat coords are from (0,0) to (w, h))
			int i = pgIndex / numPagesX;
			// With 3 columns, page index 4 gives row i=1 and column j=1.
			int j = pgIndex % numPagesX;

			int translatex = (int) (pgFormat.getImageableX()) - j * (int) (pgFormat.getImageableWidth());
			int translateY = (int) (pgFormat.getImageableY()) - i * (int) (pgFormat.getImageableHeight());
			// The graphics is already scaled, so the offset is divided by the scale to move the
			// drawing by whole imageable pages in device units; for example, column 1 at scale 0.5
			// with width 500 shifts by -500/0.5 = -1000 component units, plus the imageable
			// origin.
			g2d.translate(translatex / scaleFactorWidth, translateY / scaleFactorHeight);

			// Double buffering is turned off around paint so the component draws straight into the
			// printer graphics, then turned back on for screen painting.
			disableDoubleBuffering(printComp);
			printComp.paint(g2d);
			enableDoubleBuffering(printComp);

			response = PAGE_EXISTS;
		}

		return response;
	}

	/**
	 * printScale is a percentage, and -1 selects fit-to-pages mode, which uses printFitWide and
	 * printFitTall as page counts; for those counts, -1 means unset.
	 */
	private static int printScale = 100;
	private static int printFitTall = 1;
	private static int printFitWide = 1;
	private static double scaleFactorHeight;
	private static double scaleFactorWidth;
	private static DateRangePrintOption dateRange = DateRangePrintOption.NONE;
	/**
	 * The default fixed range ends now and, after the static block runs, starts one month earlier.
	 */
	private static Calendar printDateRangeFrom = Calendar.getInstance();
	private static Calendar printDateRangeTo = Calendar.getInstance();
	private static int printDateRangeMonthsPrior = 1;

	static {
		printDateRangeFrom.add(Calendar.MONTH, -1);
	}

	/**
	 * A scale other than -1 wins; otherwise both fit counts must be set, or the component prints
	 * at full size.
	 */
	public static void calcScaleFactors(PageFormat pgFormat, double imageWidth, double imageHeight) {
		if (getPrintScale() != -1) {
			// user specified scale factor
			scaleFactorHeight = ((double) (getPrintScale()) / 100);
			scaleFactorWidth = ((double) (getPrintScale()) / 100);
		} else if (getPrintFitTall() == -1 || getPrintFitWide() == -1) {
			// neither a scale nor a fit is set
			System.out.println("calcScaleFactors: invalid state - printing at full size.");
			scaleFactorWidth = 1.0;
			scaleFactorHeight = 1.0;
		} else {
			// on screen height and width
			double pageHeight = pgFormat.getImageableHeight();
			double pageWidth = pgFormat.getImageableWidth();

			// user desired height and width (pages)
			int desiredPagesTall = getPrintFitTall();
			int desiredPagesWide = getPrintFitWide();

			// actual height and width (pages)
			double naturalPagesTall = imageHeight / pageHeight;
			double naturalPagesWide = imageWidth / pageWidth;

			// compute ratios
			scaleFactorHeight = desiredPagesTall / naturalPagesTall;
			scaleFactorWidth = desiredPagesWide / naturalPagesWide;

			// use the smaller factor to scale both dimensions
			if (scaleFactorWidth > scaleFactorHeight) {
				scaleFactorWidth = scaleFactorHeight;
			} else {
				scaleFactorHeight = scaleFactorWidth;
			}
		}
	}

	/**
	 * This changes the RepaintManager returned for c, so the setting reaches beyond c itself.
	 */
	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}

	public static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}

	public static int getPrintScale() {
		return printScale;
	}

	public static void setPrintScale(int printScale) {
		PrintUtility.printScale = printScale;
	}

	/**
	 * The parameter order is scale, wide, tall; passing -1 as adjustValue switches to fit mode.
	 */
	public static void setPrintScaleValues(int adjustValue, int wideValue, int tallValue) {
		setPrintScale(adjustValue);
		setPrintFitTall(tallValue);
		setPrintFitWide(wideValue);
	}

	public static int getPrintFitTall() {
		return printFitTall;
	}

	protected static void setPrintFitTall(int printFitTall) {
		PrintUtility.printFitTall = printFitTall;
	}

	public static int getPrintFitWide() {
		return printFitWide;
	}

	protected static void setPrintFitWide(int printFitWide) {
		PrintUtility.printFitWide = printFitWide;
	}

	public static double getScaleFactorHeight() {
		return scaleFactorHeight;
	}

	public static void setScaleFactorHeight(double scaleFactorHeight) {
		PrintUtility.scaleFactorHeight = scaleFactorHeight;
	}

	public static double getScaleFactorWidth() {
		return scaleFactorWidth;
	}

	public static void setScaleFactorWidth(double scaleFactorWidth) {
		PrintUtility.scaleFactorWidth = scaleFactorWidth;
	}

	/**
	 * Stores all the date-range settings at once; the from and to calendars are kept as the same
	 * objects that were passed in.
	 */
	public static void setDateRangeValues(DateRangePrintOption opt, Calendar from, Calendar to, int prior) {

		setDateRange(opt);
		setPrintDateRangeFrom(from);
		setPrintDateRangeTo(to);
		setPrintDateRangeMonthsPrior(prior);
	}

	public static DateRangePrintOption getDateRange() {
		return dateRange;
	}

	public static void setDateRange(DateRangePrintOption dateRange) {
		PrintUtility.dateRange = dateRange;
	}

	public static Calendar getPrintDateRangeFrom() {
		return printDateRangeFrom;
	}

	public static void setPrintDateRangeFrom(Calendar printDateRangeFrom) {
		PrintUtility.printDateRangeFrom = printDateRangeFrom;
	}

	public static Calendar getPrintDateRangeTo() {
		return printDateRangeTo;
	}

	public static void setPrintDateRangeTo(Calendar printDateRangeTo) {
		PrintUtility.printDateRangeTo = printDateRangeTo;
	}

	public static int getPrintDateRangeMonthsPrior() {
		return printDateRangeMonthsPrior;
	}

	public static void setPrintDateRangeMonthsPrior(int printDateRangeMonthsPrior) {
		PrintUtility.printDateRangeMonthsPrior = printDateRangeMonthsPrior;
	}

	/**
	 * Builds a new PrintingDateRange on each call; for NONE it is returned without any setter
	 * being called.
	 */
	public static PrintingDateRange getPrintingDateRange() {
		PrintingDateRange pdr = new PrintingDateRange();

		if (dateRange == DateRangePrintOption.FIXED) {
			pdr.setRangeSpecified(true);
			pdr.setFrom(printDateRangeFrom);
			pdr.setTo(printDateRangeTo);
		}
		if (dateRange == DateRangePrintOption.RELATIVE) {
			pdr.setRangeSpecified(true);

			Calendar from = Calendar.getInstance();
			Calendar to = Calendar.getInstance();
			// Example: with 3 months prior, from is three months before now and to is now.
			from.add(Calendar.MONTH, (0 - printDateRangeMonthsPrior));

			pdr.setFrom(from);
			pdr.setTo(to);
		}

		return pdr;

	}

}
