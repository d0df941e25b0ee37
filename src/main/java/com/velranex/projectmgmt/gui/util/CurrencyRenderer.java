/*
 * Right-aligned, currency-formatted variant of the shared table renderer.
 */
package com.velranex.projectmgmt.gui.util;

import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * This renderer extends JLabel.
 */
public class CurrencyRenderer extends CommonTableCellRenderer {

    public CurrencyRenderer() {
        super();
        setHorizontalAlignment(JLabel.RIGHT);
    }

    /**
     * Called by the parent renderer for each cell. A Number such as 1234.5 becomes "$1,234.50"
     * under a US default locale, and other values pass through unchanged.
     */
    public void setValue(Object value) {
        if (value != null && value instanceof Number) {
            Number numberValue = (Number) value;
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            value = formatter.format(numberValue.doubleValue());
        }
        super.setValue(value);
    }
}
