/*
 * Switches analysis to this level: clears the full-project and subproject flags, sets the
 * this-level flag, and updates the dynamic menu items to match.
 */
package com.velranex.projectmgmt.gui.analysis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ThisLevelAnalysis extends AbstractAction {
	
	public void actionPerformed(ActionEvent arg0) {
		
		System.out.println("This Level Analysis enabled...");
		AnalysisUtil.setFullprojectlevel(false);
		AnalysisUtil.setSubprojectlevel(false);
		AnalysisUtil.setThislevel(true);
		AnalysisMenu.setDynItems(false,false,true);		
	}
}
