/*
 * Switches report scope to the current level only: it clears the full-project and subproject
 * flags, sets this-level, and updates the menu's dynamic items.
 */
package com.velranex.projectmgmt.gui.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ThisLevelReport extends AbstractAction {

    public void actionPerformed(ActionEvent arg0) {
    	ReportsUtil.setFullprojectlevel(false);
    	ReportsUtil.setThislevel(true);
    	ReportsUtil.setSubprojectlevel(false);
    	ReportsMenu.setDynItems(false, true, false);
     }

}
