package com.velranex.projectmgmt.util;

/**
 * Older name of {@link HtmlUtils}.
 */
public class XmlEscaper extends HtmlUtils {

	/**
	 * Same as translateSpecChars: null stays null.
	 */
	public static String escape(String s) {
		return translateSpecChars(s);
	}
}
