/*
 * Starts the Gantt chart demo, either from an applet through the constructor or as an application
 * through main. main first shows a small borderless window with a progress bar and builds the
 * chart. It then disposes of that window and shows the chart, with its menu bar, in a frame. Each
 * call to inc while the chart is built moves the shared bar on one step. getString looks up the
 * demo's labels in a table filled on first use and falls back to the key.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Start of the Gantt chart demo. It builds the <code>Gantt</code> chart with
 * its project, resource and graph sheets, keeps the demo's English strings
 * and counts the loading steps on a progress bar while the sheets are built.
 */
public class Demo {

	/** Number of times <code>inc()</code> is called while the demo is built. */
	private static final int STEPS = 13;

	/** The demo's strings: key, English text. */
	private static final String[][] STRINGS = {
		{ "%", "%" },
		{ "4th of July", "4th of July" },
		{ "<-Hyperlink (double click!)", "<-Hyperlink (double click!)" },
		{ "Background", "Background" },
		{ "Bar Graph", "Bar Graph" },
		{ "Bars", "Bars" },
		{ "Black", "Black" },
		{ "Block", "Block" },
		{ "Blue", "Blue" },
		{ "Bottom", "Bottom" },
		{ "Cap.", "Cap." },
		{ "Capacity", "Capacity" },
		{ "Color Link", "Color Link" },
		{ "Company Vacation", "Company Vacation" },
		{ "Complete", "Complete" },
		{ "Create Event", "Create Event" },
		{ "Date", "Date" },
		{ "Days", "Days" },
		{ "Delete Link", "Delete Link" },
		{ "Details", "Details" },
		{ "Duration", "Duration" },
		{ "End", "End" },
		{ "File", "File" },
		{ "Filled Lines", "Filled Lines" },
		{ "Filled Steps", "Filled Steps" },
		{ "Filled?", "Filled?" },
		{ "Filter...", "Filter..." },
		{ "First select capacity intervals!", "First select capacity intervals!" },
		{ "Foreground", "Foreground" },
		{ "Gantt", "Gantt" },
		{ "Goal", "Goal" },
		{ "Graphs", "Graphs" },
		{ "Green", "Green" },
		{ "Grid", "Grid" },
		{ "High", "High" },
		{ "Highlight", "Highlight" },
		{ "Left", "Left" },
		{ "Line Graph", "Line Graph" },
		{ "Lines", "Lines" },
		{ "Look & Feel", "Look & Feel" },
		{ "Low", "Low" },
		{ "Lunch Break", "Lunch Break" },
		{ "Menu", "Menu" },
		{ "Misc", "Misc" },
		{ "Move one week ahead", "Move one week ahead" },
		{ "New Release", "New Release" },
		{ "Night", "Night" },
		{ "No Grid", "No Grid" },
		{ "No diagrams selected!", "No diagrams selected!" },
		{ "No entry to move!", "No entry to move!" },
		{ "Normal", "Normal" },
		{ "NO-NAME", "No name" },
		{ "OK", "OK" },
		{ "Off", "Off" },
		{ "On", "On" },
		{ "Pick up kids", "Pick up kids" },
		{ "President's Day", "President's Day" },
		{ "Pri.", "Pri." },
		{ "Priority", "Priority" },
		{ "Project", "Project" },
		{ "Quit", "Quit" },
		{ "Red", "Red" },
		{ "Release!", "Release!" },
		{ "Remove Capacity", "Remove Capacity" },
		{ "Resource Menu", "Resource Menu" },
		{ "Resource", "Resource" },
		{ "Resources", "Resources" },
		{ "Right", "Right" },
		{ "Robin's Birthday", "Robin's Birthday" },
		{ "Schedule", "Schedule" },
		{ "Scheduling", "Scheduling" },
		{ "Sheet", "Sheet" },
		{ "Simple Graph", "Simple Graph" },
		{ "Start", "Start" },
		{ "Steps", "Steps" },
		{ "Summary", "Summary" },
		{ "TL Event", "TL Event" },
		{ "Tabs", "Tabs" },
		{ "Test", "Test" },
		{ "Thread Monitor", "Thread Monitor" },
		{ "Top", "Top" },
		{ "Unhighlight", "Unhighlight" },
		{ "Vacation", "Vacation" },
		{ "Vacation entry. Drag to a person's diagram.", "Vacation entry. Drag to a person's diagram." },
		{ "You need to select at least one entry!", "You need to select at least one entry!" },
		{ "days", "days" },
		// task names
		{ "Clean up office", "Clean up office" },
		{ "Collecting", "Collecting" },
		{ "Conference DC", "Conference DC" },
		{ "Documentation", "Documentation" },
		{ "Fire Robin", "Fire Robin" },
		{ "Fix Bugs", "Fix Bugs" },
		{ "New Features", "New Features" },
		{ "Ozone/DITOPS", "Ozone/DITOPS" },
		{ "Programming", "Programming" },
		{ "Salary Raise", "Salary Raise" },
		{ "Sorting", "Sorting" },
		{ "Testing", "Testing" },
		{ "Workshop at CMU", "Workshop at CMU" },
		{ "Write Proposal", "Write Proposal" }
	};

