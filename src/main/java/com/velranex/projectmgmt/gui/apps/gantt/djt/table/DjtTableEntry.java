package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtArraySorter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtSortable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents an entry of a DjtTable. An entry has a name, a display name,
 * an optional icon, a list of values and an array of children.
 * 
 * For sorting, the value fields are compared as:
 * 
 *  - Numbers
 *  - Strings
 *  - Icons
 *  - Images
 *  - Calendars
 * 
 *  Any other object is compared by its textual representation.
 */
public class DjtTableEntry extends Component implements DjtSortable
{
 /**
 * The name of the entry. This string must uniquely identify the entry. The
 * name of an entry must not be changed, once added to the table.
 */
	private String name = "";
 /**
 * The display name of the entry. This string is shown as the primary label of
 * the entry. It may be changed at any time.
 */
	private String displayName = "";
 /**
 * The icon of the entry.
 */
	private Icon icon;
 /**
 * The optional open icon of the entry. If set and if the entry is currently open
 * then this icon is shown instead of the default icon.
 */
	private Icon openIcon;
 /**
 * The list of values of the entry. The first value is assigned to the second
 * category. That means, that the first category, i.e., the entry name, is not
 * assigned with a value.
 */
	private Object[] values;
 /**
 * The value index to sort by. Integer.MAX_VALUE means that no sorting has been
 * requested yet, so sortAgain() does nothing.
 */
	private int sortBy = Integer.MAX_VALUE;
	/**
	 * True means ascending order.
	 */
	private boolean sortDirection = true;
	private boolean sortingEnabled = true;
 /**
 * The parent entry of the entry, or null if there is none.
 */
	protected DjtTableEntry parent;
 /**
 * The children entries of the entry.
 */
	protected DjtTableEntry[] children;
 /**
 * If the entry has children, the open flag indicates whether the children are currently
 * displayed or not. It also selects the icon of the entry.
 */
	private boolean open = false;
 /**
 * The indent level of the entry. A depth of 0 indicates, that the entry is on the
 * first level in the tree hierarchy.
 */
	private int depth = 0;
 /**
 * The table, if the entry is part of a table.
 */
	private DjtTable table;
 /**
 * The default (black) foreground color of the entry.
 */
	private Color foreground = Color.black;
 /**
 * The default background color of the entry (none).
 */
	private Color background = null;
 /**
 * The colors for each of the values of the entry.
 */
	private Color valueColors[];
 /**
 * Is this entry selected? Whether it may be selected at all is set by
 * setSelectable().
 */
	private boolean selected = false;
	/**
	 * When false, select() and deselect() do nothing.
	 */
	private boolean selectable = true;
 /**
 * May this entry be dragged?
 */
	private boolean draggable = false;
 /**
 * The font, used to display the textual representation of the name of this entry.
 */
	private Font nameFont = null;
 /**
 * The font, used to display the textual representation of the value.
 */
	private Font valueFont = null;
 /**
 * The order in the table. 0 indicates the first, etc. -1 if no order is set.
 */
	private int index = -1;
 /**
 * The menu associated with this entry.
 */
	private JMenu menu;
 /**
 * Clients of the entry are notified, whenever changes in the state of the
 * entry occur.
 */
	private Vector clients;
 /**
 * The tool tip text of the entry.
 */
	private String toolTipText = null;	
 /**
 * The array of default fonts, indexed by the depth of the entry.
 */
	private static Font[] defaultFonts = initFonts();
 /**
 * The array of fonts used for displaying the name and the value of
 * this entry, indexed by the depth of the entry. May be set individually
 * for each entry instance.
 */
	public Font[] fonts = defaultFonts;

/**
 * Constructor.
 */
	public DjtTableEntry(String name, Icon icon, Object[] values)
	{
		// A null name is rejected; the display name starts equal to the name, and the values array
		// is kept without a copy.
		if (name!=null) {
			this.name = name;
			this.displayName = name;
			this.values = values;
			this.icon = icon;
		} else {
			throw new IllegalArgumentException("Table entry has no name!");	
		}
	}

/**
 * Constructor.
 */
	public DjtTableEntry(String name, Icon icon)
	{
		this(name, icon, null);
	}

/**
 * Constructor.
 */
	public DjtTableEntry(String name)
	{
		this(name, null, null);
	}

/**
 * Enter a tool tip text associated with the entry.
 * 
 * @param str the string with the tool tip text.
 */
	public void setToolTipText(String str) {
		toolTipText = str;
	}

/**
 * Deliver the string with the tool tip text. 
 *
 * @return the string with the tool tip text.
 */
	public String getToolTipText() {
		return toolTipText;
	}

