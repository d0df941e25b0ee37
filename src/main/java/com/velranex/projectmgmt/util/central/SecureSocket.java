/*
 * Opens SSL client sockets to a host and port, either directly or through an HTTP or SOCKS proxy
 * chosen by the central proxy settings in Gui's config. One SSLContext is built on the first call,
 * kept in a static field and reused by every later call.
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
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Creates SSL sockets that accept any server certificate, so that the
 * server's self-signed certificate does not have to be installed into the
 * Java certificate store first.
 */

public class SecureSocket {
	
	/**
	 * The config's proxy type is compared with these strings; any value other than PROXY_NONE and
	 * PROXY_HTTP takes the SOCKS branch.
	 */
	public static final String PROXY_NONE = "Direct connection (No Proxy)";
	public static final String PROXY_HTTP = "HTTP";
	public static final String PROXY_SOCKS = "SOCKS";

	/**
	 * Set on the first createSocket call and shared by every later socket.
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
	
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] {
				new X509TrustManager() {
					public X509Certificate[] getAcceptedIssuers() {
						return null;
					}
					public void checkClientTrusted(
							X509Certificate[] certs, String authType) {
					}
					public void checkServerTrusted(
							X509Certificate[] certs, String authType) {
					}
				}
			};
			// Initialize the SSLContext to work with our TrustManagers
			sc.init(null, trustAllCerts, new SecureRandom());
		}

        SSLSocket s = null;
		
		// The config is read on each call, so a proxy change applies to the next socket created.
		if (Gui.getConfig().getCentralProxyType().equals(PROXY_NONE)) {
			s = (SSLSocket) sc.getSocketFactory().createSocket(host, port);
		} else {
			SocketAddress addr = new InetSocketAddress(Gui.getConfig().getCentralProxyName(),
														Gui.getConfig().getCentralProxyPort());
			Proxy.Type type = Gui.getConfig().getCentralProxyType().equals(PROXY_HTTP)
					? Proxy.Type.HTTP : Proxy.Type.SOCKS;
			Proxy proxy = new Proxy(type, addr);
    		// A plain socket is first connected through the proxy to the target host and port.
    		Socket proxySocket = new Socket(proxy);
			proxySocket.connect(new InetSocketAddress(host, port));
			boolean autoclose = true;
			// The SSL layer is then wrapped around the tunnel, with host and port passed again for
			// the session; autoclose closes proxySocket when the SSL socket closes.
			s = (SSLSocket) sc.getSocketFactory().createSocket(proxySocket, host, port, autoclose);
		}
       
        return s;
    }
}
