/*
 * Provides a sheet of graph diagrams whose table has four check-box columns that choose the graph
 * style. createDiagrams replaces all diagrams with 50 new ones, each filled with 500 random
 * values, and advances the chart's progress bar as it goes. Each GraphDiagram keeps its own graph
 * adapter and maps its check-box values to a graph type whenever they change, and its popup menu
 * sets the type and colours directly through AListener and ColorChanger. The sheet-level adapter
 * field is overwritten on every fill, so after createDiagrams it refers to the last diagram's
 * adapter.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtCheckBox;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph.DjtGraphAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph.DjtGraphDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph.DjtGraphValue;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphSheet extends DjtSheet {

    /**
     * Set by each fillDiagram call, so it always holds the adapter of the diagram filled most
     * recently.
     */
    private DjtGraphAdapter ga;

    public GraphSheet() {
        super(Demo.getString("Graphs"), ProjectSheet.getCalendar(1, 1), ProjectSheet.getCalendar(6, 31), 24L);
        Demo.inc();
        getTable().setRowHeight(60);
        getTable().setCategories(createCategories());

        addAction(new DjtArrowAction());
        addAction(new DjtGridAction());
        Demo.inc();
    }

    private DjtCategory[] createCategories() {
        // The category order matches the value order that GraphDiagram reads: 0 line, 1 step
        // (labelled "S"), 2 bar, 3 filled.
        DjtCategory cats[] = new DjtCategory[4];
        cats[0] = new DjtCategory("L");
        cats[0].setToolTipText(Demo.getString("Line Graph"));
        cats[1] = new DjtCategory("S");
        cats[1].setToolTipText(Demo.getString("Simple Graph"));
        cats[2] = new DjtCategory("B");
        cats[2].setToolTipText(Demo.getString("Bar Graph"));
        cats[3] = new DjtCategory("F");
        cats[3].setToolTipText(Demo.getString("Filled?"));

        // Every column is edited with a check box, so the values are Booleans, which is what
        // stateChanged casts them to.
        for (int i = 0; i < 4; i++) {
            DjtCheckBox box = new DjtCheckBox();
            cats[i].setEditor(box);
        }
        return cats;
    }

    class GraphDiagram extends DjtGraphDiagram implements ChangeListener {
        DjtGraphAdapter ga;

        JCheckBox lineBox;

        JCheckBox stepBox;

        JCheckBox barBox;

        JCheckBox filledBox;

        public GraphDiagram(String name) {
            super(name);

            // Starts with line on and the rest off, which matches graph type 1, the type that
            // fillDiagram sets first.
            Object values[] = { new Boolean(true), new Boolean(false), new Boolean(false), new Boolean(false) };
            setValues(values);

            // Listens to itself, so check-box edits to its values reach stateChanged.
            addChangeListener(this);
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // Nothing changes until setGraphAdapter has been called, but repaint still runs.
            if (ga != null) {
                boolean line = ((Boolean) getValueAt(0)).booleanValue();
                boolean step = ((Boolean) getValueAt(1)).booleanValue();
                boolean bar = ((Boolean) getValueAt(2)).booleanValue();
                boolean filled = ((Boolean) getValueAt(3)).booleanValue();

                // graph types: 0 bar, 1 line, 2 filled line, 3 step, 4 filled step
                if (bar) {
                    ga.setGraphType(0);
                } else if (line) {
                    if (!filled) {
                        ga.setGraphType(1);
                    } else {
                        ga.setGraphType(2);
                    }
                } else if (step) {
                    if (!filled) {
                        ga.setGraphType(3);
                    } else {
                        ga.setGraphType(4);
                    }
                }
            }
            repaint();
        }

        public void setGraphAdapter(DjtGraphAdapter ga) {
            this.ga = ga;
        }

        @Override
        public JPopupMenu getPopupMenu(long timeUnit, Calendar c) {
            JPopupMenu pm = new JPopupMenu(Demo.getString("Menu"));
            JMenuItem bar = new JMenuItem(Demo.getString("Bars"));
            JMenuItem line = new JMenuItem(Demo.getString("Lines"));
            JMenuItem lineFill = new JMenuItem(Demo.getString("Filled Lines"));
            JMenuItem step = new JMenuItem(Demo.getString("Steps"));
            JMenuItem stepFill = new JMenuItem(Demo.getString("Filled Steps"));
            // The list position is passed to ColorChanger, so this order must match its switch: 0
            // red, 1 green, 2 blue, 3 black.
            String colors[] = { Demo.getString("Red"), Demo.getString("Green"), Demo.getString("Blue"), Demo.getString("Black") };
            JMenu background = new JMenu(Demo.getString("Background"));
            JMenu foreground = new JMenu(Demo.getString("Foreground"));
            for (int i = 0; i < colors.length; i++) {
                JMenuItem itemB = new JMenuItem(colors[i]);
                JMenuItem itemF = new JMenuItem(colors[i]);
                background.add(itemB);
                foreground.add(itemF);
                itemB.addActionListener(new ColorChanger(ga, true, i));
                itemF.addActionListener(new ColorChanger(ga, false, i));
            }
            pm.add(background);
            pm.add(foreground);
            pm.addSeparator();
            bar.addActionListener(new AListener(ga, 0));
            line.addActionListener(new AListener(ga, 1));
            lineFill.addActionListener(new AListener(ga, 2));
            step.addActionListener(new AListener(ga, 3));
            stepFill.addActionListener(new AListener(ga, 4));
            pm.add(bar);
            pm.add(line);
            pm.add(lineFill);
            pm.add(step);
            pm.add(stepFill);
            return pm;
        }

        class ColorChanger implements ActionListener {
            private int color;

            private boolean background;

            private DjtGraphAdapter ga;

            public ColorChanger(DjtGraphAdapter ga, boolean background, int color) {
                this.background = background;
                this.color = color;
                this.ga = ga;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Black is also the result for any index outside 0 to 3.
                Color c = Color.black;
                switch (color) {
                    case 0:
                        c = Color.red;
                        break;
                    case 1:
                        c = Color.green;
                        break;
                    case 2:
                        c = Color.blue;
                        break;
                    case 3:
                        c = Color.black;
                        break;
                }
                if (background) {
                    ga.setGraphBackground(c);
                } else {
                    ga.setGraphForeground(c);
                }
                // Calls the enclosing GraphDiagram's repaint.
                repaint();
            }

        }

    }

    /**
     * Sets a fixed graph type, numbered as in stateChanged; being a GraphSheet inner class, its
     * repaint() repaints the sheet.
     */
    class AListener implements ActionListener {
        private int type;

        private DjtGraphAdapter ga;

        public AListener(DjtGraphAdapter ga, int type) {
            this.ga = ga;
            this.type = type;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ga.setGraphType(type);
            repaint();
        }

    }

    private DjtGraphAdapter getGraphAdapter() {
        return ga;
    }

    /**
     * Shown callers reach this through Gantt.run on the event thread, where the whole loop runs
     * before any queued repaint.
     */
    public void createDiagrams() {
        GraphDiagram d[] = new GraphDiagram[50];

        DjtGanttChart gc = getGanttChart();
        JProgressBar bar = gc.getStatusLine().getProgressBar();

        // The old diagrams are removed first, and the new array is installed only after all 50 are
        // filled.
        removeAllDiagrams();
        for (int i = 0; i < d.length; i++) {
            fillDiagram(d[i] = new GraphDiagram("Graph #" + i));

            // update the progress bar and paint it right away
            gc.setProgress(0, d.length, i);
            // Painting synchronously makes the progress visible while the event thread is still
            // busy in this loop.
            bar.paintImmediately(0, 0, bar.getWidth(), bar.getHeight());
        }
        setDiagrams(d);
        // Setting the value to the maximum, 50 of 50, marks the work as done, and the beep signals
        // the end.
        gc.setProgress(0, d.length, d.length);
        Toolkit.getDefaultToolkit().beep();
    }

    private void fillDiagram(GraphDiagram d) {
        // max is in [0, 100) and min in (-100, 0], so each value lies strictly between them; for
        // example, max 80, min -40 and random factors 0.5 and 0.25 give 40 - 10 = 30.
        double max = Math.random() * 100.0;
        double min = -(Math.random() * 100.0);

        // Each diagram gets its own adapter, which is also kept in the sheet field.
        ga = new DjtGraphAdapter();
        ga.setGraphMaximum(max);
        ga.setGraphMinimum(min);
        ga.setGraphType(1);

        int nrOfEntries = 500;
        Vector v = new Vector(nrOfEntries);
        for (int tu = 0; tu < nrOfEntries; tu++) {
            double n = Math.random() * max + Math.random() * min;
            // The loop index is used as the time unit, covering 0 to 499; values below zero are
            // drawn with a red background.
            DjtGraphValue value = new DjtGraphValue(tu, n);
            if (n < 0.0) {
                value.setBackground(Color.red);
            }
            v.addElement(value);
        }
        ga.setGraphValues(v);
        d.addGraph(ga);
        // Stored on the diagram so that stateChanged and the popup can change this adapter later.
        d.setGraphAdapter(ga);
    }

}
