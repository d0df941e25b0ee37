/*
 * License whose key has four four-digit groups, read from disk on the first isValid call and
 * cached. A key is valid when group three is derived from group one and group two from group four,
 * both through munge.
 */
package com.velranex.projectmgmt.util;

public class SerialNumberPersonal extends SerialNumber {
	
	protected String licenseTime = null;
	protected boolean readFromDisk = false;
	protected String serialNumberString = null;
	protected boolean valid = false;

	/**
	 * Only the first call reads the disk; later calls return the cached flag, so a key written
	 * afterwards counts only through setValid. A bogus key returns false on the first call, and
	 * because readFromDisk is already set, later calls return the unchanged flag without checking
	 * again.
	 */
	public boolean isValid() {
		if (! readFromDisk) {
			readFromDisk = true;
			setSerialNumberString(readSerialNumber());
			if (isBogusKey(getSerialNumberString())) {
				return false;
			}
			if (getSerialNumberString() != null && validate(getSerialNumberString())) {
				valid = true;
			}
		}
		return valid;
	}

	private boolean isBogusKey(String sns) {
		String[] bogusKeys = {};
		
		for (int i = 0; i < bogusKeys.length; i++) {
			if (bogusKeys[i].equals(sns)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any chunk value other than 1 takes the second multiply, shift and add recipe. The result is
	 * reduced modulo 10000 to fit one group. Groups are compared as integers, so a result of 42
	 * matches the group "0042".
	 */
	private static int munge(int source, int chunk) {
		int s = source;
		
		if (chunk == 1) {
			s *= 11;
			s <<= 3;
			s += (source * 5);
			s %= 10000;
		} else {
			s *= 13;
			s <<= 5;
			s += source * 3;
			s %= 10000;
		}
		return s;
	}

	public static boolean validatePersonal(String sn) {
		
		if (sn == null) {
			return false;
		}
		
		// Valid format is:  ####-####-####-####

		String[] chunks = sn.split("-");
		
		// Must be 4 chunks
		if (chunks.length != 4) {
			return false;
		}
		
		// Each chunk must be 4 characters long
		for (int i = 0; i < chunks.length; i++) {
			if (chunks[i].length() != 4) {
				return false;
			}
		}

		// Make sure each of the chunks are integers
		try {
			new Integer(chunks[0]);
			new Integer(chunks[1]);
			new Integer(chunks[2]);
			new Integer(chunks[3]);
		} catch (NumberFormatException nfe) {
			return false;
		}

		// Munge first chunk to get third chunk
		int resThirdChunk = munge(new Integer(chunks[0]), 1);
		
		// Is this 3rd digit group = this result?
		if (! (new Integer(chunks[2])).equals(resThirdChunk)) {
			return false;
		}

		int resFourthChunk = munge(new Integer(chunks[3]), 4);

		if (! (new Integer(chunks[1])).equals(resFourthChunk)) {
			return false;
		}

		return true;
	}

	public boolean validate(String sn) {
		return SerialNumberPersonal.validatePersonal(sn);
	}

	public void setValid(boolean b) {
		valid = b;
	}

	public String getSerialNumberString() {
		return serialNumberString;
	}

	public void setSerialNumberString(String serialNumberString) {
		this.serialNumberString = serialNumberString;
	}

	@Override
	public String getLicenseTime() {
		return null;
	}

	@Override
	public void setLicenseTime(String lt) {
	}
}
