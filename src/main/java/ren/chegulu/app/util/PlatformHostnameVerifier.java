/*
 * Hostname verifier that defers to the default verifier captured at construction. It rejects every
 * host if that default is missing or is this same object, since delegating to itself would recurse
 * forever.
 */
package ren.chegulu.app.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
	private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final boolean verify(String hostname,
			SSLSession session) {
		if (platformVerifier == null || platformVerifier == this) {
			return false;
		}
		return platformVerifier.verify(hostname, session);
	}
}
