package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.CategoryBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A simple extension of JPanel to provide a status line. The status line
 * features a status text label, a progress bar and mode, grid and annotation
 * labels.
 */
public class DjtGanttStatusLine extends JPanel
{

	private JLabel statusLabel = new JLabel(Messages.getString("OK"));
	private JProgressBar progressBar;
	private JLabel modeLabel;
	private JLabel gridLabel;
	private JLabel annotationLabel;
	private DjtGanttChart gc;

	/**
	 * Constructor.
	 */
	public DjtGanttStatusLine()
	{
		super();
		statusLabel.setBorder(new CategoryBorder(false));
		statusLabel.setToolTipText(Messages.getString("GANTT_CHART_STATUS_INFORMATION"));
		// The status label must be added first: the layout gives component 0 whatever width is
		// left after all the others are placed.
		add(statusLabel);
		progressBar = new JProgressBar();
		progressBar.setBorder(new CategoryBorder(false));
		progressBar.setToolTipText(Messages.getString("GANTT_CHART_PROGRESS_BAR"));
		add(progressBar);
		setBorder(new CategoryBorder());
		setLayout(
			new LayoutManager()
			{
				public void addLayoutComponent(String s, Component c)
				{
				}
				public void removeLayoutComponent(Component c)
				{
				}
				public Dimension preferredLayoutSize(Container c)
				{
					int totalWidth = 0;
					int maxHeight = 0;
					Component dmuComps[] = c.getComponents();
					if (dmuComps != null)
					{
						int i = dmuComps.length;
						for (int j = 0; j < i; j++)
						{
							if (dmuComps[j].isVisible())
							{
								// Each visible component adds 5 px of spacing, and the height adds
								// 5 px above and below. Example: visible widths 100 and 60 with a
								// tallest height of 20 give a preferred size of 170 x 30.
								totalWidth += dmuComps[j].getPreferredSize().width + 5;
								maxHeight = Math.max(maxHeight, dmuComps[j].getPreferredSize().height);
							}
						}
					}
					return new Dimension(totalWidth, maxHeight + 10);
				}
				public Dimension minimumLayoutSize(Container c)
				{
					return preferredLayoutSize(c);
				}
				public void layoutContainer(Container c)
				{
					// This reads the outer panel's components, which are the same as c's because
					// this layout is installed only on this panel.
					Component dmuComps[] = DjtGanttStatusLine.this.getComponents();
					if (dmuComps != null)
					{
						int x = c.getSize().width - 5;
						int i = dmuComps.length;
						int h = c.getSize().height - 10;
						// right-align all components but the first, which fills the remaining space
						for (int j = i - 1; j >= 1; j--)
						{
							if (dmuComps[j].isVisible())
							{
								int w = dmuComps[j].getPreferredSize().width;
								dmuComps[j].setBounds(x - w, 5, w, h);
								// x moves left past the component and a 5 px gap. Example: panel
								// width 400 and widths 30 then 50 from the right: x starts at 395,
								// and the 50 goes at 345 and the 30 at 310. x ends at 305, so
								// component 0 gets bounds 5..305, a width of 300.
								x -= w + 5;
							}
						}
						// Component 0 is placed whether or not it is visible.
						dmuComps[0].setBounds(5, 5, x - 5, h);
					}
				}
			});
		modeLabel = new JLabel("M:");
		gridLabel = new JLabel("");
		annotationLabel = new JLabel("");
		modeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		modeLabel.setBorder(new CategoryBorder(false));
		gridLabel.setBorder(new CategoryBorder(false));
		annotationLabel.setBorder(new CategoryBorder(false));
		modeLabel.setToolTipText(Messages.getString("STATUS_LINE_MODE"));
		gridLabel.setToolTipText(Messages.getString("STATUS_GRID"));
		annotationLabel.setToolTipText(Messages.getString("STATUS_ANNOTATION"));
		add(modeLabel);
		add(gridLabel);
		add(annotationLabel);
	}

