package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import java.awt.event.ActionEvent;

/**
 * Action for separator lines (for toolbars or menus).
 * This is only used to provide an extra underlying Action for a menu separator line.
 */
public
class DjtSeparatorAction extends DjtAbstractAction {
	//
	// construction
	//
	public DjtSeparatorAction () {
		// Fixed English label with no icon. Unlike the other actions, the name is not looked up
		// through DjtSystem.
		super ("Separator"); // dummy
	}

	//
	// implementation
	//
	public void actionPerformed (ActionEvent e) {
		// do nothing
	}
}
