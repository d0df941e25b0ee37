package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Analysis menu holds the report items and three analysis-level items. A check icon marks the
 * level currently in use.
 */
public class AnalysisMenu extends JMenu {

	JPopupMenu popup;

	JTextArea output;

	JScrollPane scrollPane;

	String newline = "\n";

	/**
	 * These items are static so that setDynItems and setCheckIcon can reach them without an
	 * instance. Building a second menu replaces them.
	 */
	static JMenuItem redStatusMenu, lateStatusMenu, taskStatusMenu, resAllocation, resWorkLoad, overallocRes, workAssign;
	
	static JMenuItem projectlevelMenu, thislevelMenu, subprojectlevelMenu, lastItem;
	
	static Icon checkIcon;
	
	/**
	 * The constructor for the Analysis Menu. Contains all of the menu items
	 * for using the Analysis Menu.  
	 *
	 */
	public AnalysisMenu() {
		super(ConsoleConstants.ANALYSIS_MENU);
		setMnemonic(KeyEvent.VK_A);

		// The image is loaded relative to the Gui class, so it must sit in an images folder next
		// to that class.
		checkIcon = new ImageIcon(Gui.class.getResource("images/CheckMark.gif"));
		// Tasks submenu
		JMenu submenu = new JMenu(AnalysisConstants.TASKS_ITEM);
		taskStatusMenu = new JMenuItem(AnalysisConstants.TS_ITEM);
		taskStatusMenu.addActionListener(new OpenTasksReport());
		submenu.add(taskStatusMenu);		

		lateStatusMenu = new JMenuItem(AnalysisConstants.ILT_ITEM);
		// In the reader version each report item stays disabled and gets no listener. The same
		// pattern repeats for every item below.
		if (!InternalConfig.isReaderVersion()) {
			lateStatusMenu.addActionListener(new LateTasksReport());
		} else {
			lateStatusMenu.setEnabled(false);
		}
		submenu.add(lateStatusMenu);
		add(submenu); 
		// end SubMenu
		// Resources submenu
		JMenu res_submenu = new JMenu(AnalysisConstants.RES_ITEM);
		overallocRes = new JMenuItem(AnalysisConstants.OR_ITEM);
		if (!InternalConfig.isReaderVersion()) {
			overallocRes.addActionListener(new OverallocatedResources());
		} else {
			overallocRes.setEnabled(false);
		}
		res_submenu.add(overallocRes);

		resAllocation = new JMenuItem(AnalysisConstants.RA_ITEM);
		if (!InternalConfig.isReaderVersion()) {
			resAllocation.addActionListener(new ResourceAllocation());
		} else {
			resAllocation.setEnabled(false);
		}
		res_submenu.add(resAllocation);
		add(res_submenu);

		workAssign = new JMenuItem(AnalysisConstants.WA_ITEM);
		if (!InternalConfig.isReaderVersion()) {
			workAssign.addActionListener(new ResourceAvailability()); 
		} else {
			workAssign.setEnabled(false);
		}
		res_submenu.add(workAssign);
		add(res_submenu);
		
		addSeparator();
	    
		
		projectlevelMenu = new JMenuItem (AnalysisConstants.ANALYSIS_PLEVEL);
		if (!InternalConfig.isReaderVersion()) {
			projectlevelMenu.addActionListener(new ProjectLevelAnal());
			// lastItem records which level item shows the check, so setCheckIcon can clear it. The
			// subproject item below overwrites it, so that item is the starting choice.
			lastItem = projectlevelMenu;
		} else {
			projectlevelMenu.setEnabled(false);
		}
		add( projectlevelMenu );
		
		subprojectlevelMenu = new JMenuItem (AnalysisConstants.ANALYSIS_SLEVEL);
		if (!InternalConfig.isReaderVersion()) {
			subprojectlevelMenu.addActionListener(new SubprojectAnal());
			//set this as default since we start as GUI is opening (and a selection may not actually be made)
			subprojectlevelMenu.setIcon(checkIcon);
			lastItem = subprojectlevelMenu;
		} else {
			subprojectlevelMenu.setEnabled(false);
		}
		add(subprojectlevelMenu);	
		
		thislevelMenu = new JMenuItem (AnalysisConstants.ANALYSIS_TLEVEL);
		if (!InternalConfig.isReaderVersion()) {
			thislevelMenu.addActionListener(new ThisLevelAnalysis());
		} else {
			thislevelMenu.setEnabled(false);
		}
		add( thislevelMenu );

	}

	/**
	 * Marks the menu item of the selected analysis level with a check icon.
	 * 
	 * @param wholeproject If the Calculate Whole Project menu item is selected.
	 * 
	 * @param heredown If the Calculate From Here Down menu item is selected.
	 * 
	 * @param thislevel If the Calculate Just This Level menu item is selected. 
	 * 
	 */
	static void setDynItems(boolean wholeproject, boolean heredown, boolean thislevel)
	{
		// Only one item gets the check. If several flags are true, whole project wins over this
		// level, which wins over here-down. If none is true, the check stays where it was.
		if (wholeproject)
			setCheckIcon(projectlevelMenu);
		else if (thislevel)
			setCheckIcon(thislevelMenu);
		else if (heredown)
			setCheckIcon(subprojectlevelMenu);
		return;
	}
	
	/**
	 * Moves the check icon from the previously selected analysis level item
	 * to the given one.
	 * 
	 * @param menuItem The particular item which is being selected. 
	 * 
	 */
	static void setCheckIcon(JMenuItem menuItem)
	{
		// This needs lastItem to be set already, which happens only when the constructor ran
		// outside the reader version.
		lastItem.setIcon(null);
		menuItem.setIcon(checkIcon);
		lastItem = menuItem;
	}
	
}
