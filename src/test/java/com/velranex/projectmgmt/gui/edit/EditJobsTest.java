/*
 * Tests the Edit menu's jobs on the PERT canvas by choosing the menu items as a user does, reusing
 * PertJobsTest helpers to add, select and click tasks and to wait until the GUI is idle. Each test
 * starts at the top-level project with nothing selected, and any dialogs left open are disposed
 * afterwards. The application and its tasks live on from test to test. So each test places its
 * tasks at its own canvas spot and counts relative to the task list it finds. edit() opens and
 * closes the menu before choosing, because that is when the menu sets its items' enabled state
 * from the current selection.
 */
package com.velranex.projectmgmt.gui.edit;

import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.addTask;
import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.click;
import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.disposeDialogs;
import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.idle;
import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.select;
import static com.velranex.projectmgmt.gui.apps.pert.PertJobsTest.tasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.MilestoneTaskBorder;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.pert.PertJobsTest;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.taskmanager.Annotation;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.InternalConfig;

/** The Edit menu's jobs, on the PERT view, as a user does them. */
public class EditJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
	}

	@Before
	public void topLevelNothingSelected() throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// A test that enters a sub project leaves the GUI at level 1. Popping back keeps
				// the other tests on the top-level canvas.
				while (Gui.getLevel() > 0) {
					Gui.popProject();
				}
				Gui.getPertCanvas().unselectTasks();
			}
		});
	}

	@After
	public void closeDialogs() throws Exception {
		disposeDialogs();
	}

	/** Opens the Edit menu (which sets its items by the selection), then chooses the item. */
	static void edit(final String item) throws Exception {
		// Called for its side effect of refreshing the menu items; the result is ignored here.
		enabled(item);
		GuiFixture.menu("Edit", item);
		// Lets the chosen job finish on the event thread before the test checks its result.
		idle();
	}

	/** Opens and closes the Edit menu; tells whether the item is offered. */
	static boolean enabled(String item) throws Exception {
		final JMenu menu = (JMenu) GuiFixture.menuItem("Edit");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// JMenu.setSelected fires the menu's selected and deselected events, which is
				// where the items get updated.
				menu.setSelected(true);
				menu.setSelected(false);
			}
		});
		return GuiFixture.menuItem("Edit", item).isEnabled();
	}

	/** Types a name into the task's box. */
	static void rename(final Task t, final String name) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				t.getPertTask().geetTextArea().setText(name);
			}
		});
	}

	static void answerDeleteQuestion(String answer) throws Exception {
		GuiFixture.click(GuiFixture.window("Delete all selected tasks"), answer);
		// The delete job runs after the answer, so the test waits for the GUI to go idle.
		idle();
	}

	static void waitUntil(Callable<Boolean> c) throws Exception {
		GuiFixture.waitFor(c);
	}

	static Callable<Boolean> gone(final Task t) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Checked with waitUntil for jobs that may finish after the menu call returns.
				return !tasks().contains(t);
			}
		};
	}

	static List selected() {
		return Gui.getPertCanvas().getSelected();
	}

	@Test
	public void undoTakesBackTheNewTask() throws Exception {
		Task t = addTask(100, 100);
		edit("Undo");
		assertFalse(tasks().contains(t));
		// Undo also takes the task's PERT frame off the canvas, leaving it with no parent.
		assertNull(t.getPertTask().geetFrame().getParent());
	}

	/** Redo, and an undo after the redo */
	@Test
	public void redoPutsTheTaskBackAndUndoTakesItAgain() throws Exception {
		Task t = addTask(250, 100);
		edit("Undo");
		edit("Redo");
		assertTrue(tasks().contains(t));
		// Redo puts the same frame back on the PERT canvas.
		assertSame(Gui.getPertCanvas(), t.getPertTask().geetFrame().getParent());
		edit("Undo");
		assertFalse(tasks().contains(t));
		// nothing left to redo twice
		edit("Redo");
		// The first Redo restores the task. The second has nothing left to redo and must leave the
		// task in place.
		edit("Redo");
		assertTrue(tasks().contains(t));
	}

	@Test
	public void cutTakesTheTaskToTheClipboard() throws Exception {
		Task t = addTask(400, 100);
		select(t);
		edit("Cut");
		assertFalse(tasks().contains(t));
		// The clipboard holds the cut Task object itself, read through TaskListTransferable's
		// task-list flavour.
		assertEquals(Arrays.asList(t),
				EditUtils.getClipboard().getContents(null).getTransferData(TaskListTransferable.taskList_));
		edit("Undo");
		assertTrue(tasks().contains(t));
		assertSame(Gui.getPertCanvas(), t.getPertTask().geetFrame().getParent());
	}

	@Test
	public void copyPutsTheSelectedTasksOnTheClipboard() throws Exception {
		Task a = addTask(550, 100);
		Task b = addTask(700, 100);
		select(a);
		// A shift-click with one click and the first button adds b to the selection without
		// dropping a.
		click(b.getPertTask().geetFrame(), 1, 1, 1, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(2, selected().size());
		int n = tasks().size();
		edit("Copy");
		List copied = (List) EditUtils.getClipboard().getContents(null).getTransferData(TaskListTransferable.taskList_);
		// The copied list keeps the selection order, and Copy adds no task.
		assertEquals(Arrays.asList(a, b), copied);
		assertEquals(n, tasks().size());
	}

	/** A copied task is pasted as a new task where the canvas was clicked; a cut one comes back itself */
	@Test
	public void pasteAddsTheClipboardTasksWhereTheCanvasWasClicked() throws Exception {
		Task a = addTask(100, 300);
		rename(a, "Original");
		select(a);
		edit("Copy");
		// Clicking the empty canvas sets the point where Paste places the tasks.
		click(Gui.getPertCanvas(), 400, 500);
		click(Gui.getPertCanvas(), 400, 500);
		int n = tasks().size();
		edit("Paste");
		assertEquals(n + 1, tasks().size());
		// The pasted task is appended after the n tasks counted before Paste.
		Task copy = (Task) tasks().get(n);
		assertTrue(copy != a);
		assertEquals("Original", copy.getName());
		// The copy's box lands with its top-left corner on the clicked point (400, 500).
		assertEquals(new Point(400, 500), copy.getPertTask().getBounds().getLocation());
		assertSame(Gui.getPertCanvas(), copy.getPertTask().geetFrame().getParent());

		select(a);
		edit("Cut");
		assertFalse(tasks().contains(a));
		// A cut task is pasted back as the same object, not as a copy.
		edit("Paste");
		assertTrue(tasks().contains(a));
		assertSame(Gui.getPertCanvas(), a.getPertTask().geetFrame().getParent());
	}

	/** A task cut on one level and pasted in a sub project belongs to the sub project */
	@Test
	public void aCutTaskPastedIntoASubProjectMovesThere() throws Exception {
		Task task = addTask(100, 900);
		Task group = addTask(300, 900);
		select(task);
		edit("Cut");
		select(group);
		// With the group selected, Create Sub Project makes the group the current project, at
		// level 1.
		PertJobsTest.press(GuiFixture.toolbarButton(PertJobsTest.pertToolBar(), "Create Sub Project"));
		assertSame(group, Gui.getProject());
		click(Gui.getPertCanvas(), 200, 200);
		edit("Paste");
		assertTrue(tasks().contains(task));
		// The pasted task is moved into the group: its super task, project and level change, and
		// its Gantt diagram is nested under the group's.
		assertSame(group, task.getSuperTask());
		assertSame(group, task.getProject());
		assertEquals(1, task.getLevel());
		assertSame(group.getGanttTask().getDiagram(), task.getGanttTask().getDiagram().getParentEntry());
	}

	@Test
	public void deleteTaskRemovesTheSelectedTasks() throws Exception {
		final Task a = addTask(100, 450);
		final Task b = addTask(250, 450);
		select(a);
		click(b.getPertTask().geetFrame(), 1, 1, 1, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
		edit("Delete Task");
		// No keeps both tasks.
		answerDeleteQuestion("No");
		assertTrue(tasks().contains(a) && tasks().contains(b));
		edit("Delete Task");
		answerDeleteQuestion("Yes");
		// Waits for b to go before checking a and the now empty selection.
		waitUntil(gone(b));
		assertFalse(tasks().contains(a));
		assertTrue(selected().isEmpty());
		edit("Undo");
		assertTrue(tasks().contains(a) && tasks().contains(b));
	}

	@Test
	public void deleteAnnotationRemovesTheSelectedAnnotation() throws Exception {
		final PertCanvas canvas = Gui.getPertCanvas();
		final Task root = Gui.getProject().getTaskManager().getHiddenRoot();
		// The list can be null before the first annotation. n is the index the new annotation
		// takes.
		int n = root.getAnnotations() == null ? 0 : root.getAnnotations().size();
		// A shift-click with the new-task click count on empty canvas makes an annotation at that
		// spot instead of a task.
		click(canvas, 900, 450, InternalConfig.getNewTaskClickCount(), InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
		final Annotation a = (Annotation) root.getAnnotations().get(n);
		// With no annotation selected, Delete Annotation is not offered.
		assertFalse(enabled("Delete Annotation"));
		// Clicking inside the annotation's editor selects it.
		click(a.geetEditor(), 10, 30);
		edit("Delete Annotation");
		GuiFixture.click(GuiFixture.window("Delete all selected annotations?"), "Yes");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !root.getAnnotations().contains(a);
			}
		});
		// Deleting removes the editor from the canvas, and Undo puts it back.
		assertNull(a.geetEditor().getParent());
		edit("Undo");
		assertTrue(root.getAnnotations().contains(a));
		assertSame(canvas, a.geetEditor().getParent());
	}

	@Test
	public void selectAllSelectsEveryTaskOfTheLevel() throws Exception {
		addTask(100, 600);
		addTask(250, 600);
		edit("Select All");
		assertEquals(tasks().size(), selected().size());
		// Together with the equal sizes, this proves the selection is exactly the tasks of the
		// level.
		assertTrue(selected().containsAll(tasks()));
	}

	@Test
	public void unselectAllClearsTheSelection() throws Exception {
		addTask(400, 600);
		edit("Select All");
		assertFalse(selected().isEmpty());
		edit("Unselect All");
		assertTrue(selected().isEmpty());
	}

	@Test
	public void findAndFindNextSelectTheTasksWhoseNameHasTheText() throws Exception {
		Task one = addTask(100, 750);
		Task two = addTask(250, 750);
		rename(one, "Paint the wall");
		rename(two, "Paint the door");

		edit("Find...");
		Window w = GuiFixture.window("Find the task whose name contains:");
		final JTextField field = GuiFixture.find(w, JTextField.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Matching ignores case, so this text matches both names. The first match is the
				// earlier task, Find Next moves to the second, and a further Find Next wraps back
				// to the first.
				field.setText("paint THE");
			}
		});
		GuiFixture.click(w, "OK");
		waitUntil(selectedIs(one));

		edit("Find Next");
		waitUntil(selectedIs(two));
		edit("Find Next");
		waitUntil(selectedIs(one));

		// nothing found
		edit("Find...");
		w = GuiFixture.window("Find the task whose name contains:");
		final JTextField again = GuiFixture.find(w, JTextField.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				again.setText("no such task");
			}
		});
		GuiFixture.click(w, "OK");
		// The message quotes the text that was searched for.
		GuiFixture.click(GuiFixture.window("No task name contains \"no such task\""), "OK");
	}

	static Callable<Boolean> selectedIs(final Task t) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True only when exactly t is selected, nothing more.
				return selected().size() == 1 && selected().get(0) == t;
			}
		};
	}

	@Test
	public void taskOpensThePropertiesOfTheSelectedTaskAndKeepsAChange() throws Exception {
		final Task t = addTask(400, 750);
		// With nothing selected, Task... is not offered.
		assertFalse(enabled("Task..."));
		select(t);
		edit("Task...");
		// The dialog is titled with the task's id. The single TaskDialog instance is reused when
		// the dialog is opened again below.
		final Window first = GuiFixture.window("ID : " + t.getId());
		final TaskDialog td = TaskDialog.getInstance();
		// a duration that is no number of days is refused, and Cancel keeps the task as it was
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				td.getGeneralPriorityField().setValue(Integer.valueOf(5));
				td.getPlannedDurationField().setText("two weeks");
			}
		});
		// A duration that is not a number is refused with a message and the dialog stays open.
		// Cancel then drops the priority change too.
		GuiFixture.click(first, "OK");
		GuiFixture.click(GuiFixture.window("Duration must be the number of working days."), "OK");
		idle();
		assertTrue(first.isShowing());
		GuiFixture.click(first, "Cancel");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !first.isShowing();
			}
		});
		// The task keeps priority 1 and a planned duration of 1.0.
		assertEquals(1, t.getPriority());
		assertEquals("1.0", t.getPlannedDuration().toString());

		edit("Task...");
		final Window w = GuiFixture.window("ID : " + t.getId());
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				td.getGeneralPriorityField().setValue(Integer.valueOf(7));
				td.getPlannedDurationField().setText("3");
			}
		});
		final List<JTextArea> areas = GuiFixture.all(w, JTextArea.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The note is taken to be the dialog's last text area.
				areas.get(areas.size() - 1).setText("Bring a ladder");
			}
		});
		GuiFixture.click(w, "OK");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
		assertEquals(7, t.getPriority());
		assertEquals("Bring a ladder", t.getNote());
		// The typed "3" is kept as the duration 3.0.
		assertEquals("3.0", t.getPlannedDuration().toString());
	}

	@Test
	public void convertToMilestoneAndBackToTask() throws Exception {
		Task t = addTask(550, 750);
		select(t);
		edit("Convert to Milestone");
		assertTrue(t.isMilestone());
		// A milestone gets the milestone border on its PERT frame.
		assertTrue(t.getPertTask().geetFrame().getBorder() instanceof MilestoneTaskBorder);
		// A milestone is no longer offered Convert to Milestone; Convert to Task undoes the
		// change, border included.
		assertFalse(enabled("Convert to Milestone"));
		edit("Convert to Task");
		assertFalse(t.isMilestone());
		assertFalse(t.getPertTask().geetFrame().getBorder() instanceof MilestoneTaskBorder);
	}
}