	/**
	* Add a {@link ChangeListener}.
	*/
	public void addChangeListener(ChangeListener listener)
	{
		if (clients==null)
			clients = new Vector(2);
		clients.addElement(listener);
	}

	/**
	* Remove a {@link ChangeListener}.
	*/
	public void removeChangeListener(ChangeListener listener)
	{
		if (clients!=null)
			clients.removeElement(listener);
	}

	/**
	* Notify all clients of the {@link ChangeListener} interface, that the entry
	* state has changed.
	*/
	protected void fireStateChanged()
	{
		if (clients!=null) {
			// The size is read once, so a listener added during notification is not called in this
			// round. Each listener receives its own ChangeEvent.
			int s = clients.size();
			for (int i=0; i<s; i++) {
				ChangeListener l = (ChangeListener)clients.elementAt(i);
				l.stateChanged(new ChangeEvent(this));
			}
		}
	}

/**
 * Update the Swing look and feel (L&F) of the entry.
 */
	public void updateUI()
	{
		// Value components, child entries and the menu are all refreshed, so a look-and-feel
		// change reaches the whole subtree.
		if (values!=null) {
			for (int i=0; i<values.length; i++) {
				if (values[i] instanceof JComponent) {
					JComponent jcomp = (JComponent) values[i];
					jcomp.updateUI();
				}
			}
		}
		if (children!=null) {
			for (int i=0; i<children.length; i++) {
				children[i].updateUI();
			}
		}
		if (menu!=null)
			menu.updateUI();
	}

/**
 * Set the menu of the entry.
 */
	public void setMenu(JMenu menu)
	{
		this.menu = menu;
	}

/**
 * Return the menu associated with this entry. If no menu is associated,
 * null will be returned.
 */
	public JMenu getMenu()
	{
		return menu;
	}

/**
 * Set the font, used to display the name of the entry.
 */
	public void setNameFont(Font f)
	{
		nameFont = f;
	}

/**
 * Return the font, used to display the name of the entry.
 */
	public Font getNameFont()
	{
		if (nameFont==null)
			return fonts[Math.min(fonts.length-1,Math.max(0,getDepth()))];
		return nameFont;
	}

/**
 * Initialize the default fonts, used for displaying the name of entries.
 */
	private static Font[] initFonts()
	{
		Font[] f = new Font[4];
		f[0] = new Font("Dialog", Font.BOLD, 12);
		f[1] = new Font("Dialog", Font.PLAIN, 12);
		f[2] = new Font("Dialog", Font.PLAIN, 12);
		f[3] = new Font("Dialog", Font.PLAIN, 12);
		return f;
	}

/**
 * Set the font, used to display the value of the entry.
 */
	public void setValueFont(Font f)
	{
		valueFont = f;
	}

/**
 * Return the font, used to display the value of the entry.
 */
	public Font getValueFont()
	{
		if (valueFont!=null)
			return valueFont;
		// Only the upper bound is clamped here, so the depth must not be negative.
		return fonts[Math.min(fonts.length-1,getDepth())];
	}

/**
 * Set the font.
 * 
 * This sets both the name font and the value font of this entry.
 * 
 * @param f the font
 */
	public void setFont(Font f)
	{
		setNameFont(f);
		setValueFont(f);
	}

/**
 * Whether this entry may be or may not be selected.
 */
	public boolean isSelectable()
	{
		return selectable;
	}

/**
 * Set whether this entry may be or may not be selected.
 */
	public void setSelectable(boolean b)
	{
		selectable = b;
	}

/**
 * Whether this entry may be or may not be dragged.
 */
	public boolean isDraggable()
	{
		return draggable;
	}

/**
 * Set whether this entry may be or may not be dragged.
 */
	public void setDraggable(boolean b)
	{
		draggable = b;
	}

/**
 * Whether this entry is selected.
 */
	public boolean isSelected()
	{
		return selected;
	}

/**
 * Select this entry.
 */
	public void select()
	{
		// An entry that is not selectable can be neither selected nor deselected, so clearing the
		// flag while selected keeps it selected. Listeners are notified only on an actual change.
		if (selectable & !selected) {
			selected = true;
			fireStateChanged();
		}
	}

/**
 * Deselect this entry.
 */
	public void deselect()
	{
		if (selectable & selected) {
			selected = false;
			fireStateChanged();
		}
	}

/**
 * Set the foreground color of the entry.
 * 
 * @param c the color to be set as foreground color.
 */
	public  void setForeground(Color c)
	{
		foreground = c;
	}	

/**
 * Get the foreground color of the entry.
 */
	public Color getForeground()
	{
		return foreground;
	}	

/**
 * Set the current background color. May be 'null'.
 * 
 * @param c the color to be set as background color.
 */
	public  void setBackground(Color c)
	{
		background = c;
	}

/**
 * Get the background color of the entry.
 */
	public Color getBackground()
	{
		return background;
	}

/**
 * Set the array of colors for the values.
 * 
 * @param	c the colors of each value. The array may contain null entries.
 */
	public void setValueColors(Color[] c)
	{
		valueColors = c;
	}

/**
 * Get the array of colors for the values.
 * 
 * @return  the array of colors for the values.
 * @see	setValueColors().
 */
	public Color[] getValueColors()
	{
		return valueColors;
	}

