package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 * No-op implementation of every DjtTableListener callback, so subclasses override only the events
 * they need.
 */
public class DjtTableAdapter implements DjtTableListener {

	/**
	 * Empty Listener implementation
	 * @see DjtTableListener
	 */
	public DjtTableAdapter() {
		super();
	}

	/* 
	 * @see DjtTableListener#entriesChanged(DjtTableEntry[])
	 */
	public void entriesChanged(DjtTableEntry[] entries) {
		
	}

	/* 
	 * @see DjtTableListener#dividerMoved(int, int, int)
	 */
	public void dividerMoved(int index, int left, int right) {
		
	}

	/* 
	 * @see DjtTableListener#categoriesChanged(DjtCategory[])
	 */
	public void categoriesChanged(DjtCategory[] categories) {
		
	}

	/* 
	 * @see DjtTableListener#entryExpanded(DjtTableEntry, boolean)
	 */
	public void entryExpanded(DjtTableEntry entry, boolean newState) {
		
	}

	/* 
	 * @see DjtTableListener#sizeChanged(Dimension)
	 */
	public void sizeChanged(Dimension dim) {
		
	}

	/* 
	 * @see DjtTableListener#entryClicked(DjtTableEntry, MouseEvent)
	 */
	public void entryClicked(DjtTableEntry entry, MouseEvent e) {
		
	}

}
