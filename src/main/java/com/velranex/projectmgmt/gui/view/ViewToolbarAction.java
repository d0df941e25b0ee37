/*
 * Shows or hides the main toolbar and saves the choice so the next start matches it.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the toolbar.
 */
public class ViewToolbarAction extends AbstractAction {

    public ViewToolbarAction() {
        super("ViewToolbarAction");
    }

    public void actionPerformed(final ActionEvent e) {
        // Swing has already flipped the check box's selection before calling this listener, so the
        // selection is the new wanted state.
        boolean doShow = ViewMenu.viewToolbarItem.isSelected();
        Gui.getConsoleFrame().getToolBar().setVisible(doShow);
        Gui.getConfig().setShowMainToolbar(doShow);

        try {
            // A failed write is only logged, and the toolbar keeps its new state for this session.
            ConfigUtils.writeConfig();
        } catch (ProjectException ignore) {
            Log.getLogger().warning("cannot writeConfig: "
                    + ignore.getMessage());
        }
    }
}
