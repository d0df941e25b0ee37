/*
 * Keeps a task's name equal to the whole text of a Swing document. Every insert, remove or
 * attribute-change event rereads the full text and stores it with setName.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TaskNameListener implements DocumentListener {
    private Task task;

    public TaskNameListener(Task task) {
        this.task = task;
    }

    /**
     *  Update the task name in the model when the user changes
     *  the name in the text area UI.
     */
    public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes also store the name, even when the text is unchanged.
        updateTaskName(e);
    }

    public void insertUpdate(DocumentEvent e) {
        updateTaskName(e);
    }

    public void removeUpdate(DocumentEvent e) {
        updateTaskName(e);
    }

    private void updateTaskName(DocumentEvent e) {
        Document doc = e.getDocument();
        try {
            // Reads from offset 0 for the full length, a range that lies inside the document at
            // the time of the read; a failure is only logged.
            task.setName(doc.getText(0, doc.getLength()));
        } catch (BadLocationException bl) {
            AppLogger.getLogger().warning("TaskNoteListener: Exception in task name handling. " + bl.getStackTrace());
        }
    }
}
