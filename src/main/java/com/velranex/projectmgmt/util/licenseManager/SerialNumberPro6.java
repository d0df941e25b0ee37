package com.velranex.projectmgmt.util.licenseManager;

import com.velranex.projectmgmt.util.SerialNumberPro4;

/**
 * The Pro licence key checked by webAppValidate: the Pro product of this
 * build is licensed by {@link SerialNumberPro4}, whose check it uses.
 */
public class SerialNumberPro6 extends SerialNumberPro4 {

	/**
	 * Delegates wholly to validatePro4, so the two accept exactly the same keys.
	 */
	public static boolean validatePro6(String sn) {
		return validatePro4(sn);
	}
}
