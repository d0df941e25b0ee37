/*
 * Opens a print preview of whichever chart tab is selected, but refuses when the trial type is 1
 * and the serial is not valid. Each preview switches the output mode to PRINTER, builds a
 * PrintPreview of the chart component or its printer wrapper, and then switches back to SCREEN.
 * PERT and calendar previews run on a new thread, while the Gantt body runs on the calling thread
 * because run() is called directly. The class is also a single-page Printable that paints the
 * application panel.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.PrintingDateRange;
import com.velranex.projectmgmt.gui.VelraNexDjtSheetPrinter;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.calendar.VelraNexCalendarPrinter;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.AbstractAction;

public class PrintPreviewAction extends AbstractAction implements Printable{

	public void actionPerformed(ActionEvent e) {
		// Check if serial is valid, if not then trial has run out, cannot print.
		if (InternalConfig.getTrialType() == 1
				&& !Gui.getSerialNumber().isValid()) {
			Gui.getSerialNumber().operationNotAvailable();;
			return;
		}

		// Check which canvas is selected, and print that canvas
		int canvas = Gui.getTabComponent().
		getTabbedPane().getSelectedIndex();

		// Any tab other than PERT or calendar, including the resource tab, falls through to the
		// Gantt preview.
		if (canvas == GuiTabComponent.PERT_INDEX) { // PERT canvas selected
			this.printPert();
		} else if (canvas == GuiTabComponent.CALENDAR_INDEX) {
			this.printCalendar();
		} else { // Gantt canvas is the default
			this.printGantt();
		}
	}

	@SuppressWarnings("deprecation")
	private void printPert() {

		Thread runner = new Thread() {
			public void run() {
				ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);

				// minimize canvas
				Dimension sDim = Gui.getPertCanvas().getSize();
				Gui.getPertCanvas().minimizeSizeOfCanvas();
				Gui.getPertCanvas().unselectTasks();
				new PrintPreview(Gui.getPertCanvas(), "Print Preview");	//$NON-NLS-1$
				// restore pert canvas size
				Gui.getPertCanvas().setSize(sDim);
				Gui.getPertCanvas().setPreferredSize(sDim);

				ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
			}
		};
		runner.start();
	}

	private void printGantt() {

		Thread runner = new Thread() {
			public void run() {
				ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);

				// need to deselect and selected objects in gantt canvas
				Gui.getGanttCanvas().getTable().deselectAll();
				PrintingDateRange dateRange = PrintUtility.getPrintingDateRange();

				// The finally block restores SCREEN mode even if building the preview throws.
				try {
					new PrintPreview(new VelraNexDjtSheetPrinter(Gui.getGanttCanvas(),
							dateRange), "Print Preview");
				} finally {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
				}
			}
		};
		runner.run();
	}

	private void printCalendar() {

		Thread runner = new Thread() {
			public void run() {
				ThreadLocalOutputMode.setOutputMode(OutputMode.PRINTER);
				PrintingDateRange dateRange = PrintUtility.getPrintingDateRange();

				try {
					new PrintPreview(new VelraNexCalendarPrinter(
							CalendarFrame.getInstance(), dateRange), "Print Preview");
				} finally {
					ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);
				}
				ThreadLocalOutputMode.setOutputMode(OutputMode.SCREEN);


			}
		};
		runner.start();
	}
	public int print(Graphics g, PageFormat pageFormat,int pageIndex) {
		// Only page index 0 exists, so the whole panel is printed on one page; index 1 and above
		// return NO_SUCH_PAGE.
		if (pageIndex > 0) {
			return (Printable.NO_SUCH_PAGE);
		} else {
			Graphics2D g2d = (Graphics2D)g;
			// Moving the origin to the imageable area keeps the painted panel out of the page
			// margins.
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			Gui.getConsoleFrame().getApplicationPanel().paint(g2d);
			return (Printable.PAGE_EXISTS);
		}
	}



}
