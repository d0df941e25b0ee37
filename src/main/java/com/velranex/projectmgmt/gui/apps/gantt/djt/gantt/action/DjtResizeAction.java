/*
 * Switches the assigned sheet's diagram panel to mode 4 when triggered. A missing sheet is only
 * reported on standard error and leaves the mode unchanged.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for setting the active Sheet to resize the currently selected (if any)
 * DiagramEntries.
 */
public
class DjtResizeAction extends DjtAbstractAction {
	public DjtResizeAction () {
		super (DjtSystem.getString ("ACTION_RESIZE"),
			   DjtIconList.getIcon (3));

		// Alt+R. Align-right uses Shift+Alt+R and redo uses Ctrl+R, so only the modifiers tell
		// these apart.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_R,
								  KeyEvent.ALT_MASK));
                setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_RESIZE"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// resize mode
			getSheet ().getDiagramPanel ().setMode (4);
		} else {
			System.err.println ("DjtResizeAction: no sheet specified!");
		}
	}
}
