/*
 * A text field whose document drops every non-digit character typed, pasted or set, and whose text
 * is read back as an int. One integer formatter, with grouping turned off, both writes the
 * starting value and parses the text in getValue.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only the digits of a whole number.
 */
public class WholeNumberField extends JTextField {

	private Toolkit toolkit;
	private NumberFormat integerFormatter;

	public WholeNumberField(int value, int columns) {
		super(columns);
		toolkit = Toolkit.getDefaultToolkit();
		integerFormatter = NumberFormat.getIntegerInstance();
		// Without grouping, 1234 is written as "1234", so no separator reaches the document, which
		// would drop it.
		integerFormatter.setGroupingUsed(false);
		setText(integerFormatter.format(value));
	}

	/**
	 * @return the number in the field, 0 if it is empty
	 */
	public int getValue() {
		String text = getText();
		if (text.length() == 0)
			return 0;
		try {
			return integerFormatter.parse(text).intValue();
		} catch (ParseException e) {
			// Beeps and gives 0 when the text cannot be parsed.
			toolkit.beep();
			return 0;
		}
	}

	protected Document createDefaultModel() {
		return new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
				if (str == null)
					return;
				char[] source = str.toCharArray();
				char[] result = new char[source.length];
				int j = 0;
				// Keeps only the digits of the inserted text, in order; pasting "1,2a3" inserts
				// "123".
				for (int i = 0; i < source.length; i++) {
					if (Character.isDigit(source[i]))
						result[j++] = source[i];
				}
				super.insertString(offs, new String(result, 0, j), a);
			}
		};
	}
}
