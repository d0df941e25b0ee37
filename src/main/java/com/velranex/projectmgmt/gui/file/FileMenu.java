/*
 * Builds the File menu for the project console, choosing its items from product and platform
 * checks made once in the constructor. When local file operations are available the menu gets New,
 * Open, an Open recent submenu, Save, Save As, import and an Export submenu; otherwise it gets
 * only New local and Save local. Items that change files are disabled in the reader version. The
 * Central submenu, print items and Exit follow for every product. The static Open recent submenu
 * is shared with updateOpenRecentMenu, which refills it from the configuration's recent-file list.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.central.CheckSharedIssueChangesAction;
import com.velranex.projectmgmt.gui.central.OpenSharedProjectAction;
import com.velranex.projectmgmt.gui.central.OpenSharedProjectActionById;
import com.velranex.projectmgmt.gui.central.SaveSharedProjectAction;
import com.velranex.projectmgmt.gui.central.SharedProjectInfoAction;
import com.velranex.projectmgmt.gui.file.print.FilePrintAction;
import com.velranex.projectmgmt.gui.file.print.PdfAction;
import com.velranex.projectmgmt.gui.file.print.PrintPreviewAction;
import com.velranex.projectmgmt.gui.file.print.PrintSetScaleAction;
import com.velranex.projectmgmt.gui.file.print.PrintSetupAction;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.MacOSExitHandler;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Implementation of the 'File' menu for project console GUI.
 * 
 */

public class FileMenu extends JMenu {
    /**
     * Static, so every FileMenu shares one Open recent submenu, and a later construction replaces
     * it. It is assigned only in the local-operations branch, and updateOpenRecentMenu
     * dereferences it, so that method needs such a menu to have been built first.
     */
    private static JMenuItem menuItemRecent;
	/**
     * Create menu items for the 'File' menu.
     */
    public FileMenu () {
	super(ConsoleConstants.FILE_MENU);
	
	// Alt+F (or the platform's mnemonic key) opens this menu.
	this.setMnemonic(KeyEvent.VK_F);
	JMenuItem menuItem;
        // Picks between the full local file menu and the reduced pair of New local and Save local
        // items.
        if(CurrentProduct.isLocalOpsAvailable()){
	    menuItem = new JMenuItem(FileConstants.FILE_NEW_ITEM, 
			KeyEvent.VK_N);
	    // In the reader version the item is still shown but disabled, with no accelerator and no
	    // listener.
	    if (!InternalConfig.isReaderVersion()) {
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
								   KeyEvent.VK_N, PlatformInfo.getAcceleratorMask()));
		menuItem.addActionListener(new FileNewAction());
	    } else {
		menuItem.setEnabled(false);
	    }
	    add(menuItem);
	    
