/*
 * Combines a calendar drop-down with a time-of-day spinner and keeps the two in step. The
 * spinner's SpinnerDateModel holds the full date and time, and getDate returns it. The combo box
 * only carries the date, as text formatted with dateFormat and prefixed with DATE_PREFIX. Two
 * listeners sync the parts in each direction, and each one detaches the other while it writes, so
 * a change does not bounce back.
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

public class CalendarAndTimePicker extends JPanel 
{
	// Marks items handed to the calendar combo box as coming from this picker
	public final static String DATE_PREFIX = "quill_date_tag";
	private CalendarComboBox calCombo = new CalendarComboBox();
	/**
	 * Null bounds leave the spinner unbounded; HOUR_OF_DAY is the calendar field the model steps
	 * by default.
	 */
	private SpinnerDateModel spinnerModel = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);
	private JSpinner timeSpinner = new JSpinner(spinnerModel);
	private DateFormat dateFormat = ProjectDate.getMediumDateFormat();
	public static String TIME_FORMAT = "MMM dd, yyyy: hh:mm a";
	/**
	 * Pattern for the spinner's DateEditor; the three-argument constructor replaces it only when
	 * it is given a non-null value.
	 */
	private String timeFormat = TIME_FORMAT;
	public CalendarAndTimePicker()
	{
		init();
	}
	
	public CalendarAndTimePicker(DateFormat dateFormat)
	{
		this.dateFormat = dateFormat;
		init();
	}
	
	public CalendarAndTimePicker(DateFormat dateFormat, String timeFormat)
	{
		this.dateFormat = dateFormat;
		if(timeFormat != null)
			this.timeFormat = timeFormat;
		init();
	}
	
	/**
	 * Every constructor ends here, so dateFormat and timeFormat must be assigned before this call;
	 * the editor pattern is read only once, here.
	 */
	private void init() 
	{
		calCombo.setPreferredSize(new Dimension(25,25));
		
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, this.timeFormat));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(calCombo);
		add(timeSpinner);
		calCombo.addItemListener(calItemListener);
		timeSpinner.addChangeListener(spinnerSyncToCalChangeListener);
	}
	
	/**
	 * Does not call super, so only the two children change state and the panel's own enabled flag
	 * stays as it was.
	 */
	public void setEnabled(boolean b)
	{
		calCombo.setEnabled(b);
		timeSpinner.setEnabled(b);
	}

	public void setOpaque(boolean b)
	{
		// Can run during JPanel construction, before the field initializers have created the
		// children, hence the null checks.
		if(calCombo != null && timeSpinner != null)
		{
			calCombo.setOpaque(b);
			timeSpinner.setOpaque(b);
		}
		super.setOpaque(b);
	}
	/**
	 * Every spinner value change becomes an ActionEvent with id 0, an empty command and this panel
	 * as source; this includes changes written by calItemListener after a calendar pick.
	 */
	public void addActionListener(final ActionListener al)
	{
		timeSpinner.addChangeListener( new ChangeListener() 
				{
					public void stateChanged(ChangeEvent ce) 
					{
						ActionEvent ae = new ActionEvent(CalendarAndTimePicker.this, 0, "");
						al.actionPerformed(ae);
					}
				});
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pl)
	{
		calCombo.addPropertyChangeListener(pl);
		timeSpinner.addPropertyChangeListener(pl);
	}
	
	/**
	 * The spinner is set last, so d's time of day wins over any value calItemListener wrote from
	 * the new combo selection combined with the old time.
	 */
	public void setDate(Date d)
	{
		calCombo.setSelectedItem(DATE_PREFIX+dateFormat.format(d));
		spinnerModel.setValue(d);
	}
	
	public void redrawCalendar()
	{
		calCombo.redrawCalendar();
	}
	
	/**
	 * The spinner holds both the date and the time, so the combo is not consulted.
	 */
	public Date getDate()
	{
		Date time = (Date)timeSpinner.getValue();
		return time;
	}
	
	// Keeps the spinner's time of day while taking the date picked in the calendar
	private ItemListener calItemListener = new ItemListener() 
	{
		// Example: the spinner shows 14:30 on one day and the user picks another day; the spinner
		// becomes that new day at 14:30. Seconds are not copied from the spinner.
		public void itemStateChanged(ItemEvent arg0) 
		{
			// Detached so that the setValue below does not push the date straight back into the
			// combo.
			timeSpinner.removeChangeListener(spinnerSyncToCalChangeListener);
			Date time = (Date)spinnerModel.getValue();
			Calendar calTime = Calendar.getInstance();
			calTime.setTime(time);
			Date d = getCurrComboDate();
			Calendar calDate = Calendar.getInstance();
			calDate.setTime(d);
			calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
			timeSpinner.setValue(calDate.getTime());
			timeSpinner.addChangeListener(spinnerSyncToCalChangeListener);
		}
	};
	
	// Pushes the spinner's date into the calendar without triggering calItemListener
	private ChangeListener spinnerSyncToCalChangeListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e) 
		{
			calCombo.removeItemListener(calItemListener);
			Date d = (Date)timeSpinner.getValue();
			calCombo.setSelectedItem(DATE_PREFIX+dateFormat.format(d));
			calCombo.addItemListener(calItemListener);
		}
	};
	
	/**
	 * The selection is stored without DATE_PREFIX because CalendarComboBox strips it, so it parses
	 * with dateFormat; on a ParseException the trace is printed and null is returned.
	 */
	private Date getCurrComboDate()
	{
		Date date = null;
		try 
		{
			date = dateFormat.parse((String)calCombo.getSelectedItem());
			return date;
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
			return null;
		}
	}
}
