package com.velranex.projectmgmt.gui.analysis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles Project-Level functionality.  All tasks in table displayed
 * are included in report generation.
 * 
 *
 */
public class ProjectLevelAnal extends AbstractAction {
	


	
	/**
	 * Turns on full-project scope and clears the other two, so only one scope is active at a time.
	 */
	public void actionPerformed(ActionEvent arg0) {
	   
		System.out.println( " Project Level Analysis enabled...");
		AnalysisUtil.setFullprojectlevel(true);
		AnalysisUtil.setSubprojectlevel(false);
		AnalysisUtil.setThislevel(false);
		AnalysisMenu.setDynItems(true, false, false);


	}
	}
