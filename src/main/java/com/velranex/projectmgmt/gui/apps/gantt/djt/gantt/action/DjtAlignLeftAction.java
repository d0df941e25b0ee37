/*
 * Wraps the sheet's alignEntriesLeft call as a Swing action. The constructor fixes the localized
 * label, icon, key stroke and tooltip. setSheet must run before the action can reach a sheet.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for aligning selected DiagramEntries to the left.
 */
public
class DjtAlignLeftAction extends DjtAbstractAction {
	public DjtAlignLeftAction () {
		super (DjtSystem.getString ("ACTION_ALIGN_LEFT"),
			   DjtIconList.getIcon (6));

		// Shift+Alt+L. The two masks are separate bits, so adding them gives the same value as
		// OR-ing them.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_L,
								  KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_ALIGN_LEFT"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			getSheet ().alignEntriesLeft ();
		} else {
			System.err.println ("DjtAlignLeftAction: no sheet specified!");
		}
	}
}
