/*
 * Sends a print command to the printer routine for the tab selected in the main tabbed pane: PERT,
 * Gantt, calendar or resource chart. Each routine sets a thread-local output mode to PRINTER while
 * rendering and back to SCREEN afterwards. The Gantt, calendar and PERT routines follow one
 * pattern. They name the job after the project, or the untitled name when it has none. They take
 * the page format saved by the print setup action, falling back to the job's default page. They
 * show the print dialog, and only after it is accepted do they change the canvas and print.
 * Calendar and PERT printing run on a new thread, while Gantt printing runs on the calling thread.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.PrintingDateRange;
import com.velranex.projectmgmt.gui.VelraNexDjtSheetPrinter;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.calendar.VelraNexCalendarPrinter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Swing action that prints whatever view is current; it holds no state of its own and reads
 * everything through the static Gui accessors.
 */
public class FilePrintAction extends AbstractAction {

	/**
	 * Lets a caller supply its own label and icon, for example for a toolbar button.
	 */
	public FilePrintAction(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * Uses the standard File menu label and no icon.
	 */
	public FilePrintAction() {
		super(FileConstants.FILE_PRINT_ITEM);
	}

	/**
	 * A selected index that matches none of the four tab constants falls through every branch, so
	 * nothing is printed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Printing is unavailable in this trial mode without a valid serial number
		if (InternalConfig.getTrialType() == 1 && !Gui.getSerialNumber().isValid()) {
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}

		int selectedTab = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
		if (selectedTab == GuiTabComponent.PERT_INDEX) {
			printPert();
		} else if (selectedTab == GuiTabComponent.GANTT_INDEX) {
			printGantt();
		} else if (selectedTab == GuiTabComponent.CALENDAR_INDEX) {
			printCalendar();
		} else if (selectedTab == GuiTabComponent.RESOURCE_INDEX) {
			printResource(e);
		}
	}

	/**
	 * The resource sheet is printed by the same print action used for Gantt sheets, which is given
	 * the current resource sheet and the original event; the output mode wraps that synchronous
	 * call on the current thread.
	 */
	private void printResource(ActionEvent e) {
		ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);
		DjtPrintAction dpa = new DjtPrintAction();
		dpa.setSheet(ResourceCanvas.getCurrentResourceSheet());
		dpa.actionPerformed(e);
		ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
	}

