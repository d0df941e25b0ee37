/*
 * Selecting this action switches reports to full-project scope, clears the other two scope flags
 * and refreshes the menu items to match.
 */
package com.velranex.projectmgmt.gui.reports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FullProjectReport extends AbstractAction
{

	public void actionPerformed(ActionEvent arg0)
	{
	    ReportsUtil.setFullprojectlevel(true);
		ReportsUtil.setThislevel(false);
		ReportsUtil.setSubprojectlevel(false);
		ReportsMenu.setDynItems(true,false,false);
	}
}
