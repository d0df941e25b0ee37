/*
 * Runs a non-modal dialog that lists every live thread in the JVM, refreshed about every two
 * seconds by a daemon thread started in the constructor. Each pass climbs to the root thread group
 * and recursively prints its threads, then its subgroups, indenting two spaces per level. After
 * the sleep the text is cleared and rebuilt. dispose interrupts the thread, which ends the loop.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDialog;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThreadMonitor extends DjtDialog implements Runnable {

	private JTextArea area = new JTextArea();
	private Thread monitorThread;
	
	public ThreadMonitor(JFrame parent) {
		super(parent,"Thread Monitor");
		setModal(false);
		getContentPane().add("Center", new JScrollPane(area));
		setSize(500,400);
		monitorThread = new Thread(this);
		// As a daemon, the monitor does not keep the JVM alive on its own.
		monitorThread.setDaemon(true);
		monitorThread.start();
	}
	
	public void dispose() {
		if (monitorThread != null) {
			monitorThread.interrupt();
		}
		super.dispose();
	}
	
	public void run() {
		while (true) {
			ThreadGroup parent = Thread.currentThread().getThreadGroup();
			ThreadGroup tmpParent;
			// Climbs parent links until the root group, so threads outside this thread's own group
			// are listed too.
			while ((tmpParent = parent.getParent()) != null) {
				parent = tmpParent;
			}
			listGroup(0, parent);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
				return;
			}
			// Clearing after the sleep rather than before keeps each listing visible for the full
			// two seconds.
			area.setText("");
		}
	}
	
	private void listGroup(int depth, ThreadGroup group) {
		// These counts are estimates, so enumerate may fill fewer slots. printThreadInfo skips the
		// null thread slots left over.
		int groups = group.activeGroupCount();
		int threads = group.activeCount();
		ThreadGroup[] groupArray = new ThreadGroup[groups];
		Thread[] threadArray = new Thread[threads];
		// false limits each call to direct members; listGroup does the recursion itself.
		group.enumerate(groupArray, false);
		group.enumerate(threadArray, false);
		for (int i = 0; i < threads; i++) {
			printThreadInfo(depth, threadArray[i]);
		}
		for (int i = 0; i < groups; i++) {
			listGroup(depth + 1, groupArray[i]);
		}
	}
	
	private void printThreadInfo(int depth, Thread t) {
		if (t != null) {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < depth; i++) {
				b.append("  ");
			}
			// For example, at depth 1 a line reads "  Thread: main Priority: 5", followed by "
			// Daemon" or " Not Alive" when they apply.
			area.append(b.toString() + 
			"Thread: " + t.getName() + 
			" Priority: " + t.getPriority() + 
			(t.isDaemon() ? " Daemon" : "") + 
			(t.isAlive() ? "" : " Not Alive"));
			area.append("\n");
		}
	}
}
