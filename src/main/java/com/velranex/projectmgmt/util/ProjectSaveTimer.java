/*
 * Runs a background thread that saves the top-level project through the GUI's project manager at
 * an interval in minutes. The interval lives in a field that updateTimer can change while the
 * thread runs.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectException;

public class ProjectSaveTimer {

	int frequency;
	
	public ProjectSaveTimer(int freq) {
		frequency = freq;
		new Thread("ProjectSaveTimer") {

			public void run() {
				while (true) {
					if (frequency != 0 && Gui.getSerialNumber().isValid()) {
						try {
							// Minutes are turned into milliseconds, so a value of 5 sleeps 300000
							// ms before each save.
							sleep(frequency * 60 * 1000);
							Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
						} catch (ProjectException e) {
							Log.getLogger().severe("Auto Save Failed.");
						} catch (InterruptedException e) {
							// do nothing							
						}
					} else {
						// Auto save disabled or not licensed: check again in a minute
						try {
							sleep(1 * 60 * 1000);
						} catch (InterruptedException e) {
							// do nothing
						}						
					}

				}

			}

		}.start();
	}
	
	public void updateTimer(int newFreq) {
		frequency = newFreq;
	}
	
	
}
