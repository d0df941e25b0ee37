/*
 * Builds the top menu bar from eight menus in a fixed left-to-right order (File through Analysis)
 * and then Help, with a horizontal glue before Help on platforms other than Mac OS. close() and
 * exit() hand window shutdown to WindowManager; close() first lets vetoable-change listeners
 * cancel it.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.analysis.AnalysisMenu;
import com.velranex.projectmgmt.gui.collaborate.CollaborateMenu;
import com.velranex.projectmgmt.gui.edit.EditMenu;
import com.velranex.projectmgmt.gui.file.FileMenu;
import com.velranex.projectmgmt.gui.format.FormatMenu;
import com.velranex.projectmgmt.gui.help.HelpMenu;
import com.velranex.projectmgmt.gui.reports.ReportsMenu;
import com.velranex.projectmgmt.gui.tools.ToolsMenu;
import com.velranex.projectmgmt.gui.view.ViewMenu;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.beans.PropertyVetoException;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ConsoleMenuBar extends JMenuBar implements ConsoleStrings {
    protected JMenuItem menuItem;
    protected static JMenu pluginMenu;

    /**
     * Constructs the main, topmost menu bar
     */
    ConsoleMenuBar() {
        setOpaque(true);
        add(new FileMenu());
        add(new EditMenu());
        add(new FormatMenu());
        add(new ViewMenu());
        add(new ToolsMenu());
        add(new CollaborateMenu());
        add(new ReportsMenu());
        add(new AnalysisMenu());
        
        // right-justify the Help menu except on Mac OS
        if (!Platform.isMacOs()) {
            // The glue takes up the spare width of the bar, which pushes the menu added after it
            // to the right edge; it is left out on Mac OS.
            add(Box.createHorizontalGlue()); 
        }
        add(new HelpMenu());      
    }
    
  
    public void close() {
        try {
            // Fires a "close" change from false to true; if any registered VetoableChangeListener
            // throws PropertyVetoException, closeFrame is skipped and the frame stays open.
            fireVetoableChange("close", new Boolean(false), new Boolean(true));
            WindowManager.closeFrame(this);
        } catch (PropertyVetoException e) {  
            // do nothing, and don't close the frame
        }
    }
    
    public void exit() {
        // WindowManager asks for confirmation only when more than one window is counted.
        WindowManager.confirmExit(this);
    }
    
    

}
