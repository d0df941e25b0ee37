package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtArraySorter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtSortable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * A graphical item that displays either an instance or a type of
 * thing or event in a Gantt chart. A DjtDiagram manages
 * Diagram entries.
 * Diagrams are arranged in an inverted tree by setting a parent or by
 * adding children.<br>
 * Work calendar and work periods are shown as a diagram background.
 */
public class DjtDiagram extends DjtTableEntry
{
	protected DjtDiagramEntry[] entries;
	protected DjtDiagramEntry[] selections;
	private DjtDiagramPanel diagramPanel=null;
	protected DjtTimeLine timeLine;
	private JPopupMenu popupMenu=null;
	private Vector entryBounds; // <DjtDiagramEntryBounds>;
	private String ttt;
	private static int untitledCount=0;
	private ScheduleBar[] workPeriods;
	private EntryProvider workCalendar;
	private boolean showWorkCalendar=true;
	private ScheduleBar[] lastPeriods;
	private boolean singleEntryDiagram=false;

//===========================================================================

	public DjtDiagram(String label, Icon icon, Object[] operations)
	{
		super(label, icon, operations);
                // entryBounds is created in every constructor because paint and the hit tests use
                // it without a null check.
                entryBounds = new Vector(5);
	}

	public DjtDiagram(String label, Icon icon)
	{
            super(label, icon);
            entryBounds = new Vector(5);
	}
	
	public DjtDiagram(String label) 
	{
            super(label);
            entryBounds = new Vector(5);
	}
	
	public DjtDiagram() 
	{
            // The counter is static and shared by all diagrams. It is read before incrementing, so
            // the first untitled diagram gets number 0.
            this(Messages.getString("UNTITLED")+untitledCount);
            untitledCount++;
	}
	
//===========================================================================

	/**
	 * Marks this diagram as a single-entry diagram. Painting then starts at the
	 * first entry instead of searching for the first visible one.
	 */
	public void setSingleEntryDiagram(boolean yes) {
	    this.singleEntryDiagram = yes;
	}
	
	/**
	 *	Returns the start unit of the first entry, or the earliest time unit
	 *	of the time line if there are no entries.
	 */
	public long getEarliestTimeUnitUsed() 
	{
		if (entries!=null && entries.length>0)
		{
			// Entries are sorted by start unit, so this is the earliest start.
			return entries[0].getStartUnit();
		}
		else
		if (timeLine!=null) return timeLine.getEarliestTimeUnit();
		// With neither entries nor a time line, the widest possible value is returned.
		return Long.MIN_VALUE;
	}
		
//===========================================================================

	/**
	 *	Returns the end unit of the last entry, or the latest time unit
	 *	of the time line if there are no entries.
	 */
	public long getLatestTimeUnitUsed() 
	{
		if (entries!=null && entries.length>0)
		{
			// This is the end unit of the entry with the latest start.
			return entries[entries.length-1].getEndUnit();
		}
		else
		if (timeLine!=null) return timeLine.getLatestTimeUnit();
		return Long.MAX_VALUE;
	}	

//===========================================================================

	public String getToolTipText(MouseEvent e) {
		// An explicitly set text takes precedence over the work-period tooltip.
		if (ttt!=null) return ttt;
		if (lastPeriods!=null) {
			DjtTimeLine tl = this.getTimeLine();
			if (tl!=null) {
				long time = tl.getTimeUnitAt(e.getX());
				int i;
				for (i=0;i<lastPeriods.length;++i) {
					ScheduleBar period = lastPeriods[i];
					// Bounds are inclusive at both ends, and the periods are those from the last
					// paint.
					if (time >= period.startUnit && time <= period.endUnit) {
						return period.getToolTipText();
					}
				}
			}
		}
		return null;
	}
	
	public void setToolTipText(String text) {
		ttt = text;
	}

//===========================================================================

	/**
	 * Returns false if this diagram does not appear yet on the diagram panel,
	 * e.g. immediately after instantiating and adding it to the tree.
	 */
	public boolean isVisible()
	{
		if (diagramPanel!=null)
		{
			return diagramPanel.isVisible(this);
		}
		else
		return false;
	}

//===========================================================================

	/**
	 * Sets the parent of this diagram.
	 * @param diagram     the parent
	 */
	public void setParent(DjtDiagram diagram)
	{
		// The panel and time line are taken over from the parent before linking, so the subtree is
		// consistent once it is attached. A null parent throws here.
		setDiagramPanel(diagram.getDiagramPanel());
		setTimeLine(diagram.getTimeLine());
		super.setParent(diagram);
	}

//===========================================================================

	/**
	 * Adds a child diagram.
	 * @param diagram     the new child
	 */
	public void addChild(DjtDiagram diagram)
	{
		if (diagram!=null)
		{
			// A child inherits this diagram's panel and time line, and both setters recurse into
			// the child's own subtree.
			diagram.setDiagramPanel(diagramPanel);
			diagram.setTimeLine(timeLine);
			super.addChild(diagram);
		}
	}

//===========================================================================

