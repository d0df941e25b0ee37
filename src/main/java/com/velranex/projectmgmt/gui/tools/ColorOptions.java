package com.velranex.projectmgmt.gui.tools;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Named colors offered in the configuration options.
 */

public class ColorOptions {
	Vector colors = new Vector();
	Vector items;

	/**
	 *  Constructor for the ColorOptions object
	 */
	public ColorOptions() {
		// The items list must exist before any NamedColor is created, because each one appends its
		// name to it.
		setItems(new Vector());
		// Names are added in the same order as colors, so an index from indexOfColor also indexes
		// getItems.
		colors.add(new NamedColor(this, "Black", Color.black));
		colors.add(new NamedColor(this, "Blue", Color.blue));
		colors.add(new NamedColor(this, "Cyan", Color.cyan));
		colors.add(new NamedColor(this, "Gray (Dark)", Color.darkGray));
		colors.add(new NamedColor(this, "Gray (Light)", Color.lightGray));
		colors.add(new NamedColor(this, "Gray", Color.gray));
		colors.add(new NamedColor(this, "Green", Color.green));
		colors.add(new NamedColor(this, "Magenta", Color.magenta));
		colors.add(new NamedColor(this, "Orange", Color.orange));
		colors.add(new NamedColor(this, "Pink", Color.pink));
		colors.add(new NamedColor(this, "Red", Color.red));
		colors.add(new NamedColor(this, "White", Color.white));
		colors.add(new NamedColor(this, "Yellow", Color.yellow));
	}

	private void setItems(Vector s) {
		items = s;
	}

	/**
	 *  Gets the color names of the ColorOptions object
	 *
	 */
	public Vector getItems() {
		return items;
	}

	/**
	 *  Find the awt color object for a color name, or null if none matches.
	 */
	protected Color findColor(String colorName) {
		Iterator it = colors.iterator();
		while (it.hasNext()) {
			NamedColor colorObj = (NamedColor) it.next();
			if (((String) colorObj.getName()).equals(colorName))
				return (Color) colorObj.getColor();
		}

		return null;
	}

	/**
	 *  Find the index of the color name of an awt color object.
	 */
	public int indexOfColor(Color c) {
		for (int i = 0; i < colors.size(); i++) {
			if (((NamedColor) colors.elementAt(i)).getColor().equals(c)) {
				return i;
			}
		}
		// An unmatched color gives index 0, the position of Black.
		return 0;
	}
}
