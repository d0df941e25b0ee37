package com.velranex.projectmgmt.util;

public class SerialNumberTeamPlanning extends SerialNumber implements SerialNumberInterface {

	protected String licenseTime = null;
	
	public String getLicenseTime() {
		return licenseTime;
		
	}
	
	public void setLicenseTime(String t) {
		licenseTime = t;
		
	}
	

	protected boolean readFromDisk = false;

	protected String serialNumberString = null;

	protected boolean valid = false;
	

    
    /**
     * The disk is read only on the first call. Later calls return the cached result even if that
     * first read found nothing, so a serial stored afterwards is not seen here.
     */
    public boolean isValid() {
        if (! readFromDisk) {
            readFromDisk = true;
            setSerialNumberString(readSerialNumber());
            if (getSerialNumberString() != null) {
                if (validate(getSerialNumberString())) {
                    valid = true;
                }
            }
        }
        return valid;
    }
    
	/**
	 * Chunk 1 selects the first formula and any other chunk value the second. Int arithmetic may
	 * wrap, and the remainder can be negative, so abs keeps the result in 0..999999.
	 */
	private static int munge(int source, int chunk) {
		int s = source;
		if (chunk == 1) {
			s *= 6373;
			s <<= 3;
			s += (source * 3);
			s %= 1000000;
		}
		else {
			s *= 7919;
			s <<= 7;
			s += (source * 13);
			s %= 1000000;			
		}
		
		return Math.abs(s);		
	}
	
	/**
     * A static variant of the serial number check.
     * @param sn
     * @return true if valid, false if not
     */
    public static boolean validateTeamPlanning(String sn) {
            // Trailing empty parts are dropped by split, so "a-b-c-" yields three chunks and
            // fails. An empty string yields one chunk. A null argument throws.
            String chunks[] = sn.trim().split("-");
            if (chunks.length != 4)
                    return false;
            
            // Starting with 4 fields, the 3rd field is the munged first
            // and the 2nd is the munged fourth;
            // first try to convert the strings to integers, returning false if they fail
            try {
            	Integer i1 = new Integer(chunks[0]);
            	Integer i2 = new Integer(chunks[1]);
            	Integer i3 = new Integer(chunks[2]);
            	Integer i4 = new Integer(chunks[3]);
            	
            } catch (NumberFormatException nfe) {
            	
            	return false;
            }
            
            //  Else, if they all succeed...carry on.
            int resThirdChunk = munge(new Integer(chunks[0]).intValue(), 1);
            // The third chunk must equal the munged first chunk.
            if (new Integer(chunks[2]).intValue() != resThirdChunk) {
                    return false;
            }

            int resFourthChunk = munge(new Integer(chunks[3]).intValue(), 4);
            // The second chunk must equal the munged fourth chunk. Chunks 1 and 4 are free, and 2
            // and 3 are derived from them.
            if (new Integer(chunks[1]).intValue() != resFourthChunk) {
                    return false;
            }
            
            return true;
    }

    public boolean validate(String sn) {
            String chunks[] = sn.trim().split("-");
            if (chunks.length != 4)
                    return false;
            
            // Starting with 4 fields, the 3rd field is the munged first
            // and the 2nd is the munged fourth;
            // first try to convert the strings to integers, returning false if they fail
            try {
            	Integer i1 = new Integer(chunks[0]);
            	Integer i2 = new Integer(chunks[1]);
            	Integer i3 = new Integer(chunks[2]);
            	Integer i4 = new Integer(chunks[3]);
            	
            } catch (NumberFormatException nfe) {
            	
            	return false;
            }
            
            //  Else, if they all succeed...carry on.
            int resThirdChunk = munge(new Integer(chunks[0]).intValue(), 1);
            if (new Integer(chunks[2]).intValue() != resThirdChunk) {
                    return false;
            }

            int resFourthChunk = munge(new Integer(chunks[3]).intValue(), 4);
            if (new Integer(chunks[1]).intValue() != resFourthChunk) {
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


}