	/**
	 * Adds a child diagram.
	 * @param diagram     the new child
	 * @param pos         the position of the new child
	 */
	public void addChildAt(DjtDiagram diagram, int pos)
	{
		if (diagram!=null)
		{
			diagram.setDiagramPanel(diagramPanel);
			diagram.setTimeLine(timeLine);
			super.addChildAt(diagram, pos);
		}
	}

//===========================================================================

	/**
	 * Sets the children diagrams. The entries of the previous child diagrams
	 * are destroyed.
	 * @param o           the children diagrams
	 */
	public void setChildren(DjtDiagram [] o)
	{
		// destroy the entries of the previous children before overwriting them
		DjtTableEntry [] p = getChildren();
		if (p!=null)
		{
			for (DjtTableEntry child: p)
			{
				// Children are assumed to be DjtDiagram instances; any other DjtTableEntry fails
				// this cast.
				DjtDiagramEntry [] q = ((DjtDiagram)child).getEntries();
				if (q!=null)
				{
					for (int j=0; j<q.length; j++) q[j].destroy();
				}
			}
		}

		if (o!=null)
		{
			int i, n = o.length;
			for (i=0; i<n; i++)
			{
				o[i].setDiagramPanel(diagramPanel);
				o[i].setTimeLine(timeLine);
			}
			super.setChildren(o);
		}
	}

//===========================================================================

	/**
	 * Adds children diagrams.
	 * @param o           the new children
	 */
	public void addChildren(DjtDiagram [] o)
	{
		if (o!=null)
		{
			int n = o.length;
			for (int i=0; i<n; i++)
			{
				o[i].setDiagramPanel(diagramPanel);
				o[i].setTimeLine(timeLine);
			} 
			super.addChildren(o);
		}
	}

//===========================================================================

	/**
	 * Adds children diagrams at a given index position.
	 * @param o           the new children
	 * @param pos         the position of the new children
	 */
	public void addChildrenAt(DjtDiagram [] o, int pos)
	{
		if (o!=null)
		{
			int i, n = o.length;
			for (i=0; i<n; i++)
			{
				o[i].setDiagramPanel(diagramPanel);
				o[i].setTimeLine(timeLine);
			} 
			super.addChildrenAt(o, pos);
		}
	}

//===========================================================================

	public void repaint()
	{
		super.repaint();
		if (diagramPanel!=null)
		{
			diagramPanel.repaintDiagram(this);
		}
	}

//===========================================================================

	/**
	 * Sets the popup menu associated to this diagram.
	 * @see DjtDiagram#getPopupMenu()
	 * @see DjtDiagram#getPopupMenu(long, Calendar)
	 */
	public void setPopupMenu(JPopupMenu p)
	{
		this.popupMenu = p;
	}

//===========================================================================

	/**
	 * Returns the popup menu associated to this diagram.
	 * The default implementation calls getPopupMenu(long, Calendar) with
	 * time unit of -1 and a null reference for calendar.
	 * @see DjtDiagram#setPopupMenu(JPopupMenu)
	 * @see DjtDiagram#getPopupMenu(long, Calendar)
	 * @return   the popup menu to be shown on right click
	 */
	public JPopupMenu getPopupMenu()
	{
		return getPopupMenu(-1, null);
	}

//===========================================================================

	/**
	 * Returns the popup menu associated to this diagram.
	 * When building/updating the menu, the current time unit and Calendar object
	 * can be used.
	 * By default, it returns the popup menu set with setPopupMenu.
	 * @see DjtDiagram#setPopupMenu(JPopupMenu)
	 * @see DjtDiagram#getPopupMenu()
	 * @param timeUnit        the current time unit
	 * @param timeUnitCalendar the calendar that let convert the time unit to Calendar date
	 * @return   the popup menu to be shown on right click
	 */
	public JPopupMenu getPopupMenu(long timeUnit, Calendar timeUnitCalendar)
	{
		return popupMenu;
	}

//===========================================================================

	public void updateUI()
	{
		super.updateUI();

		// The popup is attached to the panel before its UI is updated so that it follows the
		// panel's look and feel.
		if (diagramPanel!=null && popupMenu!=null)
		{
			diagramPanel.add(popupMenu);
			popupMenu.updateUI();
		}

		if (entries!=null)
		{
			int i, n = entries.length;
			for (i=0; i<n; i++)
			{
				entries[i].updateUI();
			}
		}
	}

//===========================================================================

	protected void setDiagramPanel(DjtDiagramPanel d)
	{
		diagramPanel = d;

		// Recursion reaches every descendant, which must all be DjtDiagram instances.
		if (children!=null)
		{
			int i, n = children.length;
			for (i=0; i<n; i++)
			{
				((DjtDiagram)children[i]).setDiagramPanel(d);
			}
		}
	}

//===========================================================================

	public DjtDiagramPanel getDiagramPanel()
	{
		return diagramPanel;
	}

//===========================================================================

	/**
	 * Returns the sheet that contains this diagram.
	 */
	public DjtSheet getSheet() 
	{
		if(diagramPanel != null)
			return diagramPanel.getSheet();
		else return null;
		
	}

//===========================================================================

