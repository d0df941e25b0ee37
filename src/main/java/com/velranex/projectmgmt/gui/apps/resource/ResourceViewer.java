/*
 * Opens the resource viewer window through ResourceViewerWindow.open.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import javax.swing.JComponent;

public class ResourceViewer extends JComponent{

	public static void display() {
		ResourceViewerWindow.open();
	}
}
