package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectFSImpl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Find Next: selects the next task whose name contains the text last
 * searched for; asks for the text when nothing has been searched for yet.
 */
public class FindNextTaskAction extends AbstractAction
{
    /**
     * Continues from the task after the last match; with no earlier search this behaves like Edit
     * > Find.
     */
    public void actionPerformed(ActionEvent event)
    {
        ProjectFSImpl top = Gui.getTopLevelProject();
        String text = top.getLastSearchString();
        if (text == null || text.length() == 0) {
            new FindTaskAction().actionPerformed(event);
            return;
        }
        // find() wraps round to the first task when nothing matches from here to the end.
        FindTaskAction.find(text, top.getLastSearchIndex() + 1);
    }
}