	/**
	 * Returns the grid label.
	 *
	 * @return the gridLabel
	 */
	public JLabel getGridLabel()
	{
		return gridLabel;
	}

	/**
	 * Returns the annotation label.
	 *
	 * @return the annotationLabel
	 */
	public JLabel getAnnotationLabel()
	{
		return annotationLabel;
	}

	/**
	 * Returns the mode label.
	 *
	 * @return the modeLabel
	 */
	public JLabel getModeLabel()
	{
		return modeLabel;
	}

	/**
	 * Connects the status line to a Gantt Chart.
	 */
	protected void setGanttChart(DjtGanttChart g)
	{
		this.gc = g;
		JTabbedPane tabs = g.getTabbedPane();
		if (tabs != null)
		{
			// Each call adds another listener, so every tab switch refreshes the icons.
			tabs.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						update();
					}
				});
		}
		// Refreshes once immediately so the icons match the chart before any tab change.
		update();
	}

	/**
	 * Updates the status line information.
	 */
	public void update()
	{
		// Does nothing until a chart has been connected.
		if (gc != null)
		{
			if (gc.getDiagramPanel() != null)
			{
				// pick the mode icon matching the diagram panel's mode
				switch (gc.getDiagramPanel().getMode())
				{
					// Modes without a case here, such as 2, keep whatever icon was set before.
					case 0:
						modeLabel.setIcon(DjtIconList.getIcon(0));
						break;
					case 1:
						modeLabel.setIcon(DjtIconList.getIcon(1));
						break;
					case 3:
						modeLabel.setIcon(DjtIconList.getIcon(2));
						break;
					case 4:
						modeLabel.setIcon(DjtIconList.getIcon(3));
						break;
					case 5:
						modeLabel.setIcon(DjtIconList.getIcon(4));
						break;
					default:
						break;
				}
				if (gc.getDiagramPanel().isShowingAnnotations())
				{
					annotationLabel.setIcon(DjtIconList.getIcon(14));
				}
				else
				{
					annotationLabel.setIcon(DjtIconList.getIcon(29));
				}
				if (gc.getDiagramPanel().isShowingVerticalLines())
				{
					gridLabel.setIcon(DjtIconList.getIcon(8));
				}
				else
				{
					gridLabel.setIcon(DjtIconList.getIcon(29));
				}
			}
			else
			{
				// Without a diagram panel, all three labels show the same icon 29.
				modeLabel.setIcon(DjtIconList.getIcon(29));
				annotationLabel.setIcon(DjtIconList.getIcon(29));
				gridLabel.setIcon(DjtIconList.getIcon(29));
			}
		}
	}

	/**
	 * Returns the status label.
	 */
	public JLabel getStatusLabel()
	{
		return statusLabel;
	}

	/**
	 * Returns the progress bar.
	 */
	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	/**
	 * Sets the progress bar values.
	 */
	public void setProgress(int min, int max, int value)
	{
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
		progressBar.setValue(value);
		// reset
		if (value == max)
		{
			progressBar.setMinimum(0);
			progressBar.setMaximum(0);
			progressBar.setValue(0);
		}
		progressBar.repaint();
	}

	/**
	 * Sets the status of the status bar.
	 */
	public void setStatus(String status)
	{
		setStatus(status, false);
	}

	/**
	 * Sets the status of the status bar. If the error flag is set, the status
	 * gets an error icon and a beep is sounded.
	 */
	public void setStatus(String status, boolean error)
	{
		if (status != null)
		{
			// The leading space keeps the text off the border. A null status clears the text.
			statusLabel.setText(" " + status);
		}
		else
		{
			statusLabel.setText("");
		}
		// Only an error sets icon 28 and beeps. A normal status removes any earlier error icon.
		if (error)
		{
			statusLabel.setIcon(DjtIconList.getIcon(28));
			Toolkit kit = Toolkit.getDefaultToolkit();
			kit.beep();
		}
		else
		{
			statusLabel.setIcon(null);
		}
		statusLabel.repaint();
	}
}
