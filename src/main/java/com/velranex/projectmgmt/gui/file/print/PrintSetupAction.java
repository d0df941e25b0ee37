package com.velranex.projectmgmt.gui.file.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * FileMenu: Page Setup Action
 * <br>
 * PrintSetupAction shows the printer's page setup dialog and keeps the
 * chosen page format for later printing.
 * <ul>
 * <li>Primary Action Method(s): {@link #actionPerformed}</li>
 * <li>Class Variables: savedPageFormat: PageFormat</li>
 * <li>Other Methods: {@link #dumpPageFormat}, {@link #getSavedPageFormat}, {@link #setSavedPageFormat}</li>
 * </ul>
 * 
 * @see javax.swing.JMenuItem 
 * 
 */
public class PrintSetupAction implements ActionListener  {
	
	/**
	 * This is static, so every instance and every later print shares one chosen format for the
	 * session. It stays null until the first page setup stores a result.
	 */
	static PageFormat savedPageFormat = null;
	
	/* 
	 * This method gets a PrinterJob instance and shows its
	 * pageDialog(PageFormat pf), starting from the saved page format or,
	 * if there is none, the printer's default page. The format returned by
	 * the dialog is saved unless it is null.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// Starting from the saved format makes the dialog reopen with the user's previous choices.
		PageFormat pageFormat = getSavedPageFormat();
		if (pageFormat == null) {
			pageFormat = printerJob.defaultPage();
		}
		pageFormat = printerJob.pageDialog(pageFormat);
		// On cancel, pageDialog returns the format passed in. The saved value is then rewritten
		// with itself, or with the default page on first use.
		if ( null == pageFormat ) { return; }
		setSavedPageFormat(pageFormat);
	}
	
	// Prints the page format's settings to standard output for debugging.
	private void dumpPageFormat(PageFormat pf) {
		System.out.println("PageFormat " + pf);
		System.out.print(" Height = " + pf.getHeight());
		System.out.print(" Width = " + pf.getWidth());
		
		System.out.print(" iHeight = " + pf.getImageableHeight());
		System.out.print(" iWidth = " + pf.getImageableWidth());

		System.out.print(" iX = " + pf.getImageableX());
		System.out.print(" iY = " + pf.getImageableY());

		// getMatrix returns the six-element array that this AffineTransform constructor takes, so
		// the scale terms reflect the page orientation.
		AffineTransform af = new AffineTransform(pf.getMatrix());

		System.out.print(" ScaleX = " + af.getScaleX());
		System.out.print(" ScaleY = " + af.getScaleY());

		System.out.print(" Paper = " + pf.getPaper());

		
		// Orientation prints as an int: PageFormat.LANDSCAPE is 0, PORTRAIT is 1 and
		// REVERSE_LANDSCAPE is 2.
		System.out.print(" Orientation = " + pf.getOrientation());
		System.out.println(".");
	}

	public static PageFormat getSavedPageFormat() {
		return savedPageFormat;
	}

	public static void setSavedPageFormat(PageFormat savedPageFormat) {
		PrintSetupAction.savedPageFormat = savedPageFormat;
	}

}
