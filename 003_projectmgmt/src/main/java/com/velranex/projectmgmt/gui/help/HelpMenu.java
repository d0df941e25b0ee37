/*
 * Builds the Help menu in a fixed order: an optional registration item, then upgrade, about and
 * the user guide, then the web links, then startup hints and news, with separators between the
 * groups. Each item's listener does its work by constructing a helper object or by opening an
 * address through BrowserLauncher. Which items appear depends on the edition, the licence state
 * and the platform, all read once while the menu is built.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.LicenseState;
import com.velranex.projectmgmt.util.central.FormEncoder;
import com.velranex.projectmgmt.util.central.StartupMessage;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
   Creating the help menu.
 */
public class HelpMenu
	extends JMenu {

	public HelpMenu() {
		super(ConsoleStrings.helpMenuTitle);

		this.setMnemonic(KeyEvent.VK_H);


        // The register item is added only in the full edition, and only if the product is
        // unregistered when the menu is built; registering later does not remove it.
        if (!AppInfo.isLite()) { // Make it available
            if (!LicenseState.isRegistered()) {
				JMenuItem menuItem = new JMenuItem("Register VelraNex");
				menuItem.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Checked again on click because registration may have happened after
							// the menu was built; in that case register() is not called a second
							// time.
							if (!LicenseState.isRegistered()) {
								LicenseState.register();
							}

							// The success dialog appears only if register() actually left the
							// product registered, so a cancelled or failed registration shows
							// nothing.
							if (LicenseState.isRegistered()) {
								DialogUtil.showInfo(
									null,
									"Registration was successful." +
									Platform.getLineSeparator() +
									"Your SerialNumber is: " +
									LicenseState.getSerialNumber() +
									".",
									"Thank You");
							}
						}
					});

				this.add(menuItem);
		    }
		}

		JMenuItem upgradeItem = new JMenuItem("Upgrade...");
		upgradeItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					new UpgradePage();
				}
			});

		this.add(upgradeItem);

		// On Mac OS no About item is added; a MacAboutApplication is constructed instead, once for
		// each menu built.
		if (!Platform.isMacOs()) {
			JMenuItem aboutItem = new JMenuItem("About VelraNex");
			aboutItem.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new SpAbout();
					}
				});

			this.add(aboutItem);
		}
		else {
			new com.velranex.projectmgmt.util.platform_specific.MacAboutApplication();
		}

		JMenuItem menuItem = new JMenuItem("User Guide (pdf)");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openUserGuide();
				}
				private void openUserGuide() {
					// On Mac OS the copy bundled with the application is opened.
					String target;
					if(Platform.isMacOs()) {
					    target = "file://" +
								FormEncoder.encode(System.getProperty("user.dir") +
								"/VelraNex.app/Contents/MacOS/UserGuide.pdf");
					}
					else {
					    target = "http://www.vendor.example/downloads/doc/UserGuide.pdf";
					}
					new BrowserLauncher().openUrl(target);
				}
			});

		this.add(menuItem);

		this.add(new JSeparator());

		menuItem = new JMenuItem("Check for Updates...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new CheckForUpdates();
				}
			});

		this.add(menuItem);

		menuItem = new JMenuItem("Community forum...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new BrowserLauncher().openUrl("http://www.vendor-community.example");
				}
			});

		this.add(menuItem);

		menuItem = new JMenuItem("Project Library on the Web...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new BrowserLauncher().openUrl("http://www.vendor-library.example");
				}
			});

		this.add(menuItem);

		menuItem = new JMenuItem("VelraNex on the Web...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new BrowserLauncher().openUrl("http://www.vendor.example");
				}
			});

		this.add(menuItem);

		this.add(new JSeparator());

		menuItem = new JMenuItem("Show Startup Hints...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passing true shows the tip even when the configuration has turned startup
					// tips off.
					new StartupTip().showStartupTips(true);
				}
			});

		this.add(menuItem);

		menuItem = new JMenuItem("Show VelraNex Startup News...");
		menuItem.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new StartupMessage(false);
				}
			});

		this.add(menuItem);

	}
}
