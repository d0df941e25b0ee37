/*
 * Calls selectAllEntries on the assigned sheet when triggered, the counterpart of the deselect-all
 * action. With no sheet set, it only logs to standard error.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for selecting all entries in a Sheet.
 */
public
class DjtSelectAllAction extends DjtAbstractAction {
	public DjtSelectAllAction () {
		super (DjtSystem.getString ("ACTION_SELECT_ALL"),
			   DjtIconList.getIcon (9));

		// Ctrl+S, paired with Ctrl+D for deselect-all. The stroke is stored in the base class's
		// own field, not in the Action's property table.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_S,
								  KeyEvent.CTRL_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_SELECT_ALL"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			getSheet ().selectAllEntries ();
		} else {
			System.err.println ("DjtSelectAllAction: no sheet specified!");
		}
	}
}
