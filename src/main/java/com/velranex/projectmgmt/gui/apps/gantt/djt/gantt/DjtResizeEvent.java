package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 *
 * This class represents the event of a diagram entry being resized, the information
 * in the event being the old and new start and end time units, the entry to be 
 * resized and the mouseEvent which called resizing.
 *
 */ 
public class DjtResizeEvent
{
	private DjtDiagramEntry entry;
	/**
	 * Units are stored as given. No ordering between start and end is checked.
	 */
	private long newStartUnit,newEndUnit;
	private long oldStartUnit,oldEndUnit;
	private Calendar newStartTime,newEndTime;
	private Calendar oldStartTime,oldEndTime;
	private MouseEvent mouseEvent;

	/**
	 * Create a new resize event given the entry, old and new times and the event 
	 * that triggered the resize
	 *
	 * @param entry the entry that is to be resized
	 * @param oldStartUnit the old start time of the entry, in time units
	 * @param oldEndUnit the old end time of the entry, in time units
	 * @param newStartUnit the new start time of the entry, in time units
	 * @param newEndUnit the new end time of the entry, in time units
	 * @param mouseEvent the MouseEvent that triggered the resizing
	 */
	public DjtResizeEvent(DjtDiagramEntry entry, long oldStartUnit, long oldEndUnit, long newStartUnit, long newEndUnit, MouseEvent mouseEvent)
	{
		this.entry = entry;
		this.oldStartUnit = oldStartUnit;
		this.oldEndUnit = oldEndUnit;
		this.newStartUnit = newStartUnit;
		this.newEndUnit = newEndUnit;
		this.mouseEvent = mouseEvent;
		// All four Calendars are computed once, here, through the entry's timeline. The entry and
		// its timeline must be non-null.
		DjtTimeLine timeLine = entry.getTimeLine();
		oldStartTime = timeLine.getExactTime(oldStartUnit);
		oldEndTime = timeLine.getExactTime(oldEndUnit);
		newStartTime = timeLine.getExactTime(newStartUnit);
		newEndTime = timeLine.getExactTime(newEndUnit);
	}

	/**
	 * Get a reference to the DjtDiagramEntry that is to be resized
	 *
	 * @return the DjtDiagramEntry to be resized
	 */ 
	public DjtDiagramEntry getEntry()
	{
		return entry;
	}

	/**
	 * Get the old start time of the entry before it was resized, in time units.
	 *
	 * @return the old start time of the entry, in time units.
	 */ 
	public long getOldStartUnit()
	{
		return oldStartUnit;
	}

	/**
	 * Get the old end time of the entry before it was resized, in time units.
	 *
	 * @return the old end time of the entry, in time units.
	 */ 
	public long getOldEndUnit()
	{
		return oldEndUnit;
	}

	/**
	 * Get the new start time of the entry after it is resized, in time units.
	 *
	 * @return the new start time of the entry, in time units.
	 */ 
	public long getNewStartUnit()
	{
		return newStartUnit;
	}

	/**
	 * Get the new end time of the entry after it is resized, in time units.
	 *
	 * @return the new end time of the entry, in time units.
	 */ 
	public long getNewEndUnit()
	{
		return newEndUnit;
	}

	/**
	 * Get the old start calendar object of the entry before it was resized.
	 *
	 * @return the old start time of the entry, as a Calendar object
	 */ 
	public Calendar getOldStartTime()
	{
		return oldStartTime;
	}

	/**
	 * Get the old end calendar object of the entry before it was resized.
	 *
	 * @return the old end time of the entry, as a Calendar object
	 */ 
	public Calendar getOldEndTime()
	{
		return oldEndTime;
	}

	/**
	 * Get the new start time of the entry after it is resized, as a Calendar object
	 *
	 * @return the new start time of the entry, as a Calendar object
	 */ 
	public Calendar getNewStartTime()
	{
		return newStartTime;
	}

	/**
	 * Get the new end time of the entry after it is resized, as a Calendar object.
	 *
	 * @return the new end time of the entry, as a Calendar object
	 */ 
	public Calendar getNewEndTime()
	{
		return newEndTime;
	}

	/**
	 * Get the MouseEvent that triggered the resize
	 *
	 * @return the MouseEvent that triggered the resize
	 */ 
	public MouseEvent getMouseEvent()
	{
		return mouseEvent;
	}

	/**
	 * Reject the resize done.  This method will reset the start and end times
	 * of the resized entry.
	 */ 
	public void reject()
	{
		// Only the unit values are restored. The Calendar fields of this event keep what they
		// held. The repaint draws the restored extent.
		entry.setValues(oldStartUnit,oldEndUnit);
		entry.repaint();
	}
}
