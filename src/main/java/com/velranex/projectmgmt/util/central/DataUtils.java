package com.velranex.projectmgmt.util.central;

import java.text.DateFormat;
import java.util.Date;

/**
 * Small conversions used with the data exchanged with the Central repository.
 */
public class DataUtils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private DataUtils() {}

	/**
	 * @param time epoch milliseconds
	 * @return the date and time in the user's locale
	 */
	public static String getFormattedDateAndTime(long time) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
	}

	/**
	 * Replaces the characters that may not stand as they are in XML text or
	 * attribute values by their entities. null gives an empty string.
	 */
	public static String encodeXmlEntities(String s) {
		// Unlike HtmlUtils.translateSpecChars, null gives "" instead of null.
		if (s == null) return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return two lower-case hex digits per byte
	 */
	public static char[] bytesToHex(byte[] bytes) {
		// Twice as many chars as bytes; an empty array gives an empty array.
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that the shift copies in: byte 0xff is -1, -1 >> 4 is
			// still -1, and masking gives 15, so the output is "ff".
			hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return hex;
	}
}
