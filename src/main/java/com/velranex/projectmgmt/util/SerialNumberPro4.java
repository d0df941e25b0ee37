package com.velranex.projectmgmt.util;

public class SerialNumberPro4 extends SerialNumber {
	
	protected String licenseTime = null;
	protected boolean readFromDisk = false;
	protected String serialNumberString = null;
	protected boolean valid = false;

	/**
	 * The file is read once, but the cached key is revalidated on every call, so setValid has no
	 * effect on the result.
	 */
	public boolean isValid() {
		if (! readFromDisk) {
			readFromDisk = true;
			setSerialNumberString(readSerialNumber());
			if (isBogusKey(getSerialNumberString())) {
				return false;
			}
		}
		return validate(getSerialNumberString());
	}

	private boolean isBogusKey(String sns) {
		String[] bogusKeys = {"236384-662991-786503-261910", "766688-288483-773043-286758",
				"226638-883183-816288-734642", "233979-642698-300317-295379",
				"923631-723649-500051-622804", "632040-726895-446892-129355",
				"125411-374508-352617-548668", "066833-550332-510708-838780",
				"471871-298309-826057-757990"};
		
		for (int i = 0; i < bogusKeys.length; i++) {
			if (bogusKeys[i].equals(sns)) {
				return true;
			}
		}
		return false;
	}

	private static final int CHUNK_SIZE = 6;
	
	/**
	 * The multiply can overflow int for six-digit inputs, so accepted keys rely on that
	 * wrap-around; widening to long would change them.
	 */
	private static int munge(int source, int chunk) {
		int s = source;
		
		if (chunk == 1) {
			s *= 6373;
			s >>= 5;
			s += (source * 3);
			s %= 1000000;
		} else {
			s *= 7919;
			s >>= 3;
			s += source * 13;
			s %= 1000000;
		}
		// After % the value lies in -999999..999999; abs maps it to 0..999999, which may need
		// leading zeros to fill a chunk.
		return Math.abs(s);
	}

	public static boolean validatePro4(String sn) {
		
		// Valid format is:  ######-######-######-######

		String[] chunks = sn.trim().split("-");
		
		// Must be 4 chunks
		if (chunks.length != 4) {
			return false;
		}
		
		// Each chunk must be correct length
		for (int i = 0; i < chunks.length; i++) {
			if (chunks[i].length() != CHUNK_SIZE) {
				return false;
			}
		}
		
		// Make sure each of the chunks are integers
		try {
			// Chunks are compared as numbers, so leading zeros are allowed and are required for
			// short values.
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

		// Munge 4th chunk
		int resFourthChunk = munge(new Integer(chunks[3]), 4);

		if (! (new Integer(chunks[1])).equals(resFourthChunk)) {
			return false;
		}

		return true;
	}

	/**
	 * Same rules as validatePro4, except that null returns false.
	 */
	public boolean validate(String sn) {
		
		if (sn == null) {
			return false;
		}
		
		// Valid format is:  ######-######-######-######

		String[] chunks = sn.trim().split("-");
		
		// Must be 4 chunks
		if (chunks.length != 4) {
			return false;
		}
		
		// Each chunk must be correct length
		for (int i = 0; i < chunks.length; i++) {
			if (chunks[i].length() != CHUNK_SIZE) {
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

		// Munge 4th chunk
		int resFourthChunk = munge(new Integer(chunks[3]), 4);

		if (! (new Integer(chunks[1])).equals(resFourthChunk)) {
			return false;
		}

		return true;
	}

	public void setValid(boolean b) {
	}

	public String getSerialNumberString() {
		return serialNumberString;
	}

	public void setSerialNumberString(String serialNumberString) {
		this.serialNumberString = serialNumberString;
	}

	public String getLicenseTime() {
		return licenseTime;
	}

	public void setLicenseTime(String licenseTime) {
		this.licenseTime = licenseTime;
	}
}
