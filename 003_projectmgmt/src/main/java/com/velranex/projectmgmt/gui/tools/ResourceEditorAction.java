/*
 * Opens the resource editor from a menu action, calling ResourceEditor.display() on a separate
 * thread so the listener returns at once.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.resource.ResourceEditor;

public class ResourceEditorAction extends javax.swing.AbstractAction {
	public ResourceEditorAction() {
		super("ResourceEditorAction");
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				ResourceEditor.display();
			}
		}).start();
	}
}
