/*
 * Gives Localization's text and currency helpers older names; localize and getText both call
 * getString, so each returns null when the bundle or key is missing.
 */
package com.velranex.projectmgmt.util;

import java.text.NumberFormat;

/**
 * Older name of {@link Localization}.
 */
public class Localizer extends Localization {

	public static String localize(String bundleBase, String key) {
		return getString(bundleBase, key);
	}

	public static String getText(String bundleBase, String key) {
		return getString(bundleBase, key);
	}

	public static String currencySymbol() {
		return getCurrencySymbol();
	}

	public static NumberFormat currencyFormat() {
		return getCurrencyFormat();
	}
}