	/**
	 * The table reference is pushed down to every descendant.
	 */
	protected void setTable(DjtTable table)
	{
		this.table = table;
		if (children!=null) {
			for (int i=0; i<children.length; i++)
				children[i].setTable(table);
		}
	}

/**
 * Return the table, of which this entry is a part. If this entry is not
 * a part of any table, this method returns "null".
 */
	public DjtTable getTable()
	{
		return table;
	}

/**
 * Set the name of the entry. A null name is ignored.
 * The name of an entry must not be changed, once it has been added to a table.
 * 
 * @see setDisplayName()
 */
	public void setName(String name)
	{
		if (name!=null) {
			this.name = name;
		}
	}

/**
 * Return the name of the entry.
 * 
 * @see getDisplayName()
 */
	public String getName()
	{
		return name;
	}

/**
 * Set the display name of the entry. A null name is ignored.
 * 
 * @see setName()
 */
	public void setDisplayName(String name)
	{
		if (name!=null) {
			displayName = name;
		}
	}

/**
 * Return the display name of the entry. If no such name was set, it equals
 * the name of the entry.
 * 
 * @see getName()
 */
	public String getDisplayName()
	{
		return displayName;
	}

/**
 * Return the icon of the entry. If the entry is open and has an open icon, that
 * icon is returned. Otherwise, if no icon has been associated with this entry,
 * the used icon depends on this entry:
 * 
 * - If the entry has children: If the entry is open, the 'open' icon is
 *   returned. If the entry is closed, the 'closed' icon is returned.
 * - Otherwise, the 'leaf' icon is returned.
 */
	public Icon getIcon()
	{
		// The open icon takes precedence whenever the entry is open, even for an entry without
		// children.
		if(open && (openIcon!=null))
			return openIcon;

		if (icon!=null)
			return icon;
		if (hasChildren()) {
			if (open) {
				return (DjtIconList.getIcon(DjtIconList.FOLDER_OPEN));
			} else {
				return (DjtIconList.getIcon(DjtIconList.FOLDER_CLOSED));
			}
		} else {
			return (DjtIconList.getIcon(DjtIconList.LEAF));
		}
	}

/**
 * Set the icon of the entry. This may be null. Then the default icon
 * is used in the {@link getIcon()} method.
 */
	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

/**
 * Set the open icon of the entry. This may be null. Then either the icon
 * or the default icon is used.
 */
	public void setOpenIcon(Icon icon)
	{
		this.openIcon = icon;
	}

/**
 * Get the open icon of the entry. This may be <code>null</code>.
 *
 * @return the openIcon
 * @see #setOpenIcon(Icon)
 */
	public Icon getOpenIcon()
	{
		return openIcon;
	}

/**
 * Force repainting of the DjtTable object, that contains this entry.
 */
	public void repaint()
	{
		if (table!=null) {
			table.repaint();
		}
	}

/**
 * Set a single value as the value of the entry. The values array is
 * replaced by an array containing only this value.
 */
	public void setValue(Object value)
	{
		// Values are compared by identity. Any values after the first are discarded when the array
		// is replaced.
		if (values==null || values[0]!=value) {
			Object[] oldValues = values;
			values = new Object[1];
			values[0] = value;
			if (table!=null) {
				// Value components are removed from the table only when the new value is a
				// JComponent other than the previous first value.
				if (value instanceof JComponent)
					if (oldValues==null || value!=oldValues[0]) table.removeValueComponents();
			}
			repaint();
			fireStateChanged();
		}
	}

/**
 * Set the array of values. The first value in the array will be assigned to
 * the second column, the second value to the third column, etc.
 */
	public void setValues(Object[] newValues)
	{
		setValues(newValues, true);
	}

/**
 * Set the array of values. The first value in the array will be assigned to
 * the second column, the second value to the third column, etc.
 * If fireEvent is true, the listeners are notified of a change.
 */
	public void setValues(Object[] newValues, boolean fireEvent)
	{
		boolean changeHappened = false;
		if (values==null) {
			// The passed array itself becomes the values array, without a copy.
			values = newValues;
			changeHappened = true;
		} else {
			Object[] oldValues = values;
			values = newValues;
			if (newValues==null) {
				changeHappened = true;
			} else {
				// Change detection is by identity, so an equal but distinct object still counts as
				// a change and fires an event.
				if (newValues.length==oldValues.length) {
					for (int i=0; i<newValues.length; i++) {
						if (newValues[i]!=oldValues[i]) {
							changeHappened = true;
							break;
						}
					}
				} else {
					changeHappened = true;
				}
			}
		}
		if (changeHappened) {
			if (table!=null) {
				table.removeValueComponents();
			}
			repaint();
			if (fireEvent)
				fireStateChanged();
		}
	}

/**
 * Return all values set so far in the array. The array may be null.
 * 
 * @see getValueAt()
 */
	public Object[] getValues()
	{
		return values;
	}

/**
 * The value of the entry at the given index. If no such index exists or no
 * value was assigned to this index, null will be returned.
 */
	public Object getValueAt(int index)
	{
		// The index must not be negative; an index past the end returns null.
		if (values!=null && values.length>index)
			return values[index];
		return null;
	}

/**
 * Set the value of the entry at the given index. If the array is too
 * short for the index, the array will be resized.
 */
	public void setValueAt(int index, Object value)
	{
		if (values==null)
			values = new Object[index+1];
		// The array grows to exactly index+1. For example, length 2 and index 4 give length 5,
		// with slots 2 and 3 null.
		if (index>=values.length) {
			Object[] newValues = new Object[index+1];
			System.arraycopy(values,0,newValues,0,values.length);
			values = newValues;
		}
		if (values[index]!=value) {
			Object oldValue = values[index];
			values[index] = value;
			if (table!=null) {
				if (value instanceof JComponent) {
					if (oldValue!=value) table.removeValueComponents();
				}
			}
			repaint();
			fireStateChanged();
		}
	}

