package com.velranex.projectmgmt.gui.help;

import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * AboutVelraNex shows the standard about box for
 * the VelraNex system, with version, platform and registration
 * or trial information. The second constructor serves Mac OS
 * application events and marks them handled.
 *
 */

public class AboutVelraNex extends JFrame {

	public AboutVelraNex() {

		// The image path is resolved relative to the Gui class's package.
		URL contentURL = Gui.class.getResource("images/VelraNex32x.gif");
		ImageIcon icon = new ImageIcon(contentURL);
		String ls = PlatformInfo.getLineSeparator();
		String sn = null;
		if (Gui.getSerialNumber().isValid() ) {
			sn = "      Serial Number: "+Gui.getSerialNumber().getSerialNumberString();
		} else if (InternalConfig.getTrialType()==2) {
			sn = "      Trial Version: " + TrialTimer.getDaysRemaining() + " days remaining in the trial period.";
		} else {
			sn = "                    Trial Version";
		}
		// showMessageDialog blocks until the user closes the box, so the constructor returns only
		// afterwards.
		JOptionPane.showMessageDialog(
				Gui.getConsoleFrame(), " VelraNex Collaborative Project Management Software."
				+ ls + "              http://www.vendor-site.example"
				+ ls 
				+ ls + "      "+CurrentProduct.getName()+": version "+InternalConfig.VERSION+" ("+VersionNumber.getBuildNum()+") "+Locale.getDefault()
				+ ls 
				+ ls + "      Java:"+System.getProperty("java.vm.version") + " Platform: "+System.getProperty("os.name")+", "+System.getProperty("os.version")
				+ ls
				+ ls + sn
				+ ls
				+ ls + "      Copyright 2004-"+Calendar.getInstance().get(Calendar.YEAR)+" Acme Software, Inc.", 
				"About VelraNex"+CurrentProduct.getName(),//title
				JOptionPane.INFORMATION_MESSAGE, //message type
				icon //icon displayed
			);
	}
	
	public AboutVelraNex(ApplicationEvent e) {
		// The event is marked handled only once the about box has been closed.
		this();
		e.setHandled(true);
	}
}
