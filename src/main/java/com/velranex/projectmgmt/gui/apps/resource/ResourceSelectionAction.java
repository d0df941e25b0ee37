/*
 * Tracks row selection in the resource editor table and hands the chosen resource IDs to the task
 * dialog. valueChanged rebuilds the shared static selectedIds vector from the ID column of each
 * selected row. actionPerformed passes that vector to the task dialog's resource table and hides
 * the editor. Before collecting IDs, valueChanged validates the row that the table model records
 * as its current selection, and it writes a new current selection back to the model afterwards.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.DialogUtil;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class ResourceSelectionAction extends AbstractAction implements ListSelectionListener {

    /**
     * Static, so every instance shares one vector; constructing any instance empties it, and each
     * selection event rebuilds it.
     */
    public static Vector selectedIds = new Vector();
    private int firstIndex;
    private int lastIndex;
    private boolean isAdjusting;
    private ListSelectionModel lsm;

    /**
     * When true, even a single-row selection is not recorded as the model's current selection, so
     * the stored index stays as it was.
     */
    private boolean fromButton = false;

    public ResourceSelectionAction(String name) {
        super(name);
        selectedIds.clear();
    }

    public ResourceSelectionAction() {
        this("Resource Selection");
    }

    public void actionPerformed(ActionEvent e) {
        System.out.println("actionPerformed : Selected Resource ID : ");
        for (int i = 0; i < selectedIds.size(); i++) {
            System.out.println("Selected Resource ID : " + selectedIds.elementAt(i));
        }
        // Sends whatever the last selection event left in selectedIds; an empty or still-adjusting
        // last event leaves it empty.
        TaskDialog.getInstance().updateResourceTable(selectedIds);
        ResourceEditor.getInstance().setVisible(false);
    }
    /**
     * Collects the IDs of the selected rows; an edited row that is left
     * invalid is reported and reset to its defaults.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Stays -1 for multi-row, empty, adjusting or button-flagged selections; only then is the
        // model's current selection left untouched.
        int directSelection = -1;
        // Read before this event can change it, so the validity check below looks at the row the
        // user is moving away from.
        int currSelection = ((ResourceTableModel)ResourceEditor.getInstance().getTable().getMyModel()).getCurrentSelection();

        // Cleared before any check, so empty and adjusting events also leave the vector empty.
        selectedIds.clear();

        lsm = (ListSelectionModel)e.getSource();
        JTable table = ResourceEditor.getInstance().getTable();
        // These event values are kept only for the getters below.
        firstIndex = e.getFirstIndex();
        lastIndex = e.getLastIndex();
        isAdjusting = e.getValueIsAdjusting();

        boolean adjusting = e.getValueIsAdjusting();
        if (lsm.isSelectionEmpty()) {
            System.out.println(" <none>");
        } else if (!adjusting) {

            // Find out which indexes are selected.
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();

            // Clicking row 4 alone gives min = max = 4, so directSelection becomes 4.
            if (minIndex == maxIndex && !fromButton){
                directSelection = minIndex;
            }

            TableModel model = table.getModel();

            // Multiple-interval selection can leave gaps between min and max, so each index is
            // tested with isSelectedIndex.
            for (int i = minIndex; i <= maxIndex; i++) {

                // Example: row 2 is current, has changed initials but an empty name, and the user
                // clicks row 5. The error is shown and row 2 is reset, and row 5's ID is not added
                // on this iteration. Reselecting row 2 itself skips the check because
                // directSelection equals currSelection.
                if (currSelection != -1 && !isValidRow(model, currSelection) && (directSelection != currSelection) && (lsm.isSelectedIndex(i))) {
                    DialogUtil.showError(ResourceEditor.getInstance(), "Resource name cannot be empty", "Resource edit error");
                    resetRow(model, currSelection);
                    ResourceEditor.getInstance().setInvalidDataExisted(true);
                } else if (lsm.isSelectedIndex(i)) {

                    selectedIds.add( model.getValueAt(i, 0));
                }
            }
        }

        // Recorded after the loop, so the next event validates this newly chosen row.
        if (directSelection != -1){
            ((ResourceTableModel)ResourceEditor.getInstance().getTable().getMyModel()).setCurrentSelection(directSelection);
        }
    }

    public int getFirstIndex(){
        return firstIndex;
    }

    public boolean isAdjusting(){
        return isAdjusting;
    }

    public int getLastIndex(){
        return lastIndex;
    }

    public ListSelectionModel getLsm(){
        return lsm;
    }

    /**
     * Writes the defaults into columns 1 to 10 and keeps the ID in column 0.
     */
    private void resetRow(TableModel model, int row){
        model.setValueAt(ResourceDefaults.NAME, row, 1);
        model.setValueAt(ResourceDefaults.INITIALS, row, 2);
        model.setValueAt("people", row, 3);
        model.setValueAt(ResourceDefaults.EMAIL, row, 4);
        model.setValueAt((ResourceDefaults.MAX_UNITS), row, 5);
        model.setValueAt((ResourceDefaults.STANDARD_RATE), row, 6);
        model.setValueAt((ResourceDefaults.OVERTIME_RATE), row, 7);
        model.setValueAt((ResourceDefaults.COST_PER_USE), row, 8);
        model.setValueAt("start", row, 9);
        model.setValueAt(ResourceDefaults.NOTES, row, 10);
    }

    /**
     * A row is valid if its compared columns still hold the defaults or its name is non-empty. The
     * compared columns are 2, 3, 4, 5, 6, 8, 9 and 10. A null value counts as unchanged. Columns 6
     * to 8 must hold non-null Numbers, because doubleValue is called on them directly.
     */
    private boolean isValidRow(TableModel model, int row){
        System.out.println("isValid");
        String name;
        String initials;
        String type;
        String email;
        Integer maxUnits;
        Float stdRate;
        Float ovtRate;
        Float costPerUse;
        String accrueAt;
        String notes;

        int changed = 0;

        name = (String)model.getValueAt(row, 1);
        initials = (String)model.getValueAt(row, 2);
        type = (String)model.getValueAt(row, 3);
        email = (String)model.getValueAt(row, 4);
        maxUnits = (Integer)model.getValueAt(row, 5);
        stdRate = new Float(((Number)model.getValueAt(row, 6)).doubleValue());
        ovtRate = new Float(((Number)model.getValueAt(row, 7)).doubleValue());
        costPerUse = new Float(((Number)model.getValueAt(row, 8)).doubleValue());
        accrueAt = (String)model.getValueAt(row, 9);
        notes =  (String)model.getValueAt(row, 10);

        if (initials != null && !initials.equals(ResourceDefaults.INITIALS)){
            changed = 1;
        }
        if (type != null && !type.equals("people")){
            changed = 1;
        }
        if (email != null && !email.equals(ResourceDefaults.EMAIL)){
            changed = 1;
        }
        if (maxUnits != null && !maxUnits.equals((ResourceDefaults.MAX_UNITS))){
            changed = 1;
        }
        if (stdRate != null && !stdRate.equals((ResourceDefaults.STANDARD_RATE))){
            changed = 1;
        }
        if (costPerUse != null && !costPerUse.equals((ResourceDefaults.COST_PER_USE))){
            changed = 1;
        }
        if (accrueAt != null && !accrueAt.equals("start")){
            changed = 1;
        }
        if (notes != null && !notes.equals(ResourceDefaults.NOTES)){
            changed = 1;
        }

        // A row untouched apart from its name is treated as valid, even with the default name.
        if (changed == 0){
            System.out.println("Default not changed");
            return true;
        }

        System.out.println("Default changed");

        // Comparing with "" acts as an emptiness test, so a name made only of spaces still passes.
        if (name != null && !name.equalsIgnoreCase("")){
            return true;
        }
        else{
            return false;
        }
    }

    public boolean isFromButton() {
        return fromButton;
    }

    public void setFromButton(boolean fromButton) {
        this.fromButton = fromButton;
    }
}
