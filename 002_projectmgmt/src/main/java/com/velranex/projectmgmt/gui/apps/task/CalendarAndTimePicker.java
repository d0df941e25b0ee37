/*
 * Combines a calendar drop-down and a time spinner into one horizontal panel that edits a single
 * date and time. Two listeners keep the controls in step: picking a day in the combo copies the
 * spinner's hour and minute onto that day and writes the result back to the spinner, and changing
 * the spinner reselects its day in the combo. Each listener removes the other before writing and
 * adds it back afterwards, so one edit does not bounce between the controls. The spinner's value
 * is the one getDate returns.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarAndTimePicker extends JPanel {
	/**
	 * Marks a string as a formatted day; CalendarComboBox.setSelectedItem strips this prefix
	 * before storing the string.
	 */
	public static final String DATE_PREFIX = "roger_date_tag";
	
	private CalendarComboBox calCombo = new CalendarComboBox();
	/**
	 * The spinner has no lower or upper bound, starts at the current time and steps by hour of
	 * day.
	 */
	private SpinnerDateModel spinnerModel = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);	
	private JSpinner timeSpinner = new JSpinner(spinnerModel);
	
	private DateFormat dateFormat = ProjectDate.getMediumDateFormat();

	public static String TIME_FORMAT = "MMM dd, yyyy: hh:mm a";  
	
	private ItemListener calItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent arg0) {
			timeSpinner.removeChangeListener(spinnerSyncToCalChangeListener);
			
			Date time = (Date)spinnerModel.getValue();
			Calendar calTime = Calendar.getInstance();
			calTime.setTime(time);
			
			// The day comes from the combo's selected string parsed with dateFormat, and only hour
			// and minute come from the spinner; for example, combo day Mar 05 with a spinner at
			// Mar 01 14:30 gives Mar 05 14:30.
			Date d = getCurrComboDate();
			Calendar calDate = Calendar.getInstance();
			calDate.setTime(d);
			
			calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
			
			timeSpinner.setValue(calDate.getTime());
			
			timeSpinner.addChangeListener(spinnerSyncToCalChangeListener);
		}
		
	};
	
	private ChangeListener spinnerSyncToCalChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			calCombo.removeItemListener(calItemListener);
			
			Date d = (Date)timeSpinner.getValue();
			// The prefix is added so the combo strips it and treats the text as a day to show in
			// its calendar.
			calCombo.setSelectedItem(DATE_PREFIX+dateFormat.format(d));
			calCombo.addItemListener(calItemListener);
		}
	
	};
	
	public CalendarAndTimePicker() {
		super();
		init();
	}
	
	/**
	 * The format is assigned before init, and the same format both writes and parses the combo's
	 * strings, so it must be able to read back its own output.
	 */
	public CalendarAndTimePicker(DateFormat dateFormat) {
		super();
		this.dateFormat = dateFormat;
		init();
	}
	
	private void init() {		
		calCombo.setPreferredSize(new Dimension(25, 25));
		
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, TIME_FORMAT));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		add(calCombo);
		add(timeSpinner);
		
		calCombo.addItemListener(calItemListener);
		timeSpinner.addChangeListener(spinnerSyncToCalChangeListener);
	}
	
	public void setEnabled(boolean b) {
		calCombo.setEnabled(b);
		timeSpinner.setEnabled(b);
	}
	
	/**
	 * Combo actions reach the listener directly, while each spinner change is wrapped in an
	 * ActionEvent with id 0 and an empty command.
	 */
	public void addActionListener(final ActionListener al) {
		calCombo.addActionListener(al);
		timeSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				ActionEvent ae = new ActionEvent(ce.getSource(), 0, "");
				
				al.actionPerformed(ae);
			}
		});
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pl) {
		calCombo.addPropertyChangeListener(pl);
		timeSpinner.addPropertyChangeListener(pl);
	}
	
	/**
	 * The combo is set before the spinner; the spinner's change listener then reselects the same
	 * day in the combo.
	 */
	public void setDate(Date d) {
		calCombo.setSelectedItem(DATE_PREFIX+dateFormat.format(d));
		spinnerModel.setValue(d);
	}
	
	public void redrawCalendar() {
		calCombo.redrawCalendar();
	}
	
	public Date getDate() {
		Date time = (Date)timeSpinner.getValue();
		return time;
	}
	
	/**
	 * Prints the stack trace and returns null when the selected string cannot be parsed with
	 * dateFormat.
	 */
	private Date getCurrComboDate() {
		Date date = null;
		try {
			date = dateFormat.parse((String)calCombo.getSelectedItem());
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
