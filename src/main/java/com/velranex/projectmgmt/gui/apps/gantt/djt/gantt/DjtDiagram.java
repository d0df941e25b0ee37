/*
 * Holds one row of a Gantt chart as an array of time bars (entries) plus a separate list of
 * selection overlays, and paints them into a strip for a visible range of time units. Child rows
 * take the same diagram panel and timeline as their parent, passed down recursively. The entry
 * array is kept sorted by the shared sorter, and the binary searches in getEntry(long),
 * getEntryIndex and getFirstVisibleEntryIndex compare start units, so they rely on that order.
 * Each paint rebuilds the entry bounds used by the pixel hit tests and caches the work periods
 * used by getToolTipText.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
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
* Diagrams rendered on the timeline of a Sheet, within a Gantt Chart.
*/

public class DjtDiagram extends DjtTableEntry {
	/**
	 * Sorted entries of this row; null when the row has no entries, though setEntries can also
	 * store an empty array.
	 */
	protected DjtDiagramEntry[] entries;
	/**
	 * Selection overlays, kept in insertion order and never sorted; painted after the entries.
	 */
	protected DjtDiagramEntry[] selections;
	private DjtDiagramPanel diagramPanel = null;
	protected DjtTimeLine timeLine;
	private JPopupMenu popupMenu = null;
	/**
	 * Bounds of the entries drawn by the latest paint call, so pixel hit tests only see what was
	 * last drawn.
	 */
	private Vector entryBounds;
	/**
	 * Fixed tooltip text; when non-null it takes precedence over the per-period tooltips.
	 */
	private String ttt;
	/**
	 * Shared by every instance and advanced once per no-argument constructor call, to give
	 * untitled rows distinct names.
	 */
	private static int noNameCounter = 0;
	private DjtWorkPeriod[] workPeriods;
	private DjtWorkCalendar workCalendar;
	private boolean showWorkCalendar = true;
	/**
	 * Work periods used by the most recent paint, kept so tooltips match what is on screen.
	 */
	private DjtWorkPeriod[] lastPeriods;
	/**
	 * When true, paint starts at index 0 and does not search for the first visible entry.
	 */
	private boolean singleEntryDiagram = false;

	public DjtDiagram(String name,Icon icon,Object[] objects) {
		super(name,icon,objects);
		entryBounds=new Vector(5);
	}

	public DjtDiagram(String name,Icon icon) {
		super(name,icon);
		entryBounds=new Vector(5);
	}


	public DjtDiagram(String name) {
		super(name);
		entryBounds=new Vector(5);
	}

	/**
	 * Builds the name from the localized untitled string and the counter, so the first untitled
	 * row gets suffix 0 and the next gets 1.
	 */
	public DjtDiagram() {
		this(DjtSystem.getString("UNTITLED")+noNameCounter);
		noNameCounter++;
	}

	public void setSingleEntryDiagram(boolean single) {
		singleEntryDiagram=single;
	}

