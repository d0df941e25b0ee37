/*
 * Wraps the sheet's alignEntriesRight call as a Swing action, set up like the left-align action.
 * Label, icon, key stroke and tooltip come from the constructor, and a sheet must first be
 * assigned through setSheet.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for aligning selected DiagramEntries to the right.
 */
public
class DjtAlignRightAction extends DjtAbstractAction {
	public DjtAlignRightAction () {
		super (DjtSystem.getString ("ACTION_ALIGN_RIGHT"),
			   DjtIconList.getIcon (7));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_R,
								  KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_ALIGN_RIGHT"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			getSheet ().alignEntriesRight ();
		} else {
			// Without a sheet the action only logs to standard error.
			System.err.println ("DjtAlignRightAction: no sheet specified!");
		}
	}
}
