/*
 * Colours table cells by row selection and editability on top of DefaultTableCellRenderer's usual
 * text handling. Subclasses such as CurrencyRenderer inherit this colouring and override only how
 * values become text. Foreground is black in every case.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CommonTableCellRenderer extends DefaultTableCellRenderer {
    private Color white = Color.white;

    private Color lightBlue = Color.cyan;

    private Color lightGray = Color.lightGray;

    private Color black = Color.black;

    /**
     * Constructor for CommonTableCellRenderer.
     */
    public CommonTableCellRenderer() {
        super();
    }

    /*
     * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call sets the text through setValue, which subclasses override, before
        // the colours below are applied.
        Component c = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        boolean isActiveRow = table.isRowSelected(row);
        boolean isEditingEnabled = table.isCellEditable(row, column);

        if (!isEditingEnabled) {
            c.setBackground(lightGray);
            c.setForeground(black);
        }

        // Resulting backgrounds: in a selected row, the selected cell is cyan and the row's other
        // cells are white. In other rows, non-editable cells are light gray and editable ones are
        // white.
        if (isActiveRow) {
            if (isSelected) {
                c.setBackground(lightBlue);
                c.setForeground(black);
            } else { // inform user that this row is active but not this cell
                c.setForeground(black);
                c.setBackground(white);
            }
        } else {
            if (!table.isCellEditable(row, column)) {
                c.setBackground(lightGray);
                c.setForeground(black);
            } else {

                c.setForeground(black);
                c.setBackground(white);
            }
        }
        return c;
    }
}
