package com.velranex.projectmgmt.gui.util;

import java.awt.Toolkit;

/**
 * Table cell editor for an e-mail address: the edit ends only on an empty
 * field or on text of the form name@host.
 */
public class EmailTableCellEditor extends StringCellEditor {

    public boolean stopCellEditing() {
        String text = getText().trim();
        int at = text.indexOf('@');
        // An empty field passes; otherwise the first '@' needs text before and after it, and no
        // space may appear.
        if (text.length() > 0 && (at < 1 || at == text.length() - 1 || text.indexOf(' ') >= 0)) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        setText(text);
        return super.stopCellEditing();
    }
}
