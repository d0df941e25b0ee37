/*
 * Holds the single calendar view: a horizontal split pane with the monthly panel on the left and
 * the daily panel on the right. The monthly panel reports date choices back through dateSelected,
 * which stores the date and passes it to both panels. Task lists for the whole top-level project
 * are cached here on demand, filtered and optionally sorted by calendar slot. The cache is thrown
 * away on every refresh, arrangeTasks and paint. The view also prints itself through PrintUtility.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.PrintUtility;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
@invisible
 */
public class CalendarFrame extends JPanel implements DateListener, Printable {

    /**
     * Built when the class loads, together with both panels; the monthly panel starts from the
     * current date.
     */
    private static final CalendarFrame instance = new CalendarFrame();

    private MonthlyCalendarPanel monthlyPanel = new MonthlyCalendarPanel(new Date());

    private DailyCalendarPanel dailyPanel = new DailyCalendarPanel();

    // The most recently selected date
    private GregorianCalendar calendar;

    private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, monthlyPanel, dailyPanel);

    private BasicSplitPaneDivider divider;

    /**
     * Whenever the divider is resized, a location not divisible by 7 is moved right by its
     * remainder; for example 100 leaves remainder 2 and becomes 102.
     */
    private ComponentListener dividerListener = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
            int divLoc = splitPane.getDividerLocation();
            int mod = divLoc % 7;
            if (mod != 0) {
                splitPane.setDividerLocation(divLoc + mod);
            }
        }
    };

    private ArrayList<Task> allTasks = new ArrayList<Task>();
    private ArrayList<Task> allTasksSortedBySlot = new ArrayList<Task>();
    private boolean gottenAllTasks = false;
    private boolean sortedAllTasksBySlot = false;

    public static CalendarFrame getInstance() {
        return instance;
    }

    private CalendarFrame() {
        init();
    }

    private void init() {
        try {
            // The cast expects a BasicSplitPaneUI; if it fails, the exception is printed and the
            // divider listener is not attached.
            divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
            divider.addComponentListener(dividerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        splitPane.setDividerSize(2);
        splitPane.setContinuousLayout(true);

        setLayout(new GridLayout(1, 1));
        monthlyPanel.setDateListener(this);
        add(splitPane);
    }

    public void dateSelected(GregorianCalendar cal) {
        calendar = cal;
        dailyPanel.setDate(cal);
        monthlyPanel.setSelectedDay(cal);
    }

    public void monthSet(int month, int year) {
        monthlyPanel.setMonth(month, year);
        // Changing the month drops the selected date by passing null on to both panels.
        dateSelected(null);
    }

    public void arrangeTasks() {
        clearAllTasks();
        monthlyPanel.arrangeTasks();
    }

    public void refresh() {
        clearAllTasks();
        monthlyPanel.loadDate();
        dailyPanel.resetContents();
        repaint();
    }

    public TaskFilter getTaskFilter() {
        return monthlyPanel.getTaskFilter();
    }

    public ArrayList<Task> getAllTasks() {
        // Collects tasks lazily from the top-level project through the current task filter, only
        // once until clearAllTasks resets the flag.
        if (!gottenAllTasks) {
            allTasks = new ArrayList<Task>();
            ProjectFSImpl proj = Gui.getTopLevelProject();
            proj.collectAllTasks(allTasks, getTaskFilter());
            gottenAllTasks = true;
        }
        return allTasks;
    }

    public ArrayList<Task> getAllTasksSortedBySlot() {
        if (!sortedAllTasksBySlot) {
            // Fills the sorted list from the cached task list; clearAllTasks empties it, and the
            // flag then stops a second fill, so entries are not added twice between clears.
            allTasksSortedBySlot.addAll(getAllTasks());

            Collections.sort(allTasksSortedBySlot, taskSlotComparator);
            sortedAllTasksBySlot = true;
        }
        return allTasksSortedBySlot;
    }

    public void paint(Graphics g) {
        // Clearing before each paint makes every repaint collect the tasks again, so the cells see
        // the current tasks and filter settings.
        clearAllTasks();
        super.paint(g);
    }

    protected void clearAllTasks() {
        allTasks.clear();
        allTasksSortedBySlot.clear();
        gottenAllTasks = false;
        sortedAllTasksBySlot = false;
    }

    public GregorianCalendar getCalendar() {
        return calendar;
    }

    private Comparator<Task> taskSlotComparator = new Comparator<Task>() {
        public int compare(Task o1, Task o2) {
            // Sorts ascending by slot; a task without an entry in MonthlyCalendarCell's slot map
            // counts as slot 0 and sorts with the tasks in slot 0.
            Integer slot1Igr = MonthlyCalendarCell.taskToSlotMap.get(o1);
            Integer slot2Igr = MonthlyCalendarCell.taskToSlotMap.get(o2);
            int slot1 = (slot1Igr == null ? 0 : slot1Igr.intValue());
            int slot2 = (slot2Igr == null ? 0 : slot2Igr.intValue());
            return slot1 - slot2;
        }
    };

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        PrintUtility pu = new PrintUtility(this);
        // Works on a copy of the graphics context, so state set while printing does not carry over
        // to the caller's context.
        Graphics2D g2 = (Graphics2D) g.create();
        int retVal = pu.print(g2, pageFormat, pageIndex);
        return retVal;
    }

    public DailyCalendarPanel getDailyPanel() {
        return dailyPanel;
    }

    public MonthlyCalendarPanel getMonthlyPanel() {
        return monthlyPanel;
    }
}
