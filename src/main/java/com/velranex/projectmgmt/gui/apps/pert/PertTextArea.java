/*
 * Text area showing a task's name with PERT styling. Colors and font are read from the shared
 * config on every call, so the getters do not return values passed to setBackground, setForeground
 * or setFont.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.edit.EditUndoListener;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

public class PertTextArea extends JTextArea implements PertConstants
{
	Task task = null;

	public PertTextArea(Task task)
	{
		super();
		this.task = task;
		setText(task.getName());
		stylizeAsPert(this);
		// Edits to the text reach the task through a TaskNoteListener bound to it.
		getDocument().addDocumentListener(new TaskNoteListener(task));
	}

	public static void stylizeAsPert(JTextArea jta)
	{
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.getDocument().addUndoableEditListener(new EditUndoListener());
		// A non-null tooltip registers the area with Swing's tooltip manager; the text itself
		// comes from getToolTipText(MouseEvent), which asks the task.
		jta.setToolTipText("");
		jta.setMargin(new Insets(2,2,2,2));
		jta.setFont(Gui.getConfig().getProjectFont());
	}

	public String getToolTipText(MouseEvent event)
	{
		return task.getToolTipText();
	}
	
	public Color getBackground()
	{
		return Gui.getConfig().getPertTaskTextareaColor();
	}
	
	public Color getForeground()
	{
		return Gui.getConfig().getPertTaskTextColor();
	}
	
	public Font getFont()
	{
		return Gui.getConfig().getProjectFont();
	}
}
