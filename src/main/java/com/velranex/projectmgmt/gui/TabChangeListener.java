package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModel;
import com.velranex.projectmgmt.gui.view.ViewMenu;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener added to the tabbedPane to display relevant MenuItems for the scrollable canvas
 * whenever 'Task' or 'Project' tab is clicked.  For the PERT canvas, enable 'Arrange tasks'
 * and 'Preview project'.
 * 
 */
public class TabChangeListener implements ChangeListener {
	/**
	 * Shared by all instances; -1 means no tab handled yet, so the first real selection always
	 * updates the menus.
	 */
	static int lastSelectedTab;

	/**
	 * Resets the remembered tab selection
	 */
	public TabChangeListener() {
		// A new listener resets the shared value for every instance.
		lastSelectedTab = -1;
	}
	
	/**
	 * Event listener to enable and disable the menu items when tabs change
	 */
	public void stateChanged(ChangeEvent e) {
		int selectedTab =
			Gui.getTabComponent().getTabbedPane().
					getSelectedIndex();
		// ignore repeated notifications for the same tab
		if(selectedTab == lastSelectedTab)
			return;
		lastSelectedTab = selectedTab;
		// Indexes other than 0 and 3, including -1 when nothing is selected, fall to the Gantt
		// branch.
		if(selectedTab == 0) {
			enablePertMenuItems();
			// clear the annotation selection (see AnnotationEditorSelectionModel)
			AnnotationEditorSelectionModel.getInstance().clear();
			Gui.setStatus(""); // clear the status line
		}
		else if (selectedTab == 3) {
			enableResourceMenuItems();
		}
		else {
			enableGanttMenuItems();
			Gui.getGanttCanvas().initTimeline();
		}
	}

	/*
	 * Activate the menu items used in PERT canvas
	 */
	private void enablePertMenuItems(){
		// Each helper sets all three items, so the menu state never depends on the tab left.
		ViewMenu.enableProjectPreview(true);
		ViewMenu.enableArrangeMenuItem(true);
		ViewMenu.enableResourceAnnotations(false);
	}

	/*
	 * Disable the menu items which are not used in Gantt canvas
	 */
	private void enableGanttMenuItems(){
		ViewMenu.enableProjectPreview(false);
		ViewMenu.enableArrangeMenuItem(false);
		ViewMenu.enableResourceAnnotations(false);
		
	}
	
	private void enableResourceMenuItems(){
		ViewMenu.enableProjectPreview(false);
		ViewMenu.enableArrangeMenuItem(false);
		ViewMenu.enableResourceAnnotations(true);

	}
	
}
