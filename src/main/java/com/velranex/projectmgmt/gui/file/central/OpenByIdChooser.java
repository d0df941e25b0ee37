/*
 * Shows the input prompt from the constructor and keeps the raw text. viewProjects reports a
 * cancelled prompt, and getSelection parses the text.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OpenByIdChooser extends JDialog
{
	String idInput = null;
	public OpenByIdChooser()
	{
		idInput = JOptionPane.showInputDialog(
				Gui.getConsoleFrame(),
				"Enter Project ID:", "Open By Project ID",
				JOptionPane.QUESTION_MESSAGE);
	}
	
	public boolean viewProjects()
	{
		if (idInput == null)
			return true;
		else
			return false;
	}
	
	public int getSelection()
	{
		try
		{
			// Example: "42" gives 42, while "abc" or " 42" throws and falls through to 0.
			return Integer.parseInt(idInput);
		}
		catch (NumberFormatException ex)
		{
			// means the user didn't enter a valid int.
			idInput = null;
			return 0;
		}
	}
}
