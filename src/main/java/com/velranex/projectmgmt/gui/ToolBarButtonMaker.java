package com.velranex.projectmgmt.gui;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * Makes the buttons for the toolbars.
 *
 */
public interface ToolBarButtonMaker {

	/**
	 * Create button for the Tool Bar
	 * 
	 * @param l
	 * @param icon
	 * @param iconlabel
	 * @param accessible
	 * @param description
	 * @return AbstractButton
	 */
	AbstractButton makeButton(ActionListener l, ImageIcon icon,
			String iconlabel, String accessible, String description);

	/**
	 * Same parameters as the five-argument makeButton plus an active flag; what the flag does to
	 * the returned button is decided by the implementing class.
	 */
	AbstractButton makeButton(ActionListener l, 
			ImageIcon icon, String iconlabel, String accessible, String description, boolean active);

	/**
	 * Create toggle button for Toolbar
	 * 
	 * @param l
	 * @param icon
	 * @param iconlabel
	 * @param accessible
	 * @param description
	 * @return AbstractButton
	 */
	AbstractButton makeToggleButton(ActionListener l, ImageIcon icon,
			String iconlabel, String accessible, String description);
}
