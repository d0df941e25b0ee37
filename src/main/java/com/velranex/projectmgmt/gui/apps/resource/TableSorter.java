/*
 * Shows the rows of another TableModel through the index array rows, so view row i is model row
 * rows[i]. Every read, edit and editability check goes to the wrapped model through that array.
 * The header listener picks a column and direction and passes them to sortBy, which stores them
 * and reorders rows. tableChanged rebuilds the array whenever the wrapped model's row count
 * changes, and otherwise only forwards the event. Sorting starts from the current order and keeps
 * rows with equal keys in that order.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column.
 * A click on a column header sorts by that column; a second click on the
 * same header reverses the order. Rows with an empty cell in the sort
 * column stay below the others.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private TableModel model;
    /**
     * Maps view rows to model rows; it starts empty and is filled by reindex in the constructor.
     */
    private int[] rows = new int[0];
    /**
     * -1 means unsorted, so reindex leaves the rows in model order.
     */
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        this.model = model;
        // Registers first, so any later change of the wrapped model reaches tableChanged; reindex
        // then builds the first index.
        model.addTableModelListener(this);
        reindex();
    }

    public TableModel getModel() {
        return model;
    }

    /**
     * Sorts the table by the column whose header is clicked.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.setColumnSelectionAllowed(false);
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columns = table.getColumnModel();
                // getColumnIndexAtX returns -1 for a click to the right of the last column.
                int viewColumn = columns.getColumnIndexAtX(e.getX());
                if (viewColumn < 0)
                    return;
                // The user may have dragged columns into a new order, but sortColumn must be a
                // model index.
                int column = table.convertColumnIndexToModel(viewColumn);
                // For example, a click on column 2 while sorted ascending by column 2 sorts it
                // descending, and a click on any other column starts ascending; the second click
                // of a double click is ignored.
                if (e.getClickCount() == 1 && column >= 0)
                    sortBy(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    public void sortBy(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        sort();
        // Any row may have moved, so the whole table is announced as changed.
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // Here and below, row is a view index and rows[row] turns it into the model row.
        return model.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(rows[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows[row], column);
    }

    public void tableChanged(TableModelEvent e) {
        // A changed row count, from an insert or a delete, makes the index stale; reindex rebuilds
        // it in model order and sorts it again.
        if (rows.length != model.getRowCount()) {
            reindex();
            fireTableDataChanged();
        }
        else if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        }
        else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()) {
            // an edited row stays where it is until the next sort
            for (int i = 0; i < rows.length; i++) {
                // Searches linearly for the view position of the edited model row.
                if (rows[i] == e.getFirstRow()) {
                    fireTableRowsUpdated(i, i);
                    break;
                }
            }
        }
        else {
            // Any other event, such as an update of several rows, repaints everything without
            // sorting again.
            fireTableDataChanged();
        }
    }

    private void reindex() {
        rows = new int[model.getRowCount()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = i;
        if (sortColumn >= 0)
            sort();
    }

    private void sort() {
        // insertion sort keeps rows of equal value in their order
        for (int i = 1; i < rows.length; i++) {
            int row = rows[i];
            int j = i - 1;
            // Each row moves left past earlier rows that compare greater. For example, keys
            // [3,1,2] become [1,3,2] at i=1 and then [1,2,3] at i=2.
            while (j >= 0 && compareRows(rows[j], row) > 0) {
                rows[j + 1] = rows[j];
                j--;
            }
            rows[j + 1] = row;
        }
    }

    private int compareRows(int a, int b) {
        Object va = model.getValueAt(a, sortColumn);
        Object vb = model.getValueAt(b, sortColumn);
        // The empty case returns before the direction is applied at the end, so empty cells sort
        // last both ascending and descending.
        if (isEmpty(va) || isEmpty(vb)) {
            if (isEmpty(va) && isEmpty(vb))
                return 0;
            return isEmpty(va) ? 1 : -1;
        }
        int result;
        // Numbers compare by their double values, so an Integer 10 sorts after a Float 9.5. Any
        // other pair compares as case-insensitive text, where "10" comes before "9".
        if (va instanceof Number && vb instanceof Number) {
            double da = ((Number) va).doubleValue();
            double db = ((Number) vb).doubleValue();
            result = da < db ? -1 : (da > db ? 1 : 0);
        }
        else {
            result = va.toString().compareToIgnoreCase(vb.toString());
        }
        return ascending ? result : -result;
    }

    private boolean isEmpty(Object value) {
        // A string of spaces only also counts as empty.
        return value == null || value.toString().trim().length() == 0;
    }
}
