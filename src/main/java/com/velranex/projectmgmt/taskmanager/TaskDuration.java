package com.velranex.projectmgmt.taskmanager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskDuration implements Serializable {

	private static String numberRegex = "(\\d+|\\d+\\.\\d+|\\d+\\.|\\.\\d+)";

	public static Pattern numberPattern = Pattern.compile("^" + numberRegex
			+ "\\z");
	/**
	 * The duration of this task in days
	 */
	private float days = 1;
	
	private Task myTask;

	private static final int decimalPlaces = 2;

	public TaskDuration(Task myTask,float days){
		this.myTask = myTask;
		setDays(days);
	}

	/**
	 * Constructor for Duration with a given double value.
	 * 
	 * @param days the double value for days. 
	 */
	public TaskDuration(Task myTask,double days) {
		this.myTask = myTask;
		setDays((float)days);
	}

	/**
	 * Constructor for Duration with the default value: 1 day.
	 */
	public TaskDuration(Task myTask) {
		this.myTask = myTask;
		setDays(1);
	}
	
	/**
	 * Constructs a TaskDuration from a String holding the number of days.
	 */
	public TaskDuration(String durationString){
		setDuration(durationString);		
	}


	/**
	 * @return the days
	 */
	public float getDays() {
		return days;
	}

	/**
	 * @param days the days to set
	 * 
	 */
	public void setDays(float days) {
		
		this.days = truncDur(days,decimalPlaces);
		
		if (myTask != null) { 
			myTask.updateGantt();
		}
	}

	public static float truncDur(float dur) {
		return truncDur(dur,decimalPlaces);
	}
	
	public static float truncDur(float dur, int decimalPlaces){
		BigDecimal dec = new BigDecimal(dur);
		// round off the decimals to prevent .01 errors during calculations
		dec = dec.setScale(decimalPlaces,BigDecimal.ROUND_HALF_UP);

		return dec.floatValue();
	}
	
	/**
	 * @param durString
	 *            the number of days, whitespace is ignored
	 * 
	 */
	public void setDuration(String durString) {
		String durationString = durString.replaceAll("\\s", "");

		// 10.00
		Matcher mNumber = numberPattern.matcher(durationString);
		if (mNumber.matches()) {
			clearAll();
			setDays(Float.parseFloat(durationString));
		} else {
			throw (new InvalidParameterException(
					"invalid task duration: " + durationString));
		}

	}

	private void clearAll() {
		setDays(0f);
	}

	/**
	 * @return the myTask
	 */
	public Task geetMyTask() {
		return myTask;
	}

	/**
	 * @param myTask the myTask to set
	 */
	public void setMyTask(Task myTask) {
		this.myTask = myTask;
	}
	
	public String toString(){
		return ""+days;
	}

}
