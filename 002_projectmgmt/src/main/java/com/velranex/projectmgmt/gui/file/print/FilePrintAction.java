package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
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
import javax.swing.SwingUtilities;

/**
 * Initiate a Print operation on the currently selected tab.
 */
public class FilePrintAction extends AbstractAction {

	/** Creates a new instance of FilePrintAction */
	public FilePrintAction(String text, Icon icon) {
		super(text, icon);
	}
	
	public FilePrintAction() {
		super(FileConstants.FILE_PRINT_ITEM);
	}

	/**
	 * Only trial type 1 with an invalid serial number is blocked; every other combination prints.
	 */
	public void actionPerformed(ActionEvent e) {
		// Evaluation version can't print
		if ((InternalConfig.getTrialType() == 1) &&
				(!Gui.getSerialNumber().isValid())) {
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}
		// Printing runs on its own thread, so actionPerformed returns at once and the event thread
		// is not held while the dialog and print job run.
		Thread runner = new Thread() {
			public void run() {
				// Tab index picks the chart: 0 PERT, 1 Gantt, 2 resource chart; any other index
				// does nothing.
				int canvas = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
				if (canvas==0) {
					// PERT
					// -----
					Color origBackground = null;
					try {
						PrinterJob prnJob = PrinterJob.getPrinterJob();
						if (null!=Gui.getProject().getProjectName()) {
							prnJob.setJobName(Gui.getProject().getProjectName());
						}
						else {
							prnJob.setJobName(InternalConfig.UNTITLED_PROJECT);
						}
						
						// Set saved values from page setup
						//   (will be null if page setup not used)
						PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
						// A null format means page setup was never used, so the printer's default
						// page is taken.
						if (pageFormat == null) {
							// use the default
							pageFormat = prnJob.defaultPage();
						}
						
						prnJob.setPrintable(Gui.getPertCanvas(), pageFormat);
						// printDialog returns false on cancel; nothing has been changed yet, so
						// there is nothing to restore.
						if (prnJob.printDialog()) {
							// The background is read only once the dialog is accepted; the catch
							// block restores it only when it is non-null.
							origBackground = Gui.getPertCanvas().getBackground();
							
							Gui.setWaitCursor(true);
							
							
							// Get the current size and preferred size
							Dimension sDim = Gui.getPertCanvas().getSize();
							// Minimize the canvas size
							Gui.getPertCanvas().minimizeSizeOfCanvas();

							// Unselect all tasks before printing
							Gui.getPertCanvas().unselectTasks();
							
							// The canvas is shrunk and tasks are unselected before this call, so
							// the printout shows the minimized chart without a selection.
							prnJob.print();
							
							// Restore the size and preferred size of PERT chart
							Gui.getPertCanvas().setSize(sDim);
							// Both size and preferred size go back to the saved value, so layout
							// does not reapply the minimized preferred size.
							Gui.getPertCanvas().setPreferredSize(sDim);
							
							Gui.getPertCanvas().setBackground(origBackground);
							Gui.setWaitCursor(false);
						}
					}
					catch (PrinterException e) {
						if (null!=origBackground) {
							Gui.getPertCanvas().setBackground(origBackground);
						}
						Gui.setWaitCursor(false);
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
						Log.getLogger().warning("Print: PrinterException: " + e.getStackTrace());
					}
				}
				else if (canvas==1) {
					// GANTT
					// -----
					Color origBackground = null;
					try {
						PrinterJob prnJob = PrinterJob.getPrinterJob();
						if (null!=Gui.getProject().getProjectName()) {
							prnJob.setJobName(Gui.getProject().getProjectName());
						}
						else {
							prnJob.setJobName(InternalConfig.UNTITLED_PROJECT);
						}
						
						// Set saved values from page setup
						//   (will be null if page setup not used)
						PageFormat pageFormat = PrintSetupAction.getSavedPageFormat();
						if (pageFormat == null) {
							// use the default
							pageFormat = prnJob.defaultPage();
						}
						
						prnJob.setPrintable(Gui.getGanttCanvas(), pageFormat);
						if (prnJob.printDialog()) {
														
							origBackground = Gui.getGanttCanvas().getBackground();
							// Scroll the chart back to its start
							Gui.getGanttCanvas().getHorizontalScrollBar().setValue(Gui.getGanttCanvas().getHorizontalScrollBar().getMinimum());
							Gui.setWaitCursor(true);
							// On Windows XP the look and feel is swapped only for the duration of
							// the print. The catch block also switches back to native, because
							// print can throw between the two switches.
							if (PlatformInfo.isWindowsXPPlatform()) {
								// On Windows XP, print with the Java look and feel
								// and restore the native one afterwards.
								ConsoleUtil.setJavaLookAndFeel();
								
								// Without this the canvas keeps its old UI delegates and would
								// print with the native look.
								SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
								
								prnJob.print();						
								
								ConsoleUtil.setNativeLookAndFeel();

								SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
							} else {
								// Just print the object
								prnJob.print();		
							}
							
							Gui.getGanttCanvas().setBackground(origBackground);
							Gui.setWaitCursor(false);
						}						
					}
					catch (PrinterException e) {
						if (PlatformInfo.isWindowsXPPlatform()) {
							ConsoleUtil.setNativeLookAndFeel();
							SwingUtilities.updateComponentTreeUI(Gui.getGanttCanvas());
						}
						if (null!=origBackground) {
							Gui.getGanttCanvas().setBackground(origBackground);
						}
						Gui.setWaitCursor(false);

						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Print job encountered problems.", null);
						Log.getLogger().warning("Print: PrinterException: " + e.getStackTrace());
					}
				}
				else if (canvas == 2) {
					// RESOURCE CHART
					// ----------
										
					// Print the current resource sheet through DjtPrintAction
					DjtPrintAction dpa = new DjtPrintAction();
					dpa.setSheet(ResourceCanvas.getCurrentResourceSheet());
					// The resource sheet is printed through DjtPrintAction with the original menu
					// event; this class sets no cursor or background and catches no errors for it.
					dpa.actionPerformed(e);					
				}
			}
		}; // runner
		runner.start();
	}
}
