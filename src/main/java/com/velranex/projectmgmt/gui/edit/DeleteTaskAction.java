package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteTaskAction implements ActionListener
{
    /**
     * Construct a DeleteTaskAction.
     */
    public DeleteTaskAction() {}

    /**
     * Invoked whenever the task's menu is selected.
     *
     * @param e the task selection event object that invoked the method
     */
    public void actionPerformed( ActionEvent e) {
        // Only the Gantt tab deletes table entries; every other tab falls through to the network
        // diagram's selection.
        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX) {
            // The Gantt table must be a VelraNexDjtTable, or the cast throws.
            VelraNexDjtTable table = (VelraNexDjtTable)Gui.getGanttCanvas().getTable();

                table.deleteSelectedEntries();
        }
        else {
            Gui.getPertCanvas().deleteSelected();
        }
    }
}
