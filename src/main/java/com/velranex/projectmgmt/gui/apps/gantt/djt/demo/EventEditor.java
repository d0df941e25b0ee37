/*
 * EventEditor builds a form with four rows (name, date, color and whether the name is shown) and
 * opens itself, centered, from its constructor. Clicking OK reads the form and checks it, then
 * adds a new event to the time line and closes the window. Invalid input only shows a message and
 * leaves the window open. Cancel closes the window without changing anything.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtColorField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDateField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLine;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLineEvent;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window for creating an event on a time line: name, date, color and
 * whether the name is shown. OK adds the event to the time line.
 */
public class EventEditor extends DjtFrame implements ActionListener {

	/**
	 * May be null; the date then starts at the current time, and OK can never add an event.
	 */
	private DjtTimeLine timeLine;
	private JTextField nameField = new JTextField(Demo.getString("TL Event"), 16);
	private DjtDateField dateField;
	private DjtColorField colorField = new DjtColorField(Color.black);
	private JCheckBox showName = new JCheckBox("", true);
	private JButton ok = new JButton(Demo.getString("OK"));
	private JButton cancel = new JButton("Cancel");

	public EventEditor(DjtTimeLine timeLine) {
		super(Demo.getString("Create Event"));
		this.timeLine = timeLine;
		setDispose(true);

		// the event is placed on the first day shown, unless another date is entered
		Calendar start = timeLine != null ? timeLine.getExactTime(timeLine.getFirstTimeUnit()) : Calendar.getInstance();
		dateField = new DjtDateField(start, true, 7, true);
		dateField.setDateFormat(ProjectSheet.dateFormat);

		// Four rows of two columns: components fill the cells in pairs, label then field, so the
		// order of the add calls sets the layout.
		JPanel fields = new JPanel(new GridLayout(4, 2, 6, 6));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		fields.add(new JLabel("Name"));
		fields.add(nameField);
		fields.add(new JLabel(Demo.getString("Date")));
		fields.add(dateField);
		fields.add(new JLabel("Color"));
		// GridLayout stretches its components to fill a cell; wrapping the color field in a
		// left-aligned FlowLayout panel keeps it at its preferred size.
		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		colorPanel.add(colorField);
		fields.add(colorPanel);
		fields.add(new JLabel("Show name"));
		fields.add(showName);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		getContentPane().add("Center", fields);
		getContentPane().add("South", buttons);
		pack();
		center();
		// The window shows itself as part of construction, so callers only create it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			String name = nameField.getText().trim();
			Calendar time = dateField.getCalendar();
			// The return comes before dispose, so the window stays open for correction; a name of
			// "   " trims to "" and shows the message.
			if (timeLine == null || name.length() == 0 || time == null) {
				JOptionPane.showMessageDialog(this, "Please enter a name and a date for the event.");
				return;
			}
			// The event gets its own copy of the Calendar, separate from the object the date field
			// returned.
			timeLine.addEvent(new DjtTimeLineEvent(name, (Calendar) time.clone(), colorField.getColor(), showName.isSelected()));
		}
		// Reached by Cancel and by OK once the event has been added.
		dispose();
	}
}
