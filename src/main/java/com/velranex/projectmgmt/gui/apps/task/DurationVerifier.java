package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.taskmanager.TaskDuration;

import java.util.regex.Matcher;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Input verifier for duration fields
 * occurring in the task dialog.
 * Only numbers are allowed.
 *
 */
public class DurationVerifier extends InputVerifier {
	
	/**
	 * Whitespace is stripped before matching, so "1 2" is checked as "12".
	 */
	public boolean verify(JComponent input) {
		String val = ((JFormattedTextField)input).getText();
		
		//remove white space from duration
		String durationString = val.replaceAll("\\s",""); 

		return verify(durationString);
	}
	
	
	
	public boolean verify(String dur) {
		boolean retval = false;
		
		// matches() requires the whole string to fit TaskDuration.numberPattern, not just a part
		// of it.
		Matcher mNumber = TaskDuration.numberPattern.matcher(dur);

		if (mNumber.matches()) {									
			retval = true;
		}

	
		return retval;
	}

}