	public DjtGanttChart getGanttChart()
	{
		DjtSheet sheet = getSheet();
		if (sheet!=null) return sheet.getGanttChart();
		return null;
	}

//===========================================================================

	protected void setTimeLine(DjtTimeLine tl)
	{
		// Skipping an identical time line avoids recursing through the whole subtree and
		// re-sorting for nothing.
		if (this.timeLine!=tl)
		{
			this.timeLine = tl;

			if (children!=null)
			{
				int i, n = children.length;
				for (i=0; i<n; i++)
				{
					((DjtDiagram)children[i]).setTimeLine(tl);
				}
			}

			// Selections get the new time line as well as entries, because both are painted
			// against it.
			DjtDiagramEntry [] currentEntries = getEntriesAndSelections();
			if (currentEntries!=null)
			{
				for (DjtDiagramEntry entry: currentEntries)
				{
					entry.setTimeLine(tl);
				}
			}

			// Sort only after every entry carries the new time line.
			sort();
		}
	}

//===========================================================================

	public DjtTimeLine getTimeLine()
	{
		return timeLine;
	}

//===========================================================================

	/**
	 * Sets the entries of this diagram. Overwrites all entries, if specified.
	 * Automatically sorts the entries with respect to the start time.
	 * As the diagram is repainted, all created entries should be set by
	 * calling {@link DjtDiagram#addEntry} or newly by calling this
	 * method. Diagram entries can be obtained by calls to {@link DjtDiagram#getEntries}
	 * or by {@link DjtDiagram#getEntry} or {@link DjtDiagram#getEntries} using a time
	 * unit or a coordinate on the screen.
	 * @see DjtDiagram#addEntry
	 * @see DjtDiagram#removeEntry
	 * @param currentEntries  the entries
	 */
	public void setEntries(DjtDiagramEntry [] currentEntries)
	{
		this.entries = currentEntries;

		if (currentEntries!=null)
		{
			int i, n = currentEntries.length;
			for (i=0; i<n; i++)
			{
				if (currentEntries[i]!=null)
				{
					currentEntries[i].setDiagram(this);
					currentEntries[i].setTimeLine(timeLine);
				}
			}
			// Entries passed in need not be sorted; the array given is sorted in place and kept as
			// is.
			sort();
		}

		repaint();
	}

//===========================================================================

	/**
	 * Inserts a new entry into the already sorted entry array.
	 */
	public void addEntry(DjtDiagramEntry de)
	{
		if (de!=null)
		{
			de.setDiagram(this);
			de.setTimeLine(timeLine);
			if (entries!=null)
			{
				int n = entries.length;
				if (n>0)
				{
					// With preferNearestPosition the index is an insertion point, never -1, so the
					// copies below are in range.
					int idx = getEntryIndex(de, true);
					int api = n + 1;
					DjtDiagramEntry [] newEntries = new DjtDiagramEntry[api];
						
					System.arraycopy(entries, 0, newEntries, 0, idx);
					newEntries[idx] = de;
					// Copy the tail one slot to the right. For example, with n = 3 and idx = 1,
					// entries[1..2] move to newEntries[2..3], a length of api - 1 - idx = 2.
					System.arraycopy(entries, idx, newEntries, idx + 1, api - 1 - idx);
					entries = newEntries;
					// Re-sort because the insertion point is only approximate when several entries
					// share a start unit.
					sort();
				}
				else
				{
					entries = new DjtDiagramEntry[1];
					entries[0] = de;
				}
			}
			else
			{
				entries = new DjtDiagramEntry[1];
				entries[0] = de;
			}
			repaint();
		}
	}

//===========================================================================

	/**
	 * Creates a new entry from start and end units, and adds this entry into the
	 * already sorted entry array.
	 * @param u1          first end of the time interval
	 * @param u2          second end of the time interval
	 */
	public DjtDiagramEntry addEntry(long u1, long u2)
	{
		DjtDiagramEntry de = new DjtDiagramEntry(u1, u2);
		addEntry(de);
		return de;
	}

//===========================================================================

	/**
	 * Removes an entry from the entries array.
	 */
	public void removeEntry(DjtDiagramEntry de)
	{
		if (de!=null)
		{
			int idx = getEntryIndex(de);
			if (idx!=-1)
			{
				de.setDiagram(null);
				de.setTimeLine(null);
				// The removed entry is detached from this diagram and time line before the array
				// shrinks. Removing the last entry leaves entries null, not a zero-length array.
				int api = entries.length - 1;
				if (api>0)
				{
					DjtDiagramEntry [] newEntries = new DjtDiagramEntry[api];
						
					System.arraycopy(entries, 0, newEntries, 0, idx);
					// Close the gap. For example, with 4 entries and idx = 1, api = 3 and
					// entries[2..3] move to newEntries[1..2], a length of api - idx = 2.
					System.arraycopy(entries, idx + 1, newEntries, idx, api - idx);
					entries = newEntries;
				}
				else entries = null;
				repaint();
			}
		}
	}

//===========================================================================

