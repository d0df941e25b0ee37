/*
 * Drives the PERT canvas through mouse events posted to the AWT event queue, then checks the task
 * model, component geometry and dialogs that result. The static helpers form a gesture layer:
 * mouse posts one event, click and drag build press, release, click and drag sequences from it,
 * and idle lets the queue catch up before any assertion runs. addTask, popup, edit and press build
 * on those helpers. The GUI is started once for the class, so tasks from earlier tests stay on the
 * canvas; topLevel and closeDialogs return the shared GUI state to a fixed starting point around
 * each test.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.ConsoleToolBar;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Annotation;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.InternalConfig;

/** The jobs of the PERT (Visual Plan) view, done with the mouse as a user does them. */
public class PertJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Tasks are never deleted between tests, which is why each test places its boxes at
		// different canvas coordinates.
		GuiFixture.start();
	}

	/** Each test starts on the top level of the plan, in insert mode, with nothing selected. */
	@Before
	public void topLevel() throws Exception {
		// Popping until the level is 0 makes the top-level canvas current again. Leaving select
		// mode matters because, as selectAndInsertModesFromBothToolbars shows, the new-task click
		// adds nothing in select mode.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				while (Gui.getLevel() > 0) {
					Gui.popProject();
				}
				Gui.getPertCanvas().setSelectState(false);
				Gui.getPertCanvas().unselectTasks();
			}
		});
	}

	/** A test that fails leaves no dialog behind to block the next one. */
	@After
	public void closeDialogs() throws Exception {
		disposeDialogs();
	}

	/** Closes every window but the main one. */
	public static void disposeDialogs() throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Window.getWindows also returns hidden and already disposed windows, hence the
				// isShowing check; the console frame is kept because every test runs inside it.
				for (Window w : Window.getWindows()) {
					if (w != Gui.getConsoleFrame() && w.isShowing()) {
						w.dispose();
					}
				}
			}
		});
	}

	// ---- gestures ----

	/** Posts a mouse event to the event queue, as the window system does. */
	public static void mouse(Component c, int id, int x, int y, int clicks, int modifiers, int button) {
		// postEvent queues the event instead of dispatching it at once, so it is handled on the
		// event thread like real input. The popup-trigger flag is set only for a BUTTON3 press,
		// which is how the tests open context menus before calling popup.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				modifiers, x, y, clicks, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
	}

	/** Clicks n times at (x, y) of the component with the given button. */
	public static void click(Component c, int x, int y, int n, int modifiers, int button) throws Exception {
		// Only the press carries the button's down mask, as with real input. Round i uses click
		// count i, so n = 2 delivers counts 1 and then 2, which is what double-click handling
		// looks at.
		int down = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		for (int i = 1; i <= n; i++) {
			mouse(c, MouseEvent.MOUSE_PRESSED, x, y, i, modifiers | down, button);
			mouse(c, MouseEvent.MOUSE_RELEASED, x, y, i, modifiers, button);
			mouse(c, MouseEvent.MOUSE_CLICKED, x, y, i, modifiers, button);
		}
		// Without this wait the caller's assertions could run before the posted events are
		// dispatched.
		idle();
	}

	/**
	 * One plain left click with no modifiers.
	 */
	public static void click(Component c, int x, int y) throws Exception {
		click(c, x, y, 1, 0, MouseEvent.BUTTON1);
	}

	/** Presses at from, drags in a few steps to to, and releases there (points of the component c). */
	public static void drag(Component c, Point from, Point to) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, from.x, from.y, 1, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		// Four drag events at quarter steps, using integer division. For example, a drag from
		// (2,2) to (62,42) passes (17,12), (32,22) and (47,32) and ends at (62,42). The last drag
		// therefore lands exactly where the release happens.
		for (int i = 1; i <= 4; i++) {
			mouse(c, MouseEvent.MOUSE_DRAGGED, from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4, 0,
					InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		}
		mouse(c, MouseEvent.MOUSE_RELEASED, to.x, to.y, 1, 0, MouseEvent.BUTTON1);
		idle();
	}

	/** Lets the event queue work off what was posted. */
	public static void idle() throws Exception {
		// Each empty task queues behind the events already pending. Three rounds also cover work
		// that those events queue in turn.
		for (int i = 0; i < 3; i++) {
			GuiFixture.onEdt(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** Adds a task at (x, y) of the current canvas with the gesture of the program and returns it. */
	public static Task addTask(int x, int y) throws Exception {
		// Counting first lets both the wait and the index pick out the new task, which is expected
		// at the end of the list. tasks() leaves out the hidden root, so the count covers only
		// real tasks.
		final int before = tasks().size();
		// The click count comes from InternalConfig, so the gesture follows whatever count the
		// program takes for a new task.
		click(Gui.getPertCanvas(), x, y, InternalConfig.getNewTaskClickCount(), 0, MouseEvent.BUTTON1);
		// The wait polls for exactly one more task rather than trusting that the click's handling
		// has finished when idle returns.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tasks().size() == before + 1;
			}
		});
		return (Task) tasks().get(before);
	}

	/** Clicks the task's border: selects it (and only it). */
	public static void select(Task t) throws Exception {
		// Point (1,1) of the frame lies on its border, not on the text area inside it. A plain
		// click there makes this task the whole selection.
		click(t.getPertTask().geetFrame(), 1, 1);
	}

	/** The real tasks of the level shown. */
	public static List tasks() {
		// The list is copied so that removing the hidden root leaves the task manager's own list
		// untouched.
		List l = new ArrayList(Gui.getProject().getTaskManager().getTasks());
		for (Iterator i = l.iterator(); i.hasNext();) {
			if (((Task) i.next()).isHiddenRoot()) {
				i.remove();
			}
		}
		return l;
	}

	/** A point of the canvas, seen from the component c on it. */
	static Point on(Component c, int x, int y) {
		// drag takes points relative to the component that got the press. A drop target given in
		// canvas coordinates, such as (330,430), must therefore be converted into that text area's
		// own coordinates.
		return SwingUtilities.convertPoint(Gui.getPertCanvas(), x, y, c);
	}

	/** Waits for a showing popup menu and returns its item with these labels (through submenus). */
	public static JMenuItem popupItem(final String... labels) throws Exception {
		// The one-element array lets the anonymous Callable hand back the menu it found. If
		// several popups are showing, the last one found is used.
		final JPopupMenu[] menu = new JPopupMenu[1];
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					for (JPopupMenu p : GuiFixture.all(w, JPopupMenu.class)) {
						if (p.isShowing()) {
							menu[0] = p;
						}
					}
				}
				return menu[0] != null;
			}
		});
		JMenuItem item = null;
		Component[] items = menu[0].getComponents();
		// Each label is looked up among the current items. When the match is a JMenu, the next
		// label is searched among its menu components, so ("Zoom", "50% (view only)") goes through
		// the Zoom submenu. If several items share a text, the last one wins. A missing label
		// fails the test with that label as the message.
		for (String label : labels) {
			item = null;
			for (Component c : items) {
				if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
					item = (JMenuItem) c;
				}
			}
			assertNotNull(label, item);
			if (item instanceof javax.swing.JMenu) {
				items = ((javax.swing.JMenu) item).getMenuComponents();
			}
		}
		return item;
	}

	/** Chooses an item of the popup menu shown. */
	public static void popup(final String... labels) throws Exception {
		final JMenuItem chosen = popupItem(labels);
		// The failure message names the last label, so a disabled item is identified in the
		// report.
		assertTrue(labels[labels.length - 1], chosen.isEnabled());
		// invokeLater lets the test thread go on even when the item opens a modal dialog. Clearing
		// the selected path first closes the popup, so a later popupItem does not find it still
		// showing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				chosen.doClick(0);
			}
		});
		idle();
	}

	/** Chooses an item of the Edit menu and lets it work. */
	static void edit(String item) throws Exception {
		// idle gives Undo and Redo time to take effect before the caller asserts.
		GuiFixture.menu("Edit", item);
		idle();
	}

	/** Clicks a button without waiting for what it opens. */
	public static void press(final AbstractButton b) throws Exception {
		// The click runs later on the event thread, so a modal dialog opened by the button, such
		// as the refusal shown in select mode, cannot block the test, which then goes on to answer
		// it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
		idle();
	}

	public static PertToolBar pertToolBar() {
		// The toolbar is looked up inside the current canvas's container each time, because
		// entering a sub project replaces the canvas.
		return GuiFixture.find(Gui.getPertCanvas().getContainer(), PertToolBar.class);
	}

	// ---- jobs ----

	@Test
	public void clicksOnTheCanvasAddATask() throws Exception {
		Task task = addTask(200, 150);
		// The new box's top-left corner lands exactly on the clicked point.
		assertEquals(new Point(200, 150), task.getPertTask().getBounds().getLocation());
		assertSame(Gui.getPertCanvas(), task.getPertTask().geetFrame().getParent());
		assertTrue(task.getPertTask().geetFrame().isShowing());
	}

	@Test
	public void shiftClicksAddAnAnnotation() throws Exception {
		Task root = Gui.getProject().getTaskManager().getHiddenRoot();
		// getAnnotations can be null before the first annotation exists, so the count starts from
		// 0 in that case.
		int before = root.getAnnotations() == null ? 0 : root.getAnnotations().size();
		// Holding Shift during the new-task gesture creates an annotation owned by the hidden root
		// instead of a task.
		click(Gui.getPertCanvas(), 600, 500, InternalConfig.getNewTaskClickCount(), InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(before + 1, root.getAnnotations().size());
		Annotation a = (Annotation) root.getAnnotations().get(before);
		assertSame(Gui.getPertCanvas(), a.geetEditor().getParent());
		assertEquals(new Point(600, 500), a.geetEditor().getLocation());
		final JTextArea text = GuiFixture.find(a.geetEditor(), JTextArea.class);
		// Text typed into the editor's text area is what the annotation's getText reports.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				text.setText("Ask the client");
			}
		});
		assertEquals("Ask the client", a.getText());
	}

	@Test
	public void draggingFromTaskToTaskMakesADependency() throws Exception {
		Task a = addTask(50, 400);
		Task b = addTask(300, 400);
		Component text = a.getPertTask().geetTextArea();
		// The drag starts inside a's text area and is released at canvas point (330,430), which
		// lies inside b's box at (300,400). The assertions check that the dependency is recorded
		// on both ends.
		drag(text, new Point(10, 10), on(text, 330, 430));
		assertTrue(b.getPredecessors().contains(a));
		assertTrue(a.getSuccessors().contains(b));

		// from right to left is refused
		Component textB = b.getPertTask().geetTextArea();
		// Canvas point (80,430) lies in a's box, so this drag runs from right to left; the message
		// window that appears is dismissed, and no reverse dependency is made.
		drag(textB, new Point(10, 10), on(textB, 80, 430));
		Window w = GuiFixture.window("from left to right");
		GuiFixture.click(w, "OK");
		assertFalse(a.getPredecessors().contains(b));

		// released on the empty canvas: a new task with the dependency
		int n = tasks().size();
		// Canvas point (600,430) hits no box, so releasing there adds a task that gets b as its
		// predecessor.
		drag(textB, new Point(10, 10), on(textB, 600, 430));
		assertEquals(n + 1, tasks().size());
		Task c = (Task) tasks().get(n);
		assertTrue(c.getPredecessors().contains(b));
	}

	@Test
	public void clickingADependencyDeletesIt() throws Exception {
		final Task a = addTask(50, 650);
		final Task b = addTask(350, 650);
		Component text = a.getPertTask().geetTextArea();
		drag(text, new Point(10, 10), on(text, 380, 680));
		assertTrue(b.getPredecessors().contains(a));
		Point ca = a.getPertTask().getCenter();
		Point cb = b.getPertTask().getCenter();
		// The click point is halfway between the two box centres, where the dependency between
		// them is picked.
		Point mid = new Point((ca.x + cb.x) / 2, (ca.y + cb.y) / 2);

		click(Gui.getPertCanvas(), mid.x, mid.y);
		// Answering "No" must leave the dependency in place; the second click then answers "Yes".
		GuiFixture.click(GuiFixture.window("Delete this task dependency?"), "No");
		idle();
		assertTrue(b.getPredecessors().contains(a));

		click(Gui.getPertCanvas(), mid.x, mid.y);
		GuiFixture.click(GuiFixture.window("Delete this task dependency?"), "Yes");
		// The deletion is awaited because it may take effect after the confirming window closes.
		// Undo then restores the dependency.
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !b.getPredecessors().contains(a);
			}
		});
		assertFalse(a.getSuccessors().contains(b));

		edit("Undo");
		assertTrue(b.getPredecessors().contains(a));
	}

	@Test
	public void draggingABoxMovesItAndAKnobResizesIt() throws Exception {
		Task t = addTask(100, 850);
		PertFrame frame = t.getPertTask().geetFrame();
		// The drag moves the frame by (60,40), so (100,850) becomes (160,890). The size stays at
		// 100 x 75, the size a new box gets.
		drag(frame, new Point(2, 2), new Point(62, 42));
		assertEquals(new Rectangle(160, 890, 100, 75), t.getPertTask().getBounds());
		assertEquals(new Point(160, 890), frame.getLocation());
		edit("Undo");
		assertEquals(new Point(100, 850), frame.getLocation());
		edit("Redo");
		assertEquals(new Point(160, 890), frame.getLocation());

		// resize with the lower right knob of the selected box
		select(t);
		assertEquals(1, Gui.getPertCanvas().getSelected().size());
		// The knob at index 2 is the lower-right one. Dragging it to (400,1000) gives a width of
		// 400 - 160 = 240 and a height of 1000 - 890 = 110, so the corner follows the release
		// point even though the press was 5 px inside the knob.
		Rectangle knob = Gui.getPertCanvas().getKnobRects(t.getPertTask())[2];
		drag(Gui.getPertCanvas(), new Point(knob.x + 5, knob.y + 5), new Point(400, 1000));
		assertEquals(new Rectangle(160, 890, 240, 110), t.getPertTask().getBounds());
		assertEquals(new Rectangle(160, 890, 240, 110), frame.getBounds());
		edit("Undo");
		assertEquals(new Rectangle(160, 890, 100, 75), frame.getBounds());
	}

	/** The upper left knob: the box grows up and to the left, and shrinks back */
	@Test
	public void theUpperLeftKnobResizesUpAndToTheLeft() throws Exception {
		Task t = addTask(1300, 900);
		Rectangle r = new Rectangle(t.getPertTask().getBounds());
		select(t);
		Rectangle knob = Gui.getPertCanvas().getKnobRects(t.getPertTask())[0];
		// Dragging the upper-left knob to (r.x - 40, r.y - 30) moves the origin there and grows
		// the width by 40 and the height by 30, so the lower-right corner stays fixed. The knob is
		// fetched again before the second drag because it has moved with the box.
		drag(Gui.getPertCanvas(), new Point(knob.x + 1, knob.y + 1), new Point(r.x - 40, r.y - 30));
		assertEquals(new Rectangle(r.x - 40, r.y - 30, r.width + 40, r.height + 30), t.getPertTask().getBounds());
		knob = Gui.getPertCanvas().getKnobRects(t.getPertTask())[0];
		drag(Gui.getPertCanvas(), new Point(knob.x + 1, knob.y + 1), r.getLocation());
		assertEquals(r, t.getPertTask().getBounds());
	}

	/** With two boxes selected, the knob pressed resizes its own box */
	@Test
	public void aKnobResizesItsOwnBoxOfTwoSelected() throws Exception {
		Task a = addTask(1300, 1300);
		Task b = addTask(1500, 1300);
		Rectangle ra = new Rectangle(a.getPertTask().getBounds());
		Rectangle rb = new Rectangle(b.getPertTask().getBounds());
		select(a);
		// A Shift click adds b to the selection instead of replacing a.
		click(b.getPertTask().geetFrame(), 1, 1, 1, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(2, Gui.getPertCanvas().getSelected().size());
		Rectangle knob = Gui.getPertCanvas().getKnobRects(a.getPertTask())[2];
		drag(Gui.getPertCanvas(), new Point(knob.x + 3, knob.y + 3), new Point(ra.x + ra.width + 40, ra.y + ra.height + 30));
		assertEquals(new Rectangle(ra.x, ra.y, ra.width + 40, ra.height + 30), a.getPertTask().getBounds());
		assertEquals(rb, b.getPertTask().getBounds());
		knob = Gui.getPertCanvas().getKnobRects(a.getPertTask())[2];
		drag(Gui.getPertCanvas(), new Point(knob.x + 3, knob.y + 3), new Point(ra.x + ra.width, ra.y + ra.height));
		assertEquals(ra, a.getPertTask().getBounds());
	}

	/** A box dragged away and back to where it was pressed is shown again */
	@Test
	public void aBoxDraggedBackToWhereItWasPressedStaysShown() throws Exception {
		Task t = addTask(1300, 1100);
		PertFrame frame = t.getPertTask().geetFrame();
		Rectangle r = new Rectangle(frame.getBounds());
		// The box is pressed, dragged away, dragged back to the press point and released, so the
		// net movement is zero. This is the case of a drag that ends where it began.
		mouse(frame, MouseEvent.MOUSE_PRESSED, 2, 2, 1, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(frame, MouseEvent.MOUSE_DRAGGED, 40, 30, 0, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(frame, MouseEvent.MOUSE_DRAGGED, 2, 2, 0, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(frame, MouseEvent.MOUSE_RELEASED, 2, 2, 1, 0, MouseEvent.BUTTON1);
		idle();
		assertTrue(frame.isVisible());
		assertEquals(r, frame.getBounds());
	}

	@Test
	public void selectAndInsertModesFromBothToolbars() throws Exception {
		Task a = addTask(700, 100);
		Task b = addTask(850, 100);
		press(GuiFixture.toolbarButton(pertToolBar(), "Select"));
		assertTrue(Gui.getPertCanvas().getSelectState());
		// This rubber-band rectangle from (690,90) to (1000,200) encloses the boxes at (700,100)
		// and (850,100).
		drag(Gui.getPertCanvas(), new Point(690, 90), new Point(1000, 200));
		assertEquals(2, Gui.getPertCanvas().getSelected().size());
		assertTrue(Gui.getPertCanvas().getSelected().contains(a) && Gui.getPertCanvas().getSelected().contains(b));
		// a double click in select mode adds nothing
		int n = tasks().size();
		click(Gui.getPertCanvas(), 700, 300, InternalConfig.getNewTaskClickCount(), 0, MouseEvent.BUTTON1);
		assertEquals(n, tasks().size());

		ConsoleToolBar main = GuiFixture.find(Gui.getConsoleFrame().getContentPane(), ConsoleToolBar.class);
		press(GuiFixture.toolbarButton(main, "Insert"));
		assertFalse(Gui.getPertCanvas().getSelectState());
		// The mode set from the main toolbar must also be shown by the PERT toolbar's toggle, so
		// the two stay in step.
		assertTrue(((JToggleButton) GuiFixture.toolbarButton(pertToolBar(), "Insert")).isSelected());
		addTask(700, 300);

		press(GuiFixture.toolbarButton(main, "Select"));
		assertTrue(Gui.getPertCanvas().getSelectState());
		press(GuiFixture.toolbarButton(pertToolBar(), "Insert"));
		assertFalse(Gui.getPertCanvas().getSelectState());
	}

	@Test
	public void aTaskBecomesASubProjectToEnterAndLeave() throws Exception {
		final Task t = addTask(100, 1100);
		PertCanvas top = Gui.getPertCanvas();
		select(t);
		// With t selected, this makes t the current project at level 1. Its new canvas replaces
		// the top canvas in tab 0 of the tabbed pane.
		press(GuiFixture.toolbarButton(pertToolBar(), "Create Sub Project"));
		assertEquals(1, Gui.getLevel());
		assertSame(t, Gui.getProject());
		PertCanvas sub = Gui.getPertCanvas();
		assertTrue(sub != top);
		JTabbedPane tabs = Gui.getTabComponent().getTabbedPane();
		assertSame(sub.getContainer(), tabs.getComponentAt(0));
		Task inner = addTask(200, 200);
		assertSame(t, inner.getSuperTask());

		// no level change in select mode
		press(GuiFixture.toolbarButton(pertToolBar(), "Select"));
		// In select mode the refusal is a modal message. press does not wait for that message, so
		// the test can click it away.
		press(GuiFixture.toolbarButton(pertToolBar(), "Return to Parent Project"));
		GuiFixture.click(GuiFixture.window("Project level navigation not available while in task selection mode."), "OK");
		idle();
		assertEquals(1, Gui.getLevel());
		press(GuiFixture.toolbarButton(pertToolBar(), "Insert"));

		press(GuiFixture.toolbarButton(pertToolBar(), "Return to Parent Project"));
		assertEquals(0, Gui.getLevel());
		assertSame(top, Gui.getPertCanvas());
		assertSame(top.getContainer(), tabs.getComponentAt(0));
		// Because t still holds a task, it stays a composite task after the level is left.
		assertTrue(t.isCompositeTask());

		// into the sub project again from the task's popup, and out with the "-" button
		Component text = t.getPertTask().geetTextArea();
		// A right click on the box's text area opens the task popup.
		click(text, 5, 5, 1, 0, MouseEvent.BUTTON3);
		popup("Move Into Sub Project");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getLevel() == 1;
			}
		});
		assertSame(sub, Gui.getPertCanvas());
		assertTrue(tasks().contains(inner));
		press(GuiFixture.findButton(sub, "-"));
		assertEquals(0, Gui.getLevel());

		// the "+" corner of the box enters it too; the canvas popup leads back
		PertFrame frame = t.getPertTask().geetFrame();
		// PertFrame.BUTTON1's rectangle is the box's "+" corner.
		Rectangle plus = frame.getButtonRectangle(PertFrame.BUTTON1);
		click(frame, plus.x + 1, plus.y + 1);
		assertEquals(1, Gui.getLevel());
		assertSame(sub, Gui.getPertCanvas());
		click(sub, 600, 600, 1, 0, MouseEvent.BUTTON3);
		popup("Return to Parent Project");
		assertEquals(0, Gui.getLevel());

		// a sub project left without tasks is a plain task again
		Task plain = addTask(300, 1100);
		select(plain);
		press(GuiFixture.toolbarButton(pertToolBar(), "Create Sub Project"));
		assertSame(plain, Gui.getProject());
		press(GuiFixture.toolbarButton(pertToolBar(), "Return to Parent Project"));
		assertEquals(0, Gui.getLevel());
		// A sub project left empty loses its task manager. The earlier sub project t is not
		// affected.
		assertNull(plain.getTaskManager());
		assertTrue(t.isCompositeTask());
	}

	@Test
	public void deletingATaskFromItsPopup() throws Exception {
		final Task t = addTask(500, 1100);
		click(t.getPertTask().geetTextArea(), 5, 5, 1, 0, MouseEvent.BUTTON3);
		popup("Delete Task");
		GuiFixture.click(GuiFixture.window("Delete task"), "Yes");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !tasks().contains(t);
			}
		});
		// The deleted task's frame is taken off the canvas. Undo puts it back on the same canvas.
		assertTrue(t.getPertTask().geetFrame().getParent() == null);
		edit("Undo");
		assertTrue(tasks().contains(t));
		assertSame(Gui.getPertCanvas(), t.getPertTask().geetFrame().getParent());
	}

	/** From a task's popup: its resources' addresses go to the mail program */
	@Test
	public void emailAssignedResourcesFromATasksPopup() throws Exception {
		Task t = addTask(1100, 1100);
		GuiFixture.assign(t, "Ann", "ann@team.example");
		// The recording browser keeps the openURL calls made, so the test can check them instead
		// of launching a mail program.
		RecordingBrowser.install();
		click(t.getPertTask().geetTextArea(), 5, 5, 1, 0, MouseEvent.BUTTON3);
		popup("Email Assigned Resources");
		// Only the beginning of the mailto URL is checked, since the subject continues after the
		// colon.
		assertTrue(RecordingBrowser.calls(), RecordingBrowser.calls().contains("openURL(mailto:ann@team.example?subject=Task%20update:"));
	}

	@Test
	public void doubleClickOnATaskOpensItsProperties() throws Exception {
		Task t = addTask(800, 1100);
		click(t.getPertTask().geetTextArea(), 5, 5, 2, 0, MouseEvent.BUTTON1);
		// The task dialog is found by the "ID : n" text it shows; its title is checked separately.
		Window w = GuiFixture.window("ID : " + t.getId());
		assertTrue(GuiFixture.title(w).startsWith("Task "));
		GuiFixture.click(w, "Cancel");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !w.isShowing();
			}
		});
	}

	@Test
	public void resourcesAreAssignedAndRemovedInTheTaskDialog() throws Exception {
		final Task t = addTask(1000, 1100);
		click(t.getPertTask().geetTextArea(), 5, 5, 1, 0, MouseEvent.BUTTON3);
		popup("Properties...");
		final Window dialog = GuiFixture.window("ID : " + t.getId());
		final JTabbedPane tabs = GuiFixture.find(dialog, JTabbedPane.class);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(tabs.indexOfTab("Resource Assignments"));
			}
		});
		GuiFixture.click(dialog, "Add");
		Window pool = GuiFixture.window("Resource Pool Manager");
		GuiFixture.click(pool, "New");
		idle();
		GuiFixture.click(pool, "Save");
		idle();
		// The resource just made with New and Save is taken as the last element of the pool.
		final Resource r = (Resource) ResourceHandler.getResourcePool().lastElement();
		GuiFixture.click(pool, "Select");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.getAssignments().size() == 1;
			}
		});
		assertSame(r, ((Assignment) t.getAssignments().get(0)).getResource());
		final JTable table = TaskDialog.getInstance().getRtable();
		// Row 0 shows the assigned resource's id, and row 1 is empty, so the table lists exactly
		// one assignment.
		assertEquals(Integer.valueOf(r.getId()), table.getValueAt(0, 0));
		assertEquals(null, table.getValueAt(1, 0));
		final String[] name = new String[1];
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The name column is read through its renderer, because the model value alone need
				// not be the text a user sees.
				name[0] = ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1)).getText();
			}
		});
		assertEquals(r.getName(), name[0]);

		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Remove acts on the selected row, so row 0 is selected first.
				table.setRowSelectionInterval(0, 0);
			}
		});
		GuiFixture.click(dialog, "Remove");
		idle();
		assertEquals(0, t.getAssignments().size());
		assertEquals(null, table.getValueAt(0, 0));
		GuiFixture.click(dialog, "OK");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	@Test
	public void theCanvasPopupLeadsToTheOtherTools() throws Exception {
		final PertCanvas canvas = Gui.getPertCanvas();
		click(canvas, 1200, 40, 1, 0, MouseEvent.BUTTON3);
		popup("Resources...");
		GuiFixture.click(GuiFixture.window("Resource Pool Manager"), "Close");

		click(canvas, 1200, 40, 1, 0, MouseEvent.BUTTON3);
		popup("Project Properties...");
		Window props = GuiFixture.window("Project Properties");
		props.dispose();

		// Inform Team from the canvas: with no mail server set yet, the user is asked to set one
		GuiFixture.assign(addTask(1200, 160), "Pat", "pat@team.example");
		click(canvas, 1200, 40, 1, 0, MouseEvent.BUTTON3);
		popup("Email Project Resources");
		GuiFixture.click(GuiFixture.window("Collaboration Configuration Errors"), "No");

		click(canvas, 1200, 40, 1, 0, MouseEvent.BUTTON3);
		popup("Configure Appearance");
		Window config = GuiFixture.window("Configure VelraNex");
		final JTabbedPane tabs = GuiFixture.find(config, JTabbedPane.class);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Appearance".equals(tabs.getTitleAt(tabs.getSelectedIndex()));
			}
		});
		config.dispose();

		final Task t = addTask(1200, 100);
		click(canvas, 1200, 40, 1, 0, MouseEvent.BUTTON3);
		// At 50 % zoom the text areas are disabled. A double click then restores 100 % instead of
		// adding a task, after which addTask works again.
		popup("Zoom", "50% (view only)");
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !t.getPertTask().geetTextArea().isEnabled();
			}
		});
		// zoomed: a double click adds no task but goes back to 100 %
		int n = tasks().size();
		click(canvas, 100, 100, 2, 0, MouseEvent.BUTTON1);
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.getPertTask().geetTextArea().isEnabled();
			}
		});
		assertEquals(n, tasks().size());
		addTask(1200, 250);
	}
}
