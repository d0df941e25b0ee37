package com.velranex.projectmgmt.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts from the program's resource bundles, currency formats and the
 * locales a user may choose.
 */
public class Localization {

	/**
	 * Locale objects for the user to choose from, sorted; null until loadLocales has run once.
	 */
	private static ArrayList locales = null;

	/**
	 * @param bundleBase base name of the bundle, e.g.
	 *        "com.velranex.projectmgmt.gui.edit.Localization"
	 * @return the text for key in the default locale, or null if there is none
	 */
	public static String getString(String bundleBase, String key) {
		try {
			// getBundle uses the default locale. A missing bundle and a missing key both throw
			// MissingResourceException, so both give null.
			return ResourceBundle.getBundle(bundleBase).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String getCurrencySymbol() {
		return DecimalFormatSymbols.getInstance().getCurrencySymbol();
	}

	/**
	 * @return the format of amounts of money: the plain number, without the
	 *         currency sign (the labels carry it) and without grouping, as
	 *         Double.parseDouble reads it back
	 */
	public static NumberFormat getCurrencyFormat() {
		// Locale.US fixes '.' as the decimal separator whatever the user's locale, so 1234.5 is
		// written "1234.5" and parseDouble reads it back.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setGroupingUsed(false);
		return format;
	}

	/**
	 * Collects the locales the Java runtime offers that name a country,
	 * sorted by their display strings.
	 */
	public static synchronized void loadLocales() {
		// Only the first call builds the list; synchronized keeps two threads from building it at
		// the same time.
		if (locales != null) {
			return;
		}
		ArrayList list = new ArrayList();
		Locale[] all = Locale.getAvailableLocales();
		for (int i = 0; i < all.length; i++) {
			// Locales without a country, or with a variant, are left out.
			if (all[i].getCountry().length() > 0 && all[i].getVariant().length() == 0) {
				list.add(all[i]);
			}
		}
		// getLocaleDisplayString is an instance method, so the comparator needs an instance.
		final Localization l = new Localization();
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				return l.getLocaleDisplayString((Locale) a).compareTo(l.getLocaleDisplayString((Locale) b));
			}
		});
		// Assigned only after sorting, so a caller never sees the list half built.
		locales = list;
	}

	public ArrayList getLocales() {
		loadLocales();
		return locales;
	}

	public String[] getLocaleStrings(ArrayList localeList) {
		String[] s = new String[localeList.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = getLocaleDisplayString((Locale) localeList.get(i));
		}
		return s;
	}

	/**
	 * @return "Country(Language)" of the locale
	 */
	public String getLocaleDisplayString(Locale locale) {
		return locale.getDisplayCountry() + "(" + locale.getDisplayLanguage() + ")";
	}

	public int getCurrentLocaleIndex(String[] localeStrings, String current) {
		for (int i = 0; i < localeStrings.length; i++) {
			if (localeStrings[i].equals(current)) {
				return i;
			}
		}
		// A string that is not in the array gives 0, the first entry, not -1.
		return 0;
	}

	public Locale getLocaleWithDisplayString(String display) {
		ArrayList list = getLocales();
		for (int i = 0; i < list.size(); i++) {
			Locale l = (Locale) list.get(i);
			if (getLocaleDisplayString(l).equals(display)) {
				return l;
			}
		}
		// A display string that matches no locale gives the default locale.
		return Locale.getDefault();
	}
}
