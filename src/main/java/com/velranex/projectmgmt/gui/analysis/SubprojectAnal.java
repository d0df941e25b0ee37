/*
 * Switches analysis to subproject scope: clears the full-project and this-level flags, sets the
 * subproject flag, and updates the dynamic menu items to match.
 */
package com.velranex.projectmgmt.gui.analysis;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SubprojectAnal extends AbstractAction {
	
	public void actionPerformed(ActionEvent arg0) {
		
		System.out.println("Subproject Analysis enabled...");
		AnalysisUtil.setFullprojectlevel(false);
		AnalysisUtil.setSubprojectlevel(true);
		AnalysisUtil.setThislevel(false);
		AnalysisMenu.setDynItems(false,true,false);
	}

}
