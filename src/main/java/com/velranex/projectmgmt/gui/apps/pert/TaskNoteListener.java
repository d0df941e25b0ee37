/*
 * Keeps a task's name in step with a Swing text document: every insert, remove or attribute change
 * reads the document's whole text, stores it as the task name, then refreshes only the name on the
 * task's Gantt view.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Log;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TaskNoteListener implements DocumentListener
{
  private Task task;
  public TaskNoteListener(Task task) {this.task = task;}
  public void changedUpdate(DocumentEvent e) {noteChange(e);}
  public void insertUpdate(DocumentEvent e) {noteChange(e);}
  public void removeUpdate(DocumentEvent e) {noteChange(e);}

  private void noteChange(DocumentEvent e)
  {
    Document d = e.getDocument();
    try
    {
      // Reads from offset 0 to the full length rather than the changed range, so any edit size
      // yields the same name.
      task.setName(d.getText(0, d.getLength()), false);
      // Must follow setName so the Gantt view shows the new name.
      task.getGanttTask().updateTaskNameOnly();
    }
    catch(BadLocationException e1)
    {
      Log.getLogger().warning("TaskNoteListener: " + "Exception in task name handling. " + e1.getStackTrace());
    }
  }
}
