/*
 * Binds keyboard shortcuts on Swing dialogs and frames, builds the titled borders used around
 * panels, and adjusts dialog behaviour when Gui.isWindows is set. addCloseListeners checks which
 * of the nested interfaces Cancelable and Saveable the window implements, and registers Escape,
 * Enter or both on its root pane, so the window itself gets the callback. A window implementing
 * neither gets no bindings. makeFancyBorder prefers the look and feel's aqua-variant titled border
 * and falls back to a fixed gray CurvedBorder; the titled overload wraps whichever one was chosen.
 */
package com.velranex.projectmgmt.gui.util;

import com.velranex.projectmgmt.gui.CurvedBorder;
import com.velranex.projectmgmt.gui.Gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowUtils {

    /**
     * Implemented by a dialog or frame that wants Escape to call cancel once addCloseListeners has
     * been run on it.
     */
    public interface Cancelable {
        public void cancel();
    }

    /**
     * Binds on the root pane with WHEN_IN_FOCUSED_WINDOW, so a key fires whichever child holds
     * focus, as long as this dialog is the focused window. Calling it again replaces the same map
     * entries, because the keys are the fixed names Cancel and Save.
     */
    public static void addCloseListeners(final JDialog dialog) {
        if (dialog instanceof Cancelable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
            Action action = new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    ((Cancelable) dialog).cancel();
                }
            };
            // The action name Cancel is the key that links the input map entry to the action map
            // entry; both puts below must use this same object or the keystroke resolves to no
            // action.
            Object binding = action.getValue(Action.NAME);

            JComponent comp = dialog.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }

        if (dialog instanceof Saveable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
            Action action = new AbstractAction("Save") {
                public void actionPerformed(ActionEvent e) {
                    Saveable s = (Saveable) dialog;
                    // When canSave returns false, Enter still triggers this action but nothing is
                    // saved.
                    if (s.canSave()) {
                        s.save();
                    }
                }
            };
            Object binding = action.getValue(Action.NAME);

            JComponent comp = dialog.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
    }

    /**
     * Same bindings as the dialog overload, placed on the frame's root pane instead.
     */
    public static void addCloseListeners(final JFrame frame) {
        if (frame instanceof Cancelable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
            Action action = new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    ((Cancelable) frame).cancel();
                }
            };
            Object binding = action.getValue(Action.NAME);

            JComponent comp = frame.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }

        if (frame instanceof Saveable) {
            KeyStroke ks = KeyStroke.getKeyStroke("ENTER");
            Action action = new AbstractAction("Save") {
                public void actionPerformed(ActionEvent e) {
                    Saveable s = (Saveable) frame;
                    if (s.canSave()) {
                        s.save();
                    }
                }
            };
            Object binding = action.getValue(Action.NAME);

            JComponent comp = frame.getRootPane();
            comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, binding);
            comp.getActionMap().put(binding, action);
        }
    }

    /**
     * Returns a Mac style instance of pinstripe border if possible, otherwise returns a generic pin stripe border.
     */
    public static Border makeFancyBorder() {
        // UIManager returns null when the current look and feel defines no border under this key,
        // which selects the fallback below.
        Border border = UIManager.getBorder("TitledBorder.aquaVariant");
        if (border == null) {
            // Fallback: a CurvedBorder in a fixed light gray, 189 on each of red, green and blue.
            border = new CurvedBorder(new Color(189, 189, 189));
        }
        return border;
    }

    /**
     * Returns a Mac style instance of pinstripe border with the title specified.
     */
    public static Border makeFancyBorder(String title) {
        Border border = makeFancyBorder();
        // The title is laid over whichever border was picked above, aqua or curved alike.
        border = BorderFactory.createTitledBorder(border, title);
        return border;
    }

    public static void keepWindowsFrameAtopGantt(JFrame frame) {

        if (Gui.isWindows) {
            frame.addWindowListener(new WindowAdapter() {

                public void windowActivated(WindowEvent e) {
                }

                public void windowDeactivated(WindowEvent e) {
                }

            });
        }
    }

    public static void keepWindowsFrameAtopGantt(JDialog dialog) {
        if (Gui.isWindows) {
            // Modality makes the dialog block input to the application's other windows until it
            // closes; on a dialog that is already visible the change may only apply once it is
            // hidden and shown again.
            dialog.setModal(true);
        }
    }

    /** Handles the Save keypress. */
    public interface Saveable {
        /**
         * Called by the Enter binding, and only after canSave has returned true for that key
         * press.
         */
        public void save();

        /**
         * Checked on each Enter press; returning false makes the key do nothing.
         */
        public boolean canSave();
    }
}
