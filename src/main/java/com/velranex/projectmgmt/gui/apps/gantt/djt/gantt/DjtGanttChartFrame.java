package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtExpandableFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.BorderLayout;

/**
 * Frame displaying a Gantt chart, with an optional toolbar
 * and an optional status line. <br />
 * 
 */
public class DjtGanttChartFrame extends DjtExpandableFrame {

	/**
	 * Null when the frame is built without a chart, until setGanttChart is called.
	 */
	private DjtGanttChart ganttChart;
    private DjtGanttToolBar toolBar;
    private DjtGanttStatusLine statusBar;

    
    public DjtGanttChartFrame(String title, DjtGanttChart ganttChartPan,
            					boolean showToolbar, boolean showStatusBar) {
    	super(title);
        initChart(ganttChartPan, showToolbar, showStatusBar);
    }

    
    public DjtGanttChartFrame(String title, DjtGanttChart ganttChartPan,
            boolean showToolbar) {
        // Constructors default to no status line, while the setGanttChart overloads default to
        // showing one.
        this(title, ganttChartPan, showToolbar, false);
    }

    
    public DjtGanttChartFrame(String title, DjtGanttChart ganttChartPan) {
        this(title, ganttChartPan, true);
    }

    
    public DjtGanttChartFrame(String title, boolean showToolbar) {
        this(title, null, showToolbar);
    }

    
    public DjtGanttChartFrame(String title) {
        this(title, null, true);
    }

    
    public DjtGanttChartFrame(DjtGanttChart ganttChartPan, boolean showToolbar) {
    	this(Messages.getString("GANTT_CHART"), ganttChartPan, showToolbar);
    }

    
    public DjtGanttChartFrame(DjtGanttChart ganttChartPan) {
        this(Messages.getString("GANTT_CHART"), ganttChartPan, true);
    }

    
    /**
     * Default constructor of the class.<br />
     * <i>NOTE</i>: you should call <i>setGanttChart</i> method to
     * set the Gantt chart panel of this frame.<br />
     */
    public DjtGanttChartFrame() {
        this(Messages.getString("GANTT_CHART"), null, true);
    }

    
    /**
     * Initializes chart given specified panel.<br />
     * 
     * @param ganttChartPan chart panel (DjtGanttChart instance)
     * @param showToolbar <i>true</i> means the toolbar is shown in this frame
     * @param showStatusBar <i>true</i> means the status line is shown in the chart
     */
    private void initChart(DjtGanttChart ganttChartPan, boolean showToolbar, boolean showStatusBar) {
        this.ganttChart = ganttChartPan;
        
        if (showToolbar) {
            // The toolbar is created even when the chart is null and receives that null chart.
            toolBar = new DjtGanttToolBar(ganttChartPan);
            setTop(toolBar);
        }
        // With a null chart the centre area stays empty.
        if (ganttChartPan != null) setCenter(ganttChartPan);
        if (showStatusBar) {
            // The status line is created whenever requested, but it is attached to the chart only
            // when a chart exists.
            statusBar = new DjtGanttStatusLine();
            if (ganttChartPan != null) {
                ganttChartPan.setStatusLine(statusBar);
                // Uses the BorderLayout constraint form of add, so the chart's layout is expected
                // to be a BorderLayout.
                ganttChartPan.add(BorderLayout.SOUTH, statusBar);
            }
        }
    }

    
    /**
     * Sets the Gantt chart of this frame.<br />
     * 
     * @param ganttChartPan chart panel (DjtGanttChart instance)
     * @param showToolbar <i>true</i> means the toolbar is shown in this frame
     * @param showStatusBar <i>true</i> means the status line is shown in the chart
     */
    public void setGanttChart(DjtGanttChart ganttChartPan, boolean showToolbar, boolean showStatusBar) {
        // Each call creates a new toolbar and status line and replaces the stored references.
        initChart(ganttChartPan, showToolbar, showStatusBar);
    }

    
    /**
     * Sets the Gantt chart of this frame, with a status line.<br />
     * 
     * @param ganttChartPan chart panel (DjtGanttChart instance)
     * @param showToolbar <i>true</i> means the toolbar is shown in this frame
     */
    public void setGanttChart(DjtGanttChart ganttChartPan, boolean showToolbar) {
        initChart(ganttChartPan, showToolbar, true);
    }

    
    /**
     * Sets the Gantt chart of this frame, with a toolbar and a status line.<br />
     * 
     * @param ganttChartPan chart panel (DjtGanttChart instance)
     */
    public void setGanttChart(DjtGanttChart ganttChartPan) {
        initChart(ganttChartPan, true, true);
    }


	/**
	 * Returns the toolbar if any.<br/>
	 * 
	 * @return the toolbar if any.
	 */
	public DjtGanttToolBar getGanttToolBar() {
		return toolBar;
	}
    
    
	/**
	 * Returns the status line (or status bar).<br/>
	 * 
	 * @return the status line.
	 */
	public DjtGanttStatusLine getGanttStatusLine() {
		return statusBar;
	}
    
    
	/**
	 * Returns the Gantt chart.<br/>
	 * 
	 * @return the Gantt chart.
	 */
	public DjtGanttChart getGanttChart() {
		return ganttChart;
	}
}