	/**
	 * Removes all entries from this diagram.
	 */
	public void removeAllEntries()
	{
		entries = null;
		repaint();
	}

//===========================================================================

	/**
	 * Sorts entries with respect to their start times.
	 */
	protected void sort()
	{
		if (entries!=null) DjtArraySorter.sort((DjtSortable [])entries);
	}

//===========================================================================

	/**
	 * Returns all entries and selections in an array.
	 * @see DjtDiagram#setEntries
	 * @see DjtDiagram#getEntry
	 * @see DjtDiagram#getEntries
	 * @see DjtDiagram#getSelections
	 */
	public DjtDiagramEntry [] getEntriesAndSelections()
	{
		int entriesSize=0;
		if (entries!=null) entriesSize = entries.length;

		int selectionsSize=0;
		if (selections!=null) selectionsSize = selections.length;

		// Returns null rather than an empty array when there are neither entries nor selections.
		// Entries come first, then selections.
		if (entriesSize + selectionsSize > 0)
		{
			DjtDiagramEntry [] allEntries = new DjtDiagramEntry[entriesSize + selectionsSize];
			int i;
			for (i=0; i<entriesSize; i++)
			{
				allEntries[i] = entries[i];
			}
			for (i=0; i<selectionsSize; i++)
			{
				allEntries[i+entriesSize] = selections[i];
			}
			return allEntries;
		}
		else
		return null;
	}

//===========================================================================

	/**
	 * Returns all entries.
	 * @see DjtDiagram#setEntries
	 * @see DjtDiagram#getEntriesAndSelections
	 */
	public DjtDiagramEntry [] getEntries()
	{
		return entries;
	}

//===========================================================================

	/**
	 * Returns the first diagram entry.
	 * @see DjtDiagram#setEntries
	 */
	public DjtDiagramEntry getEntry()
	{
		// This is the entry with the earliest start unit.
		if (entries!=null) return entries[0];
		else return null;
	}

//===========================================================================

	/**
	 * Returns all selected entries.
	 */
	public DjtDiagramEntry [] getSelectedEntries()
	{
		if (entries!=null)
		{
			Vector ev = new Vector();
			int i, n = entries.length;
			for (i=0; i<n; i++)
			{
				if (entries[i].isSelected()) ev.addElement(entries[i]);
			}

			// Returns an empty array, not null, when entries exist but none is selected.
			DjtDiagramEntry [] ea = new DjtDiagramEntry[ev.size()];
			ev.copyInto(ea);
			return ea;
		}
		else
		return null;
	}

//===========================================================================

	/**
	 * Adds a selection box. Entries, which are enclosed by selection boxes,
	 * can be dragged or selected.
	 * @param de       the selection box
	 */
	public void addSelection(DjtDiagramEntry de)
	{
		if (de!=null)
		{
			de.setDiagram(this);
			de.setTimeLine(timeLine);
			int n=0;
			if (selections!=null) n = selections.length;
			DjtDiagramEntry [] newSelections = new DjtDiagramEntry[n + 1];
			int j;
			for (j=0; j<n; j++)
			{
				newSelections[j] = selections[j];
			}
			newSelections[n] = de;
			selections = newSelections;
			repaint();
		}
	}

//===========================================================================

	/**
	 * Removes a selection box. Entries, which are enclosed by selection boxes,
	 * can be dragged or selected.
	 * @param de       the selection box
	 */
	public void removeSelection(DjtDiagramEntry de)
	{
		if (selections!=null)
		{
			int b = selections.length;
			int p = 0;
			while (p<b && selections[p]!=de) p++;
			if (p==b) return;
			DjtDiagramEntry [] newSelections;
			if (b>1)
			{
				newSelections = new DjtDiagramEntry[b-1];
				int j, k = 0;
				for (j=0; j<b; j++)
				{
					if (selections[j]!=de)
					{
						newSelections[k] = selections[j];
						k++;
					}
				}
			}
			else
			newSelections = null;

			selections = newSelections;
			repaint();
		}
	}

//===========================================================================

	/**
	 * Removes all selection boxes. Entries, which are enclosed by selection boxes,
	 * can be dragged or selected.
	 */
	public void removeAllSelections()
	{
		// Unlike removeAllEntries, this does not trigger a repaint.
		selections = null;
	}

//===========================================================================

	/**
	 * Returns all selection boxes. Entries, which are enclosed by selection boxes,
	 * can be dragged or selected.
	 */
	public DjtDiagramEntry [] getSelections()
	{
		return selections;
	}

//===========================================================================

