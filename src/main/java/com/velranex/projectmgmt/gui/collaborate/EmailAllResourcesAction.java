/*
 * Opens the default mail client with every project resource that has an email address as a
 * recipient, by building a comma-separated mailto link. When no addresses exist, it shows an info
 * dialog instead.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

public class EmailAllResourcesAction implements ActionListener {
	
   public void actionPerformed(ActionEvent e) {
   	String addrs = getResourceEmailAddrs();
   	if(addrs != null) {
   	   new BrowserControl().displayURL("mailto:"+addrs);
 	 	} else {
 	 	   // inform no resource emails found
 	 	   ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), 
 	 	   		  "There are no resources with email addresses assigned to this project." +
 	 	   		  PlatformInfo.getLineSeparator() +
 	 	   		  "Select Tools->Resource Editor to manage resources.",
 	  "No resources to email");
 	 	}
   }
   
   /**
    * Returns null, not an empty string, when no resource in the pool has a non-empty address; for
    * example, addresses " a" and "b " give "a,b", each trimmed.
    */
   private String getResourceEmailAddrs() {
   	String emailAddresses = null;
   	int count = 0; //to indicate if comma is needed
   	for (Iterator<Resource> iterator = ResourceHandler.getResourcePool().iterator();
   	         iterator.hasNext(); ) {
      	Resource res = iterator.next();
      	if (res.getEmailAddress() != null) {
      		String addr = res.getEmailAddress();
      		if (addr != null && addr.length() != 0) {
      			// count is raised before the test, so the first address starts the string and each
      			// later one is prefixed with a comma.
      			if (++count > 1) { //if more than one, add comma sep
      				emailAddresses += ",";
      				emailAddresses += addr.trim();
      			} else {
      				emailAddresses = addr.trim();
      			}
      		}
      	}
 		} //for
 		return emailAddresses;
   }
}
