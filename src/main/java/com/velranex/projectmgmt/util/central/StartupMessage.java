/*
 * Shows a startup information window whose content is fetched from a web service, with built-in
 * HTML as the fallback. The constructor does all the work. fetchLatestMessage reads the response
 * and treats its first line as a control line. That line can stop the application, report an
 * error, or be kept in the html field, and the remaining lines form the body. showMessage passes
 * the body and the html field to StartupTip.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.help.StartupTip;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class StartupMessage {
	/**
	 * First line of the response, set during fetchLatestMessage; it stays null when the built-in
	 * message is used.
	 */
	String html;

	public StartupMessage (boolean allowCancellation) {
		
		// A null result, from an ERROR line or any exception, selects the built-in HTML. An empty
		// response is not null, so it is shown as is.
		String s = fetchLatestMessage();
		if (s==null) s = getDefaultMessage();
		showMessage (s, allowCancellation);

	}

	private void showMessage(String s, boolean allowCancellation) {
	    if (s==null) return;
	    
		StartupTip tip = new StartupTip();
		tip.showHtmlWindow(s, getHtml(), allowCancellation);
	}

	private String getDefaultMessage() {
		String s =
"<html><head><style type=\"text/css\">p.p1 {margin: 0.0px 0.0px 0.0px 0.0px; text-align: center; font: 12.0px Helvetica}p.p2 {margin: 0.0px 0.0px 0.0px 0.0px; text-align: center; font: 12.0px Helvetica; min-height: 14.0px}p.p3 {margin: 0.0px 0.0px 0.0px 0.0px; font: 12.0px Helvetica}\u00e5p.p4 {margin: 0.0px 0.0px 0.0px 0.0px; font: 12.0px Helvetica; min-height: 14.0px}</style></head><body><p class=\"p1\"><b>Welcome to Tallyworks OpenPlanning</b></p><p class=\"p2\"><b></b><br></p><p class=\"p3\">We're pleased to offer you this free software as part of our efforts to help you accomplish the goals that are important to you and your team. We encourage you to spread Tallyworks OpenPlanning to as many of your peers and friends as you think appropriate.</p><p class=\"p4\"><br></p><p class=\"p3\">This information window will be presented each time you start Tallyworks OpenPlanning and will provided the latest information on our products and services.</p><p class=\"p4\"><br></p><p class=\"p3\">Best of luck with all.</p><p class=\"p2\"><br></p></body></html>";
		return s;
	}
	
    private String fetchLatestMessage() {
    
        StringBuffer buffer = new StringBuffer();
    	String s;
    	
    	int ctr = 0;
    	
    	String platform = Platform.getPlatformName();
    	String version = AppInfo.getVersion();
    	// Dotted triple; for example major 2, minor 1 and revision 7 give "2.1.7".
    	String rev = AppInfo.majorVersion + "." + AppInfo.minorVersion + "." + AppInfo.revision;
    	
    	String user = Gui.getConfig().getCentralUserName(); 
    	
    	// The request carries the platform, the version, the revision triple and the configured
    	// central user name as query parameters.
    	String urlText = "http://www.tallyworks.example/messages/latestPersonal.php"+
    					 "?platform=" + platform +
        				 "&version=" + version +
        				 "&rev="+rev + 
        				 "&user="+user;
        
        try {
    	             
            URL url = new URL(urlText);
    	        
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			
            while ((s = reader.readLine())!=null) {
        		
        		ctr++;
	            // Only the first line is read as a control line; every later line is copied into
	            // the body.
	            if (ctr==1) { //first line we deal with
	            	if (s.startsWith("STOP")) {
	            		
	            		String link = null;
	            		// The link is the text after the first five characters, so "STOP abc"
	            		// gives "abc". "STOP" alone, or with one more character, leaves the link
	            		// null and the default page is used.
	            		if (s.length()>5) {
	            		    link = s.substring(5);
	            		}
	            		if (link == null) {
	            		    link = "http://www.tallyworks.example/whyStop.html";
	            		}
	            		
	            		String message = "Tallyworks cannot continue. Please visit "+
	            		                 Platform.getLineSeparator() + "    " + link + 
	            		                 Platform.getLineSeparator() + "for additional information."+
	            		                 Platform.getLineSeparator() + Platform.getLineSeparator() +
	            		                 "Would you like to go to that web page now?"; 
	            		int ret = DialogUtil.askYesNo (Gui.getConsoleFrame(), message, "Important Information");
	            		
	            		// The browser opens only when askYesNo returns DialogUtil.errorType; the
	            		// process exits in either case.
	            		if (ret == DialogUtil.errorType) {
	            		    BrowserLauncher launcher = new BrowserLauncher ();
	            		    launcher.openUrl(link);
	            		}
	            		
	            		System.exit(0);
	            	} 
	            	else if (s.equals("ERROR")) {
	            	    System.out.println("Tallyworks: ERROR in message stream.");	            	    
	                	return null;
	            	}
	            	else {
	            		//first line is handed to the startup tip separately
		            	setHtml(s);
		            	// continue keeps the first line out of the body.
		            	continue;
	            	}
	            }
	            // Each body line gets a newline again, because readLine strips line endings.
	            buffer.append(s);
	            buffer.append("\n");
            }
            reader.close();
        } catch (Exception e) {
            // Any failure while connecting or reading returns null, so the constructor falls back
            // to the built-in message.
            System.out.println("Tallyworks: unable to read latestPersonal.");
            return null;
        }

        return buffer.toString();
    }

	private String getHtml() {
		return html;
	}

	private void setHtml(String html) {
		this.html = html;
	}

}
