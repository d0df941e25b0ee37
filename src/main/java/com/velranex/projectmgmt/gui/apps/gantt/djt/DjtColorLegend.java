package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An element showing a color legend.
 */
public class DjtColorLegend extends DjtComponent implements ItemListener {
	/**
	 * Categories, combo items and panels are kept by name. A repeated name replaces the panel but
	 * adds a second combo item and category.
	 */
	private ColorCategory[] cats = null;
	private JComboBox choice;
	private Hashtable hashtable;
	private JScrollPane pane;
	private java.util.Vector clients;
	private boolean editable;

	public DjtColorLegend(boolean editable, boolean multipleCategories) {
		this.editable = editable;
		setLayout(new BorderLayout());
		choice = new JComboBox();
		add("North", choice);
		choice.setEditable(false);
		choice.addItemListener(this);
		pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add("Center", pane);
		hashtable = new Hashtable();
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		// With a single category the selector is hidden, and the last added category is shown.
		if (!multipleCategories)
			choice.setVisible(false);
	}

	public DjtColorLegend(boolean editable) {
		this(editable, true);
	}

	public DjtColorLegend() {
		this(false);
	}

	private void informClients(String category, String label, Color c) {
		if (clients != null) {
			java.util.Enumeration enumer = clients.elements();
			while (enumer.hasMoreElements()) {
				DjtColorLegendListener l = (DjtColorLegendListener) enumer
						.nextElement();
				l.legendChanged(category, label, c);
			}
		}
	}

	/**
	 * Adds a new client that will be informed about category changes. If the
	 * colors of the legend are editable, clients are informed when a color
	 * changes.
	 * 
	 * @param l
	 *            The new client.
	 */
	public void addColorLegendListener(DjtColorLegendListener l) {
		if (clients == null)
			clients = new java.util.Vector();
		clients.addElement(l);
	}

	/**
	 * Removes a client from being informed about category changes.
	 * 
	 * @param l
	 *            The client to be removed.
	 */
	public void removeColorLegendListener(DjtColorLegendListener l) {
		// The list is dropped when empty, so informClients then skips notification.
		if (clients != null && clients.contains(l)) {
			clients.removeElement(l);
			if (clients.size() == 0)
				clients = null;
		}
	}

	/**
	 * Gets notified when the item listener has new selection, then the new
	 * category is displayed.
	 * 
	 * @param e
	 *            The event desribing the change.
	 */
	public void itemStateChanged(ItemEvent e) {
		// Runs for both the deselected and the selected item. Both times it shows whatever is
		// selected now.
		String item = (String) choice.getSelectedItem();
		showCategory(item);
	}

	/**
	 * Shows the specified category.
	 * 
	 * @param name
	 *            The name of the category to show.
	 */
	public void showCategory(String name) {
		// A null or unknown name leaves the current view unchanged.
		if (name != null && hashtable != null) {
			Object obj = hashtable.get(name);
			if (obj != null) {
				ColorLegendPanel p = (ColorLegendPanel) obj;
				pane.setViewportView(p);
				invalidate();
				// The viewport content was swapped, so the layout must be redone.
				validate();
			}
		}
	}

	/**
	 * Adds a new color category (representing a collection of colors) to the
	 * legend.
	 * 
	 * @param name
	 *            The name of the category to show.
	 * @param labels
	 *            Labels describing the color meanings.
	 * @param colors
	 *            The colors to shop, the number of labels must match the number
	 *            of colors.
	 * @param borderColors
	 *            An array of extra color that is used to draw on the border of
	 *            the legend rects.
	 */
	public void addCategory(String name, String[] labels, Color[] colors,
			Color[] borderColors) {
		if (cats == null) {
			cats = new ColorCategory[1];
			cats[0] = new ColorCategory(name, labels, colors);
		} else {
			// The array grows by exactly one per call, copying all existing categories.
			ColorCategory[] newCats = new ColorCategory[cats.length + 1];
			for (int i = 0; i < cats.length; i++)
				newCats[i] = cats[i];
			newCats[cats.length] = new ColorCategory(name, labels, colors);
			cats = newCats;
		}
		choice.addItem(name);
		ColorLegendPanel p = new ColorLegendPanel();
		// labels drives the row count, so colors must have at least as many entries. A null or
		// shorter borderColors gives null border colors for the remaining rows.
		for (int i = 0; i < labels.length; i++) {
			Color bc;
			if (borderColors != null && borderColors.length > i)
				bc = borderColors[i];
			else
				bc = null;
			// Rect and label are always added as a pair. ColorLegendPanel lays out components two
			// at a time and depends on this.
			ColorRect colorRect = new ColorRect(name, labels[i], colors[i], bc,
					editable);
			p.add(colorRect);
			JLabel label = new JLabel(labels[i]);
			p.add(label);
		}
		hashtable.put(name, p);
		showCategory(name);
		choice.setSelectedItem(name);
	}

