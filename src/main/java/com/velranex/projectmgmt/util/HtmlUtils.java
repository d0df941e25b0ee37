package com.velranex.projectmgmt.util;

/**
 * Helpers for text written into the XML/HTML of reports.
 */
public class HtmlUtils {

	/**
	 * Replaces the characters that are special in XML and HTML
	 * by their entities.
	 */
	public static String translateSpecChars(String s) {
		// null is returned as null; DataUtils.encodeXmlEntities returns an empty string for null
		// instead.
		if (s == null) {
			return null;
		}
		// The 16 spare characters leave room for a few entities before the buffer has to grow.
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
