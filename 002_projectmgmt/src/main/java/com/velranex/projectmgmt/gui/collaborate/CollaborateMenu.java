/*
 * Builds the Collaborate menu. Four items are each wired to their own action listener, and each is
 * enabled or greyed out depending on whether the current product offers collaboration. When
 * collaboration is unavailable, an extra item is added that opens a purchase page in the system
 * browser.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Menu that collects collaboration options to be executed.   
 */
public class CollaborateMenu extends JMenu {

   JPopupMenu popup;
   JTextArea output;
   JScrollPane scrollPane;
   
   public CollaborateMenu() {
      super(ConsoleConstants.COLLABORATE_MENU);
      // Alt+C opens the menu from the keyboard.
      setMnemonic(KeyEvent.VK_C);
      JMenuItem menuItem;
      menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
      menuItem.addActionListener( new InformResourcesAction() );
      this.add(menuItem);
      // Each item is added even when collaboration is unavailable, so it stays visible but
      // disabled; the same availability check is repeated for every item below.
      menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());
      
      //all resources menu item
      menuItem = new JMenuItem("Email All Project Resources...");
      menuItem.addActionListener( new EmailAllResourcesAction() );
      this.add(menuItem);
      menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());
      
      menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
      menuItem.addActionListener( new PublishToICalAction() );
      this.add(menuItem);
      menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());
      
      menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
      menuItem.addActionListener( new PublishToRSSAction() );
      this.add(menuItem);
      menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());
      
      // This item appears only when every item above is disabled, giving the user a route to the
      // edition that enables them.
      if (!CurrentProduct.isCollaborationAvailable()) {
   		menuItem = new JMenuItem("Upgrade to Pro...");
   		menuItem.addActionListener(new ActionListener() { 
   			public void actionPerformed (ActionEvent e) { 
   				// Any failure to launch the browser is printed and swallowed, so the click never
   				// throws into the event-dispatch thread.
   				try {
   					BrowserControl bc = new BrowserControl();
   					bc.displayURL("http://www.vendor.example/ProPurchase.html");
   				} catch (Exception ignore) { ignore.printStackTrace(); }
   			}
   		});
   		this.add(menuItem);
   	  }
   }

}
