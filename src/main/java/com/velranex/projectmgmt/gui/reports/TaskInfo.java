/*
 * Holds running totals for a report. It keeps a list of resource names and three double costs that
 * the add methods accumulate rather than replace. The float and int counters start at zero and
 * have no accessors here, so only code in this package can read or change them.
 */
package com.velranex.projectmgmt.gui.reports;

import java.util.Vector;

/**
 * Collects task information per resource into a data object. 
 */

public class TaskInfo {

	Vector resources; 
    double rescost;
    double fcost;
    double tcost;
    
	int projlevel = 0; 
    float project_tcost = 0;
	float project_fcost = 0;
	float project_rcost = 0;

    float expcost = 0;  // expected cost
    float totalwork = 0; 
    float fixedcost = 0;
	float e_duration = 0; 
    float a_duration = 0;
    float v_duration;
    int awork = 0; 
    int work_variance = 0;
    
    float task_work = 0; 
    float project_work = 0;
    
	float actualcost = 0;
	int ns_tasks = 0; 
    int ip_tasks = 0;
    int c_tasks = 0;
    int late_tasks = 0;
 
    int totalTasks = 0;		

	
	public TaskInfo() {
		resources = new Vector();
	}
	
	public Vector getResources() {
		return resources;
	}
	public void addResources(String resname) {
		this.resources.addElement(resname);
	}
	public double getRescost() {
		return rescost;
	}
	
	/**
	 * This adds to the running total, so calling it twice with the same amount counts it twice.
	 */
	public void addRescost(double rescost) {
		this.rescost += rescost;
	}
	public double getFcost() {
		return fcost;
	}

	public void addFcost(double fcost) {
		this.fcost += fcost;
	}
	
	public double getTcost() {
		return tcost;
	}
	
	public void addTcost(double tcost) {
		this.tcost += tcost;
	}
	
}
