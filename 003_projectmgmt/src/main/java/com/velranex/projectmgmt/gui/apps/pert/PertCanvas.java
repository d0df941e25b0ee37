package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.edit.EditContext;
import com.velranex.projectmgmt.gui.edit.TextUndoListener;
import com.velranex.projectmgmt.gui.edit.UndoableCreatePertTasks;
import com.velranex.projectmgmt.gui.edit.UndoableCreateTaskDependency;
import com.velranex.projectmgmt.gui.edit.UndoableDeleteTaskDependency;
import com.velranex.projectmgmt.gui.edit.UndoableDeleteTaskEdit;
import com.velranex.projectmgmt.gui.edit.UndoableResizePertTaskEdit;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.ComponentPrinter;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.taskmanager.StatusColors;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.LicenseState;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.text.Document;
import javax.swing.undo.CompoundEdit;

/**
 * PERT chart definition
 * 
 */
public class PertCanvas extends JPanel implements Scrollable, Printable
{
    private int actualstartx = 0;
    private int actualstarty = 0;
    private int startx = 0; // start of new-task rectangle (x)
    private int starty = 0; // start of new-task rectangle (y)
    private int endx = 0; // end of new-task rectangle (x)
    private int endy = 0; // end of new-task rectangle (y)

    private int selectpos = 0;
    private Point canvasClickPoint; // position of last mouse click.
    private double canvasZoomFactor = 1.0; // 1 is normal size; < 1 shrinks it; > 1 grows it.
    private EditMouseHandler editHandler = new EditMouseHandler();
    private BasicStroke criticalPathStroke = new BasicStroke(3);
    private float dash[] = { 6.0f }; // dash pattern line length for select dep
    private Color depColor = new Color(0x20C0A0); // dep line color
    private BasicStroke depLineStroke = new BasicStroke(3);
    // last height of new task, used to retain height of last task resize
    private int lastheight = 75;
    private int lastwidth = 100; // last width of new task, used to retain width of last task resize
    private Rectangle moveRect = new Rectangle();
    /**
     * A value of 2 paints moveRect as a filled dark-gray box over selected tasks. This class only
     * sets -1 and 0 itself.
     */
    private int moveState; // -1: no move; 0: resizing via a knob
    /**
     * False if user pressed mouse button while outside of the canvas. False happens when user scrolls canvas on Mac.
     */
    private boolean oncanvas = true;
    private Point padPt = new Point(0, 0); // point where new tasks will be added.
    private JPanel parent;
    /**
     * pressPt is null when no press is in progress. A release in edit state resets it.
     */
    private Point pressPt, releasePt, dragAnchor, origPt, selectPt;
    /**
     * printHint is non-null if we're printing. It is kept per thread.
     */
    private ThreadLocal printHint = new ThreadLocal();
    private BasicStroke selectDepLineStroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
            dash, 0.0f);
    private TaskPair selectedDepLine;
    /**
     * List of Task objects selected.
     */
    private List selectedTasks = new ArrayList();
    private RubberBandMouseHandler rubberBandHandler = new RubberBandMouseHandler();

    /**
     * Origin task where mouse press occured.
     */
    private Task starttask;
    /**
     * Every editing action here clears this flag. isWriteCurrent reports true in read-only mode
     * regardless of it.
     */
    private boolean writeCurrent = true;
    /**
     * date format determined by user preference. used to display tasks on screen.
     */
    private DateFormat dateFormat = ProjectDate.getShortDateFormat();

    public PertCanvas()
    {
    }

    /**
     * Create PERT canvas and a PERT frame for every task of the project.
     */
    public PertCanvas(JPanel parent)
    {
        // A value above 0 builds a generated project of that many tasks instead of frames for the
        // project's own tasks.
        final int testTaskCount = 0;
        this.parent = parent;
        final long startTime = System.currentTimeMillis();
        setSelectState(false); // set edit/default state
        setBackground(Color.LIGHT_GRAY);
        setLayout(null);
        setAutoscrolls(true);
        int taskCount = Gui.getProject().getTasks().size();
        // Program-init stays on while frames are built for the existing tasks. createTask skips
        // the task-limit check while it is on.
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(true);
        if (testTaskCount > 0)
        {
            createTestProject(testTaskCount);
            taskCount = Gui.getProject().getTasks().size();
            Gui.getProject().getTasks().getCriticalPath().setProgramInit(false);
            repaint();
        }
        else
        {
            PertTask rootPt = null; // previous PERT task, used for error recovery only.
            for (int i = 0; i < taskCount; i++)
            {
                Task t = (Task) Gui.getProject().getTasks().elementAt(i);
                if (!t.isHiddenRoot()) // don't create frame for hidden root task. it should never show on screen.
                {
                    PertTask prevPt = rootPt;
                    rootPt = t.getPertTask();
                    if (rootPt == null)
                    {
                        AppLogger.getLogger().severe(
                                new StringBuffer().append("PertCanvas: null ptask in task = ").append(t.getId())
                                        .append(". Recovering. task = ").append(t).toString());
                        // place the task offset from the previous one
                        rootPt = prevPt;
                        // Recovery moves the previous task's PertTask by half its width and
                        // height. The new frame for this task is then created at that spot.
                        rootPt.setBounds(rootPt.getBounds().x + (int) (rootPt.getBounds().width * 0.5), rootPt
                                .getBounds().y
                                + (int) (rootPt.getBounds().height * 0.5), rootPt.getBounds().width, rootPt
                                .getBounds().height);
                    }
                    PertTask pt = createTask(rootPt.getBounds().x, rootPt.getBounds().y, rootPt.getBounds().width,
                            rootPt.getBounds().height, null, t);
                    t.setPertTask(pt);
                    if (t.getMilestone())
                    {
                        // Milestone conversion needs the frame, so it follows the creation of the
                        // PertTask.
                        t.getPertTask().getFrame().convertToMilestone();
                    }
                }
            }
            Gui.getProject().getTasks().getCriticalPath().setProgramInit(false);
            // Calculate once so that critical path arcs are red.
            if (taskCount > 1)
            {
                lastheight = 75;
                lastwidth = 100;
                Gui.getProject().getTasks().calcLongestPath(Gui.getProject().getTasks().getRoot());
                repaint();
            }
            else
            {
                validate();
                setVisible(true);
                repaint();
            }
        }
        setWriteCurrent(true);
        final long totalTime = System.currentTimeMillis() - startTime;
        // The average includes the hidden root in taskCount.
        AppLogger.getLogger().info(
                new String(new StringBuffer().append("Pert creation time (ms/task) = ").append(
                        totalTime / taskCount).append(" (").append(taskCount).append(" tasks)").toString()));
    } // end constructor

    /**
     * Normalize rectangle so that width,height are > 0, and x,y >= 0 (for our purposes; for others this may be a detriment).
     */
    private Rectangle normalizeRect(int x, int y, int w, int h)
    {
        // A negative width or height moves the origin back by that amount. Example: (100, 50, -30,
        // -20) becomes (70, 30, 30, 20). Coordinates below 0 are clamped to 0 without shrinking
        // the size.
        if (w < 0)
        {
            x += w;
            w *= -1;
        }
        if (h < 0)
        {
            y += h;
            h *= -1;
        }
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        return new Rectangle(x, y, w, h);
    }

    public double calcZoomToFit()
    {
        double zoom = 1.0;
        Rectangle visible = (Rectangle) getVisibleRect();
        PertExtent pe = new PertExtent();
        Dimension dim = pe.getCanvasSize();
        // Example: visible 800x600 and extent 1600x900 give 0.5 and 0.67. The smaller ratio, 0.5,
        // makes both dimensions fit.
        double xRatio = visible.width / (double) dim.width;
        double yRatio = visible.height / (double) dim.height;
        zoom = (xRatio < yRatio) ? xRatio : yRatio;

        // The chart is never enlarged past 1:1 when it is smaller than the view.
        if (zoom > 1)
        {
            zoom = 1;
        }
        return zoom;
    }

    public PertTask createPertTask(int x, int y, int width, int height, Task task)
    {
        Rectangle r = normalizeRect(x, y, width, height);
        PertFrame frame = new PertFrame(null);
        frame.reshape(r.x, r.y, r.width, r.height);
        String frameName = "" + task.getId();
        // The frame and the text area are both named with the task id, which is also set as the
        // document title.
        frame.setName(frameName);
        JTextArea area = new JTextArea();
        area.setText(task.getName());
        area.setName(frameName);
        area.getDocument().putProperty(Document.TitleProperty, frameName);
        // The PertTask constructor takes height before width.
        PertTask pertTask = new PertTask(r.x, r.y, r.height, r.width, frame, area);
        task.setPertTask(pertTask);
        area.setFont(Gui.getUserConfig().getProjectFont());
        // Add word wrapping behavior.
        area.setLineWrap(true); // newline chars cause wrap
        area.setWrapStyleWord(true); // word wrap - don't break in middle of
        // word.
        // Add border listeners.
        TaskBorderMouseHandler tbm = new TaskBorderMouseHandler(task, this);
        frame.addMouseListener(tbm);
        pertTask.setBorderHandler(tbm);
        // Add text editing listeners _if_ we're not in read-only mode.
        if (!AppInfo.isReadOnly())
        {
            TaskTextAreaMouseHandler atm = new TaskTextAreaMouseHandler(task, this);
            area.addMouseListener(atm);
            area.addMouseMotionListener(atm);
            Document doc = area.getDocument();
            doc.addDocumentListener(new TaskNameListener(task));
            doc.addUndoableEditListener(new TextUndoListener());
            frame.addMouseMotionListener(tbm);
            pertTask.setTextAreaHandler(atm);
        }
        else
        {
            area.setEditable(false); // if read-only, user cannot edit TextArea
        }
        JScrollPane scrollPane = new JScrollPane(area);
        frame.setLayout(new GridLayout(1, 1));
        frame.add(scrollPane);
        frame.setVisible(true);
        frame.validate(); // shows text area
        return pertTask;
    } // end createPertTask

    /**
     * Create a PERT task at the specified location, width, height; with the specified name. If null, get default task name
     * from user preferences. If Task is null, create it.
     */
    public PertTask createTask(int x, int y, int width, int height, String taskname, Task task)
    {
        // The limit is checked neither while frames are built for a loaded project nor when a
        // license is present.
        if (!Gui.getProject().getTasks().getCriticalPath().isProgramInit() && !LicenseState.isLicensed())
        {
            // size counts the hidden root, and callers that pass a Task have already added it to
            // the project. With a limit of 25, a size of 27 (root plus 26 tasks) is refused.
            if (Gui.getProject().getTasks().size() > (Gui.getUserConfig().getMaxOpenPlanningTasks() + 1))
            // '+1' for hidden root task
            {
                if (DialogUtil.askYesNo(Gui.getConsoleFrame(),
                        "OpenPlanning limits the number of tasks in the project to "
                                + Gui.getUserConfig().getMaxOpenPlanningTasks() + "." + Platform.repeatLineSeparator(2)
                                + "Visit http://www.planning-vendor.example/openup.html for upgrade options."
                                + Platform.repeatLineSeparator(2) + "Go there now?", "Task limit reached") == DialogUtil.errorType)
                {
                    BrowserLauncher bl = new BrowserLauncher();
                    bl.openUrl("http://www.planning-vendor.example/openup.html");
                }
                // When refused, this returns null and adds no frame.
                return null;
            }
        }
        if (taskname == null)
        {
            taskname = Gui.getUserConfig().getDefaultTaskName();
        }
        Task t;
        // A Task passed in is expected to be in the project already; only a new one is added here.
        if (task != null)
        {
            t = task;
        }
        else
        {
            t = new Task(Gui.getProject(), taskname);
            Gui.getProject().addTask(t);
        }
        PertTask pertTask = createPertTask(x, y, width, height, t);
        JTextArea textArea = pertTask.getTextArea();
        // Focus goes to the new task's text so its name can be typed at once.
        textArea.requestFocus();
        add(pertTask.getFrame());
        validate();
        return pertTask;
    } // end createTask

    /**
     * Create test project with the specified number of tasks.
     */
    public void createTestProject(int tasktotal)
    {
        // Example: 500 tasks gives 10 head groups and 50 + 0/10 = 50 tasks per chain. Each head
        // sits at y = 200 × group, with chained tasks every 200 px to the right.
        final int testHeads = 50; // # top-level tasks in test project
        final int testHeadGroups = tasktotal / testHeads;
        final int testGroups = testHeads + (tasktotal - (testHeadGroups * testHeads)) / testHeadGroups;
        int x = 0, y = 0;
        int h;
        int i;
        Task head, t, lastt;
        Task hiddenRoot = Gui.getProject().getTasks().getHiddenRoot();
        Random random = new Random(System.currentTimeMillis());
        if (hiddenRoot == null)
        {
            System.out.println("hiddenRoot is null");
        }
        for (int hg = 0; hg < testHeadGroups; hg++)
        {
            h = hg + 1;
            String hName = new String(new StringBuffer().append("TaskHead").append(h).toString());
            head = new Task(Gui.getProject(), hName);
            Gui.getProject().addTask(head);
            createTask(10, 200 * h, 100, 75, hName, head);
            Gui.getProject().getTasks().addDependency(hiddenRoot, head);
            lastt = head;
            for (int g = 0; g < testGroups; g++)
            {
                i = g + 1;
                x = 200 * i;
                y = 200 * h;
                int tn = hg * testGroups + g; // task number
                String tName = new String(new StringBuffer().append("Task").append(tn).toString());
                t = new Task(Gui.getProject(), tName);
                Gui.getProject().addTask(lastt);
                lastt.setExpectedDuration(random.nextInt(90));
                lastt.setPriority(random.nextInt(9) + 1);
                lastt.setRisk(random.nextInt(9) + 1);
                lastt.setStatus(random.nextInt(StatusColors.colors.length));
                lastt.setPercentComplete(random.nextInt(100));
                editCreateTaskAndDependency(x, y, 100, 75, tName, t, lastt);
                lastt = t;
            }
        }
    }

    /**
     * Delete all selected tasks. If user confirmed at least one task was deleted, create undo and recalc longest path.
     */
    public void deleteSelected()
    {
        List copy = new ArrayList();
        // Holding the selection lock makes selectTask and unselectTasks wait until the deletion is
        // done.
        synchronized (selectedTasks)
        {
            if (selectedTasks.size() == 0)
            {
                return;
            }
            if (Gui.getUserConfig().isPertConfirmDeleteTask())
            {
                int reply = DialogUtil.askYesNo(null, "Delete all selected tasks and their dependencies?",
                        "Confirm Task Deletion");
                // A reply equal to DialogUtil.infoType cancels, so nothing is deleted and no edit
                // is recorded.
                if (reply == DialogUtil.infoType)
                {
                    return;
                }
            }
            // For each task, the frame leaves the canvas and the task leaves the project before
            // its successors' dates are recalculated.
            Iterator iter = selectedTasks.iterator();
            while (iter.hasNext())
            {
                Task task = (Task) iter.next();
                remove(task.getPertTask().getFrame());
                Gui.getProject().removeTask(task);
                recalcAfterAction(task, null, 5); // task deleted
            }
            // The copy is taken before unselectTasks below clears selectedTasks, which is the same
            // list getSelected returns. The undo edit needs the deleted tasks.
            copy.addAll(getSelected());
        }
        unselectTasks();
        UndoableDeleteTaskEdit delT = new UndoableDeleteTaskEdit(copy);
        EditContext.getInstance().addEdit(delT);
        Gui.getProject().getTasks().calcLongestPath(Gui.getProject().getTasks().getHiddenRoot());
        repaint();
    }

    /**
     * Create a task dependency.
     */
    protected void editCreateDependency(Task predecessor, Task successor)
    {
        setWriteCurrent(false);
        Gui.getProject().getTasks().addDependency(predecessor, successor);
        // Program-init is on only while the undo edit is built and registered. It is off again
        // before the dates are recalculated.
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(true);
        EditContext.getInstance().addEdit(new UndoableCreateTaskDependency(predecessor, successor));
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(false);
        recalcAfterAction(predecessor, successor, 2); // dependency added
        AppLogger.getLogger().info("added dependency undoer");
    }

    private PertTask addPertTask(int x, int y, int width, int height, String taskname, Task t)
    {
        setWriteCurrent(false);
        PertTask pt = createTask(x, y, width, height, taskname, t);
        List tasks = new ArrayList();
        tasks.add(t);
        // Program-init is on only while the undo edit is built and registered. It is off again
        // before the dates are recalculated.
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(true);
        // One edit holds a one-element list, so undo removes just this task.
        UndoableCreatePertTasks undoable = new UndoableCreatePertTasks(tasks);
        EditContext.getInstance().addEdit(undoable);
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(false);
        AppLogger.getLogger().info("added task undoer");
        recalcAfterAction(t, null, 1); // task created
        return pt;
    } // end addPertTask

    /**
     * Edit Create a task at x,y and an associated task dependency.
     */
    protected PertTask editCreateTaskAndDependency(int x, int y, int width, int height, String taskname, Task newTask,
            Task predTask)
    {
        // A successor placed left of its predecessor's left edge is refused, so arcs run left to
        // right.
        if (predTask.getPertTask().getBounds().x > x)
        {
            // predecessor's x > new task x: refuse with a beep.
            Toolkit.getDefaultToolkit().beep();
            return null;
        }
        setWriteCurrent(false);
        PertTask pt = createTask(x, y, width, height, taskname, newTask);
        Gui.getProject().getTasks().addDependency(predTask, newTask);
        // Task creation and dependency share one CompoundEdit, so a single undo removes both.
        // end() must be called before the edit is added to the undo context.
        CompoundEdit edit = new CompoundEdit();
        List tasks = new ArrayList();
        tasks.add(newTask);
        // Program-init is on only while the undo edits are built. It is cleared before
        // recalcAfterAction, so the recalculation runs with it off.
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(true);
        edit.addEdit(new UndoableCreatePertTasks(tasks));
        edit.addEdit(new UndoableCreateTaskDependency(predTask, newTask));
        Gui.getProject().getTasks().getCriticalPath().setProgramInit(false);
        edit.end();
        EditContext.getInstance().addEdit(edit);
        AppLogger.getLogger().info("created compound undoer");
        recalcAfterAction(predTask, newTask, 3); // task and dependency created
        return pt;
    } // end editCreateTaskAndDependency

    /**
     * If mouse click occured on the canvas, this is the position of the click. used to add tasks at user location.
     */
    public Point getCanvasClickPoint()
    {
        return canvasClickPoint;
    }

    /**
     * Format the task value selected for display at a corner of the task.
     */
    private String formatTaskField(int field, Task t)
    {
        // Fields 1–4 are dates in the user's short date format. Fields 5–11 are numbers padded
        // with eight spaces (seven plus "%" for 9), which pushes them toward the right-hand
        // corners drawn at width - 30. Field 12 is unpadded, and any other code gives null.
        switch (field)
        {
        case 1: // expected start; fall through
        case 2: // expected finish; fall through
        case 3: // actual start; fall through
        case 4: // actual finish
            String result = null;
            if (field == 1)
            {
                result = dateFormat.format(t.getExpectedStart());
            }
            else if (field == 2)
            {
                result = dateFormat.format(t.getExpectedFinish());
            }
            else if (field == 3)
            {
                result = dateFormat.format(t.getActualStart());
            }
            else if (field == 4)
            {
                result = dateFormat.format(t.getActualFinish());
            }
            return result;
        case 5: // priority
            return new String(new StringBuffer().append("        ").append(t.getPriority()).toString());
        case 6: // risk
            return new String(new StringBuffer().append("        ").append(t.getRisk()).toString());
        case 7: // expected duration
            return new String(new StringBuffer().append("        ").append(t.getExpectedDuration()).toString());
        case 8: // actual duration
            return new String(new StringBuffer().append("        ").append(t.getActualDuration()).toString());
        case 9: // % complete
            return new String(new StringBuffer().append("       ").append(t.getComplete()).append("%").toString());
        case 10: // lead time
            return new String(new StringBuffer().append("        ").append(t.getLeadTime()).toString());
        case 11: // lag time
            return new String(new StringBuffer().append("        ").append(t.getLagTime()).toString());
        case 12: // % complete at which to accrue time
            return new String(new StringBuffer().append("").append(t.getAccrueAt()).toString());
        default:
            return null;
        }
    }

    /**
     * Return the task corner that belongs to the given knob index, or null if there is none.
     */
    private Point getKnobPoint(int y, Task t)
    {
        // The index comes from getKnobRects, and the point returned is the corner diagonally
        // opposite that knob. Knob 0 (NW) gives SE, 1 (SW) gives NE, 2 (SE) gives NW and 3 (NE)
        // gives SW. The returned corner stays fixed while the dragged one follows the mouse. An
        // index of -1 means no move and yields null.
        if (y == -1)
        {
            return null;
        }
        PertTask pt = t.getPertTask();
        Rectangle bounds = pt.getBounds();
        Point p;
        switch (y)
        {
        case 0: // SE
            p = new Point(bounds.x + bounds.width, bounds.y + bounds.height);
            return p;
        case 1: // NE
            p = new Point(bounds.x + bounds.width, bounds.y);
            return p;
        case 2: // NW
            p = new Point(bounds.x, bounds.y);
            return p;
        case 3: // SW
            p = new Point(bounds.x, bounds.y + bounds.height);
            return p;
        default:
            return null;
        }
    }

    /**
     * Make knob rectangles for task.
     */
    protected Rectangle[] getKnobRects(PertTask pt)
    {
        // Each knob is a 6x6 square centred on a corner, in the order NW, SW, SE, NE. This order
        // must stay in step with getKnobPoint, which maps each index to the opposite corner.
        Rectangle[] knobs = new Rectangle[4];
        knobs[0] = new Rectangle(pt.getBounds().x - 3, pt.getBounds().y - 3, 6, 6);
        knobs[1] = new Rectangle(pt.getBounds().x - 3, pt.getBounds().y + pt.getBounds().height - 3, 6, 6);
        knobs[2] = new Rectangle(pt.getBounds().x + pt.getBounds().width - 3, pt.getBounds().y + pt.getBounds().height
                - 3, 6, 6);
        knobs[3] = new Rectangle(pt.getBounds().x + pt.getBounds().width - 3, pt.getBounds().y - 3, 6, 6);
        return knobs;
    }

    /**
     * Return the appropriate default preferred size for the component.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    /**
     * Return the scrollable block increment for the specified direction and orientation.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // The scroll steps are fixed: 10 px per unit here and there, 100 px per block, in both
        // orientations.
        return 100;
    }

    /**
     * Return true if a viewport should always force the height of this component to match the height of the viewport.
     */
    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }

    /**
     * Return true if a viewport should always force the width of this component to match the width of the viewport.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    /**
     * Return the scrollable unit increment for the specified direction and orientation.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return 10;
    }

    /**
     * Return the list of selected tasks.
     */
    public List getSelected()
    {
        // This returns the live list, not a copy. It is also the lock used by deleteSelected,
        // selectTask and unselectTasks.
        return selectedTasks;
    }

    /**
     * Reset component size so that any scrolling viewport will scroll to show the new part of the canvas.
     */
    protected void increaseSize(int rightmostAt, int bottommostAt)
    {
        Dimension dim = getPreferredSize();
        boolean changed = false;
        // The size grows by 10% once per call when the point comes within 100 px of the right edge
        // or 75 px of the bottom. Example: width 1000 and x 950 gives 1050 > 1000, so the width
        // becomes 1100.
        if (rightmostAt + 100 > dim.width)
        // multiply by 1.1 for zoom cases
        {
            dim.width *= 1.1;
            changed = true;
        }
        if (bottommostAt + 75 > dim.height)
        // multiply by 1.1 for zoom cases
        {
            dim.height *= 1.1;
            changed = true;
        }
        if (changed)
        {
            // setSize changes the size at once, and the preferred size keeps it through the next
            // layout of the scroll pane.
            setPreferredSize(dim);
            setSize(dim);
        }
    }

    /**
     * If false, do not save current state to undo buffer.
     */
    public boolean isWriteCurrent()
    {
        // In read-only mode this is always true, whatever setWriteCurrent last set.
        if (AppInfo.isReadOnly())
        {
            return true;
        }
        return writeCurrent;
    }

    /**
     * If there is a dependency line at x, y, return it.
     */
    private TaskPair findDependencyAt(Point p)
    {
        // A size of 1 or less means only the hidden root exists, so there are no lines.
        if (Gui.getProject().getTasks().size() <= 1)
        {
            return null;
        }
        Iterator tasks = Gui.getProject().getTasks().iterator();
        while (tasks.hasNext())
        {
            Task t = (Task) tasks.next();
            if (t == null)
            {
                continue;
            }
            if (t.isHiddenRoot())
            {
                continue;
            }
            if (t.getPertTask() == null)
            {
                AppLogger.getLogger().warning("perttask shouldn't be null.");
                continue;
            }
            Point p1 = t.getPertTask().getCenter();
            Iterator succ = t.getSuccessors().iterator();
            while (succ.hasNext())
            {
                Task depT = (Task) succ.next();
                Point p2 = depT.getPertTask().getCenter();
                double dist = Line2D.ptSegDist((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y, (float) p.x,
                        (float) p.y);
                // A click within 2 px of the straight line between two task centres counts as a
                // hit. The first matching pair in task order is returned.
                if (dist <= 2)
                {
                    return new TaskPair(t, depT);
                }
            }
        }
        return null;
    }

    /**
     * Paint all pert frames, and write critical path arcs so they are red and other arcs in the dependency color.
     * Repaint only those tasks that intersect the component's clip rectangle.
     */
    public void paintComponent(java.awt.Graphics gr)
    {
        super.paintComponent(gr);
        Graphics2D g = (Graphics2D) gr;
        // print sets printHint on its own thread, so painting on any other thread is unaffected.
        boolean printing = (null != printHint.get());
        if (!Gui.getUserConfig().isGraphicsPerfFaster())
        {
            Map antialiasingHints = new HashMap();
            antialiasingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.addRenderingHints(antialiasingHints);
        }
        // apply zoom factor, if any.
        g.scale(canvasZoomFactor, canvasZoomFactor);
        Rectangle clip = null; // if printing, the whole canvas is drawn on a white background.
        // When printing, the whole component size serves as the clip so nothing is culled. The
        // background is white instead of light gray.
        if (printing)
        {
            clip = new Rectangle(getSize());
            Color color = g.getColor();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, clip.width, clip.height);
            g.setColor(color);
        }
        else
        {
            clip = (Rectangle) getVisibleRect();
        }
        Iterator iterator = Gui.getProject().getTasks().iterator();
        List selected = getSelected();
        g.setFont(Gui.getUserConfig().getProjectFont());
        while (iterator.hasNext())
        {
            Task t = (Task) iterator.next();
            if (t.isHiddenRoot())
            {
                continue;
            }
            boolean visible = false;
            // This flag only decides whether the task's arcs must be drawn. Knobs and corner text
            // are handled on their own.
            if (clip.intersects(t.getPertTask().getBounds()))
            {
                visible = true;
            }
            // Show select state.
            if (selected.contains(t))
            {
                Rectangle[] knobs = getKnobRects(t.getPertTask());
                for (int j = 0; j < knobs.length; j++)
                {
                    gr.fillRect(knobs[j].x, knobs[j].y, knobs[j].width, knobs[j].height);
                }
                // State 2 paints moveRect as a filled dark-gray box. This class itself sets only
                // -1 and 0, so state 2 arrives through setMoveState.
                if (moveState == 2)
                {
                    gr.drawRect(moveRect.x, moveRect.y, moveRect.width - 1, moveRect.height - 1);
                    Color c = gr.getColor();
                    gr.setColor(Color.DARK_GRAY);
                    gr.fillRect(moveRect.x, moveRect.y, moveRect.width - 1, moveRect.height - 1);
                    gr.setColor(c);
                }
            }
            Iterator it = t.getSuccessors().iterator();
            Point init = t.getPertTask().getCenter();
            while (it.hasNext())
            {
                // draw arc to this successor
                Task succ = (Task) it.next();
                final Point succCenter = succ.getPertTask().getCenter();
                // While zoomed, the visible rectangle and the task bounds are not in the same
                // scale, so culling is skipped and every arc is drawn. At 1:1, an arc is drawn if
                // either end task or the line between the centres meets the clip.
                if ((canvasZoomFactor != 1) || visible || (clip.intersects(succ.getPertTask().getBounds()))
                        || (clip.intersectsLine(succCenter.x, succCenter.y, init.x, init.y)))
                {
                    ;
                }
                else
                {
                    continue;
                }
                // The selected dependency is drawn dashed first. The normal or red arc is then
                // drawn along the same path.
                if ((selectedDepLine != null) && selectedDepLine.connects(t, succ))
                {
                    Stroke stroke = g.getStroke();
                    g.setStroke(selectDepLineStroke);
                    gr.drawLine(succCenter.x, succCenter.y, init.x, init.y);
                    g.setStroke(stroke);
                }
                // A task has at most one red arc. Both ends must be critical, and the successor
                // must be the one whose id is stored as this task's critical arc end.
                if (t.isOnCriticalPath() && (succ.isOnCriticalPath()) && (t.getCriticalPathArcEnd() == succ.getId()))
                // draw arc red if it's on critical path (endpoints are
                // critical tasks AND it's the chosen
                // critical path task dependency).
                {
                    Stroke stroke = g.getStroke();
                    g.setStroke(criticalPathStroke);
                    Color color = g.getColor();
                    g.setColor(Color.RED);
                    gr.drawLine(succCenter.x, succCenter.y, init.x, init.y);
                    g.setColor(color);
                    g.setStroke(stroke);
                }
                else
                // either task isn't on the critical path, or this arc isn't the
                // chosen critical path.
                {
                    Stroke stroke = g.getStroke();
                    g.setStroke(depLineStroke);
                    Color color = g.getColor();
                    g.setColor(depColor);
                    gr.drawLine(succCenter.x, succCenter.y, init.x, init.y);
                    g.setColor(color);
                    g.setStroke(stroke);
                }
            }
            // Draw strings that show task information, such as start and
            // finish.
            drawTaskInfo(t, g, clip);
        } // end while (iter.hasNext() )
        // draw select rectangle
        if ((selectPt != null) && oncanvas)
        {
            // selectPt is non-null only during a rubber-band drag. The band runs from the press
            // point to the current mouse point.
            Rectangle select = normalizeRect(pressPt.x, pressPt.y, selectPt.x - pressPt.x, selectPt.y - pressPt.y);
            gr.drawRect(select.x, select.y, select.width, select.height);
        }
        // All four values at zero means no press has happened in edit state, so there is nothing
        // more to draw.
        if ((startx == 0) && (endx == 0) && (starty == 0) && (endy == 0))
        {
            return;
        }
        if (oncanvas)
        // mouse press occurred on canvas, so mouse still in mouse down state.
        {
            if ((endx == startx) || (endy == starty))
            {
                // it's a click, the rectangle has zero size or the move has no
                // effect on the canvas
            }
            else
            {
                gr.drawLine(startx, starty, endx, endy);
                Rectangle rect = normalizeRect(startx, starty, endx - startx, endy - starty);
                gr.drawRect(rect.x, rect.y, rect.width, rect.height);
            }
        }
        else
        // mouse press occurred off canvas; after press the mouse was dragged
        // onto canvas and then lifted.
        {
            // After an off-canvas press, only the line is drawn, without the rectangle.
            gr.drawLine(startx, starty, endx, endy);
        }
    } // end paintComponent

    /**
     * Print the PertCanvas through a component printer.
     */
    public int print(Graphics gr, PageFormat pg, int pg_number) throws java.awt.print.PrinterException
    {
        final ComponentPrinter printer = new ComponentPrinter(this);
        // This marks the thread as printing, so paintComponent draws the full canvas on white.
        // Printing uses a copy of the page graphics.
        printHint.set(new Boolean(true));
        return printer.print((Graphics2D) gr.create(), pg, pg_number);
    } // end print

    /**
     * Recalculate start and finish dates based on the specified type of alteration.
     * Types: 1 create, 2-4 dependency changes, 5 delete, 6 task info changed.
     */
    private void recalcAfterAction(Task altered, Task dependency, int type)
    {
        setWriteCurrent(false);
        // if only one task besides the hidden root, we don't need to recalculate dates since it has no
        // dependencies.
        if (Gui.getProject().getTasks().size() < 3)
        {
            repaint();
            return;
        }
        if (altered == null)
        {
            System.out.println("error recalcDates: task null. action = " + type);
            return;
        }
        // Type 1 only reruns the longest path. Types 2–4 recalc the successor, so dependency must
        // be non-null. Type 5 recalcs the altered task's successors, and type 6 recalcs the
        // altered task itself.
        switch (type)
        {
        case 1:
            break;
        case 2:
        case 3:
        case 4:
            dependency.recalcDates();
            break;
        case 5:
            Iterator iter = altered.getSuccessors().iterator();
            while (iter.hasNext())
            {
                Task successor = (Task) iter.next();
                successor.recalcDates();
            }
            break;
        case 6:
            altered.recalcDates();
            break;
        default:
            System.out.println("recalcDates: action = unknown?!?");
        }
        // The longest path runs after the date changes, so critical-path colouring matches the new
        // dates.
        Gui.getProject().getTasks().calcLongestPath(Gui.getProject().getTasks().getRoot());
        repaint();
    }

    /**
     * Select a task, adding it to the selected task list. On non-Mac platforms, also disables the text widget.
     */
    public void selectTask(Task task)
    {
        // Outside Mac OS, the text area is disabled while its task is selected, so typing does not
        // edit the name. unselectTasks enables it again.
        if (!Platform.isMacOs())
        {
            task.getPertTask().getTextArea().setEnabled(false);
            task.getPertTask().getTextArea().grabFocus();
        }
        synchronized (selectedTasks)
        {
            selectedTasks.add(task);
        }
    }

    /**
     * Set the position of the last click on the canvas, in case a new item is to be added.
     */
    private void setCanvasClickPoint(Point pt)
    {
        canvasClickPoint = pt;
    }

    /**
     * Set mouse listener modes: true for rubber-band select, false for edit (default).
     */
    public void setSelectState(boolean type)
    {
        // In read-only mode no canvas mouse handler is attached here, so presses and drags on the
        // canvas do nothing.
        if (AppInfo.isReadOnly())
        {
            return; // do nothing; read-only mode.
        }
        // The two handlers are swapped, never both attached. Removing one that is not attached has
        // no effect.
        if (type)
        {
            // select state
            removeMouseListener(editHandler);
            removeMouseMotionListener(editHandler);
            addMouseListener(rubberBandHandler);
            addMouseMotionListener(rubberBandHandler);
        }
        else
        {
            removeMouseListener(rubberBandHandler);
            removeMouseMotionListener(rubberBandHandler);
            addMouseListener(editHandler);
            addMouseMotionListener(editHandler);
        }
    }

    /**
     * Set whether the current state is to be saved to the undo buffer.
     */
    public void setWriteCurrent(boolean write)
    {
        writeCurrent = write;
    }

    /**
     * Zoom in or out; or, set zoom factor at 1:1 (default drawing is normal size).
     */
    public void setZoom(double factor)
    {
        if (canvasZoomFactor == factor)
        {
            return; // no change
        }
        // Mouse handlers are attached exactly when the factor is 1.0. Any other factor removes the
        // canvas, frame and text-area handlers and disables the text areas. The early return above
        // keeps a repeated 1.0 from adding them twice.
        if (factor != 1.0)
        {
            // disable edit capability while zoomed.
            removeMouseListener(editHandler);
            removeMouseMotionListener(editHandler);
            removeMouseListener(rubberBandHandler);
            removeMouseMotionListener(rubberBandHandler);
            Iterator iter = Gui.getProject().getTasks().iterator();
            while (iter.hasNext())
            {
                Task t = (Task) iter.next();
                if (t.isHiddenRoot())
                {
                    continue;
                }
                PertTask pt = t.getPertTask();
                PertFrame pf = pt.getFrame();
                JTextArea ta = pt.getTextArea();
                pf.removeMouseListener(pt.getBorderHandler());
                pf.removeMouseMotionListener(pt.getBorderHandler());
                ta.removeMouseListener(pt.getTextAreaHandler());
                ta.removeMouseMotionListener(pt.getTextAreaHandler());
                ta.disable();
            }
        }
        else
        // returning to 1:1
        {
            // Returning to 1.0 always ends in edit state, even if rubber-band selection was active
            // before zooming.
            setSelectState(false); // reset to edit state (in case user
            // happened to be in selectState).
            Iterator iter = Gui.getProject().getTasks().iterator();
            while (iter.hasNext())
            {
                Task t = (Task) iter.next();
                if (t.isHiddenRoot())
                {
                    continue;
                }
                PertTask pt = t.getPertTask();
                PertFrame pf = pt.getFrame();
                JTextArea ta = pt.getTextArea();
                pf.addMouseListener(pt.getBorderHandler());
                pf.addMouseMotionListener(pt.getBorderHandler());
                ta.addMouseListener(pt.getTextAreaHandler());
                ta.addMouseMotionListener(pt.getTextAreaHandler());
                ta.enable();
            }
        }
        // The size is scaled by the ratio of the new factor to the old one. Example: 2000x1500 at
        // 1.0 zoomed to 0.5 becomes 1000x750, which is then raised to at least the application
        // panel size.
        Dimension dim = getPreferredSize();
        dim.height *= (factor / canvasZoomFactor);
        dim.width *= (factor / canvasZoomFactor);
        Dimension viewPortDim = Gui.getConsoleFrame().getApplicationPanel().getSize();
        if (dim.width < viewPortDim.width)
        {
            dim.width = viewPortDim.width;
        }
        if (dim.height < viewPortDim.height)
        {
            dim.height = viewPortDim.height;
        }
        setPreferredSize(dim);
        setSize(dim);
        // This is assigned last because the scaling above needs the old factor.
        canvasZoomFactor = factor;
    }

    /**
     * Unselect all tasks; that is, all tasks presently in the selected tasks list.
     */
    public void unselectTasks()
    {
        synchronized (selectedTasks)
        {
            Iterator iter = selectedTasks.iterator();
            while (iter.hasNext())
            {
                Task task = (Task) iter.next();
                // This enables every selected task's text area, including on Mac OS, where
                // selectTask never disabled it.
                task.getPertTask().getTextArea().setEnabled(true);
            }
            selectedTasks.clear();
        }
    }

    /**
     * Draw the task values chosen in the user preferences at the corners of the task.
     */
    private void drawTaskInfo(Task task, Graphics2D gr, Rectangle clip)
    {
        Rectangle r = task.getPertTask().getBounds();
        Rectangle br = new Rectangle(r.x - 30, r.y - 15, r.width + 30, r.height + 15);
        // br widens the bounds by 30 px to the left and 15 px upward. This takes in the top-corner
        // text, which starts 30 px left of the corner and sits 5 px above it. While zoomed the
        // test is skipped, for the same reason as the arc test.
        if ((canvasZoomFactor != 1.0) || (clip.intersects(br)))
        {
            ;
        }
        else
        // don't draw the text
        {
            return;
        }
        int x, y;
        UserConfig uc = Gui.getUserConfig();
        int taskInfoValue = uc.getPertDisplayTaskTopLeft();
        // Each corner is configured separately. A value of 0 shows nothing; other values are the
        // field codes of formatTaskField.
        if (taskInfoValue != 0) // 0: none show.
        {
            x = r.x - 30; // offset x,y to not be dead on the task
            y = r.y - 5;
            // The " *" mark appears only in the top-left corner, and only when the task's start is
            // not floating.
            if (task.isStartFloating())
            {
                gr.drawString(formatTaskField(taskInfoValue, task), x, y);
            }
            else
            {
                gr.drawString(new StringBuffer().append(formatTaskField(taskInfoValue, task)).append(" *").toString(),
                        x, y);
            }
        }
        taskInfoValue = uc.getPertDisplayTaskTopRight();
        if (taskInfoValue != 0)
        {
            x = r.x + r.width - 30;
            y = r.y - 5;
            gr.drawString(formatTaskField(taskInfoValue, task), x, y);
        }
        taskInfoValue = uc.getPertDisplayTaskBotLeft();
        if (taskInfoValue != 0)
        {
            x = r.x - 30;
            y = r.y + r.height + 15;
            gr.drawString(formatTaskField(taskInfoValue, task), x, y);
        }
        taskInfoValue = uc.getPertDisplayTaskBotRight();
        if (taskInfoValue != 0)
        {
            x = r.x + r.width - 30;
            y = r.y + r.height + 15;
            gr.drawString(formatTaskField(taskInfoValue, task), x, y);
        }
    }

    /**
     * Update task's canvas information, such as its name and its start and finish dates.
     */
    public void updateTaskInfo(Task t)
    {
        Cursor orig = Gui.getPertCanvas().getCursor();
        // The wait cursor shows while dates and the critical path are recalculated.
        Gui.getPertCanvas().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        t.getPertTask().getTextArea().setText(t.getName());
        recalcAfterAction(t, null, 6); // task info changed
        Gui.getPertCanvas().setCursor(orig);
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

    protected List getSelectedTasks()
    {
        return selectedTasks;
    }

    protected void setSelectedTasks(List selectedTasks)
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

    /**
     * False if user pressed mouse button while outside of the canvas. False happens when user scrolls canvas on Mac.
     */
    protected void setOncanvas(boolean set)
    {
        oncanvas = set;
    }

    /**
     * Return if user pressed mouse button on canvas. False if pressed outside of canvas; this happens when user scrolls
     * canvas on Mac.
     * 
     * @return boolean
     */
    protected boolean isOncanvas()
    {
        return oncanvas;
    }

    /**
     * padPt is point where new PERT tasks will be added.
     */
    public Point getPadPt()
    {
        return padPt;
    }

    public void setPadPt(Point pt)
    {
        padPt = pt;
    }

    public int getLastheight()
    {
        return lastheight;
    }

    public void setLastheight(int lastheight)
    {
        this.lastheight = lastheight;
    }

    public int getLastwidth()
    {
        return lastwidth;
    }

    public void setLastwidth(int lastwidth)
    {
        this.lastwidth = lastwidth;
    }

    /**
     * Shrink the canvas to the padded size of the PERT extent.
     */
    public void minimizeSizeOfCanvas()
    {
        final PertExtent pe = new PertExtent();
        final Dimension marginDim = pe.getPaddedSize();
        final Dimension canvasDim = getSize();
        // Both the preferred and the actual size are set to the padded extent, which can enlarge
        // the canvas as well as shrink it.
        setPreferredSize(marginDim);
        setSize(marginDim);
    }

    /**
     * Handle mouse operations in Select state.
     */
    protected class RubberBandMouseHandler extends MouseAdapter implements MouseMotionListener
    {
        private final PertCanvas canvas;

        protected RubberBandMouseHandler()
        {
            canvas = PertCanvas.this;
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseDragged(MouseEvent e)
        {
            canvas.setWriteCurrent(false);
            canvas.selectPt = e.getPoint();
            // Scroll to show expandability.
            Rectangle viewRect = new Rectangle(e.getX(), e.getY(), 1, 1);
            // Scrolling to the mouse point and growing the canvas let the band be dragged past the
            // current view.
            canvas.scrollRectToVisible(viewRect);
            // Make viewing area bigger; this allows a
            // scrollpane to scroll further down.
            canvas.increaseSize(e.getX(), e.getY());
            canvas.repaint();
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mouseMoved(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            canvas.pressPt = e.getPoint();
            canvas.oncanvas = true;
        }

        public void mouseReleased(MouseEvent e)
        {
            if (canvas.pressPt != null)
            { // ignore spurious calls to Release.
                canvas.setWriteCurrent(false);
                // Clearing selectPt stops paintComponent from drawing the band.
                canvas.selectPt = null;
                Point selectUpPt = e.getPoint();
                // A task is selected if its frame meets the band at all, not only if it lies fully
                // inside. The previous selection is replaced.
                Rectangle sel = canvas.normalizeRect(canvas.pressPt.x, canvas.pressPt.y, selectUpPt.x - canvas.pressPt.x,
                        selectUpPt.y - canvas.pressPt.y);
                canvas.unselectTasks();
                List listofTasks = Gui.getProject().getTasks().getTasks();
                Iterator iter = listofTasks.iterator();
                Task task;
                while (iter.hasNext())
                {
                    task = (Task) iter.next();
                    if (task.isHiddenRoot())
                    {
                        continue;
                    }
                    PertTask pt = task.getPertTask();
                    if (sel.intersects(pt.getFrame().getBounds()))
                    {
                        canvas.selectTask(task);
                    }
                }
                canvas.repaint();
            }
        }
    }

    /**
     * Handle mouse operations in edit (default) state.
     */
    protected class EditMouseHandler extends MouseAdapter implements MouseMotionListener
    {
        private int moveSelectState = 2; // index of the last pressed knob
        private final PertCanvas canvas;

        protected EditMouseHandler()
        {
            canvas = PertCanvas.this;
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseDragged(MouseEvent e)
        {
            if (canvas.moveState == 0)
            {
                // nothing extra while resizing
            }
            // The drag end is always the current mouse point. mousePressed has already decided
            // whether this is a knob resize or a new-task rectangle.
            canvas.endx = e.getX(); // define right/ bottom edges of rect
            canvas.endy = e.getY();
            // Scroll to show expandability.
            Rectangle viewRect = new Rectangle(canvas.endx, canvas.endy, 1, 1);
            canvas.scrollRectToVisible(viewRect);
            // Make viewing area bigger; this allows a
            // scrollpane to scroll further down.
            canvas.increaseSize(canvas.endx, canvas.endy);
            canvas.setWriteCurrent(false);
            canvas.repaint();
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mouseMoved(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            canvas.oncanvas = true;
            canvas.pressPt = e.getPoint();
            canvas.moveState = -1; // no move
            List selected;
            // With nothing selected, the press starts a new-task rectangle. With a selection, only
            // a press on a knob of a selected task starts a resize. Any other press drops the
            // selection and starts a rectangle.
            if ((selected = canvas.getSelected()).size() == 0) // no selectedTasks set
            {
                canvas.unselectTasks();
                canvas.startx = e.getX();
                canvas.endx = canvas.startx;
                canvas.starty = e.getY();
                canvas.endy = canvas.starty;
                canvas.starttask = null;
            }
            else // one or more tasks selected
            {
                Iterator iter = selected.iterator();
                Task t = null;
                // The loop stops at the first knob hit, and t is left as the task that owns that
                // knob.
                while (iter.hasNext() && canvas.moveState == -1)
                {
                    t = (Task) iter.next();
                    Rectangle[] knobs = canvas.getKnobRects(t.getPertTask());
                    for (int j = 0; j < knobs.length; j++)
                    {
                        if (knobs[j].contains(canvas.pressPt))
                        {
                            canvas.moveState = 0; // knob resize
                            // The anchor becomes the fixed start corner, and endx/endy track the
                            // mouse as the other corner. On release the two are swapped into
                            // top-left and bottom-right order.
                            canvas.dragAnchor = canvas.getKnobPoint(j, t);
                            canvas.startx = canvas.dragAnchor.x;
                            canvas.starty = canvas.dragAnchor.y;
                            moveSelectState = j;
                            break;
                        }
                    } // end for
                } // end while
                if (canvas.moveState == -1) // start point of
                // new dep line
                {
                    canvas.unselectTasks();
                    canvas.startx = e.getX();
                    canvas.endx = canvas.startx;
                    canvas.starty = e.getY();
                    canvas.endy = canvas.starty;
                    canvas.starttask = null;
                } // end
                else if (canvas.moveState == 0 && t != null)
                {
                    // A resize acts on one task, so the selection is narrowed to the task whose
                    // knob was hit.
                    canvas.unselectTasks();
                    (canvas).selectTask(t);
                } // end else if (knob resize)
            } /* end else if */
        } // end mousePressed

        public void mouseReleased(MouseEvent e)
        {
            canvas.releasePt = e.getPoint();
            if ((canvas.pressPt == null) || canvas.pressPt.equals(canvas.releasePt))
            {
                // handle special case of task click or select task line clk;
                // same x,y
                if ((selectedDepLine = findDependencyAt(canvas.releasePt)) != null)
                {
                    final int YES = 0;
                    // Repainting first draws the line now held in selectedDepLine as dashed while
                    // the dialog is open.
                    canvas.repaint();
                    int reply = DialogUtil.askYesNo(null, "Delete this task dependency?",
                            "Confirm task dependency deletion");
                    // A reply of 0 means yes here. Both answers clear selectedDepLine, so the
                    // dashed highlight is gone on the next paint.
                    if (reply == YES)
                    {
                        Task task1 = selectedDepLine.getFirst();
                        Task task2 = selectedDepLine.getSecond();
                        // The dependency is removed before its undo edit is registered and before
                        // dates are recalculated as type 4.
                        Gui.getProject().getTasks().removeDependency(task1, task2);
                        UndoableDeleteTaskDependency delDepEdit = new UndoableDeleteTaskDependency(
                                selectedDepLine.getFirst(), selectedDepLine.getSecond());
                        EditContext.getInstance().addEdit(delDepEdit);
                        recalcAfterAction(selectedDepLine.getFirst(), selectedDepLine.getSecond(), 4); // dependency deleted
                        selectedDepLine = null;
                        Gui.getPertCanvas().grabFocus();
                    }
                    else
                    {
                        selectedDepLine = null;
                        Gui.getPertCanvas().grabFocus();
                    }
                }
                else if (canvas.getSelected().size() > 0)
                {
                    canvas.unselectTasks();
                }
                else if (e.getClickCount() == AppInfo.getNewTaskClickCount())
                {
                    Task task = new Task(Gui.getProject(), Gui.getUserConfig().getDefaultTaskName());
                    Gui.getProject().addTask(task);
                    // The new task is placed at the press point with the size of the last dragged
                    // or resized task. The canvas then grows to hold it and scrolls to show it.
                    canvas.addPertTask(canvas.pressPt.x, canvas.pressPt.y, canvas.lastwidth, canvas.lastheight, null,
                            task);
                    task.getPertTask().getTextArea().requestFocus();
                    // Make viewing area bigger; this allows
                    // a
                    // scrollpane to scroll further down.
                    canvas.increaseSize(canvas.pressPt.x + canvas.lastwidth, canvas.pressPt.y + canvas.lastheight);
                    Rectangle r = task.getPertTask().getBounds();
                    canvas.scrollRectToVisible(r);
                }
                else if (e.getClickCount() == 1)
                {
                    // capture point in canvas of single mouse click
                    canvas.setCanvasClickPoint(e.getPoint());
                    Gui.getPertCanvas().grabFocus();
                }
            } // end if (pressPt == null .. . .)
            else
            {
                // let user drag from wherever to create task
                canvas.setWriteCurrent(false);
                // Start becomes the top-left and end the bottom-right corner, whichever direction
                // the drag went.
                if (canvas.endx < canvas.startx)
                {
                    int x = canvas.startx;
                    canvas.startx = canvas.endx;
                    canvas.endx = x;
                }
                if (canvas.endy < canvas.starty)
                {
                    int y = canvas.starty;
                    canvas.starty = canvas.endy;
                    canvas.endy = y;
                }
                // Enforce a minimum width and height for the dragged rectangle.
                if (canvas.endx - canvas.startx < 70)
                {
                    canvas.lastwidth = 70;
                }
                else
                {
                    canvas.lastwidth = canvas.endx - canvas.startx;
                }
                if (canvas.endy - canvas.starty < 50)
                {
                    canvas.lastheight = 50;
                }
                else
                {
                    canvas.lastheight = canvas.endy - canvas.starty;
                }
                // Determine if this is a handle move, or is mouse up being done
                // by itself (for creating a task).
                if (canvas.moveState == 0)
                {
                    List selected = canvas.getSelected();
                    if (selected.size() > 1)
                    {
                        AppLogger.getLogger().severe(
                                new StringBuffer().append(
                                        "PlanDesk: more than one task selected for resize. (count = ").append(
                                        selected.size()).append(")").toString());
                    }
                    if (selected.size() > 0)
                    {
                        CompoundEdit compoundEdit = new CompoundEdit();
                        Iterator iter = selected.iterator();
                        while (iter.hasNext())
                        {
                            Task selTask = (Task) iter.next();
                            PertTask pt = selTask.getPertTask();
                            int x = canvas.startx;
                            int y = canvas.starty;
                            int w = canvas.endx - canvas.startx;
                            int h = canvas.endy - canvas.starty;
                            // The old bounds must be read before pt.resize below changes them. The
                            // edit takes height before width, the same order as the PertTask
                            // constructor.
                            UndoableResizePertTaskEdit resizeEdit = new UndoableResizePertTaskEdit(pt,
                                    pt.getBounds().x, pt.getBounds().y, pt.getBounds().height, pt.getBounds().width);
                            compoundEdit.addEdit(resizeEdit);
                            // The new bounds come straight from the drag rectangle, not from
                            // lastwidth/lastheight, so the 70x50 minimum above does not apply to a
                            // knob resize.
                            pt.resize(x, y, w, h);
                        }
                        compoundEdit.end();
                        EditContext.getInstance().addEdit(compoundEdit);
                    }
                }
                else
                // mouse dragged without a knob, so create a
                // new task in the dragged rectangle.
                {
                    Task task = new Task(Gui.getProject(), Gui.getUserConfig().getDefaultTaskName());
                    Gui.getProject().addTask(task);
                    canvas.addPertTask(canvas.startx, canvas.starty, canvas.lastwidth, canvas.lastheight, null, task);
                    task.getPertTask().getTextArea().requestFocus();
                }
            } /* end else (pressPt == null     */
            // With end equal to start, paintComponent takes its zero-size branch and draws no
            // rubber band. A null pressPt marks that no press is in progress.
            canvas.endx = canvas.startx; // reset rubber band area
            canvas.endy = canvas.starty;
            canvas.pressPt = null; // reset the down point to default value
            canvas.repaint();
        } // end mouse release
    } // end EditMouseHandler

} // End PertCanvas class
