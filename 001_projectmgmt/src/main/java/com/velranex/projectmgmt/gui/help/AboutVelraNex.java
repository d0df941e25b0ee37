/*
 * Shows the product's About box as a modal information dialog built from HTML. It lists the
 * product name, version, build number, default locale, Java VM and OS details, and a licence line.
 * All the work happens in the constructor, and the second constructor serves the macOS application
 * About event by reusing the first.
 */
package com.velranex.projectmgmt.gui.help;

import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AboutVelraNex extends JFrame {

  public AboutVelraNex() {
    URL contentURL = Gui.class.getResource("images/VelraNex32.png");
    ImageIcon icon = new ImageIcon(contentURL);

    // The message is rendered as HTML, so line breaks must be <br> tags rather than newline
    // characters.
    String ls = "<br>";
    String sn = null;
    // The licence line prefers a valid serial number. Otherwise trial type 2 shows the days left
    // from the trial timer, and any other trial type shows only the words Trial Version.
    if (Gui.getSerialNumber().isValid()) {
      sn = "      Serial Number: " + Gui.getSerialNumber().getSerialNumberString();
    } else if (InternalConfig.getTrialType() == 2) {
      sn = "      Trial Version: " + TrialTimer.getDaysRemaining() + " days remaining in the trial period.";
    } else {
      sn = "                    Trial Version";
    }

    JOptionPane.showMessageDialog(Gui.getConsoleFrame(), "<html><p align=\"center\">VelraNex Collaborative Project Management Software."+ls+"http://www.planvendor.example"+ls+ls +
                                  CurrentProduct.getName() + ": version " + InternalConfig.VERSION + " ("+VersionNumber.getBuildNum() + ") " + Locale.getDefault() + ls +
                                  ls +
                                  "Java:" + System.getProperty("java.vm.version")  +
                                  "Platform: " + System.getProperty("os.name")+", "+System.getProperty("os.version") +
                                  ls+ls+
                                  sn+ls+ls+
                                  "Copyright 2004-" + Calendar.getInstance().get(Calendar.YEAR) + " Northwind Labs Ltd.</html>", 
                                  "About VelraNex"+CurrentProduct.getName(), 
                                  JOptionPane.INFORMATION_MESSAGE, icon);   
  }

  public AboutVelraNex(ApplicationEvent e) {
    this();
    // Runs after this() returns, which is only once the blocking message dialog has been closed,
    // and tells the platform the About request was dealt with.
    e.setHandled(true);
  }
}
