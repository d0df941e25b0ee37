package com.velranex.projectmgmt.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.taskmanager.Task;

/** User gestures shared by the View, Calendar, Tools, Help and task-dialog job tests. */
class ViewsAreaSteps {

	/** Double-clicks the empty PERT canvas at (x, y), which creates a task there, and names it. */
	static Task newTask(final String name, final int x, final int y) throws Exception {
		// The count taken first lets named() find the task the gesture adds.
		final int before = Gui.getProject().getTaskManager().getTasks().size();
		final Component canvas = Gui.getPertCanvas();
		// Only press and release are sent, both with click count 2; there is no MOUSE_CLICKED.
		mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y, 2, MouseEvent.BUTTON1);
		mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, 2, MouseEvent.BUTTON1);
		return named(name, before);
	}

	/** Drags from the task's text to (dx, dy) relative to it: a new task depending on it is made there. */
	static Task dragNewSuccessor(Task from, String name, int dx, int dy) throws Exception {
		final int before = Gui.getProject().getTaskManager().getTasks().size();
		JTextArea ta = from.getPertTask().geetTextArea();
		// All three events go to the same text area, so (dx, dy) is a point relative to the task's
		// text, not to the canvas.
		mouse(ta, MouseEvent.MOUSE_PRESSED, 5, 5, 1, MouseEvent.BUTTON1);
		mouse(ta, MouseEvent.MOUSE_DRAGGED, dx, dy, 0, MouseEvent.BUTTON1);
		mouse(ta, MouseEvent.MOUSE_RELEASED, dx, dy, 1, MouseEvent.BUTTON1);
		return named(name, before);
	}

	/** Waits for the task made after "before" tasks and names it in its box, as the user types it. */
	static Task named(final String name, final int before) throws Exception {
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getProject().getTaskManager().getTasks().size() > before;
			}
		});
		// The new task is taken to be the last one in the task list.
		final Task t = Gui.getProject().getTaskManager().getTasks().lastElement();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				t.getPertTask().geetTextArea().setText(name);
			}
		});
		return t;
	}

	static void mouse(final Component c, final int id, final int x, final int y, final int clicks, final int button)
			throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// A drag carries the button-1 down mask, as real drags do; other events carry no
				// modifiers.
				int mods = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
				// The event is a popup trigger only for a button-3 press.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks,
						button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
			}
		});
	}

	/** Double-clicks the task's text on the PERT canvas, which opens the task dialog, and returns the dialog. */
	static Window openTaskDialog(Task t) throws Exception {
		final JTextArea ta = t.getPertTask().geetTextArea();
		// invokeLater, not onEdt: the click may open a modal dialog, which would block a call that
		// waits for it; the window is then awaited by its title.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ta.dispatchEvent(new MouseEvent(ta, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2,
						false, MouseEvent.BUTTON1));
			}
		});
		return GuiFixture.window("(Name: " + t.getName() + ")");
	}

	/** Clicks (press, release, click) with the button at a point of the component. */
	static void click(Component c, Point p, int clicks, int button) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, p.x, p.y, clicks, button);
		mouse(c, MouseEvent.MOUSE_RELEASED, p.x, p.y, clicks, button);
		mouse(c, MouseEvent.MOUSE_CLICKED, p.x, p.y, clicks, button);
	}

	/** Clicks the button or menu item as a user does (without waiting, a dialog may follow), closing any menu. */
	static void choose(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Any open menu path is closed first so it does not stay up over what the click
				// opens.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				b.doClick(0);
			}
		});
	}

	/** Waits for a popup menu to show. */
	static JPopupMenu popup() throws Exception {
		// A one-cell array lets the anonymous Callable hand back its result.
		final JPopupMenu[] shown = new JPopupMenu[1];
		GuiFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
					// The last showing popup on the selected path wins.
					shown[0] = e instanceof JPopupMenu && ((JPopupMenu) e).isShowing() ? (JPopupMenu) e : shown[0];
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	/** The item of a popup menu (or of its submenus) with these labels, null if there is none. */
	static JMenuItem item(MenuElement m, String... path) {
		for (String label : path) {
			MenuElement found = null;
			// Once a label is missing, m is null, so later labels find nothing and the result is
			// null.
			for (MenuElement e : m == null ? new MenuElement[0] : m.getSubElements()) {
				// A menu's sub-element is its popup, so the search looks one level into popups to
				// reach the items.
				for (MenuElement k : e instanceof JPopupMenu ? e.getSubElements() : new MenuElement[] {e}) {
					if (k instanceof JMenuItem && label.equals(((JMenuItem) k).getText())) {
						found = k;
					}
				}
			}
			m = found;
		}
		return (JMenuItem) m;
	}
}
