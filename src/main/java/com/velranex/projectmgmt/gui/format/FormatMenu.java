package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * FormatMenu: 
 * <br> Provides the  
 * Format Menu of the VelraNex "Console." 
 * <br> Console Constants:{@link ConsoleConstants}
 * 
 * Format Items
 * 
 * Arrange Tasks (disabled in the reader version)
 * 
 * extended JMenu class
 *
 */


public class FormatMenu extends JMenu {
	
	JPopupMenu popup;
	JTextArea output;
	JScrollPane scrollPane;
	String newline = "\n";
	/**
	 * This holds the item of the most recently built FormatMenu. enableArrangeMenuItem throws
	 * NullPointerException if no FormatMenu has been constructed yet.
	 */
	static JMenuItem arrangeMenuItem;

	public FormatMenu() {
		//Call the JMenu constructor with the Format menu label.
		super(ConsoleConstants.FORMAT_MENU);
		
		// Set the mnemonic to be used for launching the menu.
		setMnemonic(KeyEvent.VK_M);

		JMenuItem menuItem = new JMenuItem(FormatConstants.FORMAT_ARRANGETASKS_ITEM);
		// In reader builds the item gets no listener, so enabling it later would give a clickable
		// item that does nothing.
		if ( !InternalConfig.isReaderVersion() ) {
			menuItem.addActionListener(new ArrangeTasksAction());
		} else {
			// Leave disabled.
			menuItem.setEnabled(false);
		}
		add(menuItem);
		arrangeMenuItem = menuItem;
	}
	
	/**
	 * This changes only the most recently built menu's item.
	 */
	public static void enableArrangeMenuItem( boolean state ) {
		arrangeMenuItem.setEnabled(state);
	}
}
