/*
 * Builds the Reports menu. Project and resource reports are added directly, the task reports go in
 * a Task submenu, then comes a Customize Reports item, and after a separator three report-scope
 * items. In the reader version each report and scope item is disabled and gets no listener, while
 * Customize stays active. The menu items, lastItem and checkIcon are static, so they belong to the
 * most recently built menu. setDynItems and setCheckIcon move the check mark from lastItem to the
 * newly chosen scope item.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * Set up the Reports Menu and its location of execution
 *
 */
public class ReportsMenu extends JMenu{
	JPopupMenu popup;
	JTextArea output;
	JScrollPane scrollPane;

	//Submenus
	static JMenu pmenu, tmenu;

	//SubMenu Items
	static JMenuItem  pvalidationMenu, preportMenu, pcostMenu;
	static JMenuItem redtasksMenu,taskrepMenu, dltasksMenu,  criticalpathMenu, respoolmenuItem ;
	static JMenuItem crmenuItem, projectlevelMenu, thislevelMenu, subprojectlevelMenu;	

	/**
	 * Holds the scope item that currently shows checkIcon. It is assigned only when the scope
	 * items are enabled.
	 */
	static JMenuItem lastItem;
	static Icon checkIcon;
	
	public ReportsMenu() {
		super(ConsoleConstants.REPORTS_MENU);

		setMnemonic(KeyEvent.VK_R);
		// Icon used as the mark of the selected report level
		checkIcon = new ImageIcon(Gui.class.getResource("images/CheckMark.gif"));
		
		// pmenu is created, but the project report items below are added to this menu itself
		// rather than to pmenu.
		pmenu = new JMenu(ReportsConstants.PROJECT_MENU);
		preportMenu = new JMenuItem(ReportsConstants.P_REP_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			preportMenu.addActionListener(new ProjectReport());
		else
			preportMenu.setEnabled(false);
		add(preportMenu); 
		pcostMenu = new JMenuItem(ReportsConstants.P_COST_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			pcostMenu.addActionListener(new ProjectCostReport());   
		else
			pcostMenu.setEnabled(false);
		add(pcostMenu);

		tmenu = new JMenu(ReportsConstants.TASK_MENU);
		taskrepMenu = new JMenuItem(ReportsConstants.T_REP_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			taskrepMenu.addActionListener(new TasksReport());
		else
			taskrepMenu.setEnabled(false);
		tmenu.add(taskrepMenu); 

		add(tmenu); 
		criticalpathMenu = new JMenuItem(ReportsConstants.C_REP_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			criticalpathMenu.addActionListener(new CriticalPathRep());   
		else
			criticalpathMenu.setEnabled(false);
		tmenu.add(criticalpathMenu);
		// Adding tmenu again re-inserts the same component rather than creating a second entry.
		add(tmenu); 
		dltasksMenu = new JMenuItem(ReportsConstants.T_DL_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			dltasksMenu.addActionListener(new DeadlinesReport());
		else
			dltasksMenu.setEnabled(false);
		tmenu.add(dltasksMenu);
		redtasksMenu = new JMenuItem(ReportsConstants.T_RED_SUBMENU);
		if(!InternalConfig.isReaderVersion())
			redtasksMenu.addActionListener(new RedReport());
		else
			redtasksMenu.setEnabled(false);
		tmenu.add(redtasksMenu);
		
		respoolmenuItem = new JMenuItem(ReportsConstants.REPORTS_RR_ITEM);
		if(!InternalConfig.isReaderVersion())
			respoolmenuItem.addActionListener(new ResourceReport());
		else
			respoolmenuItem.setEnabled(false);
		add(respoolmenuItem);
		
		crmenuItem = new JMenuItem(ReportsConstants.REPORTS_CT_ITEM, KeyEvent.VK_C);
		
		crmenuItem.setMnemonic(KeyEvent.VK_C);
		crmenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new, separate Customize Reports frame, so several can be
				// open at once.
				new Thread(new Runnable() {
					public void run() {
				JFrame frame = new JFrame("Customize Reports");	
				// A JFrame only hides on close by default; disposing it here releases the frame.
				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						frame.dispose();
					}
				});
				CustomizeReports displayCR = new CustomizeReports(frame);
				frame.getContentPane().add(displayCR.getTabbedPane());
				frame.pack();
			    // Position the frame in the center of the main application window
			    frame.setLocation(WindowPosition.CenterInApp(frame.getWidth(), frame.getHeight()));
				frame.setVisible(true);
					}
			}).start();
			}			
		});
		add(crmenuItem);
		/*Visual Option List */
		addSeparator();
		projectlevelMenu = new JMenuItem(ReportsConstants.REPORTS_PLEVEL);
		if(!InternalConfig.isReaderVersion()) {
			// lastItem is set here and then overwritten below, so the subproject scope starts out
			// checked.
			projectlevelMenu.addActionListener(new FullProjectReport());
			lastItem = projectlevelMenu;
		}
		else
			projectlevelMenu.setEnabled(false);
		add(projectlevelMenu);
		subprojectlevelMenu = new JMenuItem(ReportsConstants.REPORTS_SLEVEL);
		if(!InternalConfig.isReaderVersion()) {
			subprojectlevelMenu.addActionListener(new SubprojectReport());
			
			// The initial check mark goes here, matching the lastItem assignment below.
			subprojectlevelMenu.setIcon(checkIcon);
			lastItem = subprojectlevelMenu;
		}
		else
			subprojectlevelMenu.setEnabled(false);
		add(subprojectlevelMenu);
		thislevelMenu = new JMenuItem(ReportsConstants.REPORTS_TLEVEL);
		if(!InternalConfig.isReaderVersion())
			thislevelMenu.addActionListener(new ThisLevelReport());
		else
			thislevelMenu.setEnabled(false);
		add(thislevelMenu);


	}
	/**
	 * The first true flag wins, in the order whole project, this level, here-down. If all three
	 * are false the mark stays where it is.
	 */
	static void setDynItems(boolean wholeproject, boolean thislevel, boolean heredown) {
		
			if (wholeproject){
				setCheckIcon(projectlevelMenu);
			}else if (thislevel) {
				setCheckIcon(thislevelMenu);
			}else if (heredown) {
				setCheckIcon(subprojectlevelMenu);
			}
	}
	/**
	 * Clears the old mark before setting the new one, so passing the item that is already checked
	 * leaves it checked.
	 */
	static void setCheckIcon(JMenuItem menuItem)
	{
		lastItem.setIcon(null);
		menuItem.setIcon(checkIcon);
		lastItem = menuItem;
	}	
}
