package com.velranex.projectmgmt.util.central;

import java.util.Base64;

/**
 * "base64u": the URL- and filename-safe Base64 alphabet of RFC 4648
 * (A-Z a-z 0-9 '-' '_'), written without '=' padding. The encoded project
 * data is put into the form body unencoded, so it must hold only form-safe characters.
 */
public class Base64u {

	public String encode(byte[] in) {
		// For example, bytes 0xfb 0xff give "-_8", where standard Base64 gives "+/8=".
		return Base64.getUrlEncoder().withoutPadding().encodeToString(in);
	}

	public byte[] decode(String in) {
		return Base64.getUrlDecoder().decode(in);
	}
}
