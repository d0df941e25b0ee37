/*
 * Switches report scope to subprojects only: it clears the full-project and this-level flags, sets
 * subproject, and updates the menu's dynamic items to match.
 */
package com.velranex.projectmgmt.gui.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SubprojectReport extends AbstractAction {

    public void actionPerformed(ActionEvent arg0) {
    	ReportsUtil.setFullprojectlevel(false);
    	ReportsUtil.setThislevel(false);
    	ReportsUtil.setSubprojectlevel(true);
    	ReportsMenu.setDynItems(false, false, true);
    }

}
