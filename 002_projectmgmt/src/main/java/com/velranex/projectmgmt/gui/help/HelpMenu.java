package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.MacOSAboutHandler;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Help menu of the Console menu
 * <br>
 * The help menu supports registration, the reader upgrade, About VelraNex,
 * the User Guides, hints, the update check and the web links.
 * <br>
 * On the Macintosh platform the about box is provided by the Mac OS about handler.
 * 
 * This class is a sub-class of JMenu.
 * 
 */
public class HelpMenu extends JMenu {

	/**
	 * Creates the Help menu and its items.
	 */
	public HelpMenu() {
		//Call the super class constructor, giving this new JMenu
		//the Help menu label.
		
		super(ConsoleConstants.HELP_MENU);
		
		// Set the mnemonic to use to launch the menu.
		setMnemonic(KeyEvent.VK_H); 

		JMenuItem menuItem;

		//If SN already not valid, display the Registration message.
		if ( !Gui.getSerialNumber().isValid() ) {
			// The Register item is added only if the serial number is invalid when the menu is
			// built. It stays in the menu after a successful registration in the same session.
			menuItem = new JMenuItem("Register VelraNex");
			menuItem.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Validity is checked again at click time, so register() runs only while
						// the number is still invalid.
						if ( !Gui.getSerialNumber().isValid() ) {
							Gui.getSerialNumber().register();					
						}
						// This is checked after register(), so the thank-you dialog appears only
						// once a valid number exists. A registration that ends without one shows
						// nothing.
						if ( Gui.getSerialNumber().isValid() ) {
							String msg = "Registration was successful."
								+PlatformInfo.getLineSeparator()
								+ "Your SerialNumber is: "
								+ Gui.getSerialNumber().getSerialNumberString()+".";
							ConfirmDialog.dialogInfo(
								Gui.getConsoleFrame(), msg,	"Thank You");
						}
					}			
				}
			);
			add(menuItem);
		}

		// The upgrade item exists only in reader builds.
		if ( InternalConfig.isReaderVersion() ) {
			menuItem = new JMenuItem("Upgrade VelraNex Reader");
			menuItem.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new SpUpgrade();
					}
				}
			);
			add(menuItem);
		}

		menuItem = new JMenuItem(HelpConstants.HELP_CONTENTS_ITEM, KeyEvent.VK_C);
		menuItem.setMnemonic(KeyEvent.VK_C);

		// Off the Mac this menu holds its own About item. On the Mac the MacOSAboutHandler
		// provides the about box, and this menu has no About entry.
		if ( ! PlatformInfo.isMacintoshPlatform() ) {
			menuItem = new JMenuItem("About VelraNex");
			menuItem.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new AboutVelraNex();
						}
					}
			);
			add(menuItem);
		} else {
			new MacOSAboutHandler();
		}
		
		    menuItem = new JMenuItem("User Guides");
		    menuItem.addActionListener(ViewHelp.getInstance());
		    add(menuItem);			

			menuItem = new JMenuItem("Show Hints");
			menuItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								Hint.showProHint(false);
							}
						}
			);
			add(menuItem);

			// The separator divides the product and help items from the update and web items below
			// it.
			add (new JSeparator());
			

			menuItem = new JMenuItem("Check for Updates...");
			menuItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								new WebVersionCheck();
							}
						}
			);
			add(menuItem);

			menuItem = new JMenuItem("VelraNex Central...");
			menuItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								new BrowserControl().displayURL("https://www.vendor-central.example");
							}
						}
			);
			add(menuItem);
			
			menuItem = new JMenuItem("Provide Feedback...");
			menuItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// The product name forms the whole query string after the '?', so
								// the feedback page receives which product opened it.
								new BrowserControl().displayURL(
										"http://www.vendor-site.example/feedback.html?"
										+ CurrentProduct.getName());
							}
						}
			);
			add(menuItem);
			
			// This item is created but not added to the menu.
			menuItem = new JMenuItem("VelraNex on the Web...");
			menuItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								new SpWeb();
							}
						}
			);
			
	}
}