	private void printGantt() {
		// The thread body is invoked through run() below rather than start(), so it executes on
		// the caller's thread and the thread itself is never started.
		Thread runner = new Thread() {
			public void run() {
				Color origBackground = null;
				try {
					PrinterJob prnJob = PrinterJob.getPrinterJob();
					if (null != Gui.getProject().getProjectName()) {
						prnJob.setJobName(Gui.getProject().getProjectName());
					} else {
						prnJob.setJobName(InternalConfig.UNTITLED_PROJECT);
					}

					PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
					if (pageFormat == null) {
						pageFormat = prnJob.defaultPage();
					}
					PrintingDateRange dateRange = PrintUtility.getPrintingDateRange();
					prnJob.setPrintable(new VelraNexDjtSheetPrinter(Gui.getGanttCanvas(), dateRange), pageFormat);
					// Cancelling returns before the mode, cursor or background are touched, so
					// nothing needs undoing.
					if (!prnJob.printDialog()) {
						return; // Exit if cancelled
					}

					// Remember original background so it can be restored later
					origBackground = Gui.getGanttCanvas().getBackground();

					// Show gantt chart from start date if scrolled to middle
					Gui.getGanttCanvas().getHorizontalScrollBar().setValue(Gui.getGanttCanvas().getHorizontalScrollBar().getMinimum());

					Gui.setWaitCursor(true);
					ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);
					// On Windows XP the canvas is switched to the Java look and feel only for the
					// print call, then switched back to the native look and feel.
					if (PlatformInfo.isWindowsXPPlatform()) {
						ConsoleUtil.setJavaLookAndFeel();
						SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
						prnJob.print();
						ConsoleUtil.setNativeLookAndFeel();
						SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
					} else {
						prnJob.print();
					}
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);

					Gui.getGanttCanvas().setBackground(origBackground);
					Gui.setWaitCursor(false);
				} catch (PrinterException exception) {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
					if (PlatformInfo.isWindowsXPPlatform()) {
						ConsoleUtil.setNativeLookAndFeel();
						SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
					}

					// Restore original background
					if (origBackground != null) {
						Gui.getGanttCanvas().setBackground(origBackground);
					}

					Gui.setWaitCursor(false);
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
					Log.getLogger().warning("Print: PrinterException: " + exception.getStackTrace());
				}
			}
		};
		runner.run();
	}

	private void printCalendar() {
		Thread runner = new Thread() {
			public void run() {
				ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);
				// Fetched before the try so the finally block can re-enable double buffering on
				// every path, including a cancelled dialog.
				RepaintManager currentManager = RepaintManager.currentManager(CalendarFrame
						.getInstance());
				try {
					PrinterJob prnJob = PrinterJob.getPrinterJob();

					if (null != Gui.getProject().getProjectName()) {
						prnJob.setJobName(Gui.getProject().getProjectName());
					} else {
						prnJob.setJobName(InternalConfig.UNTITLED_PROJECT);
					}
					// Double buffering stays off from here until the finally block, covering the
					// dialog and the print call.
					currentManager.setDoubleBufferingEnabled(false);
					PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
					if (pageFormat == null) {
						pageFormat = prnJob.defaultPage();
					}
					PrintingDateRange dateRange = PrintUtility.getPrintingDateRange();
					prnJob.setPrintable(new VelraNexCalendarPrinter(CalendarFrame.getInstance(), dateRange),
							pageFormat);
					if (!prnJob.printDialog()) {
						return; // Exit if cancelled
					}
					Gui.setWaitCursor(true);
					prnJob.print();
				} catch (PrinterException exception) {
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
					Log.getLogger().warning("Print: PrinterException: " + exception.getStackTrace());
				} finally {
					currentManager.setDoubleBufferingEnabled(true);
					Gui.setWaitCursor(false);
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
				}
			}
		};
		runner.start();
	}

	private void printPert() {
		Thread runner = new Thread() {
			public void run() {

				Color origBackground = null;

				try {
					// The mode is set before the dialog, and the finally block resets it even when
					// the user cancels.
					ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);
					PrinterJob prnJob = PrinterJob.getPrinterJob();
					if (null != Gui.getProject().getProjectName()) {
						prnJob.setJobName(Gui.getProject().getProjectName());
					} else {
						prnJob.setJobName(InternalConfig.UNTITLED_PROJECT);
					}
					PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
					if (pageFormat == null) {
						pageFormat = prnJob.defaultPage();
					}
					prnJob.setPrintable(Gui.getPertCanvas(), pageFormat);
					if (!prnJob.printDialog()) {
						return; // Exit if cancelled
					}

					origBackground = Gui.getPertCanvas().getBackground();

					Gui.setWaitCursor(true);

					// The current size is kept because minimizeSizeOfCanvas resizes the canvas for
					// printing; both size and preferred size are set back to it once print
					// returns.
					Dimension sDim = Gui.getPertCanvas().getSize();
					Gui.getPertCanvas().minimizeSizeOfCanvas();

					// Task selection is cleared before printing and is not restored afterwards.
					Gui.getPertCanvas().unselectTasks();

					prnJob.print();

					Gui.getPertCanvas().setSize(sDim);
					Gui.getPertCanvas().setPreferredSize(sDim);

					Gui.getPertCanvas().setBackground(origBackground);
					Gui.setWaitCursor(false);
				} catch (PrinterException exception) {
					// Restore original background
					if (origBackground != null) {
						Gui.getPertCanvas().setBackground(origBackground);
					}
					Gui.setWaitCursor(false);
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
					Log.getLogger().warning("Print: PrinterException: " + exception.getStackTrace());
				} finally {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
				}
			}
		};
		runner.start();
	}
}
