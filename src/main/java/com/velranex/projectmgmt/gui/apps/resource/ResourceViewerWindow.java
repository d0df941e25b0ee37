package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;

/**
 * Shows the resource chart: the main window's resource view, brought
 * up to date and to the front.
 */
public class ResourceViewerWindow {

	public static void open() {
		// Calls updateNow directly because update() skips the refresh unless the resource tab is
		// already selected.
		ResourceCanvas.updateNow(Gui.getProject());
		Gui.getTabComponent().getTabbedPane().setSelectedIndex(GuiTabComponent.RESOURCE_INDEX);
		Gui.getConsoleFrame().toFront();
	}
}
