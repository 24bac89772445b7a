// Part of the stand-in for the company's servers: its certificate for 127.0.0.1 (stubs/server/server.p12) and the trust in it.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The key store was made once with keytool (RSA 2048, CN=127.0.0.1, SAN IP:127.0.0.1, store and key password
 * "standin"). The server always uses the JDK's own TLS provider; the clients of the run trust the certificate
 * through {@link #trust()}.
 */
public final class Tls {

	static final char[] PASSWORD = "standin".toCharArray();

	private static boolean trusted;

	private Tls() {
	}

	/** The key store: the system property standin.keystore, else stubs/server/server.p12 under the working directory. */
	static File keyStoreFile() {
		return new File(System.getProperty("standin.keystore", "stubs/server/server.p12")).getAbsoluteFile();
	}

	static KeyStore keyStore() throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile())) {
			keyStore.load(in, PASSWORD);
		}
		return keyStore;
	}

	/**
	 * The server's TLS context (the JDK's provider, whatever provider a Robolectric run puts first). The JDK's TLS
	 * classes set up their named curves once per JVM with the first provider that offers EC parameters; Conscrypt,
	 * which Robolectric puts first, refuses some of them, so that set-up is done here with the JDK's providers alone.
	 */
	static SSLContext serverContext() throws IOException, GeneralSecurityException {
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore(), PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		synchronized (Tls.class) {
			Provider first = Security.getProviders()[0];
			boolean foreign = !first.getClass().getName().startsWith("sun.");
			if (foreign) {
				Security.removeProvider(first.getName());
			}
			try {
				context.createSSLEngine();
			} finally {
				if (foreign) {
					Security.insertProviderAt(first, 1);
				}
			}
		}
		return context;
	}

	/**
	 * Makes this JVM's TLS clients trust the server's certificate: HttpsURLConnection's default socket factory,
	 * the default SSLContext, and the default trust store (javax.net.ssl.trustStore) that a context made with
	 * init(null, null, null) reads, as Apache HttpClient's default scheme registry does.
	 */
	public static synchronized void trust() {
		if (trusted) {
			return;
		}
		try {
			KeyStore store = KeyStore.getInstance("JKS");
			store.load(null, null);
			Certificate certificate = keyStore().getCertificate("standin");
			store.setCertificateEntry("standin", certificate);
			File trustFile = File.createTempFile("standin-trust", ".jks");
			trustFile.deleteOnExit();
			try (OutputStream out = new FileOutputStream(trustFile)) {
				store.store(out, PASSWORD);
			}
			System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
			System.setProperty("javax.net.ssl.trustStoreType", "JKS");

			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			SSLContext.setDefault(context);
			trusted = true;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("cannot trust the stand-in server's certificate", e);
		}
	}
}
