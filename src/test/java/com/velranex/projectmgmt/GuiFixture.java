package com.velranex.projectmgmt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.velranex.projectmgmt.gui.ConsoleFrame;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.central.ConnectionDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;

/**
 * Starts VelraNex the way a new user does (fresh home, register dialog
 * cancelled, trial continued) and drives its windows like a user: menu items,
 * buttons, file choosers. Surefire gives every test class its own JVM, a
 * throw-away user.home and Preferences root (see pom.xml).
 */
public class GuiFixture {

	private static ConsoleFrame frame;

	/** Starts the program once per JVM, as a new user, and returns its main window. */
	public static synchronized ConsoleFrame start(String... args) throws Exception {
		if (frame != null) {
			return frame;
		}
		// Wiping home and the preferences root makes the program see a first run; both system
		// properties must be set, as new File(null) throws NullPointerException.
		delete(new File(System.getProperty("user.home")));
		delete(new File(System.getProperty("java.util.prefs.userRoot")));
		// Recreated empty so the program has a home directory to write into.
		new File(System.getProperty("user.home")).mkdirs();
		// Started before Gui.main so it is already polling when the register dialog appears; the
		// 60 s limit leaves time for a slow start.
		Thread user = answer(new String[] {"Cancel", "Continue Trial"}, 60000);
		Gui.main(args);
		// Waits at most 1 s; the daemon thread keeps answering on its own.
		user.join(1000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getConsoleFrame() != null && Gui.getConsoleFrame().isShowing();
			}
		});
		// The browser a report is handed to: a command that succeeds without opening anything.
		Gui.getConfig().setBrowserPath("true");
		frame = Gui.getConsoleFrame();
		return frame;
	}

	/** A thread that clicks each given button, in order, as its dialog appears. */
	public static Thread answer(final String[] buttons, final long timeout) {
		Thread t = new Thread("user") {
			public void run() {
				long end = System.currentTimeMillis() + timeout;
				int next = 0;
				// One button per step, in order: a button that never shows holds back all later
				// ones until the timeout.
				while (next < buttons.length && System.currentTimeMillis() < end && !isInterrupted()) {
					for (Window w : Window.getWindows()) {
						AbstractButton b = w.isShowing() ? findButton(w, buttons[next]) : null;
						if (b != null) {
							click(b);
							next++;
							break;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// Daemon, so a thread still waiting never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Chooses a menu item by its labels, e.g. menu("File", "Save As..."), without waiting for its action. */
	public static void menu(String... path) throws Exception {
		final JMenuItem item = menuItem(path);
		if (item == null) {
			throw new AssertionError("no menu item " + String.join(" > ", path));
		}
		if (!item.isEnabled()) {
			throw new AssertionError("menu item disabled: " + String.join(" > ", path));
		}
		// invokeLater, so a modal dialog opened by the action does not block the test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
	}

	/**
	 * At each level the last item with the label wins; a plain item before the end of the path
	 * leaves nothing to match, giving null.
	 */
	public static JMenuItem menuItem(String... path) {
		MenuElement[] elements = Gui.getConsoleFrame().getJMenuBar().getSubElements();
		JMenuItem item = null;
		for (String label : path) {
			item = null;
			for (MenuElement e : elements) {
				if (e instanceof JMenuItem && label.equals(((JMenuItem) e).getText())) {
					item = (JMenuItem) e;
				}
			}
			if (item == null) {
				return null;
			}
			elements = item instanceof JMenu ? ((JMenu) item).getPopupMenu().getSubElements() : new MenuElement[0];
		}
		return item;
	}

	/** Waits for a showing window whose title contains the text (or, for option panes, whose message does). */
	public static Window window(final String text) throws Exception {
		// The first showing match wins; an empty text matches any showing window.
		final Window[] found = new Window[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && (title(w).contains(text) || hasText(w, text))) {
						found[0] = w;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/**
	 * Waits for a showing window with exactly this title, other than a
	 * Central "connecting" window (which takes the title of its action).
	 */
	public static Window dialog(final String exactTitle) throws Exception {
		final Window[] found = new Window[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Unlike window, the last match wins.
					if (w.isShowing() && exactTitle.equals(title(w)) && !(w instanceof ConnectionDialog)) {
						found[0] = w;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static String title(Window w) {
		// Windows other than dialogs and frames count as untitled, i.e. "".
		String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
		return t == null ? "" : t;
	}

	/** Clicks the button with this text in the window. */
	public static void click(Window w, String button) throws Exception {
		AbstractButton b = findButton(w, button);
		if (b == null) {
			throw new AssertionError("no button " + button + " in " + title(w));
		}
		click(b);
	}

	private static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	/** Approves the file chooser shown in a window with this file. */
	public static void chooseFile(Window w, final File f) throws Exception {
		// The first chooser found depth-first; onEdt waits until the selection is approved.
		final JFileChooser fc = find(w, JFileChooser.class);
		if (fc == null) {
			throw new AssertionError("no file chooser in " + title(w));
		}
		onEdt(new Runnable() {
			public void run() {
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
	}

	/** The button with this tooltip in the tool bar (or other container). */
	public static AbstractButton toolbarButton(Container bar, String tip) {
		for (AbstractButton b : all(bar, AbstractButton.class)) {
			if (tip.equals(b.getToolTipText())) {
				return b;
			}
		}
		// Throws instead of returning null, unlike findButton.
		throw new AssertionError("no button " + tip);
	}

	/** Clicks the main tool bar's button with this tooltip, without waiting for its action. */
	public static void toolbar(String tip) {
		click(toolbarButton(Gui.getConsoleFrame().getToolBar(), tip));
	}

	public static AbstractButton findButton(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			// Hidden or disabled buttons are skipped, so a button is found only once it can be
			// clicked.
			if (text.equals(b.getText()) && b.isShowing() && b.isEnabled()) {
				return b;
			}
		}
		return null;
	}

	static boolean hasText(Container c, String text) {
		for (JOptionPane p : all(c, JOptionPane.class)) {
			// String.valueOf turns a null message into "null"; text fields count only when showing
			// and read-only.
			if (String.valueOf(p.getMessage()).contains(text)) {
				return true;
			}
		}
		for (JTextComponent t : all(c, JTextComponent.class)) {
			if (t.isShowing() && !t.isEditable() && t.getText() != null && t.getText().contains(text)) {
				return true;
			}
		}
		return false;
	}

	public static <T> T find(Container c, Class<T> type) {
		List<T> l = all(c, type);
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		collect(c, type, l);
		return l;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> l) {
		if (type.isInstance(c)) {
			l.add(type.cast(c));
		}
		// Menu popups and component popup menus are not children of their owner, so they are
		// searched separately.
		if (c instanceof JMenu) {
			collect(((JMenu) c).getPopupMenu(), type, l);
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				collect(k, type, l);
			}
		}
		if (c instanceof JComponent && ((JComponent) c).getComponentPopupMenu() != null) {
			collect(((JComponent) c).getComponentPopupMenu(), type, l);
		}
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits (at most 20 s) until the condition holds, letting the event queue run. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + condition);
			}
			Thread.sleep(100);
		}
		// The empty task runs after events queued while the condition became true, so their
		// effects are done on return.
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Assigns a new pool resource with this e-mail address to the task. */
	public static void assign(Task t, String name, String mail) {
		Resource r = new Resource(name);
		r.setEmailAddress(mail);
		ResourceHandler.addResource(r);
		Assignment a = new Assignment();
		a.setResource(r);
		t.addAssignment(a);
	}

	/**
	 * Depth-first, children before their directory; failed deletions are ignored.
	 */
	public static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				delete(k);
			}
		}
		f.delete();
	}
}
