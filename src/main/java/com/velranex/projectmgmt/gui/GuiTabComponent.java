package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttStatusLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttToolBar;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignLeftAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignRightAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtColorLegendAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtDeselectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtLinkAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtMoveAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRectangleAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRedoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtResizeAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSelectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtUndoAction;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Wraps one DjtGanttChart with its status line, toolbar and tabbed pane. The field tp stays null
 * until insertTab or setTab runs. Until then repaint, addChangeListener, enableCalendarTab,
 * setCalendarToolTip and getTabbedPane cannot be used, and getTabbedPane returns null.
 */
public class GuiTabComponent {

	// Index in tp gantt tabbed pane
	public static final int GANTT_INDEX = 1;
	/**
	 * Tab positions: PERT 0, GANTT 1, CALENDAR 2, RESOURCE 3. Inserting a key at index k needs at
	 * least k other tabs already in the pane, so keys are inserted in ascending index order.
	 */
	public static final int PERT_INDEX = 0;
	public static final int CALENDAR_INDEX = 2;
	public static final int RESOURCE_INDEX = 3;

	/**
	 * The ComponentKey class is used to set or recover a component from this
	 * GUI Tab.
	 */
	public final static class ComponentKey {
		/**
		 * The constructors are private, so these four constants are the only keys available
		 * outside this file. Each one ties a tab title to a fixed position.
		 */
		public static final ComponentKey GANTT = new ComponentKey("Gantt Chart",
				GANTT_INDEX);
		public static final ComponentKey PERT = new ComponentKey("Visual Plan",
				PERT_INDEX);
		public static final ComponentKey CALENDAR = new ComponentKey(
				"Calendar", CALENDAR_INDEX);
		public static final ComponentKey RESOURCE = new ComponentKey(
		"Resource Chart", RESOURCE_INDEX);
		private String title; // tab title
		private int tabIndex; // index in tp gantt tabbed pane

		private ComponentKey(String title, int tabIndex) {
			this.title = title;
			this.tabIndex = tabIndex;
		}

		private ComponentKey() {
			super();
		}

		int getTabIndex() {
			return tabIndex;
		}

	} // end of ComponentKey

	private DjtGanttChart gantt = null;
	// the tabbed pane inside the gantt
	private JTabbedPane tp = null;

	/**
	 * Invalidates and repaints the tabbed pane.
	 */
	public void repaint() {
		tp.invalidate();
		tp.repaint();
	}

	/**
	 * @param cl
	 *            The change listener to add to the tabbed pane.
	 */
	public void addChangeListener(ChangeListener cl) {
		tp.addChangeListener(cl);
	}

	public GuiTabComponent() {
		
		gantt = new DjtGanttChart();
				
		// add the status line in the bottom
		DjtGanttStatusLine statusLine = new DjtGanttStatusLine(1);
		gantt.add(BorderLayout.SOUTH, statusLine);
		
		// add listener to the tabbed pane 
		gantt.setStatusLine(statusLine);
		gantt.getTabbedPane().addChangeListener(new TabChangeListener());
		// the toolbar shows the actions of the selected sheet
		gantt.add(BorderLayout.NORTH, new DjtGanttToolBar(gantt));
		
	}
	
	public DjtGanttStatusLine getStatusLine() {
		return gantt.getStatusLine();
	}

	/**
	 * Insert the component in the Gantt tabbed pane at the desired index.
	 * 
	 * @param comp
	 *            to insert
	 * @param tabLabel
	 *            title and index in the Tabbed Pane
	 */
	public void insertTab(Component comp, ComponentKey tabLabel) {
		tp = gantt.getTabbedPane();
		tp.addTab(tabLabel.title, comp);
		// addTab appends the tab first. JTabbedPane.insertTab then removes the tab already holding
		// comp and inserts it again at the key's index, so comp ends up in exactly one tab.
		tp.insertTab(tabLabel.title, null, comp, null, tabLabel.getTabIndex());
	}

	/**
	 * Replace the specific component on the Gantt tabbed pane at the desired
	 * index.
	 * 
	 * @param comp
	 *            Component to insert
	 * @param tabLabel
	 *            Key giving the index in the Tabbed Pane
	 */
	public void setTab(Component comp, ComponentKey tabLabel) {
		
		tp = gantt.getTabbedPane();
		// The tab at the key's index must already exist, or setComponentAt throws
		// IndexOutOfBoundsException. The tab title is left as it was.
		tp.setComponentAt(tabLabel.getTabIndex(), comp);
	}

	public void setSheet(DjtSheet[] s) {
		// show the sheets
		gantt.setSheets(s);
		DjtSheet sheet = null;

		// Create actions and add them to the sheets...
		for (int i = 0; i < s.length; i++) {
			// Each sheet gets its own new action instances. The order of the addAction calls is
			// the order the actions are registered on the sheet, with separators between the
			// groups.
			sheet = s[i];
			sheet.addAction(new DjtArrowAction());
			sheet.addAction(new DjtRectangleAction());

			sheet.addAction(new DjtMoveAction());
			sheet.addAction(new DjtResizeAction());
			sheet.addAction(new DjtLinkAction());

			sheet.addAction(new DjtSeparatorAction());

			sheet.addAction(new DjtAlignLeftAction());
			sheet.addAction(new DjtAlignRightAction());

			sheet.addAction(new DjtSelectAllAction());
			sheet.addAction(new DjtDeselectAllAction());

			sheet.addAction(new DjtUndoAction());
			sheet.addAction(new DjtRedoAction());

			sheet.addAction(new DjtSeparatorAction());

			sheet.addAction(new DjtGridAction());
			sheet.addAction(new DjtAnnotationAction());
			sheet.addAction(new DjtColorLegendAction());

			sheet.addAction(new DjtSeparatorAction());

			sheet.addAction(new DjtPrintAction());
		}

	}
	
	public DjtGanttChart getGantt() {
		return gantt;
	}
	
	private void setGantt(DjtGanttChart chart) {
		gantt = chart;
	}
	
	public JTabbedPane getTabbedPane() {
		return tp;
	}
	
	public void enableCalendarTab(boolean b){
		
		// The calendar tab is addressed by its fixed index 2, so the pane must already hold at
		// least three tabs.
		tp.setEnabledAt(CALENDAR_INDEX, b);
	}
	
	public void setCalendarToolTip(String ttip){
		
		// Uses the same fixed calendar index as enableCalendarTab.
		tp.setToolTipTextAt(CALENDAR_INDEX, ttip);
	}
	
}
