/*
 * Table model behind the task dialog's assignment table. It holds a fixed grid of 100 rows by 5
 * columns: resource ID, name, allocation, work time and overtime. setTask or updateAssignmentTable
 * fills it from a list of assignments and leaves the unused rows null. The model reports all 100
 * rows, so empty rows show as blank, and only allocation, work time and overtime in filled rows
 * can be edited. tableChanged turns cell updates back into changes on the matching Assignment of
 * the dialog's task, found by the resource ID in column 0.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceConstants;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class TaskAssignmentTableModel extends AbstractTableModel implements
        TableModelListener {

    private boolean DEBUG = false;
    private static final int MAX_ASSIGNMENT_PER_TASK = 100;
    private static final int NUM_COL = 5;
    /**
     * Allocated once at full size. It is cleared in place and never resized, so at most 100
     * assignments can be shown.
     */
    private Object[][] data = new Object[MAX_ASSIGNMENT_PER_TASK][NUM_COL];
    private static final String[] titles = { "ID", "Name", "Allocation (%)",
            "Worktime", "Overtime" };
    private static final Class[] types = new Class[] { String.class,
            String.class, Integer.class, Float.class, Float.class };

    /**
     * Nulls every cell so that rows left over from a longer earlier list do not stay visible.
     */
    private void clearData() {
        for (int i = 0; i < MAX_ASSIGNMENT_PER_TASK; i++) {
            for (int j = 0; j < NUM_COL; j++) {
                data[i][j] = null;
            }
        }
    }

    public TaskAssignmentTableModel(Task task) {
        setTask(task);
    }

    public TaskAssignmentTableModel() {

    }

    /**
     * A null task is ignored and the previous rows stay. Otherwise each setValueAt call fires its
     * own cell-updated event, five per assignment, and no whole-table event follows.
     */
    public void setTask(Task task) {
        if (task == null) {
            return;
        }
        Vector assignments = task.getAssignments();

        clearData();

        // Assignments after the hundredth are silently dropped.
        for (int i = 0; i < assignments.size() && i < MAX_ASSIGNMENT_PER_TASK; i++) {
            Assignment agmt = (Assignment) assignments.elementAt(i);
            int col = 0;
            setValueAt(new Integer(agmt.getResource().getId()), i, col++);
            setValueAt(agmt.getResource().getName(), i, col++);
            setValueAt(new Integer(agmt.getAllocation()), i, col++);
            setValueAt(new Float(agmt.getWorkTime()), i, col++);
            setValueAt(new Float(agmt.getOverTime()), i, col++);
        }
    }

    private JLabel makeLabel(Resource res) {
        String name = res.getName();
        ImageIcon ii = makeIcon(res);
        JLabel jl = new JLabel(name, ii, SwingConstants.LEFT);
        jl.setOpaque(true);
        return jl;
    }

    private ImageIcon makeIcon(Resource res) {
        String type = res.getType();
        ImageIcon ii = null;
        if ("equipment".equals(type)) {
            ii = ResourceConstants.EQUIP_IMAGE_ICON;
        } else if ("material".equals(type)) {
            ii = ResourceConstants.MATERIAL_IMAGE_ICON;
        } else {
            ii = ResourceConstants.PERSON_IMAGE_ICON;
        }
        return ii;
    }

    /**
     * Same fill as setTask, but it ends with a structure-changed event so the table rebuilds. For
     * example, 3 assignments fill rows 0 to 2 and rows 3 to 99 are null.
     */
    public void updateAssignmentTable(Vector assignments) {
        clearData();
        for (int i = 0; i < assignments.size() && i < MAX_ASSIGNMENT_PER_TASK; i++) {
            Assignment agmt = (Assignment) assignments.elementAt(i);

            setValueAt(new Integer(agmt.getResource().getId()), i, 0);
            setValueAt(agmt.getResource().getName(), i, 1);
            setValueAt(new Integer(agmt.getAllocation()), i, 2);
            setValueAt(new Float(agmt.getWorkTime()), i, 3);
            setValueAt(new Float(agmt.getOverTime()), i, 4);
        }
        // The structure-changed event has first row -1, so tableChanged skips it in its update
        // branch.
        fireTableStructureChanged();
    }

    /**
     * Always 100, whether or not the rows are filled.
     */
    public int getRowCount() {
        return data.length;
    }

    public int getColumnCount() {
        return titles.length;
    }

    public Object getValueAt(int r, int c) {
        if (data == null) {
            return null;
        }

        // Rows at or past 100 return null, but the column index is not range-checked.
        if (r >= data.length) {
            return null;
        }
        return data[r][c];
    }

    public void setValueAt(Object value, int row, int col) {
        if (DEBUG) {
            System.out.println("Setting value at " + row + "," + col + " to "
                    + value + " (an instance of " + value.getClass() + ")");
        }

        // There is no bounds check here: a row at or past 100, or a column at or past 5, throws
        // ArrayIndexOutOfBoundsException.
        data[row][col] = value;
        fireTableCellUpdated(row, col);

        if (DEBUG) {
            System.out.println("New value of data:");
            printDebugData();
        }
    }

    public Class getColumnClass(int c) {
        return types[c];
    }

    public String getColumnName(int c) {
        return titles[c];
    }

    /**
     * Editable only in filled rows and only in columns 2 to 4. For example, row 0 with an ID gives
     * true for column 3 and false for column 1, and an empty row gives false everywhere.
     */
    public boolean isCellEditable(int row, int col) {
        if (data[row][0] == null) {
            return false;
        } else if (col != 0 && col != 1) {
            return true;
        } else {
            return false;
        }
    }

    public void tableChanged(TableModelEvent e) {
        switch (e.getType()) {
        case TableModelEvent.DELETE:
            System.out.println("*** DELETE ***\n" + "First Row : "
                    + e.getFirstRow() + "\tLast Row : " + e.getLastRow());
            break;
        case TableModelEvent.UPDATE:
            // A first row or column of -1 marks a header, structure or whole-row event, and these
            // are skipped. Only the first row of the event is applied.
            if (e.getFirstRow() > -1 && e.getColumn() > -1) {
                // Column 0 holds an Integer resource ID, so this cast matches the values written
                // by setTask and updateAssignmentTable.
                Assignment assignment = TaskDialog.getInstance().getTask()
                        .getAssignmentWithResourceId(
                                (Integer) getValueAt(e.getFirstRow(), 0));

                if (e.getColumn() == 2) {
                    // A non-Integer allocation shows an error dialog and leaves the assignment's
                    // allocation unchanged.
                    if (getValueAt(e.getFirstRow(), 2) instanceof Integer) {
                        int newAllocation = ((Integer) getValueAt(e
                                .getFirstRow(), 2)).intValue();
                        assignment.setAllocation(newAllocation);
                    } else {
                        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                                "The value should be a positive integer value",
                                "Task edit error");
                    }
                }
                if (e.getColumn() == 3) {
                    // Work time and overtime are cast to Float, the type the fill methods store in
                    // these columns.
                    assignment.setWorkTime(((Float) getValueAt(
                            e.getFirstRow(), 3)).floatValue());
                }
                if (e.getColumn() == 4) {
                    assignment.setOverTime(((Float) getValueAt(
                            e.getFirstRow(), 4)).floatValue());
                }
            }
            break;

        case TableModelEvent.INSERT:
            System.out.println("*** INSERT ***\n" + "First Row : "
                    + e.getFirstRow() + "\tLast Row : " + e.getLastRow());
            break;
        }
    }

    // Debugging.
    private void printDebugData() {
        // Prints all 100 rows, including empty ones.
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
}
