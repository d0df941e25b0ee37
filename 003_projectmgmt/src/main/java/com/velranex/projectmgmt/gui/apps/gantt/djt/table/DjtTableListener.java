package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

public interface DjtTableListener {
	public void entriesChanged(DjtTableEntry[] entries);
	public void dividerMoved(int index, int left, int right);
	public void categoriesChanged(DjtCategory[] categories);
	public void entryExpanded(DjtTableEntry entry, boolean value);
	public void sizeChanged(Dimension dim);
	public void entryClicked(DjtTableEntry entry, MouseEvent event);
}
