package com.velranex.projectmgmt;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * TLS listeners on 127.0.0.1 for the test stand-ins of outside servers, with a
 * self-signed certificate that keytool makes under target/ on first use.
 */
public class TestTls {

	private static final char[] PASS = "standin".toCharArray();

	private static SSLContext context;

	/** A TLS server socket on a free loopback port. */
	public static synchronized SSLServerSocket listen() throws Exception {
		if (context == null) {
			File store = new File("standin.p12").getAbsoluteFile();
			store.delete();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
					"-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
					"-storepass", "standin", "-keypass", "standin").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(store);
			ks.load(in, PASS);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
		}
		return (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 10,
				InetAddress.getByName("127.0.0.1"));
	}
}