	/**
	 * Filled from STRINGS on the first call to getString.
	 */
	private static Hashtable strings;

	/**
	 * Counts calls to inc over the whole run; it is never reset.
	 */
	private static int counter = 0;

	/**
	 * Set only while main's loading window exists. Otherwise it is null, and inc just counts.
	 */
	private static JProgressBar progress;

	private Gantt gantt;

	public Demo(JApplet applet) {
		// The Gantt chart is built inside this constructor, so in main it is built while the
		// loading window is shown.
		gantt = new Gantt(applet, this);
	}

	/**
	 * Returns the English text for the given key of the demo, or the key
	 * itself if the demo has no text for it.
	 */
	public static String getString(String key) {
		// The table is filled locally and stored only once it is complete, so a lookup never sees
		// it half filled.
		if (strings == null) {
			Hashtable table = new Hashtable();
			for (int i = 0; i < STRINGS.length; i++) {
				table.put(STRINGS[i][0], STRINGS[i][1]);
			}
			strings = table;
		}
		String text = (String) strings.get(key);
		// A key with no text comes back unchanged, so an unknown label still shows its key.
		return text != null ? text : key;
	}

	/**
	 * Counts one more loading step and shows it on the progress bar.
	 */
	public static void inc() {
		counter++;
		if (progress != null) {
			// Capped at STEPS, the bar's maximum, in case there are more calls than were counted.
			progress.setValue(Math.min(counter, STEPS));
			// The chart is built on the event thread, which cannot repaint in the meantime, so the
			// bar is painted at once.
			progress.paintImmediately(0, 0, progress.getWidth(), progress.getHeight());
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JWindow loading = new JWindow();
				JPanel panel = new JPanel(new BorderLayout(4, 4));
				panel.add("North", new JLabel("Loading the Gantt chart demo..."));
				progress = new JProgressBar(0, STEPS);
				panel.add("Center", progress);
				loading.getContentPane().add(panel);
				loading.pack();
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				loading.setLocation((screen.width - loading.getWidth()) / 2, (screen.height - loading.getHeight()) / 2);
				loading.setVisible(true);
				// Painted at once because building the demo below keeps the event thread busy
				// until the frame is ready.
				panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());

				// A null applet runs the demo as an application.
				Demo demo = new Demo(null);

				loading.dispose();
				// Cleared so that later calls to inc leave the disposed bar alone.
				progress = null;

				JFrame frame = new JFrame("Gantt Chart Demo");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setJMenuBar(demo.gantt.getMenuBar(frame));
				frame.getContentPane().add("Center", demo.gantt);
				frame.setSize(1000, 700);
				// Centres the frame using the same 1000 by 700 size set above.
				frame.setLocation((screen.width - 1000) / 2, (screen.height - 700) / 2);
				frame.setVisible(true);
			}
		});
	}
}
