/*
 * Toggles vertical grid lines on the assigned sheet's diagram panel. With no sheet set, it only
 * logs to standard error.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for toggling the vertical grid lines of a Sheet.
 */
public
class DjtGridAction extends DjtAbstractAction {
	public DjtGridAction () {
		super (DjtSystem.getString ("ACTION_GRID"),
			   DjtIconList.getIcon (8));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_G,
								  KeyEvent.META_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_VERTICAL_LINES"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// The current state is read first and its inverse written back, so each trigger flips
			// it. Unlike the annotation toggle, there is no mode check.
			boolean isShowing = getSheet().getDiagramPanel().isShowingVerticalLines();
			getSheet().getDiagramPanel().showVerticalLines (!isShowing);
		} else {
			System.err.println ("DjtGridAction: no sheet specified!");
		}
	}
}
