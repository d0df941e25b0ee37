/*
 * Shows one day's tasks as a date header above a scrolling column of task widgets. The header
 * class is picked once from a system property. setDate changes the day, updates the header text
 * and then calls resetContents. resetContents rebuilds the column from the calendar frame's
 * slot-sorted task list, asking a status checker what each task does on the chosen date.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDailyStatus;
import com.velranex.projectmgmt.taskmanager.TaskDailyStatusChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class DailyCalendarPanel extends JPanel implements CalendarPanel {
	/**
	 * Day being shown; the no-argument constructor leaves it null until setDate, so the header
	 * reads the no-date text.
	 */
	private GregorianCalendar cal;
	private JLabel headerLabel;
	
	/**
	 * Task widgets are stacked top to bottom here, followed by one vertical glue that takes the
	 * spare height so the widgets stay at the top.
	 */
	private JPanel contentPanel = new JPanel();
	private JScrollPane scroller = new JScrollPane(contentPanel, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
	public DailyCalendarPanel() {
		init();
	}
	
	public DailyCalendarPanel(Date d) {
		cal = new GregorianCalendar();
		cal.setTime(d);
		
		init();
	}
	
	private void init() {
		// Only the exact string true selects the emphasized header; a missing property falls back
		// to false.
		if(System.getProperty("com.velranex.isMacLnF", "false").equals("true")) {
			headerLabel = new DailyHeaderEmphasizedLabel();
		} else {
			headerLabel = new DailyHeaderLabel();
		}
		setLayout(new BorderLayout());
		add(headerLabel, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
		
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setOpaque(true);
		contentPanel.setBackground(Color.WHITE);
		
		headerLabel.setText(makeHeaderString());
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public void setDate(GregorianCalendar cal) {
		this.cal = cal;
		headerLabel.setText(makeHeaderString());
		
		resetContents();
	}
	
	private String makeHeaderString() {
		if(cal != null) {
			return DateFormat.getDateInstance().format(cal.getTime());
		}
		return "- no date selected -";
	}
	
	private void addTask(Task t, TaskDailyStatus status) {
		DailyTaskWidget widget = new DailyTaskWidget(t, status);
		contentPanel.add(widget);
	}
	
	protected void resetContents() {
		// Cleared first so repeated calls replace the widgets rather than append to them.
		contentPanel.removeAll();
		if(cal == null) {
			revalidate();
			repaint();
			return;
		}
		
		ProjectFSImpl proj = Gui.getTopLevelProject();
		if(proj != null) {
			// The list of all tasks is already sorted by slot, so the
			//  widgets come out in that order.
			ArrayList<Task> allTasks = CalendarFrame.getInstance().getAllTasksSortedBySlot();
			TaskDailyStatusChecker checker = null;
			
			for(Task t : allTasks) {
				// One checker is made from the first task and then pointed at each later one.
				if(checker == null) {
					checker = new TaskDailyStatusChecker(t);
				} else {
					checker.setTask(t);
				}
				
				TaskDailyStatus status = checker.getDailyStatusDuringDate(cal);
				// Tasks with no activity on this date get no widget.
				if(status != TaskDailyStatus.NONE) {
					addTask(t, status);
				}
			}
		}
		
		contentPanel.add(Box.createVerticalGlue());
		revalidate();
		repaint();
	}
	
	public void printComponent(Graphics g) {
		super.printComponent(g);
	}
	
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	/**
	 * Adds up the heights of the task widgets only, leaving out the glue, and takes the content
	 * panel's current width; for example, widgets of 90 and 110 pixels give a height of 200.
	 */
	public Dimension getContentSize() {
		Dimension dim = new Dimension();
		int numComp = contentPanel.getComponentCount();
		for(int i=0; i<numComp; i++) {
			Component c = contentPanel.getComponent(i);
			if(c instanceof DailyTaskWidget) {
				dim.height += c.getHeight();
			}
		}
		dim.width = contentPanel.getWidth();
		return dim;
	}
	
	public JLabel getHeaderLabel() {
		return headerLabel;
	}
	
	@SuppressWarnings("unused")
	private String getLabelForStatus(TaskDailyStatus status) {
		String label = "";
		
		switch(status) {
		case ONGOING:
			label = "Ongoing Task";
			break;
			
		case BEGIN:
			label = "Start Task";
			break;
			
		case END:
			label = "End Task";
			break;
			
		case BEGIN_AND_END:
			label = "Start and End Task";
			break;
			
		default:
			break;
		}
		
		return label;
	}
}
