/*
 * X509 trust manager that delegates every check to the platform default trust manager, built from
 * the system key store once per instance. Certificate failures are rethrown as the unchecked
 * IllegalArgumentException, because the overriding methods do not declare CertificateException.
 */
package ren.chegulu.app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager implements X509TrustManager{
	private final X509TrustManager platformManager = platformTrustManager();

	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory load the system default trusted CAs.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// Reached when the factory offers no X509 manager; failing here stops construction instead
		// of leaving a null delegate.
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] cert,
			String authType) {
		try {
			platformManager.checkServerTrusted(cert, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e);
		}
	}
	@Override
	public final void checkClientTrusted(X509Certificate[] cert,
			String authType) {
		try {
			platformManager.checkClientTrusted(cert, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e);
		}
	}
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}
}
