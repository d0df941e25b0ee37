/*
 * Builds the single shared toolbar as a horizontal row. init gets a list of components from
 * ToolBarButtonCollector, passing macButtonMaker so that collected buttons are created as stacked
 * Mac buttons, then walks the list in order. Marker entries become 18-pixel gaps and glue entries
 * push the following items apart. A BEGIN group marker opens a menu button that takes in each
 * following button as a menu item until the next marker of the other side, and other buttons are
 * added directly. An alert button is appended after everything collected.
 */
package com.velranex.projectmgmt.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

public class MacToolBar extends UnifiedToolbarPanel {
    /**
     * Created eagerly when the class initializes; the private constructor keeps this the only
     * instance.
     */
    private static final MacToolBar instance = new MacToolBar();
    private List<JComponent> buttons = null;
    
    private AlertButton tempAlertButton;
    
    /**
     * The menu button currently taking in buttons; it is non-null only between a BEGIN group
     * marker and the next group marker of the other side.
     */
    private MacStackedToolBarMenuButton currMenuButton;
    
    public static MacToolBar getInstance() {
        return instance;
    }
    private MacToolBar() {
        BoxLayout bl = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(bl);
        init();
    }
    
    private void init() {
        setBorder(new EtchedBorder());
        setCursor(Cursor.getDefaultCursor());
        // macButtonMaker is an instance field, so it is initialized before the constructor body
        // runs and is non-null here even though it is declared further down.
        if (buttons == null) {
            buttons = ToolBarButtonCollector.initializeToolBar(this, macButtonMaker);
        }
        
        for (int i=0; i < buttons.size(); i++) {
            JComponent currBtn = buttons.get(i);
            // Compared against the collector's shared sentinel components, which stand for spacing
            // rather than real buttons.
            if (currBtn.equals(ToolBarButtonCollector.markerButton)) {
                add(Box.createHorizontalStrut(18));
            } else if (currBtn.equals(ToolBarButtonCollector.glueButton)) {
                add(Box.createHorizontalGlue());
            } else if (currBtn instanceof GroupMarkerButton) {
                GroupMarkerButton grpMkr = (GroupMarkerButton)currBtn;
                if (grpMkr.getSide() == GroupMarkerButton.Side.BEGIN) {
                    currMenuButton = new MacStackedToolBarMenuButton (grpMkr.getName(), grpMkr.getIcon());
                    add(currMenuButton);
                } else {
                    currMenuButton = null;
                }
            } else if (currBtn != null && currBtn instanceof AbstractButton){
                AbstractButton ab = (AbstractButton)currBtn;
                // Inside a group the button itself is not added; its action, or failing that its
                // listeners, are copied into a menu item. For example, BEGIN "View", buttons A and
                // B, then the closing marker give one "View" menu button whose popup lists A and
                // B.
                if (currMenuButton != null) {
                    Action action = ab.getAction();
                    ActionListener[] listeners = ab.getActionListeners();
                    if (action != null) {
                        currMenuButton.addAction(ab.getText(), action, ab.getIcon());
                    } else if (listeners != null) {
                        currMenuButton.addActionListeners(ab.getText(), listeners, ab.getIcon());
                    }
                } else {
                    add(ab);
                }
            }
        }

        // Added after the loop, so it always follows every collected entry.
        tempAlertButton = new AlertButton(ConsoleUtil.createImageIcon("images/new_msg.png"));
        add(tempAlertButton);
    }
    
    public Component add(Component c) {
        return super.add(c);
    }
    
    /**
     * Supplied to the collector so that every button it asks for is a stacked Mac button. The
     * variant that takes an importance flag returns null for buttons not flagged important.
     */
    private ToolBarButtonMaker macButtonMaker = new ToolBarButtonMaker() {
        public AbstractButton makeButton(ActionListener actionListener, ImageIcon icon, String shortText, String longText, String actionCommand, boolean important) {
            if (important) {
                return makeButton(actionListener, icon, shortText, longText, actionCommand);
            } else {
                return null;
            }
        }

        public AbstractButton makeButton (ActionListener actionListener, ImageIcon icon, String shortText, String longText, String actionCommand) {
            // Strips a trailing ellipsis from the visible label, so "Export..." becomes "Export"
            // and "Print" stays the same; the full longText becomes the tooltip instead.
            String btnText = shortText.endsWith("...") ? shortText.substring(0, shortText.length()-3) : shortText;
            MacStackedToolBarButton button = new MacStackedToolBarButton(btnText, icon);
            if (actionListener != null) {
                button.addActionListener(actionListener);
            }
            button.setActionCommand(actionCommand);
            button.setToolTipText(longText);
            return button;
        }
        
        // Same construction as makeButton, except that the result is a toggle button.
        public AbstractButton makeToggleButton(ActionListener actionListener, ImageIcon icon, String shortText, String longText, String actionCommand) {
            String btnText = shortText.endsWith("...") ? shortText.substring(0, shortText.length()-3) : shortText;
            MacStackedToolBarToggleButton button = new MacStackedToolBarToggleButton(btnText, icon);
            if (actionListener != null) {
                button.addActionListener(actionListener);
            }
            button.setActionCommand(actionCommand);
            button.setToolTipText(longText);
            return button;            
        }
    };
    
    private Component makeSpacer() {
        return Box.createHorizontalStrut(10);
    }
}
