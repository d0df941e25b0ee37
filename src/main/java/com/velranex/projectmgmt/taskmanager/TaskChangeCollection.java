/*
 * Collects ChangePair records for one task and joins their change descriptions into one string
 * separated by "<br>".
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.util.changemgr.ChangePair;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskChangeCollection extends ArrayList {
	
	private int taskId;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	
	public String getChangeDescriptions() {
		// A taskId of 0, the field's default, is treated like an empty list and yields the fixed
		// message.
		if (size() == 0 || taskId == 0) {
			return "No changes in project.";
		}
		StringBuffer chgs = new StringBuffer();
		ChangePair cp;
		Iterator it = iterator();
		while (it.hasNext()) {
			cp = (ChangePair) it.next();
			chgs.append(cp.getChangeDescription());
			if (it.hasNext()) {
				chgs.append("<br>");
			}
		}
		return chgs.toString();
	}
}
