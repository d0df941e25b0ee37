/*
 * Builds a demo Gantt chart with project, resource and graph sheets, a status line along the
 * bottom, and a menu bar whose items change sheets and diagrams, the look and feel, tab placement,
 * the grid level, highlighting, wait cursors and a table filter. The constructor stores each new
 * instance in a static field, which getGanttChart returns. A tab change is passed through
 * invokeLater to run(), which builds the graph sheet's diagrams only when that sheet is shown and
 * its table has no entries. getMenuBar stores the frame, so getFrame returns null until getMenuBar
 * has been called. The filter window is built on first use and reports back through
 * filteringResult and filteringDone.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChartMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttStatusLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtFilterListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableFilter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Gantt extends DjtGanttChart implements ChangeListener, Runnable, DjtFilterListener {
    private JFrame frame;

    private JApplet applet;

    private Demo demo;

    /**
     * Holds the most recently constructed Gantt; each constructor call overwrites it, and it stays
     * null until one is built.
     */
    private static DjtGanttChart gc;

    /**
     * The sheets are created and installed before the tab listener is added, and the status line
     * is registered so that later setStatus and setProgress calls have somewhere to go.
     */
    public Gantt(JApplet applet, Demo demo) {
        super(true);
        this.applet = applet;
        this.demo = demo;

        DjtSheet[] sheets = createSheets();
        setSheets(sheets);
        Demo.inc();

        Gantt.gc = this;

        // Registered after setSheets, so installing the first sheets does not queue a run() call.
        getTabbedPane().addChangeListener(this);

        DjtGanttStatusLine statusLine = new DjtGanttStatusLine();
        add("South", statusLine);
        setStatusLine(statusLine);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Defers run() until the event that changed the tab has finished, so getSheet() already
        // returns the newly selected sheet.
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void run() {
        // The graph sheet is recognised by its localized name, and the cast relies on the sheet
        // with that name being a GraphSheet.
        if (getSheet() != null && getSheet().getName().equals(Demo.getString("Graphs"))) {
            // The diagrams are generated only while the graph table reports no entries, so
            // returning to the tab later does not regenerate them.
            if (((GraphSheet) getSheet()).getTable().getEntries() == null) {
                ((GraphSheet) getSheet()).createDiagrams();
            }
        }
    }

    /**
     * Static access point used by the menu and by HighlightAction; it returns the last Gantt
     * constructed, or null if none has been built.
     */
    public static DjtGanttChart getGanttChart() {
        return gc;
    }

    private Icon getIcon(String path) {
        Demo.inc();
        return new ImageIcon(DjtImageLoader.load(path, this, true));
    }

    /**
     * The array order fixes the sheet indices: 0 for project, 1 for resource, 2 for graphs.
     */
    private DjtSheet[] createSheets() {
        DjtSheet sheets[] = new DjtSheet[3];
        sheets[0] = new ProjectSheet();
        Demo.inc();
        sheets[1] = new ResourceSheet();
        Demo.inc();
        sheets[2] = new GraphSheet();
        Demo.inc();

        return sheets;
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Shared across all instances; it numbers both the added sheets and the new diagrams, so their
     * names never repeat within a run.
     */
    private static int counter = 0;

    /**
     * Post-increment: the first call returns 0, the next returns 1, and so on.
     */
    public static int getCounter() {
        return (counter++);
    }

    /**
     * Stores the frame for getFrame and the Thread Monitor item, then builds a new bar with new
     * listeners on every call.
     */
    public JMenuBar getMenuBar(JFrame frame) {
        this.frame = frame;
        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu(Demo.getString("File"));

        JMenuItem threads = new JMenuItem(Demo.getString("Thread Monitor"));
        threads.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ThreadMonitor m = new ThreadMonitor(getFrame());
                m.show();
            }

        });
        fileMenu.add(threads);

        // Quit and the File menu are added to the bar only when no applet was given, so in an
        // applet the File menu, Thread Monitor included, is not shown.
        if (applet == null) {
            JMenuItem exit = new JMenuItem(Demo.getString("Quit"));
            exit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getFrame().dispose();
                    System.exit(0);
                }

            });
            fileMenu.add(exit);

            bar.add(fileMenu);
        }

        JMenu testMenu = new JMenu(Demo.getString("Test"));

        JMenuItem removeSheet = new JMenuItem("Remove Sheet");
        testMenu.add(removeSheet);
        JMenuItem addSheet = new JMenuItem("Add Sheet");
        testMenu.add(addSheet);
        JMenuItem removeDiagram = new JMenuItem("Remove Diagram");
        testMenu.add(removeDiagram);
        JMenuItem removeAllDiagrams = new JMenuItem("Remove All Diagrams");
        testMenu.add(removeAllDiagrams);
        JMenuItem addDiagram = new JMenuItem("Add Diagram");
        testMenu.add(addDiagram);
        JMenuItem closeAllDiagrams = new JMenuItem("Close All Diagrams");
        testMenu.add(closeAllDiagrams);
        JMenuItem garbage = new JMenuItem("Run Garbage Collection");
        testMenu.add(garbage);

        garbage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                System.out.println("Running garbage collection!");
                Runtime.getRuntime().gc();

            }

        });

        removeSheet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes whichever sheet is currently selected.
                removeSheet(getSheet());
            }

        });

        addSheet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProjectSheet sheet = new ProjectSheet();
                // The sheet is named after it is added, using the shared counter; for example, a
                // counter value of 3 gives "Project 3".
                addSheet(sheet);
                sheet.setName(Demo.getString("Project") + " " + getCounter());
            }

        });

        removeDiagram.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DjtSheet sheet = getSheet();
                if (sheet != null) {
                    // A null result means nothing is selected, and that case gets the status
                    // message instead.
                    DjtDiagram d[] = sheet.getSelectedDiagrams();
                    if (d != null) {
                        for (int i = 0; i < d.length; i++) {
                            sheet.removeDiagram(d[i]);
                        }
                    } else {
                        setStatus(Demo.getString("No diagrams selected!"), true);
                    }
                }
            }

        });

        removeAllDiagrams.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DjtSheet sheet = getSheet();
                if (sheet != null) {
                    sheet.removeAllDiagrams();
                }
            }

        });

        addDiagram.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DjtSheet sheet = getSheet();
                if (sheet != null) {
                    DjtDiagram d[] = sheet.getSelectedDiagrams();
                    if (d != null) {
                        // With a selection, each selected diagram gets a new draggable child;
                        // without one, a single draggable top-level diagram is added to the sheet.
                        for (int i = 0; i < d.length; i++) {
                            DjtDiagram dia;
                            d[i].addChild(dia = new DjtDiagram("Diagram " + getCounter()));
                            dia.setDraggable(true);
                        }
                    } else {
                        DjtDiagram dia;
                        sheet.addDiagram(dia = new DjtDiagram("Diagram " + getCounter()));
                        dia.setDraggable(true);
                    }
                }
            }

        });

        closeAllDiagrams.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DjtSheet sheet = getSheet();
                if (sheet != null) {
                    sheet.getTable().closeAll();
                }
            }

        });

        // Built on the chart held in the static field, which is this instance unless another Gantt
        // was constructed later.
        DjtGanttChartMenu menu = new DjtGanttChartMenu(getGanttChart());
        bar.add(menu);

        UIManager.LookAndFeelInfo info[] = UIManager.getInstalledLookAndFeels();
        JMenu lfMenu = new JMenu(Demo.getString("Look & Feel"));
        if (info != null) {
            JMenuItem[] mi = new JMenuItem[info.length];
            for (int i = 0; i < info.length; i++) {
                mi[i] = new JMenuItem(info[i].getName());
                // Accelerators follow the list position: the first installed look and feel gets
                // Ctrl+1, the third gets Ctrl+3.
                mi[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, InputEvent.CTRL_MASK));
                // Passes the frame given to this method, which may be null; in that case the
                // listener skips the component tree update.
                mi[i].addActionListener(new LookAndFeelActionListener(info[i].getClassName(), frame));
                lfMenu.add(mi[i]);
            }
        }

        bar.add(lfMenu);

        JMenu tabs = new JMenu(Demo.getString("Tabs"));
        JMenuItem north = new JMenuItem(Demo.getString("Top"));
        JMenuItem south = new JMenuItem(Demo.getString("Bottom"));
        JMenuItem west = new JMenuItem(Demo.getString("Left"));
        JMenuItem east = new JMenuItem(Demo.getString("Right"));
        tabs.add(north);
        tabs.add(south);
        // Items are added in the order Top, Bottom, Right, Left, which differs from the order they
        // were created in.
        tabs.add(east);
        tabs.add(west);
        north.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getTabbedPane().setTabPlacement(JTabbedPane.TOP);
            }

        });

        south.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getTabbedPane().setTabPlacement(JTabbedPane.BOTTOM);
            }

        });

        west.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getTabbedPane().setTabPlacement(JTabbedPane.LEFT);
            }

        });

        east.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getTabbedPane().setTabPlacement(JTabbedPane.RIGHT);
            }

        });

        // The tab placement submenu sits inside the look-and-feel menu, not directly on the bar.
        lfMenu.add(tabs);

        JMenu misc = new JMenu(Demo.getString("Misc"));

        JMenu grid = new JMenu(Demo.getString("Grid"));
        JMenuItem none = new JMenuItem(Demo.getString("No Grid"));
        // -1 turns the grid off
        none.addActionListener(new GridAction(-1));
        grid.add(none);
        grid.addSeparator();
        String levelStrings[] = DjtTimeLine.getLevelStrings();
        for (int i = 0, length = levelStrings.length; i < length; i++) {
            JMenuItem item = new JMenuItem(levelStrings[i]);
            grid.add(item);
            // The loop index becomes the grid level, so the n-th time-line level string sets level
            // n.
            item.addActionListener(new GridAction(i));
        }
        misc.add(grid);

        JMenuItem highlight = new JMenuItem(Demo.getString("Highlight"));
        // Both items share HighlightAction, which tells them apart by action command; a
        // JMenuItem's action command defaults to its text, so only the item labelled with the
        // "Highlight" string turns highlighting on.
        highlight.addActionListener(new HighlightAction());
        misc.add(highlight);
        JMenuItem unhighlight = new JMenuItem(Demo.getString("Unhighlight"));
        unhighlight.addActionListener(new HighlightAction());
        misc.add(unhighlight);

        JMenuItem createEvent = new JMenuItem(Demo.getString("Create Event"));
        createEvent.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventEditor ee = new EventEditor(getTimeLine());
            }

        });
        misc.add(createEvent);

        JMenuItem filter = new JMenuItem(Demo.getString("Filter..."));
        filter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The filter window is created on the first use and reused after that.
                getFilter().show();
            }

        });
        misc.add(filter);

        JMenu block = new JMenu(Demo.getString("Block"));
        JMenuItem blockSheet = new JMenuItem(Demo.getString("Sheet"));
        JMenuItem blockGantt = new JMenuItem(Demo.getString("Gantt"));
        block.add(blockSheet);
        block.add(blockGantt);
        blockSheet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggles the wait cursor on the current sheet only; the Gantt item below toggles
                // it on the whole chart.
                getSheet().setWaitCursor(!getSheet().isShowingWaitCursor());
            }

        });
        blockGantt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setWaitCursor(!isShowingWaitCursor());
            }

        });
        misc.add(block);

        bar.add(misc);

        return bar;
    }

    /**
     * Clears the selection and then selects each entry the filter matched; a null result leaves
     * nothing selected.
     */
    @Override
    public void filteringResult(DjtTableEntry[] selection) {
        getTable().deselectAll();
        if (selection != null) {
            for (int i = 0; i < selection.length; i++) {
                selection[i].select();
            }
        }
    }

    @Override
    public void filteringDone(boolean okButton) {
        getFilter().setVisible(false);
        // Cancelling clears the filter's selection, while OK keeps the entries that
        // filteringResult selected.
        if (okButton == false) {
            getTable().deselectAll();
        }
    }

    private DjtFrame filter;

    /**
     * Built lazily as a 320 by 300 window at 10,10, holding a table filter bound to this chart's
     * table with this Gantt as its listener, so the results come back to filteringResult and
     * filteringDone.
     */
    private DjtFrame getFilter() {
        if (filter == null) {
            filter = new DjtFrame(Demo.getString("Filter..."));
            filter.setSize(320, 300);
            filter.setLocation(10, 10);
            DjtTableFilter f = new DjtTableFilter(getTable());
            f.addFilterListener(this);
            filter.getContentPane().add("Center", f);
        }
        return filter;
    }

    class HighlightAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals(Demo.getString("Highlight"))) {
                // At least one selected entry is needed; otherwise a status message is shown
                // through the static chart.
                DjtDiagramEntry[] hl = getSheet().getSelectedEntries();
                if (hl != null && hl.length > 0) {
                    getSheet().setHighlightedEntries(hl);
                    getSheet().setHighlight(true);
                } else {
                    getGanttChart().setStatus(Demo.getString("You need to select at least one entry!"), true);
                }
            } else {
                // Highlighting is switched off before the entry list is cleared.
                getSheet().setHighlight(false);
                getSheet().setHighlightedEntries(null);
            }
        }

    }

    class GridAction implements ActionListener {
        /**
         * -1 turns the grid off; any other value is an index into DjtTimeLine.getLevelStrings().
         */
        private int level;

        public GridAction(int level) {
            this.level = level;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSheet().getTimeLine().setGridLevel(level);
        }

    }

    class LookAndFeelActionListener implements ActionListener {
        String className;

        JFrame frame;

        public LookAndFeelActionListener(String className, JFrame frame) {
            this.className = className;
            this.frame = frame;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // setLookAndFeel can throw for a missing class or an unsupported look and feel; any
            // exception here is shown in a dialog over the current sheet, and the frame and icons
            // are then not refreshed.
            try {
                UIManager.setLookAndFeel(className);
                if (frame != null) {
                    // The frame's component tree is refreshed before the icons are updated.
                    SwingUtilities.updateComponentTreeUI(frame);
                }
                DjtIconList.updateIcons();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(getSheet(), ex);
            }
        }

    }

}
