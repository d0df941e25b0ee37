package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * A manager class, keeping track of color information for a given table of GUI
 * elements. Provides a color legend.
 */
public class DjtColorManager extends java.util.Hashtable {
	/**
	 * A Hashtable from label to fill color. A second table holds the border colors under the same
	 * labels.
	 */
	private String name;
	private int x = 10;
	private int y = 10;
	private int w = 200;
	private int h = 200;
	private DjtColorLegend legend;
	private DjtFrame frame;
	/**
	 * Keyed like this table. addColor and removeColor change both tables together.
	 */
	private java.util.Hashtable borders = new java.util.Hashtable();

	public DjtColorManager(String name) {
		super(10);
		this.name = name;
	}

	public DjtColorManager() {
		this(DjtSystem.getString("COLOR_MANAGER"));
	}

	/**
	 * Updates the user interface of the color legend frame.
	 */
	public void updateUI() {
		SwingUtilities.updateComponentTreeUI(getColorLegendFrame());
	}

	/**
	 * Returns the name of the color manager
	 * 
	 * @return String the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Adds a new named color into the table.
	 * 
	 * @param name
	 *            The label for the color field.
	 * @param fillColor
	 *            The color to be used for the entry.
	 * @param borderColor
	 *            The color used for a second border drawn on top of the color
	 *            field.
	 */
	public void addColor(String name, Color fillColor, Color borderColor) {
		// Hashtable rejects null keys and values, so name, fillColor and borderColor must all be
		// non-null.
		put(name, fillColor);
		borders.put(name, borderColor);
	}

	/**
	 * Adds a color without specifying a border color. Black is used by default
	 * as border color.
	 * 
	 * @see #addColor
	 */
	public void addColor(String name, Color fillColor) {
		addColor(name, fillColor, Color.black);
	}

	/**
	 * Removes the fill color stored under the given name.
	 * 
	 * @param name
	 *            The name of the color to be removed.
	 */
	public void removeColor(String name) {
		remove(name);
		borders.remove(name);
	}

	/**
	 * Gets the color for an object.
	 * 
	 * @param name
	 *            The string representing the object.
	 * @return The color for this object, white if none is set.
	 */
	public Color getColor(String name) {
		// The instanceof test is already false for null. Unknown labels give white.
		Object obj = get(name);
		if (obj != null && obj instanceof Color)
			return (Color) obj;
		return Color.white;
	}

	/**
	 * Gets the border color for an object.
	 * 
	 * @param name
	 *            The string representing the object.
	 * @return The border color for this object, black if none is set.
	 */
	public Color getBorderColor(String name) {
		Object obj = borders.get(name);
		if (obj != null && obj instanceof Color)
			return (Color) obj;
		return Color.black;
	}

	/**
	 * Shows the color legend frame.
	 */
	public void showColorLegend() {
		getColorLegendFrame().show();
	}

	/**
	 * Returns a color legend representing this color manager.
	 * 
	 * @return ColorLegend The color legend.
	 */
	public DjtColorLegend getColorLegend() {
		// The legend is built once, from the colors present at that moment. Colors added later do
		// not appear in an existing legend.
		if (legend == null) {
			legend = new DjtColorLegend(true, false);
			legend.addColorLegendListener(new CLListener());
			// A single "Untitled" category is added only when at least one color exists.
			if (size() > 0)
				legend.addCategory("Untitled", getColorNames(), getColors(),
						getBorderColors());
		}
		return legend;
	}

	/**
	 * Returns the frame holding the color legend.
	 * 
	 * @return DjtFrame The color legend frame.
	 */
	public DjtFrame getColorLegendFrame() {
		// The frame is created on first use. setLegendBounds only affects it if called before
		// then.
		if (frame == null) {
			frame = new DjtFrame(name);
			frame.getContentPane().add(getColorLegend());
			frame.setBounds(x, y, w, h);
		}
		return frame;
	}

	public void setLegendBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Get all color names.
	 * 
	 * @return String[] The array of keys in the hashtable.
	 */
	public String[] getColorNames() {
		// Keys must be Strings, or the cast below throws. While the table is unchanged, keys() and
		// elements() run in the same order, so index i here matches getColors and getBorderColors.
		String[] names = new String[size()];
		java.util.Enumeration enumer = keys();
		int counter = 0;
		while (enumer.hasMoreElements()) {
			names[counter] = (String) enumer.nextElement();
			counter++;
		}
		return names;
	}

	/**
	 * Get all colors.
	 * 
	 * @return Color[] The array of colors in the hashtable.
	 */
	public Color[] getColors() {
		Color[] colors = new Color[size()];
		java.util.Enumeration enumer = elements();
		int counter = 0;
		while (enumer.hasMoreElements()) {
			colors[counter] = (Color) enumer.nextElement();
			counter++;
		}
		return colors;
	}

	/**
	 * Get all border colors for all color labels.
	 * 
	 * @return Color[] The array of colors in the hashtable.
	 */
	public Color[] getBorderColors() {
		Color[] colors = new Color[size()];
		java.util.Enumeration enumer = keys();
		int counter = 0;
		while (enumer.hasMoreElements()) {
			// The border is looked up per key, so colors[i] belongs to getColorNames()[i].
			colors[counter] = getBorderColor((String) enumer.nextElement());
			counter++;
		}
		return colors;
	}

	/**
	 * A listener used to hear about changsed in a displayed color legend.
	 * Changes in the legend are propagated into the table.
	 */
	class CLListener implements DjtColorLegendListener {
		public void legendChanged(String category, String label, Color c) {
			// Edits in the legend replace only the fill color. Border colors stay as they were.
			put(label, c);
		}
	}
}
