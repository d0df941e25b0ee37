/*
 * Shows a project level as a PERT network on a scrollable, printable Swing panel and handles
 * editing of that network. Each task other than the hidden root gets a PertFrame holding a
 * PertTextArea, placed by absolute bounds, and paintComponent draws the dependency lines between
 * task centres, selection knobs, corner labels and deadline markers over them. Mouse input goes
 * through one of three handlers that setSelectState and setZoom swap in: insert mode creates,
 * resizes and unlinks tasks; select mode lassoes tasks and annotations; zoomed mode only opens a
 * menu or unzooms. Edits change the task manager, record undoable edits with the shared undo
 * manager, then call recalcAttributes, which reruns the longest-path calculation and repaints. The
 * handlers and the paint methods share drag state through fields such as startx, endx, pressPt,
 * selectPt and moveState.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.apps.pert.actions.AddSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.EnterSubTaskAction;
import com.velranex.projectmgmt.gui.apps.pert.actions.ExitSubTaskAction;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.collaborate.InformResourcesAction;
import com.velranex.projectmgmt.gui.edit.EditConstants;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.edit.InsertAction;
import com.velranex.projectmgmt.gui.edit.SelectAction;
import com.velranex.projectmgmt.gui.edit.UndoableCreatePertTasks;
import com.velranex.projectmgmt.gui.edit.UndoableCreateTaskDependency;
import com.velranex.projectmgmt.gui.edit.UndoableDeleteAnnotationEdit;
import com.velranex.projectmgmt.gui.edit.UndoableDeleteTaskDependency;
import com.velranex.projectmgmt.gui.edit.UndoableDeleteTaskEdit;
import com.velranex.projectmgmt.gui.edit.UndoableResizePertTaskEdit;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.gui.tools.ProjectConfig;
import com.velranex.projectmgmt.gui.tools.ResourceEditorAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.gui.view.ViewConstants;
import com.velranex.projectmgmt.gui.view.ViewMenu;
import com.velranex.projectmgmt.gui.view.Zoom100Action;
import com.velranex.projectmgmt.gui.view.Zoom150Action;
import com.velranex.projectmgmt.gui.view.Zoom200Action;
import com.velranex.projectmgmt.gui.view.Zoom50Action;
import com.velranex.projectmgmt.gui.view.Zoom75Action;
import com.velranex.projectmgmt.gui.view.ZoomToFitAction;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Annotation;
import com.velranex.projectmgmt.taskmanager.CriticalPath;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.TaskPlannedStartDateComparator;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.undo.CompoundEdit;

/**
 * Scrollable makes the enclosing JScrollPane move 10 pixels per unit and 100 per block and never
 * stretch the canvas to the viewport, so the preferred size set by increaseSize and setZoom
 * decides the scroll range; Printable is served by handing the work to PrintUtility.
 */
