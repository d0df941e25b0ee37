package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
* DJT Utility methods
*/

public class DjtUtil {
	/**
	 * Method for updating the UI of a JPopupMenu
	 *
	 * @param popup the JPopupMenu to update the UI for
	 */
	public static void updatePopupUI(JPopupMenu popup) {
		// Refreshes the popup itself first, then recurses into each menu item. Submenus reach
		// their own popups through updateMenuUI.
		popup.updateUI();
		MenuElement[] psub = popup.getSubElements();
		if(psub != null) {
			int s = psub.length;
			for(int j = 0; j < s; j++) {
				if(psub[j] instanceof JMenuItem) {
					updateMenuUI(((JMenuItem)psub[j]));
				}
			}
		}
	}

	/**
	 * Method for updating the UI for a menu item
	 *
	 * @param item the menu to update the UI for
	 */
	public static void updateMenuUI(JMenuItem item) {
		// For a JMenu the sub element is its JPopupMenu, which is why both types are handled. The
		// two methods recurse into each other down the whole menu tree.
		item.updateUI();
		MenuElement[] sub = item.getSubElements();
		if(sub != null) {
			int l = sub.length;
			for(int i = 0; i < l; i++) {
				if(sub[i] instanceof JMenuItem) {
					updateMenuUI((JMenuItem)sub[i]);
				}
				else if(sub[i] instanceof JPopupMenu) {
					updatePopupUI((JPopupMenu)sub[i]);
				}
			}
		}
	}


	/**
	 * Default display. After setURLDisplay(null), displayURL only prints an error message.
	 */
	private static UrlDisplay urlDisplay = new DefaultUrlDisplay();

	/**
	 * The search starts at the parent, so comp itself is never returned even if it is a Frame.
	 * Returns null when no ancestor is a Frame.
	 */
	public static Frame getFrame(Component comp) {
		if(comp != null) {
			Container parent = comp.getParent();
			if(parent != null) {
				while( (parent.getParent() != null) && !(parent instanceof Frame) ) {
					parent = parent.getParent();
				}
				if(parent instanceof Frame) {
					return (Frame)parent;
				}
			}
		}
		return null;
	}

	public static JInternalFrame getInternalFrame(Component comp) {
		if(comp != null) {
			Container parent = comp.getParent();
			if(parent != null) {
				while( (parent.getParent() != null) && !(parent instanceof JInternalFrame) ) {
					parent = parent.getParent();
				}
				if(parent instanceof JInternalFrame) {
					return (JInternalFrame)parent;
				}
			}
		}
		return null;
	}

	/**
	 * comp must not be null, since getParent is called on it directly. Returns the nearest
	 * JDesktopPane ancestor, or null.
	 */
	public static JDesktopPane getDesktopPane(Component comp) {
		Container parent = comp.getParent();
		boolean internal = false;
		while( (parent != null) && !(parent instanceof JDesktopPane) ) {
			parent = parent.getParent();
		}
		if(parent != null && parent instanceof JDesktopPane) {
			return (JDesktopPane)parent;
		}
		else {
			return null;
		}
	}

	/**
	 * True when any ancestor is a JDesktopPane, i.e. the component sits inside an internal frame
	 * desktop.
	 */
	public static boolean isInternal(Component comp) {
		Container parent = comp.getParent();
		boolean internal = false;
		while( (parent != null) && !(parent instanceof JDesktopPane) ) {
			parent = parent.getParent();
		}
		if(parent != null && parent instanceof JDesktopPane) {
			internal = true;
		}
		return internal;
	}

	public static void setURLDisplay(UrlDisplay display) {
		urlDisplay = display;
	}

	public static UrlDisplay getURLDisplay() {
		return urlDisplay;
	}

	public static void displayURL(String url) {
		if(urlDisplay != null) {
			urlDisplay.displayUrl(url);
		}
		else {
			System.err.println("DjtUtil:displayURL():no instance of DjtURLDisplay specified!");
		}
	}
}