	/**
	 * Returns the entries enclosed by the selections of this diagram,
	 * or null if there are no selections.
	 * @see DjtDiagram#setEntries
	 * @see DjtDiagram#getEntry
	 * @see DjtDiagram#getEntries
	 * @see DjtDiagram#getSelections
	 */
	public DjtDiagramEntry [] getBoxedEntries()
	{
		DjtDiagramEntry [] de = null;
		if (selections!=null)
		{
			// The Hashtable removes duplicates of entries enclosed by more than one selection box.
			// The result order follows the table's enumeration, not the start order. If no entry
			// is enclosed, the result is an empty array rather than null.
			Hashtable ht = new Hashtable();
			int i, k = selections.length;
			for (i=0; i<k; i++)
			{
				long s1 = selections[i].getStartUnit();
				long s2 = selections[i].getEndUnit();
				if (entries!=null)
				{
					int j, n = entries.length;
					for (j=0; j<n; j++)
					{
						// An entry counts as boxed only when it lies fully inside the box, with
						// inclusive bounds.
						if (entries[j].getStartUnit()>=s1 && entries[j].getEndUnit()<=s2)
						{
							ht.put(entries[j], entries[j]);
						}
					}
				}
			}
			de = new DjtDiagramEntry[ht.size()];
			Enumeration el = ht.elements();
			int j = 0;
			while (el.hasMoreElements())
			{
				de[j] = (DjtDiagramEntry)el.nextElement();
				j++;
			}
		}
		return de;
	}

//===========================================================================

	/**
	 * Returns that diagram entry which begins before and ends behind a given
	 * time unit.
	 * @param _u1          the time unit
	 */
	public DjtDiagramEntry getEntry(long _u1)
	{
		// Binary search on start unit, with both ends inclusive. It returns one entry containing
		// _u1, not necessarily the first such entry, or null if the search ends without a hit.
		if (entries!=null && entries.length>0)
		{
			int n = entries.length;
			int left = 0;
			int right = n - 1;
			boolean found = false;
			DjtDiagramEntry de = null;
			do
			{
				int cur = left + (right-left)/2;
				if (entries[cur].getStartUnit() <= _u1 && entries[cur].getEndUnit() >= _u1)
				{
					found = true;
					de = entries[cur];
				}
				else
				if (entries[cur].getStartUnit() > _u1)
				{
					right = cur - 1;
				}
				else
				{
					left = cur + 1;
				}
				
			} while (!found && right >= left);

			return de;
		}
		else
		return null;
	}

//===========================================================================

	/**
	 * Returns that diagram entry which begins before and ends behind a given
	 * time.
	 * @param c          the time as Calendar object
	 */
	public DjtDiagramEntry getEntry(Calendar c)
	{
		// Requires a time line to be set; otherwise this throws.
		return getEntry(timeLine.getTimeUnit(c));
	}

//===========================================================================

	/**
	 * Returns the last painted diagram entry containing the screen coordinate
	 * (_x,_y)
	 * @param _x          the x screen coordinate
	 * @param _y          the y screen coordinate
	 */
	public DjtDiagramEntry getEntry(int _x, int _y)
	{
		DjtDiagramEntry de = null;
		int k=0, n = entryBounds.size();
		// Every bound is checked and a later match overrides an earlier one, so the entry painted
		// last, which is on top, wins.
		while (k<n)
		{
			DjtDiagramEntryBounds b = (DjtDiagramEntryBounds)entryBounds.elementAt(k);
			if (b.contains(_x, _y))
			{
				de = b.getEntry();
			}
			k++;
		}
		return de;
	}

//===========================================================================

	/**
	 * Returns the diagram entries containing the screen coordinate
	 * (_x,_y)
	 * @param _x          the x screen coordinate
	 * @param _y          the y screen coordinate
	 */
	public DjtDiagramEntry [] getEntries(int _x, int _y)
	{
		DjtDiagramEntry [] de = null;
		Vector ev = new Vector();
		int k=0, n = entryBounds.size();
		while (k<n)
		{
			DjtDiagramEntryBounds b = (DjtDiagramEntryBounds)entryBounds.elementAt(k);
			if (b.contains(_x, _y))
			{
				ev.addElement(b.getEntry());
			}
			k++;
		}
		n = ev.size();
		if (n>0)
		{
			de = new DjtDiagramEntry[n];
			ev.copyInto(de);
		}
		return de;
	}

//===========================================================================

	/**
	 * Customizes the workcalendar.
	 * @param cal the calendar to be associated, or null if none.
	 */
	public void setWorkCalendar(EntryProvider cal)
	{
		this.workCalendar = cal;
	}

//===========================================================================

	/**
	 * Returns the workcalendar, or null if none.
	 */
	public EntryProvider getWorkCalendar()
	{
		return workCalendar;
	}

//===========================================================================

	/**
	 * Customizes the work-periods to be drawn in a particular time range.
	 * @param workPeriods  the periods to be associated, or null if none.
	 */
	public void setWorkPeriods(ScheduleBar [] workPeriods)
	{
		this.workPeriods = workPeriods;
	}

//===========================================================================

	/**
	 * Returns the workcalendar periods to be drawn in a particular time range,
	 * or null if none.
	 */
	public ScheduleBar [] getWorkPeriods()
	{
		return workPeriods;
	}

//===========================================================================

	/**
	 * Let hide or show the work calendar.
	 * @param enable  false will disable showing the work calendar, true
	 * the opposite. Enabled by default.
	 */
	public void showWorkCalendar(boolean enable)
	{
		this.showWorkCalendar = enable;
	}

//===========================================================================

