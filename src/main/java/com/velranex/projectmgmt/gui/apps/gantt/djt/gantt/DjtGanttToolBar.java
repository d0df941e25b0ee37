package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAbstractAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Arranges the buttons from the currently active sheet.
 */
public class DjtGanttToolBar extends JToolBar implements ChangeListener
{
	private DjtGanttChart gc;

	/**
	 * Constructs a tool bar for the given gantt chart.
	 */
	public DjtGanttToolBar(DjtGanttChart ganttchart)
	{
		super();
		setGanttChart(ganttchart);
	}

	/**
	 * Constructs an empty tool bar.
	 */
	public DjtGanttToolBar()
	{
		// Builds a bar with no buttons and no tab listener.
		this(null);
	}

	/**
	 * Sets the gantt chart.
	 */
	public void setGanttChart(DjtGanttChart ganttchart)
	{
		gc = ganttchart;
		if (ganttchart != null)
		{
			rebuildButtons(gc.getSheet());
			// The tab listener is attached only with multiple sheets. Calling this again adds the
			// toolbar as a listener again.
			if (gc.isUsingMultipleSheets())
			{
				gc.getTabbedPane().addChangeListener(this);
			}
		}
	}

	/**
	 * Updates the toolbar information.
	 */
	public void update()
	{
		if (gc != null)
		{
			rebuildButtons(gc.getSheet());
		}
	}

	/**
	 * Rebuilds the tool bar.
	 * 
	 * @param sheet
	 *            the sheet whose actions are shown
	 */
	private void rebuildButtons(DjtSheet sheet)
	{
		removeAll();
		if (sheet != null)
		{
			Component[] comps = getComponents();
			if (comps != null)
			{
				for (Component comp : comps)
				{
					remove(comp);
				}
			}

			Action[] actions = sheet.getActions();
			if (actions != null)
			{
				int m = actions.length;
				for (int k = 0; k < m; k++)
				{
					if (actions[k] instanceof DjtSeparatorAction)
					{
						addSeparator();
					}
					else
					{
						// The button keeps the action's icon but gets no text. A tool tip is
						// copied only from DjtAbstractAction instances.
						JButton b = add(actions[k]);
						b.setText("");
						b.setBorder(new EmptyBorder(5, 5, 5, 5));
						if (actions[k] instanceof DjtAbstractAction)
						{
							b.setToolTipText(((DjtAbstractAction) actions[k]).getToolTipText());
						}
					}
				}
			}
		}
		// Repaints even when the sheet is null, so the emptied bar is shown.
		repaint();
	}

	/**
	 * Invoked when the target of the listener has changed its state.
	 */
	public void stateChanged(ChangeEvent ce)
	{
		// Any tab change rebuilds the buttons from whatever sheet the chart reports now.
		if (gc != null)
		{
			rebuildButtons(gc.getSheet());
		}
	}
}
