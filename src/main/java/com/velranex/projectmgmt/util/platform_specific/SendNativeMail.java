/*
 * Runs one fixed command string through Runtime.exec to open a mail composer, printing the command
 * first.
 */
package com.velranex.projectmgmt.util.platform_specific;

import java.io.IOException;

/**
 * 
 * Util to invoke the mozilla mail composer.
 */
public class SendNativeMail {

	private final String WIN_PATH1 = "rundll32.exe url.dll,MailToProtocolHandler";
	private final String WIN_PATH = "mozilla -compose \"to=someone@mailhost.example,subject=cool page," +
												"attachment=www.webhost.example\"";
	public SendNativeMail()   {
	}
	
	public void sendNativeMail() {
	String cmd = WIN_PATH;
		try{
			System.out.println("cmd = " + cmd);
			Runtime.getRuntime().exec(cmd);
		}catch(IOException ioe){
			// A failed launch is only printed to standard output; the caller is never told.
			System.out.println("exception caught: "+ioe.getMessage());
		}
	}

}
