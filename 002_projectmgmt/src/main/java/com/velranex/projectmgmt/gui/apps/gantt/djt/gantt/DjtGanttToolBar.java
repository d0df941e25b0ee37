/*
 * Builds a Swing toolbar from the actions of the gantt chart's current sheet and rebuilds it
 * whenever that sheet may have changed. setGanttChart fills it once and, for charts using multiple
 * sheets, registers the toolbar on the chart's tabbed pane so that stateChanged refills it for the
 * newly selected tab. update does the same refill on demand. setSheet turns each separator action
 * into a separator and every other action into a text-less padded button, taking the tooltip from
 * DjtAbstractAction instances.
 */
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

public class DjtGanttToolBar extends JToolBar implements ChangeListener
{
	private DjtGanttChart gc;

	public DjtGanttToolBar(DjtGanttChart gc)
	{
		setGanttChart(gc);
	}

	public DjtGanttToolBar()
	{
		this(null);
	}

	/*
	 * Set gantt chart
	 */
	public void setGanttChart(DjtGanttChart gc)
	{
		this.gc = gc;
		if (gc != null)
		{
			setSheet(gc.getSheet());

			//will listen for when you change tabs, to show different actions
			if(gc.isUsingMultipleSheets())
			{
				gc.getTabbedPane().addChangeListener(this);
			} 
		}
	}

	/*
	 * Update
	 */
	public void update()
	{
		if (gc != null)
		{
			setSheet(gc.getSheet());
		}
	}

	/*
	 * Set Sheet
	 */
	private void setSheet(DjtSheet sheet)
	{
		// Clearing first keeps repeated refills from piling up buttons; a null sheet leaves the
		// toolbar empty.
		removeAll();

		if (sheet != null)
		{
			//remove any remaining components
			Component[] comps = getComponents();
			if (comps != null)
			{
				for (int i = 0, length = comps.length; i < length; i++)
				{
					remove(comps[i]);
				}
			}

			//get the actions of the current sheet
			Action[] actions = sheet.getActions();

			if (actions != null)
			{
				JButton b;
				for (int i = 0, length = actions.length; i < length; i++)
				{
					if (actions[i] instanceof DjtSeparatorAction) 
					{
						addSeparator();
					}
					else
					{
						b = add(actions[i]);
						b.setText(""); // Stop action text leaking through.
						// Gives each button five pixels of padding on every side in place of the
						// default button border.
						b.setBorder(new EmptyBorder(5,5,5,5));
						if (actions[i] instanceof DjtAbstractAction)
						{
							b.setToolTipText(((DjtAbstractAction)actions[i]).getToolTipText());
						}
					}
				}
			}
		}
		// Repaint runs even when the toolbar was only emptied, so stale buttons do not stay drawn.
		repaint();
	}

	public void stateChanged(ChangeEvent e)
	{
		if(gc!=null)
		{
			setSheet(gc.getSheet());
		}
	} 


}
