/*
 * Builds the Collaborate menu with four items, for messaging project resources and for publishing
 * the project as an iCalendar or RSS file, each wired to its own action. Each item is enabled only
 * when CurrentProduct.isCollaborationAvailable() returns true; otherwise all four stay visible but
 * disabled. In that case an extra upgrade item is appended, and clicking it constructs a
 * PurchasePro.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.ConsoleConstants;
import com.velranex.projectmgmt.gui.help.PurchasePro;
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
 * The Collaboration menu
 */
public class CollaborateMenu extends JMenu {

    JPopupMenu popup;

    JTextArea output;

    JScrollPane scrollPane;

    public CollaborateMenu() {
        super(ConsoleConstants.COLLABORATE_MENU);
        setMnemonic(KeyEvent.VK_C);

        JMenuItem menuItem;

        /**
         * Send message to project resources.
         */
        menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
        menuItem.addActionListener(new InformResourcesAction());
        add(menuItem);
        // The enabled state is set from the product check once, when the menu is built, and is not
        // revisited afterwards in this class.
        menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());

        /**
         * Send message to ALL project resources.
         */
        menuItem = new JMenuItem("Email All Project Resources...");
        menuItem.addActionListener(new EmailAllResourcesAction());
        add(menuItem);
        menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());


        /**
         * Publish a iCal file
         */
        menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
     	menuItem.addActionListener(new PublishToICalAction());
        add(menuItem);
        menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());

        /**
         * Publish a RSS file.
         */
        menuItem = new JMenuItem(CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
        menuItem.addActionListener(new PublishToRSSAction());
        add(menuItem);
        menuItem.setEnabled(CurrentProduct.isCollaborationAvailable());

		/**
		 * Upgrade to Pro
		 */
		if (!CurrentProduct.isCollaborationAvailable()) {
			menuItem = new JMenuItem("Upgrade to Pro...");
			menuItem.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The new PurchasePro is not stored, so whatever it does has to happen in its
					// constructor.
					new PurchasePro();
				}
			});
            add(menuItem);
		}

    }


}
