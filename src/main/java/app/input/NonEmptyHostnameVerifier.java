/*
 * Accepts a hostname only when it is non-empty and the platform's default HostnameVerifier also
 * accepts it for the session.
 */
package app.input;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class NonEmptyHostnameVerifier implements HostnameVerifier {
  @Override
  public final boolean verify(String hostname, SSLSession session) {
    return !hostname.isEmpty() && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
