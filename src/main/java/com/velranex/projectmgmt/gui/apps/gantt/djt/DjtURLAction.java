package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtHTMLPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtUtil;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The action behind a diagram entry that links to a URL: a double click
 * shows the document, a single click plays it if it is a sound clip, and
 * while the pointer is over the entry the URL is shown in the status line.
 *
 * @see com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry#setURL(URL)
 */
public class DjtURLAction {
	/**
	 * Must not be null: the status message, playClip and showURL all dereference it.
	 */
	private URL url;
	private boolean internalBrowser = false;

	public DjtURLAction(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	/**
	 * Returns the message shown in the status line while the pointer is
	 * over the entry.
	 */
	public String getStatusMessage() {
		return url.toString();
	}

	/**
	 * Sets whether the document is shown in a browser window of its own
	 * (<code>true</code>) or in the platform's web browser.
	 */
	public void setInternalBrowser(boolean internalBrowser) {
		this.internalBrowser = internalBrowser;
	}

	/**
	 * Plays the URL if it refers to a sound clip (.wav, .au, .aif, .aiff).
	 */
	public void playClip(DjtDiagramPanel panel) {
		// Only the path is tested, so a query string does not hide the extension. The test is
		// case-insensitive: "a.WAV" matches.
		String path = url.getPath().toLowerCase();
		if (path.endsWith(".wav") || path.endsWith(".au") || path.endsWith(".aif") || path.endsWith(".aiff")) {
			try {
				// Playback runs on the clip's own line and start returns at once. Any failure is
				// printed to stderr rather than thrown.
				Clip clip = AudioSystem.getClip();
				clip.open(AudioSystem.getAudioInputStream(url));
				clip.start();
			} catch (Exception e) {
				System.err.println("DjtURLAction:playClip():" + e);
			}
		}
	}

	/**
	 * Shows the document.
	 */
	public void showURL(DjtDiagramPanel panel) {
		if (internalBrowser) {
			// Each call opens a new 640x480 window titled with the URL.
			DjtFrame frame = new DjtFrame(url.toString());
			frame.setDispose(true);
			frame.getContentPane().add(new DjtHTMLPanel(url, frame));
			frame.setSize(640, 480);
			frame.center();
			frame.setVisible(true);
		} else {
			DjtUtil.displayURL(url.toString());
		}
	}

	/**
	 * Shows the status message in the status line of the panel's gantt chart.
	 */
	public void setAppletStatus(DjtDiagramPanel panel) {
		DjtGanttChart gc = panel.getGanttChart();
		// Nothing is shown when the panel has no gantt chart.
		if (gc != null)
			gc.setStatus(getStatusMessage());
	}

	/**
	 * Clears the status line of the panel's gantt chart.
	 */
	public void clearAppletStatus(DjtDiagramPanel panel) {
		DjtGanttChart gc = panel.getGanttChart();
		if (gc != null)
			gc.setStatus("");
	}
}
