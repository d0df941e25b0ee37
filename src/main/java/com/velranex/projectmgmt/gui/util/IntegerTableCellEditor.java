package com.velranex.projectmgmt.gui.util;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import com.velranex.projectmgmt.util.AppLogger;

/**
 * Cell editor for whole numbers. Text is right-aligned, filtered as it is inserted, and parsed
 * with US integer rules when read.
 */
public class IntegerTableCellEditor extends JTextField implements
        TableCellEditor {
    private Toolkit toolkit;

    private NumberFormat integerFormatter;

    private Locale currentLocale = Locale.US;

    protected EventListenerList listenerList = new EventListenerList();

    protected ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * Constructor for IntegerTableCellEditor.
     */
    public IntegerTableCellEditor() {
        super();
        setHorizontalAlignment(JTextField.RIGHT);

        // Integer-only parsing stops at the first character it cannot use: "12.7" gives 12 and
        // "5$" gives 5, while "$5" and "" fail.
        integerFormatter = NumberFormat.getIntegerInstance(currentLocale);
        toolkit = Toolkit.getDefaultToolkit();
        // Enter notifies listeners directly and bypasses stopCellEditing, so an override of that
        // method is not consulted here.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                fireEditingStopped();
            }
        });
    }

    /**
     * Adds a CellEditorListener to the model.
     * 
     * @param l
     *            The CellEditorListener to add
     */
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    /**
     * Removes a CellEditorListener from the model.
     * 
     * @param l
     *            The CellEditorListener to remove
     */
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * Notify all listeners that editing was stopped.
     */
    protected void fireEditingStopped() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // The array holds class and listener in turn, so a match at i means the listener is at i +
        // 1. Listeners are told in the order they were added.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class)
                ((CellEditorListener) listeners[i + 1])
                        .editingStopped(changeEvent);
        }
    }

    protected void fireEditingCanceled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == CellEditorListener.class)
                ((CellEditorListener) listeners[i + 1])
                        .editingCanceled(changeEvent);
        }
    }

    /**
     * Tells the editor to cancel editing and not accept any partially edited
     * value.
     */
    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    /**
     * Tells the editor to stop editing and accept any partially edited value as
     * the value of the editor.
     * 
     * @return boolean Always true
     */
    public boolean stopCellEditing() {
        // Always accepts; text that cannot be parsed is not refused here but is later read as 0.
        fireEditingStopped();
        return true;
    }

    /**
     * Every event starts editing.
     * 
     * @return true
     * @see #shouldSelectCell
     */
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    /**
     * Returns true to indicate that the editing cell may be selected.
     * 
     * @return true
     * @see #isCellEditable
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /*
     * @see TableCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        // The stored value is whatever getValue yields, which is 0 for unparseable text.
        return new Integer(getValue());
    }

    /*
     * @see TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // An empty cell opens showing 0.
        if (value == null) {
            setValue("0");
        } else {
            setValue(value.toString());
        }
        return this;
    }

    /**
     * Empty or unparseable text beeps, logs a warning and yields 0. Results outside int range are
     * narrowed by Number.intValue and lose their value.
     */
    public int getValue() {
        int value = 0;

        try {
            value = integerFormatter.parse(getText()).intValue();
        } catch (ParseException e) {
            toolkit.beep();
            AppLogger
                    .getLogger()
                    .warning(
                            "ParseException in IntegerTableCellEditor. Should never happen.");
        }
        return value;
    }

    public void setValue(String value) {
        setText(value);
    }

    protected Document createDefaultModel() {
        // Every insertion, whether typed, pasted or from setText, keeps only digits, '.', '$' and
        // '-'. Anything else is dropped and logged, so "1,234" is stored as "1234".
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException {
                char[] chars = str.toCharArray();
                char[] newChars = new char[chars.length];
                int n = 0;

                for (int i = 0; i < newChars.length; i++) {
                    if (Character.isDigit(chars[i]) || chars[i] == '.'
                            || chars[i] == '$' || chars[i] == '-') {
                        newChars[n++] = chars[i];
                    } else {
                        AppLogger.getLogger().info(
                                "insertString: " + chars[i]);
                    }
                }
                // Only the first n slots hold kept characters.
                super.insertString(offs, new String(newChars, 0, n), a);
            }
        };
    }
}