	/**
	* Set the value for the column, determined by it's category name.
	* If this name is not yet known, i.e., assigned to a category/column,
	* then nothing happens.
	 */
	public void setValueFor(String categoryName, Object value)
	{
		if (table!=null) {
			int index = table.indexOf(categoryName);
			if (index!=-1) {
				// Category index 0 is the name column, so category n maps to values[n-1]. For
				// example, category 3 is stored in values[2].
				setValueAt(index-1,value);
			}
		}
	}

	/**
	* Return the value for the column, determined by it's category name.
	* If this name is not yet known, i.e., assigned to a category/column,
	* then "null" will be returned.
	 */
	public Object getValueFor(String categoryName)
	{
		if (table!=null) {
			int index = table.indexOf(categoryName);
			if (index!=-1) {
				return getValueAt(index-1);
			}
		}
		return null;
	}

/**
 * Is the value at the given index editable? Always true here.
 */
	public boolean isValueEditable(int index)
	{
		return true;
	}

	/**
	 * Children get depth+1, recursively, so the whole subtree stays consistent with this entry.
	 */
	protected void setDepth(int depth)
	{
		this.depth = depth;
		if (children!=null) {
			for (int i=0; i<children.length; i++)
				children[i].setDepth(depth+1);
		}
	}

/**
 * Return the indent level of this entry. If this entry has no parent, the
 * return value is 0, otherwise n+1 of the indent level of the parent entry.
 */
	public int getDepth()
	{
		return depth;
	}

/**
 * Is this entry allowing the passed entry to be added as a child or not?
 */
	public boolean isAcceptingChildEntry(DjtTableEntry entry)
	{
		return true;
	}

/**
 * Set the parent of the entry. The parent must be a derivate of the DjtTableEntry
 * class, too. If the parent is set to null, the entry will have no parent.
 * 
 * If the entry is added to the children list of an entry which is already part
 * of a table, the child and all it's children will be added to the table, too.
 * 
 * If the entry was already part of another table before, the entry will be removed
 * from the old table.
 */
	public void setParent(DjtTableEntry parent)
	{
		this.parent = parent;
		if (parent!=null) {
			if (table!=null) {
				// An entry that moves under a parent in a different table is removed from its old
				// table first; the depth and table are then pushed down the whole subtree.
				if (parent.getTable()!=table) {
					table.removeEntry(this);
				}
			}
			setDepth(parent.getDepth()+1);
			setTable(parent.getTable());
		} else {
			// Detaching resets the depth to 0 but keeps the current table reference.
			setDepth(0);
		}
	}

/**
 * Return the parent entry of this table entry. If this entry is not attached to a parent,
 * this method returns null.
 */
	public DjtTableEntry getParentEntry()
	{
		return parent;
	}

/**
 * Return whether a specified entry is a parent entry of this entry. If this entry has no
 * parent entry or if the entry is not a parent, false is returned, else true.
 */
	public boolean isParentEntry(DjtTableEntry entry)
	{
		// This walks all ancestors, so it is true for a grandparent as well as for the direct
		// parent.
		DjtTableEntry p = parent;
		while (p != null) {
			if (p == entry) return true;
			p = p.getParentEntry();
		}
		return false;
	}

/**
 * Set the array of children of this entry. If null is passed, all children
 * of this entry will be removed. Children which are already part of another table,
 * will be removed from their respective table, because the entry takes care that
 * parents and children are shown in the same table.
 */
	public void setChildren(DjtTableEntry[] children)
	{
		boolean wasOpen = false;
		// If the entry is open in a table, it is closed there before the children array changes
		// and reopened afterwards; wasOpen records whether to reopen.
		if (table!=null && this.open) {
			wasOpen = true;
			table.close(this,false);
		}

		// The passed array itself becomes the children array, so later changes to it by the caller
		// affect this entry.
		this.children = children;
		if (children!=null) {
			for (int i=0; i<children.length; i++) {
				if (children[i]!=null) {
					children[i].setParent(this);
				} else {
					// A null element is reported on standard error but left in the array, without
					// a parent.
					System.err.println("DjtTableEntry:setChildren()");
					System.err.println("  One of the children entries passed to method is 'null'");
				}
			}
			if (table!=null) {
				if (wasOpen)
					table.open(this,false);
				repaint();
			}
			sortAgain();
		}
	}

/**
 * Add a new child to the entry. If the new entry is already part of another table,
 * it will be removed from the other table. Instead, the new entry will be added to
 * the table that encloses this entry.
 */
	public void addChild(DjtTableEntry childEntry)
	{
		if (childEntry!=null) {
			boolean wasOpen = false;
			if (table!=null && this.open) {
				wasOpen = true;
				table.close(this,false);
			}

			if (children==null) {
				children = new DjtTableEntry[1];
				children[0] = childEntry;
			} else {
				int length = children.length;
				DjtTableEntry[] newChildren = new DjtTableEntry[length+1];
				System.arraycopy(children,0,newChildren,0,length);
				newChildren[length] = childEntry;
				children = newChildren;
			}

			childEntry.setParent(this);
			if (table!=null) {
				if (wasOpen)
					table.open(this,false);
				repaint();
			}
		}
		sortAgain();
	}

/**
 * Add the passed entries to the entry list. The entries will be appended
 * to the children list.
 */
	public void addChildren(DjtTableEntry[] newChildren)
	{
		boolean wasOpen = false;
		if (table!=null && this.open) {
			wasOpen = true;
			table.close(this,false);
		}

		if (newChildren!=null) {
			int l2 = newChildren.length;
			// Every element must be non-null, because setParent() is called on each without a
			// check.
			for (int i=0; i<l2; i++) {
				newChildren[i].setParent(this);
			}
			if (children!=null) {
				int l1 = children.length;
				DjtTableEntry[] tmp = new DjtTableEntry[l1+l2];
				System.arraycopy(children, 0, tmp, 0, l1);
				System.arraycopy(newChildren, 0, tmp, l1, l2);
				children = tmp;
			} else {
				// With no children yet, the passed array itself is kept rather than copied.
				children = newChildren;
			}
			if (table!=null) {
				if (wasOpen)
					table.open(this,false);
				repaint();
			}
		}
		sortAgain();
	}

/**
 * Add the passed entries to the entry list. The entries will be added
 * at index position passed by the arguments. If this position is negative,
 * zero is used. If the position is greater than the list, the entries
 * will be appended.
 */
	public void addChildrenAt(DjtTableEntry[] newChildren, int index)
	{
		// A negative index becomes 0. Below, an index past the end becomes an append; for example,
		// with 3 children, index 5 becomes 3.
		index = Math.max(0,index);

		boolean wasOpen = false;
		if (table!=null && this.open) {
			wasOpen = true;
			table.close(this,false);
		}

		if (newChildren!=null) {
			int l2 = newChildren.length;
			for (int i=0; i<l2; i++) {
				newChildren[i].setParent(this);
			}
			if (children!=null) {
				index = Math.min(index,children.length);
				int l1 = children.length;
				DjtTableEntry[] tmp = new DjtTableEntry[l1+l2];
				// Inserting 2 entries at index 1 into [c0,c1,c2] gives [c0,n0,n1,c1,c2].
				System.arraycopy(children, 0, tmp, 0, index);
				System.arraycopy(newChildren, 0, tmp, index, l2);
				System.arraycopy(children, index, tmp, index+l2, l1-index);
				children = tmp;
			} else {
				// With no existing children, the index is ignored and the passed array is kept as
				// is.
				children = newChildren;
			}
		}
		if (table!=null) {
			if (wasOpen)
				table.open(this,false);
			repaint();
		}

		sortAgain();
	}

/**
 * Add a new child to the entry at the given index. If the new entry is already part of another
 * table then it will be removed from the other table. Instead, the new entry will be added
 * to the table that encloses this entry at the given index of the children list.
 */
	public void addChildAt(DjtTableEntry childEntry, int index)
	{
		if (childEntry!=null) {
			boolean wasOpen = false;
			if (table!=null && this.open) {
				wasOpen = true;
				table.close(this,false);
			}

			childEntry.setParent(this);
			if (children==null) {
				children = new DjtTableEntry[1];
				children[0] = childEntry;
			} else {
				// The index is clamped to 0..length, so an out-of-range value inserts at the front
				// or the end.
				index = Math.max(0,Math.min(index,children.length));
				int l = children.length;
				DjtTableEntry[] newChildren = new DjtTableEntry[l+1];
				System.arraycopy(children, 0, newChildren, 0, index);
				System.arraycopy(children, index, newChildren, index+1, l-index);
				newChildren[index] = childEntry;
				children = newChildren;
			}
			if (table!=null) {
				if (wasOpen)
					table.open(this,false);
				repaint();
			}
		}
		sortAgain();
	}

/**
 * Remove the specified child from the list of children of this entry. The children
 * list stays unchanged, if the child was not found in it.
 */
	public void removeChild(DjtTableEntry childEntry)
	{
		if (children!=null) {
			if (childEntry==null) {
				throw new IllegalArgumentException("DjtTableEntry:removeChild():no child passed to method. childEntry == null!");
			}
			boolean wasOpen = false;
			if (table!=null && this.open) {
				wasOpen = true;
				table.close(this,false);
			}

			int length = children.length;
			// The new array is one shorter; it replaces the children only if the child is found.
			// Only the first occurrence is removed.
			DjtTableEntry[] newChildren = new DjtTableEntry[length-1];
			boolean found = false;
			for (int i=0; !found && i<length; i++) {
				if (children[i]==childEntry) {
					found = true;
					System.arraycopy(children, 0, newChildren, 0, i);
					System.arraycopy(children, i+1, newChildren, i, length-1-i);
					children = newChildren;
				}
			}
			// An empty list is stored as null, so hasChildren() turns false and getIcon() falls
			// back to the leaf icon.
			if (children.length==0)
				children = null;

			if (table!=null) {
				if (wasOpen)
					table.open(this,false);
				repaint();
			}
		}
	}

/**
 * All children will be removed from the entry list of children.
 */
	public void removeAllChildren()
	{
		children = null;
		repaint();
	}

/**
 * Does this entry have any children?
 */
	public boolean hasChildren()
	{
		// Any non-null array counts, including an empty one passed to setChildren().
		if (children!=null)
			return true;
		return false;
	}

/**
 * Return all children of this entry. May be null.
 */
	public DjtTableEntry[] getChildren()
	{
		return children;
	}

/**
 * Open the entry.
 */
	protected void open()
	{
		open = true;
	}

/**
 * Close the entry.
 */
	protected void close()
	{
		open = false;
	}

/**
 * Is this entry open?
 */
	public boolean isOpen()
	{
		return open;
	}

/**
 * Are all parents of this entry currently open? Returns true if the entry
 * has no parent.
 */
	public boolean parentsAreOpen()
	{
		boolean b = true;
		DjtTableEntry parent = this.parent;
		if (parent!=null) {
			// Every ancestor must be open, not only the direct parent.
			do {
				if (!parent.isOpen()) {
					b = false;
					break;
				}
				parent = parent.getParentEntry();
			} while(parent!=null);
		}
		return b;
	}

/**
 * Set the index (order) value of the entry.
 */
	protected void setIndex(int index)
	{
		this.index = index;
	}

/**
 * Get the index (order) value of this entry, -1 if none was set.
 */
	public int getIndex()
	{
		return index;
	}

