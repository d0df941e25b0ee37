/*
 * Gives the task table beside the Gantt diagram its editing behaviour, with each row entry being a
 * VelraNexDjtDiagram tied to a Task. Clicks, the popup menu and clicks below the last rows create,
 * delete, inspect or insert tasks, and new tasks also get a PERT box and an undo entry. Row moves
 * go through moveEntry, which records an UndoableModifyTask, while doMoveEntry does the actual
 * move and reparents the task when its parent row changes. updateGanttTaskIndex saves each task's
 * row index into the task, and restorGanttOrder later moves rows back to those saved indexes.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtTextField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategoryEditor;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableAdapter;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;
import com.velranex.projectmgmt.gui.apps.pert.PertCalcCanvasSize;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.edit.TaskUtil;
import com.velranex.projectmgmt.gui.edit.UndoableCreatePertTasks;
import com.velranex.projectmgmt.gui.edit.UndoableModifyTask;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.GanttTask;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.TrialTimer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;

/** The is the table that controlls priority, start date, and task name.
 * This would actually be displayed on the left hand side at 'sheet'
 *
 */
public class VelraNexDjtTable extends DjtTable {
	/**
	 * One comparator instance shared by every table, used only to sort the flattened task list in
	 * restorGanttOrder.
	 */
	private static final TaskGanttOrderComparator ganttOrderComparator = new TaskGanttOrderComparator();
	// Turns on listing associated dates as strings instead of ordering them as dates.
	private static boolean treatDatesAsStrings = false;
	
