/*
 * Builds the main toolbar. createButtons makes an ordered list of buttons once, and the
 * constructor adds each one to the bar in that order, turning the shared marker entry into a 24×24
 * separator. Each command button gets an icon, a tooltip and an action command taken from the
 * shared label constants. In read-only mode the New, Save, Save As, Cut, Copy, Paste, Undo and
 * Redo buttons are disabled and get no listener, while Open, Print and the help button stay
 * active. Two toggle buttons in one ButtonGroup switch between box mode and add mode, and add mode
 * starts selected.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.edit.AddModeListener;
import com.velranex.projectmgmt.gui.edit.BoxModeListener;
import com.velranex.projectmgmt.gui.edit.EditCopyAction;
import com.velranex.projectmgmt.gui.edit.EditCutAction;
import com.velranex.projectmgmt.gui.edit.EditMenuLabels;
import com.velranex.projectmgmt.gui.edit.EditPasteAction;
import com.velranex.projectmgmt.gui.edit.EditRedoAction;
import com.velranex.projectmgmt.gui.edit.EditUndoAction;
import com.velranex.projectmgmt.gui.file.FileMenuStrings;
import com.velranex.projectmgmt.gui.file.FileNewAction;
import com.velranex.projectmgmt.gui.file.FileOpenAction;
import com.velranex.projectmgmt.gui.file.FileSaveAction;
import com.velranex.projectmgmt.gui.file.FileSaveAsAction;
import com.velranex.projectmgmt.gui.file.print.FilePrintAction;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

public class ConsoleToolBar extends JToolBar {
    /**
     * Holds JButtons, JToggleButtons and the marker in display order; it is filled once, during
     * construction.
     */
    private Vector buttons = null;
    /**
     * The marker is never shown on the bar. JButton keeps Object's identity equals, so only this
     * exact instance matches in the constructor's loop, and its position in the list marks where
     * the separator goes.
     */
    private JButton markerButton = new JButton(new ImageIcon()); // placeholder for separator

    public ConsoleToolBar() {
        super();
          
        setBorder(new EtchedBorder());
        setCursor(Cursor.getDefaultCursor());
        
        // The field initializer has just set buttons to null, so this branch builds the list on
        // every construction.
        if (buttons == null) {
            buttons = createButtons();
        }
          
        // The list order is the order on the bar. For example, indices 0 to 10 hold the eleven
        // command buttons, index 11 is the marker and becomes a separator, and indices 12 and 13
        // are the box and add toggles.
        for (int count = 0; count < buttons.size(); count++) {
            if (buttons.elementAt(count).equals(markerButton)) {
                // The separator has a fixed 24×24 size, which matches the 24-pixel icons.
                add( new Separator( new Dimension( 24, 24 ) ) );
            } else {
                // The raw Vector returns Object, so each entry is cast back to AbstractButton
                // before it is added.
                add((AbstractButton) buttons.elementAt(count));
            }
        }
    }
  
    /**
     * Creates every button in display order and wires its listener, or disables it when AppInfo
     * reports read-only mode.
     */
    private Vector createButtons() {
        Vector tempButtons = new Vector();
        AbstractButton tempButton;
          
        //New File
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_new_24.png"));
        tempButton.setToolTipText(FileMenuStrings.newLabel);
        // The action command is the same localized label as the tooltip, so
        // ActionEvent.getActionCommand() returns that label to the listener.
        tempButton.setActionCommand(FileMenuStrings.newLabel);
        // In read-only mode the button is disabled and gets no listener, so clicking it does
        // nothing.
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new FileNewAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        //Open File
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_open_24.png"));
        tempButton.setToolTipText(FileMenuStrings.openLabel);
        tempButton.setActionCommand(FileMenuStrings.openLabel);
        // Open gets its listener even in read-only mode.
        tempButton.addActionListener(new FileOpenAction());
        tempButtons.add(tempButton);

        // Save File
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_save_24.png"));
        tempButton.setToolTipText(FileMenuStrings.saveLabel);
        tempButton.setActionCommand(FileMenuStrings.saveLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new FileSaveAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
        
        // Save As
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_save_as_24.png"));
        tempButton.setToolTipText(FileMenuStrings.saveAsLabel);
        tempButton.setActionCommand(FileMenuStrings.saveAsLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new FileSaveAsAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        //Print File
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_print_24.png"));
        tempButton.setToolTipText(FileMenuStrings.printLabel);
        tempButton.setActionCommand(FileMenuStrings.printLabel);
        // Print is always active and gets its listener in read-only mode as well.
        tempButton.addActionListener(new FilePrintAction());
        tempButtons.add(tempButton);
          
        //Cut 
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_cut_24.png"));
        tempButton.setToolTipText(EditMenuLabels.cutLabel);
        tempButton.setActionCommand(EditMenuLabels.cutLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new EditCutAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        //Copy
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_copy_24.png"));
        tempButton.setToolTipText(EditMenuLabels.copyLabel);
        tempButton.setActionCommand(EditMenuLabels.copyLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new EditCopyAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        //Paste
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_paste_24.png"));
        tempButton.setToolTipText(EditMenuLabels.pasteLabel);
        tempButton.setActionCommand(EditMenuLabels.pasteLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new EditPasteAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
     
        //Undo
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_undo_24.png"));
        tempButton.setToolTipText(EditMenuLabels.undoLabel);
        tempButton.setActionCommand(EditMenuLabels.undoLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new EditUndoAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        //Redo
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_redo_24.png"));
        tempButton.setToolTipText(EditMenuLabels.redoLabel);
        tempButton.setActionCommand(EditMenuLabels.redoLabel);
        if (!AppInfo.isReadOnly()) {
            tempButton.addActionListener(new EditRedoAction());
        } else {
            tempButton.setEnabled(false);
        }
        tempButtons.add(tempButton);
          
        // Forum
        tempButton = new JButton(WindowManager.loadIcon("images/icons/stock_help_24.png"));
        // This tooltip is a fixed string and is not taken from the localized labels; no action
        // command is set for this button.
        tempButton.setToolTipText("Online Community Help");
        tempButton.addActionListener(new ForumOpenerAction());
        tempButtons.add(tempButton);
          
        // insert marker button
        tempButtons.add(markerButton);          
          
          
        //Box Mode                         
        ButtonGroup radioGroup = new ButtonGroup();
        AbstractButton radioButton;
        
        // The second argument, false, means box mode starts unselected.
        radioButton = new JToggleButton(WindowManager.loadIcon("images/Box.gif"), false);
        radioButton.setToolTipText(EditMenuLabels.boxToggleLabel);
        radioButton.setActionCommand(EditMenuLabels.boxToggleLabel);
        if (!AppInfo.isReadOnly()) {
            // The listener is given this toolbar.
            radioButton.addActionListener(                
                new
                    BoxModeListener(this));
        } else {
            radioButton.setEnabled(false);
        }
        tempButtons.add(radioButton);
        radioGroup.add(radioButton);
          
        //Add mode
        radioButton = new JToggleButton(WindowManager.loadIcon("images/icons/stock_add_24.png"), true);
        radioButton.setToolTipText(EditMenuLabels.addToggleLabel);
        radioButton.setActionCommand(EditMenuLabels.addToggleLabel);
        if (!AppInfo.isReadOnly()) {
            radioButton.addActionListener(     
                new       
                    AddModeListener(this));
        } else {
            radioButton.setEnabled(false);
        }
        tempButtons.add(radioButton);
        radioGroup.add(radioButton);
          
        return tempButtons;
    }

    
}
