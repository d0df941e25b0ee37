package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import javax.swing.MenuElement;

public class UiUtil {

	/**
	 * Helper method. Manually calls updateUI on given menu itself and
	 * all its subitems.
	 * @param menu menu whose UI should be refreshed.
	 */
	public static void refreshMenu(javax.swing.JPopupMenu menu) {
		// The popup is refreshed before its children, and the recursion descends through nested
		// items.
		menu.updateUI();
		MenuElement[] subMenuItems = menu.getSubElements();
		if (subMenuItems != null) {
			for (int i = 0, n = subMenuItems.length; i < n; i++) {
				if (subMenuItems[i] instanceof javax.swing.JMenuItem) {
					refreshMenu((javax.swing.JMenuItem) subMenuItems[i]);
				}
			}
		}
	}

	/**
	 * Helper method. Manually calls updateUI on given menuItem itself and
	 * all its subitems.
	 * @param menuItem menuItems whose UI should be refreshed.
	 */
	public static void refreshMenu(javax.swing.JMenuItem menuItem) {
		menuItem.updateUI();
		MenuElement[] subMenuItems = menuItem.getSubElements();
		if (subMenuItems != null) {
			for (int i = 0, n = subMenuItems.length; i < n; i++) {
				if (subMenuItems[i] instanceof javax.swing.JMenuItem) {
					refreshMenu((javax.swing.JMenuItem) subMenuItems[i]);
				}
				else if (subMenuItems[i] instanceof javax.swing.JPopupMenu) {
					// A JMenu's sub-elements include its popup menu, so this branch is how nested
					// menu items are reached.
					refreshMenu((javax.swing.JPopupMenu) subMenuItems[i]);
				}
			}
		}
	}
	
	private static UrlDisplay urlDisplay = new DefaultUrlDisplay();
	
	public static void displayUrl(String URL) {
		// Without a display set, the URL is only logged to stderr and no exception is thrown.
		if (UiUtil.urlDisplay != null) {
			UiUtil.urlDisplay.displayUrl(URL);
		} else {
			System.err.println ("DjtUtil:displayURL():no instance of DjtURLDisplay specified!");
		}
	}
	
}
