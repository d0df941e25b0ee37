/*
 * Calls deselectAllEntries on the assigned sheet. If setSheet was never called, the event is
 * reported on standard error and nothing else happens.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for deselecting all entries in a Sheet.
 */
public
class DjtDeselectAllAction extends DjtAbstractAction {
	public DjtDeselectAllAction () {
		super (DjtSystem.getString ("ACTION_DESELECT_ALL"),
			   DjtIconList.getIcon (10));

		// Ctrl+D, the counterpart of select-all's Ctrl+S.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_D,
								  KeyEvent.CTRL_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_DESELECT_ALL"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// The sheet is read at event time, so a later setSheet call redirects the action.
			getSheet ().deselectAllEntries ();
		} else {
			System.err.println ("DjtDeselectAllAction: no sheet specified!");
		}
	}
}
