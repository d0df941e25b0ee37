/*
 * Builds the Edit menu and keeps its task-related items in step with the current selection. The
 * constructor creates each item and, unless the application is read-only, gives it an action and a
 * platform-aware keyboard shortcut; in read-only mode those items are disabled instead. Items
 * whose state changes later are kept in static fields, so the static setDynItems can toggle them
 * without an instance. The constructor must therefore run before setDynItems is first called, or
 * those fields are still null.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class EditMenu extends JMenu {
    JPopupMenu popup;
    JTextArea output;
    JScrollPane scrollPane;
    /**
     * These fields are shared by every EditMenu instance, and each constructor call overwrites
     * them with its own items, so setDynItems acts on the menu built last.
     */
    static JMenuItem toMilestoneMenuItem, toTaskMenuItem, taskMenuItem, deleteTaskMenuItem, clearTaskMenuItem,
        cutMenuItem, copyMenuItem, pasteMenuItem;
    
    String newline = "\n";
    
    public EditMenu()
    {         
        super(ConsoleStrings.editMenuTitle);
        
        setMnemonic(KeyEvent.VK_E);
        
         // Registered as a MenuListener, so it is told whenever this menu is selected, deselected
         // or cancelled.
         addMenuListener(new MenuStateUpdater());
        
        // Add undo/redo menu components
        // Redo is shortcut-Shift-Z on Mac and shortcut-Shift-Y elsewhere.
        JMenuItem undoItem = new JMenuItem(EditMenuLabels.undoLabel,
                KeyEvent.VK_U);
        // In read-only mode undo gets no shortcut or listener and is greyed out; the same pattern
        // repeats for the editing items below.
        if(!AppInfo.isReadOnly()){
            undoItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, Platform.getMenuShortcutModifier()));
            undoItem.addActionListener(new EditUndoAction());
        }
        else
            undoItem.setEnabled(false);
        // Undo is added whether or not it is enabled, so the item order is the same in read-only
        // mode.
        this.add(undoItem);
        
        JMenuItem redoItem;
        // The redo mnemonic and shortcut differ by platform. On macOS the mnemonic is Z and the
        // shortcut is menu-shortcut+Shift+Z; elsewhere both use Y, giving menu-shortcut+Shift+Y
        // (Ctrl+Shift+Y where the shortcut modifier is Ctrl).
        if(Platform.isMacOs()){
            redoItem = new JMenuItem(EditMenuLabels.redoLabel,
                KeyEvent.VK_Z);
            if(!AppInfo.isReadOnly()){
                redoItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_Z, Platform.getMenuShortcutModifier() |
                    InputEvent.SHIFT_MASK));
                redoItem.addActionListener(new EditRedoAction());
            } else
                redoItem.setEnabled(false);
        }
        else{
            redoItem = new JMenuItem(EditMenuLabels.redoLabel,
                KeyEvent.VK_Y);
            if(!AppInfo.isReadOnly()){
                redoItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_Y, Platform.getMenuShortcutModifier() |
                    InputEvent.SHIFT_MASK));
                redoItem.addActionListener(new EditRedoAction());
            }
            else
                redoItem.setEnabled(false);
        }
        this.add(redoItem);

        this.addSeparator();
        // Copy, cut and paste
        cutMenuItem = new JMenuItem(EditMenuLabels.cutLabel);
        // The command string is the name of Swing's standard TransferHandler cut action, so this
        // item carries the same command that the built-in transfer action uses.
        cutMenuItem.setActionCommand((String)TransferHandler.getCutAction().getValue(Action.NAME));
        if(!AppInfo.isReadOnly()){
            cutMenuItem.addActionListener(new EditCutAction());
            cutMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_X, Platform.getMenuShortcutModifier()));
        }
        else
            cutMenuItem.setEnabled(false);
        cutMenuItem.setMnemonic(KeyEvent.VK_T);
        add(cutMenuItem);
        
        copyMenuItem = new JMenuItem(EditMenuLabels.copyLabel);
        copyMenuItem.setActionCommand((String)TransferHandler.getCopyAction().getValue(Action.NAME));
        if(!AppInfo.isReadOnly()){
            copyMenuItem.addActionListener(new EditCopyAction());
            copyMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_C, Platform.getMenuShortcutModifier()));
        }
        else
            copyMenuItem.setEnabled(false);
        copyMenuItem.setMnemonic(KeyEvent.VK_C);
        add(copyMenuItem);
        
        pasteMenuItem = new JMenuItem(EditMenuLabels.pasteLabel);
        pasteMenuItem.setActionCommand((String)TransferHandler.getPasteAction().getValue(Action.NAME));
        if(!AppInfo.isReadOnly()){
            pasteMenuItem.addActionListener(new EditPasteAction());
            pasteMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_V, Platform.getMenuShortcutModifier()));
        }
        else
            pasteMenuItem.setEnabled(false);
        pasteMenuItem.setMnemonic(KeyEvent.VK_P);
        add(pasteMenuItem);
        
        // Add delete task menu item
        deleteTaskMenuItem = new JMenuItem(EditMenuLabels.deleteLabel, KeyEvent.VK_DELETE);
        // Delete uses the bare Delete key outside macOS and menu-shortcut+Backspace on macOS.
        if(!AppInfo.isReadOnly()){
            if(!Platform.isMacOs())
                deleteTaskMenuItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            else
                deleteTaskMenuItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Platform.getMenuShortcutModifier()));
            deleteTaskMenuItem.addActionListener(new DeleteTaskAction());
        }
        else
            deleteTaskMenuItem.setEnabled(false);
        this.add(deleteTaskMenuItem);

        this.addSeparator();
        // Select All and Unselect All
        JMenuItem selectAllMenuItem = new JMenuItem(EditMenuLabels.selectAllLabel, KeyEvent.VK_L);
        if(!AppInfo.isReadOnly()){
            selectAllMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_A, Platform.getMenuShortcutModifier()));
            selectAllMenuItem.addActionListener(new SelectAllAction());
        }
        else
            selectAllMenuItem.setEnabled(false);
        this.add(selectAllMenuItem);

        JMenuItem unselectAllMenuItem = new JMenuItem(EditMenuLabels.unselectAllLabel, KeyEvent.VK_T);
        if(!AppInfo.isReadOnly()){
            unselectAllMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_T, Platform.getMenuShortcutModifier()));
            unselectAllMenuItem.addActionListener(new UnselectAllAction());
        }
        else
            unselectAllMenuItem.setEnabled(false);
        this.add(unselectAllMenuItem);

        // Find item
        JMenuItem findItem = new JMenuItem(EditMenuLabels.findLabel, KeyEvent.VK_F);
        // Find and Go To get shortcuts and listeners even in read-only mode, so they stay usable
        // when editing is disabled.
        findItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F, Platform.getMenuShortcutModifier()));
        findItem.addActionListener(new FindAction());
        this.add(findItem);
        
        // Go to item
        JMenuItem goToItem = new JMenuItem(EditMenuLabels.goToLabel, KeyEvent.VK_G);
        goToItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Platform.getMenuShortcutModifier()));
        goToItem.addActionListener(new GoToAction());
        this.add(goToItem);
        
        // task item
        JMenuItem taskItem = new JMenuItem(EditMenuLabels.taskLabel);
        // The task item and the two conversion items get no shortcut; their enabled state after
        // construction comes from setDynItems.
        if (!AppInfo.isReadOnly()) {
            taskItem.addActionListener(new EditTaskAction());
        } else {
            taskItem.setEnabled(false);
        }
        this.add(taskItem);
        // Stored statically so setDynItems can enable it only for a single convertible selection.
        EditMenu.taskMenuItem = taskItem;
        
        // ConvertToMilestone item
        JMenuItem toMilestoneItem = new JMenuItem(EditMenuLabels.toMilestoneLabel);
        if (!AppInfo.isReadOnly()) {
            toMilestoneItem.addActionListener(new ConvertToMilestoneAction());
        } else {
            toMilestoneItem.setEnabled(false);
        }
        this.add(toMilestoneItem);
        EditMenu.toMilestoneMenuItem = toMilestoneItem;
        
        // ConvertToTask item
        JMenuItem toTaskItem = new JMenuItem(EditMenuLabels.toTaskLabel);
        if (!AppInfo.isReadOnly()) {
            toTaskItem.addActionListener(new ConvertToTaskAction());
        } else {
            toTaskItem.setEnabled(false);
        }
        
        this.add(toTaskItem);
        EditMenu.toTaskMenuItem = toTaskItem;
    }
    
    /**
     * @param canMakeMilestone whether tasks are selected that can be converted to a milestone
     * @param canMakeTask whether tasks are selected that can be converted to a task
     * @param selectedTaskCount the number of tasks selected
     */
    static void setDynItems(boolean canMakeMilestone, boolean canMakeTask, int selectedTaskCount) {
        // Read-only mode returns at once, leaving the items as the constructor disabled them.
        if (AppInfo.isReadOnly()) {
            return;
        }
        toMilestoneMenuItem.setEnabled(canMakeMilestone);
        toTaskMenuItem.setEnabled(canMakeTask);
        // Delete, cut and copy need at least one selected task. Paste is enabled in both branches
        // because its content comes from the clipboard, not from the selection.
        if (selectedTaskCount > 0) {
            deleteTaskMenuItem.setEnabled(true);
            cutMenuItem.setEnabled(true);
            pasteMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(true);
        } else {
            deleteTaskMenuItem.setEnabled(false);
            cutMenuItem.setEnabled(false);
            pasteMenuItem.setEnabled(true);
            copyMenuItem.setEnabled(false);
        }
        // Task editing needs exactly one selected task that can be converted one way or the other.
        // For example, a count of 2 disables it even when both flags are true, and a count of 1
        // with both flags false also disables it.
        if (! (canMakeTask || canMakeMilestone) || selectedTaskCount != 1) {
            taskMenuItem.setEnabled(false);
        } else {
            taskMenuItem.setEnabled(true);
        }
    }
    
}
