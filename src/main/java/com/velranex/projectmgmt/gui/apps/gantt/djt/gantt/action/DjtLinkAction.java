/*
 * Puts the assigned sheet's diagram panel into mode 5 and hides annotation popups. Without a
 * sheet, it only logs to standard error.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for selecting link creation mode in a Sheet.
 */
public
class DjtLinkAction extends DjtAbstractAction {
	public DjtLinkAction () {
		super (DjtSystem.getString ("ACTION_LINK"),
			   DjtIconList.getIcon (4));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_L,
								  KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_LINK"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// link mode
			getSheet ().getDiagramPanel ().setMode (5);
			// Annotations are hidden after entering mode 5, and the annotation action refuses to
			// toggle in that mode, so they stay hidden while linking.
			getSheet().getDiagramPanel().showAnnotations(false);
		} else {
			System.err.println ("DjtLinkAction: no sheet specified!");
		}
	}
}
