package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A menu offering the actions of the sheet currently shown by a gantt
 * chart; it follows the chart when another sheet is shown.
 *
 * @see DjtGanttToolBar
 */
public class DjtGanttChartMenu extends JMenu implements ChangeListener {
	private DjtGanttChart gc;

	public DjtGanttChartMenu(DjtGanttChart gc) {
		super(DjtSystem.getString("GANTT_CHART"));
		this.gc = gc;
		rebuildItems();
		// In single mode there is no tab change to follow, so the items are built once.
		if (gc.isUsingMultipleSheets())
			gc.getTabbedPane().addChangeListener(this);
	}

	private void rebuildItems() {
		// Old items are cleared so a sheet change does not append to the previous sheet's items.
		removeAll();
		DjtSheet sheet = gc.getSheet();
		if (sheet != null) {
			Action[] actions = sheet.getActions();
			if (actions != null) {
				for (int i = 0; i < actions.length; i++) {
					// A DjtSeparatorAction becomes a menu separator instead of an item.
					if (actions[i] instanceof DjtSeparatorAction)
						addSeparator();
					else
						add(actions[i]);
				}
			}
		}
	}

	/**
	 * Another sheet is shown: offer its actions.
	 */
	public void stateChanged(ChangeEvent e) {
		rebuildItems();
	}
}
