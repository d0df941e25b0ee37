/*
 * A license checked entirely offline. The key must have four dash-separated groups of four digits
 * tied together by munge. isValid reads the stored key from disk on its first call and caches the
 * result in valid.
 */
package com.velranex.projectmgmt.util.licenseManager;

public class SerialNumberPersonal extends SerialNumber {

	protected String licenseTime = null;

	protected boolean readFromDisk = false;

	protected String serialNumberString = null;

	protected boolean valid = false;

	public SerialNumberPersonal() {
	}

	/*
	 * isValid()
	 */
	public boolean isValid() {

		// on launch read the serial number from disk.
		if (!readFromDisk) {
			// Set before reading so the file is read at most once. Later calls return the cached
			// flag, which setValid can still change.
			readFromDisk = true;
			setSerialNumberString(readSerialNumber());
			
			// an evaluation license is never valid
			if (isBogusKey(getSerialNumberString()))
				return false;
			else
				if (getSerialNumberString() != null && validate(getSerialNumberString()))
					valid = true;
			
		}

		return valid;
	}

	/**
	 * isBogusKey()
	 * evaluation license
	 */
	private boolean isBogusKey(String sns) {
		
		String [] bogusKeys = {
			"7569-1400-3917-0600"
		};
		
		for (int i=0; i<bogusKeys.length; i++)
			if (bogusKeys[i].equals(sns))
				return true;
		
		return false;
	}

	/**
	 * munge()
	 * 
	 * @param source
	 * @return
	 */
	private static int munge(int source, int chunk) {
		
		int s = source;
		
		// For example, munge(1, 1) = ((1 × 11) << 3) + 5 = 93, and munge(1, 4) = ((1 × 13) << 5) +
		// 3 = 419. For inputs from 0 to 9999 nothing overflows, and the result lies from 0 to
		// 9999.
		if (chunk == 1) {
			s = s * 11;
			s = s << 3;
			s = s + (source * 5);
			s %= 10000;
		}
		else {
			s = s * 13;
			s = s << 5;
			s = s + (source * 3);
			s %= 10000;
		}

		return s;
	}

	/**
	 * validatePersonal()
	 * 
	 * @param sn
	 * @return
	 */
	public static boolean validatePersonal(String sn) {
		
		if (sn == null)
			return false;
		
		String [] chunks = sn.split("-");
		
		if (chunks.length != 4)
			return false;
		
		for (int i=0; i<chunks.length; i++) {
			if (chunks[i].length() != 4)
				return false;
		}
		
		try {
			// Each group must parse as an int; otherwise new Integer throws NumberFormatException,
			// which rejects the key.
			new Integer(chunks[0]).intValue();
			new Integer(chunks[1]).intValue();
			new Integer(chunks[2]).intValue();
			new Integer(chunks[3]).intValue();
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		
		// third chunk
		int resThirdChunk = munge(new Integer(chunks[0]).intValue(), 1);
		// The third group must equal munge of the first group with chunk 1, and the second group
		// must equal munge of the fourth group with the other formula.
		if (new Integer(chunks[2]).intValue() == resThirdChunk)

			// fourth chunk
			if (new Integer(chunks[1]).intValue() == munge(new Integer(chunks[3]).intValue(), 4))
				return true;
			
		return false;
	}

	/*
	 * validate()
	 */
	public boolean validate(String sn) {

		return validatePersonal(sn);
	}

	/*
	 * setValid()
	 */
	public void setValid(boolean b) {
		valid = b;
	}

	/*
	 * getSerialNumberString()
	 */
	public String getSerialNumberString() {
		return serialNumberString;
	}

	/*
	 * setSerialNumberString()
	 */
	public void setSerialNumberString(String serialNumberString) {
		this.serialNumberString = serialNumberString;
	}

	/**
	 * getLicenseTime()
	 */
	public String getLicenseTime() {
		return null;
	}

	/**
	 * setLicenseTime()
	 */
	public void setLicenseTime(String lt) {
		return;
	}

}