	/**
	 * Adds a new color category (representing a collection of colors) to the
	 * legend.
	 * 
	 * @param name
	 *            The name of the category to show.
	 * @param labels
	 *            Labels describing the color meanings.
	 * @param colors
	 *            The colors to shop, the number of labels must match the number
	 *            of colors.
	 */
	public void addCategory(String name, String[] labels, Color[] colors) {
		addCategory(name, labels, colors, null);
	}

	/**
	 * Removes a color category.
	 * 
	 * @param name
	 *            The name of the category to be removed.
	 */
	public void removeCategory(String name) {
		choice.removeItem(name);
		hashtable.remove(name);
		// When the name is unknown, every old entry is kept and the last one finds no slot. With 3
		// categories, newCats has length 2, so the third copy throws.
		if (cats != null && cats.length > 0) {
			ColorCategory[] newCats = new ColorCategory[cats.length - 1];
			int counter = 0;
			for (int i = 0; i < cats.length; i++) {
				if (!cats[i].name.equals(name)) {
					if (counter < newCats.length) {
						newCats[counter] = cats[i];
						counter++;
					} else
						throw new IllegalArgumentException(
								"DjtColorLegend:removeCategory():unknown category:"
										+ name);
				}
			}
			cats = newCats;
		}
	}

	/**
	 * Internal class: a color category holds an array of labels and colors.
	 */
	class ColorCategory {
		public String name;
		public String[] labels;
		public Color[] colors;

		public ColorCategory(String name, String[] labels, Color[] colors) {
			this.name = name;
			this.labels = labels;
			this.colors = colors;
		}
	}

	/**
	 * Internal class: a color rect is a DjtColorField that informs its
	 * listeners about color changes in the legend.
	 */
	class ColorRect extends DjtColorField implements DjtColorListener {
		private String category;
		private String label;

		public ColorRect(String category, String label, Color fillColor,
				Color borderColor, boolean editable) {
			super(fillColor, borderColor);
			setEditable(editable);
			this.category = category;
			this.label = label;
			// Each rect listens to itself and forwards chosen colors, tagged with its category and
			// label.
			addColorListener(this);
		}

		public void colorChanged(Color c) {
			informClients(category, label, c);
		}
	}

	/**
	 * Internal class: a panel that lays out color rects and their labels in
	 * rows.
	 */
	class ColorLegendPanel extends JPanel implements LayoutManager {
		public ColorLegendPanel() {
			setLayout(this);
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container target) {
			return getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container target) {
			return getPreferredSize();
		}

		/**
		 * Each row puts the rect at x=2 and its label 4 pixels to the right, with rows 4 pixels
		 * apart. A 20-wide rect places its label at x=26.
		 */
		public void layoutContainer(Container target) {
			Component[] comps = getComponents();
			if (comps != null) {
				int x = 2;
				int y = 2;
				for (int i = 0; i < comps.length; i += 2) {
					int width = comps[i].getPreferredSize().width;
					int height = comps[i].getPreferredSize().height;
					comps[i].setBounds(x, y, width, height);
					int width2 = comps[i + 1].getPreferredSize().width;
					int height2 = comps[i + 1].getPreferredSize().height;
					comps[i + 1].setBounds(x + width + 4, y, width2, height2);
					y += Math.max(height, height2);
					y += 4;
				}
			}
		}

		/**
		 * For one row with a 20x20 rect and a 40x16 label, w = 60+6 = 66 and h = 20+5+4 = 29.
		 */
		public Dimension getPreferredSize() {
			int w = 0;
			int h = 0;
			Component[] comps = getComponents();
			if (comps != null && comps.length > 1) {
				for (int i = 0; i < comps.length; i += 2)
					w = Math.max(comps[i].getPreferredSize().width
							+ comps[i + 1].getPreferredSize().width, w);
				for (int i = 0; i < comps.length; i += 2)
					h += Math.max(comps[i].getPreferredSize().height,
							comps[i + 1].getPreferredSize().height) + 5;
			}
			h += 4;
			w += 6;
			return new Dimension(w, h);
		}
	}
}
