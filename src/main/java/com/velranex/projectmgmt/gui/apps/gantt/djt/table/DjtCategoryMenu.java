/*
 * Builds a per-category popup menu with entries to hide the column, show hidden columns, sort,
 * align and optimize its width. Every item sends its events to actionPerformed, which identifies
 * the item by comparing the action command (by default the item's text) with the same DjtSystem
 * strings used as labels. updateMenu rebuilds the show submenu from the table's currently hidden
 * categories and records their names for that lookup.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class DjtCategoryMenu extends JPopupMenu implements ActionListener {

    private DjtCategory category;
    private JMenu show;
    /**
     * Names of the categories listed in the show submenu at the last updateMenu call.
     */
    private Vector hiddenCategories;

    public DjtCategoryMenu(DjtCategory c) {
	super(DjtSystem.getString("TABLE_COLUMN"));

	if (c==null) {
	    throw new IllegalArgumentException("DjtCategoryMenu:<init>:category==null!");
	}

	category = c;

	JMenuItem hide = new JMenuItem(
	    DjtSystem.getString("TABLE_HIDE_COLUMN"));

	add(hide);

	show = new JMenu(DjtSystem.getString("TABLE_SHOW_COLUMN"));
	// Starts disabled and is enabled by updateMenu only when at least one hidden category exists.
	show.setEnabled(false);
	add(show);

	JMenu sort = new JMenu(DjtSystem.getString("TABLE_SORT_COLUMN"));
	add(sort);

	JMenuItem up = new JMenuItem(
	    DjtSystem.getString("TABLE_SORT_ASCENDING"));
	JMenuItem down = new JMenuItem(
	    DjtSystem.getString("TABLE_SORT_DESCENDING"));
			
	JMenuItem none = new JMenuItem(
	    DjtSystem.getString("TABLE_SORT_NONE"));
			
	sort.add(up);
	sort.add(down);
	sort.addSeparator();
	sort.add(none);

	JMenu align = new JMenu(
	    DjtSystem.getString("TABLE_ALIGNMENT"));
	add(align);

	JMenuItem left = new JMenuItem(DjtSystem.getString("LEFT"));
	JMenuItem center = new JMenuItem(DjtSystem.getString("CENTER"));
	JMenuItem right = new JMenuItem(DjtSystem.getString("RIGHT"));

	align.add(left);
	align.add(center);
	align.add(right);

	JMenuItem optimize = new JMenuItem(
	    DjtSystem.getString("TABLE_OPTIMIZE_WIDTH"));

	add(optimize);

	hide.addActionListener(this);

	up.addActionListener(this);
	down.addActionListener(this);
	none.addActionListener(this);

	left.addActionListener(this);
	center.addActionListener(this);
	right.addActionListener(this);

	optimize.addActionListener(this);
		
	updateMenu();
    }

    /**
     * When the category has no table or the table has no categories, the submenu stays empty and
     * disabled.
     */
    protected void updateMenu() {
	if (show.getItemCount()>0)
	    show.removeAll();

	boolean enabled = false;

	// Replaced on each call so names from an earlier rebuild cannot match later commands.
	hiddenCategories = new Vector();

	DjtTable table = category.getTable();

	if (table != null) {
	    DjtCategory[] cats = table.getCategories();

	    if (cats != null) {
		for (int i=0; i<cats.length; i++) {
		    if (!cats[i].isVisible()) {
			JMenuItem item = new JMenuItem(cats[i].getName(),
						       cats[i].getIcon());
			item.setHorizontalTextPosition(SwingConstants.RIGHT);
			hiddenCategories.addElement(cats[i].getName());
			enabled = true;
			show.add(item);
			item.addActionListener(this);
		    }
		}
	    }
	}

	show.setEnabled(enabled);
    }

    /**
     * The fixed labels are tested first, so a hidden category whose name equals one of them
     * triggers that action instead.
     */
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();

	if (cmd.equals(DjtSystem.getString("TABLE_HIDE_COLUMN"))) {
	    category.setVisible(false);
	} else if (cmd.equals(DjtSystem.getString("LEFT"))) {
	    // Alignment codes 4, 512 and 16 are the only values setAlignment accepts.
	    category.setAlignment(4);
	} else if (cmd.equals(DjtSystem.getString("CENTER"))) {
	    category.setAlignment(512);
	} else if (cmd.equals(DjtSystem.getString("RIGHT"))) {
	    category.setAlignment(16);
	} else if (cmd.equals(DjtSystem.getString("TABLE_SORT_ASCENDING"))) {
	    category.sort(true);
	} else if (cmd.equals(DjtSystem.getString("TABLE_SORT_DESCENDING"))) {
	    category.sort(false);
	} else if (cmd.equals(DjtSystem.getString("TABLE_SORT_NONE"))) {
	    // Turns sorting off for the whole table, not only for this category.
	    category.getTable().sortingOff();
	} else if (cmd.equals(DjtSystem.getString("TABLE_OPTIMIZE_WIDTH"))) {
	    // Passing -1 makes setPreferredWidth ask the table to optimize this column's width.
	    category.setPreferredWidth(-1);
	} else {
	    if (hiddenCategories != null) {
		for (int i=0; i<hiddenCategories.size(); i++) {
		    String str = (String)hiddenCategories.elementAt(i);
		    if (cmd.equals(str)) {
			DjtTable table = category.getTable();

			if (table != null) {
			    DjtCategory[] cats = table.getCategories();
 
			    if (cats != null) {
				for (int j=0; j<cats.length; j++) {
				    // Only the first category with that name is made visible.
				    if (cats[j].getName().equals(cmd)) {
					cats[j].setVisible(true);
					break;
				    }
				}
			    }
			}
		    }
		}
	    }
	}
    }

}
