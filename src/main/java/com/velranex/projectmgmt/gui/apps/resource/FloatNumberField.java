/*
 * A text field that shows a dollar amount formatted for the US locale and reads it back as a
 * number. The constructor formats the starting value as currency and puts it in the field. Every
 * insertion into the field, including that first setText, goes through the filtering document from
 * createDefaultModel. getValue parses the text back with the same currency formatter.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.util.AppLogger;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class FloatNumberField extends JTextField {

	/**
	 * Used only to beep when getValue cannot parse the text.
	 */
	private Toolkit toolkit;
	private NumberFormat floatFormatter; 
	private Locale currentLocale = Locale.US;

	public FloatNumberField(double d, int size) {
		super(size);
		toolkit = Toolkit.getDefaultToolkit();
		Double doub = new Double(d);
		// The US currency format gives text such as "$1,234.50" for 1234.5. The comma is then
		// dropped by the document filter, so the field shows "$1234.50", which this formatter can
		// still parse.
		floatFormatter = NumberFormat.getCurrencyInstance(currentLocale);
		String s = floatFormatter.format(doub);
		System.out.println(s + "   " + currentLocale.toString());
		setValue(s);
	}

	public double getValue() {
		float retVal = 0;
		try {
			// The parsed number goes through float, so it keeps only float precision before being
			// widened to double. Text the currency format cannot parse leaves retVal at 0, so the
			// method returns 0 after beeping and logging.
			retVal = floatFormatter.parse(getText()).floatValue();
		} catch (ParseException e) {
			toolkit.beep();
			AppLogger.getLogger().warning(
				"ParseException in FloatNumberField. Should never happen.");
		}
		return retVal;
	}

	public void setValue(String s){
		setText(s);
	}

	/**
	 * Supplies the field's document, so this filter applies to typed text, pasted text and setText
	 * alike.
	 */
	protected Document createDefaultModel() {
		return new PlainDocument() {

			public void insertString(
				int offs,
				String str,
				AttributeSet a)
				throws BadLocationException {

				char[] source = str.toCharArray();
				char[] result = new char[source.length];
				int j = 0;

				// Keeps only digits, '.' and '$' in their original order and drops every other
				// character after logging it. For example, "1,2a" becomes "12". An all-rejected
				// string inserts an empty string.
				for (int i = 0; i < result.length; i++) {
					if (Character.isDigit(source[i])
						|| (source[i] == '.')
						|| (source[i] == '$')) {
						result[j++] = source[i];

					} else {
						AppLogger.getLogger().info("insertString: " + source[i]);
					}
				}
				super.insertString(offs, new String(result, 0, j), a);
			}
		};
	}

}