public class PertCanvas extends JPanel implements Scrollable, Printable, PertConstants {
    /**
     * startx/starty hold the anchor of the current insert-mode drag and endx/endy the pointer, in
     * canvas pixels; when all four are zero paintComponent draws no rubber band. actualstartx,
     * actualstarty and selectpos are only read and written through the accessors.
     */
    private transient int actualstartx = 0, actualstarty = 0,
                          startx = 0, starty = 0,
                          endx = 0, endy = 0,
                          selectpos = 0;
    /**
     * Set by a single click in insert mode and by every release in select mode.
     */
    private transient Point canvasClickPoint;
    /**
     * Scale applied to the Graphics in paintComponent; any value other than 1.0 makes setZoom
     * install zhandler and detach all editing handlers.
     */
    private transient double canvasZoomFactor = 1.0;
    /**
     * Insert-mode handler, attached while selectState is false and zoom is 1.0.
     */
    private transient CanvasMouseHandler chandler = new CanvasMouseHandler();
    /**
     * Attached only while zoomed; it opens a menu or unzooms and never edits.
     */
    private transient ZoomedMouseHandler zhandler = new ZoomedMouseHandler();
    /**
     * Three-pixel solid line, drawn in critColor for arcs on the critical path.
     */
    private transient BasicStroke criticalPathStroke = new BasicStroke(3);
    private transient float[] dashLine = {6};
    private transient Color critColor = new Color(204,0,0);
    /**
     * Two-pixel dotted line with round caps for ordinary dependencies, coloured from the user's
     * configuration.
     */
    private transient BasicStroke depLineStroke = new BasicStroke(2,BasicStroke.CAP_ROUND,
                                                       BasicStroke.JOIN_ROUND, 1, new float[] {3}, 0);
    private transient AlphaComposite depLineShadowAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .25f);
    /**
     * Size of the next task made by a multi-click; an insert-mode drag resets them to the dragged
     * size, at least 70 by 50.
     */
    private transient int lastheight = 75, lastwidth = 100;
    /**
     * moveState is -1 after a press away from any knob and 0 after a press on a knob of a selected
     * task; at 2 paintComponent draws each selected task's dragging image, or a filled box, at
     * moveRect.
     */
    private transient Rectangle moveRect = new Rectangle();
    private transient int moveState;
    /**
     * True makes paintComponent draw the rubber band as a line plus a rectangle, false as a line
     * only; the select-mode lasso in paint is drawn only while it is true.
     */
    private transient boolean oncanvas = true;
    private transient Point padPt = new Point(0, 0);
    private transient JPanel parent;
    /**
     * pressPt is set on every press and cleared at the end of an insert-mode release; selectPt is
     * non-null only while a select-mode lasso is being dragged; dragAnchor is the corner opposite
     * the knob grabbed for a resize.
     */
    private transient Point pressPt, releasePt, dragAnchor, origPt, selectPt;
    /**
     * Per-thread flag: paintComponent treats any non-null value as printing mode, so only the
     * thread that set it paints unclipped on white.
     */
    private transient ThreadLocal printHint = new ThreadLocal();
    /**
     * Dashed six-on six-off line drawn under a dependency while its deletion is being confirmed.
     */
    private transient BasicStroke selectDepLineStroke = new BasicStroke(2,BasicStroke.CAP_BUTT,
                                                       BasicStroke.JOIN_MITER, 10, dashLine, 0);
    private transient PertDepLineSelected selectedDepLine;
    /**
     * Also serves as the lock for changes to the selection; setSelectedTasks swaps it, which
     * changes the object later synchronized blocks lock.
     */
    private transient List<Task> selectedTasks = new ArrayList<Task>();
    private transient SelectCanvasMouseHandler shandler = new SelectCanvasMouseHandler();
    private transient Task starttask;
    private transient boolean writeCurrent = true;
    private transient JPanel container;
    private transient JButton superTaskButton;  // button for navigating to super task
    private JScrollPane scroller;  // associated JScrollPane
    private transient PertToolBar toolBar = new PertToolBar(this);

    private PertCanvas() {
    }

    /**
     * Class-wide count of canvases built; each canvas copies the value before incrementing it into
     * myCount, which toString shows.
     */
    static int counter = 0;
    int myCount = 0;
    /**
     * Task group whose task manager supplies every task drawn and edited here; setProject can swap
     * it.
     */
    private TaskGroup project;
    private transient boolean selectState;

    /**
     * Rebuilds the view of an existing project: every task with saved PERT bounds gets a new frame
     * at those bounds, annotation editors of the hidden root become child components, and tasks
     * with no saved layout are placed afterwards by placeTasks.
     */
    public PertCanvas(JPanel parent, TaskGroup project) {
    	
    	removeAll(); // Make sure things start clean
    	
        myCount = counter++;

        final int createTestProj = 0;
        this.parent = parent;
        container = parent;
        this.project = project;
        long entrytime = System.currentTimeMillis();
        // Installs the insert-mode handler; in reader builds setSelectState returns at once, so no
        // canvas mouse handler is attached.
        setSelectState(false);
        setBackground(Gui.getConfig().getPertCanvasColor());
        // Null layout: each task frame, annotation editor and the parent-level button keep the
        // bounds set on them.
        setLayout(null);
        setAutoscrolls(true);
        // Counts everything the task manager iterates, hidden root included; used for the repaint
        // decision and the per-task timing log.
        int ntasks = project.getTaskManager().size();

        if (createTestProj > 0) {
            CriticalPath.setProgramInit(true);
            createTestProject(createTestProj);
            CriticalPath.setProgramInit(false);
            ntasks = project.getTaskManager().size();
            repaint();
        }
        else {
            Task task;
            PertTask ptaskOld = null, ptask;
            ArrayList noPertTasks = null;
            for (Iterator ti = project.getTaskManager().iterator(); ti.hasNext(); ) {
                task = (Task) ti.next();
                // The hidden root has no frame of its own; it is registered with the task manager
                // and carries the annotations, whose editors are added straight onto the canvas.
                if (task.isHiddenRoot()) {
                    project.getTaskManager().setHiddenRoot(task); // let taskManager know which one we're using
                    if (task.getAnnotations() != null && task.getAnnotations().size() > 0) {
                        Iterator iter = task.getAnnotationIterator();
                        while (iter.hasNext()) {
                            Annotation a = (Annotation) iter.next();
                            add(a.geetEditor());
                        }
                    }
                }
                else {
                    PertTask lastPtaskOld = ptaskOld;
                    ptaskOld = task.getPertTask();
                    // Tasks with no saved layout are collected and placed only after the loop,
                    // once every task that has saved bounds already has a frame.
                    if (ptaskOld == null) { // with no pert information
                        if (noPertTasks == null) noPertTasks = new ArrayList();
                        noPertTasks.add(task);
                        continue;
                    }
                    // Passing the existing task means createTask wraps it instead of making a new
                    // model task, and the old PertTask is replaced by a fresh one with the same
                    // bounds.
                    ptask = createTask(ptaskOld.getBounds().x, ptaskOld.getBounds().y,
                                       ptaskOld.getBounds().width, ptaskOld.getBounds().height, null, task);
                    task.setPertTask(ptask);
                    // Milestone shape is applied after the new frame exists, since
                    // convertToMilestone works on that frame.
                    if (task.isMilestone()) task.getPertTask().geetFrame().convertToMilestone();
                }
            }

            if (noPertTasks != null) placeTasks(noPertTasks);
            if (ntasks > 1) {
                repaint();
                lastheight = 75;
                lastwidth = 100;
            }
        }

        if (project.getSuperTask() != null) {
            initSuperTaskButton();
        }
        //for pert<->gantt debugging
        if (ntasks > 0) Log.getLogger().info(new String("Pert creation time (ms/task) = "
                                         + ((System.currentTimeMillis() - entrytime)/ntasks)
                                         + " (" + ntasks + " tasks)"));
    }

    /**
     * Adds the button shown only on nested levels; its action refuses while in select mode, gives
     * a level with no real tasks a primitive task, pops back to the parent project, recomputes
     * that project's longest path and returns this canvas to insert mode.
     */
    private void initSuperTaskButton() {
        superTaskButton = new JButton("-"); // shows a symbol, for going back UP a level in task hierarchy
        superTaskButton.setToolTipText("Go to parent task: " + project.getTaskName());
        superTaskButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evnet) {
                    if (Gui.getLevel() > 0) {
                        if (Gui.getPertCanvas().getSelectState()) {
                            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                                "Project level navigation not available while in task selection mode.",
                                "Level Navigation Not Allowed in This Mode");
                            return;
                        }
                        if (!Gui.getProject().getTaskManager().hasRealTasks()) {
                            Gui.getProject().makePrimitiveTask();
                        }
                        Gui.popProject();
                        Gui.getProject().getTaskManager().calcLongestPath(true);
                        Gui.getConsoleFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        PertCanvas.this.setSelectState(false);
                    }
                    else
                        ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "This is the top level of the project.", "Go to Super Task");
                }
            }
        );
        add(superTaskButton);
    }

    /**
     * With a null layout the button's bounds must be fixed here on every layout pass; the tooltip
     * is rebuilt because the project can change through setProject, and the colour marks whether a
     * parent level exists.
     */
    public void doLayout() {
        super.doLayout();
        if (superTaskButton != null) {
            superTaskButton.setLocation(10, 10);
            superTaskButton.setSize(55, 45);
            superTaskButton.setToolTipText("Go to parent task: " + project.getTaskName());
            // color the button based on project level
            if (Gui.getLevel() > 0)
                superTaskButton.setBackground(Color.GREEN);
            else
                superTaskButton.setBackground(Color.GRAY);
        }
    }

    public JPanel getContainer() {
        return container;
    }
    
    /**
     * Turns an anchor plus signed extents into a rectangle with positive size, then clamps its
     * origin at zero without shrinking it. For example (50, 40, -30, -10) becomes (20, 30, 30,
     * 10), and (10, 10, -30, 5) first gives x = -20 and then (0, 10, 30, 5).
     */
    private Rectangle adjustRect(final int x, final int y, final int width, final int height) {

        // Arguments are presumed to be valid.  Check anyway...
        int checkedX = x;
        int checkedY = y;
        
        int checkedW = width;
        int checkedH = height;

        if (width < 0) {
        	checkedX += width;
        	checkedW *= -1;
        }

        if (height < 0) {
        	checkedY += height;
        	checkedH *= -1;
        }

        if (checkedX < 0) {
        	checkedX = 0;
        }

        if (checkedY < 0) {
        	checkedY = 0;
        }

        return new Rectangle(checkedX, checkedY, checkedW, checkedH);
    }


    /** 
     * Return a zoom factor which would cause the whole project
     * to fit within the visible area of the canvas.
     * @return The double zoom factor, never larger than 1.0.
     */
    public double calcZoomToFit() {
        // Takes the smaller of the width and height ratios so both axes fit. For example a visible
        // area of 800 by 600 and a loose project size of 1600 by 900 give 0.5 and 0.667, so 0.5 is
        // returned.
        double zoomFactor = 1.0;
        Rectangle visibleScreen = getVisibleRect();
        // get min size canvas.
        Dimension looseCanvasSize = (new PertCalcCanvasSize()).getLooseDimension();
        double x = (double) visibleScreen.width / (double) looseCanvasSize.width;
        double y = (double) visibleScreen.height / (double) looseCanvasSize.height;
        if (x < y) zoomFactor = x;
        else zoomFactor = y;
        // don't zoom to fit larger
        if (zoomFactor > 1.0) zoomFactor = 1.0;
        return zoomFactor;
    }

    /**
     * Builds the frame, text area and PertTask for a task and attaches it to the task, but does
     * not add the frame to the canvas; createTask does that. The border handler listens on the
     * frame and on its inner scroll pane, the text handler on the text area, and both are stored
     * on the PertTask so setZoom can detach and reattach them. The PertTask constructor takes
     * height before width.
     */
    public PertTask createPertTask(int x, int y, int w, int h, Task task, PertCanvas canvas) {
        Rectangle newrect = adjustRect(x,y,w,h);
        PertFrame frame = new PertFrame(null, task);
        frame.reshape(newrect.x, newrect.y, newrect.width, newrect.height);
        PertTextArea textArea = new PertTextArea(task);
        PertTask ptask = new PertTask(newrect.x, newrect.y, newrect.height, newrect.width, frame, textArea, canvas);
        task.setPertTask(ptask);
        TaskBorderMouseHandler bhandler = new TaskBorderMouseHandler(task, this);
        frame.addMouseListener(bhandler);
        ptask.setBorderHandler(bhandler);
        TaskTextAreaMouseHandler thandler = new TaskTextAreaMouseHandler(task, this);
        textArea.addMouseListener(thandler);
        textArea.addMouseMotionListener(thandler);
        frame.addMouseMotionListener(bhandler);
        ptask.setTextAreaHandler(thandler);
        frame.setLayout(new GridLayout(1,1));
        JScrollPane jsp = new JScrollPane(textArea);
        jsp.addMouseListener(bhandler);
        frame.add(jsp);
        frame.setVisible(true);
        frame.validate();
        return ptask;
    }

    /**
     * With extask null a new model task is made with tname, or the configured default name when
     * tname is null, and added to the project; otherwise extask is wrapped as it is. No undo edit
     * is recorded here; the editCreate methods do that.
     */
    public PertTask createTask(int x, int y, int w, int h, String tname, Task extask) {
        PertTask ptask;
        Task task;
        String name;
        if (tname == null) {
            name = Gui.getConfig().getDefaultTaskName();
        }
        else {
            name = tname;
        }
        if (extask != null) {
            task = extask;
        }
        else {
            task = project.getTaskManager().createTask(name); // hierarchy and caclAttributes is handled...
            project.addTask(task);
        }
        ptask = createPertTask(x, y, w, h, task, this);
        // Focus goes to the new text area so the user can type the task name at once.
        ptask.geetTextArea().requestFocus();
        add(ptask.geetFrame());
        validate();
        return(ptask);
    }

    /**
     * Builds chains of tasks for timing tests: the count is split into heads of about 50 tasks
     * each, with the remainder spread evenly, e.g. 120 tasks give 2 heads of 50 + 20/2 = 60. Each
     * head sits at x = 10 on row 200 * (i + 1) and hangs off the hidden root; each chain member
     * goes 200 pixels further right.
     */
    public void createTestProject(int tasksToCreate) {
        int tasksPerHead = 50;
        int heads = (int)(tasksToCreate/tasksPerHead);
        tasksPerHead += (int) ((tasksToCreate - (heads * tasksPerHead)))/heads;
        Task hroot = project.getTaskManager().getHiddenRoot(), ttask, ctask = null;
        Random rand = new Random(System.currentTimeMillis());
        if (hroot == null) System.out.println("hiddenRoot is null");
        for (int i = 0; i < heads; i++) {
            String name = new String("TaskHead" + (i+1));
            ttask = project.getTaskManager().createTask(name); // hierarchy and caclAttributes is handled...
            project.addTask(ttask);
            createTask(10, 200 * (i + 1), 100, 75,      // task location
                       name, ttask);
            project.getTaskManager().addDependency(hroot, ttask);
            for (int j = 0; j < tasksPerHead; j++) {
                int x = 200 * (j + 1);
                int y = 200 * (i + 1);
                String cname = new String("Task" + (i*tasksPerHead + j));
                ctask = project.getTaskManager().createTask(cname);      // hierarchy and caclAttributes is handled...
                project.addTask(ttask);
                // Random attributes are set on the chain's current tail before the next member is
                // linked after it; ttask then moves on to the new member.
                ttask.getPlannedDuration().setDays(rand.nextInt(90));
                ttask.setPriority(rand.nextInt(9) + 1);
                ttask.setRisk(rand.nextInt(9) + 1);
                ttask.setStatus(rand.nextInt(TaskConstants.TASK_STATUS_COLORS.length));
                ttask.setComplete(rand.nextInt(100));
                editCreateTaskAndDependency(x, y, 100, 75,  // task location
                    cname, ctask, ttask);
                ttask = ctask;
            }
        }
    }

    /**
     * Reads the selected annotation editors while holding the selection model's lock, with the
     * confirmation dialog shown inside that lock, then runs and records the delete edit after
     * releasing it. Returns at once when nothing is selected or the user answers no.
     */
    public void deleteSelectedAnnotations() {
        ArrayList doomedAnnotations = new ArrayList();
        AnnotationEditorSelectionModel model = AnnotationEditorSelectionModel.getInstance();
        synchronized (model) {
            if (model.numSelectedAnnotations() == 0) return;
            String message = "Delete all selected annotations?";
            String title = "Confirm Annotation Deletion";
            if (ConfirmDialog.dialogYorN(this, message, title) == ConfirmDialog.NO) {
                return;     // user says, no, don't delete
            }
            Iterator i = model.iterator();
            while (i.hasNext()) {
                AnnotationEditor ae = (AnnotationEditor) i.next();
                doomedAnnotations.add(ae.getAnnotation());
            }
        }
        UndoableDeleteAnnotationEdit u = new UndoableDeleteAnnotationEdit(doomedAnnotations, this);
        u.execute();
        EditUtils.getUndoManager().addEdit(u);
        repaint();
    }

    /**
     *  Delete the currently selected tasks.
     */
    public void deleteSelected() {
        // Removes every selected task's frame and model task under the selection lock, recomputing
        // the successors of each one (action 5), so the longest path is recomputed once per task.
        List<Task> deletedTasks = new ArrayList<Task>();
        synchronized (selectedTasks) {
            if (selectedTasks.size() == 0) return;
            if (Gui.getConfig().isPertConfirmDeleteTask()) {
                String message = "Delete all selected tasks and their dependencies?";
                String title = "Confirm Task Deletion";
                if (ConfirmDialog.dialogYorN(this, message, title) == ConfirmDialog.NO) {
                    return;     // user says, no, don't delete
                }
            }
            for (Iterator<Task> i = selectedTasks.iterator(); i.hasNext(); ) {
                Task task = i.next();
                remove(task.getPertTask().geetFrame());
                project.removeTask(task);
                recalcAttributes(task, null, 5);
            }
            // The selection is copied before unselectTasks clears the shared list, because the
            // undo edit keeps this copy.
            deletedTasks.addAll(getSelected());
        } // end synchronized (selectedTasks)
        unselectTasks();
        EditUtils.getUndoManager().addEdit(new UndoableDeleteTaskEdit(deletedTasks, this));
        repaint();
    }

    /**
     * Same deletion as deleteSelected for one task that need not be selected; the whole selection
     * is still cleared afterwards.
     */
    public void deleteSingleTask(Task task) {
        if (Gui.getConfig().isPertConfirmDeleteTask()) {
            String message = "Delete task '" + task.getDisplayName() + "' and its dependencies?";
            String title = "Confirm Task Deletion";
            if (ConfirmDialog.dialogYorN(this, message, title) == ConfirmDialog.NO) {
                return;     // user says, no, don't delete
            }
        }
        remove(task.getPertTask().geetFrame());
        project.removeTask(task);
        recalcAttributes(task, null, 5);
        ArrayList list = new ArrayList();
        list.add(task);
        unselectTasks();
        EditUtils.getUndoManager().addEdit(new UndoableDeleteTaskEdit(list, this));
        repaint();
    }

    /** 
     * Create a edit dependency arc from start to end.
     * 
     */
    protected void editCreateDependency(Task start, Task end) {
        // The dependency is added to the model before its undo edit is built, and the edit is
        // built between the setProgramInit(true) and setProgramInit(false) calls; recalcAttributes
        // then updates the end task (action 2).
        Gui.getProjectManager().setSaveProjectNeeded(true); // task modified...
        project.getTaskManager().addDependency(start, end);
        CriticalPath.setProgramInit(true);
        EditUtils.getUndoManager().addEdit(new UndoableCreateTaskDependency(start, end, this));
        CriticalPath.setProgramInit(false);
        recalcAttributes(start, end, 2);
        Log.getLogger().info("added dependency undoer");
    }


    /** 
     * Create a task on this pert canvas and record an undo edit for it.
     * @param extask The external task to use as a task on this pert,
     * and which holds the planned start finish dates.
     *
     */
    private PertTask editCreateTask(int x, int y, int w, int h, String tname, Task extask) {
        // Creates the task on this canvas and on the Gantt canvas, then records a one-task undo
        // edit. Action 1 only marks the project unsaved, recomputes the longest path and repaints.
        Gui.getProjectManager().setSaveProjectNeeded(true); // task modified...
        PertTask newTask = createTask(x, y, w, h, tname, extask);
        Gui.getGanttCanvas().addTask(extask);
        ArrayList taskList = new ArrayList();
        taskList.add(extask);
        CriticalPath.setProgramInit(true);
        EditUtils.getUndoManager().addEdit(new UndoableCreatePertTasks(taskList, this));
        CriticalPath.setProgramInit(false);
        Log.getLogger().info("added task undoer");
        recalcAttributes(extask, null, 1);
        return newTask;
    }

    /** 
     * For the edit tasks create "drag" case.
     * 
     */
    protected PertTask editCreateTaskAndDependency(int x, int y, int w, int h, String tname, Task extask, Task starttask) {
        // Rejects a new task whose x lies left of the start task's left edge, e.g. a start task at
        // x = 300 and a new task at x = 250 shows an error and returns null with nothing created.
        if (starttask.getPertTask().getBounds().x > x) {
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                "Task dependencies must be created from left to right.",
                "Invalid Dependency");
            return(null);
        }
        Gui.getProjectManager().setSaveProjectNeeded(true); // task modified...
        PertTask newTask = createTask(x, y, w, h, tname, extask);
        Gui.getGanttCanvas().addTask(extask);        
        // now add the dependency too!
        project.getTaskManager().addDependency(starttask, extask);
        // now add the undo states
        CompoundEdit taskAndDep = new CompoundEdit();
        ArrayList taskList = new ArrayList();
        taskList.add(extask);
        CriticalPath.setProgramInit(true);
        taskAndDep.addEdit(new UndoableCreatePertTasks(taskList, this));
        taskAndDep.addEdit(new UndoableCreateTaskDependency(starttask, extask, this));
        CriticalPath.setProgramInit(false);
        taskAndDep.end();
        EditUtils.getUndoManager().addEdit(taskAndDep);
        Log.getLogger().info("created compound undoer");
        recalcAttributes(starttask, extask, 3);
        return newTask;
    }

    public Point getCanvasClickPoint() {
        return canvasClickPoint;
    }

    /**
     * Translate an indexcode into a string which is suitable for display.
     * @param cornerChoice The index of the selected configuration option
     * and corresponding popup menu item.
     * @param task The task to use to obtain the data being displayed.
     * @return Java.lang.string the string to display.
     */
    private String getCornerChoiceString(int cornerChoice, Task task) {
    	// Maps a corner setting to text: 1 to 4 are planned and actual start and finish dates in
    	// the short project format, 5 to 11 numbers padded with leading spaces, 12 the accrual
    	// setting, 13 resource initials, 14 the id, 15 and 16 costs with the currency symbol; 0
    	// and any other value give null.
    	switch (cornerChoice) {
            case 1:
            case 2:
            case 3:
            case 4:
            {
                DateFormat dateFormat = ProjectDate.getShortDateFormat();
                if (cornerChoice == 1) return(dateFormat.format(task.getPlannedStart()));
                if (cornerChoice == 2) return(dateFormat.format(task.getPlannedFinish()));
                if (cornerChoice == 3) return(dateFormat.format(task.getActualStart()));
                if (cornerChoice == 4) return(dateFormat.format(task.getActualFinish()));
                return null;
            }
            case 5:return(new String("        " + task.getPriority()));
            case 6:return(new String("        " + task.getRisk()));
            case 7:return(new String("        " + task.getPlannedDuration().getDays()));
            case 8:return(new String("        " + task.getActualDuration().getDays()));
            case 9:return(new String("       " + task.getComplete()+"%"));         // % complete
            case 10:return(new String("        " + task.getLeadTime()));
            case 11:return(new String("        " + task.getLagTime()));
            case 12:return (new String(""+task.getAccrueAt()));
            case 13:
            {
                // Joins initials with commas and stops once the text passes 7 characters, adding
                // "..." if more assignments follow. For AB, CD, EF, GH this gives "AB,CD," then
                // "AB,CD,EF" (8 characters), so the result is "AB,CD,EF...". Resources with null
                // initials add neither text nor comma.
                String res_ids = "";
                for (Iterator iterator = task.getAssignments().iterator(); iterator.hasNext();) {
                    Assignment asgn = (Assignment) iterator.next();
                    String initials = asgn.getResource().getInitials();
                    if (initials == null) {
                        continue;
                    }
                    res_ids += initials;
                    if (res_ids.length() > 7) {
                        if (iterator.hasNext()) {
                            res_ids += "...";
                        }
                        break;
                    }
                    if (iterator.hasNext()) {
                        res_ids += ",";
                    }
                }
                return res_ids;
            }
            case 14:return(new String("        " + task.getId()));
            case 15:
                return(new String("    " +
                    Localization.getCurrencySymbol() +
                    TaskDialog.getInstance().getMoneyFormat().format(task.getExpectedCost())));
            case 16:
                return(new String("    " +
                    Localization.getCurrencySymbol() +
                    TaskDialog.getInstance().getMoneyFormat().format(task.getActualCost())));
    	}
    	return (null);
    }

    /**
     * Returns the corner opposite the knob index from getKnobRects, which stays fixed while the
     * grabbed corner is dragged. For bounds (100, 50, 80, 40), knob 0 (top-left) gives (180, 90)
     * and knob 3 (top-right) gives (100, 90); -1 or an unknown index gives null.
     */
    private Point getDiagonalCorner(final int whichKnob, final Task task) {

    	if (whichKnob == -1) {
    		return null;
    	}

        final Rectangle bounds = task.getPertTask().getBounds();

    	switch (whichKnob) {
    	  case 0:
                  return new Point(bounds.x + bounds.width, bounds.y + bounds.height);

    	  case 1:

    		  return new Point(bounds.x + bounds.width, bounds.y);
    	  case 2:
                  return new Point(bounds.x, bounds.y);
    	  case 3:
                  return new Point(bounds.x, bounds.y + bounds.height);
    	  default:
    		  return null;
    	}
    }

    /**
     * Six-pixel squares centred on the task's corners, in the order top-left, bottom-left,
     * bottom-right, top-right; mousePressed and getDiagonalCorner rely on this order.
     */
    protected Rectangle[] getKnobRects(PertTask ptask) {
    	Rectangle[] knobs = new Rectangle[4];
    	knobs[0] = new Rectangle(ptask.getBounds().x-3,
                                       ptask.getBounds().y-3,
                                       6, 6);
    	knobs[1]  = new Rectangle(ptask.getBounds().x-3,
                                       ptask.getBounds().y+ptask.getBounds().height-3,
                                       6, 6);
    	knobs[2]  = new Rectangle(ptask.getBounds().x+ptask.getBounds().width-3,
                                       ptask.getBounds().y+ptask.getBounds().height-3,
                                       6, 6);
        knobs[3]  = new Rectangle(ptask.getBounds().x+ptask.getBounds().width-3,
                                       ptask.getBounds().y-3,
                                       6, 6);
    	return knobs;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 100;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,    int orientation, int direction) {
        return 10;
    }

    /**
     * Returns the live selection list, not a copy; callers that keep it past an unselectTasks call
     * must copy it first.
     */
    public List<Task> getSelected() {
        return selectedTasks;
    }

    /**
     * Grows each axis by 10% when the point comes within 100 pixels of the right edge or 75 of the
     * bottom, so repeated drag events keep growing the canvas. For example width 1000 and x = 950
     * give 1050 > 1000, so the width becomes 1100.
     */
    public void increaseSize(int x, int y) {
        Dimension d = getPreferredSize();
        boolean grown = false;
        if (x + 100 > d.width)
        {
            d.width = (int)(d.width * 1.1);
            grown = true;
        }
        if (y + 75 > d.height)
        {
            d.height = (int)(d.height * 1.1);
            grown = true;
        }
        if (grown) {
            setPreferredSize(d);
            setSize(d);
        }
    }

    public boolean isWriteCurrent() {
        // Reader builds always report true, whatever setWriteCurrent stored.
        if (InternalConfig.isReaderVersion()) return true;
        return writeCurrent;
    }

    /**
     * Returns the first dependency whose segment between the two task centres lies within 2 pixels
     * of the point, or null. The point is compared in canvas pixels unscaled, which matches what
     * is drawn only at zoom 1.0, the only zoom at which the insert handler calling this is
     * attached.
     */
    private PertDepLineSelected onDepLine(Point releasePt) {
        if (project.getTaskManager().size() <= 1) return null;
        for (Iterator iterator = project.getTaskManager().iterator(); iterator.hasNext();) {
            Task task = (Task) iterator.next();
            if (task == null) continue;
            if (task.isHiddenRoot()) continue;
            if (task.getPertTask() == null) {
                Log.getLogger().warning("perttask shouldn't be null.");
                continue;
            }
            Point ptA = task.getPertTask().getCenter();
            for (Iterator siterator = task.getSuccessors().iterator(); siterator.hasNext();) {
                Task successor = (Task) siterator.next();
        	    Point ptB = successor.getPertTask().getCenter();
        	    double dist = Line2D.ptSegDist(ptA.x, ptA.y, ptB.x, ptB.y, releasePt.x, releasePt.y);
        	    if (dist <= 2)
                    return new PertDepLineSelected(task, successor);
            }
        }
        return null;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        boolean printing = false;
        Color depColor = Gui.getConfig().getPertDependencyLineColor();
        // One less than the task manager's size, clamped at zero, is shown as the task count for
        // this level.
        int levelSize = project.getTaskManager().size() - 1;
        if (levelSize < 0) levelSize = 0;

        // Report level & task count in status bar.
        String statusMsg;
        if (project.getSuperTask() != null) {
            statusMsg = "Project level: " + (Gui.getLevel() + 1) +
                        ". Parent: " + project.getTaskName() +
                        ". ";
        }
        else
            statusMsg = "Project top level. ";
        statusMsg += "Tasks at this level: " + levelSize + ".";
        Gui.setStatus(statusMsg);

        // Only whether a value is present matters here; the stored Boolean itself is not read.
        if (null != printHint.get()) printing = true;

        // Only bother with antialiasing if not in speed mode.
        if (!Gui.getConfig().isGraphicsPerfFaster()) {
            HashMap hints = new HashMap();
            hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.addRenderingHints(hints);
        }
        // Apply zoom setting to drawing area.
        g2d.scale(canvasZoomFactor, canvasZoomFactor);

        Rectangle clipRect = null;
        // Printing paints the whole canvas from the origin on white so no task is lost to the
        // screen clip; on screen only the visible rectangle is used for culling.
        if (printing) { // printing everything from 0,0
            clipRect = new Rectangle(getSize());
            Color saveColor = g2d.getColor();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, clipRect.width, clipRect.height);
            g2d.setColor(saveColor);
        }
        else
            clipRect = getVisibleRect();

        Task task;
        Iterator titerator = project.getTaskManager().iterator();
        List selected = getSelected();
        g2d.setFont(Gui.getConfig().getPertLabelFont());
        while (titerator.hasNext()) {
            task = (Task) titerator.next();
            if (task.isHiddenRoot()) continue;
            boolean taskExposed;
            if (clipRect.intersects(task.getPertTask().getBounds()))
                taskExposed = true;
            else
                taskExposed = false;
            // Knobs are drawn through g, the same object as g2d, so they are scaled too.
            if (selected.contains(task)) {
                Rectangle[] knobs = getKnobRects(task.getPertTask());
                for (int i = 0; i < knobs.length; i++) {
                    g.fillRect(knobs[i].x, knobs[i].y, knobs[i].width, knobs[i].height);
                }
                if (moveState == 2) {

                    Image img = task.getPertTask().geetDraggingImage();

                    if (null != img) {
                        g.drawImage(img, moveRect.x, moveRect.y, this);
                    } else {
                        g.drawRect(moveRect.x, moveRect.y, moveRect.width-1, moveRect.height-1);
                        final Color currColor = g.getColor();
                        g.setColor(Color.DARK_GRAY);

                        // Fill in re-sized frame with dark gray.
                        g.fillRect(moveRect.x, moveRect.y, moveRect.width-1, moveRect.height-1);

                        g.setColor(currColor);
                    }
                }
            }

            // Each dependency is drawn once, from the task that owns it as a successor, between
            // the two task centres.
            Iterator siterator = task.getSuccessors().iterator();
            Point tPt = task.getPertTask().getCenter();
            while (siterator.hasNext()) {
                Task successor = (Task) siterator.next();
                Point sPt = successor.getPertTask().getCenter();
                // don't draw outside the visible area when at 100% zoom
                if ((canvasZoomFactor != 1.0) || taskExposed || clipRect.intersects(successor.getPertTask().getBounds())
                                              || clipRect.intersectsLine(sPt.x, sPt.y, tPt.x, tPt.y))
                {
                    // The dashed highlight goes down first and the normal or critical line is
                    // drawn over it, so the dashes show only where the two strokes differ.
                    if (selectedDepLine != null && selectedDepLine.equals(task, successor)) {
                        Stroke savestroke = g2d.getStroke();
                        g2d.setStroke(selectDepLineStroke);
                        g2d.drawLine(sPt.x, sPt.y, tPt.x, tPt.y);
                        g2d.setStroke(savestroke);
                    }
                    // Red only when both ends are on the critical path and this task's recorded
                    // critical arc ends at this successor, so a task on the path has just one red
                    // outgoing arc.
                    if (task.isOnCriticalPath() && successor.isOnCriticalPath() &&
                            task.geetCriticalPathArcEnd() == successor.getId()) {
                        Stroke savestroke = g2d.getStroke();
                        g2d.setStroke(criticalPathStroke);
                        Color currColor = g2d.getColor();
                        g2d.setColor(critColor);
                        g2d.drawLine(sPt.x, sPt.y, tPt.x, tPt.y);
                        g2d.setColor(currColor);
                        g2d.setStroke(savestroke);
                    }
                    else {
                        Stroke savestroke = g2d.getStroke();
                        Color currColor = g2d.getColor();
                        g2d.setStroke(depLineStroke);
                        g2d.setColor(depColor);
                        g2d.drawLine(sPt.x, sPt.y, tPt.x, tPt.y);
                        g2d.setColor(currColor);
                        g2d.setStroke(savestroke);
                    }
                }
            }
            updateCorners(task, g2d, clipRect);
            if (task.isDeadline())
                displayDeadlineIcon(task.isDeadlineSatisfied(), g2d, task.getPertTask().getBounds(), printing);
        }
        // All-zero coordinates mean no drag has happened yet; a zero-width or zero-height drag on
        // the canvas draws nothing, and mouseReleased makes the band zero-width this way.
        if (startx == 0 && endx == 0 && starty == 0 && endy == 0)  return;
        if (oncanvas) {
            if ((endx == startx) || (endy == starty))    return;
            g.drawLine(startx, starty, endx, endy);
            Rectangle newrect = adjustRect(startx, starty, endx - startx, endy - starty);
            g.drawRect(newrect.x, newrect.y, newrect.width, newrect.height);
        }
        else {
            g.drawLine(startx, starty, endx, endy);
        }
    }

    /**
     * The lasso is drawn in paint, after the children, so the translucent green box lies over the
     * task frames; it is drawn without the zoom scale.
     */
    public void paint(Graphics g) {
         Graphics2D g2 = (Graphics2D) g;
        super.paint(g);
        // draw - this is the "selection rectangle" - used to "lasso" items on the canvas
        if (selectPt != null && oncanvas)
        {
            Rectangle selectRect = adjustRect(pressPt.x, pressPt.y, selectPt.x - pressPt.x, selectPt.y - pressPt.y);
            g.setColor(Color.GREEN);
            Composite comp = g2.getComposite();
            g2.setComposite(SELECTION_TRANS_COMPOSITE);
            g.fillRect(selectRect.x, selectRect.y, selectRect.width, selectRect.height);
            g2.setComposite(comp);

            // Draw a border around it too.
            g.drawRect(selectRect.x, selectRect.y, selectRect.width, selectRect.height);

        }
    }

    /**
     * Sets the print flag on the printing thread, then hands a copy of the Graphics to
     * PrintUtility so its transforms do not change the caller's Graphics.
     */
    public int print(Graphics g, PageFormat pgFormat, int pgIndex) throws PrinterException {
        PrintUtility pu = new PrintUtility(this);
        printHint.set(new Boolean(true)); // Need to print all tasks even when clipped.
        Graphics2D gCopy = (Graphics2D) g.create();
        int retVal = pu.print(gCopy, pgFormat, pgIndex);
        return retVal;
    }

    /**
     * Marks the project unsaved, updates the tasks the action touches, then always recomputes the
     * project's longest path and repaints. Action 1 updates nothing extra; 2, 3 and 4 update end,
     * which must then be non-null; 5 updates every successor of start; 6 updates start. A null
     * start returns before the recomputation; an unknown action prints a message but still
     * recomputes.
     */
    private void recalcAttributes(Task start, Task end, int action) {
        Gui.getProjectManager().setSaveProjectNeeded(true); // task modified...
        if (start == null) {
            System.out.println("error recalcDates: task null. action = " + action);
            return;
        }
        switch (action) {
        	case 1:
        		break;
            case 2:
            case 3:
            case 4:
                end.recalcAttributes(true);
        		break;
        	case 5:
        		for (Iterator iterator = start.getSuccessors().iterator(); iterator.hasNext();) {
					Task successor = (Task) iterator.next();
					successor.recalcAttributes(true);
				}
        		break;
            case 6:
                start.recalcAttributes(true);
        		break;
        	default:
                System.out.println("recalcDates: action = unknown?!?");
        		break;
        }
        project.getTaskManager().calcLongestPath(true); // sadly, this is the only whole project call
        repaint();
    }

	/**
	 * Disables the task's text area so mouse presses reach the frame handlers instead of starting
	 * text editing; the list is not checked first, so selecting a task twice puts it in the list
	 * twice.
	 */
	public void selectTask(Task task) {
		task.getPertTask().geetTextArea().setEnabled(false);
		task.getPertTask().geetTextArea().grabFocus();
        synchronized (selectedTasks) {
            selectedTasks.add(task);
        }
        if (selectedTasks.size() == 1)
            setTaskForActions();
        else
            setTaskForActions();
	}

    /**
     * The sub-task actions get the task only when exactly one is selected and null otherwise; the
     * add action is skipped in reader builds.
     */
    public void setTaskForActions() {
        // Hook for resetting actions that depend on the set of selected tasks.
        // This is how "Add SubTask" gets enabled - in response to something selecting (maybe)
        // exactly one task.
        Task t = null;
        if (selectedTasks.size() == 1)
            t = (Task) selectedTasks.get(0);
        if (!InternalConfig.isReaderVersion())
            AddSubTaskAction.getInstance().setTask(t);
        EnterSubTaskAction.getInstance().setTask(t);
        ExitSubTaskAction.getInstance().setTask(t);
    }

	private void setCanvasClickPoint(Point canvasClickPoint) {
        this.canvasClickPoint = canvasClickPoint;
    }

	/**
	 *  If select is true then set to selection mode, else set insert mode
	 */
	public void setSelectState(boolean select) {
        // Swaps which handler receives canvas mouse events. Swing keeps a listener added twice and
        // delivers each event to it twice, so each handler is added only when it is not already
        // registered. Reader builds return before any change, leaving the mode and listeners
        // untouched.
        if (InternalConfig.isReaderVersion())
            return;
		selectState = select;
		toolBar.setSelectState(select);
		if (select)
		{
		    removeMouseListener(chandler);
		    removeMouseMotionListener(chandler);
            MouseListener[] ml = getMouseListeners();
            boolean shandlerPresentML = false;
            for (int i = 0; i < ml.length; i++) {
                MouseListener mouseListener = ml[i];
                if (mouseListener.equals(shandler)) shandlerPresentML = true;
            }
            if (!shandlerPresentML)
                addMouseListener(shandler);
            MouseMotionListener[] mml = getMouseMotionListeners();
            boolean shandlerPresentMML = false;
            for (int i = 0; i < mml.length; i++) {
                MouseMotionListener mouseListener = mml[i];
                if (mouseListener.equals(shandler)) shandlerPresentMML = true;
            }
            if (!shandlerPresentMML)
		        addMouseMotionListener(shandler);
		}
		else {
            removeMouseListener(shandler);
            removeMouseMotionListener(shandler);
            MouseListener[] ml = getMouseListeners();
            boolean shandlerPresentML = false;
            for (int i = 0; i < ml.length; i++) {
                MouseListener mouseListener = ml[i];
                if (mouseListener.equals(chandler)) shandlerPresentML = true;
            }
            if (!shandlerPresentML)
                addMouseListener(chandler);
            MouseMotionListener[] mml = getMouseMotionListeners();
            boolean shandlerPresentMML = false;
            for (int i = 0; i < mml.length; i++) {
                MouseMotionListener mouseListener = mml[i];
                if (mouseListener.equals(chandler)) shandlerPresentMML = true;
            }
            if (!shandlerPresentMML)
		        addMouseMotionListener(chandler);
		}
    }

	/**
	 *  @return True if select mode, false if insert mode
	 */
	public boolean getSelectState() {
		return (selectState);
	}

    public void setWriteCurrent(boolean current) {
        writeCurrent = current;
    }

    public void setZoom(double factor) {
        if (canvasZoomFactor == factor) return; // no change
        // Any zoom other than 1.0 makes the view read-only: both editing handlers leave the
        // canvas, zhandler is removed then added so it is registered once, and each task's frame
        // and text area lose their handlers. Removing a handler that is not registered does
        // nothing, so going from 0.5 to 0.75 is harmless.
        if (factor != 1.0) {
            removeMouseListener(chandler);
            removeMouseMotionListener(chandler);
            removeMouseListener(shandler);
            removeMouseMotionListener(shandler);
            removeMouseListener(zhandler);
            addMouseListener(zhandler);
            for (Iterator iterator = project.getTaskManager().iterator(); iterator.hasNext();) {
                Task t = (Task) iterator.next();
                if (t.isHiddenRoot()) {
                    continue;
                }
                PertTask p = t.getPertTask();
                PertFrame pf = p.geetFrame();
                JTextArea ta = p.geetTextArea();
                pf.removeMouseListener(p.geetBorderHandler());
                pf.removeMouseMotionListener(p.geetBorderHandler());
                ta.removeMouseListener(p.geetTextAreaHandler());
                ta.removeMouseMotionListener(p.geetTextAreaHandler());
                ta.setEnabled(false);
            }
        }
        else {
            // Back at 1.0 the zoom handler goes, setSelectState(false) puts back the insert
            // handler, and every task gets its stored handlers back with text editing enabled.
            removeMouseListener(zhandler);
            setSelectState(false);

            for (Iterator iterator = project.getTaskManager().iterator(); iterator.hasNext();) {
                Task t = (Task) iterator.next();
                if (t.isHiddenRoot()) {
                    continue;
                }
                PertTask p = t.getPertTask();
                PertFrame pf = p.geetFrame();
                JTextArea ta = p.geetTextArea();
                pf.addMouseListener(p.geetBorderHandler());
                pf.addMouseMotionListener(p.geetBorderHandler());
                ta.addMouseListener(p.geetTextAreaHandler());
                ta.addMouseMotionListener(p.geetTextAreaHandler());
                ta.setEnabled(true);
            }
        }
        // Scales the preferred size by the ratio of new to old zoom, truncating to int, then keeps
        // at least the application panel's size. For example 2000 by 1500 at 1.0 going to 0.5
        // gives 1000 by 750.
        Dimension curSize = getPreferredSize();
        curSize.height *= (factor/canvasZoomFactor);
        curSize.width *= (factor/canvasZoomFactor);

        // keep at least the size of the application panel.
        Dimension s = Gui.getConsoleFrame().getApplicationPanel().getSize();
        if (curSize.width < s.width) curSize.width = s.width;
        if (curSize.height < s.height) curSize.height = s.height;

        setPreferredSize(curSize);
        setSize(curSize);
        canvasZoomFactor = factor;
    }

	/**
	 * Re-enables every selected text area, clears the list and refreshes the sub-task actions, all
	 * under the selection lock.
	 */
	public void unselectTasks() {
        synchronized (selectedTasks) {
            for (Iterator<Task> i = selectedTasks.iterator(); i.hasNext(); ) {
                Task t = i.next();
                t.getPertTask().geetTextArea().setEnabled(true);
            }
            selectedTasks.clear();
            setTaskForActions();
        }
	}

    /**
     * Draws up to four configured labels around a task: left labels start 30 pixels left of the
     * task, top baselines sit 5 above it and bottom baselines 15 below it. Only the top-left label
     * gets " (F)" when the start is not floating and " (C)" when a child has a fixed start.
     */
    private void updateCorners(Task task, Graphics2D g2, Rectangle clipRect) {
        Rectangle trect = task.getPertTask().getBounds();
        // The following statement handles text that exceeds the preset text box size.
        Rectangle taskAndCorners = new Rectangle(trect.x - 30, trect.y - 15,
                trect.width + 30, trect.height + 15);
        // if not on screen at regular zoom, don't bother drawing corners
        if ((canvasZoomFactor == 1.0) && !clipRect.intersects(taskAndCorners)) return;
        UserConfig uc = Gui.getConfig();
        FontMetrics fm = g2.getFontMetrics();
        int cornerChoice = uc.getPertDisplayTaskTopLeft();
        if (cornerChoice != 0) {
            String s = getCornerChoiceString(cornerChoice, task);
            int x = trect.x - 30;
            int y = trect.y - 5;
            if (!task.isStartFloating()) s += " (F)";
            if (task.childHasFixedStart()) s += " (C)";
            drawCornerText(s, x, y, fm, g2);
        }
        cornerChoice = uc.getPertDisplayTaskTopRight();
        if (cornerChoice != 0) {
            int x = trect.x + trect.width - 30;
            int y = trect.y - 5;
            drawCornerText(getCornerChoiceString(cornerChoice, task), x, y, fm, g2);
        }
        cornerChoice = uc.getPertDisplayTaskBotLeft();
        if (cornerChoice != 0) {
            int x = trect.x - 30;
            int y = trect.y + trect.height + 15;
            drawCornerText(getCornerChoiceString(cornerChoice, task), x, y, fm, g2);
        }
        cornerChoice = uc.getPertDisplayTaskBotRight();
        if (cornerChoice != 0) {
            int x = trect.x + trect.width - 30;
            int y = trect.y + trect.height + 15;
            drawCornerText(getCornerChoiceString(cornerChoice, task), x, y, fm, g2);
        }
    }

    /**
     * Fills a box behind the text in the canvas colour, or white for printer output, so dependency
     * lines under the label do not show through; the box reaches from one text height above the
     * baseline and is 2 pixels wider and taller than the text.
     */
    private void drawCornerText(String s, int x, int y, FontMetrics fm, Graphics2D g2) {
        Rectangle2D strRect = fm.getStringBounds(s, g2);
        Color clr = g2.getColor();
        Color boxBg = (ThreadLocalOutputMode.getOutputMode() == OutputMode.PRINTER)
                        ? Color.white
                        : PertCanvas.this.getBackground();
        g2.setColor(boxBg);
        g2.fillRect(x,           y - (int)strRect.getHeight(),
                    (int)strRect.getWidth() + 2, (int)strRect.getHeight() + 2);
        g2.setColor(clr);
        g2.drawString(s, x, y);
    }

    /**
     * Draws a 12-pixel disc 15 pixels left of and 6 below the task's top-left corner over a
     * 14-pixel darker ring. On screen the disc is shaded twice, the second time clipped to its
     * lower half, and the original clip is then restored; printing uses a flat brighter red. A
     * missed deadline adds a black X, with a light X one pixel to the right on screen as a
     * highlight.
     */
    private void displayDeadlineIcon(boolean deadlineSatisfied, Graphics2D g, Rectangle trect, boolean printing) {
        final int ovalX = 12, ovalY = 12;
        int x = trect.x - 15;
        int y = trect.y + 6;
        Color currColor = g.getColor();
        Rectangle currClip = g.getClipBounds();
        g.setPaint(DEADLINE_INDICATOR_LOLIGHT);
        g.fillOval(x - 1, y - 1, ovalX + 2, ovalY + 2);
        if (printing) {
            g.setPaint(DEADLINE_INDICATOR_COLOR.brighter());
            g.fillOval(x, y, ovalX, ovalY);
        }
        else {
            g.setPaint(getDeadlineIndicatorPaintTop(x, y, ovalX, ovalY));
            g.fillOval(x, y, ovalX, ovalY);
            g.setClip(new Rectangle(x, y + ovalY/2, ovalX, ovalY/2));
            g.setPaint(getDeadlineIndicatorPaintBottom(x, y, ovalX, ovalY));
            g.fillOval(x, y, ovalX, ovalY);
            g.setColor(currColor);
            g.setClip(currClip);
        }
        if (!deadlineSatisfied) {
            // Indicate deadlines missed with an X
            if (!printing) {
                g.setColor(DEADLINE_INDICATOR_HIGHLIGHT);
                g.drawString("X", x + 3, y + ovalY - 1);
            }
            g.setColor(Color.BLACK);
            g.drawString("X", x + 2, y + ovalY - 1);
        }
    }

    // For drawing deadline indicator x's and o's.
    private final Color   DEADLINE_INDICATOR_HIGHLIGHT = new Color(0xFF, 0xE9, 0xE9);
    /**
     * Instance constants; the darker shade is derived from the main red rather than given
     * separately.
     */
    private final Color   DEADLINE_INDICATOR_COLOR     = new Color(0xCC, 0x00, 0x00);
    private final Color   DEADLINE_INDICATOR_LOLIGHT   = DEADLINE_INDICATOR_COLOR.darker();

    /**
     * Shades from the highlight at the disc's top to full red at its middle.
     */
    private Paint getDeadlineIndicatorPaintTop(int x, int y, int w, int h) {
        Paint p = new GradientPaint(x, y, DEADLINE_INDICATOR_HIGHLIGHT,
                                    x, y + h/2, DEADLINE_INDICATOR_COLOR);
        return p;
    }

    /**
     * Shades from full red at the middle to the highlight 1.5 heights below the top, so the bottom
     * edge is only halfway there; for h = 12 the gradient spans y + 6 to y + 18 and the disc ends
     * at y + 12.
     */
    private Paint getDeadlineIndicatorPaintBottom(int x, int y, int w, int h) {
        Paint p = new GradientPaint(x, y + h/2, DEADLINE_INDICATOR_COLOR,
                                    x, y + (int)(h * 1.5), DEADLINE_INDICATOR_HIGHLIGHT);
        return p;
    }

    /**
     * Does nothing unless the PERT tab is showing; otherwise copies the task name into the text
     * area when they differ and recomputes the task (action 6) under a wait cursor.
     */
    public void updateTaskInfo(Task task) {
        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() != GuiTabComponent.PERT_INDEX) return;
        Gui.setWaitCursor(true);
        if (!task.getPertTask().geetTextArea().getText().equals(task.getName()))
            task.getPertTask().geetTextArea().setText(task.getName());
        recalcAttributes(task, null, 6);
        Gui.setWaitCursor(false);
    }

    /**
     * Builds the panel holding the scroll pane and toolbar, registers the canvas with the project,
     * and sets the preferred size to the project's loose size but never smaller than the screen,
     * so the panel scrolls from the start.
     */
    public static PertCanvas createInstance(TaskGroup project) {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        PertCanvas canvas = new PertCanvas(topPanel, project);
        PertCalcCanvasSize canvasSize = new PertCalcCanvasSize();
        project.setPertCanvas(canvas);
        Dimension d = canvasSize.getLooseDimension();
        //build a preferredSize to make the panel scroll
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        if (d.width < s.width) d.width = s.width;
        if (d.height < s.height) d.height = s.height;
        canvas.setPreferredSize(d);
        canvas.setSize(d);
        scrollPane.getViewport().add(canvas);
        // Kept so other code can reach the scroll pane holding this canvas.
        canvas.scroller = scrollPane;
        topPanel.add(scrollPane,BorderLayout.CENTER);
        topPanel.add(canvas.toolBar,BorderLayout.NORTH);
        canvas.toolBar.setVisible(Gui.getConfig().isShowPertToolbar());
        return canvas;
    }

    /**
     * Reads the configured colour on every call, so drawCornerText and Swing's background fill
     * follow a configuration change without another setBackground call.
     */
    public Color getBackground() {
        return Gui.getConfig().getPertCanvasColor();
    }

    public void setBackground(Color c) {
        super.setBackground(c);
    }

    ////////////////////////////////
    //////////////////////////////////  Inner classes
    ////////////////////////////////

    protected class CanvasMouseHandler extends MouseAdapter implements MouseMotionListener
    {
        /**
         * Index of the knob grabbed on the last knob press, in getKnobRects order.
         */
        private int whichKnob = 2;

    	public void mouseClicked(MouseEvent event) {
            commonMouseClicked(event);
        }

    	/**
    	 * Tracks the drag end in endx/endy, scrolls a one-pixel box at the pointer into view and
    	 * grows the canvas near its edges; the project is marked unsaved on any drag.
    	 */
    	public void mouseDragged(MouseEvent event) {
            commonMouseDragged(event);
    		if (moveState == 0) {
    		}

    		endx = event.getX();
    		endy = event.getY();
            Rectangle r = new Rectangle(endx, endy, 1,1);
            scrollRectToVisible(r);
            increaseSize(endx, endy);
            Gui.getProjectManager().setSaveProjectNeeded(true);

    		repaint();
    	}

    	public void mouseEntered(MouseEvent event) {
    		commonMouseEntered(event);
    	}


    	public void mouseExited(MouseEvent event) {
    		commonMouseExited(event);
    	}



    	public void mouseMoved(MouseEvent event) {
            commonMouseMoved(event);
    	}


    	/**
    	 * A press on a knob of any selected task starts a resize: the opposite corner becomes the
    	 * drag anchor and the selection shrinks to that task. Any other press clears the selection
    	 * and starts a new rubber band at the press point.
    	 */
    	public void mousePressed(MouseEvent event) {
            commonMousePressed(event);
    		oncanvas = true;

    		pressPt = event.getPoint();

    		moveState = -1;
            List tasks;
    		if ((tasks = getSelected()).size() != 0) {
    			Task task = null;
                // The loop stops at the first task with a hit knob, so overlapping knobs of two
                // selected tasks resolve to the earlier one in the list.
                for (Iterator i1 = tasks.iterator(); i1.hasNext() && moveState == -1; ) {
                    task = (Task) i1.next();
        			Rectangle[] knobs = getKnobRects(task.getPertTask());

        			for (int j = 0; j < knobs.length; j++)
        				if (knobs[j].contains(pressPt))	{
        					moveState = 0;
        					dragAnchor = getDiagonalCorner(j, task);
        					startx = dragAnchor.x;
                            starty = dragAnchor.y;
                            whichKnob = j;
        					break;
        				}

    			}
    			if (moveState == -1)	{
                    unselectTasks();
                    endx = startx = event.getX();
                    endy = starty = event.getY();
        			starttask = null;
    			}
    			else if (moveState == 0 && task != null)
    			{
    				unselectTasks();
    				selectTask(task);
    			}

    		}
    		else {
    			unselectTasks();
                endx = startx = event.getX();
                endy = starty = event.getY();
                starttask = null;
    		}

    	}


    	public void mouseReleased(MouseEvent event) {
            commonMouseReleased(event);
            releasePt = event.getPoint();
    		// A release counts as a click when there was no press, the point did not move, or the
    		// drag is under 10 pixels on either axis; a drag 200 wide but 5 tall is therefore a
    		// click. Clicks are handled in order: a dependency line under the pointer, then
    		// clearing any selection, then multi-click task or annotation creation, then a plain
    		// single click.
    		if (pressPt == null || pressPt.equals(releasePt) || (Math.abs(endx - startx) < 10) || (Math.abs(endy - starty) < 10)) {
                // The chosen line is stored before repaint so it shows dashed while the dialog
                // asks whether to delete it.
                if ((selectedDepLine =  onDepLine(releasePt)) != null) {
                    boolean delete_dep = false;
                    repaint();
                    int confirmed = ConfirmDialog.dialogYorN(Gui.getPertCanvas(), "Delete this task dependency?", "Confirm task dependency deletion");
                    if (confirmed == ConfirmDialog.YES)
                        delete_dep = true;
                    else
                        delete_dep = false;
                    if (delete_dep) {
        			    Task atask = selectedDepLine.getTask();
        			    Task stask = selectedDepLine.getSuccessor();
                        project.getTaskManager().removeDependency(atask, stask);
                        EditUtils.getUndoManager().addEdit(
                                new UndoableDeleteTaskDependency(selectedDepLine.getTask(), selectedDepLine.getSuccessor()));
        			    recalcAttributes(selectedDepLine.getTask(), selectedDepLine.getSuccessor(), 4);
        			    selectedDepLine = null;
                        Gui.getPertCanvas().grabFocus();
                    }
                    else {
                        selectedDepLine = null;
                        Gui.getPertCanvas().grabFocus();
                    }
                }
                else if (getSelected().size() > 0) {
                        unselectTasks();
                }
                else if (event.getClickCount() == InternalConfig.getNewTaskClickCount() && !event.isShiftDown()) {
                    if (!TrialTimer.mayCreateNewTasks()) return;
                    Task task = project.getTaskManager().createTask(Gui.getConfig().getDefaultTaskName());
                    PertCanvas.this.project.addTask(task);
                    editCreateTask(pressPt.x, pressPt.y, lastwidth, lastheight, null, task);
                    task.getPertTask().geetTextArea().requestFocus();
                    increaseSize(pressPt.x + lastwidth, pressPt.y + lastheight);
        			scrollRectToVisible(task.getPertTask().getBounds());

                }
                else if (event.getClickCount() == InternalConfig.getNewTaskClickCount() && event.isShiftDown()) {
                    Point pt = new Point();
                    pt.x = pressPt.x;
                    pt.y = pressPt.y;
                    Annotation ann = new Annotation("");
                    Iterator iter = project.getTaskManager().iterator();
                    while (iter.hasNext()) {
                        Task task = (Task) iter.next();
                        if (task.isHiddenRoot()) {
                            task.addAnnotation(ann);
                            break;
                        }
                    }
                    Component editor = ann.geetEditor();
                    editor.setBounds(new Rectangle(pt.x, pt.y, 125, 80));
                    add(editor);
                    scrollRectToVisible(editor.getBounds());
                }
                else if (event.getClickCount() == 1) {
                    // Records the click point and creates a PertNote for it.
                    PertCanvas.this.setCanvasClickPoint(event.getPoint());
                    Gui.getPertCanvas().grabFocus();
                    PertNote p = new PertNote(event.getPoint());
                }
    		}
    		else {
                Gui.getProjectManager().setSaveProjectNeeded(true);
                // A drag toward the upper left is swapped so startx/starty hold the top-left
                // corner. For example (300, 200) to (250, 230) gives start (250, 200) and end
                // (300, 230): width 50 becomes lastwidth 70, height 30 becomes lastheight 50.
                if (endx < startx) {
                    int t = startx;
                    startx = endx;
                    endx = t;
                }
                if (endy < starty) {
                    int t = starty;
                    starty = endy;
                    endy = t;
                }
                if (endx - startx < 70)
                    lastwidth = 70;
                else
                    lastwidth = endx - startx;
                if (endy - starty < 50)
                    lastheight = 50;
                else
                    lastheight = endy - starty;

                // Resize path: each selected task's old bounds are recorded in one compound edit,
                // with height before width, before it takes the dragged rectangle; this rectangle
                // is not clamped to the 70 by 50 minimum.
                if (moveState == 0) {

                    List tasks = getSelected();

                    if (tasks.size() > 1) {
                        Log.getLogger().severe("VelraNex: more than one task selected for resize. (count = " + tasks.size() + ")");
                    }

                    if (tasks.size() > 0) {
                        // There can be only one...

                        final CompoundEdit resizes = new CompoundEdit();

                        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                            final Task task = (Task)i.next();

                            final PertTask ptask = task.getPertTask();

                            final int taskx = startx;
                            final int tasky = starty;
                            final int taskw = endx - startx;
                            final int taskh = endy - starty;

                            resizes.addEdit(new UndoableResizePertTaskEdit(ptask, ptask.getBounds().x,  ptask.getBounds().y,
                                ptask.getBounds().height,  ptask.getBounds().width));

                            ptask.resize(taskx, tasky, taskw, taskh);
                        }

                        resizes.end();

                        EditUtils.getUndoManager().addEdit(resizes);
                    }
                }
                else {
                    // No knob was grabbed, so the drag draws a new task using the clamped dragged
                    // size.
                    if (!TrialTimer.mayCreateNewTasks()) return;

                    Task task = project.getTaskManager().createTask(Gui.getConfig().getDefaultTaskName());
                    PertCanvas.this.project.addTask(task);
                    editCreateTask(startx, starty, lastwidth, lastheight, null, task);
                    task.getPertTask().geetTextArea().requestFocus();
                }
            }

    		// Collapsing the band to zero width makes paintComponent skip drawing it, and clearing
    		// pressPt makes the next release without a press count as a click.
    		endx = startx;
            endy = starty;
    		pressPt = null;
    		repaint();
    	}


    }


    /**
     * Only handler on the canvas while zoomed: a double-click unzooms and a right-click or
     * control-left-click opens the reduced menu.
     */
    private class ZoomedMouseHandler extends MouseAdapter {

        public ZoomedMouseHandler() {
            super();
        }

        public void mouseClicked(MouseEvent e) {
            // Unzoom only when double-clicking on canvas
            if (e.getClickCount() == 2) {
                // Unzoom and center on the clicked point.
                int x = e.getX();
                int y = e.getY();
                // Event coordinates are in scaled pixels, so dividing by the zoom gives canvas
                // units, e.g. (200, 150) at zoom 0.5 becomes (400, 300).
                double invZf = 1.0/canvasZoomFactor;
                x *= invZf;
                y *= invZf;

                unzoomAndCenter(x, y);
            }
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}

        public void mousePressed(MouseEvent e) {
            if ((e.getButton() == MouseEvent.BUTTON3) && (e.getClickCount() == 1) ||
                (e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 1) && e.isControlDown())
            {
                JPopupMenu zoomedPopupMenu = createZoomedPopupMenu();
                zoomedPopupMenu.show(PertCanvas.this, e.getX(), e.getY());
            }
        }

        public void mouseReleased(MouseEvent e) {}
    }

    /** Unzoom the canvas and center the view
     * at the provided x,y coordinates.
     *
     */
    private void unzoomAndCenter(int x, int y) {
        // After unzooming, scrolls so the point is centred in a view of the same size; for an 800
        // by 600 view centred on (400, 300) the target is (0, 0). Any exception from the scroll is
        // printed and swallowed.
        ViewMenu.unzoom();

        Rectangle vizRect = getVisibleRect();
        int vizW = vizRect.width;
        int vizH = vizRect.height;

        int desiredX = x - (vizW/2);
        int desiredY = y - (vizH/2);

        Rectangle desiredRect = new Rectangle(desiredX, desiredY, vizW, vizH);

        try {
            this.scrollRectToVisible(desiredRect);
        } catch (Exception e) {
            System.out.println("PertCanvas.unzoomAndCenter.scrollRectToVisible threw exception. desiredRect = " + desiredRect);
        }
    }

    /**
     * Hooks called first by both the insert and the select handler; only the press hook does
     * anything here.
     */
    protected void commonMouseClicked(MouseEvent e) {
    }

    protected void commonMouseEntered(MouseEvent e) {
    }

    protected void commonMouseExited(MouseEvent e) {
    }

    protected void commonMouseMoved(MouseEvent e) {
    }

    /**
     * Every press on the canvas clears the annotation selection; a single right-click or
     * control-left-click also opens the canvas menu at the pointer.
     */
    protected void commonMousePressed(MouseEvent e) {
        // when you click on the canvas, deselect any selected annotations.
        AnnotationEditorSelectionModel model = AnnotationEditorSelectionModel.getInstance();
        model.clear();
        if ((e.getButton() == MouseEvent.BUTTON3) && (e.getClickCount() == 1) ||
            (e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 1) && e.isControlDown())
        {
            JPopupMenu canvasPopupMenu = createCanvasPopupMenu();
            canvasPopupMenu.show(PertCanvas.this, e.getX(), e.getY());
        }
    }

    protected void commonMouseReleased(MouseEvent e) {
    }

    protected void commonMouseDragged(MouseEvent e) {
    }

    /**
     * The mode radio buttons start from the current selectState and share a ButtonGroup, so
     * exactly one is checked.
     */
    public JPopupMenu createCanvasPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        // Edit modes
        JMenu modeSubMenu = new JMenu(EditConstants.EDIT_MODE);
        JRadioButtonMenuItem selectTasksModeItem =
            new JRadioButtonMenuItem(EditConstants.EDIT_SELECT_ITEM, selectState);
            selectTasksModeItem.addActionListener(new SelectAction(PertCanvas.this));

        JRadioButtonMenuItem insertTasksModeItem =
            new JRadioButtonMenuItem(EditConstants.EDIT_INSERT_ITEM, ! selectState);
                insertTasksModeItem.addActionListener(new InsertAction(PertCanvas.this));

        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(selectTasksModeItem);
        modeGroup.add(insertTasksModeItem);
        modeSubMenu.add(selectTasksModeItem);
        modeSubMenu.add(insertTasksModeItem);
        menu.add(modeSubMenu);

        // Resources
        JMenuItem addAssignments = new JMenuItem("Resources...");
        addAssignments.addActionListener(new ResourceEditorAction());
        menu.add(addAssignments);

        addProjectPropertiesMenuItem(menu);
        
        menu.add(new JSeparator());

        // Collaborate

        JMenuItem addEmailResources = new JMenuItem("Email Project Resources");
        addEmailResources.addActionListener(new InformResourcesAction());
        menu.add(addEmailResources);
        addEmailResources.setEnabled(CurrentProduct.isCollaborationAvailable());

        menu.add(new JSeparator());

        // Sub-task navigation
        JMenuItem addSubTask = new JMenuItem(ExitSubTaskAction.getInstance());
        menu.add(addSubTask);

        menu.add(new JSeparator());

        // Appearance
        JMenuItem delete = new JMenuItem("Configure Appearance");
        delete.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent ev) {
                                        ProgramConfig.getInstance().launch(1);
                                    }
                                 }
        );
        menu.add(delete);
        menu.add(new JSeparator());
        addZoomSubMenu(menu);
        return menu;
    }

    // canvas popup menu for zoomed-in state.
    private JPopupMenu createZoomedPopupMenu() {
        // Same menu as createCanvasPopupMenu without the edit-mode submenu, since no editing
        // handler is attached while zoomed.
        JPopupMenu menu = new JPopupMenu();

        // Resources
        JMenuItem addAssignments = new JMenuItem("Resources...");
        addAssignments.addActionListener(new ResourceEditorAction());
        menu.add(addAssignments);

        addProjectPropertiesMenuItem(menu);

        menu.add(new JSeparator());

        // Collaborate

        JMenuItem addEmailResources = new JMenuItem("Email Project Resources");
        addEmailResources.addActionListener(new InformResourcesAction());
        menu.add(addEmailResources);
        addEmailResources.setEnabled(CurrentProduct.isCollaborationAvailable());
        
        menu.add(new JSeparator());

        // Sub-task navigation
        JMenuItem addSubTask = new JMenuItem(ExitSubTaskAction.getInstance());
        menu.add(addSubTask);

        menu.add(new JSeparator());

        // Appearance
        JMenuItem delete = new JMenuItem("Configure Appearance");
        delete.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent ev) {
                                        ProgramConfig.getInstance().launch(1);
                                    }
                                 }
        );
        menu.add(delete);
        menu.add(new JSeparator());
        addZoomSubMenu(menu);
        return menu;
    }

    /**
     * The action starts a new thread that builds and shows a Project Properties frame centred on
     * the application and disposed when closed.
     */
    private void addProjectPropertiesMenuItem(JPopupMenu menu) {
    	// Properties
        JMenuItem properties = new JMenuItem("Project Properties...");
        properties.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent ev) {
                                    	new Thread(new Runnable() {

                                    		
                                    		public void run() {
                                    			final JFrame frame = new JFrame("Project Properties");
                                    			frame.addWindowListener(new WindowAdapter() {
                                    				public void windowClosing(WindowEvent e) {
                                    					frame.dispose();
                                    				}
                                    			});
                                    			WindowUtils.keepWindowsFrameAtopGantt(frame);
                                    			final ProjectConfig displayConfig = new ProjectConfig(frame);
                                    			frame.getContentPane().add(displayConfig.getPanel());
                                    			frame.pack();
                                    			frame.setLocation(WindowPosition.CenterInApp(
                                    					frame.getWidth(),
                                    					frame.getHeight()));
                                    			frame.setVisible(true);
                                    		}
                                    	}).start();
                                    }
                                 }
        );
        menu.add(properties);
    }

    /**
     * The check mark is set by exact comparison of the zoom factor, so any other factor, such as a
     * zoom-to-fit value, marks the full-size item.
     */
    private void addZoomSubMenu(JPopupMenu menu) {
        ImageIcon checkIcon = new ImageIcon(Gui.class.getResource("images/CheckMark.gif"));
        JMenu zoomMenu = new JMenu(ViewConstants.VIEW_ZOOM_ITEM);
        JMenuItem zoomFitMenu = new JMenuItem("View Entire Project (view only)");
        zoomFitMenu.addActionListener(new ZoomToFitAction());
        zoomMenu.add(zoomFitMenu);
        JMenuItem fiftyMenu = new JMenuItem("50% (view only)");
        fiftyMenu.addActionListener(new Zoom50Action());
        zoomMenu.add(fiftyMenu);
        JMenuItem seventyFiveMenu = new JMenuItem("75% (view only)");
        seventyFiveMenu.addActionListener(new Zoom75Action());
        zoomMenu.add(seventyFiveMenu);
        JMenuItem fullSizeMenu = new JMenuItem(ViewConstants.VIEW_FULLSIZE);
        fullSizeMenu.addActionListener(new Zoom100Action());
        zoomMenu.add(fullSizeMenu);
        JMenuItem oneHundredFiftyMenu = new JMenuItem("150% (view only)");
        oneHundredFiftyMenu.addActionListener(new Zoom150Action());
        zoomMenu.add(oneHundredFiftyMenu);
        JMenuItem twoHundredMenu = new JMenuItem("200% (view only)");
        twoHundredMenu.addActionListener(new Zoom200Action());
        zoomMenu.add(twoHundredMenu);
        // mark the current zoom level with a check icon
        if (canvasZoomFactor == 0.5)
            fiftyMenu.setIcon(checkIcon);
        else if (canvasZoomFactor == 0.75)
            seventyFiveMenu.setIcon(checkIcon);
        else if (canvasZoomFactor == 1.5)
            oneHundredFiftyMenu.setIcon(checkIcon);
        else if (canvasZoomFactor == 2.0)
            twoHundredMenu.setIcon(checkIcon);
        else
            fullSizeMenu.setIcon(checkIcon);
        menu.add(zoomMenu);
    }

    /**
     * Select-mode handler: a drag only draws the lasso, and the release picks every task and
     * annotation it touches.
     */
    protected class SelectCanvasMouseHandler extends MouseAdapter implements MouseMotionListener
    {

    	public void mouseClicked(MouseEvent event) {
            commonMouseClicked(event);
       	}

    	/**
    	 * Setting selectPt turns on the lasso in paint; the canvas scrolls and grows as in insert
    	 * mode.
    	 */
    	public void mouseDragged(MouseEvent event) {
            commonMouseDragged(event);
    		Gui.getProjectManager().setSaveProjectNeeded(true);
            selectPt = event.getPoint();
            Rectangle r = new Rectangle(event.getX(), event.getY(), 1,1);
            scrollRectToVisible(r);
            increaseSize(event.getX(), event.getY());
    		repaint();
    	}

    	public void mouseEntered(MouseEvent event) {
    		commonMouseEntered(event);
    	}

    	public void mouseExited(MouseEvent event) {
    		commonMouseExited(event);
    	}

    	public void mouseMoved(MouseEvent event) {
            commonMouseMoved(event);
    	}

    	public void mousePressed(MouseEvent event) {
            commonMousePressed(event);
    		pressPt = event.getPoint();
    		oncanvas = true;
    	}

    	public void mouseReleased(MouseEvent event) {
            commonMouseReleased(event);
            if (pressPt != null)
            {
                selectPt = null;
                Point endPt = event.getPoint();
                // check if selection rectangle & items intersect
                Rectangle lasso = adjustRect(pressPt.x, pressPt.y, endPt.x - pressPt.x, endPt.y - pressPt.y);
                PertCanvas.this.unselectTasks();
                List allTasks = project.getTaskManager().getTasks();
                Task thisTask;
                for (Iterator i = allTasks.iterator(); i.hasNext(); ) {
                    thisTask = (Task) i.next();
                    // The hidden root is not drawn as a task, but its annotations are tested
                    // against the lasso and added to the annotation selection.
                    if (thisTask.isHiddenRoot()) {
                        // it could also be an annotation
                        Iterator iter = thisTask.getAnnotationIterator();
                        while (iter.hasNext()) {
                            Annotation annot = (Annotation) iter.next();
                            Rectangle bounds = annot.getBounds();
                            if (lasso.intersects(bounds)) {
                                AnnotationEditorSelectionModel.getInstance().addSelectedAnnotationEditor(annot.geetEditor());
                            }
                        }
                    }
                    else { // we'll presume it's a regular task
                        if (lasso.intersects(thisTask.getPertTask().geetFrame().getBounds())) {
                            PertCanvas.this.selectTask(thisTask);
                        }
                    }
                }
                PertCanvas.this.repaint();
            }
            PertCanvas.this.setCanvasClickPoint(event.getPoint());
       	}
    }

	protected int getMoveState()
	{
		return moveState;
	}
	protected void setMoveState(int moveState)
	{
		this.moveState = moveState;
	}
	protected Point getPressPt()
	{
		return pressPt;
	}
	protected void setPressPt(Point pressPt)
	{
		this.pressPt = pressPt;
	}
	protected Rectangle getMoveRect()
	{
		return moveRect;
	}
	protected void setMoveRect(Rectangle moveRect)
	{
		this.moveRect = moveRect;
	}
	protected Point getOrigPt()
	{
		return origPt;
	}
	protected void setOrigPt(Point origPt)
	{
		this.origPt = origPt;
	}
	/**
	 * Returns the same live list as getSelected.
	 */
	protected List<Task> getSelectedTasks()
	{
		return selectedTasks;
	}
	/**
	 * Replaces the list that synchronized blocks and paintComponent use from then on.
	 */
	protected void setSelectedTasks(List<Task> selectedTasks)
	{
		this.selectedTasks = selectedTasks;
	}
	protected int getSelectpos()
	{
		return selectpos;
	}
	protected void setSelectpos(int selectpos)
	{
		this.selectpos = selectpos;
	}
	protected int getActualstartx()
	{
		return actualstartx;
	}
	protected void setActualstartx(int actualstartx)
	{
		this.actualstartx = actualstartx;
	}
	protected int getActualstarty()
	{
		return actualstarty;
	}
	protected void setActualstarty(int actualstarty)
	{
		this.actualstarty = actualstarty;
	}
	protected int getEndx()
	{
		return endx;
	}
	protected void setEndx(int endx)
	{
		this.endx = endx;
	}
	protected int getEndy()
	{
		return endy;
	}
	protected void setEndy(int endy)
	{
		this.endy = endy;
	}
	protected Task getStarttask()
	{
		return starttask;
	}
	protected void setStarttask(Task starttask)
	{
		this.starttask = starttask;
	}
	protected int getStartx()
	{
		return startx;
	}
	protected void setStartx(int startx)
	{
		this.startx = startx;
	}
	protected int getStarty()
	{
		return starty;
	}
	protected void setStarty(int starty)
	{
		this.starty = starty;
	}
	protected boolean isOncanvas()
	{
		return oncanvas;
	}
	protected void setOncanvas(boolean oncanvas)
	{
		this.oncanvas = oncanvas;
	}
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public Point getPadPt()
	{
		return padPt;
	}
	public void setPadPt(Point padPt)
	{
		this.padPt = padPt;
	}

	public int getLastheight()
	{
		return lastheight;
	}

	public void setLastheight(int i)
	{
		lastheight = i;
	}

	public int getLastwidth()
	{
		return lastwidth;
	}

	public void setLastwidth(int i)
	{
		lastwidth = i;
	}

    /**
     * Shrinks the canvas to the print dimension, with no screen-size minimum like the one
     * createInstance applies.
     */
    public void minimizeSizeOfCanvas() {
        Dimension canvasSize = (new PertCalcCanvasSize()).getPrintDimension();
        setPreferredSize(canvasSize);
        setSize(canvasSize);
    }



    public String toString() {
        return "PertCanvas " + myCount;
    }

    public TaskGroup getProject() {
        return project;
    }

    public void setProject(TaskGroup group) {
        project = group;
    }

    public void setWaitCursor(boolean state) {
        if (!state) setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        else
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void setToolbarVisible(boolean b) {
        toolBar.setVisible(b);
    }

    /**
     * Any value counts as printing in paintComponent, since only null means not printing; this
     * covers the calling thread only.
     */
    public void setPrintHint(boolean val) {
        printHint.set(new Boolean(val));
    }

    /**
     * Places tasks that had no saved layout: sorted by planned start, each first gets a default
     * 100 by 62 frame, then tasks hanging only off the hidden root go in a row 45 pixels below the
     * project's current height, earliest first, stepping 30 pixels right (x = 100, 130, 160 and so
     * on). Other tasks are placed by each real predecessor's arrangeSuccessors.
     */
    private void placeTasks(ArrayList noPertTasks) {
        int xOffset = 100;	// in pixels
        int xOffsetIncrement = 30;
        Collections.sort(noPertTasks, new TaskPlannedStartDateComparator());
        Task t, p;
        Iterator ti, pi;
        System.out.println("PertCanvas.placeTasks: Placing " + noPertTasks.size() + " tasks with no PertTask.");
        for (ti = noPertTasks.iterator(); ti.hasNext(); ) {
            t = (Task) ti.next();
            // Skips a task that already has a frame, so a task listed twice is not given a second
            // one.
            if (t.getPertTask() != null) continue; // maybe already placed it?
            t.setPertTask(createTask(100, 135, 100, 62, null, t)); // just any defaults
            t.setPertCanvas(this); // same for pert canvas
        }
        for (ti = noPertTasks.iterator(); ti.hasNext(); ) {
            t = (Task) ti.next();
            if (t.getPredecessors().size() == 1 &&
                ((Task)t.getPredecessors().get(0)).isHiddenRoot())
            {
                // get the size of the project
                Dimension canvasSize = (new PertCalcCanvasSize()).getDimension();
                // place below the bottom of the project
                t.getPertTask().resize(xOffset, canvasSize.height + 45, 100, 62);
                xOffset += xOffsetIncrement; // keep these visible
            }
            else {
                // place them appropriately where the predecessor and successors go
                for (pi = t.getPredecessors().iterator(); pi.hasNext(); ) {
                    p = (Task) pi.next();
                    if (p.isHiddenRoot()) continue;
                    p.arrangeSuccessors(null);
                }
            }
        }
    }
}
