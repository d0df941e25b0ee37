package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class RemoveActionListener extends AbstractAction implements ListSelectionListener {

    /**
     * This is static, so all instances share one list, and each constructor replaces it with a new
     * empty Vector.
     */
    private static Vector selectedResources;

    /**
     * Constructs a RemoveActionListener object with the specified label.
     */
    public RemoveActionListener(String label) {

        super(label);
        selectedResources = new Vector();
    }

    /**
     * Constructs a RemoveActionListener object with the label
     * "RemoveActionListener".
     */
    public RemoveActionListener() {

        this("RemoveActionListener");
    }

    /**
     * Causes the selected resources to be removed from the resource table.
     * 
     * @param ev  the ActionEvent object
     */
    public void actionPerformed(ActionEvent ev) {
        // The shared list is passed as it stands, holding whatever the last selection event left
        // in it.
        TaskDialog.getInstance().removeResourceTable(selectedResources);
    }

    /**
     * This ListSelectionListener interface method is implemented in order to
     * determine the rows the user has selected and load
     * "selectedResources" with their first-column values.
     * 
     * @param e  a ListSelectionEvent describing the user selection
     */
    public void valueChanged(ListSelectionEvent e) {

        // The list is cleared on every event, including adjusting ones, so it stays empty during a
        // drag until the final event.
        selectedResources.clear();
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        JTable rtable = TaskDialog.getInstance().getRtable();
        int firstIndex = e.getFirstIndex();
        int lastIndex = e.getLastIndex();
        boolean isAdjusting = e.getValueIsAdjusting();
        if (lsm.isSelectionEmpty()) {
            System.out.println(" <none>");
        } else if (!isAdjusting) {
            // Find out which indexes are selected.
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            TableModel model = rtable.getModel();
            selectedResources.clear();
            // The selection can have gaps, so every index from min to max is tested. Rows whose
            // first column is null are empty and are skipped.
            for (int i = minIndex; i <= maxIndex; i++) {
                if (lsm.isSelectedIndex(i)) {
                    if (model.getValueAt(i, 0) != null) {
                        selectedResources.add(model.getValueAt(i, 0));
                    }
                }
            }
        }
    }
}
