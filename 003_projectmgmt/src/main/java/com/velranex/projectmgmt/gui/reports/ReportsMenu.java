package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The ReportsMenu implements a menu to display several reports.<br>
 * The project report analyses a project's status and display results in variances.<br>
 * The resource report displays all resources and their attributes.<br>
 * The task report displays all tasks and their attributes.<br>
 */
public class ReportsMenu extends JMenu{
	JPopupMenu popup;
	JTextArea output;
	JScrollPane scrollPane;

	/**
	 * In restricted mode the report items stay visible but are disabled, with no listener
	 * attached.
	 */
	public ReportsMenu() {
		super(ConsoleStrings.reportsMenuTitle);
		setMnemonic(KeyEvent.VK_R);

		JMenuItem projectReport = new JMenuItem(ReportsMenuLabels.projectReportLabel);
		// Each item gets its own new action instance. Any report state therefore lives in that
		// action, not in the menu.
		if (!AppInfo.isRestricted())
			projectReport.addActionListener(new ProjectReport());
		else
			projectReport.setEnabled(false);
		add(projectReport);

		JMenuItem resourcePool = new JMenuItem(ReportsMenuLabels.resourceReportLabel);
		if (!AppInfo.isRestricted())
			resourcePool.addActionListener(new ResourceReport());
		else
			resourcePool.setEnabled(false);
		add(resourcePool);

		JMenuItem taskReport = new JMenuItem(ReportsMenuLabels.taskReportLabel);
		if (!AppInfo.isRestricted())
			taskReport.addActionListener(new TasksReport());
		else
			taskReport.setEnabled(false);
		add(taskReport);
	}
}//End of ReportsMenu
