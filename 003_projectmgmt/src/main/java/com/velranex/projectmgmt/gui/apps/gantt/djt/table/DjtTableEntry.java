/*
 * Models one row of a tree-shaped table: a name and display name, an icon, one value per column,
 * and an array of child rows. setParent pushes depth and the owning table down the subtree, and
 * each method that changes the children closes the row in the table if it is open, rebuilds the
 * array, reopens it, repaints and then re-sorts. Value setters compare by reference, ask the table
 * to drop its value components on a change, repaint, and notify registered ChangeListeners.
 * Sorting stores the column and direction on the whole subtree and orders each children array with
 * DjtArraySorter, which calls compareTo.
 */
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

public class DjtTableEntry extends Component implements DjtSortable
{
    private String name = "", displayName = "";
    private Icon icon, openIcon;
    private Object[] values;
    /**
     * Integer.MAX_VALUE means no sort has been applied yet, -1 means sort by display name, and any
     * other value is an index into values.
     */
    private int sortBy = Integer.MAX_VALUE;
    private boolean sortDirection = true, sortingEnabled = true;
    protected DjtTableEntry parent;
    /**
     * Null for a leaf; hasChildren tests only for null, so removeChild resets this to null once
     * the last child is gone.
     */
    protected DjtTableEntry[] children;
    private boolean open = false;
    /**
     * Zero for a root; each level adds one, and getNameFont and getValueFont use it to pick a
     * default font.
     */
    private int depth = 0;
    private DjtTable table;
    private Color foreground = Color.black, background = null;
    private Color[] valueColors;
    private boolean selected = false, selectable = true, draggable = false;
    private Font nameFont = null, valueFont = null;
    /**
     * Stays -1 until the table assigns a position through setIndex.
     */
    private int index = -1;
    private JMenu menu;
    private Vector clients;
    private String toolTipText = null;

    /**
     * One array shared by every entry; fonts points to it by default, so replacing an element in
     * it changes the default font of all entries that still share it.
     */
    private static Font[] defaultFonts = createDefaultFonts();
    public Font[] fonts = defaultFonts;


    /**
     * A name is required; values and icon are stored as passed, so the caller's array becomes this
     * entry's values array.
     */
    public DjtTableEntry(String name, Icon icon, Object[] values)
    {
        super();
        if (name!=null)
        {
            this.name = name;
            this.displayName = name;
            this.values = values;

            this.icon = icon;
        }
        else
            throw new IllegalArgumentException("Table entry has no name!");
    }

    public DjtTableEntry(String name, Icon icon)
    {
        this(name, icon, null);
    }

    public DjtTableEntry(String name)
    {
        this(name, null, null);
    }

    public void setToolTipText(String text)
    {
        toolTipText = text;
    }

    public String getToolTipText()
    {
        return toolTipText;
    }

