/*
 * Supplies the configured proxy user name and password whenever the JVM's default Authenticator is
 * asked for credentials.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class CentralAuthenticator extends Authenticator {
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(Gui.getConfig()
				.getCentralProxyUser(), Gui.getConfig()
				.getCentralProxyPassword().toCharArray());
	}
}