	public void setSortingEnabled(boolean b) {
		this.sortingEnabled = b;
	}

	public boolean getSortingEnabled() {
		return sortingEnabled;
	}

/**
 * Sort again, using the sort by value of this entry.
 */
	public void sortAgain() {
		// Integer.MAX_VALUE marks that no sort has been requested, so inserting children does not
		// reorder them until setSortBy() has been called once.
		if (sortBy != Integer.MAX_VALUE) {
			setSortBy(getSortBy(),getSortDirection());
		}
	}

/**
 * Sort the children of this entry by the value denoted by the sortBy number.
 * A value of -1 sorts by the display name.
 * 
 * @param	sortBy		 the number of the value field to sort the entry and it's
 *			sub entries by. 
 * @param	ascending in the case of true, sort in ascending order, else in descending
 *			order.
 */
	public void setSortBy(int sortBy, boolean ascending) {
		// When sorting is disabled, the key and direction are not stored and the children are not
		// visited, so the whole subtree keeps its order whatever its own flags are.
		if (sortingEnabled) {
			this.sortBy = sortBy;
			this.sortDirection = ascending;
			if (children!=null) {
				int s = children.length;
				// Each child sorts its own children before this level is sorted, so the entire
				// subtree uses the same key and direction.
				for (int i=0; i<s; i++)
					children[i].setSortBy(sortBy,ascending);
				DjtArraySorter.sort(children,ascending);
			}
			repaint();
		}
	}

