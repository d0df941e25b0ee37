package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * This class defines a category of data for the DjtTable.
 * Categories are basically described by their name and icon.
 * However, various appearance features like alignment can be set.
 */

public class DjtCategory {

    private String name;
    private Icon icon;
    private boolean visible = true;
    private boolean sortable = true;
    private Vector clients; /* DjtCategoryListeners */
    /**
     * Only 4 (left), 16 (right) and 512 (center) are accepted by setAlignment.
     */
    private int alignment = 4; /* left */

    private Font font = null;
    private Color foreground = null;
    private Color background = null;
    /**
     * -1 means "optimize": setPreferredWidth(-1) asks the owning table to compute the width.
     */
    private int preferredWidth = -1;
    private DjtCategoryEditor editor;
    private String tooltip;

    private JPopupMenu menu;

    private DjtTable table;

    public DjtCategory(String name, Icon icon, boolean v, boolean s) {
	this.name = name;
	this.icon = icon;
	visible = v;
	sortable = s;

	// The tooltip defaults to the name; a later setName does not change it.
	tooltip = name;

	// Each category builds its own menu here, before any table is set, so the menu's list of
	// hidden columns starts empty.
	menu = new DjtCategoryMenu(this);
    }

    public DjtCategory(String name, Icon icon, boolean v) {
	this(name,icon,v,true);
    }

    public DjtCategory(String name, Icon icon) {
	this(name,icon,true,true);
    }

    public DjtCategory(String name, boolean v, boolean s) {
	this(name,null,v,s);
    }

    public DjtCategory(String name, boolean v) {
	this(name,null,v,true);
    }

    public DjtCategory(String name) {
	this(name,null,true,true);
    }

    public void setPopupMenu(JPopupMenu m) {
	menu = m;
    }

    public JPopupMenu getPopupMenu() {
	return menu;
    }

    public void setToolTipText(String txt) {
	tooltip = txt;
	informClients();
    }

    public String getToolTipText() {
	return tooltip;
    }

    /**
     * A null editor is rejected as well, because instanceof is false for null.
     */
    public void setEditor(DjtCategoryEditor e) {
	if (e instanceof JComponent) {
	    editor = e;
	} else {
	    throw new IllegalArgumentException("DjtCategory:setEditor():editor must be an instance of JComponent!");
	}
    }

    public DjtCategoryEditor getEditor() {
	return editor;
    }

    public void setFont(Font f) {
	font = f;
	informClients();
    }

    public Font getFont() {
	return font;
    }

    public void setForeground(Color c) {
	foreground = c;
	informClients();
    }

    public Color getForeground() {
	return foreground;
    }

    public void setBackground(Color c) {
	background = c;
	informClients();
    }

    public Color getBackground() {
	return background;
    }

    /**
     * Sets the alignment value which should be either 4 (left),
     * 16 (right) or 512 (center).
     */
    
    public void setAlignment(int a) {
	if (a==4 || a==16 || a==512) {
	    alignment = a;
	    informClients();
	} else {
	    throw new IllegalArgumentException("DjtCategory:setAlignment():unknown alignment:"+a);
	}
    }

    public int getAlignment() {
	return alignment;
    }
	
    /**
     * Returns whether the category is currently visible.
     * Default is true.
     */

    public boolean isVisible() {
	return visible;
    }

    /**
     * Sets the visibility of this category.
     * The visibility determines whether data of this category will actually
     * be shown in the table.
     */

    public void setVisible(boolean v) {
	visible = v;
	informClients();
    }

    /**
     * Returns whether this category allows to get sorted.
     * The normal case is yes.
     */

    public boolean isSortable() {
	return sortable;
    }

    /**
     * Use this to enable or disable sorting for this category.
     */

    public void setSortable(boolean s) {
	sortable = s;
	informClients();
    }

    /**
     * Listeners are not notified of this, nor of editor, popup menu or width changes.
     */
    protected void setTable(DjtTable t) {
	table = t;
    }

    /**
     * Returns the table, this category is assigned to.
     * If the category is not assigned to a table, <i>null</i> is returned.
     */

    public DjtTable getTable() {
	return table;
    }

    /**
     * Sort the data displayed in the table according to this category.
     */

    public void sort(boolean direction) {
	if (table != null)
	    table.sort(this,direction);
    }

    /**
     * Returns the name of this category.
     */

    public String getName() {
	return name;
    }

    /**
     * Sets the name of this category.
     */

    public void setName(String name) {
	this.name = name;
	informClients();
    }

    /**
     * Returns the icon of this category.
     */

    public Icon getIcon() {
	return icon;
    }
	
    /**
     * Sets the icon used to represent this category in the column header.
     */

    public void setIcon(Icon icon) {
	this.icon = icon;
	informClients();
    }

    /**
     * Called after the field is assigned, so listeners see the new value. Listeners are called in
     * the order they were added.
     */
    private void informClients() {
	if (clients != null) {
	    Enumeration enumer = clients.elements();
	    while (enumer.hasMoreElements()) {
		((DjtCategoryListener)enumer.nextElement()).
		    categoryChanged(this);
	    }
	}
    }

    /**
     * Adds a client for notification of this category's changes.
     */

    public void addCategoryListener(DjtCategoryListener client) {
	// The list is created on first use. Adding the same listener twice makes it be notified twice,
	// and one remove drops only one of those entries.
	if (clients==null) clients = new Vector();
	clients.addElement(client);
    }

    /**
     * Removes a client from notification of this category's changes.
     */

    public void removeCategoryListener(DjtCategoryListener client) {
	if (clients != null)
	    clients.removeElement(client);
    }

    /**
     * Other values are only stored; the table is neither told nor asked to relayout.
     */
    public void setPreferredWidth(int width) {
	preferredWidth = width;

	if (width==-1 && table != null) {
	    table.optimizeWidth(this);
	}
    }

    public int getPreferredWidth() {
	return preferredWidth;
    }

}
