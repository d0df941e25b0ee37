/*
 * Edits a table cell in a text field that is its own TableCellEditor. The table asks for the
 * component, which is filled with the cell value's text, and later reads the text back as the
 * value. Stop and cancel are reported to the CellEditorListeners kept here. Pressing Enter goes
 * through stopCellEditing, so a subclass that overrides it, as EmailTableCellEditor does, can
 * refuse to end the edit.
 */
package com.velranex.projectmgmt.gui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for text; Enter ends the edit.
 */
public class StringCellEditor extends JTextField implements TableCellEditor {

    /**
     * Hides JComponent's field of the same name, so the cell editor listeners are kept apart from
     * the field's own action listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * One event, with this editor as its source, is reused for every notification.
     */
    protected ChangeEvent changeEvent = new ChangeEvent(this);

    public StringCellEditor() {
        super();
        // Calls the overridable stopCellEditing, so Enter follows the same checks as a stop asked
        // for by the table.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                stopCellEditing();
            }
        });
    }

    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * Notify all listeners that editing was stopped.
     */
    public void fireEditingStopped() {
        Object[] listeners = listenerList.getListenerList();
        // The list holds class and listener in pairs, so the listener sits at i + 1 after its
        // class entry.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class)
                ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
        }
    }

    protected void fireEditingCanceled() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class)
                ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
        }
    }

    /**
     * Only notifies the listeners; the typed text is not reset here.
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    public boolean stopCellEditing() {
        fireEditingStopped();
        return true;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Always a String, whatever type the cell held before editing.
     */
    public Object getCellEditorValue() {
        return getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // A null cell value starts as an empty field.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
