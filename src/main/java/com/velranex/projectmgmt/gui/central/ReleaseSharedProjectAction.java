/*
 * Defines an ActionListener whose actionPerformed takes no action for any event.
 */
package com.velranex.projectmgmt.gui.central;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReleaseSharedProjectAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
	}

}