	/**
	 * Returns true if work calendar painting is enabled, false if disabled.
	 */
	public boolean isShowingWorkCalendar()
	{
		return showWorkCalendar;
	}
	
//===========================================================================

	/**
	 * Returns the entry index of the first entry that could be displayed
	 * in the current time interval.
	 */
	public int getFirstVisibleEntryIndex()
	{
		// Requires a time line to be set; otherwise this throws.
		return getFirstVisibleEntryIndex(timeLine.getTimeRange().start, timeLine.getTimeRange().end);
	}

//===========================================================================

	/**
	 * Returns the entry index of the first entry that could be displayed
	 * in a particular time interval, 0 if there are no entries.
	 * @param u1          the first unit of the time interval
	 * @param u2          the second unit of the time interval
	 */
	public int getFirstVisibleEntryIndex(long u1, long u2)
	{
		if (entries!=null)
		{
			int n = entries.length;
			if (n==1) return 0;
			
			if (n>1)
			{
				int left = 0;
				int right = n - 1;
				boolean found=false;
				int cur;
				// Binary search over entries sorted by start unit. An entry overlapping [u1, u2]
				// moves the right bound left to look for an earlier overlapping entry. The search
				// stops early only when an overlapping entry starts exactly at u1.
				do
				{
					cur = left + (right-left)/2;
					long s1 = entries[cur].getStartUnit();
					long s2 = entries[cur].getEndUnit();
					
					if (s2 >= u1 && s1 <=u2)
					{
						right = cur - 1;
						if (s1==u1) found = true;
					}
					else
					if (s2 < u2)
					{
						left = cur + 1;					
					}
					else
					if (s1 > u1)
					{
						right = cur - 1;
					}
				} while (!found && right > left);

				if (found)
				{
					// Walk back over neighbours that also start at or after u1. For example, with
					// start units 0, 10, 10, 20 and u1 = 10, the search stops at index 1 and
					// entries[0] (start 0) ends the walk, so 1 is returned.
					while (cur>0 && entries[cur-1].getStartUnit()>=u1)
					{
						cur--;
					}
					return cur;
				}
				else
				return left;
			}
		}
		return 0;
	}

//===========================================================================

	/**
	 * Returns the entry index of the first entry that could be displayed
	 * in a particular time interval, 0 if there are no entries.
	 * @param c1          the first time of the time interval
	 * @param c2          the second time of the time interval
	 */
	public int getFirstVisibleEntryIndex(Calendar c1, Calendar c2)
	{
		return getFirstVisibleEntryIndex(timeLine.getTimeUnit(c1), timeLine.getTimeUnit(c2));
	}

//===========================================================================

	/**
	 * Returns the entry index of a particular entry, -1 if no appropriate
	 * index could be found (i.e. not a member of this diagram).
	 * @param de          the diagram entry to be searched for
	 */
	public int getEntryIndex(DjtDiagramEntry de)
	{
		return getEntryIndex(de, false);
	}

//===========================================================================

	/**
	 * Returns the entry index of a particular entry. If it is not found,
	 * returns the nearest possible position when "preferNearestPosition"
	 * is set, otherwise -1.
	 * @param de          the diagram entry to be searched for
	 */
	public int getEntryIndex(DjtDiagramEntry de, boolean preferNearestPosition)
	{
		if (entries!=null)
		{
			int n = entries.length;
			if (n>0)
			{
				int left = 0;
				int right = n - 1;
				boolean found=false;
				int cur, k;

				// Binary search keyed on the start unit, but an entry is matched by identity (==),
				// not by equals. Several entries can share a start unit.
				do
				{
					cur = left + (right-left)/2;
					if (entries[cur]==de)
					{
						found = true;
					}
					else
					if (entries[cur].getStartUnit() > de.getStartUnit())
					{
						right = cur - 1;
					}
					else
					if (entries[cur].getStartUnit() < de.getStartUnit())
					{
						left = cur + 1;
					}
					else
					{
						// Among entries with the same start unit the order is arbitrary, so scan
						// linearly to the right and then to the left of cur within the remaining
						// bounds.
						if (cur <= right)
						{
							k = cur;
							while (k<=right && !found)
							{
								if (entries[k]==de)
								{
									found = true;
									cur = k;
								}
								k++;
							}
						}
						
						if (!found && cur >= left)
						{
							right = cur - 1;
							k = cur;
							while (k>=left && !found)
							{
								if (entries[k]==de)
								{
									found = true;
									cur = k;
								}
								k--;
							}
						}
						
						if (!found)
						{
							// The start unit matched but the object is not in that run, so end the
							// search. When preferNearestPosition is set, left is then returned as
							// an insertion point.
							right = left - 1;
						}
					}
				} while (!found && right >= left);

				if (found) return cur;
				else
				if (preferNearestPosition) return left;
			}
			else
			if (preferNearestPosition) return 0;
		}
		return -1;
	}

//===========================================================================

