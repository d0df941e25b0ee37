/*
 * Asks the assigned sheet's color manager to show its color legend. With no sheet set, the action
 * only writes a message to standard error.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for displaying the Color Legend for a Sheet.
 */
public
class DjtColorLegendAction extends DjtAbstractAction {
	public DjtColorLegendAction () {
		super (DjtSystem.getString ("ACTION_COLOR_LEGEND"),
			   DjtIconList.getIcon (15));

		// Meta+L. Left-align uses Shift+Alt+L and link uses Alt+L, so the three differ only by
		// modifier.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_L,
								  KeyEvent.META_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_COLOR_LEGEND"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			getSheet ().getColorManager ().showColorLegend ();
		} else {
			System.err.println ("DjtColorLegendAction: no sheet specified!");
		}
	}
}
