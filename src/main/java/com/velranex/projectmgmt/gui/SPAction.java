/*
 * Base class for Swing actions. Its setters write the standard Action keys (mnemonic, accelerator,
 * descriptions, name and icon) into the action's key/value table, which buttons and menu items
 * built from the action read. The HTML description is kept in a plain field instead, so changing
 * it fires no property change.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class SPAction extends AbstractAction {
    
    /**
     * Starts empty, so getHtmlDescription returns a string even if the setter is never called.
     */
    private String htmlDescription = "";
    
    public SPAction() {
        super();
    }

    public SPAction(String name) {
        super(name);
    }

    public SPAction(String name, Icon icon) {
        super(name, icon);
    }

    public void setMnemonic(int vk) {
        putValue (Action.MNEMONIC_KEY, new Integer(vk));
    }
    
    /**
     * Returns early in headless mode because Toolkit's getMenuShortcutKeyMask throws
     * HeadlessException there; the action is then left without an accelerator.
     */
    public void setAccelerator(int vk) {
        if (Gui.isHeadLess()) {
            return;
        }
        // The menu shortcut mask is Command on macOS and Ctrl elsewhere, so VK_S becomes Cmd+S or
        // Ctrl+S.
        putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(vk, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
    
    public void setShiftAccelerator(int vk) {
        if (Gui.isHeadLess()) {
            return;
        }
        // All three accelerator setters write the same key, so the last one called wins. Here VK_S
        // becomes Shift+Cmd+S or Shift+Ctrl+S.
        putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(vk, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
    
    public void setAltAccelerator(int vk) {
        if (Gui.isHeadLess()) {
            return;
        }
        putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(vk, InputEvent.ALT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public void setShortDescription(String s) {
        putValue (Action.SHORT_DESCRIPTION, s);
    }

    public void setLongDescription(String s) {
        putValue (Action.LONG_DESCRIPTION, s);
    }
    
    /**
     * Writes the NAME key, which buttons and menu items built from this action show as their text.
     */
    public void setText (String text) {
        putValue(Action.NAME, text);
    }
    
    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }
    
    public void setHtmlDescription(String html) {
        htmlDescription = html;
    }
    
    public String getHtmlDescription() {
        return htmlDescription;
    }
   
}
