/*
 * Opens the project's Gantt chart through GanttBuilder.
 */
package com.velranex.projectmgmt.gui.apps.gantt;

import javax.swing.JComponent;

public class GanttViewer extends JComponent {
    public GanttViewer() {
    }

    /**
     * Each call builds a new chart and frame from the current project.
     */
    public static void display() {
        GanttBuilder b = new GanttBuilder();
        b.showGanttChart();
    }
}
