/*
 * Shows a time line's six reference times and its units per day in a frame, above a strip chart
 * that draws those times to scale. The inspector registers itself as a change listener on the time
 * line, so each change event refreshes the fields and repaints the chart. Edits in the earliest,
 * current and latest date fields, and drags on the chart, go straight to the time line's setters.
 * The fields must exist before a time line is set, because setting one refreshes them at once.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtBorder;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DateChangeListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDateField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtTextField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Inspector for displaying the time line of a diagram.
 */

public class DjtTimeLineInspector extends DjtFrame implements ChangeListener {
	/**
	 * Date fields in the same top-to-bottom order as the labels from createLabelPanel; both grids
	 * have seven rows.
	 */
	private DjtDateField startField;
	private DjtDateField earliestField;
	private DjtDateField currentField;
	private DjtDateField firstField;
	private DjtDateField lastField;
	private DjtDateField latestField;

	private DjtTimeLine timeLine;
	private DjtTextField tupdField;
	private JPanel visual;
	private JButton okButton;

	/**
	 * Create a time line inspector
	 */
	public DjtTimeLineInspector(DjtTimeLine timeLine) {
		super(Messages.getString("TIME_LINE_INSPECTOR"));

		// Content panel for bevel
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout(5, 5));
		content.setBorder(new DjtBorder());
		content.add("West", createLabelPanel());
		// The field panel is built here, before setTimeLine runs below, because refreshFields
		// writes into these fields.
		content.add("Center", createFieldPanel());

		// Add contents
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", content);
		// visual is assigned before the time line is set, so a later change event finds a chart to
		// repaint.
		getContentPane().add("North", visual = createChartPanel());
		setTimeLine(timeLine);

