package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.util.WindowPosition;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrintSetScaleAction implements ActionListener {

	/**
	 * Each event opens a new frame.
	 */
	public void actionPerformed(ActionEvent e) {
		this.getPrintScale();
	}


	// Scale for enlarging or reducing the output
	final int scaleMin = 10;
	final int scaleMax = 150;
	final int scaleIncrement = 1;
	final int scaleDefault = 100;
	// Fit to for specifying the number of pages to fit to
	final int fitToMin = 1;
	final int fitToMax = 100;
	final int fitToIncrement = 1;
	final int fitToDefault = 1;	

	public void getPrintScale() {

		// create frame for setting the print scale
		SetPrintScaleFrame jf = new SetPrintScaleFrame(this);
		Dimension jfSize = jf.getSize();
		// Centered using the frame's size after construction, and before it is shown, so it never
		// appears at its default position first.
		jf.setLocation(WindowPosition.CenterInApp(jfSize.width, jfSize.height));
		jf.setEnabled(true);
		jf.setVisible(true);
	}
}
