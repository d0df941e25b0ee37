package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Color;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message utility for DJT. This class uses resource bundles to get
 * messages in different languages.<br />
 *
 * <p>
 * The DjtResources resource bundle for the default locale is used.<br />
 *
 * <p>
 * This class also holds some shared images and colors.<br />
 *
 */
public class Messages {

    /**
     * Null until assigned. getCachedImage returns it as is.
     */
    static private Image cachedImage = null;
    static private Color highlightColor = new Color(150,150,235);
    static private Image placeholderImage = null;

    // Global resource bundle
    static private ResourceBundle bundle = loadBundle(Locale.getDefault());

    /**
     * Loads the resource bundle given the specified Locale.<br />
     *
     * @param locale language Locale
     * @return the resource bundle, null if it cannot be loaded
     */
    private static ResourceBundle loadBundle(Locale locale) {
        // Loaded once, for the default locale at class initialization, so later locale changes do
        // not affect it. The base name must match the bundle class and its package. On failure the
        // trace is printed and the bundle stays null.
        try {
            // Load bundle for the specific locale
            return ListResourceBundle.getBundle("com.velranex.projectmgmt.gui.apps.gantt.djt.DjtResources", locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the application icon.
     *
     * @return the application icon
     */
    public static Image getDefaultImage() {
        return Gui.getVelraNexIcon();
    }


    /**
     * Returns the cached image.
     *
     * @return the cached image
     */
    public static Image getCachedImage() {
        return cachedImage;
    }


    /**
     * Returns the highlight color.
     *
     * @return the highlight color
     */
    public static Color getHighlightColor() {
        return highlightColor;
    }


    /**
     * Retrieves a string from the resource bundle.<br />
     *
     * @param name the name of the string to retrieve
     * @return the string associated with the name, or the name itself if none
     */
    public static String getString(String name) {
        // Load message
        if (bundle != null) {
        	try {
                // A missing key falls through to return the name. A non-string value, or a null
                // name, is printed and also returns the name.
                return bundle.getString(name);
            }
            catch (MissingResourceException e) {
                // Unknown key: the key itself is returned
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // Printed on every lookup while the bundle is missing.
            System.err.println("No resource bundle!");
        }

        return name;
    }


    /**
     * Formats a string from the resource bundle.<br />
     *
     * @param name the name of the string to retrieve
     * @param arg the argument
     * @return the formatted string
     */
    public static String formatString(String name, Object arg) {
        // An argument whose static type is Object[] selects the array overload instead, so its
        // elements become separate arguments.
        return formatString(name, new Object[] { arg });
    }


    /**
     * Formats a string from the resource bundle.<br />
     *
     * @param name the name of the string to retrieve
     * @param args the array of arguments
     * @return the formatted string
     */
    public static String formatString(String name, Object[] args) {
        // Load message
        String str = getString(name);
        // The text is a MessageFormat pattern: "{0}" takes args[0], and single quotes quote text.
        // A null name returns null.
        if (name != null) {
            return MessageFormat.format(str, args);
        }
        return name;
    }
}
