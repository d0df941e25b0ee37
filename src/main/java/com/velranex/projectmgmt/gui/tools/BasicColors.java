/*
 * Keeps a fixed list of thirteen named AWT colors and looks them up by name or by color value.
 * colorStrings must be set before any ColorPair is built, because each ColorPair constructor
 * appends its own name to it; this keeps the names and the colorList entries in the same order and
 * at the same index.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class BasicColors {

	Vector colorList = new Vector();

	Vector colorStrings;

	public BasicColors() {
		setColorStrings(new Vector());
		this.colorList.add(new ColorPair("Black", Color.BLACK));
		this.colorList.add(new ColorPair("Blue", Color.BLUE));
		this.colorList.add(new ColorPair("Cyan", Color.CYAN));
		this.colorList.add(new ColorPair("Gray (Dark)", Color.DARK_GRAY));
		this.colorList.add(new ColorPair("Gray (Light)", Color.LIGHT_GRAY));
		this.colorList.add(new ColorPair("Gray", Color.GRAY));
		this.colorList.add(new ColorPair("Green", Color.GREEN));
		this.colorList.add(new ColorPair("Magenta", Color.MAGENTA));
		this.colorList.add(new ColorPair("Orange", Color.ORANGE));
		this.colorList.add(new ColorPair("Pink", Color.PINK));
		this.colorList.add(new ColorPair("Red", Color.RED));
		this.colorList.add(new ColorPair("White", Color.WHITE));
		this.colorList.add(new ColorPair("Yellow", Color.YELLOW));
	}

	private void setColorStrings(Vector cs) {
		BasicColors.this.colorStrings = cs;
	}

	public Vector getColorStrings() {
		return BasicColors.this.colorStrings;
	}

	/**
	 * Linear, case-sensitive search by display name; an unknown name such as "black" gives null.
	 */
	protected Color getColor(String name) {
		Iterator citerator = BasicColors.this.colorList.iterator();
		while (citerator.hasNext()) {
			ColorPair cp = (ColorPair) citerator.next();
			if (cp.getName().equals(name)) {
				return cp.getColor();
			}
		}
		return null; // not found
	}

	/**
	 * Compares with Color.equals, so any color with the same RGBA value matches; Color.GRAY gives
	 * 5. An unmatched color also returns 0, which is the index of Black.
	 */
	public int getIndex(Color color) {
		for (int i = 0; i < colorList.size(); i++) {
			ColorPair cp = (ColorPair) BasicColors.this.colorList.elementAt(i);
			if (cp.getColor().equals(color)) {
				return i;
			}
		}
		return 0;
	}

	public class ColorPair {
		private String name;

		private Color color;

		public ColorPair(String name, Color color) {
			this.name = name;
			this.color = color;
			BasicColors.this.colorStrings.add(name);
		}

		public Color getColor() {
			return this.color;
		}

		public String getName() {
			return this.name;
		}

		public void setColor(Color c) {
			this.color = c;
		}

		public void setName(String s) {
			this.name = s;
		}
	}

}
