package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A multithreaded helper class which fires cycle events to implementors of DjtHighlightable
 **/
public class DjtHighlightThread extends Thread {
	/**
	 * Alternates after every cycle, so the first notification turns listeners on and the next
	 * turns them off.
	 */
	private boolean onState = true;
	private int intervalMs = 500;
	private Vector listeners;
	private int timeoutMs = -1;
	private boolean stopRequested = false;

	/**
	* Constructs a new DjtHighlightThread
	**/
	public DjtHighlightThread(int intervalMs) {
		super("DjtOnOffThread");
		this.intervalMs = intervalMs;
		// a daemon thread does not keep the JVM alive
		setDaemon(true);
	}

	/**
	* Creates a new DjtHighlightThread with default cycle intervals of 500ms
	**/
	public DjtHighlightThread() {
		this(500);
	}

	/**
	* Sets the timeout for this thread
	* when reached, all listeners are notified of a turn off, the thread halts and the timer is reset
	**/
	public void setDuration(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	/**
	* Adds a DjtHighlightable listener
	*
	* @param o the listener to add
	**/
	public void addHighlightable(DjtHighlightable o) {
		if (o != null) {
			if (listeners == null) {
				listeners = new Vector();
			}
			listeners.addElement(o);
		}
	}

	/**
	* Removes a DjtHighlightable listener
	**/
	public void removeHighlightable(DjtHighlightable o) {
		if (listeners != null) {
			listeners.removeElement(o);
		}
	}

	/**
	* Removes any old listeners and adds all DjtHighlightables in the array to the list
	**/
	public void setHighlightables(DjtHighlightable list[]) {
		// Replaces the old list rather than extending it; a null array leaves no listeners at all.
		listeners = null;
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				addHighlightable(list[i]);
			}
		}
	}

	/**
	* @return currently registered listeners
	**/
	public DjtHighlightable[] getHighlightables() {
		if (listeners != null && listeners.size() > 0) {
			DjtHighlightable[] result = new DjtHighlightable[listeners.size()];
			listeners.copyInto(result);
			return result;
		}
		// Returns null, not an empty array, when nothing is registered, so callers must check for
		// null.
		return null;
	}

	/**
	* Requests cancelation of this thread
	**/
	public void terminate() {
		stopRequested = true;
	}

	/**
	* Turns off all listeners
	**/
	public void switchOff() {
		fireOnOff(false);
	}

	/**
	 * Notifies listeners in the order they were added; does nothing when none are registered.
	 */
	public void fireOnOff(boolean onOff) {
		if (listeners != null && listeners.size() > 0) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((DjtHighlightable) e.nextElement()).onOff(onOff);
			}
		}
	}

	/**
	* Sets the intervals in which the Highlightables get called
	**/
	public void setDelay(int ms) {
		this.intervalMs = ms;
	}

	/**
	* Runs the thread in a loop until halted or timed out
	**/
	public void run() {
		// Start time in milliseconds. The timeout counts from here; with timeoutMs 2000 and a
		// start of 10000, the thread stops after the first sleep that ends after 12000.
		long maxWait = Calendar.getInstance().getTime().getTime();
		long now;
		boolean firstCycle = true;
		// The stop flag is only read between cycles, so a terminate() takes effect after the
		// current sleep, up to intervalMs later.
		while (!stopRequested) {
			fireOnOff(onState);
			onState = !onState;
			try {
				// An interrupt only ends this sleep early; the loop keeps running until
				// stopRequested is set.
				sleep(intervalMs);
			} catch (InterruptedException e) {
			}

			// -1 means no timeout; the thread then cycles until terminate() is called.
			if (timeoutMs != -1) {
				now = Calendar.getInstance().getTime().getTime();
				if (now > maxWait + timeoutMs) {
					// Listeners are switched off before the loop ends, so they never stay in the
					// on state after a timeout.
					switchOff();
					terminate();
					firstCycle = true;
					maxWait = Calendar.getInstance().getTime().getTime();
				}
			}
		}
	}
}
