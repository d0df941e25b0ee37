/*
 * Swing input verifier for a percent-allocated field: it accepts only whole numbers from 0 to 100
 * inclusive. On any other text it beeps and returns false, which keeps focus in the field.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Validator for percent allocated in the resource editor.
 * 
 * 
 */
public class PercentFieldValidator extends InputVerifier
{

    /* (non-Javadoc)
     * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
     */
    public boolean verify(JComponent input)
    {
	String val = ((JFormattedTextField) input).getText();
	// The -1 start value makes a failed parse fail the range check as well.
	int iVal = -1;
	boolean valid = true;
	try
	{
	    iVal = Integer.parseInt(val);
	}
	catch (Exception e)
	{
	    valid = false;
	}

	// Examples: "0" and "100" pass; "101", "-1", "50.5" and an empty field fail.
	if (iVal < 0 || iVal > 100) valid = false;

	if (!valid) Gui.beep();
	return valid;
    }

}
