/*
 * Builds the Central menu of repository actions. Each action item is enabled only when
 * CurrentProduct.isCentralAvailable() returns true, while the home page item always stays enabled.
 * When that check fails, an extra upgrade item is appended at the end. The two items that open a
 * browser catch any exception and print its stack trace instead of reporting it to the user.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class CentralMenu extends JMenu {

public CentralMenu() {
   super(ConsoleConstants.CENTRAL_MENU);
   // Items are added once, at construction; their enabled states are set here and not refreshed
   // later in this class.
   init();
}

private void init() {
   // One variable is reused for every item, so each item is added and configured before the
   // variable is reassigned.
   JMenuItem menuItem = null;

   menuItem = new JMenuItem("Central Connection Settings...");
   menuItem.getAccessibleContext().setAccessibleDescription("Repository Access");
   menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         ProgramConfig.getInstance().launch(2);
      }
   });
   add(menuItem);
   // Availability is checked separately for each item after it is added.
   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   add(new JSeparator());


   menuItem = new JMenuItem("Open Project from Central...");
   menuItem.getAccessibleContext().setAccessibleDescription("Open Project Server");
   // Each action object is created once here and serves every click of its item.
   menuItem.addActionListener(new OpenSharedProjectAction());
   add(menuItem);
   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   menuItem = new JMenuItem("Open Project from Central By ID...");
   menuItem.getAccessibleContext().setAccessibleDescription("Open Project By ID");
   menuItem.addActionListener(new OpenSharedProjectActionById());
   add(menuItem);
   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   add(new JSeparator());

   menuItem = new JMenuItem("Save to Central...");
   menuItem.getAccessibleContext().setAccessibleDescription("Save To Project Server");
   menuItem.addActionListener(new SaveSharedProjectAction());
   add(menuItem);

   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   menuItem = new JMenuItem("Save to Central As...");
   menuItem.getAccessibleContext().setAccessibleDescription("Save To Project Server");
   // The As variant uses the same action class built with an argument, while the plain Save item
   // uses the no-argument constructor.
   menuItem.addActionListener(new SaveSharedProjectAction(2));
   add(menuItem);

   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   add(new JSeparator());

   menuItem = new JMenuItem("Project Properties...");
   menuItem.getAccessibleContext().setAccessibleDescription("Project Properties");
   menuItem.addActionListener(new SharedProjectInfoAction());
   add(menuItem);

   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   menuItem = new JMenuItem("Check For Issue Changes...");
   menuItem.getAccessibleContext().setAccessibleDescription("Check For Issues");
   menuItem.addActionListener(new CheckSharedIssueChangesAction());
   add(menuItem);

   menuItem.setEnabled(CurrentProduct.isCentralAvailable());

   add(new JSeparator());

   menuItem = new JMenuItem("Central home page...");
   menuItem.getAccessibleContext().setAccessibleDescription("Go to the Central home page.");
   menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // A new BrowserControl is made on each click; any exception is caught and printed, so a
         // failed browser launch leaves the menu usable.
         try {
            BrowserControl browserControl = new BrowserControl();
            browserControl.displayURL("https://www.central.example");
         } catch (Exception ignore) {
            ignore.printStackTrace();
         }

      }
   });
   add(menuItem);

   // The upgrade item appears only when Central is unavailable, giving the menu one more entry in
   // that case.
   if (!CurrentProduct.isCentralAvailable()) {
      menuItem = new JMenuItem("Upgrade to Pro...");
      menuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try {
               BrowserControl browserControl = new BrowserControl();
               browserControl.displayURL("http://www.product.example/ProPurchase.html");
            } catch (Exception ignore) {
               ignore.printStackTrace();
            }

         }
      });
      add(menuItem);
   }
}
}
