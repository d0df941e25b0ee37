/*
 * Enforces the program's trial limits. A gzipped XML timer file in the program home directory
 * holds the trial start time and that Date's hash code, and a user preference records the same
 * start. The constructor creates both on the first run. checkTimer later reads the file back,
 * checks the hash, sets the static day count and reports whether the trial length has passed.
 * displayTimeRemaining and registerOrDie show the start-up and expiry dialogs, and
 * mayCreateNewTasks counts the project's tasks against the configured limit for the task-limited
 * trial.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class TrialTimer {
	/**
	 * Shared by all instances and set only by checkTimer, so it stays 0 until checkTimer has run.
	 */
	private static int daysRemaining;
	private boolean firstTime;
	public static final int FEATURE_LIMIT = 1;
	public static final int TIME_LIMIT = 2;
	public static final int TASK_LIMIT = 3;
	
	/**
	 * Fixed to TASK_LIMIT; mayCreateNewTasks applies the task limit only when the configured trial
	 * type equals this value.
	 */
	public static final int extendedTrialType = TASK_LIMIT;
	
	
	/**
	 * Either a timer file or a nonzero stored preference marks the trial as started before. Only
	 * when both are missing is this the first run; the timer is then written, and any write
	 * failure is thrown out as a ProjectException.
	 */
	public TrialTimer() throws ProjectException {
		File trialTimer = getTrialTimerFile();
		if (trialTimer.exists() || (readPref() != 0)) {
			setFirstTime(false);
		}
		else {
			setFirstTime(true);
			initTimer(trialTimer);
		}
	}
	
	public static int getExtendedTrialType() {
		return extendedTrialType;
	}

	/**
	 * This is the one preference that readPref reads back; it includes the product name, so each
	 * product keeps its own start time.
	 */
	String proPrefKey = "ProjDataIntegrityKey" + CurrentProduct.getName();
	private void writePrefs() {
		// Foo is a class in this package, so this is the user node for this package, the same node
		// readPref uses.
		Preferences p = Preferences.userNodeForPackage(new Foo().getClass());
		// Each key gets the current time in milliseconds, but only proPrefKey stores it unscaled,
		// and only that key is read back.
		p.putLong("Cache", Calendar.getInstance().getTimeInMillis() * 3);
		p.putLong("Seed", Calendar.getInstance().getTimeInMillis() * 5);
		p.putLong("VM", Calendar.getInstance().getTimeInMillis() * 7);
		p.putLong("ProjectConsistency", Calendar.getInstance().getTimeInMillis() * 9);
		// next is the major one
		p.putLong(proPrefKey, Calendar.getInstance().getTimeInMillis());
		// now more indicators
		p.putLong("SerialConsistency", Calendar.getInstance().getTimeInMillis() * 11);
		p.putLong("ImportMask", Calendar.getInstance().getTimeInMillis() * 13);
		p.putLong("Hash", Calendar.getInstance().getTimeInMillis() * 17);
	}
	
	private long readPref() {
		long v = 0;
		Preferences p = Preferences.userNodeForPackage(new Foo().getClass());
		// Returns 0 when the key was never written, which the constructor takes to mean no earlier
		// trial.
		v = p.getLong(proPrefKey, v);
		return v;
	}
	
	public static int getDaysRemaining() {
		return daysRemaining;
	}
	
	/**
	 * Rounds the remaining time up to whole days. With a 30-day length and 29.5 days passed, 0.5
	 * day is left; integer division gives 0, so the result is 1. Any overrun returns 0.
	 */
	private int calcDaysRemaining(long length, long passed) {
		
		long msLeft = length - passed;
		if (msLeft < 0) {
			return 0;
		}
		int dl = (int) (msLeft / 86400000L);
		// add one to round up
		++dl;
		return dl;
	}
	
	public boolean checkTimer() {
		// for feature limit - timer not checked
		if (InternalConfig.getTrialType() == FEATURE_LIMIT) {
			return true;
		}
		
		String cTime = null;
		String hCode = null;
		
		Date now = new Date();
		Date cDate = null;
		try {
			// The file holds two strings, in the order initTimer wrote them: the start time in
			// milliseconds, then the hash code of that Date.
			XMLDecoder fin = new XMLDecoder(new GZIPInputStream (new FileInputStream(getTrialTimerFile())));
			cTime = (String) fin.readObject();
			hCode = (String) fin.readObject();
			fin.close();
			Long tempLong = new Long(cTime);
			cDate = new Date(tempLong.longValue());
			tempLong = new Long(hCode);
			long createHashCode = tempLong.longValue();
			// A start time that no longer matches its stored hash code fails the check.
			// Date.hashCode folds the two halves of the millisecond value into an int, which is
			// widened and compared to the stored long.
			if (cDate.hashCode() != createHashCode) {
				return false;
			}

			long trialPeriodPassed = now.getTime() - cDate.getTime();
			// A current time earlier than the recorded start, as after setting the clock back, is
			// treated as expired.
			if (trialPeriodPassed < 0) {
				return false;
			}
			// The day count is stored before the length test, so an expired trial leaves
			// getDaysRemaining at 0.
			setDaysRemaining(calcDaysRemaining(InternalConfig.getTrialVersionLength(), trialPeriodPassed));
			if (trialPeriodPassed <= InternalConfig.getTrialVersionLength()) {
				return true;
			}
			return false;

		}
		catch (Exception e) {
			// A missing or unreadable file, a bad number or a wrong object type all count as
			// expired.
			return false;
		}
	}
	
	public void displayTimeRemaining() {
	    String msg = null;
	    // The day count is shown only for the time-limited trial, and it relies on checkTimer
	    // having set it first. A count of 0 is shown as less than one day.
	    if (InternalConfig.getTrialType() == TIME_LIMIT) {
	        int days = getDaysRemaining();   
	        String daysString;
	        if (days == 0) {
	        	daysString = "is less than 1 day";
	        }
	        else {
	        	daysString = "are " + days + " days";
	        }
	        
	    	msg = "                  Welcome to VelraNex!" + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator()
	    	+ "There " + daysString + " remaining in your trial period." 
	    	+ PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + "When you have purchased VelraNex and" + 
	    	PlatformInfo.getLineSeparator() + "have a serial number click on Register below.";
	    	
	    }
	    else {
	    	msg = "                             Welcome to VelraNex!" + 
	    	PlatformInfo.getLineSeparator() + 
	    			"    Printing and Saving functions are disabled in the trial version." + 
	    			PlatformInfo.getLineSeparator() + "Your feedback is welcome at feedback@vendor.example. Thank you.";

	    }
	    String title = "VelraNex Trial Version";
	    Object[] options = {"Buy","Register","Continue Trial"};
	    // showOptionDialog returns the chosen index, so Buy maps to YES_OPTION (0) and Register to
	    // NO_OPTION (1). Continue Trial or closing the dialog does nothing.
	    int n = JOptionPane.showOptionDialog(null,msg,title,
	    		JOptionPane.YES_NO_OPTION,
	    		JOptionPane.QUESTION_MESSAGE,
	    		new ImageIcon(Gui.getVelraNexIcon()),
	    		options,
	    		options[0]);

	    if (n == JOptionPane.YES_OPTION) {
	    	BrowserControl b = new BrowserControl();
	    	b.displayURL("http://www.vendor.example/buy.html");
	    }
	    else if (n == JOptionPane.NO_OPTION) {
	    	Gui.getSerialNumber().register();
	    }
	}
	
	
	private File getTrialTimerFile() throws ProjectException {
		String baseDir = ConfigUtils.getProgHomeDir();
		
		return new File(new String(baseDir + System.getProperty("file.separator") + ".spt4"));
	}
	
	private void initTimer(File trialTimer) throws ProjectException {
		try {
			// createNewFile returns false when the file already exists; the FileOutputStream below
			// truncates and rewrites it either way.
			trialTimer.createNewFile();
			Date now = new Date();
			XMLEncoder fout = new XMLEncoder(new GZIPOutputStream(new FileOutputStream(trialTimer)));
			fout.writeObject(String.valueOf(now.getTime()));
			fout.writeObject(String.valueOf(now.hashCode()));
			fout.close();

			// Preferences are written only after the file is closed, so an exception during the
			// file write leaves them unset.
			writePrefs();

		}
		catch (Exception e) {
			// Failures are logged, shown to the user and rethrown, so constructing the TrialTimer
			// fails.
			Log.getLogger().severe("trial initialization failed. " + e.getStackTrace());
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), 
					"Failure initializing trial version. Can not continue.", "Trial Start Failure");
			
			throw new ProjectException(e);
		}
		
	}
	
	public boolean isFirstTime() {
		return firstTime;
	}

	public boolean registerOrDie() {
		// The loop repeats only after Buy. Exit (index 2, equal to CANCEL_OPTION) breaks out and
		// returns false, Register returns the registration result, and closing the dialog returns
		// false.
		for(;;) {
			String msg = "When you have purchased " + CurrentProduct.getName() + 
			" and have a serial number click on Register below.";
		    String title = "Your trial period has expired";
		    Object[] options = {"Buy", "Register", "Exit" };
		    int n = JOptionPane.showOptionDialog(null,msg,title,
		    		JOptionPane.YES_NO_OPTION,
		    		JOptionPane.QUESTION_MESSAGE,
		    		new ImageIcon(Gui.getVelraNexIcon()),
		    		options,
		    		options[0]);
		    
		    if (n == JOptionPane.CANCEL_OPTION) {
		    	break;
		    }
		    
		    if (n == JOptionPane.YES_OPTION) {
		    	BrowserControl b = new BrowserControl();
		    	b.displayURL("http://www.vendor.example/buy.html");
		    }
		    else if (n == JOptionPane.NO_OPTION) { 
		    	return Gui.getSerialNumber().register();
		    }
		    else {
		    	return false;
		    }
		}
		return false;

	}
	
	private void setDaysRemaining(int days) {
		daysRemaining = days;
	}
	
	private void setFirstTime(boolean first) {
		firstTime = first;
	}
	
	private class Foo {
		
	}

	// task counting variables
	static int taskCount;
	/**
	 * Running count and threshold shared across one recursive pass of mayCreateMoreTasks; they are
	 * reset only when the pass starts at the top-level project.
	 */
	static int taskLimit;
	
	public static boolean mayCreateMoreTasks(TaskGroup p, int howMany) {
		
		if (p.equals(Gui.getTopLevelProject())) {
			taskCount = 0;
			// Example: a task limit of 50 with howMany 1 gives 50, so the pass fails once the 50th
			// existing task is counted. With howMany 3 it gives 48, which still leaves room for 3
			// new tasks after 47 existing ones.
			taskLimit = InternalConfig.getTaskLimit() - howMany + 1;
		}
		if (taskCount > taskLimit) {
			return false;
		}

		Iterator ti = p.getTaskManager().iterator();
		while (ti.hasNext()) {
			Task t = (Task) ti.next();
			// The hidden root is neither counted nor descended into.
			if (t.isHiddenRoot()) {
				continue;
			}
			if (t.isCompositeTask()) {
				// A composite task's children are counted first and then the task itself, so every
				// task in the tree adds one to the shared count.
				if (!mayCreateMoreTasks((TaskGroup) t, howMany)) {
					return false;
				}
			}
			++taskCount;
			if (taskCount >= taskLimit) {
				return false;
			}
		}
		
		return true;
	}
	
	public static boolean mayCreateNewTasks(int howMany) {
		// The limit applies only outside program start-up, without a valid serial number, and when
		// the trial type is the task-limited one; in every other case creation is allowed.
		if ((!Gui.getProject().getTaskManager().getCriticalPath().isProgramInit()) &&
				(!Gui.getSerialNumber().isValid()) &&
				(InternalConfig.getTrialType() == TrialTimer.getExtendedTrialType())) {
			if (!mayCreateMoreTasks(Gui.getTopLevelProject(), howMany)) {
				
				int res = ConfirmDialog.dialogYorN
				       (Gui.getConsoleFrame(),
				    		   "The Pro trial limits the number of tasks in the project to " + InternalConfig.getTaskLimit() + "." + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
				    		   "Purchasing Pro will remove this limitation. You can buy Pro" + PlatformInfo.getLineSeparator() + "now, register with the provided license key and immediately" + PlatformInfo.getLineSeparator() +
				    		   "continue with this project plan." + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
				    		   "Purchase Pro now?",
				    		   "Task limit reached");
				// Yes opens the purchase page in the browser; the request is refused whatever the
				// answer.
				if (res == ConfirmDialog.YES) {
			    	BrowserControl b = new BrowserControl();
			    	b.displayURL("http://www.vendor.example/ProPurchase.html");
							}

				return false;
			}
		}
		return true;
	}
	
	public static boolean mayCreateNewTasks() {
		// Checks for room for a single new task.
		return mayCreateNewTasks(1);
	}
}
