package com.velranex.projectmgmt.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

/**
 * GroupMarkerButton.java
 * Extends Box 
 *
 */
public class GroupMarkerButton extends Box {

	public enum Side {
		BEGIN, END
	};

	private String name;
	private ImageIcon icon;
	private Side side;

	/**
	 * EndMarker Button constructor.
	 */
	public GroupMarkerButton() {
		super(BoxLayout.X_AXIS);
		side = Side.END;
	}

	/**
	 * BeginMarker Button constructor.
	 * 
	 * @param s
	 *            Name of the group.
	 * @param imageIcon
	 *            Icon of the group.
	 */
	public GroupMarkerButton(String s, ImageIcon imageIcon) {
		super(BoxLayout.X_AXIS);
		name = s;
		icon = imageIcon;
		side = Side.BEGIN;
	}

	/**
	 * Overrides Component.getName, so it returns the group name, or null for an end marker.
	 */
	public String getName() {
		return name;
	}

	public Side getSide() {
		return side;
	}

	public ImageIcon getIcon() {
		return icon;
	}
}