	/**
	 * Calls DjtDiagramEntry.paint() to draw diagram entries. Keeps
	 * entry bounds for contains()-requests, draws relations
	 * and work periods/work calendar if desired to.
	 * @param g                 the graphics context to draw on
	 * @param x                 the left coordinate
	 * @param y                 the top coordinate
	 * @param w                 the maximum width to paint
	 * @param h                 the height to paint
	 * @param u1                the first unit of the time interval
	 * @param u2                the second unit of the time interval
	 */
	public void paint(Graphics g, int x, int y, int w, int h, long u1, long u2)
	{
		if (showWorkCalendar)
		{
			// paint work calendar/periods
			ScheduleBar [] p = workPeriods; 
			if (p==null && workCalendar!=null)
				  p = workCalendar.getEntries(this, u1, u2, getTimeLine().getExactTime(u1), getTimeLine().getExactTime(u2));
			// Kept so that getToolTipText can find the period under the mouse without asking the
			// work calendar again.
			lastPeriods = p;	
			if (p!=null)
			{
				int k=0, n=p.length;
				while (k<n)
				{
					ScheduleBar c = p[k];
					if (c!=null)
					{
						long s1 = c.getStartUnit();
						long s2 = c.getEndUnit();
						int a, b;
						// A start unit of Long.MAX_VALUE marks a period that has no unit range, so
						// its pixel bounds come from its exact start and end times instead.
						if (s1!=Long.MAX_VALUE)
						{
							a = timeLine.getTimeUnitStart(s1);
							b = Math.min(w,timeLine.getTimeUnitEnd(s2));
						}
						else
						{
							a = timeLine.getTimeStart(c.getStartTime());
							b = Math.min(w,timeLine.getTimeEnd(c.getEndTime()));
						}

						// Only periods that overlap the painted area and are more than 5 pixels
						// wide are hatched, because narrower bars would show no visible stripe.
						if (b>=x && a<=x+w && (b-a)>5)
						{
							Shape shape = g.getClip();
							g.clipRect(a, y, b - a - 1, h - 1);
							
							Color ca = c.getColor();
							if (ca==null)
							{
								if (isSelected() && getDiagramPanel().getSelectionColorVisible())
								{
									ca = getDiagramPanel().getTable().getTextSelectionColor();
								}
								if (ca==null) ca = Color.black;
							}
							g.setColor(ca);
								
							int m = a;
							while (m<b+h)
							{
								g.drawLine(m, y, m - h, y + h);
								if (m > w + h) break;
								m += 5;
							}
							g.setClip(shape);
								
							// Once a period reaches past the right edge of the visible width, no
							// further periods in the array are painted.
							if (b+h>w) break;
						}
					}
					k++;
				}
			}
		}

		// Bounds are rebuilt on every paint. The hit tests getEntry(int, int) and getEntries(int,
		// int) only see entries painted in the last pass.
		entryBounds.removeAllElements();
		
		if (entries!=null)
		{
			// We should draw not only all entries in the current range,
			// but also the ends of the entries before start time.
		
			int visFirst = 0;
			// Stepping one index back also paints an entry that began before u1 but still reaches
			// into the range. A single-entry diagram always starts at index 0.
			if(!singleEntryDiagram)
				visFirst = Math.max(0, getFirstVisibleEntryIndex(u1, u2)-1);

			int i, n = entries.length;
			for (i=visFirst; i<n; i++)
			{
				DjtDiagramEntry de = entries[i];
				if (de!=null)
				{
					long s1 = de.getStartUnit();
					long s2 = de.getEndUnit();

					// Entries are sorted by start unit, so every later entry also starts after the
					// visible range.
					if (s1>u2) break; // No need to continue
					if (s2>=u1)
					{
						// Entries starting left of the view are clamped to x = 0, and the width is
						// kept at 1 pixel or more so that very short entries stay visible and
						// hit-testable.
						int a = Math.max(timeLine.getTimeUnitStart(s1), 0);
						de.paint(g, a, y,
									 Math.max(1, Math.min(timeLine.getTimeUnitEnd(s2), w) - a),
									 h - 1);
						entryBounds.addElement(de.getEntryBounds());
						// Link handles are only collected while the panel is in mode 5 and the
						// entry accepts links.
						if (diagramPanel.getMode()==5 &&
							de.isLinkable())
						{
							Vector sourceHandles = createSourceHandles(de.getEntryBounds());
							diagramPanel.addSourceHandles(sourceHandles);
							Vector targetHandles = createTargetHandles(de.getEntryBounds());
							diagramPanel.addTargetHandles(targetHandles);
						}

						diagramPanel.paintRelations(de.getRelations());
					}
				}
			}
		}
		
		if (selections!=null)
		{
			// paint selection boxes
			int q, b = selections.length;
			for (q=0; q<b; q++)
			{
				DjtDiagramEntry de = selections[q];
				if (de!=null)
				{
					long s1 = de.getStartUnit();
					long s2 = de.getEndUnit();
					if (s2>=u1 && s1<=u2)
					{
						int a = Math.max(timeLine.getTimeUnitStart(s1), 0);
						de.paint(g, a, y,
									 Math.max(1, Math.min(timeLine.getTimeUnitEnd(s2), w) - a),
									 h - 1);
					}
					else
					if (s1>u2)
					{
						break;
					}
				}
			}
		}
			
		DjtSheet sheet = getSheet();
		if (sheet!=null) {
			LayoutHandler dropHandler = sheet.getDropInterface();
			if (dropHandler!=null)
			{
				DjtDiagramEntry dropEntry = diagramPanel.getDraggedEntry();
				if (dropEntry!=null)
				{
					LayoutData layout = dropHandler.createLayout(dropEntry, this, u1, u2, timeLine.getExactTime(u1), timeLine.getExactTime(u2));
					if (layout!=null)
					{
						if (layout.startUnits!=null)
						{
							// A layout that is not ready marks each proposed unit range. A ready
							// layout marks the whole visible width using its first color.
							if (!layout.isReady())
							{
								int m = layout.startUnits.length, k = 0;
								while (k<m)
								{
									g.setColor(layout.colors[k]);
									int q = timeLine.getTimeUnitStart(layout.startUnits[k]);
									drawDropMarker(g, q, y, timeLine.getTimeUnitEnd(layout.endUnits[k]) - q, h - 1,
												layout.colors[k]);
									k++;
								}
							}
							else
							{
								// mark the whole visible width of the diagram
								g.setColor(Messages.getHighlightColor());
								drawDropMarker(g, 0, y, w - 1, h - 1, layout.colors[0]);
							}
						}
						else
						if (layout.startTimes!=null)
						{
							int m = layout.startTimes.length, k = 0;
							while (k<m)
							{
								g.setColor(layout.colors[k]);
								int q = timeLine.getTimeStart(layout.startTimes[k]);
								drawDropMarker(g, q, y, timeLine.getTimeEnd(layout.endTimes[k]) - q, h - 1,
											layout.colors[k]);
								k++;
							}
						}
					}
				}
			}
		}
	}

//===========================================================================