	/**
	 * The first entry has the lowest start once sorted; otherwise this falls back to the
	 * timeline's earliest unit, or Long.MIN_VALUE when there is no timeline.
	 */
	public long getEarliestTimeUnitUsed() {
		if (entries!=null && entries.length>0) {
			return entries[0].getStartUnit();
		}
		else if (timeLine!=null) {
			return timeLine.getEarliestTimeUnit();
		}
		else {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Returns the end of the last entry in sorted order, which is the entry with the latest start;
	 * with no entries it falls back like the method above, to Long.MAX_VALUE.
	 */
	public long getLatestTimeUnitUsed() {
		if (entries!=null && entries.length>0) {
			return entries[entries.length-1].getEndUnit();
		}
		else if (timeLine!=null) {
			return timeLine.getLatestTimeUnit();
		}
		else {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * With no fixed text, converts the mouse x to a time unit and returns the tooltip of the first
	 * cached period whose inclusive range holds it; returns null before any paint has cached
	 * periods.
	 */
	public String getToolTipText(MouseEvent e) {
		if (ttt!=null) {
			return ttt;
		}
		else if (lastPeriods!=null) {
			DjtTimeLine tl=getTimeLine();
			if (tl!=null) {
				long tu=tl.getTimeUnitAt(e.getX());
				int length=lastPeriods.length;
				for (int i=0;i<length;i++) {
					if (tu>=lastPeriods[i].getStartUnit() && tu<=lastPeriods[i].getEndUnit()) {
						return lastPeriods[i].getToolTipText();
					}
				}
			}
		}
		return null;
	}

	public void setToolTipText(String text) {
		ttt=text;
	}

	public boolean isVisible() {
		if (diagramPanel!=null) {
			return diagramPanel.isVisible(this);
		}
		return false;
	}

	/**
	 * Takes over the parent's panel and timeline before the tree link is made.
	 */
	public void setParent(DjtDiagram parent) {
		setDiagramPanel(parent.getDiagramPanel());
		setTimeLine(parent.getTimeLine());
		super.setParent(parent);
	}

	/**
	 * A null child is ignored; setting the timeline here re-sorts the child's entries when the
	 * timeline differs.
	 */
	public void addChild(DjtDiagram subDiagram) {
		if (subDiagram!=null) {
			subDiagram.setDiagramPanel(this.diagramPanel);
			subDiagram.setTimeLine(this.timeLine);
			super.addChild(subDiagram);
		}
	}

	public void addChildAt(DjtDiagram subDiagram,int index) {
		if (subDiagram!=null) {
			subDiagram.setDiagramPanel(this.diagramPanel);
			subDiagram.setTimeLine(this.timeLine);
			super.addChildAt(subDiagram,index);
		}
	}

	/**
	 * Destroys the entries of the current children before the new children are wired to this row's
	 * panel and timeline; every child is cast to DjtDiagram.
	 */
	public void setChildren(DjtDiagram[] subDiagrams) {
		DjtTableEntry[] oldKids=getChildren();
		if (oldKids!=null) {
			int length=oldKids.length;
			for (int i=0;i<length;i++) {
				DjtDiagramEntry[] entries=((DjtDiagram)oldKids[i]).getEntries();
				if (entries!=null) {
					for (int j=0;j<entries.length;j++) {
						entries[j].destroy();
					}
				}
			}
		}
		if (subDiagrams!=null) {
			int length=subDiagrams.length;
			for (int i=0;i<length;i++) {
				subDiagrams[i].setDiagramPanel(this.diagramPanel);
				subDiagrams[i].setTimeLine(this.timeLine);
			}
			super.setChildren(subDiagrams);
		}
	}

	/**
	 * Same wiring as setChildren, but the current children keep their entries.
	 */
	public void addChildren(DjtDiagram[] subDiagrams) {
		if (subDiagrams!=null) {
			int length=subDiagrams.length;
			for (int i=0;i<length;i++) {
				subDiagrams[i].setDiagramPanel(this.diagramPanel);
				subDiagrams[i].setTimeLine(this.timeLine);
			}
			super.addChildren(subDiagrams);
		}
	}

	public void addChildrenAt(DjtDiagram[] subDiagrams,int index) {
		if (subDiagrams!=null) {
			int length=subDiagrams.length;
			for (int i=0;i<length;i++) {
				subDiagrams[i].setDiagramPanel(this.diagramPanel);
				subDiagrams[i].setTimeLine(this.timeLine);
			}
			super.addChildrenAt(subDiagrams,index);
		}
	}

	/**
	 * Besides the inherited repaint, asks the panel to redraw this row when a panel is attached.
	 */
	public void repaint() {
		super.repaint();
		if (diagramPanel!=null) {
			diagramPanel.repaintDiagram(this);
		}
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu=popupMenu;
	}

	/**
	 * Passes -1 and null to mean no particular time; the two-argument overload ignores both here,
	 * and subclasses can override it to build a menu for a given time.
	 */
	public JPopupMenu getPopupMenu() {
		return getPopupMenu(-1L,null);
	}

	public JPopupMenu getPopupMenu(long timeUnit,Calendar c) {
		return popupMenu;
	}

	/**
	 * The popup is added to the panel before its UI is updated, which needs both a panel and a
	 * menu; entries are then updated one by one.
	 */
	public void updateUI() {
		super.updateUI();
		if (diagramPanel!=null && popupMenu!=null) {
			diagramPanel.add(popupMenu);
			popupMenu.updateUI();
		}
		if (entries!=null) {
			int length=entries.length;
			for (int i=0;i<length;i++) {
				entries[i].updateUI();
			}
		}
	}

	/**
	 * Pushes the panel down the whole subtree without checking for change; every child must be a
	 * DjtDiagram.
	 */
	protected void setDiagramPanel(DjtDiagramPanel dp) {
		diagramPanel=dp;
		if (children!=null) {
			int length=children.length;
			for (int i=0;i<length;i++) {
				DjtDiagram child=(DjtDiagram)children[i];
				child.setDiagramPanel(dp);
			}
		}
	}

	public DjtDiagramPanel getDiagramPanel() {
		return diagramPanel;
	}

	public DjtSheet getSheet() {
		if (diagramPanel!=null) {
			return diagramPanel.getSheet();
		}
		return null;
	}

	public DjtGanttChart getGanttChart() {
		DjtSheet sheet=getSheet();
		if (sheet!=null) {
			return sheet.getGanttChart();
		}
		return null;
	}

	/**
	 * Acts only when the reference changes; passes the new timeline to children, entries and
	 * selections, then re-sorts the entries.
	 */
	protected void setTimeLine(DjtTimeLine timeLine) {
		if (this.timeLine!=timeLine) {
			this.timeLine=timeLine;
			if (children!=null) {
				int length=children.length;
				for (int i=0;i<length;i++) {
					DjtDiagram child=(DjtDiagram)children[i];
					child.setTimeLine(timeLine);
				}
			}
		
			DjtDiagramEntry[] entries=getEntriesAndSelections();
			if (entries!=null) {
				int length=entries.length;
				for (int i=0;i<length;i++) {
					entries[i].setTimeLine(timeLine);
				}
			}
			sort();
		}
	}

	public DjtTimeLine getTimeLine() {
		return timeLine;
	}

	/**
	 * Stores the given array itself and re-sorts it in place; null elements are not wired.
	 * Repaints even when the array is null.
	 */
	public void setEntries(DjtDiagramEntry[] entries) {
		this.entries=entries;
		if (entries!=null) {
			int length=entries.length;
			for (int i=0;i<length;i++) {
				if (entries[i]!=null) {
					entries[i].setDiagram(this);
					entries[i].setTimeLine(timeLine);
				}
			}
			sort();
		}
		repaint();
	}

	/**
	 * Wires the entry to this row, then inserts it at the position the identity search ends on.
	 * For starts 1, 5, 9 and a new start of 6, the search ends with low=2, giving 1, 5, 6, 9; the
	 * array is re-sorted afterwards anyway.
	 */
	public void addEntry(DjtDiagramEntry entry) {
		if (entry!=null) {
			entry.setDiagram(this);
			entry.setTimeLine(timeLine);

			if (entries!=null) {
				if (entries.length>0) {
					int index=getEntryIndex(entry,true);
					int length=entries.length+1;
					DjtDiagramEntry[] newEntries=new DjtDiagramEntry[length];
					System.arraycopy(entries,0,newEntries,0,index);
					newEntries[index]=entry;
					// Shifts the old tail right by one; length-1-index equals the old length minus
					// index.
					System.arraycopy(entries,index,
						newEntries,index+1,length-1-index);
					entries=newEntries;

					sort();
				}
				else {
					entries=new DjtDiagramEntry[1];
					entries[0]=entry;
				}
			}
			else {
				entries=new DjtDiagramEntry[1];
				entries[0]=entry;
			}

			repaint();
		}
	}

	/**
	 * Convenience that creates, inserts and returns a new entry for the given range.
	 */
	public DjtDiagramEntry addEntry(long startUnit,long endUnit) {
		DjtDiagramEntry entry=new DjtDiagramEntry(startUnit,endUnit);
		addEntry(entry);
		return entry;
	}

	/**
	 * Finds the entry by identity with a binary search; an entry that is not found is left
	 * untouched. Removing the last entry leaves the array null instead of empty.
	 */
	public void removeEntry(DjtDiagramEntry entry) {
		if (entry!=null) {
			int index=getEntryIndex(entry);
			if (index!=-1) {
				entry.setDiagram(null);
				entry.setTimeLine(null);
				int length=entries.length-1;
				if (length>0) {
					DjtDiagramEntry[] newEntries=new DjtDiagramEntry[length];
					System.arraycopy(entries,0,newEntries,0,index);
					System.arraycopy(entries,index+1,newEntries,index,length-index);
					entries=newEntries;
				}
				else {
					entries=null;
				}
				repaint();
			}
		}
	}

	/**
	 * Drops the array without detaching the entries from this row or its timeline.
	 */
	public void removeAllEntries() {
		entries=null;
		repaint();
	}

	/**
	 * Sorts the entry array in place; selections are not sorted.
	 */
	protected void sort() {
		if (entries!=null) {
			DjtArraySorter.sort((DjtSortable[])entries);
		}
	}

	/**
	 * Returns a new array with entries first, then selections; null when both are empty, so
	 * callers must check for null.
	 */
	public DjtDiagramEntry[] getEntriesAndSelections() {
		int length1=0;
		if (entries!=null) {
			length1=entries.length;
		}
		int length2=0;
		if (selections!=null) {
			length2=selections.length;
		}

		if (length1+length2>0) {
			DjtDiagramEntry[] entriesAndSelections=
				new DjtDiagramEntry[length1+length2];
			for (int i=0;i<length1;i++) {
				entriesAndSelections[i]=entries[i];
			}
			for (int i=0;i<length2;i++) {
				entriesAndSelections[i+length1]=selections[i];
			}

			return entriesAndSelections;
		}
		else {
			return null;
		}
	}

	public DjtDiagramEntry[] getEntries() {
		return entries;
	}

	/**
	 * Returns the entry with the lowest start, or null when there is no array.
	 */
	public DjtDiagramEntry getEntry() {
		if (entries!=null) {
			return entries[0];
		}
		else {
			return null;
		}
	}

	/**
	 * Filters by each entry's own selected flag, which is separate from the selections list;
	 * returns an empty array when none is selected and null only when there are no entries.
	 */
	public DjtDiagramEntry[] getSelectedEntries() {
		if (entries!=null) {
			Vector tmp=new Vector();
			int length=entries.length;
			for (int i=0;i<length;i++) {
				if (entries[i].isSelected()) {
					tmp.addElement(entries[i]);
				}
			}
			length=tmp.size();
			DjtDiagramEntry[] selectedEntries=new DjtDiagramEntry[length];
			tmp.copyInto(selectedEntries);
			return selectedEntries;
		}
		return null;
	}

	/**
	 * Appends without a duplicate check and wires the overlay to this row and timeline.
	 */
	public void addSelection(DjtDiagramEntry entry) {
		if (entry!=null) {
			entry.setDiagram(this);
			entry.setTimeLine(timeLine);

			int length=0;
			if (selections!=null) {
				length=selections.length;
			}
			DjtDiagramEntry[] tmp=new DjtDiagramEntry[length+1];
			for (int i=0;i<length;i++) {
				tmp[i]=selections[i];
			}
			tmp[length]=entry;
			selections=tmp;
			repaint();
		}
	}

	/**
	 * Compares by identity; when the entry is absent the method returns early without repainting.
	 */
	public void removeSelection(DjtDiagramEntry entry) {
		if (selections!=null) {
			int length=selections.length;
			boolean present=false;
			for (int i=0;i<length;i++) {
				present|=selections[i]==entry;
			}
			if (!present) {
				return;
			}
			if (length>1) {
				DjtDiagramEntry[] tmp=new DjtDiagramEntry[length-1];
				int counter=0;
				for (int i=0;i<length;i++) {
					if (selections[i]!=entry) {
						tmp[counter]=selections[i];
						counter++;
					}
				}
				selections=tmp;
			}
			else {
				selections=null;
			}
			repaint();
		}
	}

	/**
	 * Unlike removeSelection, this does not repaint.
	 */
	public void removeAllSelections() {
		selections=null;
	}

	public DjtDiagramEntry[] getSelections() {
		return selections;
	}

	/**
	 * Collects entries that lie fully inside any selection's inclusive range. With selection
	 * 10..20, entry 12..15 is collected and entry 18..22 is not. The Hashtable removes duplicates
	 * when several selections cover one entry, so the result follows the table's order, not time
	 * order. Returns null when there are no selections and an empty array when nothing matches.
	 */
	public DjtDiagramEntry[] getBoxedEntries() {
		DjtDiagramEntry[] result=null;

		if (selections!=null) {
			Hashtable tmp=new Hashtable();
			int length=selections.length;
			for (int i=0;i<length;i++) {
				long startUnit=selections[i].getStartUnit();
				long endUnit=selections[i].getEndUnit();

				if (entries!=null) {
					int l=entries.length;
					for (int j=0;j<l;j++) {
						if (entries[j].getStartUnit()>=startUnit &&
								entries[j].getEndUnit()<=endUnit) {
							tmp.put(entries[j],entries[j]);
						}
					}
				}
			}
			int s=tmp.size();
			result=new DjtDiagramEntry[s];
			Enumeration enumer=tmp.elements();
			int counter=0;
			while (enumer.hasMoreElements()) {
				DjtDiagramEntry entry=(DjtDiagramEntry)enumer.nextElement();
				result[counter]=entry;
				counter++;
			}
		}

		return result;
	}

	/**
	 * Binary search on start units for an entry whose inclusive range holds the unit; it moves
	 * left when the midpoint starts after the unit and right otherwise. With 0-4, 5-9, 10-14, unit
	 * 7 hits at m=1, and unit 15 moves low past the end and returns null.
	 */
	public DjtDiagramEntry getEntry(long timeUnit) {
		if (entries!=null) {
			if (entries.length>0) {
				int low=0;
				int high=entries.length-1;
				boolean found=false;
				DjtDiagramEntry entry=null;
				do {
					int m=low+(high-low)/2;
					if (entries[m].getStartUnit()<=timeUnit &&
							entries[m].getEndUnit()>=timeUnit) {
						found=true;
						entry=entries[m];
					}
					else if (entries[m].getStartUnit()>timeUnit) {
						high=m-1;
					}
					else {
						low=m+1;
					}
				}
				while (!found && high>=low);
				return entry;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Requires a timeline; with none set, the call fails with a NullPointerException.
	 */
	public DjtDiagramEntry getEntry(Calendar c) {
		return getEntry(timeLine.getTimeUnit(c));
	}

	/**
	 * Scans every bound from the last paint and keeps the last match, so where entries overlap the
	 * one drawn later wins.
	 */
	public DjtDiagramEntry getEntry(int x,int y) {
		DjtDiagramEntry entry=null;

		int vectorSize=entryBounds.size();
		for (int i=0;i<vectorSize;i++) {
			DjtDiagramEntryBounds bounds=
				(DjtDiagramEntryBounds)entryBounds.elementAt(i);
			if (bounds.contains(x,y)) {
				entry=bounds.getEntry();
			}
		}

		return entry;
	}

	/**
	 * Returns all entries drawn at the point in paint order, or null when nothing is there.
	 */
	public DjtDiagramEntry[] getEntries(int x,int y) {
		DjtDiagramEntry[] entries=null;
		Vector tmp=new Vector();
		int vectorSize=entryBounds.size();
		for (int i=0;i<vectorSize;i++) {
			DjtDiagramEntryBounds bounds=
				(DjtDiagramEntryBounds)entryBounds.elementAt(i);
			if (bounds.contains(x,y)) {
				tmp.addElement(bounds.getEntry());
			}
		}
		int count=tmp.size();
		if (count>0) {
			entries=new DjtDiagramEntry[count];
			tmp.copyInto(entries);
		}
		return entries;
	}

	public void setWorkCalendar(DjtWorkCalendar wc) {
		workCalendar=wc;
	}

	public DjtWorkCalendar getWorkCalendar() {
		return workCalendar;
	}

	/**
	 * Fixed periods set here take precedence over the work calendar during paint.
	 */
	public void setWorkPeriods(DjtWorkPeriod[] wp) {
		workPeriods=wp;
	}

	public DjtWorkPeriod[] getWorkPeriods() {
		return workPeriods;
	}

	public void showWorkCalendar(boolean b) {
		showWorkCalendar=b;
	}

	public boolean isShowingWorkCalendar() {
		return showWorkCalendar;
	}

	/**
	 * Uses the timeline's current time range, so a timeline must be set.
	 */
	public int getFirstVisibleEntryIndex() {
		long startUnit=timeLine.getTimeRange().start;
		long endUnit=timeLine.getTimeRange().end;
		return getFirstVisibleEntryIndex(startUnit,endUnit);
	}

	/**
	 * Binary search for the start of the visible run: an overlapping midpoint moves high left, and
	 * the search stops early when such an entry starts exactly at startUnit. The loop runs while
	 * high>low, so it can end on a single unchecked index. With 0-4, 5-9, 10-14, 15-19 and range
	 * 8..12, m=1 overlaps, high becomes 0 and the method returns low=0. paint copes with this
	 * because it skips entries that end before the range.
	 */
	public int getFirstVisibleEntryIndex(long startUnit,long endUnit) {
		int m=0;
		if (entries!=null) {
			int nrOfEntries=entries.length;
			if (nrOfEntries==1) {
				return 0;
			}
			else if (nrOfEntries>1) {
				int low=0;
				int high=nrOfEntries-1;
				boolean found=false;
				do {
					m=low+(high-low)/2;

					long su=entries[m].getStartUnit();
					long eu=entries[m].getEndUnit();

					if (eu>=startUnit && su<=endUnit) {
						high=m-1;
						if (su==startUnit) {
							found=true;
						}
					}
					else if (eu<endUnit) {
						low=m+1;
					}
					else if (su>startUnit) {
						high=m-1;
					}
				}
				while (!found && high>low);

				if (found) {
					int i=m;
					// After an exact-start hit, walks back over earlier entries that also start at
					// or after startUnit.
					for (;i>0 && entries[i-1].getStartUnit()>=startUnit;i--);
					return i;
				}
				else {
					return low;
				}
			}
		}
		return 0;
	}

	/**
	 * Converts both calendars through the timeline before searching.
	 */
	public int getFirstVisibleEntryIndex(Calendar start,Calendar end) {
		return getFirstVisibleEntryIndex(timeLine.getTimeUnit(start),
																	timeLine.getTimeUnit(end));
	}

	public int getEntryIndex(DjtDiagramEntry entry) {
		return getEntryIndex(entry,false);
	}

	/**
	 * Finds an entry by identity while searching by start unit. When starts tie, it scans forward
	 * from m to high and then back to low for the same object. With lastIndex true, a miss returns
	 * low as the insertion point that addEntry uses; an empty array then gives 0, and a null array
	 * always gives -1.
	 */
	public int getEntryIndex(DjtDiagramEntry entry,boolean lastIndex) {
		if (entries!=null) {
			if (entries.length>0) {
				int low=0;
				int high=entries.length-1;
				boolean found=false;

				int m;
				do {
					m=low+(high-low)/2;
					if (entries[m]==entry) {
						found=true;
					}
					else if (entries[m].getStartUnit()>entry.getStartUnit()) {
						high=m-1;
					}
					else if (entries[m].getStartUnit()<entry.getStartUnit()) {
						low=m+1;
					}
					else {
						if (m<=high) {
							for (int i=m;i<=high;i++) {
								if (entries[i]==entry) {
									found=true;
									m=i;
									break;
								}
							}
						}
						if (!found && m>=low) {
							high=m-1;
							for (int i=m;i>=low;i--) {
								if (entries[i]==entry) {
									found=true;
									m=i;
									break;
								}
							}
						}
						// If the run of equal starts does not hold the entry, the range is
						// collapsed to end the search.
						if (!found) {
							high=low-1;
						}
					}
				}
				while (!found && high>=low);

				if (found) {
					return m;
				}
				else if (lastIndex) {
					return low;
				}
				else {
					return -1;
				}
			}
			else {
				return lastIndex?0:-1;
			}
		}
		else {
			return -1;
		}
	}

	/**
	 * Paints in layers: work-period hatching, then entries with their link handles and relations,
	 * then selections, and finally the drop preview while an entry is being dragged.
	 */
	public void paint(Graphics g,int x,int y,int w,int h,
											long startUnit,long endUnit) {
		if (showWorkCalendar) {
			DjtWorkPeriod[] periods=workPeriods;
			// Fixed periods are used as they are; otherwise the calendar is asked for the visible
			// range, with exact times from the timeline.
			if (periods==null && workCalendar!=null) {
				periods=workCalendar.getWorkPeriods(this,startUnit,endUnit,
					getTimeLine().getExactTime(startUnit),
					getTimeLine().getExactTime(endUnit));
			}
			// Cached even when null, so tooltips always follow the latest paint.
			lastPeriods=periods;

			if (periods!=null) {
                int length=periods.length;
				for (int i=0;i<length;i++) {
					DjtWorkPeriod wp=periods[i];
					if (wp!=null) {
						long su=wp.getStartUnit();
						long eu=wp.getEndUnit();

						int xx1;
						int xx2;
						// periods without a start unit are placed by their exact times
						if (su!=Long.MAX_VALUE) {
							xx1=timeLine.getTimeUnitStart(su);
							// The right edge is clamped to the strip width w.
							xx2=Math.min(w,timeLine.getTimeUnitEnd(eu));
						}
						else {
							xx1=timeLine.getTimeStart(wp.getStartTime());
							xx2=Math.min(w,timeLine.getTimeEnd(wp.getEndTime()));
						}
						// Skips periods outside the strip and periods 5 pixels wide or less.
						if (xx2>=x && xx1<=x+w && (xx2-xx1)>5) {
							Shape oldClip=g.getClip();
							// Clipping keeps the diagonal lines inside the period, one pixel short
							// on the right and bottom.
							g.clipRect(xx1,y,xx2-xx1-1,h-1);
							Color color=wp.getColor();
							// Colour order: the period's own colour, then the table's text
							// selection colour when this row is selected and the panel shows
							// selection colour, then black.
							if (color==null) {
								if (isSelected() &&
										getDiagramPanel().getSelectionColorVisible()) {
									color = getDiagramPanel().getTable().getTextSelectionColor();
								}
								if (color==null) {
									color=Color.black;
								}
							}
							g.setColor(color);
							// diagonal hatching across the clipped period
							for (int j=xx1;j<xx2+h;j+=5) {
								g.drawLine(j,y,j-h,y+h);
								// Lines are 5 pixels apart; drawing stops once j has passed w+h,
								// since later lines fall outside the strip.
								if (j>w+h) {
									break;
								}
							}
							g.setClip(oldClip);

							// Once a period's hatching reaches past the right edge, the loop ends
							// and later periods in the array are not drawn.
							if (xx2+h>w) {
								break;
							}
						}
					}
				}
			}
		}

		// Cleared first so hit tests reflect only the entries drawn in this pass.
		entryBounds.removeAllElements();
		if (entries!=null) {
			int startIndex=0;
			if (!singleEntryDiagram) {
				// Starts one index before the search result, and never below 0, to allow for the
				// search's loose result.
				startIndex=Math.max(0,
													getFirstVisibleEntryIndex(startUnit,endUnit)-1);
			}
            
			int length=entries.length;
			for (int j=startIndex;j<length;j++) {
				DjtDiagramEntry entry=entries[j];

				if (entry!=null) {
					long su=entry.getStartUnit();
					long eu=entry.getEndUnit();

					// Because entries are sorted by start, once one starts after the range every
					// later one does too.
					if (su>endUnit) {
						break;
					}
					else if (eu>=startUnit) {
						// Clamps x to [0, w] and keeps the width at least one pixel, so
						// zero-length entries still show.
						int x1=Math.max(timeLine.getTimeUnitStart(su),0);
						int x2=Math.min(timeLine.getTimeUnitEnd(eu),w);
						entry.paint(g,x1,y,Math.max(1,x2-x1),h-1);
						entryBounds.addElement(entry.getEntryBounds());
						// Linkable entries register their source and target handles with the panel
						// on every paint.
						if (entry.isLinkable()) {
							diagramPanel.addSourceHandles(
								createSourceHandles(entry.getEntryBounds()));
							diagramPanel.addTargetHandles(
								createTargetHandles(entry.getEntryBounds()));
						}
						diagramPanel.paintRelations(entry.getRelations());
					}
				}
			}
		}

		// Drawn after the entries so the overlays appear on top.
		if (selections!=null) {
            int length=selections.length;
			for (int j=0;j<length;j++) {
				DjtDiagramEntry selection=selections[j];

				if (selection!=null) {
					long su=selection.getStartUnit();
					long eu=selection.getEndUnit();

					if (eu>=startUnit && su<=endUnit) {
						int x1=Math.max(timeLine.getTimeUnitStart(su),0);
						int x2=Math.min(timeLine.getTimeUnitEnd(eu),w);
						selection.paint(g,x1,y,Math.max(1,x2-x1),h-1);
					}
					else if (su>endUnit) {
						break;
					}
				}
			}
		}

		// While an entry is dragged, the sheet's drop interface describes the ranges to mark for
		// this row, in units or in exact times.
		DjtSheet sheet=getSheet();
		if (sheet!=null) {
			DjtDropInterface dropInterface=sheet.getDropInterface();
			if (dropInterface!=null) {
				DjtDiagramEntry draggedEntry=diagramPanel.getDraggedEntry();
				if (draggedEntry!=null) {
					DjtDropDescription dropDescription=
						dropInterface.getDropDescription(draggedEntry,this,
																						startUnit,endUnit,
																						timeLine.getExactTime(startUnit),
																						timeLine.getExactTime(endUnit));
					if (dropDescription!=null) {
						if (dropDescription.startUnits!=null) {
							// Non-simple descriptions mark each unit range in its own colour; a
							// simple one marks the whole strip with the first colour.
							if (!dropDescription.isSimple()) {
								int length=dropDescription.startUnits.length;
								for (int i=0;i<length;i++) {
									g.setColor(dropDescription.colors[i]);
									int x1=timeLine.getTimeUnitStart(
										dropDescription.startUnits[i]);
									int x2=timeLine.getTimeUnitEnd(
										dropDescription.endUnits[i]);
									paintBlocking(g,x1,y,x2-x1,h-1,
																dropDescription.colors[i]);
								}
							}
							else {
								g.setColor(DjtSystem.getHighlight());
								paintBlocking(g,0,y,w-1,h-1,dropDescription.colors[0]);
							}
						}
						else if (dropDescription.startTimes!=null) {
							// Time-based ranges are placed by exact time instead of by unit.
							int length=dropDescription.startTimes.length;
							for (int i=0;i<length;i++) {
								g.setColor(dropDescription.colors[i]);
								int x1=timeLine.getTimeStart(
									dropDescription.startTimes[i]);
								int x2=timeLine.getTimeEnd(
									dropDescription.endTimes[i]);
								paintBlocking(g,x1,y,x2-x1,h-1,
															dropDescription.colors[i]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds one handle for each supported flag bit among nine fixed values, in the order they are
	 * tested. Support 18 (2 plus 16) gives two handles, first for 2 and then for 16.
	 */
	private Vector createSourceHandles(DjtDiagramEntryBounds bounds) {
		DjtDiagramEntry entry=bounds.getEntry();
		long support=entry.getLinkSupportAsSource();
		Vector handles=new Vector();
		if ((support & 2L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,2));
		}
		if ((support & 8L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,8));
		}
		if ((support & 4L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,4));
		}
		if ((support & 16L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,16));
		}
		if ((support & 512L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,512));
		}
		if ((support & 32L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,32));
		}
		if ((support & 64L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,64));
		}
		if ((support & 128L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,128));
		}
		if ((support & 256L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,256));
		}
		return handles;
	}

	/**
	 * Same bit test as for sources, but reads the entry's target support.
	 */
	private Vector createTargetHandles(DjtDiagramEntryBounds bounds) {
		DjtDiagramEntry entry=bounds.getEntry();
		long support=entry.getLinkSupportAsTarget();
		Vector handles=new Vector();
		if ((support & 2L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,2));
		}
		if ((support & 8L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,8));
		}
		if ((support & 4L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,4));
		}
		if ((support & 16L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,16));
		}
		if ((support & 512L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,512));
		}
		if ((support & 32L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,32));
		}
		if ((support & 64L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,64));
		}
		if ((support & 128L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,128));
		}
		if ((support & 256L)!=0L) {
			handles.addElement(new DjtDiagramEntryHandle(entry,256));
		}
		return handles;
	}

	/**
	 * Draws a bar three pixels thick at the vertical middle, wedges 5 pixels wide at both ends and
	 * double end ticks 10 pixels tall. With y=0 and h=20 the bar runs at rows 9 to 11.
	 */
	private void paintBlocking(Graphics g,int x,int y,int w,int h,Color c) {
		g.setColor(c);
		int ym=y+h/2;
		g.drawLine(x,ym-1,x+w,ym-1);
		g.drawLine(x,ym,x+w,ym);
		g.drawLine(x,ym+1,x+w,ym+1);

		// At offset i each wedge line spans 2i pixels, so the wedges widen toward the inside of
		// the bar.
		for (int i=0;i<5;i++) {
			g.drawLine(x+i,ym-i,x+i,ym+i);
			g.drawLine(x+w-i,ym-i,x+w-i,ym+i);
		}

		g.drawLine(x,ym-5,x,ym+5);
		g.drawLine(x-1,ym-5,x-1,ym+5);
		g.drawLine(x+w,ym-5,x+w,ym+5);
		g.drawLine(x+w+1,ym-5,x+w+1,ym+5);
	}

}
