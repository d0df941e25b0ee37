/*
 * Status panel for the gantt chart, with a message label on the left followed by an alert button,
 * a progress bar and mode, grid and annotation indicator labels. The inner Layout places children
 * from the right edge leftward at their preferred widths and gives what remains to the first
 * child, the message label. setGanttChart hooks the chart's tabbed pane so update refreshes the
 * three indicator icons from the diagram panel on each tab change. setStatus and setProgress let
 * outside code report messages and progress.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.AlertButton;
import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DjtGanttStatusLine extends JPanel
{
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private JLabel modeLabel;
	private JLabel gridLabel;
	private JLabel annotationLabel;
	private AlertButton tempAlertButton;

	private DjtGanttChart gc;

	public DjtGanttStatusLine()
	{
		this(5);
	}

	/**
	 * gap is handed to Layout, which uses it both as the space between children and as the margin
	 * around them.
	 */
	public DjtGanttStatusLine(int gap)
	{
		int borderInset = 2;
		statusLabel = new JLabel(DjtSystem.getString("OK"));
		statusLabel.setBorder(new DjtBorder(false,borderInset));
		statusLabel.setToolTipText(DjtSystem.getString("GANTT_CHART_STATUS_INFORMATION"));
		// The message label must be added first: Layout treats component 0 as the one that
		// stretches over the leftover space.
		add(statusLabel);

		//alert button
		tempAlertButton= new AlertButton(ConsoleUtil.createImageIcon("images/new_msg.png"));
		add(tempAlertButton);

		progressBar = new JProgressBar();
		progressBar.setToolTipText(DjtSystem.getString("GANTT_CHART_PROGRESS_BAR"));
		add(progressBar);

		setBorder(new DjtBorder());
		setLayout(new Layout(gap));
		modeLabel = new JLabel(" M:");
		gridLabel = new JLabel("");
		annotationLabel = new JLabel("");
		// Puts the " M:" text to the left of the mode icon that update sets.
		modeLabel.setHorizontalTextPosition(JLabel.LEFT);
		modeLabel.setBorder(new DjtBorder(false,borderInset));
		gridLabel.setBorder(new DjtBorder(false,borderInset));
		annotationLabel.setBorder(new DjtBorder(false,borderInset));
		modeLabel.setToolTipText(DjtSystem.getString("STATUS_LINE_MODE"));
		gridLabel.setToolTipText(DjtSystem.getString("STATUS_GRID"));
		annotationLabel.setToolTipText(DjtSystem.getString("STATUS_ANNOTATION"));
		add(modeLabel);
		add(gridLabel);
		add(annotationLabel);
	}

	/**
	 * Sizes and places the status line's children; the add and remove hooks are empty because
	 * positions come from the child order alone.
	 */
	class Layout implements LayoutManager
	{
		//inner class
		private int GAP = 5;

		public Layout()
		{
		}

		public Layout(int gap)
		{
			GAP = gap;
		}

		public void addLayoutComponent(String name, Component comp) 
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		/**
		 * Width sums each visible child's preferred width plus GAP, height is the tallest child
		 * plus a GAP above and below. Example with GAP 5 and visible children 50x16, 100x20 and
		 * 30x18: width 55+105+35 = 195, height 20+10 = 30.
		 */
		public Dimension preferredLayoutSize(Container target)
		{
			int width = 0;
			int height = 0;

			Component[] comps = target.getComponents();
			if (comps != null)
			{
				int l = comps.length;
				for (int i = 0; i < l; i++)
				{
					if (comps[i].isVisible())
					{
						width += comps[i].getPreferredSize().width + GAP;
						height = Math.max(height,comps[i].getPreferredSize().height);
					}
				}
			}
			return new Dimension(width,height+2*GAP);
		 }

		/**
		 * Minimum equals preferred, so the panel reports no smaller size it could shrink to.
		 */
		public Dimension minimumLayoutSize(Container target)
		{
			return preferredLayoutSize(target);
		}

		//Layout utils
		public void layoutContainer(Container target)
		{
			Component[] comps = DjtGanttStatusLine.this.getComponents();
			if (comps != null) 
			{
				// x is the right edge of the next child; each placed child moves it left by its
				// width plus GAP.
				int x = target.getSize().width-GAP;
				int l = comps.length;
				int pw;
				// Every child gets the same height: the panel height minus the top and bottom
				// margins.
				int ph = target.getSize().height-2*GAP;
				// Stops at index 1 so component 0 is placed separately below. Example: width 400,
				// GAP 5, last two children 30 and 20 wide: the last spans 365 to 395, x becomes
				// 360, the next spans 340 to 360, x becomes 335, and component 0 gets x 5 with
				// width 330.
				for(int i = l-1; i >= 1; i--)
				{
					if (comps[i].isVisible())
					{
						pw = comps[i].getPreferredSize().width;
						comps[i].setBounds(x-pw,GAP,pw,ph);
						x-=pw+GAP;
					}
				}
                
				//the first component takes the remaining space on the left
				comps[0].setBounds(GAP,GAP,x-GAP,ph);
			}
		}
	}

	public JLabel getGridLabel() 
	{
		return gridLabel;
	}

	public JLabel getAnnotationLabel() 
	{
		return annotationLabel;
	}

	public JLabel getModeLabel() 
	{
		return modeLabel;
	}

	/**
	 * gc must not be null, since its tabbed pane is read before any check; each call adds another
	 * listener to that pane, then refreshes the icons at once.
	 */
	protected void setGanttChart(DjtGanttChart gc)
	{
		this.gc = gc;

		JTabbedPane pane = gc.getTabbedPane();
		if(pane!=null)
		{
			pane.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e) 
					{
						update();
					}
				}
			);
		}
		update();
	}

	/*
	 * Update
	 */
	public void update()
	{
		// Before a chart is set, the indicator icons are left unchanged.
		if(gc!=null)
		{
			if (gc.getDiagramPanel() != null)
			{
				// A mode other than these five keeps whatever icon the mode label had before.
				switch (gc.getDiagramPanel().getMode())
				{
					case DjtDiagramPanel.ARROW:
						modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.ARROW));
						break;
					case DjtDiagramPanel.RECTANGLE:
						modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.RECTANGLE));
						break;
					case DjtDiagramPanel.MOVE:
						modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.MOVE));
						break;
					case DjtDiagramPanel.RESIZE:
						modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.RESIZE));
						break;
					case DjtDiagramPanel.LINK:
						modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.LINK));
						break;
				}
				// The annotation and grid labels each show their icon when the diagram panel shows
				// annotations or vertical lines and the BLANK icon otherwise.
				if (gc.getDiagramPanel().isShowingAnnotations())
				{
					annotationLabel.setIcon(DjtIconList.getIcon(DjtIconList.ANNOTATION));
				}
				else
				{
					annotationLabel.setIcon(DjtIconList.getIcon(DjtIconList.BLANK));
				}
				if (gc.getDiagramPanel().isShowingVerticalLines())
				{
					gridLabel.setIcon(DjtIconList.getIcon(DjtIconList.GRID));
				}
				else
				{
					gridLabel.setIcon(DjtIconList.getIcon(DjtIconList.BLANK));
				}
			}
			else
			{
				// Without a diagram panel all three indicators fall back to the BLANK icon.
				modeLabel.setIcon(DjtIconList.getIcon(DjtIconList.BLANK));
				annotationLabel.setIcon(DjtIconList.getIcon(DjtIconList.BLANK));
				gridLabel.setIcon(DjtIconList.getIcon(DjtIconList.BLANK));
			}
		}
	}

	public JLabel getStatusLabel()
	{
		return statusLabel;
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	/*
	 * Set Progress
	 */
	public void setProgress(int min, int max, int value)
	{
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(value);
		// Reaching the maximum resets the bar to an empty 0..0 range, so setProgress(0, 10, 10)
		// ends with an empty bar rather than a full one.
		if (value == max)
		{
			progressBar.setMinimum(0);
			progressBar.setMaximum(0);
			progressBar.setValue(0);
		}
		progressBar.repaint();
	}

	/*
	 * Set status
	 */
	public void setStatus(String msg)
	{
		setStatus(msg,false);
	}

	/*
	 * Set status & warning 
	 */
	public void setStatus(String msg,boolean warning)
	{
		// A null message clears the text; any other message is shown after a leading space.
		if (msg != null)
		{
			statusLabel.setText(" " + msg);
		}
		else
		{
			statusLabel.setText("");
		}

		// A warning shows the warning icon and beeps; a non-warning call removes any earlier
		// warning icon.
		if (warning)
		{
			statusLabel.setIcon(DjtIconList.getIcon(DjtIconList.WARNING));
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			statusLabel.setIcon(null);
		}
		statusLabel.repaint();
	}

	//attaches an action listener to the alert button
	public void addAlertAction(ActionListener al)
	{
		tempAlertButton.addActionListener(al);
	}

	//replaces any listeners of the alert button with the given one
	public void setAlertAction(ActionListener al)
	{
		tempAlertButton.removeActionListeners();
		tempAlertButton.addActionListener(al);
	}

	//sets a tooltip for the alert button reminds user what the button does.
	public void addAlertTooltip(String tip)
	{
		tempAlertButton.setToolTipText(tip);
	}	
}
