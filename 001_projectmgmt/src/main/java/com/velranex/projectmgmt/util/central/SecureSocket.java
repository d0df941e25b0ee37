/*
 * Opens TLS client sockets to a given host and port, either directly or tunnelled through an HTTP
 * or SOCKS proxy chosen from the application's config. A single SSLContext is built on the first
 * call and shared by later calls. When a proxy is used, the plain connection is made through it
 * first and TLS is then layered over that connection.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SecureSocket {
	public static final String PROXY_NONE = "Direct connection (No Proxy)";
	public static final String PROXY_HTTP = "HTTP";
	public static final String PROXY_SOCKS = "SOCKS";
	
	/**
	 * Built lazily by the first createSocket call and reused by every call after it.
	 */
	static SSLContext sc = null;
	
	public static SSLSocket createSocket(String host, int port) throws NoSuchAlgorithmException, KeyManagementException, UnknownHostException, IOException, NoRouteToHostException {
		if (sc == null) {
			sc = SSLContext.getInstance("SSL");
			sc.getServerSessionContext();
			
			if (sc == null) {
				throw new IOException("SecureSocket: unable to initialize SSLContext.");
			}
			
			// default trust managers, so the server certificate is validated
			sc.init(null, null, new java.security.SecureRandom());
			
		}
		
		SSLSocket s = null;
		
		// Any configured type other than PROXY_NONE takes the proxy branch, and any type other
		// than PROXY_HTTP is then treated as SOCKS.
		if (Gui.getConfig().getCentralProxyType().equals(PROXY_NONE)) {
			s = (SSLSocket) sc.getSocketFactory().createSocket(host, port);
		} else {
			
			// The default Authenticator and system properties are process-wide, so these
			// credentials apply to every later connection in the JVM, not just this socket.
			if (Gui.getConfig().getCentralProxyUser() != null && Gui.getConfig().getCentralProxyPassword() != null) {
				Authenticator.setDefault(new CentralAuthenticator());
				System.setProperty("java.net.socks.username", Gui.getConfig().getCentralProxyUser());
				System.setProperty("java.net.socks.password", Gui.getConfig().getCentralProxyPassword());
			} else {
				// clear out possibly cached proxy credentials
				Authenticator.setDefault(null);
				System.clearProperty("java.net.socks.username");
				System.clearProperty("java.net.socks.password");
			}
			
			SocketAddress addr = new InetSocketAddress(Gui.getConfig().getCentralProxyName(), Gui.getConfig().getCentralProxyPort());
			java.net.Proxy proxy = new java.net.Proxy(Gui.getConfig().getCentralProxyType().equals(PROXY_HTTP) ? java.net.Proxy.Type.HTTP : java.net.Proxy.Type.SOCKS, addr);
			Socket proxySocket = new Socket(proxy);
			proxySocket.connect(new InetSocketAddress(host, port));
			boolean autoclose = true;
			
			// With autoclose true, closing the returned SSL socket also closes proxySocket.
			s = (SSLSocket) sc.getSocketFactory().createSocket(proxySocket, host, port, autoclose);
		}
		
		return s;
	}
}