    /**
     * The listener vector is created only when the first listener is added.
     */
    public void addChangeListener(ChangeListener l)
    {
        if (clients==null)
            clients = new Vector(2);

        clients.addElement(l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        if (clients!=null)
            clients.removeElement(l);
    }

    /**
     * Each listener receives its own ChangeEvent with this entry as the source.
     */
    protected void fireStateChanged()
    {
        if (clients!=null)
        {
            int size = clients.size();
            for (int i=0; i<size; i++)
                ((ChangeListener)clients.elementAt(i)).stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Passes a look-and-feel refresh on to values that are Swing components, to every child entry
     * and to the menu.
     */
    public void updateUI()
    {
        // Update UI of values
        if (values!=null)
        {
            for (int i=0; i<values.length; i++)
            {
                if (values[i] instanceof JComponent)
                    ((JComponent)values[i]).updateUI();
            }
        }

        // Update UI of children
        if (children!=null)
        {
            for (int i=0; i<children.length; i++)
                children[i].updateUI();
        }

        // Update UI of menu
        if (menu!=null)
            menu.updateUI();
    }

    public void setMenu(JMenu menu)
    {
        this.menu = menu;
    }

    public JMenu getMenu()
    {
        return menu;
    }


    public void setNameFont(Font f)
    {
        nameFont = f;
    }

    /**
     * Without an explicit font, the depth picks one of the fonts and is capped at the last one:
     * depth 0 gets the bold font, and depth 5 with four fonts gets fonts[3].
     */
    public Font getNameFont()
    {
        if (nameFont==null)
            return fonts[Math.min(fonts.length-1, getDepth())];
        else
            return nameFont;
    }

    private static Font[] createDefaultFonts(){
        Font[] fonts = new Font[4];
        fonts[0]=new Font("Dialog", Font.BOLD, 12);
        fonts[1]=new Font("Dialog", Font.PLAIN, 12);
        fonts[2]=new Font("Dialog", Font.PLAIN, 12);
        fonts[3]=new Font("Dialog", Font.PLAIN, 12);

        return fonts;
    }

    public void setValueFont(Font f)
    {
        valueFont = f;
    }

    public Font getValueFont()
    {
        if (valueFont!=null)
            return valueFont;
        else
            return fonts[Math.min(fonts.length-1, getDepth())];
    }

    /**
     * Sets both overrides, so the depth-based defaults no longer apply to this entry.
     */
    public void setFont(Font f)
    {
        setNameFont(f);
        setValueFont(f);
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean b)
    {
        selectable = b;
    }

    public boolean isDraggable()
    {
        return draggable;
    }

    public void setDraggable(boolean b)
    {
        draggable = b;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Fires only on a real change, and an entry that is not selectable keeps its state and sends
     * no event.
     */
    public void select()
    {
        if (selectable==true && selected==false)
        {
            selected = true;
            fireStateChanged();
        }
    }

    public void deselect()
    {
        if (selectable==true && selected==true)
        {
            selected = false;
            fireStateChanged();
        }
    }

    public void setForeground(Color color)
    {
        foreground = color;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public void setBackground(Color color)
    {
        background = color;
    }

    public Color getBackground()
    {
        return background;
    }

    public void setValueColors(Color[] colors)
    {
        valueColors = colors;
    }

    public Color[] getValueColors()
    {
        return valueColors;
    }

    /**
     * Recursive, so the whole subtree points to the same table.
     */
    protected void setTable(DjtTable table)
    {
        this.table = table;
        if (children!=null)
        {
            for (int i=0; i<children.length; i++)
                children[i].setTable(table);
        }
    }

    public DjtTable getTable()
    {
        return table;
    }

    /**
     * A null name is ignored, so the name is never null.
     */
    public void setName(String name)
    {
        if (name!=null)
            this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setDisplayName(String name)
    {
        if (name!=null)
            displayName = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * The open icon wins only when the entry is open; otherwise the plain icon is used, and
     * without one a default from DjtIconList is chosen separately for an open parent, a closed
     * parent and a leaf.
     */
    public Icon getIcon()
    {
        if (open==true && openIcon!=null)
            return openIcon;
        else if (icon!=null)
            return icon;
        else if (hasChildren())
            if (open==true)
                return DjtIconList.getIcon(16);
            else
                return DjtIconList.getIcon(17);
        else
            return DjtIconList.getIcon(18);
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    public void setOpenIcon(Icon icon)
    {
        this.openIcon = icon;
    }

    public Icon getOpenIcon()
    {
        return openIcon;
    }

    public void repaint()
    {
        if (table!=null)
            table.repaint();
    }

    /**
     * Replaces the whole values array with a one-element array, so values at other positions are
     * dropped; the change test compares references only.
     */
    public void setValue(Object value)
    {
        if (values==null || values[0]!=value)
        {
            Object oldValue = values==null || values.length==0 ? null : values[0];
            values = new Object[1];
            values[0] = value;

            if (table!=null)
            {
                // Delete components
                if (value instanceof JComponent)
                {
                    // Value components are dropped only when the new value is itself a component
                    // and is a different object from the old one.
                    if (value!=oldValue)
                        table.removeValueComponents();
                }
            }
            repaint();
            fireStateChanged();
        }
    }

    public void setValues(Object[] values)
    {
        setValues(values, true);
    }

    /**
     * A change is detected by reference: arrays of the same length holding the same objects count
     * as unchanged and cause no repaint or event, while a different length or a null array counts
     * as changed.
     */
    public void setValues(Object[] values, boolean informListeners)
    {
        boolean change = false;

        // The first assignment always counts as a change, even if the new array is null as well.
        if (this.values==null)        // <==> no values set yet! 
        {
            this.values = values;
            change = true;
        }
        else
        {
            Object[] oldValues = this.values;
            this.values = values;

            if (values==null)
                change = true;
            else
            {
                if (values.length==oldValues.length)
                {
                    for (int i=0; i<values.length; i++)
                    {
                        if (values[i]!=oldValues[i])
                        {
                            change = true;
                            break;
                        }
                    }
                }
                else
                    change = true;
            }
        }

        if (change==true)
        {
            // Unlike setValue, any detected change drops the table's value components, whatever
            // the types of the values.
            if (table!=null)
                table.removeValueComponents();

            repaint();
            if (informListeners==true)
                fireStateChanged();
        }
    }

    public Object[] getValues()
    {
        return values;
    }

    public Object getValueAt(int pos)
    {
        // Positions past the end of the array, or a missing array, give null.
        if (values!=null && values.length>pos)
            return values[pos];
        else
            return null;
    }

    public void setValueAt(int pos, Object value)
    {
        if (values==null)
            values = new Object[pos+1];
        // Grows the array as needed: a length of 2 and pos 4 give a new array of length 5, with
        // the two old values copied and positions 2 and 3 left null.
        if (pos>=values.length)
        {
            Object[] newValues = new Object[pos+1];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }
        if (values[pos]!=value)
        {
            Object oldValue = values[pos];
            values[pos]=value;

            if (table!=null)
            {
                // Delete components
                if (value instanceof JComponent)
                {
                    if (oldValue!=value)
                        table.removeValueComponents();
                }
            }
            repaint();
            fireStateChanged();
        }
    }

    public void setValueFor(String valueName, Object value)
    {
        if (table!=null)
        {
            // The table's index for the column is reduced by one to get the position in values, so
            // an index of 3 reads or writes values[2]; an unknown name or a missing table changes
            // nothing.
            int pos = table.indexOf(valueName);
            if (pos!=-1)
                setValueAt(pos-1, value);
        }
    }

    public Object getValueFor(String valueName)
    {
        if (table!=null)
        {
            int pos = table.indexOf(valueName);
            if (pos!=-1)
                return getValueAt(pos-1);
        }
        return null;
    }

    /**
     * Always true in this class; every value position counts as editable.
     */
    public boolean isValueEditable(int pos)
    {
        return true;
    }

    protected void setDepth(int depth)
    {
        this.depth = depth;
        if (children!=null)
        {
            for (int i=0; i<children.length; i++)
                children[i].setDepth(depth+1);
        }
    }

    public int getDepth()
    {
        return depth;
    }

    public boolean isAcceptingChildEntry(DjtTableEntry child)
    {
        return true;
    }

    /**
     * If the entry is still in a table other than the new parent's, it first removes itself from
     * that table; it then takes its depth from the parent and inherits the parent's table. A null
     * parent resets the depth to 0 but keeps the table.
     */
    public void setParent(DjtTableEntry parent)
    {
        this.parent = parent;
        if (parent!=null)
        {
            if (table!=null && parent.getTable()!=table)
                table.removeEntry(this);    // Remove it out of here

            setDepth(parent.getDepth()+1);
            setTable(parent.getTable());
        }
        else
            setDepth(0);
    }

    public DjtTableEntry getParentEntry()
    {
        return parent;
    }

    /**
     * Walks the ancestor chain, so it is true for a parent, a grandparent and so on, and false for
     * the entry itself.
     */
    public boolean isParentEntry(DjtTableEntry entry)
    {
        DjtTableEntry parent = this.parent;
        while (parent!=null)
        {
            if (parent==entry)
                return true;
            parent = parent.getParentEntry();
        }
        return false;
    }

    /**
     * Closes the row while the array is swapped and reopens it afterwards, so the table can
     * rebuild its visible rows; null elements are only reported on standard error and stay in the
     * array.
     */
    public void setChildren(DjtTableEntry[] children)
    {
        boolean open = false;
        if (table!=null && this.open)
        {
            open = true;
            table.close(this, false);
        }

        this.children = children;
        if (children!=null)
        {
            for (int i=0; i<children.length; i++)
            {
                if (children[i]!=null)
                    children[i].setParent(this);
                else
                {
                    System.err.println("DjtTableEntry:setChildren()");
                    System.err.println("  One of the children entries passed to method is 'null'");
                }
            }
            if (table!=null)
            {
                if (open==true)
                    table.open(this, false);

                repaint();
            }
            sortAgain();
        }
    }

    /**
     * The child is appended at the end, and setParent then gives it the depth and table of this
     * entry.
     */
    public void addChild(DjtTableEntry child)
    {
        if (child!=null)
        {
            boolean open = false;
            if (table!=null && this.open)
            {
                open = true;
                table.close(this, false);
            }

            if (children==null)
            {
                children = new DjtTableEntry[1];
                children[0] = child;
            }
            else
            {
                int len = children.length;
                DjtTableEntry[] newChildren = new DjtTableEntry[len+1];
                System.arraycopy(children, 0, newChildren, 0, len);
                newChildren[len] = child;
                children = newChildren;
            }
            child.setParent(this);

            if (table!=null)
            {
                if (open==true)
                    table.open(this, false);

                repaint();
            }
        }
        sortAgain();
    }

    /**
     * Parents are set before the arrays are merged; when there were no children, the passed array
     * itself becomes the children array.
     */
    public void addChildren(DjtTableEntry[] newChildren)
    {
        boolean open = false;
        if (table!=null && this.open)
        {
            open = true;
            table.close(this, false);
        }

        if (newChildren!=null)
        {
            int len = newChildren.length;
            for (int i=0; i<len; i++)
                newChildren[i].setParent(this);

            if (children!=null)
            {
                int oldLen = children.length;
                DjtTableEntry[] tmp = new DjtTableEntry[oldLen+len];
                System.arraycopy(children, 0, tmp, 0, oldLen);
                System.arraycopy(newChildren, 0, tmp, oldLen, len);

                children = tmp;
            }
            else
                children = newChildren;

            if (table!=null)
            {
                if (open==true)
                    table.open(this, false);

                repaint();
            }
        }
        sortAgain();
    }

    public void addChildrenAt(DjtTableEntry[] newChildren, int pos)
    {
        // Positions are clamped to the range from 0 to the current child count: with 3 children,
        // pos 10 appends and pos -2 inserts at the front.
        pos = Math.max(0, pos);

        boolean open = false;
        if (table!=null && this.open)
        {
            open = true;
            table.close(this, false);
        }

        if (newChildren!=null)
        {
            int len = newChildren.length;
            for (int i=0; i<len; i++)
                newChildren[i].setParent(this);

            if (children!=null)
            {
                pos = Math.min(pos, children.length);

                int oldLen = children.length;
                DjtTableEntry[] tmp = new DjtTableEntry[oldLen+len];
                // Copies the children before pos, then the new entries, then the rest: inserting
                // [x] at 1 into [a,b] gives [a,x,b].
                System.arraycopy(children, 0, tmp, 0, pos);
                System.arraycopy(newChildren, 0, tmp, pos, len);
                System.arraycopy(children, pos, tmp, pos+len, oldLen-pos);

                children = tmp;
            }
            else
                children = newChildren;
        }

        if (table!=null)
        {
            if (open==true)
                table.open(this, false);

            repaint();
        }
        sortAgain();
    }
    public void addChildAt(DjtTableEntry child, int pos)
    {
        if (child!=null)
        {
            boolean open = false;
            if (table!=null && this.open)
            {
                open = true;
                table.close(this, false);
            }

            child.setParent(this);

            if (children==null)
            {
                children = new DjtTableEntry[1];
                children[0] = child;
            }
            else
            {
                // The position is clamped only when children exist; for a leaf the child becomes
                // the sole entry whatever pos is.
                pos = Math.max(0, Math.min(pos, children.length));

                int len = children.length;
                DjtTableEntry[] newChildren = new DjtTableEntry[len+1];
                System.arraycopy(children, 0, newChildren, 0, pos);
                System.arraycopy(children, pos, newChildren, pos+1, len-pos);
                newChildren[pos] = child;

                children = newChildren;
            }

            if (table!=null)
            {
                if (open==true)
                    table.open(this, false);

                repaint();
            }
        }
        sortAgain();
    }

    public void removeChild(DjtTableEntry child)
    {
        if (children!=null)
        {
            if (child==null)
                throw new IllegalArgumentException("DjtTableEntry:removeChild():no child passed to method. childEntry == null!");

            boolean open = false;
            if (table!=null && this.open)
            {
                open = true;
                table.close(this, false);
            }

            // Builds an array one shorter: removing b from [a,b,c] matches at i=1, copies a and
            // then c, giving [a,c]. If child is not found, children stays unchanged.
            int len = children.length;
            DjtTableEntry[] newChildren = new DjtTableEntry[len-1];
            boolean done = false;
            for (int i=0; done==false && i<len; i++)
            {
                if (children[i]==child)
                {
                    done = true;

                    System.arraycopy(children, 0, newChildren, 0, i);
                    System.arraycopy(children, i+1, newChildren, i, len-1-i);

                    children = newChildren;
                }
            }
            if (children.length==0)
                children = null;

            if (table!=null)
            {
                if (open==true)
                    table.open(this, false);

                repaint();
            }
        }
    }

    /**
     * Drops the children directly, without closing the row in the table or re-sorting.
     */
    public void removeAllChildren()
    {
        children = null;
        repaint();
    }

    public boolean hasChildren()
    {
        if (children!=null)
            return true;
        else
            return false;
    }

    public DjtTableEntry[] getChildren()
    {
        return children;
    }

    protected void open()
    {
        open = true;
    }

    protected void close()
    {
        open = false;
    }

    public boolean isOpen()
    {
        return open;
    }

    /**
     * True only if every ancestor is open; a root entry always gives true.
     */
    public boolean parentsAreOpen()
    {
        boolean open = true;

        DjtTableEntry parent = this.parent;
        if (parent!=null)
        {
            do
            {
                if (parent.isOpen()==false)
                    return false;

                parent = parent.getParentEntry();
            }
            while (parent!=null);
        }
        return open;
    }

    protected void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setSortingEnabled(boolean enable)
    {
        sortingEnabled = enable;
    }

    public boolean getSortingEnabled()
    {
        return sortingEnabled;
    }

    /**
     * Applies the last sort again, e.g. after children change; does nothing if no sort has been
     * applied yet.
     */
    public void sortAgain()
    {
        if (sortBy!=Integer.MAX_VALUE)
            setSortBy(getSortBy(), getSortDirection());
    }

    /**
     * With sorting disabled the call is ignored entirely and is not passed to the children;
     * otherwise every descendant is sorted before this entry's own children are ordered.
     */
    public void setSortBy(int valuePos, boolean direction)
    {
        if (sortingEnabled==true)
        {
            sortBy = valuePos;
            sortDirection = direction;

            if (children!=null)
            {
                int len = children.length;
                for (int i=0; i<len; i++)
                    children[i].setSortBy(valuePos, direction);

                DjtArraySorter.sort(children, direction);
            }
            repaint();
        }
    }

    public int getSortBy()
    {
        return sortBy;
    }

    public boolean getSortDirection()
    {
        return sortDirection;
    }

    public int compareTo(DjtSortable other)
    {
        // When the display names of both entries parse as integers they are compared as numbers,
        // so "9" comes before "10"; otherwise they are compared as strings, which puts "10" before
        // "9".
        if (sortBy==-1)  // <=> sort by name
        {
            try
            {
                int otherName = Integer.valueOf(((DjtTableEntry)other).getDisplayName()).intValue();
                int thisName = Integer.valueOf(displayName).intValue();
                if (thisName>otherName)
                    return 1;
                else if (otherName>thisName)
                    return -1;
                else
                    return 0;
            }
            catch(NumberFormatException ex)
            {
                return displayName.compareTo(((DjtTableEntry)other).getDisplayName());
            }
        }
        else
        {
            // This entry's value type picks the comparison: numbers as doubles, strings and
            // calendars in their natural order, and other objects by their toString text.
            Object[] otherValues = ((DjtTableEntry)other).getValues();
            if (otherValues!=null && values!=null)
            {
                int otherValuesLen = otherValues.length;
                int valuesLen = values.length;
                // If either entry lacks values or has no value at the sort position, the two
                // entries count as equal.
                if (otherValuesLen>sortBy && valuesLen>sortBy)
                {
                    double otherDouble, val;
                    try
                    {
                        if (values[sortBy] instanceof Number)
                        {
                            otherDouble = ((Number)otherValues[sortBy]).doubleValue();
                            val = ((Number)values[sortBy]).doubleValue();
                            if (val>otherDouble)
                                return 1;
                            else if (otherDouble>val)
                                return -1;
                            else
                                return 0;
                        }
                        else if (values[sortBy] instanceof String)
                            return ((String)values[sortBy]).compareTo((String)otherValues[sortBy]);

                        else if (values[sortBy] instanceof Icon)
                            return -1;

                        else if (values[sortBy] instanceof Image)
                            return -1;

                        else if (values[sortBy] instanceof Calendar)
                        {
                            Calendar otherCalendar = (Calendar)otherValues[sortBy];
                            Calendar calendar = (Calendar)values[sortBy];
                            if (calendar.after(otherCalendar))
                                return 1;
                            else if (otherCalendar.after(calendar))
                                return -1;
                            else
                                return 0;
                        }
                        else
                            return values[sortBy].toString().compareTo(otherValues[sortBy].toString());
                    }
                    catch(ClassCastException ex)
                    {
                        // A value of a different type or a null value ends the comparison with -1.
                        return -1;
                    }
                    catch(NullPointerException ex)
                    {
                        return -1;
                    }
                }
            }
            return 0;
        }
    }
}
