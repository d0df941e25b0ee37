package com.velranex.projectmgmt.gui.file.print;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.PdfExportable;
import com.velranex.projectmgmt.gui.PrintingDateRange;
import com.velranex.projectmgmt.gui.VelraNexDjtSheetPrinter;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.calendar.VelraNexCalendarPrinter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Exports the view on the selected tab to PDF with iText. Each export sets the thread-local output
 * mode to PDF and sets it back to SCREEN in a finally block.
 */
public class PdfAction extends AbstractAction {

	/** Common suffix that is used for all file exported from ProjectMgmt
	 * as PDF.
	 */
	private String exportFilenameSuffix = ".pdf";	//$NON-NLS-1$ 

	// *** File filters for FileDialogs
	private static FilenameFilter filenameFilter = new FilenameFilter() {
		// Accepts every name. The .pdf extension is enforced in chooseOutputFile.
		public boolean accept(File dir, String name) {
			return true;
		}
	};

	private static FileFilter fileFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return true;
		}

		@Override
		public String getDescription() {
			return "PDF Export File";
		}
	};

	public PdfAction() {
		super(FileConstants.FILE_PDF_ITEM);
	}

	/**
	 * Lets the user select the output file to export the currently open plan to.
	 */
	private File chooseOutputFile() {
		File file = FileSelector.chooseOutputFile(
				"Export Project as PDF", null, filenameFilter, fileFilter); //$NON-NLS-1$
		// null means the user cancelled the chooser.
		if (file == null) {
			return null;
		} else {
			// check what was entered, make sure extension is 'pdf'
			String fname = file.getAbsolutePath();
			// The suffix check is case-sensitive, so "plan.PDF" becomes "plan.PDF.pdf".
			if (!fname.endsWith(exportFilenameSuffix)) {
				String n = fname + this.exportFilenameSuffix;
				file = new File(n);
			}

			// check if file with that name already exists. Confirm overwriting of the file
			if (file.exists()) {
				String msg = "The file '" + file.getAbsolutePath() + "' already exists."  + //$NON-NLS-1$ //$NON-NLS-2$
				PlatformInfo.getLineSeparator() +
				"Do you want to overwrite it?";		//$NON-NLS-1$
				// Answering No reopens the chooser recursively and returns its result instead,
				// which is null if the user then cancels.
				if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, "File exists") == ConfirmDialog.NO) { //$NON-NLS-1$
					file = this.chooseOutputFile();
				}
			}

			return file;
		}
	}

	/**
	 * Exports the given component as PDF and saves it under the given file.
	 */
	@SuppressWarnings("deprecation")
	private void exportPdf(JComponent comp, File saveToFile) throws DocumentException,
	FileNotFoundException {

		// The single PDF page matches the component's current size in pixels.
		int w = comp.getWidth();
		int h = comp.getHeight();

		Document document = new Document(new Rectangle(w, h));
		PdfWriter writer = PdfWriter.getInstance(document,new FileOutputStream(saveToFile));

		document.open();

		PdfContentByte cb = writer.getDirectContent();
		Graphics2D g2 = cb.createGraphicsShapes(w, h);

		// paint without double buffering, then turn it back on
		PdfAction.setDoubleBuffering(comp, false);
		comp.paint(g2);
		// The PDF graphics must be disposed before document.close() so the drawing is written into
		// the page.
		g2.dispose();

		PdfAction.setDoubleBuffering(comp, true);

		document.close();

	}

	/**
	 * Exports the given exportable as PDF and saves it under the given file.
	 */
	private void exportPdf(PdfExportable pdfExp, File saveToFile) throws FileNotFoundException, DocumentException {
		// PdfExportable implementations create and write the file themselves.
		pdfExp.exportPdf(saveToFile);
	}

	/**
	 * Enables or disables double buffering of repaints.
	 * @param b If true, double buffering will be enabled. If false double buffering will be disabled.
	 */
	public static void setDoubleBuffering(Component c, boolean b) {
		// The RepaintManager is shared, so this switches double buffering for every component
		// painted through it, not just c.
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(b);
	}

	public void actionPerformed(ActionEvent event) {
		// Check if serial is valid, if not then trial has run out, cannot print.
		if (InternalConfig.getTrialType() == 1
				&& !Gui.getSerialNumber().isValid()) {
			Gui.getSerialNumber().operationNotAvailable();;
			return;
		}


		// Select the file to export the plan to
		File saveToFile = this.chooseOutputFile();
		// A cancelled chooser ends the export before any file is written.
		if (saveToFile == null) {
			return;
		}

		// Check which canvas is selected, and export that canvas based on
		// selected print option.
		int canvas = Gui.getTabComponent().
		getTabbedPane().getSelectedIndex();
		// For any other tab a file is chosen but nothing is written.
		if (canvas == GuiTabComponent.PERT_INDEX) { // PERT canvas selected
			this.printPdfPert(saveToFile);
		} else if (canvas == GuiTabComponent.GANTT_INDEX) { // Gantt canvas
			this.printPdfGantt(saveToFile);
		} else if (canvas == GuiTabComponent.CALENDAR_INDEX) { // calendar canvas
			this.printPdfCalendar(saveToFile);
		} else if (canvas == GuiTabComponent.RESOURCE_INDEX) { // resource canvas
			this.printPdfResource(saveToFile);
		}
	}

	/**
	 * Starts export of calendar to PDF format.
	 */
	private void printPdfCalendar(final File saveToFile) {
		// export on a separate thread
		Thread runner = new Thread() {
			public void run() {
				// The output mode is thread-local, so it is set inside run() on the export thread.
				ThreadLocalOutputMode.setOutputMode(OutputMode.PDF);
				CalendarFrame cf = CalendarFrame.getInstance();
				PrintingDateRange pdr = PrintUtility.getPrintingDateRange();

				try {
					// Now export the calendar to PDF
					ThreadLocalOutputMode.setOutputMode(OutputMode.PDF);
					PdfAction.this.exportPdf(new VelraNexCalendarPrinter(cf, pdr), saveToFile);
				} catch (FileNotFoundException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There was a problem exporting to the selected file.\nYou may be trying to overwrite a file that is already in use.", //$NON-NLS-1$
					null);
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} catch (DocumentException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"Print job encountered problems.", null);  //$NON-NLS-1$
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} finally {
					Gui.setWaitCursor(false);
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
				}
			}
		};
		runner.start();
	}

	/**
	 * Prints the Gantt chart to PDF.
	 */
	private void printPdfGantt(final File saveToFile) {
		// run() is called directly below, so this body executes on the calling thread.
		Thread runner = new Thread() {
			public void run() {
				Color origBackground = null;
				PrintingDateRange pdr = PrintUtility.getPrintingDateRange();
				try {
					// Now export the gantt to PDF
					ThreadLocalOutputMode.setOutputMode(OutputMode.PDF);
					origBackground = Gui.getGanttCanvas().getBackground();
					PdfAction.this.exportPdf(new VelraNexDjtSheetPrinter(Gui.getGanttCanvas(),
							pdr), saveToFile);
				} catch (FileNotFoundException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There was a problem exporting to the selected file.\nYou may be trying to overwrite a file that is already in use.", //$NON-NLS-1$
					null);
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} catch (DocumentException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"Print job encountered problems.", null);  //$NON-NLS-1$
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} finally {
					// finished printing, change back to plain output mode
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
					if (origBackground != null) {
						Gui.getGanttCanvas().setBackground(origBackground);
					}
					Gui.setWaitCursor(false);
				}
			}
		};
		runner.run();
	}

	/**
	 * Prints the resource chart to PDF.
	 */
	private void printPdfResource(final File saveToFile) {
		// export on a separate thread
		Thread runner = new Thread() {
			public void run()  {
				// The resource sheet is what gets exported. The background and scroll position
				// saved and reset here belong to the Gantt canvas.
				DjtSheet gc = ResourceCanvas.getCurrentResourceSheet();
				Color origBackground = null;
				try {
					ThreadLocalOutputMode.setOutputMode(OutputMode.PDF);
					origBackground = Gui.getGanttCanvas().getBackground();
					// Move horizontal scrollbar to left edge
					Gui.getGanttCanvas().getHorizontalScrollBar().setValue(
							Gui.getGanttCanvas().getHorizontalScrollBar().getMinimum());
					// set wait cursor
					Gui.setWaitCursor(true);

					// windows XP specific code. Switch to java look and feel for the export.
					// Switch back to native look and feel afterwards.
					if (PlatformInfo.isWindowsXPPlatform()) {
						ConsoleUtil.setJavaLookAndFeel();
						SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
						PdfAction.this.exportPdf(gc, saveToFile);
						// set back to previous look and feel
						ConsoleUtil.setNativeLookAndFeel();
						SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
					} else {
						PdfAction.this.exportPdf(gc, saveToFile);
					}


					// set to previous background color
					Gui.getGanttCanvas().setBackground(origBackground);
					Gui.setWaitCursor(false);
				} catch (FileNotFoundException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There was a problem exporting to the selected file.\nYou may be trying to overwrite a file that is already in use.", //$NON-NLS-1$
					null);
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} catch (DocumentException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"Print job encountered problems.", null);  //$NON-NLS-1$
					Log.getLogger().warning("Print: PDF Exception: " + e.getStackTrace());
					return;
				} finally {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
					if (origBackground != null) {
						Gui.getGanttCanvas().setBackground(origBackground);
					}
					Gui.setWaitCursor(false);
				}
			}
		};
		runner.start();
	}

	/**
	 * Prints the Pert chart to PDF. Currently the entire chart is printed.
	 */
	private void printPdfPert(final File saveToFile) {

		// export on a separate thread
		Thread runner = new Thread() {
			public void run()  {
				// Get a hold of the drawn Pert canvas
				PertCanvas pc = Gui.getPertCanvas();
				Color origBackground = null;

				try {
					ThreadLocalOutputMode.setOutputMode(OutputMode.PDF);
					PdfAction.this.exportPdf(pc, saveToFile);
					// set back to previous background color
					Gui.getPertCanvas().setBackground(origBackground);
					Gui.setWaitCursor(false);
				} catch (FileNotFoundException e) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"There was a problem exporting to the selected file.\nYou may be trying to overwrite a file that is already in use.", //$NON-NLS-1$
					null);
					Log.getLogger().warning("Print: PrinterException: " + e.getStackTrace());
					e.printStackTrace();
					return;
				} catch (DocumentException e) {
					e.printStackTrace();
					return;
				} finally {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
					if (origBackground != null) {
						Gui.getPertCanvas().setBackground(origBackground);
					}
					Gui.setWaitCursor(false);
				}
			}
		};
		runner.start();
	}



}
