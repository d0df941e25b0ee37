/*
 * Task bar that stores priority and duration as plain fields, kept current by TaskDiagram and used
 * for its annotation lines. On every paint it resets its background from the colour manager, keyed
 * by the priority string, which replaces any colour set earlier.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;

import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.JPopupMenu;

public class TaskEntry extends DjtActivityEntry {

	private String priority;
	private int duration;
	private TaskDiagram diagram;

	public TaskEntry(String name, Calendar s, Calendar e, TaskDiagram diagram) {
		super(Demo.getString(name), s, e);
		this.diagram = diagram;
		setPercentageCompleteEditable(true);
		setDragDirection(0);
	}

	public TaskEntry() {
		// Builds an entry with null times and no owning diagram.
		this("NO-NAME", null, null, null);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPriority() {
		return priority;
	}

	/**
	 * The popup comes from the owning sheet, which must be a ProjectSheet.
	 */
	public JPopupMenu getPopupMenu() {
		ProjectSheet ps = (ProjectSheet)(ProjectSheet) getDiagram()
				.getSheet();
		return ps.getTaskPopupMenu();
	}

	public String[] getAnnotation() {
		// The fraction is truncated to a whole percent, for example 0.375 gives 37.
		int complete = (int) (100 * getPercentageComplete());
		String[] annotations = { Demo.getString("Complete") + ": " + complete
				+ "%", Demo.getString("Priority") + ": " + priority,
				Demo.getString("Duration") + ": " + duration + " "
						+ Demo.getString("days") };
		return annotations;
	}

	public void paintContent(Graphics g, int x, int y, int w, int h) {
		setBackground(getColorManager().getColor(priority));
		super.paintContent(g, x, y, w, h);
	}
}
