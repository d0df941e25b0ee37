/*
 * Makes sure the stored configuration holds a central user name and password before anything that
 * needs the server goes ahead. If either is blank, a welcome prompt comes first. Then the
 * connection dialog repeats until credentials appear. When the user backs out, registration is
 * offered through the web browser. The whole flow reads and writes only shared state reached
 * through Gui, so credentials typed into ConnectToServerAction count only once they land in
 * Gui.getConfig().
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.central.ConnectToServerAction;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class CentralLogin {

	/**
	 * Both the user name and the password must be non-blank; one missing value is enough to start
	 * the login flow.
	 */
	private boolean hasCredentials() {
		return !this.isBlank(Gui.getConfig().getCentralUserName()) && !this.isBlank(Gui.getConfig().getCentralUserPassword());
	}

	/**
	 * Null and the empty string count as blank, but a string of spaces such as " " does not.
	 */
	private boolean isBlank(String str) {
		return !(null != str && 0 != str.length());
	}


	/**
	 * Returns true at once when credentials already exist. Returns false if the welcome prompt or
	 * a later registration offer is declined. Otherwise it returns true only after a connection
	 * dialog leaves credentials in the config.
	 */
	public boolean ensureLoggedIn() {
		if (this.hasCredentials())
			return true;
		if (!this.confirmWelcome())
			return false;

		boolean retry = true;
		while (retry) {
			ConnectToServerAction conn = new ConnectToServerAction();
			conn.display();
			// A cancelled dialog ends the flow unless the user accepts registration. After that,
			// the loop shows the dialog again. An uncancelled dialog that still leaves credentials
			// blank also loops.
			if (conn.isCancelled() && !this.offerRegistration())
				return false;
			if (this.hasCredentials())
				retry = false;
		}

		return true;
	}

	private boolean confirmWelcome() {
		String title = "Welcome: Connect to OpenPlanning";
		StringBuffer textb = new StringBuffer();
		textb.append("To continue you must have created and validated an OpenPlanning account." + Platform.getLineSeparator()
				+ "You need only do this once." + Platform.getLineSeparator()
				+ Platform.getLineSeparator() + "Are you ready to enter your username and password?");

		String msg = textb.toString();
		int answer = DialogUtil.askYesNo(Gui.getConsoleFrame(), msg, title);
		// Only an answer equal to DialogUtil.infoType goes through the registration offer; any
		// other answer lets login continue.
		if (answer == DialogUtil.infoType) {
			if (!this.offerRegistration())
				return false;
		}
		return true;
	}

	private boolean offerRegistration() {
		StringBuffer textb = new StringBuffer();
		textb.append("Would you like to create your OpenPlanning account now?" + Platform.getLineSeparator()
				+ "Registration is free and easy.");
		String msg = textb.toString();
		String dialogTitle = "Register and try again?";
		Object[] options = {"Yes", "Exit"};
		int answer = JOptionPane.showOptionDialog(Gui.getConsoleFrame(), msg, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(Gui.getVelraNexIcon()), options, options[0]);
		// The buttons are Yes at index 0 and Exit at index 1, which equals NO_OPTION. Closing the
		// dialog returns CLOSED_OPTION (-1), so that case still goes on to the browser step.
		if (answer == JOptionPane.NO_OPTION) {
			return false;
		}
		msg = new StringBuffer()
				.append("Your web browser will take you there now." + Platform.getLineSeparator()
						+ "Once you have created your account enter the info here.")
				.toString();
		dialogTitle = "Taking you to planning-site.example.";
		DialogUtil.showInfo(Gui.getConsoleFrame(), msg, dialogTitle);
		BrowserLauncher br = new BrowserLauncher();
		br.openUrl("https://www.planning-site.example/Dispatcher?a=crpbusr");
		return true;
	}
}
