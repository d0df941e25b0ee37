/*
 * Builds a Gantt chart with a status line, lets views sit at fixed tab positions in the chart's
 * tabbed pane, and gives chart sheets a set of editing actions. Callers build the object, then
 * place views with insertTab or setTab through a ComponentKey. Those two calls store the tabbed
 * pane reference that repaint and getTabbedPane later read.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttStatusLine;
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

import java.awt.Component;

import javax.swing.JTabbedPane;

public class GuiTabComponent {

    /**
     * The three index constants give the tab positions: PERT at 0, Gantt at 1, resource at 2.
     */
    public static final int GANTT_INDEX = 1;

    public static final int PERT_INDEX = 0;

    public static final int RESOURCE_INDEX = 2;

    /**
     * A typed key that pairs a tab title with its tab index. The constructors are private, so only
     * the three keys declared here exist.
     */
    public final static class ComponentKey {

        public static final ComponentKey GANTT = new ComponentKey("Gantt Chart", GuiTabComponent.GANTT_INDEX);

        public static final ComponentKey PERT = new ComponentKey("Visual Plan", GuiTabComponent.PERT_INDEX);

        public static final ComponentKey RESOURCE = new ComponentKey("Resource Chart", GuiTabComponent.RESOURCE_INDEX);

        private String title;

        private int tabIndex;

        private ComponentKey(String title, int tabIndex) {
            this.title = title;
            this.tabIndex = tabIndex;
        }

        private ComponentKey() {
        }

        int getTabIndex() {
            return this.tabIndex;
        }
    }

    /**
     * Created in the constructor, so every method can use it without a null check.
     */
    private DjtGanttChart gantt = null;

    /**
     * Stays null until insertTab or setTab first runs.
     */
    private JTabbedPane tp = null;

    /**
     * Reads tp, so it must not be called before insertTab or setTab has set it.
     */
    public void repaint() {
        this.tp.invalidate();
        this.tp.repaint();
    }

    /**
     * The status line is both placed in the chart's "South" area and registered with the chart, so
     * getStatusLine can return it later.
     */
    public GuiTabComponent() {
        this.gantt = new DjtGanttChart();
        DjtGanttStatusLine statusLine = new DjtGanttStatusLine(1);
        this.gantt.add("South", statusLine);
        this.gantt.setStatusLine(statusLine);

        // register the tab listener before any tabs are inserted
        this.gantt.getTabbedPane().addChangeListener(new TabChangeListener());
    }

    public DjtGanttStatusLine getStatusLine() {
        return this.gantt.getStatusLine();
    }

    /**
     * Stores the chart's tabbed pane in tp, then adds comp under the key's title, aiming for the
     * key's index; for example, PERT asks for position 0.
     */
    public void insertTab(Component comp, ComponentKey componentKey) {

        this.tp = this.gantt.getTabbedPane();
        this.tp.addTab(componentKey.title, comp);
        this.tp.insertTab(componentKey.title, null, comp, null, componentKey.getTabIndex());
    }

    /**
     * Replaces the component already at the key's index. A tab must already exist there, or
     * JTabbedPane throws IndexOutOfBoundsException.
     */
    public void setTab(Component comp, ComponentKey componentKey) {

        this.tp = this.gantt.getTabbedPane();
        this.tp.setComponentAt(componentKey.getTabIndex(), comp);
    }

    /**
     * Gives the sheets to the chart first, then adds actions to each sheet.
     */
    public void setSheet(DjtSheet[] sheets) {
        this.gantt.setSheets(sheets);

        // load actions now:
        DjtSheet s = null;

        // Every sheet gets the same eighteen actions in the same order. Separator actions are
        // added between the groups (drawing and editing, selection and undo, view aids, print).
        for (int i = 0; i < sheets.length; i++) {
            s = sheets[i];

            s.addAction(new DjtArrowAction());

            s.addAction(new DjtRectangleAction());

            s.addAction(new DjtMoveAction());

            s.addAction(new DjtResizeAction());

            s.addAction(new DjtLinkAction());

            s.addAction(new DjtSeparatorAction());

            s.addAction(new DjtAlignLeftAction());

            s.addAction(new DjtAlignRightAction());

            s.addAction(new DjtSelectAllAction());

            s.addAction(new DjtDeselectAllAction());

            s.addAction(new DjtUndoAction());

            s.addAction(new DjtRedoAction());

            s.addAction(new DjtSeparatorAction());

            s.addAction(new DjtGridAction());

            s.addAction(new DjtAnnotationAction());

            s.addAction(new DjtColorLegendAction());

            s.addAction(new DjtSeparatorAction());

            s.addAction(new DjtPrintAction());

        }

    }

    public DjtGanttChart getGantt() {
        return this.gantt;
    }

    private void setGantt(DjtGanttChart chart) {
        this.gantt = chart;

    }

    /**
     * Returns null until insertTab or setTab has run.
     */
    public JTabbedPane getTabbedPane() {
        return this.tp;
    }
}