	    addSeparator();
	    menuItem = new JMenuItem(FileConstants.FILE_OPEN_ITEM);
	    menuItem.setMnemonic(KeyEvent.VK_O);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Opens a project file");
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(
							      KeyEvent.VK_O, PlatformInfo.getAcceleratorMask()));
	    // FileOpenAction first offers to save unsaved changes, then keeps showing the file chooser
	    // until a file loads or the user cancels.
	    menuItem.addActionListener(new FileOpenAction());
	    add(menuItem);
	    
	    // Created as a JMenu so it can hold child items; the field's JMenuItem type still fits
	    // because JMenu extends JMenuItem.
	    menuItemRecent = new JMenu("Open recent");
	    menuItemRecent.getAccessibleContext().setAccessibleDescription(
									"Open recent project files");
	    // Filled before it is added, so the first time the menu opens it already lists the recent
	    // files.
	    updateOpenRecentMenu();	    
	    add(menuItemRecent);
	    
	    menuItem = new JMenuItem(FileConstants.FILE_SAVE_ITEM);
	    menuItem.setMnemonic(KeyEvent.VK_S);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Saves a project file");
	    if (!InternalConfig.isReaderVersion()) {
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
								   KeyEvent.VK_S, PlatformInfo.getAcceleratorMask()));
		menuItem.addActionListener(new FileSaveAction());
	    } else {
		menuItem.setEnabled(false);
	    }
	    add(menuItem);
	    menuItem = new JMenuItem(FileConstants.FILE_SAVEAS_ITEM);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Saves as a project file");
	    if (!InternalConfig.isReaderVersion()) {
		// Save As uses Shift plus the platform accelerator plus S, which keeps it apart from
		// Save's accelerator plus S.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
								   KeyEvent.VK_S, 
								   PlatformInfo.getAcceleratorMask() | 
								   InputEvent.SHIFT_MASK));
		menuItem.addActionListener(new FileSaveAsAction());

	    } else {
		menuItem.setEnabled(false);
	    }
	    add(menuItem);
	    
	    menuItem = new JMenuItem(FileConstants.FILE_IMPORT_ITEM + " " + FileConstants.FILE_IMPORT_SUBPROJECT);
	    menuItem.getAccessibleContext().setAccessibleDescription("Import a Subproject file");
	    // Subproject import is added and enabled even in the reader version.
	    menuItem.addActionListener(new ImportSubProjectAction());
	    menuItem.setEnabled(true);
	    add(menuItem);


	    JMenu submenu = new JMenu(FileConstants.FILE_EXPORT_ITEM);
	    submenu.getAccessibleContext().setAccessibleDescription("Export project file");
	
	    JMenuItem cmenuItem = new JMenuItem("Comma separated values (CSV)...");
	    if (!InternalConfig.isReaderVersion()) {
		cmenuItem.addActionListener(new ExportCSVAction());
	    } else {
		cmenuItem.setEnabled(false);
	    }
	    submenu.add(cmenuItem);
	
	    cmenuItem = new JMenuItem("Tab separated values...");
	    if (!InternalConfig.isReaderVersion()) {
		cmenuItem.addActionListener(new ExportTabAction());
	    } else {
		cmenuItem.setEnabled(false);
	    }
	    submenu.add(cmenuItem);
	
	    cmenuItem = new JMenuItem(FileConstants.FILE_EXPORT_SUBPROJECT);
	    cmenuItem.getAccessibleContext().setAccessibleDescription("Export a Subproject");
	    // Subproject export, unlike the CSV and tab exports above it, is not disabled in the
	    // reader version.
	    cmenuItem.addActionListener(new ExportSubProjectAction());
	    submenu.add(cmenuItem);
	
	    add(submenu);
        }
	else{
	    // Without local operations there is a single local project file: FileNewAction asks before
	    // deleting it, and FileSaveAction writes to the file named by
	    // ConfigUtils.getCentralProFileName.
	    menuItem = new JMenuItem("New local");
	    menuItem.setMnemonic(KeyEvent.VK_N);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Create new local project");
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(
							      KeyEvent.VK_N, PlatformInfo.getAcceleratorMask()));
	    menuItem.addActionListener(new FileNewAction());
	    add(menuItem);
	    menuItem = new JMenuItem("Save local");
	    menuItem.setMnemonic(KeyEvent.VK_S);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Save local copy of project");
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(
							      KeyEvent.VK_S, PlatformInfo.getAcceleratorMask()));
	    menuItem.addActionListener(new FileSaveAction());
	    add(menuItem);

	}
	
	addSeparator();
	JMenu smenu = new JMenu("VelraNex Central");
	smenu.getAccessibleContext().setAccessibleDescription(
							      "Server actions...");
	// The connection, open, save, properties and issue-check items exist only when Central is
	// available; the home page item below is added in either case.
	if(CurrentProduct.isCentralAvailable()){
	    JMenuItem cmenuItem = new JMenuItem("Central Connection Settings...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
									"Repository Access");
	    cmenuItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			ProgramConfig.getInstance().launch(2);
		    }
		});
	    smenu.add(cmenuItem);
	    smenu.addSeparator();
	    
	    cmenuItem = new JMenuItem("Open Project from Central...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Open Project Server");
	    cmenuItem.addActionListener(new OpenSharedProjectAction());
	    smenu.add(cmenuItem);
	    
	    cmenuItem = new JMenuItem("Open Project from Central By ID...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Open Project By ID");
	    cmenuItem.addActionListener(new OpenSharedProjectActionById());
	    smenu.add(cmenuItem);
	    
	    smenu.addSeparator();
	    
	    cmenuItem = new JMenuItem("Save to Central...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Save To Project Server");
	    
	    cmenuItem.addActionListener(new SaveSharedProjectAction());
	    smenu.add(cmenuItem);
	    
	    cmenuItem = new JMenuItem("Save to Central As...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Save To Project Server");
	    cmenuItem.addActionListener(new SaveSharedProjectAction(2));
	    smenu.add(cmenuItem);
	    
	    
	    smenu.addSeparator();
	    
	    cmenuItem = new JMenuItem("Project Properties...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Project Properties");
	    cmenuItem.addActionListener(new SharedProjectInfoAction());
	    smenu.add(cmenuItem);
	    
	    cmenuItem = new JMenuItem("Check For Issue Changes...");
	    cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Check For Issues");
	    cmenuItem.addActionListener(new CheckSharedIssueChangesAction());
	    smenu.add(cmenuItem);
	    smenu.addSeparator();
	}
	JMenuItem cmenuItem = new JMenuItem("Central home page...");
	cmenuItem.getAccessibleContext().setAccessibleDescription(
								      "Go to the Central home page.");
		
	cmenuItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    try {
			// Any failure to open the browser is printed to the error stream and not shown to the
			// user.
			new BrowserControl().displayURL("https://www.vendor.example");
		    } catch (Exception ignore) {
			ignore.printStackTrace();
		    }
		}
	    });
	smenu.add(cmenuItem);
	add(smenu);
	
	addSeparator();
	menuItem = new JMenuItem(FileConstants.FILE_PRINT_SETUP_ITEM);
	menuItem.getAccessibleContext().setAccessibleDescription(
								 "Print Setup");
	
	// Print Setup gets Shift plus the accelerator plus P only on the Mac; on other platforms it
	// has no accelerator.
	if (PlatformInfo.isMacintoshPlatform())
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
							   PlatformInfo.getAcceleratorMask() | InputEvent.SHIFT_MASK));
	menuItem.addActionListener(new PrintSetupAction());
	add(menuItem);
 
	menuItem = new JMenuItem("Print to fit...");
	menuItem.getAccessibleContext().setAccessibleDescription(
		"Print to fit...");
	menuItem.addActionListener(new PrintSetScaleAction());
	add(menuItem);
	
	menuItem = new JMenuItem(FileConstants.FILE_PRINT_PREVIEW_ITEM);
	menuItem.getAccessibleContext().setAccessibleDescription(
								 "Print Preview");
	menuItem.addActionListener(new PrintPreviewAction());
	add(menuItem);

	menuItem = new JMenuItem(FileConstants.FILE_PRINT_ITEM);
	menuItem.setMnemonic(KeyEvent.VK_P);
	// The accelerator plus P is Print on every platform, so on the Mac the shifted form above does
	// not clash with it.
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
						       PlatformInfo.getAcceleratorMask()));
	menuItem.getAccessibleContext().setAccessibleDescription(
								 "Print");
	menuItem.addActionListener(new FilePrintAction());
	add(menuItem);

	// PDF export is offered only on platforms other than the Mac.
	if (!PlatformInfo.isMacintoshPlatform()) {
	    menuItem = new JMenuItem(FileConstants.FILE_PDF_ITEM);
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Export to PDF");
	    menuItem.addActionListener(new PdfAction());
	    add(menuItem);
	}
	// Off the Mac an Exit item with the accelerator plus Q is added; on the Mac a MacOSExitHandler
	// is constructed instead and the menu has no Exit item.
	if (!PlatformInfo.isMacintoshPlatform()) {
	    menuItem = new JMenuItem(FileConstants.FILE_EXIT_ITEM);
	    menuItem.setMnemonic(KeyEvent.VK_Q);
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 
							   PlatformInfo.getAcceleratorMask()));
	    menuItem.getAccessibleContext().setAccessibleDescription(
								     "Exit");
	    menuItem.addActionListener(new FileExitAction());
	    add(menuItem);	    
	} else {
	    new MacOSExitHandler();
	}
    }   
    /**
     * Rebuilds the Open recent submenu from the configuration's recent-file list, one item per
     * path in list order. Each item is labelled with the full path string and opens it through
     * OpenRecentProjectAction. For example, a list of two paths gives two items; a null list
     * leaves the submenu empty.
     */
    public static void updateOpenRecentMenu(){
    	ArrayList rf = Gui.getConfig().getRecentFiles();
    	// Clears the old entries first, so repeated calls after the list changes do not duplicate
    	// items.
    	menuItemRecent.removeAll();
    	if(rf != null){
    		Iterator ri = rf.iterator();
    		while(ri.hasNext()){
    			// The list holds untyped entries, so each must be a String or this cast fails.
    			String fname = (String)ri.next();
				JMenuItem cmenuItem = new JMenuItem(fname);
				cmenuItem.addActionListener(new OpenRecentProjectAction(fname));
				menuItemRecent.add(cmenuItem);
    		}
    	}
    }
}
