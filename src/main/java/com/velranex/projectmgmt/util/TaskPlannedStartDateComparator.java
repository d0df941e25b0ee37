/*
 * Orders tasks by planned start date for sorting: Date.before and Date.after put earlier starts
 * first, and equal dates compare as 0.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.taskmanager.Task;

import java.util.Comparator;
import java.util.Date;

/**
 * For sorting tasks by their planned start dates.
 *  
 */
public class TaskPlannedStartDateComparator implements Comparator <Task> {
	
	public TaskPlannedStartDateComparator() {
		
	}
	
	public int compare(Task o1, Task o2) {
			Task t1 = (Task) o1;
			Task t2 = (Task) o2;

			Date t1ps = t1.getPlannedStart();
			Date t2ps = t2.getPlannedStart();
			
			if (t1ps != null && t2ps != null)
			 {
			     if (t1ps.before(t2ps))
			      {
			          return - 1;
			     }
			     if (t1ps.after(t2ps))
			     {
			          return 1;
			     }
			     return 0;
			 }
			
			// If either task has no planned start, the pair is reported equal, leaving those tasks
			// wherever the sort puts them.
			return 0;
		}

}