		// Button panel
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(java.awt.FlowLayout.RIGHT, 5, 5));
		buttons.setBorder(new DjtBorder());
		buttons.add(okButton = new JButton(Messages.getString("CLOSE")));
		// Close only hides the frame; the inspector stays registered as a listener on its time
		// line.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DjtTimeLineInspector.this.setVisible(false);
			}
		});
		getContentPane().add("South", buttons);

		setSize(280, 310);
	}

	/**
	 * Return the 'ok' button
	 */
	public JButton getOKButton() {
		return okButton;
	}

	/**
	 * Set the time line to edit
	 */
	public void setTimeLine(DjtTimeLine timeLine) {
		this.timeLine = timeLine;
		// timeLine must not be null here, since addChangeListener is called on it directly; the
		// fields are then refreshed so they show the new values.
		timeLine.addChangeListener(this);
		refreshFields();
	}

	/**
	 * Return the time line to edit
	 */
	public DjtTimeLine getTimeLine() {
		return timeLine;
	}

	/**
	 * Called when the time line has changed
	 */
	public void stateChanged(ChangeEvent e) {
		refreshFields();
		visual.repaint();
	}

	/**
	 * Refresh fields from time line
	 */
	private void refreshFields() {
		if (timeLine != null) {
			startField.setCalendar(timeLine.getStartTime(), false);
			earliestField.setCalendar(timeLine.getEarliestTime(), false);
			currentField.setCalendar(timeLine.getCurrentTime(), false);
			firstField.setCalendar(timeLine.getFirstTime(), false);
			lastField.setCalendar(timeLine.getLastTime(), false);
			latestField.setCalendar(timeLine.getLatestTime(), false);
			tupdField.setText(new Long(timeLine.getTimeUnitsPerDay())
					.toString());
		}
	}

	/**
	 * Create label panel
	 */
	private JPanel createLabelPanel() {
		JPanel result = new JPanel();
		// Seven rows, one per field in createFieldPanel, in the same order so each label sits
		// beside its field.
		result.setLayout(new GridLayout(7, 1, 5, 5));
		result.add(new JLabel("Start time:", JLabel.RIGHT));
		result.add(new JLabel("Earliest time:", JLabel.RIGHT));
		result.add(new JLabel("Current time:", JLabel.RIGHT));
		result.add(new JLabel("First time:", JLabel.RIGHT));
		result.add(new JLabel("Last time:", JLabel.RIGHT));
		result.add(new JLabel("Latest time:", JLabel.RIGHT));
		result.add(new JLabel("Time units per day:", JLabel.RIGHT));
		return result;
	}
	
	/**
	 * Create field panel
	 */
	private JPanel createFieldPanel() {
		boolean us = true;

		// German locale uses the non-US field setting
		if (Locale.getDefault().getLanguage().equals("de"))
			us = false;

		JPanel result = new JPanel();
		result.setLayout(new GridLayout(7, 1, 5, 5));
		result.add(startField = new DjtDateField(Calendar
				.getInstance(), true, 63L, us));
		result.add(earliestField = new DjtDateField(Calendar.getInstance(), true,
				63L, us));
		result.add(currentField = new DjtDateField(Calendar.getInstance(), true,
				63L, us));
		result.add(firstField = new DjtDateField(Calendar.getInstance(), true,
				63L, us));
		result.add(lastField = new DjtDateField(Calendar.getInstance(), true,
				63L, us));
		result.add(latestField = new DjtDateField(Calendar.getInstance(), true,
				63L, us));
		result.add(tupdField = new DjtTextField(5));
		// Only the earliest, current and latest fields stay editable; start, first, last and units
		// per day are display only.
		startField.setEditable(false);
		firstField.setEditable(false);
		lastField.setEditable(false);
		tupdField.setEditable(false);
		
		// Wrap fields
		JPanel wrapper = new JPanel();
		wrapper.setLayout(new BorderLayout(5, 5));
		wrapper.add("West", result);
		
		// Each listener writes the edited date to whichever time line getTimeLine returns at event
		// time, so the wiring still holds after a later setTimeLine call.
		startField.addDateListener(new DateChangeListener() {
			public void dateChanged(Calendar c) {
				DjtTimeLineInspector.this.getTimeLine().setStartTime(c);
			}
		});
		currentField.addDateListener(new DateChangeListener() {
			public void dateChanged(Calendar c) {
				DjtTimeLineInspector.this.getTimeLine().setCurrentTime(c);
			}
		});
		earliestField.addDateListener(new DateChangeListener() {
			public void dateChanged(Calendar c) {
				DjtTimeLineInspector.this.getTimeLine().setEarliestTime(c);
			}
		});
		latestField.addDateListener(new DateChangeListener() {
			public void dateChanged(Calendar c) {
				DjtTimeLineInspector.this.getTimeLine().setLatestTime(c);
			}
		});
		
		return wrapper;
	}
	
	/**
	 * Create chart panel
	 */
	private JPanel createChartPanel() {
		return new JPanel() {
			// Pixels per time unit, stored by paintComponent and reused by processMouseMotionEvent
			// to turn a drag position back into a time unit.
			double ppu;
			{
				setBorder(new DjtBorder());
				enableEvents(506L);
				setDoubleBuffered(true);
			}

			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				DjtTimeLine l = getTimeLine();
				int w = getWidth();
				int y = getHeight() / 2;
				g.setColor(Color.black);
				// The chart keeps a 10 pixel margin on each side, so the span from start to latest
				// unit fills w - 20 pixels; for example w = 220 and a span of 100 units gives ppu
				// = 2.0.
				ppu = (w - 20.0) / (l.getLatestTimeUnit() - l.getStartTimeUnit());
				g.setColor(Color.white);
				g.fillRect(10, y - 20, w - 20, 40);
				g.setColor(Color.black);
				g.drawRect(10, y - 20, w - 20, 40);
				// Every x position is (unit - start unit) * ppu + 10; the highlighted box runs
				// from the first to the last unit.
				int x1 = (int) ((l.getFirstTimeUnit() - l.getStartTimeUnit()) * ppu) + 10;
				int x2 = (int) ((l.getLastTimeUnit() - l.getStartTimeUnit()) * ppu) + 10;
				g.setColor(Messages.getHighlightColor());
				g.fillRect(x1, y - 20, x2 - x1, 40);
				g.setColor(Color.black);
				g.drawRect(x1, y - 20, x2 - x1, 40);

				// Draw earliest time limit
				int earliestX = (int) ((l.getEarliestTimeUnit() - l
						.getStartTimeUnit()) * ppu) + 10;
				g.setColor(Color.black);
				// Two-pixel line from the left edge to the earliest unit, ending in a two-pixel
				// tick.
				g.drawLine(10, y, earliestX, y);
				g.drawLine(10, y + 1, earliestX, y + 1);
				g.drawLine(earliestX, y - 5, earliestX, y + 6);
				g.drawLine(earliestX + 1, y - 5, earliestX + 1, y + 6);

				// Draw current time
				int nowX = (int) ((l.getCurrentTimeUnit() - l.getStartTimeUnit()) * ppu)
						+ 10;
				g.setColor(Color.red);
				// The current time is a small red dot whose left edge sits at its x position.
				g.fillOval(nowX, y, 4, 4);
			}

			public Dimension getPreferredSize() {
				return new Dimension(100, 60);
			}

			public void processMouseMotionEvent(MouseEvent e) {
				super.processMouseMotionEvent(e);
				// Only drags move the current time; plain moves just pass to the superclass. With
				// ppu = 2.0, dragging to x = 110 gives (110 - 10) / 2 = 50 units after the start
				// unit.
				if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
					long newTime = (long) ((e.getX() - 10) / ppu)
							+ DjtTimeLineInspector.this.timeLine.getStartTimeUnit();
					DjtTimeLineInspector.this.timeLine.setCurrentTime(
							newTime);
				}
			}
		};
	}
}
