package com.velranex.projectmgmt.gui.util;

import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * This renderer object can be installed on a table for displaying Integer valued cells.
 */
public class IntegerTableCellRenderer extends CommonTableCellRenderer {

    public IntegerTableCellRenderer() {
        super();
        setHorizontalAlignment(JLabel.RIGHT);
    }

    public void setValue(Object value) {
        if (value != null && value instanceof Number) {
            Number numberValue = (Number) value;
            NumberFormat formatter = NumberFormat.getIntegerInstance();
            // intValue drops any fraction, so 2.7 shows as 2; non-numbers and null pass through
            // unchanged.
            value = formatter.format(numberValue.intValue());
        }
        super.setValue(value);
    }
}
