/*
 * Builds a demo sheet of 100 resource diagrams, each with a capacity column edited through a combo
 * box, a resource menu, toolbar actions and a fixed work calendar. The constructor wires the
 * table, diagrams, menus and actions, then computes the work periods. The sheet is both the
 * listener for its menu commands and the calendar every diagram queries. Scheduling starts a
 * background thread that hands one Swing task per diagram to the event queue; each task fills its
 * diagram with random capacity entries. All those entries share one popup menu that lets the user
 * set a new capacity.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtComboBox;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtWorkCalendar;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtWorkPeriod;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtDeselectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSelectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtCapacityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtResourceDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ResourceSheet extends DjtSheet implements ActionListener, DjtWorkCalendar {

    private CapacityPopupMenu capacityPopupMenu;

    public ResourceSheet() {
        super(Demo.getString("Resources"), // name
                ProjectSheet.getCalendar(1, 1), // start date
                ProjectSheet.getCalendar(1, 15), // end date
                24L); // number of hours per unit

        Demo.inc();
        // Created once and shared by every capacity entry built in createResourceProfile. It keeps
        // the diagram panel so it can find which entry opened it.
        capacityPopupMenu = new CapacityPopupMenu(getDiagramPanel());

        DjtCategory[] rCats = new DjtCategory[1];
        rCats[0] = new DjtCategory(Demo.getString("Cap."));
        // These labels must match the strings ResourceCL compares against. A value outside this
        // list leaves the diagram's capacity unchanged.
        String[] cap = {
                "100%", "75%", "50%", "25%"
        };
        DjtComboBox box = new DjtComboBox(cap);
        rCats[0].setEditor(box);

        setDiagrams(createResourceDiagrams());
        // define table options for the edit form
        getTable().setOptionsFrame(new DjtTableOptions(getTable()));
        // define table popup menu
        getTable().setPopupMenu(new DjtTableMenu(getTable()));
        getTimeLine().setLevel(3);
        getTable().setRowHeight(50);
        getTable().setCategories(rCats);
        getDiagramPanel().setGridColor(Color.black);
        getDiagramPanel().showVerticalLinesOnTop(true);

        Demo.inc();
        JMenu[] menu = new JMenu[1];
        menu[0] = new JMenu(Demo.getString("Resource Menu"));
        JMenuItem removeCap = new JMenuItem(Demo.getString("Remove Capacity"));
        JMenuItem schedule = new JMenuItem(Demo.getString("Schedule"));
        JMenu details = new JMenu(Demo.getString("Details"));
        JMenuItem on = new JMenuItem(Demo.getString("On"));
        JMenuItem off = new JMenuItem(Demo.getString("Off"));
        details.add(on);
        details.add(off);
        on.addActionListener(this);
        off.addActionListener(this);
        menu[0].add(details);
        removeCap.addActionListener(this);
        schedule.addActionListener(this);
        menu[0].add(removeCap);
        menu[0].add(schedule);
        setMenus(menu);

        addAction(new DjtArrowAction());
        addAction(new DjtGridAction());
        addAction(new DjtAnnotationAction());
        addAction(new DjtSeparatorAction());
        addAction(new DjtSelectAllAction());
        addAction(new DjtDeselectAllAction());

        Demo.inc();
        // Until this runs, wp is null, and the diagrams set up above already use this sheet as
        // their calendar.
        createWorkPeriods();

        getTable().setIndentEnabled(true);
    }

    /**
     * Converts the diagram's first table value into a capacity each time the diagram reports a
     * change. For example, choosing "50%" in the combo calls setCapacity(50.0F).
     */
    class ResourceCL implements ChangeListener {
        DjtResourceDiagram d;

        public ResourceCL(DjtResourceDiagram d) {
            this.d = d;
        }

        public void stateChanged(ChangeEvent e) {
            String value = (String) (String) d.getValueAt(0);
            if (value.equals("100%")) {
                d.setCapacity(100.0F);
            } else if (value.equals("75%")) {
                d.setCapacity(75.0F);
            } else if (value.equals("50%")) {
                d.setCapacity(50.0F);
            } else if (value.equals("25%")) {
                d.setCapacity(25.0F);
            }
        }
    }

    private DjtDiagram[] createResourceDiagrams() {
        // The count is fixed at 100, named "#0" to "#99". Each diagram starts with the value
        // "100%" so its capacity cell already holds one of the combo's choices.
        DjtResourceDiagram[] d = new DjtResourceDiagram[100];
        for (int i = 0; i < d.length; i++) {
            d[i] = new DjtResourceDiagram(Demo.getString("Resource") + " #" + i);
            d[i].setWorkCalendar(this);
            d[i].addChangeListener(new ResourceCL(d[i]));
            d[i].setDraggable(true);
            Object[] values = new Object[1];
            values[0] = "100%";
            d[i].setValues(values);
        }
        return d;
    }

    private void schedule() {

        // The worker thread only queues tasks. Every diagram update and every status or progress
        // call runs on the event dispatch thread through invokeLater.
        Thread t = new Thread() {
            public void run() {
                final DjtDiagram[] d = getDiagrams();
                for (int i = 0; i < d.length; i++) {
                    // A final copy of i is needed because the anonymous Runnable can capture only
                    // final locals.
                    final int n = i;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            createResourceProfile((DjtResourceDiagram) d[n]);
                            getGanttChart().setStatus(Demo.getString("Scheduling") + " '" + d[n].getName() + "'");
                            // Progress runs from 0 to d.length - 1, so with 100 diagrams the last
                            // task reports 99 of 99.
                            getGanttChart().setProgress(0, d.length - 1, n);
                        }
                    });
                }
                // invokeLater runs tasks in the order they were queued, so "OK" shows after the
                // last diagram's task.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getGanttChart().setStatus(Demo.getString("OK"));
                    }
                });
            }
        };
        // NORM_PRIORITY + 4 is 9, one below MAX_PRIORITY.
        t.setPriority(Thread.NORM_PRIORITY + 4);
        t.start();
    }

    /**
     * Fills the diagram with back-to-back capacity entries from unit 0 up to unit 360. Each has a
     * random duration of 0 to 23 and a random capacity in [0, 120), and is followed by a one-unit
     * gap. For example, an entry at 0 with duration 5 covers 0 to 5, and the next starts at 6.
     * Even a duration of 0 moves the loop forward by 1, so it always ends.
     */
    private void createResourceProfile(DjtResourceDiagram d) {
        long currentTimeUnit = 0;
        int max = 30 * 12;
        Vector entries = new Vector(50);
        DecimalFormat form = new DecimalFormat("##.00");
        Color[] colors = {
                new Color(250, 190, 90),
                new Color(90, 250, 120),
                new Color(90, 120, 250)
        };

        while (currentTimeUnit < max) {
            long duration = (long) (Math.random() * 24);
            float capacity = (float) (Math.random() * 120);

            // Splits capacity into three parts that add up to it. For capacity 90, the first part
            // might be 30, the second 20 (random within the remaining 60), and the third takes the
            // remaining 40.
            float[] cap = new float[3]; // split into 3 intervals
            cap[0] = (float) (Math.random() * capacity); // first interval size
            cap[1] = (float) (Math.random() * (capacity - cap[0])); // second interval size
            cap[2] = capacity - cap[0] - cap[1];

            DjtCapacityEntry ce = new DjtCapacityEntry(currentTimeUnit, currentTimeUnit + duration, capacity);
            ce.setDetails(cap, colors);
            // The annotation lists the resource, start, end, total capacity and the three-part
            // split, with each percentage formatted to two decimals.
            StringBuffer sb = new StringBuffer();
            sb.append(Demo.getString("Resource") + ": ");
            sb.append(d.getName());
            sb.append("\n");
            sb.append("   " + Demo.getString("Start") + ": ");
            sb.append(new Long(currentTimeUnit).toString());
            sb.append("\n");
            sb.append("     " + Demo.getString("End") + ": ");
            sb.append(new Long(currentTimeUnit + duration).toString());
            sb.append("\n");
            sb.append(Demo.getString("Capacity") + ": ");
            sb.append(form.format(capacity));
            sb.append("%\n");
            sb.append(" " + Demo.getString("Details") + ": ");
            sb.append(form.format(cap[0]) + "% / " + form.format(cap[1]) + "% / " + form.format(cap[2]) + "%");
            ce.setAnnotation(sb.toString());
            ce.setPopupMenu(capacityPopupMenu);

            entries.addElement(ce);
            currentTimeUnit += duration + 1;
        }
        // The loop always runs at least once because 0 < 360, so the diagram's entries are always
        // replaced.
        if (entries != null && entries.size() > 0) {
            int s = entries.size();
            DjtCapacityEntry[] e = new DjtCapacityEntry[s];
            entries.copyInto(e);
            d.setEntries(e);
        }
    }

    /**
     * Adds a "Capacity" submenu with 20 items, 200 down to 10 in steps of 10. Choosing one sets
     * that value on the entry that opened the popup.
     */
    class CapacityPopupMenu extends JPopupMenu implements ActionListener {

        DjtDiagramPanel dp;

        public CapacityPopupMenu(DjtDiagramPanel dp) {
            super("Capacity");
            this.dp = dp;
            JMenu menu = new JMenu(Demo.getString("Capacity"));
            for (int i = 200; i > 0; i -= 10) {
                JMenuItem item = new JMenuItem(new Integer(i).toString());
                item.addActionListener(this);
                menu.add(item);
            }
            this.add(menu);
        }

        public void actionPerformed(ActionEvent e) {
            DjtCapacityEntry entry = (DjtCapacityEntry) dp.getEntryCausingPopup();
            String cmd = e.getActionCommand();
            try {
                // With no explicit command set, a menu item's action command is its text, so item
                // "150" parses to 150. A parse failure is only logged.
                int p = new Integer(cmd).intValue();
                entry.setCapacity(p);
                entry.repaint();
            } catch (NumberFormatException ex) {
                System.err.println("CapacityPopupMenu:actionPerformed():" + ex);
            }
        }
    }

    /**
     * Commands are matched against the localized labels, relying on each item's default action
     * command being its text. Any command other than remove or schedule is treated as the details
     * toggle.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(Demo.getString("Remove Capacity"))) {
            // Each selected entry is removed from its own diagram, so the selection may span
            // several resources.
            DjtDiagramEntry[] entries = getSelectedEntries();
            if (entries != null && entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    DjtDiagram d = entries[i].getDiagram();
                    d.removeEntry(entries[i]);
                }
            } else {
                JOptionPane.showMessageDialog(this, Demo.getString("First select capacity intervals!"));
            }
        } else if (cmd.equals(Demo.getString("Schedule"))) {
            schedule();
        } else { // details on or off
            // Starts as true, so a command matching neither "On" nor "Off" turns details on.
            boolean b = true;
            if (cmd.equals(Demo.getString("On"))) {
                b = true;
            } else if (cmd.equals(Demo.getString("Off"))) {
                b = false;
            }
            // The toggle reaches every capacity entry in every diagram and skips entries of other
            // types.
            DjtDiagram[] d = getDiagrams();
            if (d != null) {
                for (int i = 0; i < d.length; i++) {
                    DjtDiagramEntry[] entries = d[i].getEntries();
                    if (entries != null) {
                        for (int j = 0; j < entries.length; j++) {
                            if (entries[j] instanceof DjtCapacityEntry) {
                                DjtCapacityEntry ce = (DjtCapacityEntry) entries[j];
                                ce.showDetails(b);
                            }
                        }
                    }
                }
            }
        }
    }

    /* DjtWorkCalendar interface */
    private DjtWorkPeriod[] wp;

    /**
     * All arguments are ignored, so every diagram and range gets the same array built in
     * createWorkPeriods.
     */
    public DjtWorkPeriod[] getWorkPeriods(DjtDiagram d, long startUnit, long endUnit, Calendar startTime, Calendar endTime) {
        return wp;
    }

    /**
     * Covers 30 days of 24 units each (720 units) and adds two periods per day: night and lunch
     * break. adjustedStart rounds down to a multiple of 24, which with startUnit 0 stays 0. Day 0
     * gives 0–6 and 12–13, day 1 gives 24–30 and 36–37, and 30 days give 60 periods.
     */
    private void createWorkPeriods() {
        long startUnit = 0;
        long endUnit = (long) (30 * 24);
        long adjustedStart = startUnit - startUnit % 24;
        Vector v = new Vector();
        DjtWorkPeriod p;
        while (adjustedStart < endUnit) {
            // night
            v.addElement(p = new DjtWorkPeriod(adjustedStart, adjustedStart + 6));
            p.setToolTipText(Demo.getString("Night"));
            // lunch break
            v.addElement(p = new DjtWorkPeriod(adjustedStart + 12, adjustedStart + 13));
            p.setToolTipText(Demo.getString("Lunch Break"));
            adjustedStart += 24;
        }
        int s = v.size();
        // If no period were made, wp would stay null and getWorkPeriods would return null.
        if (s > 0) {
            wp = new DjtWorkPeriod[s];
            v.copyInto(wp);
        }
    }
}
