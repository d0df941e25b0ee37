/*
 * Builds the Gantt chart's status bar: a message label, an alert button, a progress bar and three
 * indicator labels for mode, grid and annotations. An inner layout manager arranges them from
 * right to left. Once setGanttChart has linked a chart, update reads the chart's diagram panel to
 * set the indicator icons, both at once and on every tab change of the chart's tabbed pane.
 * Callers drive the message and the progress bar through setStatus and setProgress, and attach
 * actions to the alert button.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.AlertButton;
import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.EmphasizedLabel;
import com.velranex.projectmgmt.gui.Gui;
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
import javax.swing.SwingConstants;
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
   * The gap serves both as the horizontal space between components and as the margin above and
   * below them.
   */
  public DjtGanttStatusLine(int gap)
  {
    int borderInset=2;

    // The status label must be the first component added, because Layout gives component 0
    // whatever width remains on the left.
    statusLabel = makeLabel(DjtSystem.getString("OK"));
    statusLabel.setToolTipText(DjtSystem.getString("GANTT_CHART_STATUS_INFORMATION"));
    add(statusLabel);
    
    tempAlertButton=new AlertButton(ConsoleUtil.createImageIcon("images/new_msg.png"));
    add(tempAlertButton);
    
    progressBar = new JProgressBar();
    progressBar.setToolTipText(DjtSystem.getString("GANTT_CHART_PROGRESS_BAR"));
    add(progressBar);

    setBorder(new DjtBorder());
    setLayout(new Layout(gap));

    modeLabel = makeLabel(" M:");
    gridLabel = makeLabel("");
    annotationLabel = makeLabel("");

    modeLabel.setHorizontalTextPosition(SwingConstants.LEFT);

    modeLabel.setToolTipText(DjtSystem.getString("STATUS_LINE_MODE"));
    gridLabel.setToolTipText(DjtSystem.getString("STATUS_GRID"));
    annotationLabel.setToolTipText(DjtSystem.getString("STATUS_ANNOTATION"));

    add(modeLabel);
    add(gridLabel);
    add(annotationLabel);
  }

  /**
   * Under the Mac look and feel an EmphasizedLabel is returned instead of a plain JLabel.
   */
  private JLabel makeLabel(String text)
  {
    if (Gui.isMacLnF)
      return new EmphasizedLabel(text);
    return new JLabel(text);
  }

  /**
   * Layout components from right to left. Put status message in the left.
   * The status label takes the remaining width,
   * other components use their preferred width.
   */
  class Layout implements LayoutManager
  {
    private int GAP = 5;

    public Layout()
    {
    }

    public Layout(int gap)
    {
      GAP = gap;
    }

    // ///////////////////////////////////////////////////////////////
    // Dumb methods for LayoutManager

    public void addLayoutComponent(String str, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    // ///////////////////////////////////////////////////////////////
    public Dimension preferredLayoutSize(Container target)
    {
      // Each visible component adds its preferred width plus one GAP, and the height is the
      // tallest one plus GAP above and below. For example, with GAP 5, two components 40 and 60
      // wide and 16 tall give 110 by 26.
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
            height = Math.max(height, comps[i].getPreferredSize().height);
          }
        }
      }
      return new Dimension(width, height + 2 * GAP);
    }

    public Dimension minimumLayoutSize(Container target)
    {
      return preferredLayoutSize(target);
    }

    public void layoutContainer(Container target)
    {
      // The components are read from the enclosing status line, not from target, while the size
      // still comes from target.
      Component[] comps = DjtGanttStatusLine.this.getComponents();
      if (comps != null)
      {
        int x = target.getSize().width - GAP;

        int ph;
        int pw;
        int l = comps.length;

        ph = target.getSize().height - 2 * GAP;
        // Index 0 is skipped here. Each visible component is placed flush right at its preferred
        // width, and x then moves left by that width plus GAP.
        for (int i = l - 1; i >= 1; i--)
        {
          if (comps[i].isVisible())
          {
            pw = comps[i].getPreferredSize().width;
            comps[i].setBounds(x - pw, GAP, pw, ph);
            x -= pw + GAP;
          }
        }

        // For example, a panel 300 wide with GAP 5 and one visible 60-wide component on the right
        // places that component at x 235 and leaves x at 230. The status label then gets x 5 and
        // width 225, whether or not it is visible.
        comps[0].setBounds(GAP, GAP, x - GAP, ph);
      }
    }
  }

  // ********* Accesors ***************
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
   * Each call registers one more change listener on the tabbed pane. The final update call shows
   * the new chart's state right away.
   */
  protected void setGanttChart(DjtGanttChart gc)
  {
    this.gc = gc;

    JTabbedPane pane = gc.getTabbedPane();
    if (pane != null)
    {
      pane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          update();
        }
      });
    }
    update();
  }

  /**
   * Nothing happens until a chart is set. Mode values that have no case below leave the previous
   * mode icon in place.
   */
  public void update()
  {
    if (gc != null)
    {
      if (gc.getDiagramPanel() != null)
      {
        // Map the diagram panel's mouse mode to its icon
        switch (gc.getDiagramPanel().getMode())
        {
          case 0 :
            modeLabel.setIcon(DjtIconList.getIcon(0));
            break;
          case 1 :
            modeLabel.setIcon(DjtIconList.getIcon(1));
            break;
          case 3 :
            modeLabel.setIcon(DjtIconList.getIcon(2));
            break;
          case 4 :
            modeLabel.setIcon(DjtIconList.getIcon(3));
            break;
          case 5 :
            modeLabel.setIcon(DjtIconList.getIcon(4));
            break;
        }

        if (gc.getDiagramPanel().isShowingAnnotations())
          annotationLabel.setIcon(DjtIconList.getIcon(14));
        else
          annotationLabel.setIcon(DjtIconList.getIcon(29));

        if (gc.getDiagramPanel().isShowingVerticalLines())
          gridLabel.setIcon(DjtIconList.getIcon(8));
        else
          gridLabel.setIcon(DjtIconList.getIcon(29));
      }
      else
      {
        // With no diagram panel, all three indicators show the same icon 29.
        modeLabel.setIcon(DjtIconList.getIcon(29));
        annotationLabel.setIcon(DjtIconList.getIcon(29));
        gridLabel.setIcon(DjtIconList.getIcon(29));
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

  /**
   * Reaching the maximum resets the range and the value to zero. For example, setProgress(0, 10,
   * 10) leaves the bar at 0 of 0 rather than full.
   */
  public void setProgress(int min, int max, int value)
  {
    progressBar.setMinimum(min);
    progressBar.setMaximum(max);
    progressBar.setValue(value);
    if (value == max)
    {
      progressBar.setMinimum(0);
      progressBar.setMaximum(0);
      progressBar.setValue(0);
    }
    progressBar.repaint();
  }

  public void setStatus(String msg)
  {
    setStatus(msg, false);
  }

  /**
   * A non-null message is shown with one leading space, and null clears the text. A warning adds
   * icon 28 and a beep, and any other call removes the icon.
   */
  public void setStatus(String msg, boolean warning)
  {
    if (msg != null)
      statusLabel.setText(" " + msg);
    else
      statusLabel.setText("");
    if (warning)
    {
      statusLabel.setIcon(DjtIconList.getIcon(28));
      Toolkit.getDefaultToolkit().beep();
    }
    else
      statusLabel.setIcon(null);
    statusLabel.repaint();
  }
  
  /**
   * Listeners build up across calls, so each one added here fires on every click.
   */
  public void addAlertAction(ActionListener al)
  {
	  tempAlertButton.addActionListener(al);
  }
  
  public void setAlertAction(ActionListener al)
  {
	  //If the action has already been set, we only want it to be effected once
	  tempAlertButton.removeActionListeners();
	  tempAlertButton.addActionListener(al);
  }
  
  /**
   * The tooltip is replaced, not appended to.
   */
  public void addAlertTooltip(String tip)
  {
	  tempAlertButton.setToolTipText(tip);
  }
}
