/*
 * Opens SSL sockets to a given host and port, either directly or through an HTTP or SOCKS proxy
 * chosen by the central proxy settings in the Gui config. One SSLContext is built on the first
 * call and reused by later ones; when a proxy is set, a plain socket is first connected through it
 * and SSL is then layered over that socket.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Creates SSL sockets that accept only a server certificate the Java trust
 * store vouches for (a self-signed one must be added to it, or named with
 * javax.net.ssl.trustStore).
 */

public class SecureSocket {
	
	public static final String PROXY_NONE = "Direct connection (No Proxy)";
	public static final String PROXY_HTTP = "HTTP";
	public static final String PROXY_SOCKS = "SOCKS";

	/**
	 * Shared by every call; stays null until the first createSocket call initializes it.
	 */
	static SSLContext sc = null;

    public static SSLSocket createSocket(String host, int port)
            throws NoSuchAlgorithmException, KeyManagementException,
            UnknownHostException, IOException, NoRouteToHostException {
		if (sc == null) { 
			sc = SSLContext.getInstance("SSL");
			sc.getServerSessionContext();
			if (sc == null) {
				throw new IOException("SecureSocket: unable to initialize SSLContext.");
			}
	
			// default trust managers, so the server certificate is validated
			sc.init(null, null, new SecureRandom());
		}

        SSLSocket s = null;
		
		if (Gui.getConfig().getCentralProxyType().equals(PROXY_NONE)) {
			s = (SSLSocket) sc.getSocketFactory().createSocket(host, port);
		} else {
			SocketAddress addr = new InetSocketAddress(Gui.getConfig().getCentralProxyName(),
														Gui.getConfig().getCentralProxyPort());
			// Any proxy type other than PROXY_HTTP, including an unrecognized string, falls back
			// to SOCKS.
			Proxy.Type type = Gui.getConfig().getCentralProxyType().equals(PROXY_HTTP)
					? Proxy.Type.HTTP : Proxy.Type.SOCKS;
			Proxy proxy = new Proxy(type, addr);
    		Socket proxySocket = new Socket(proxy);
			proxySocket.connect(new InetSocketAddress(host, port));
			// True makes closing the returned SSL socket also close proxySocket.
			boolean autoclose = true;
			s = (SSLSocket) sc.getSocketFactory().createSocket(proxySocket, host, port, autoclose);
		}
       
        return s;
    }
}
