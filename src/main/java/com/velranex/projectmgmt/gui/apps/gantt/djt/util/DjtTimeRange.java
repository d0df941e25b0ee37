package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

/**
 * Contains a start and end date in milliseconds
**/
public class DjtTimeRange {
	/**
	* contains the start date
	**/
	public long start;
	
	/**
	* contains the end date
	**/
	public long end;
	
	/**
	 * Both values are stored as given; start is not checked against end.
	 */
	public DjtTimeRange(long start, long end) {
		this.start=start;
		this.end=end;
	}
	
}
