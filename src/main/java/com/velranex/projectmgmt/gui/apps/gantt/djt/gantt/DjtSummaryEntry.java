package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Graphics;
import java.util.Calendar;
import java.util.Vector;

/**
 * This entry is used to define a summary entry.
 * 
 * <p>
 * Multiple DjtDiagramEntry objects can be assigned to the same DjtSummaryEntry. Its start and end times are automatically computed from all the associated DjtDiagramEntry. The summary entry is only painted when it has entries.
 */
public class DjtSummaryEntry extends DjtDiagramEntry
{
	private Vector entries;
	private boolean updateEntries = true;

	public DjtSummaryEntry(String name, DjtDiagramEntry[] e, boolean anchor)
	{
		// The getters below compute start and end from the entries, so these bounds are never
		// used. An empty summary reports start Long.MAX_VALUE after end Long.MIN_VALUE.
		super(name, Long.MAX_VALUE, Long.MIN_VALUE);
		if (anchor)
		{
			setDragDirection(0);
		}
		setEntries(e);
	}

	public DjtSummaryEntry(String name, DjtDiagramEntry[] e)
	{
		this(name, e, false);
	}

	public DjtSummaryEntry(String name)
	{
		this(name, null, false);
	}

	public DjtSummaryEntry()
	{
		this(null, null, false);
	}

	/**
	 * Sets multiple entries for this summary entry.
	 * 
	 * <p>
	 * This method is useful for setting multiple entries at a time instead of calling addEntry for each entry.
	 * 
	 * @param e
	 *            Entries to associate
	 */
	public void setEntries(DjtDiagramEntry[] e)
	{
		// Previous entries are released before the new ones are linked. Every element of e must be
		// non-null.
		removeAllEntries();
		entries = new Vector(5);
		if (e != null)
		{
			for (int i = 0; i < e.length; i++)
			{
				entries.addElement(e[i]);
				// The link runs both ways, so each entry also knows this summary.
				e[i].addSummaryEntry(this);
			}
		}
	}

	/**
	 * Moves all associated entries by the difference between the given start
	 * unit and the current start unit of this summary.
	 * 
	 * @param start
	 *            Start unit.
	 * @param end
	 *            End unit (not used).
	 * @param mgr
	 *            Not used.
	 */
	public void setValues(long start, long end, boolean mgr)
	{
		long oldStart = getStartUnit();
		getEndUnit();
		// Only the start matters: every entry shifts by the same offset and keeps its length.
		// Example: the summary starts at 100 and start is 120, so an entry at 105..130 moves to
		// 125..150.
		long offset = start - oldStart;
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry entry = (DjtDiagramEntry) entries.elementAt(ix);
				// Each entry is moved with false as the third argument.
				entry.setValues(entry.getStartUnit() + offset, entry.getEndUnit() + offset, false);
			}
		}
	}

	/**
	 * Returns the start time unit if this summary entry, which is the start time unit of the earliest entry associated with this summary entry.
	 * 
	 * @return start unit
	 */
	public long getStartUnit()
	{
		long l = Long.MAX_VALUE;
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry curr = (DjtDiagramEntry) entries.elementAt(ix);
				l = Math.min(l, curr.getStartUnit());
			}
		}
		return l;
	}

	/**
	 * Returns the end time unit if this summary entry, which is the end time unit of the latest entry associated with this summary entry.
	 * 
	 * @return end unit
	 */
	public long getEndUnit()
	{
		long l = Long.MIN_VALUE;
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry curr = (DjtDiagramEntry) entries.elementAt(ix);
				l = Math.max(l, curr.getEndUnit());
			}
		}
		return l;
	}

	/**
	 * get The start time of the earliest-starting entry matching this summary entry
	 */
	public Calendar getStartTime()
	{
		Calendar earliest = null;
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry curr = (DjtDiagramEntry) entries.elementAt(ix);
				// Entries with no start time are skipped. The result is null if none have one. The
				// clone keeps callers from changing an entry's own calendar.
				if (curr.getStartTime() != null && ((earliest == null) || curr.getStartTime().before(earliest)))
				{
					earliest = (Calendar) curr.getStartTime().clone();
				}
			}
		}
		return earliest;
	}

	/**
	 * get The end time of the latest-ending entry matching this summary entry
	 */
	public Calendar getEndTime()
	{
		Calendar latest = null;
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry curr = (DjtDiagramEntry) entries.elementAt(ix);
				if (curr.getEndTime() != null && ((latest == null) || curr.getEndTime().after(latest)))
				{
					latest = (Calendar) curr.getEndTime().clone();
				}
			}
		}
		return latest;
	}

	/**
	 * Associates a time line to the entry.
	 * 
	 * @param timeLine
	 *            the time line.
	 */
	public void setTimeLine(DjtTimeLine timeLine)
	{
		// Only this summary's time line is set. The associated entries keep theirs.
		this.timeLine = timeLine;
	}

	/**
	 * Adds a DjtDiagramEntry to the entry. The e parameter specifies the DjtDiagramEntry to add.
	 * 
	 * @param e
	 *            Entry to add
	 */
	public void addEntry(DjtDiagramEntry e)
	{
		e.addSummaryEntry(this);
		// Duplicates are not checked, so an entry added twice is moved twice by setValues.
		entries.addElement(e);
	}

	/**
	 * Removes a DjtDiagramEntry from the entry. The existing association between e and the entry is released.
	 * 
	 * @param e
	 *            Entry to remove
	 */
	public void removeEntry(DjtDiagramEntry e)
	{
		e.removeSummaryEntry(this);
		entries.removeElement(e);
	}

	/**
	 * Removes all entries from current summary entry.
	 */
	public void removeAllEntries()
	{
		if (entries != null)
		{
			int count = entries.size();
			for (int ix = 0; ix < count; ix++)
			{
				DjtDiagramEntry curr = (DjtDiagramEntry) entries.elementAt(ix);
				curr.removeSummaryEntry(this);
			}
		}
		entries = new Vector(5);
	}

	public DjtDiagramEntry[] getEntries()
	{
		// An empty summary returns null rather than an empty array. The copy keeps changes to the
		// array from reaching the internal list.
		if (entries != null && entries.size() > 0)
		{
			DjtDiagramEntry[] result = new DjtDiagramEntry[entries.size()];
			entries.copyInto(result);
			return result;
		}
		return null;
	}

	protected void paint(Graphics g, int top, int bottom, int offset, int maxHeight)
	{
		// Skipping empty summaries avoids painting the Long.MAX_VALUE..Long.MIN_VALUE range.
		if (entries.size() > 0)
		{
			super.paint(g, top, bottom, offset, maxHeight);
		}
	}
}