    public VelraNexDjtTable() {
        addTableListener(new DjtTableAdapter() {
            // A single click moves the category editors to the clicked row; a double click opens
            // the task dialog, which relies on every entry being a VelraNexDjtDiagram.
            public void tableMouseEvent(DjtTableEntry entry, MouseEvent e) {
                if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 1) {
                    int row = entry.getIndex();
                    hideCategoryEditors();
                    showCategoryEditors(row);
                } else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
                	VelraNexDjtDiagram diagram = (VelraNexDjtDiagram) entry;
                	TaskDialog.display(diagram.getTask());
                }
            }
        });
        setOptionsFrame(new DjtTableOptions("Table Options", this));
        initPopupMenu();
        setExclusive(true);
        setDraggingEnabled(true);
    }

	private void initPopupMenu() {
        JPopupMenu menu = new DjtTableMenu(this);

        JMenuItem addSubTask = new JMenuItem("Add Sub Task");
        addSubTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                DjtTableEntry[] entries = getSelectedEntries();
                if (null != entries) {
                    for (int i=0; i<entries.length; i++) {
                        VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[i];
                        Gui.getGanttCanvas().addSubTask(diagram.getTask());
                    }
                }
            }
        });
        menu.add(addSubTask);

        JMenuItem delete = new JMenuItem("Delete");
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                deleteSelectedEntries();
            }
        });
        menu.add(delete);

        JMenuItem properties = new JMenuItem("Properties...");
        properties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                DjtTableEntry[] entries = getSelectedEntries();
                if (null != entries) {
                    for (int i=0; i<entries.length; i++) {
                        VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[i];
                    	TaskDialog.display(diagram.getTask());
                    }
                }
            }
        });
        menu.add(properties);

        JMenuItem scroll = new JMenuItem("Scroll to Task");
        scroll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                DjtTableEntry[] entries = getSelectedEntries();
                if (null != entries) {
                	// Scrolling is only defined for exactly one selection; with several rows
                	// selected the action does nothing.
                	if (entries.length != 1)
                		return;
                	VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[0];
                    Task task = diagram.getTask();
                    Gui.getGanttCanvas().getTimeLine().setCurrentTime(task.getExpectedStartAsCalendar());
                }
            }
        });
        menu.add(scroll);

        JMenuItem insertTask = new JMenuItem("Insert Task");
        insertTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                DjtTableEntry[] entries = getSelectedEntries();
                if (null != entries) {
                	if(entries.length != 1)
                		return;
                    // The trial check runs before any task is created, so a refused trial leaves
                    // the table unchanged.
                    if (!TrialTimer.mayCreateNewTasks())
                        return;

                	VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[0];
                    // The new task is created at top level and its row is appended, so it then has
                    // to be moved up to the selected row.
                    Task task = addTaskHelper(true);
                    GanttTask gt = task.getGanttTask();
					VelraNexDjtDiagram newDiag = gt.getDiagram();
					// moveEntry clamps indexA to the last entry index, so getRowCount() addresses
					// the appended row, which is then placed at the selected row's index as an
					// undoable move.
					moveEntry(getRowCount(), diagram.getIndex());
					deselectAll();
					selectEntry(newDiag);
                }
            }
        });
        menu.add(insertTask);
        
        setPopupMenu(menu);
    }

    /** Creates a new Task with its PertTask and adds them to the project's TaskManager and canvas */
    private Task addTaskHelper(boolean topLevel) {
        Task task = null;
        TaskManager tm = null;
        TaskGroup tg = null;
        PertCanvas pc=null;
        if (topLevel) {
            tm = Gui.getTopLevelProject().getTaskManager();
            tg = Gui.getTopLevelProject();
            pc = Gui.getTopPertCanvas();
        } else {
            tm = Gui.getProject().getTaskManager();
            tg = Gui.getProject();
            pc = Gui.getProject().geetPertCanvas();
        }

        task = tm.createTask("");

        // set new task's start date to the next working date from the timeline's current time
        Date date = tg.getCalendar().getNextWorkingDate(Gui.getGanttCanvas().getTimeLine().getCurrentTime().getTime());
        task.setPlannedStart(date);

        createPertTask(task, pc);
        
        // And, now that there's a new task, recalculate the longest path.
        task.getProject().getTaskManager().calcLongestPath(true);
        return task;
    }

    public void processMouseEvent(MouseEvent e) {
    	// The base class handles the event first; the row check below only decides whether to
    	// append a task.
    	super.processMouseEvent(e);
    	// Need to convert to actual row.
		int	row = (e.getY()+getPixelOffset()-getCategoryButtons()[0].getHeight())/getRowHeight()+getFirstRow()+1;
    	// A single left click on or below the last rows appends a top-level task; with 4 rows, row
    	// 3 gives 3+1 >= 4 and adds one.
    	if (row+1>=getRowCount() &&
				e.getID()==MouseEvent.MOUSE_CLICKED &&
                SwingUtilities.isLeftMouseButton(e) && 
                e.getClickCount() == 1) {
            if (!TrialTimer.mayCreateNewTasks())
                return;
    		addTaskHelper(true);
    	}
    }
    public void createPertTask(Task task, PertCanvas canvas) {
        // set default width & height
        Dimension canvasSize = new PertCalcCanvasSize().getDimension();
        // Each new PERT box is 100 wide and 30 taller than the computed canvas height, placed at
        // offset (100, 62).
        int pertTaskWidth = 100;
        int pertTaskHeight = canvasSize.height + 30;
        int taskXOffsetValue = 100;
        int taskYOffsetValue = 62;
        task.setPertTask(canvas.createTask(pertTaskWidth, pertTaskHeight, taskXOffsetValue, taskYOffsetValue, null, task));
        // Grows the canvas only vertically, by the canvas height plus 100, to make room for the
        // new box.
        canvas.increaseSize(0, canvasSize.height + 100);
        canvas.repaint();
        makeTaskUndoable(task, canvas);
    }

	void makeTaskUndoable(Task task, PertCanvas canvas) {
		ArrayList addedTasks = new ArrayList();
		addedTasks.add(task);

		// The compound edit must be ended before it goes to the undo manager, because a Swing
		// CompoundEdit cannot be undone while still in progress.
		CompoundEdit edit = new CompoundEdit();
		TaskUtil.addTasks (addedTasks, canvas);

		edit.addEdit(new UndoableCreatePertTasks(addedTasks, canvas));
		edit.end();
		EditUtils.getUndoManager().addEdit(edit);
	}

	public static boolean treatDatesAsStrings() {
		return treatDatesAsStrings;
	}

	public static void setTreatDatesAsStrings(boolean treatDatesAsStrings) {
		VelraNexDjtTable.treatDatesAsStrings = treatDatesAsStrings;
	}

	/**
	 * Overriding it here lets classes in this package call the protected method on this table.
	 */
	protected void fireTableEntriesChange() {
		super.fireTableEntriesChange();
	}

	/** Deletes the selected tasks. Nothing is deleted while a text field editor has focus. */
    public void deleteSelectedEntries() {
    	DjtTableEntry[] entries = getSelectedEntries(); 

    	DjtCategory[] categories = getCategories();
        for (int i=0; i<categories.length; i++) {
        	DjtCategoryEditor editor = categories[i].getEditor();
        	if (null!=editor &&
        			(editor instanceof DjtTextField)) {
        		DjtTextField textFieldEditor = (DjtTextField)editor;
        		if (textFieldEditor.hasFocus()) {
        			// The delete key belongs to the text being edited.
        			return;
        		}
        	}
        }
        // getSelectedEntries returns null when nothing is selected, which is reported to the user
        // instead of deleting.
        if (null == entries) {
        	String message = "Please highlight the row you wish to delete.";
        	String title = "Delete Task";
        	ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), message,
        			title);
        	return;
        }
        // One entry is deleted directly; several are first selected on the PERT canvas and then
        // deleted together in one call.
        if (entries.length == 1) {
        	VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[0];
        	Task task = diagram.getTask();
        	Gui.getPertCanvas().deleteSingleTask(task);
        } else {        
            for (int i=0; i<entries.length; i++) {
            	if (!(entries[i] instanceof VelraNexDjtDiagram))
            		continue;
            	VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[i];
            	Task task = diagram.getTask();
            	TaskManager taskManager = Gui.getProject().getTaskManager();
            	// Only tasks in the current project's task manager are selected, so selected rows
            	// whose task belongs elsewhere are skipped.
            	if (taskManager.contains(task)) {
            		Gui.getPertCanvas().selectTask(task);
            	}
            }
            Gui.getPertCanvas().deleteSelected();
        }
    }

	/**
	 * Calls the base move directly, without recording an undo edit or reparenting the task.
	 */
	public void superMoveEntry(int indexA, int indexB) {
		super.moveEntry(indexA, indexB);
	}
    /**
     * Does not move the row itself: it clamps the indexes and registers an UndoableModifyTask with
     * the undo manager. Equal indexes return before any edit is recorded.
     */
    public void moveEntry(int indexA, int indexB) {
    	if (indexA==indexB)
    		return;
		DjtTableEntry[] entries = getEntriesArray();
    	// The entry at row 0 is never moved, so indexA is kept at 1 or above.
		indexA = Math.min(entries.length-1, Math.max(1, indexA));
		indexB = Math.min(entries.length-1, Math.max(0, indexB));
    	UndoableModifyTask umt = new UndoableModifyTask(this, indexA, indexB);
    	EditUtils.getUndoManager().addEdit(umt);
    }
    public void doMoveEntry(int indexA, int indexB) {
		DjtTableEntry[] entries = getEntriesArray();
    	// The entry at row 0 is never moved, so indexA is kept at 1 or above.
		indexA = Math.min(entries.length-1, Math.max(1, indexA));
		indexB = Math.min(entries.length-1, Math.max(0, indexB));
        VelraNexDjtDiagram diagramA = (VelraNexDjtDiagram)entries[indexA];
    	Task taskA = diagramA.getTask();
        
        // The parent is read before and after the base move, because a move can carry the row
        // under a different parent row.
        DjtTableEntry parentBeforeMove = diagramA.getParentEntry();
        
        super.moveEntry(indexA, indexB);
        
        DjtTableEntry parentAfterMove = diagramA.getParentEntry();
        if (parentBeforeMove != parentAfterMove)
        	taskA.reparentTask(getEntryTaskGroup(parentAfterMove));
    }
    private TaskGroup getEntryTaskGroup(DjtTableEntry entry) {
    	if (entry instanceof VelraNexDjtDiagram) {
    		return (TaskGroup)((VelraNexDjtDiagram)entry).getTask();
    	} else {
    		return Gui.getTopLevelProject();
    	}
    }
    /**
     * Walks the current project's tasks and stores each row index in its task so restorGanttOrder
     * can put rows back later.
     */
    public void updateGanttTaskIndex() {
    	TaskManager taskManager = Gui.getProject().getTaskManager();
		Iterator iterator = taskManager.iterator();
		Task tmpTask=null;
		while(iterator.hasNext()) {
			tmpTask = (Task)iterator.next();
			setGanttTaskTableIndex(tmpTask);
		}
    }
    
    private void setGanttTaskTableIndex(Task task) {
    	// A hidden root returns before recursion, so none of its children are indexed here either.
    	if (task.isHiddenRoot())
    		return;
    	int index = task.getGanttTask().getDiagram().getIndex();
    	task.setGanttTableIndex(index);
    	// Composite tasks are recursed into so child rows get their indexes stored too.
    	if (task.isCompositeTask()) {
    		Iterator childIterator = task.getTaskManager().getTasks().iterator();    			
			while(childIterator.hasNext()) {
				Task child = (Task)childIterator.next();
				setGanttTaskTableIndex(child);
			}
		}
    }
    /** This'll restore the order based on Task.getGanttTableIndex(). This'll also restore the order
	 * of Task within the composite tasks. The hierarchical order are preserved. */
	static void restorGanttOrder(VelraNexDjtTable table, TaskManager taskManager) {
		List allTasks = new ArrayList();
		Task tmpTask=null;
		Iterator iterator = taskManager.iterator();
		while(iterator.hasNext()) {
			tmpTask = (Task)iterator.next();
			addTaskToFlatList(allTasks, tmpTask);
		}
		// Tasks are sorted by the comparator and then handled in reverse of that order, each moved
		// from its current row to its saved index.
		Collections.sort(allTasks, ganttOrderComparator);
		Collections.reverse(allTasks);
		iterator = allTasks.iterator();
		while(iterator.hasNext()) {
			tmpTask = (Task)iterator.next();
			if (tmpTask.isHiddenRoot())
				continue;
			restoreGanttTaskOrder(table, tmpTask);
		}
	}
	private static void restoreGanttTaskOrder(VelraNexDjtTable table, Task task) {
		if (task.isHiddenRoot())
			return;
		// Rows at index 0 or below are never moved, matching the rule that row 0 stays in place.
		if (task.getGanttTask().getDiagram().getIndex()<=0) {
			// Row 0 is not moved, just exit.
			return;
		}
		// Nothing to do when the row is already at its saved index, or when no index was saved
		// (negative).
		if (task.getGanttTask().getDiagram().getIndex()==task.getGanttTableIndex()||task.getGanttTableIndex()<0) {
			return;
		}
		// Goes through moveEntry, so each restored position is recorded as an undoable edit.
		table.moveEntry(task.getGanttTask().getDiagram().getIndex(), task.getGanttTableIndex());
	}
	/** This ignores the Tasks hierarchical order. It simply flattens out everything. */
	private static void addTaskToFlatList(List list, Task task) {
		if (task==null)
			return;
		list.add(task);
		if (task.isCompositeTask()) {
			List children = task.getTaskManager().getTasks();
			Iterator iterator = children.iterator();
			while(iterator.hasNext()) {
				Task child = (Task)iterator.next();
				addTaskToFlatList(list, child);
			}
		}
	}
}
