package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.CurvedBorder;
import com.velranex.projectmgmt.gui.Gui;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Utilities that work on any awt.Window
 */
public class WindowUtils {

    /**
     * Add close by escape and close by enter so that dialogs can be
     * escaped or entered.
     * 
     * Escape invokes Cancelable.cancel() and Enter invokes Saveable.save()
     *   (if Saveable.canSave() allows it), when the dialog implements the
     *   respective interface.
     * 
     * @see com.velranex.projectmgmt.gui.util.WindowUtils#addCloseListeners(JFrame)
     * @param w
     */
    public static void addCloseListeners(final JDialog w) {
        
        // bind Escape to cancel
        if (w instanceof Cancelable) {
            // Binding on the root pane with WHEN_IN_FOCUSED_WINDOW fires the key whichever child
            // has focus.
            KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
            Action action = new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    ((Cancelable)w).cancel();
                }
            };
            // The action name is the action-map key. Calling this again replaces the same "Cancel"
            // and "Save" entries instead of adding new ones.
            Object binding = action.getValue(Action.NAME);
            JComponent comp = w.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
        
        // bind Enter to save
        if (w instanceof Saveable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
            Action action = new AbstractAction("Save") {
                public void actionPerformed(ActionEvent e) {
                    Saveable s = (Saveable)w;
                    // Enter does nothing while canSave() is false. Closing the window is left to
                    // save() itself.
                    if (s.canSave())
                        s.save();
                }
            };
            Object binding = action.getValue(Action.NAME);
            JComponent comp = w.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
    }
    
    /** closes using Escape and Enter key actions. Invokes
     *  Cancelable.cancel() and Saveable.save() methods, respectively*/
    public static void addCloseListeners(final JFrame w) {
        
        // bind Escape to cancel
        if (w instanceof Cancelable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
            Action action = new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    ((Cancelable)w).cancel();
                }
            };
            Object binding = action.getValue(Action.NAME);
            JComponent comp = w.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
        
        // bind Enter to save
        if (w instanceof Saveable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
            Action action = new AbstractAction("Save") {
                public void actionPerformed(ActionEvent e) {
                    Saveable s = (Saveable)w;
                    if (s.canSave())
                        s.save();
                }
            };
            Object binding = action.getValue(Action.NAME);
            JComponent comp = w.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
    }
    
    /**
     * Makes a Border based on the look and feel. If the LnF provides a fancy
     *   border it will use it, else it will return a default one.
     *   
     * @return a Border
     */
    public static Border makeFancyBorder() {
        // get the border
        Border border = UIManager.getBorder("TitledBorder.aquaVariant");
        // use a custom border around the panel instead of aqua variant
        //     for LnFs that do not have the aqua variant
        if (border == null) {
            // A light grey curved border stands in for look and feels without the aqua variant.
            border = new CurvedBorder(new Color(189, 189, 189));
        }
        return border;
    }
    
    /**
     * Calls makeFancyBorder and nests it inside a TitledBorder.
     * 
     * For details see the method called to make the simple Border.
     * 
     * @param title
     * @return a TitledBorder
     * @see #makeFancyBorder()
     */
    public static Border makeFancyBorder(String title) {
        Border border = makeFancyBorder();
        
        // add the desired title and return
        border = BorderFactory.createTitledBorder(border, title);
        return border;
    }

    public static void keepWindowsFrameAtopGantt(JFrame f) {
        if (Gui.isWindows) {
        }
    }

    public static void keepWindowsFrameAtopGantt(JDialog d) {
        if (Gui.isWindows) {
        }
    }
    
    /**
     * A window opts into Escape handling by implementing this before addCloseListeners is called.
     */
    public static interface Cancelable {
        public void cancel();
    }
    
    /**
     * Implementing this makes Enter call save(), guarded by canSave().
     */
    public static interface Saveable {
        public void save();
        /**
         * @return true if able to perform a save, false otherwise
         */
        public boolean canSave();
    }
    
}