	/**
	* Deliver the recent sort by value.
	*/
	public int getSortBy() {
		return sortBy;
	}

	/**
	* Deliver the recent sort direction (ascending when the value is true,
	* false else). 
	*/
	public boolean getSortDirection() {
		return sortDirection;
	}

/**
 * Compare this entry with the given entry, using the current sort by value.
 */
	public int compareTo(DjtSortable entry) {
		// With sort key -1 the display names are compared as integers when both parse, otherwise
		// as strings. For example, "10" and "9" order 9 before 10 numerically, while the string
		// fallback would put "10" first.
		if (sortBy==-1) {
			try {
				int a = (new Integer(((DjtTableEntry)entry).getDisplayName())).intValue();
				int b = (new Integer(displayName)).intValue();
				if (b>a)
					return 1;
				else if (a>b)
					return -1;
				else
					return 0;
			} catch (NumberFormatException e) {
				return this.displayName.compareTo(((DjtTableEntry)entry).getDisplayName());
			}
		}
		// If either entry has no values array, or either array is too short for the sort index,
		// the two entries count as equal.
		Object[] val = ((DjtTableEntry)entry).getValues();
		if (val!=null && this.values!=null) {
			if (val.length > sortBy && this.values.length > sortBy) {
				try {
					// The type of this entry's value picks the comparison, and the other value is
					// cast to match. A failed cast or a null value (including a null here, which
					// reaches toString()) yields -1.
					if (this.values[sortBy] instanceof Number) {
						// Both numbers are widened to double, so an Integer and a Double with the
						// same amount compare as equal.
						double a = ((Number)val[sortBy]).doubleValue();
						double b = ((Number)this.values[sortBy]).doubleValue();
						if (b>a)
							return 1;
						else if (a>b)
							return -1;
						else
							return 0;
					} else if (this.values[sortBy] instanceof String) {
						return (((String)this.values[sortBy]).compareTo(((String)val[sortBy])));
					} else if (this.values[sortBy] instanceof Icon) {
						return -1;
					} else if(this.values[sortBy] instanceof Image) {
						return -1;
					} else if(this.values[sortBy] instanceof Calendar) {
						Calendar a = (Calendar)val[sortBy];
						Calendar b = (Calendar)this.values[sortBy];
						if (b.after(a))
							return 1;
						if (a.after(b))
							return -1;
						return 0;
					} else {			// compare the textual representations
						return this.values[sortBy].toString().compareTo(val[sortBy].toString());
					}
				} catch (ClassCastException e) {
					return -1;
				} catch (NullPointerException e) {
					return -1;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
