package com.velranex.projectmgmt.util;

public class UrlUtils {

	/**
	 * Encodes the spaces in a URL as %20; all other characters are kept as they are.
	 * 
	 * Token characters such as ? and & are not encoded.
	 * @param iURL the URL to encode
	 * @return the URL with its spaces encoded
	 */
	public static String encodeURL(String iURL) {
		// Only ' ' is changed; for example "a b?x=1" gives "a%20b?x=1".
		StringBuffer oURL = new StringBuffer();

		int len = iURL.length();
		for (int i = 0; i < len; i++) {
			char c = iURL.charAt(i);

			//
			// Encode spaces
			//
			if (c == ' ') {
				oURL.append("%20");
			} else {
				oURL.append(c);
			}
		}

		return oURL.toString();
	}

	/**
	 * Encodes every character that is not allowed as it is in a URL query or a
	 * form value (application/x-www-form-urlencoded, UTF-8).
	 * @param s the text to encode
	 * @return the encoded text
	 */
	public static String fullyEncodeUrl(String s) {
		try {
			// Spaces become '+', not %20; for example "a b&c" gives "a+b%26c".
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8, so this is not reached.
			throw new IllegalStateException(e.toString());
		}
	}
}
