package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.AbstractAction;

/**
 * Display a Print Preview of the PERT or GANTT chart.
 */
public class PrintPreviewAction extends AbstractAction implements Printable {

	/** Creates a new instance of PrintPreviewAction */
	public PrintPreviewAction() {
	}

    public void actionPerformed(ActionEvent e) {
		// Evaluation version can't print
		if ((InternalConfig.getTrialType() == 1) &&
				(!Gui.getSerialNumber().isValid())) {
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}		
		
		// Every tab other than 0 previews the Gantt chart, including the resource chart tab.
		int canvas = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
		if (canvas == 0) {
			// PERT View
			printPert();
		}
		else {
			// GANTT View
			printGantt();
		}
    }
    
    private void printPert() {
		Thread runner = new Thread() {
			public void run() {
				
				// Get the current size and preferred size
				Dimension sDim = Gui.getPertCanvas().getSize();
				// Minimize the canvas size
				Gui.getPertCanvas().minimizeSizeOfCanvas();

				// Unselect all tasks before previewing
				Gui.getPertCanvas().unselectTasks();
				
				// The PERT size is saved before the canvas is minimized and restored once the
				// PrintPreview constructor returns.
				new PrintPreview(Gui.getPertCanvas(),"Print Preview");
				
				// Restore the size and preferred size of PERT chart
				Gui.getPertCanvas().setSize(sDim);
				Gui.getPertCanvas().setPreferredSize(sDim);
			}
		}; // runner
		runner.start();
    }
    
    private void printGantt() {
		Thread runner = new Thread() {
			public void run() {
				// Rows are deselected so the selection highlight does not show in the preview.
				Gui.getGanttCanvas().getTable().deselectAll();
				new PrintPreview(Gui.getGanttCanvas(),"Print Preview");
			}
		}; // runner
		runner.start();
    }

	/**
	 * Prints a single page. Page 0 paints the whole application panel at the imageable origin with
	 * no scaling; any higher index reports NO_SUCH_PAGE.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)  {
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		} else {
			Graphics2D g2d = (Graphics2D)g;
			g2d.translate(pageFormat.getImageableX(), 
				pageFormat.getImageableY());
			
			Gui.getConsoleFrame().getApplicationPanel().paint(g2d);

			return Printable.PAGE_EXISTS;
		}
	}
}
