package com.velranex.projectmgmt.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * Extends javax.swing.JToolBar
 * <br> Purpose is to provide a way to add alert buttons to the toolbar
 * as well as provide unduplicated code when creating the toolbar.
 * 
 *
 */
public class ConsoleToolBar extends JToolBar {

	private List<JComponent> buttons = null;
	private AlertButton tempAlertButton;
	
	public ConsoleToolBar() {
		super();
		
		setBorder(new EtchedBorder() );
		setCursor(Cursor.getDefaultCursor());
		
		// create buttons
		if( buttons == null ) 
			buttons = ToolBarButtonCollector.initializeToolBar(this,consoleButtonMaker);
		
		
		// add buttons in this order ( this toolbar follows the order of existing toolbar )
		for (int i = 0; i < buttons.size(); i++) {
			// Marker and glue entries are placeholders: they become a 24x24 separator or
			// horizontal glue and are never added themselves.
			if (buttons.get(i).equals(ToolBarButtonCollector.markerButton) )
				add(new JToolBar.Separator(new Dimension(24, 24)));
			else if (buttons.get(i).equals(ToolBarButtonCollector.glueButton) )
				add(Box.createHorizontalGlue());
			else
				add(buttons.get(i));
				
		}
		
		// The alert button goes after all collected buttons and stays hidden until a listener is
		// queued.
		tempAlertButton = new AlertButton(ConsoleUtil.createImageIcon("images/new_msg.png"));
		add(tempAlertButton);		
	}
	
	/**
	 * Function used to make buttons for the console tool bar
	 * @see ToolBarButtonMaker
	 */
	private ToolBarButtonMaker consoleButtonMaker =	new ToolBarButtonMaker() {
		
		public AbstractButton makeButton(ActionListener actionListener,
				ImageIcon imageIcon, String shortText, String longText,
				String actionCommand) {
			
			AbstractButton button = null;
			// Only the icon is shown; shortText is not used, and longText becomes the tooltip.
			button = new JButton( imageIcon );
			
			if (actionListener != null) {
				button.addActionListener(actionListener);
			}
			button.setActionCommand(actionCommand);
			button.setToolTipText(longText);
			
			return button;
		}

		// The important flag is ignored here, so both overloads build the same button.
		public AbstractButton makeButton(ActionListener actionListener,
				ImageIcon imageIcon, String shortText, String longText,
				String actionCommand, boolean important) {
			
			return makeButton(actionListener, imageIcon, shortText, longText,
					actionCommand);
		}

		public AbstractButton makeToggleButton(ActionListener actionListener,
				ImageIcon imageIcon, String shortText, String longText,
				String actionCommand) {

			AbstractButton button = null;

			button = new JToggleButton(imageIcon);

			if (actionListener != null) {
				button.addActionListener(actionListener);
			}
			button.setActionCommand(actionCommand);
			button.setToolTipText(longText);

			return button;
		}				
	};
		
	/**
	 * Appends a new listener to the end of the current list for the alert button
	 * @param al
	 */
	public void addAlertAction(ActionListener al) {
		// Queuing a listener makes the alert button visible.
		tempAlertButton.addActionListener(al);
	}
	
	/**
	 * Sets the listener as the sole action listener tied to the action button
	 * @param al
	 */
	public void setAlertAction(ActionListener al) {
		// Earlier pending listeners are dropped, so only this one runs on the next click.
		tempAlertButton.removeActionListeners();
		tempAlertButton.addActionListener(al);
	}
	
	public void addAlertTooltip(String tip) {
		tempAlertButton.setToolTipText(tip);
	}
}
