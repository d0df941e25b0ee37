/*
 * Shows the About information as a modal JOptionPane message with the application icon. The
 * message is built inside the constructor, so creating the object is what displays it.
 */
package com.velranex.projectmgmt.gui.help;

import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.LicenseState;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is the about dialog for the application.
 */
public class SpAbout
	extends JFrame {

	/**
	 * Constructor.
	 */
	public SpAbout() {

	    // The image path is resolved relative to the Gui class's package.
	    URL spIcon = Gui.class.getResource(
			"images/VelraNex32x.gif");
		ImageIcon icon = new ImageIcon(spIcon);

        String lineSeparator = Platform.getLineSeparator();

        // A registered copy shows its serial number; otherwise the line marks the copy as the lite
        // edition.
        String serialNumberString = null;
        if (LicenseState.isRegistered()) {
            serialNumberString = "              Serial Number: " +
            LicenseState.getSerialNumber();
        }
        else {
            serialNumberString = "Lite: Limited Functionality";
        }

	    JOptionPane.showMessageDialog(
				null,
				"         VelraNex Open Planning Software." + lineSeparator +
				"              http://www.vendor.example" + lineSeparator +
				lineSeparator +
				"        " + AppInfo.edition + " " + Locale.getDefault() + "  " +
					System.getProperty("java.vm.version") +
					lineSeparator +
				serialNumberString +
				lineSeparator + lineSeparator +
				"      Copyright 2003-" +
				Calendar.getInstance().get(Calendar.YEAR) +
				" Vendor Corp.",
				"About VelraNex",
				JOptionPane.INFORMATION_MESSAGE,
				icon
		);
	}

    /**
     * This is an alternate constructor for use on the Mac OS X platform.
     *
     * @param a_ApplicationEvent   The Apple-specific application event
     */
	public SpAbout(ApplicationEvent a_ApplicationEvent) {
		// showMessageDialog blocks until the dialog is dismissed, so the event is marked handled
		// only after the user closes it.
		this();
		a_ApplicationEvent.setHandled(true);
	}
}
