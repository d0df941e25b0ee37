/*
 * Switches the pert chart into selection mode when the action fires, showing a crosshair cursor
 * over the toolbar's parent.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * ActionListener for the select function of the pert chart
 */
public class SelectAction implements ActionListener {

	private JComponent toolbar;

	public SelectAction(JComponent ptoolbar) {
		toolbar = ptoolbar;
	}
	
	public void actionPerformed(ActionEvent action) {
		// The cursor goes on the toolbar's parent, so the toolbar must already sit in a container
		// here.
		toolbar.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		Gui.getPertCanvas().setSelectState(true);
	}
}
