/*
 * Swing table model that keeps a task's resource assignments in a fixed grid with five columns:
 * resource id, name, allocation, work time and overtime. setTask and updateAssignmentTable wipe
 * the grid and copy each assignment in cell by cell through setValueAt, which fires a cell-update
 * event for every cell. As a TableModelListener, it reacts to update events for the allocation,
 * work time and overtime columns by writing the edited value back into the matching Assignment of
 * the task held by TaskDialog. An allocation edit also shifts that resource's max units by the
 * difference.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class TaskAssignmentTableModel extends AbstractTableModel implements TableModelListener  {


    private boolean DEBUG = false;
    
    /**
     * Always 100 rows by 5 columns; getRowCount reports all 100 rows however many assignments
     * exist, and rows past the last assignment stay null.
     */
    private Object[][] data = new Object[100][5];
    
    /**
     * Nulls every cell so that rows left over from a longer earlier list do not survive a reload;
     * it fires no event of its own.
     */
    private void clearData() {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < 5; j++) {
                data[i][j] = null;
            }
        }
    }
    
    public TaskAssignmentTableModel(Task aTask) {
        setTask(aTask);
    }
    public TaskAssignmentTableModel() {
    }
    
    /**
     * A null task returns at once and leaves the current rows as they were.
     */
    public void setTask(Task aTask) {
        if (aTask == null) {
            return;
        }
        
        Vector assignments = aTask.getAssignments();
        
        clearData();
        // Both bounds are checked, so a list of 120 assignments fills rows 0 to 99 and the last 20
        // are dropped.
        for (int i = 0; i < assignments.size() && i < data.length; i++) {
            Assignment a = (Assignment) (assignments.elementAt(i));
            System.out.println("updateAssignmentTable : agmt : " + a);
            // Id and allocation are stored as Integer and the two times as Float; tableChanged
            // later casts the cells back to these same types.
            setValueAt(new Integer(a.getResource().getId()), i, 0);
            setValueAt(a.getResource().getName(), i, 1);
            setValueAt(new Integer(a.getAllocation()), i, 2);
            setValueAt(new Float(a.getWorkTime()), i, 3);
            setValueAt(new Float(a.getOverTime()), i, 4);
        }
    }
    
    /*
     * This is redrawing the Assignment table according to new Assignments
     */
    public void updateAssignmentTable(Vector projectAssignments) {
        
        clearData();
        for (int i = 0; i < projectAssignments.size() && i < data.length; i++) {
            Assignment a = (Assignment) (projectAssignments.elementAt(i));
            System.out.println("UPDATEASSIGMENTTABLE : Assignment " + a);
           setValueAt(new Integer(a.getResource().getId()), i, 0);
            setValueAt(a.getResource().getName(), i, 1);
            setValueAt(new Integer(a.getAllocation()), i, 2);
            setValueAt(new Float(a.getWorkTime()), i, 3);
            setValueAt(new Float(a.getOverTime()), i, 4);
        }
        
        // Unlike setTask, which only fires per-cell events, this also tells the table to rebuild
        // its columns and reread every row.
        fireTableStructureChanged();  // redraw table
        
    }
    
    public int getRowCount() {
        return data.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        if (data == null) {
            return null;
        }

        if (row > data.length) {
            return null;
        } else {
            return data[row][col];
        }
    }

    /*
     * JTable uses this method to determine the default renderer/ editor for
     * each cell.
     */
    public Class getColumnClass(int c) {
        // Indexed by column number, so it relies on columnClasses keeping the same order as
        // columnNames.
        return columnClasses[c];
    }

    /*
     * Only filled rows are editable, and not in the ID and name columns.
     */
    public boolean isCellEditable(int row, int col) {
        // Note that the data/cell address is constant, no matter where the
        // cell appears onscreen.
        if (data[row][0] == null) {
            // A row whose id cell is null holds no assignment, so none of its cells can be edited.
            return false;
        } else {
            if (col == 0 || col == 1) {
                return false;
            } else {
                return true;
            }
        }

    }

    /*
     * Stores the value and notifies listeners of the changed cell.
     */
    public void setValueAt(Object value, int row, int col) {
        if (DEBUG) {
            System.out.println("Setting value at " + row + "," + col + " to " + value + " (an instance of " + value.getClass() + ")");
        }

        // Each stored value raises an update event for exactly this row and column, and a listener
        // such as tableChanged receives it.
        data[row][col] = value;
        fireTableCellUpdated(row, col);

        if (DEBUG) {
            System.out.println("New value of data:");
            printData();
        }
    }

    private void printData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i = 0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j = 0; j < numCols; j++) {
                System.out.print("  " + data[i][j]);
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }

    /**
     * An implementation method of the TableModelListener interface.
     * 
     * @param evt  the TableModelEvent object
     */
    public void tableChanged(TableModelEvent evt) {
        // Only UPDATE events change the model objects; DELETE and INSERT events are just printed.
        switch (evt.getType()) {
        case TableModelEvent.DELETE:
            System.out.println("*** DELETE ***\n" + "First Row : " + evt.getFirstRow() + "\t" + "Last Row : " + evt.getLastRow());
            break;
        case TableModelEvent.INSERT:
            System.out.println("*** INSERT ***\n" + "First Row : " + evt.getFirstRow() + "\t" + "Last Row : " + 
                evt.getLastRow());
            break;
        case TableModelEvent.UPDATE:
            // Skips events whose first row or column is -1, such as header or whole-table
            // notifications, which name no single cell.
            if ( evt.getFirstRow() > -1 && evt.getColumn() > -1 ) {
                // Finds the assignment through the resource id in column 0 of the edited row,
                // within the task currently held by the TaskDialog instance.
                Assignment a = TaskDialog.getInstance().getTask().getAssignmentWithResourceId(
                    ((Integer) (getValueAt(evt.getFirstRow(), 0))).intValue());
                if (evt.getColumn() == 2 ) {
                    if ((getValueAt(evt.getFirstRow(), 2) instanceof Integer)) {
                        int oldAllocation = a.getAllocation();
                        int newAllocation = ((Integer) getValueAt(evt.getFirstRow(), 2)).intValue();
                        a.setAllocation(newAllocation);
                        // Max units shift by the change in allocation: with max units 50, an old
                        // allocation of 20 and a new one of 30, the result is 50 - 20 + 30 = 60.
                        Resource resource = ResourceHandler.getInstance().getResource(
                            ((Integer) getValueAt(evt.getFirstRow(), 0)).intValue());
                        if (resource != null) {
                            resource.setMaxUnits(resource.getMaxUnits() - oldAllocation + newAllocation);
                        }
                    } else {
                        // A value that is not an Integer leaves the assignment and the resource
                        // unchanged and only shows an error dialog.
                        DialogUtil.showError(null, "The value should be a positive integer value", "Task edit error");
                    }
                }
    
                if (evt.getColumn() == 3) {
                    // The cell is cast to Float, the type that setTask and updateAssignmentTable
                    // store in this column.
                    a.setWorkTime(((Float) getValueAt(evt.getFirstRow(), 3)).floatValue());
                }
                if (evt.getColumn() == 4) {
                    a.setOverTime(((Float) getValueAt(evt.getFirstRow(), 4)).floatValue());
                }
            }
            break;
        }
    }

    /**
     * The order fixes the column indexes used by setTask, updateAssignmentTable and tableChanged,
     * and its length sets getColumnCount.
     */
    private static final String[] columnNames = {
            "Resource ID", "Name", "Allocation (%)", "Worktime", "Overtime"
    };

    private static final Class[] columnClasses = {
            String.class, String.class, Integer.class, Float.class, Float.class
    };
    
}
