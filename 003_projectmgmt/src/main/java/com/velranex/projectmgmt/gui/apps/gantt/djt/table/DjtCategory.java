package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Column of a DjtTable with its own label, icon, cell style and width. Name, selection, visibility
 * and alignment changes are reported to registered CategoryListeners.
 */
public class DjtCategory {
	private String name;
	private Icon icon;
	private boolean selected = true, visible = true;
	private Vector categoryListeners;

	private int alignment = 4;
	
	private Font font = null;
	private Color foreground = null, background = null;
	/**
	 * -1 means no fixed width; setWidth(-1) asks the table to compute one.
	 */
	private int width = -1;
	private TableCellSetter entryHandler;
	private String originalName;
	private JPopupMenu menu;
	private DjtTable table;

	/**
	 * Category for the DjtTable.
	 * 
	 * @param name
	 *            name of the category
	 * @param icon
	 *            Icon of the category
	 * @param selected
	 *            Whether the category is currently selected
	 * @param visible
	 *            Whether the category is currently visible
	 */

	public DjtCategory(String name, Icon icon, boolean selected, boolean visible) {
		this.name = name;
		this.icon = icon;
		this.selected = selected;
		this.visible = visible;
		// Kept apart from name so the first label survives later setName calls.
		originalName = name;
		menu = new DjtCategoryMenu(this);
	}

	/**
	 * DjtTable Category without an icon, otherwise same as the full
	 * constructor
	 * 
	 * @param name
	 * @param selected
	 * @param visible
	 */
	public DjtCategory(String name, boolean selected, boolean visible) {
		this(name, null, selected, visible);
	}

	/**
	 * selected=true and visible=true
	 * @param name of the DjtCategory
	 */
	public DjtCategory(String name) {
		this(name, null, true, true);
	}
	
	public JPopupMenu getMenu() {
		return menu;
	}
	
	public String getOriginalName() {
		return originalName;
	}
	
	public TableCellSetter getEntryHandler() {
		return entryHandler;
	}
	
	public Font getFont() {
		return font;
	}
	
	public Color getForeground() {
		return foreground;
	}
	
	/**
	 * Set the alignment of cells with this category label. Can be one of
	 * 4 (default), 16 or 512.
	 * 
	 * @param alignment
	 */
	public void setAlignment2(int alignment) {
		// Any other value throws before the field changes, so listeners are not notified of a
		// rejected alignment.
		switch(alignment) {
			case 4:
			case 16:
			case 512:
				this.alignment = alignment;
				break;
			default:
				throw new IllegalArgumentException("DjtCategory:" +
						"setAlignment():unknown alignment:" +alignment);
		}
		notifyListeners();
	}

	/**
	 * Get the alignment of the DjtCategory
	 * @return the alignment
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Whether the category is currently selected
	 * @return true if this category is selected
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean v) {
		selected = v;
		notifyListeners();
	}

	/**
	 * Whether the category is currently visible.
	 * @return true if the category is visible otherwise false.
	 */

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
		notifyListeners();
	}

        protected void setTable(DjtTable table) {
            this.table = table;
        }

        public DjtTable getTable() {
            return this.table;
        }

        /**
         * Sort the table by this category. Does nothing if no table is set.
         * @param ascending set to true for ascending sort
         */
        public void sort(boolean ascending) {
            if(table != null) {
                table.sort(this, ascending);
            }
        }


	/**
	 * The actual name of the category
	 * @return categoryname
	 */
	public String getName() {
		return name;
	}

	public void setName(String v) {
		name = v;
		notifyListeners();
	}

	/**
	 * Returns the icon of the category
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Does nothing until a listener has been added. Listeners run in the order they were added.
	 */
	private void notifyListeners() {
		if (categoryListeners != null) {
			Enumeration me = categoryListeners.elements();
			while (me.hasMoreElements()) {
				((CategoryListener) me.nextElement()).categoryChanged(this);
			}
		}
	}
	
	/**
	 * The list is created on first use. Adding the same listener twice makes it run twice per
	 * change.
	 */
	public void addCategoryListener(CategoryListener cl) {
		if(categoryListeners == null) {
			categoryListeners = new Vector();
		}
		categoryListeners.addElement(cl);
	}
	
	/**
	 * @param width the width to set; -1 lets the table optimize it
	 */
	public void setWidth(int width) {
		// Unlike the other setters, this does not notify listeners. With -1 and no table set, only
		// the field changes.
		this.width = width;
		if(width == -1 && table != null) {
			table.optimizeWidth(this);
		}
	}
	
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	public Color getBackground() {
		return background;
	}
	
}
