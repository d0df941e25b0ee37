package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action for launching the Resource Editor, which manages libraries
 * of Resources.
 *
 */
public class ResourceEditorAction extends AbstractAction {
	public ResourceEditorAction() {
		super("ResourceEditorAction");
	}

	/**
	 * Each click opens a new ResourcePoolManager on its own thread; an open one is not reused.
	 */
	public void actionPerformed(ActionEvent e) {
		new Thread( new Runnable() {
			public void run() {
				new ResourcePoolManager().setVisible(true);
			}
		}).start();
	}
}
