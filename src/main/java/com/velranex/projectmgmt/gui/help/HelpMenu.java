/*
 * Builds the Help menu in the constructor, choosing some items from licence and platform state as
 * it stands at that moment. Registration appears only without a valid serial number, and the Pro
 * upgrade only when the calendar tab is unavailable. About appears only off macOS; on macOS a
 * MacOSAboutHandler is created instead. The other items open user guides, hints, an update check
 * and web pages.
 */
package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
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

public class HelpMenu extends JMenu {

  public HelpMenu() {
    super(ConsoleConstants.HELP_MENU);
    setMnemonic(KeyEvent.VK_H);
    JMenuItem menuItem;

    // Checked once at construction, so after a later successful registration the item stays in the
    // menu until the menu is rebuilt.
    if (!Gui.getSerialNumber().isValid()) {
      menuItem = new JMenuItem("Register VelraNex");
      menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Checked again at click time because registration may already have succeeded, so
            // register runs only when still needed.
            if (!Gui.getSerialNumber().isValid()) {
              Gui.getSerialNumber().register();
            }
            // Read again after register, so the thank-you message with the serial number appears
            // only if registration succeeded; otherwise nothing is shown here.
            if (Gui.getSerialNumber().isValid()) {
              String msg = "Registration was successful." + PlatformInfo.getLineSeparator() + "Your SerialNumber is: " + Gui.getSerialNumber().getSerialNumberString() + ".";
              ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, "Thank You");
            }
          }
        });
      add(menuItem);
    }

    if (!CurrentProduct.isCalendarTabAvailable()) {
      menuItem = new JMenuItem("Upgrade to Pro");
      menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            new PurchasePro();
          }
        });
      add(menuItem);
    }

    menuItem = new JMenuItem(HelpConstants.HELP_CONTENTS_ITEM, KeyEvent.VK_C);
    menuItem.setMnemonic(KeyEvent.VK_C);
    if (!PlatformInfo.isMacintoshPlatform()) {
      menuItem = new JMenuItem("About VelraNex");
      menuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            new AboutVelraNex();
          }
        });
      add(menuItem);
    } else {
      // No menu item is added here on macOS; AboutVelraNex offers a constructor taking an
      // ApplicationEvent for that route.
      new MacOSAboutHandler();
    }

    menuItem = new JMenuItem("User Guides");
    // ViewHelp supplies a shared instance that is used directly as the listener.
    menuItem.addActionListener(ViewHelp.getInstance());
    add(menuItem);

    menuItem = new JMenuItem("Show Hints");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Hint.showProHint(false);
        }
      });
    add(menuItem);

    // Separates the help items above from the update check and web links below.
    add(new JSeparator());

    menuItem = new JMenuItem("Check for Updates...");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new WebVersionCheck();
        }
      });
    add(menuItem);
    menuItem = new JMenuItem("VelraNex Central...");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new BrowserControl().displayURL("https://central.planvendor.example");
        }
      });
    add(menuItem);

    menuItem = new JMenuItem("Provide Feedback...");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new BrowserControl().displayURL("http://www.planvendor.example/feedback.html?" + CurrentProduct.getName());
        }
      });
    add(menuItem);

    menuItem = new JMenuItem("VelraNex on the Web...");
    menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new SpWeb();
        }
      });
  }

}
