/*
 * Tracks which rows of the task dialog's resource table are selected and removes them on request.
 * Each selection event rebuilds a list of the column 0 IDs of the selected rows, and the action
 * passes that list to TaskDialog.removeResourceTable.
 */
package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class RemoveActionListener extends AbstractAction implements
        ListSelectionListener {

    /**
     * Static, so all instances share one list. Each constructor replaces it with an empty one, so
     * the latest instance's list is the one in use.
     */
    private static Vector selectedIds;

    public RemoveActionListener(String text) {
        super(text);
        selectedIds = new Vector();
    }

    public RemoveActionListener() {
        this("RemoveActionListener");
    }

    public void actionPerformed(ActionEvent e) {
        TaskDialog.getInstance().removeResourceTable(selectedIds);
    }

    public void valueChanged(ListSelectionEvent e) {
        // Cleared on every event, so while the selection is empty or still adjusting the list
        // stays empty and a remove action passes nothing.
        selectedIds.clear();
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        JTable table = TaskDialog.getInstance().getRtable();

        int firstIndex = e.getFirstIndex();
        int lastIndex = e.getLastIndex();
        boolean isAdjusting = e.getValueIsAdjusting();

        if (lsm.isSelectionEmpty()) {
            System.out.println("RemoveActionListener.valueChanged: <none>");
        } else if (!isAdjusting) {
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            TableModel rtm = table.getModel();
            selectedIds.clear();
            // Walks from the lowest to the highest selected index and keeps only selected rows
            // with an ID. For example, with rows 1 and 3 selected, row 2 is skipped and two IDs
            // are added.
            for (int i = minIndex; i <= maxIndex; i++) {
                if (lsm.isSelectedIndex(i) && rtm.getValueAt(i, 0) != null) {
                    selectedIds.add(rtm.getValueAt(i, 0));
                }
            }
        }
    }
}
