/*
 * Swing input verifier for a money field: it accepts the text only when it parses as a double of
 * at least zero. Otherwise it beeps and returns false, and Swing then keeps focus in the field.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Validator for currency amounts in the resource editor.
 * 
 * 
 */
public class CurrencyFieldValidator extends InputVerifier
{

    /* (non-Javadoc)
     * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
     */
    public boolean verify(JComponent input)
    {
	// The cast means this verifier only works on a JFormattedTextField.
	String val = ((JFormattedTextField) input).getText();
	boolean valid = true;
	// The -1 start value means a failed parse also fails the range check below.
	double iVal = -1;
	try
	{
	    iVal = Double.parseDouble(val);
	}
	catch (Exception e)
	{
	    valid = false;
	}

	// "0" and "12.50" pass; "-0.5" and "abc" fail.
	if (iVal < 0) valid = false;

	if (!valid) Gui.beep();
	return valid;
    }

}
