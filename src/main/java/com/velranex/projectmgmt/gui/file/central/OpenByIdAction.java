/*
 * Prompts for a project ID and opens that project through the inherited openProjectById.
 */
package com.velranex.projectmgmt.gui.file.central;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenByIdAction extends OpenFromServerAction implements ActionListener
{

	public OpenByIdAction()
	{
		super();
	}

	public void actionPerformed(ActionEvent e)
	{
		OpenByIdChooser chooser = new OpenByIdChooser();
		// Stops when the prompt was cancelled.
		if (chooser.viewProjects())
			return;
		int sel = chooser.getSelection();
		// Stops on zero or a negative number; zero also results from text that is not a number.
		if (sel <= 0)
			return;
		openProjectById(sel);
	}

}
