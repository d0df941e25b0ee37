package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

public class CollabUtils {
	
	/**
	 * Validates if required Email config values are available for use in 
	 * collaboration tasks, especially when sending emails.
	 * Will display a dialog to the user if values are not set up properly.
	 * @return true if config is fine, false if not
	 */
	public static boolean validateEmailConfig() {
		UserConfig uc = Gui.getConfig();
		String nl = PlatformInfo.getLineSeparator();
		// Collects one line per missing setting. An empty string means the configuration is
		// usable.
		String items = "";
		if (uc.getMyEmailAddr() == null || uc.getMyEmailAddr().equals("")) {
		   items += "Your Email Address (Enter in Email configuration tab)"+nl;
		}
		// The mail server user name is required only when SMTP authentication is on.
		if (uc.isSmtpAuthenticateOnSend()) {
		   if (uc.getSmtpUserName() == null || uc.getSmtpUserName().equals("")) {
		      items += "Your Mail Server User Name (Enter in Email configuration tab)"+nl;
		   }
		} 	
		if (uc.getSmtpServerName() == null || uc.getSmtpServerName().equals("")) {
		   items += "Your Mail Server Host Name (Enter in Email configuration tab)"+nl;
		}
		
		if (uc.isCollabMsgAppendName()) {
			if (uc.getUserName() == null || uc.getUserName().equals("")) {
			   items += "Your User Name (Enter in General configuration tab)"+nl;
			   // A single space passes the empty check above, so later calls in this run stop
			   // listing the user name.
			   uc.setUserName(" "); // temp to prevent in code check later on in this run
			}			
		}
		
		if (!items.equals("")) {
		   String msg = null;
		   if (PlatformInfo.isMacintoshPlatform()) {
   		   msg = "Before email can be sent you must provide the following information: "+nl+nl+
		   		       items+nl+
		               "You can enter this information in the specified tabs of 'VelraNex->Preferences...' .";
		   } else {
		   	msg = "Before email can be sent you must provide the following information: "+nl+nl+
		   	        items+nl+
		            "You can enter this information in the specified tabs of  'Tools->Configure VelraNex' .";		   	
		   }
		   msg += nl+nl+"Please note that this only has to be done once."+
		           nl+nl+"Would you like to open the configuration window now?";
		   int retval = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),msg,"Collaboration Configuration Errors");
		   if (retval == ConfirmDialog.YES) {
		      ProgramConfig.getInstance().launch(4); //set to Email tab no matter what 
		   }
		   // Returns false even after the configuration window opens, so the caller has to start
		   // the action again.
		   return false;
		}
		
		return true;
	}
	
	/**
	 * Before collaborating, the current project must be saved at least once.
	 * 
	 * @return boolean
	 */
	protected static boolean saveProjectNeeded() {
	   // True means collaboration may go on: either nothing needed saving, or the save succeeded.
	   if (Gui.getProjectManager().isSaveProjectNeeded()) {
		   String emsg = "Project must be saved before Collaboration may continue."+
		   	             PlatformInfo.getLineSeparator()+"Save the project and continue with Collaboration?";
		   String ettl = "Project Save Required";
		   if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),emsg,ettl) != ConfirmDialog.YES) {
		   	return false; // canceled
		   }
         // Any save failure ends in false with no message. This includes a project that is not a
         // ProjectFSImpl.
         try {
            Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject());	            
         } catch (Exception e) {
        	 	return false;
         }
		}
	   return true; //project was saved already or successfully saved in this method
	}
}