	/**
	 * Returns handles that denote where relations to a diagram
	 * can be dragged from.
	 */
	private Vector createSourceHandles(DjtDiagramEntryBounds b)
	{
		DjtDiagramEntry d = b.getEntry();
		long s = d.getLinkSupportAsSource();
		
		Vector v = new Vector();
		// Each supported bit in the mask yields one handle carrying that same bit value. Handles
		// are created in this fixed order, not in ascending bit order.
		if ((s & 2L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 2));
		}
		if ((s & 8L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 8));
		}
		if ((s & 4L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 4));
		}
		if ((s & 0x10L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 16));
		}
		if ((s & 0x200L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 512));
		}
		if ((s & 0x20L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 32));
		}
		if ((s & 0x40L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 64));
		}
		if ((s & 0x80L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 128));
		}
		if ((s & 0x100L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 256));
		}
		return v;
	}

//===========================================================================

	/**
	 * Returns handles that denote where relations to a diagram
	 * can be dragged to.
	 */
	private Vector createTargetHandles(DjtDiagramEntryBounds b)
	{
		DjtDiagramEntry d = b.getEntry();
		long s = d.getLinkSupportAsTarget();
		
		Vector v = new Vector();
		// The same bit order as createSourceHandles, applied to the target mask.
		if ((s & 2L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 2));
		}
		if ((s & 8L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 8));
		}
		if ((s & 4L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 4));
		}
		if ((s & 0x10L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 16));
		}
		if ((s & 0x200L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 512));
		}
		if ((s & 0x20L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 32));
		}
		if ((s & 0x40L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 64));
		}
		if ((s & 0x80L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 128));
		}
		if ((s & 0x100L)!=0L)
		{
			v.addElement(new DjtDiagramEntryHandle(d, 256));
		}
		return v;
	}

//===========================================================================

	private void drawDropMarker(Graphics g, int x1, int y, int w, int h, Color c)
	{
		g.setColor(c);
		// The bar is 3 pixels thick and centred vertically. For example, with y = 0 and h = 20, mh
		// = 10 and lines are drawn at 9, 10 and 11.
		int mh = y + h/2;
		g.drawLine(x1, mh - 1, x1 + w, mh - 1);
		g.drawLine(x1, mh, x1 + w, mh);
		g.drawLine(x1, mh + 1, x1 + w, mh + 1);
		int i = 0;
		// Arrow heads 5 pixels deep at both ends, each growing 1 pixel taller per step.
		while (i<5)
		{
			g.drawLine(x1 + i, mh - i, x1 + i, mh + i);
			g.drawLine(x1 + w - i, mh - i, x1 + w - i, mh + i);
			i++;
		}
		// A 2-pixel-wide vertical end bar, 11 pixels tall, at each end.
		g.drawLine(x1, mh - 5, x1, mh + 5);
		g.drawLine(x1 - 1, mh - 5, x1 - 1, mh + 5);
		g.drawLine(x1 + w, mh - 5, x1 + w, mh + 5);
		g.drawLine(x1 + w + 1, mh - 5, x1 + w + 1, mh + 5);
	}

//===========================================================================

}
