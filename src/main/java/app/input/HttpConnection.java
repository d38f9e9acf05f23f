/*
 * Holds the settings for outgoing requests (basic-auth credentials, a PKCS12 client certificate,
 * extra headers and a hostname flag) and runs one HTTP or HTTPS request per call. Each fetch opens
 * the connection, applies timeouts, auth, method and headers through configureConnection, adds TLS
 * setup for HTTPS, writes any body through writeRequestBody, then records status and headers in
 * the caller's result object. The response body comes back as a stream the caller must close, or
 * as null after an IOException or TLS setup error, which are only logged. fetchHttps closes
 * clientCertStream on every path, so a fresh stream must be assigned before each HTTPS call that
 * needs the certificate.
 */
package app.input;

import android.util.Base64;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import activity.tasks.TokenResponseListener;
import http.HttpPayload;

public final class HttpConnection {
  public boolean useBasicAuth;
  public String username;
  public String password;
  public InputStream clientCertStream;
  public String clientCertPassword;
  public boolean trustAllCerts;
  public TokenResponseListener resultHandler;
  public final HashMap headers;

  public HttpConnection() {
    super();
    this.headers = new HashMap();
    this.useBasicAuth = false;
    this.username = null;
    this.password = null;
    this.clientCertStream = null;
    this.clientCertPassword = null;
    this.trustAllCerts = false;
    this.resultHandler = null;
  }

  /**
   * The cast needs an http or https URL. Any other scheme throws ClassCastException, which is not
   * caught here.
   */
  public final InputStream fetchHttp(final String httpMethod, final URL url, final HttpPayload payload, final androidx.activity.result.HttpResponse result) {
    try {
      final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      this.configureConnection(conn, httpMethod);
      writeRequestBody(conn, payload);
      // getResponseCode sends the request and reads the status, so it must come after the body is
      // written.
      result.statusCode = conn.getResponseCode();
      result.headers = conn.getHeaderFields();
      InputStream responseStream = null;
      try {
        // When getInputStream throws FileNotFoundException for an error status, the server's error
        // body is returned instead. Other IOExceptions reach the outer catch, which returns null
        // after result is already filled.
        responseStream = conn.getInputStream();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        responseStream = conn.getErrorStream();
      }
      return responseStream;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public final InputStream fetchHttps(final String httpMethod, final URL url, final HttpPayload payload, final androidx.activity.result.HttpResponse result) {
    try {
      // Requires an https URL. The ClassCastException an http URL causes propagates, though the
      // finally block still closes the certificate stream.
      final HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
      this.configureConnection(conn, httpMethod);
      final KeyManager[] keyManagers = createKeyManagers(this.clientCertStream, this.clientCertPassword);
      // Left null, so SSLContext.init falls back to the platform's default trust managers and the
      // server certificate is checked against the system trust store.
      TrustManager[] trustManagers = null;
      if (this.trustAllCerts) {
        // Replaces the connection's hostname check with NonEmptyHostnameVerifier, which rejects an
        // empty hostname and otherwise defers to the default verifier.
        conn.setHostnameVerifier(new NonEmptyHostnameVerifier());
      }
      final SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(keyManagers, trustManagers, null);
      final SSLSocketFactory socketFactory = ctx.getSocketFactory();
      if (socketFactory != null) {
        conn.setSSLSocketFactory(socketFactory);
      }
      writeRequestBody(conn, payload);
      result.statusCode = conn.getResponseCode();
      result.headers = conn.getHeaderFields();
      InputStream responseStream = null;
      try {
        responseStream = conn.getInputStream();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        responseStream = conn.getErrorStream();
      }
      return responseStream;
    } catch (NoSuchAlgorithmException e2) {
      e2.printStackTrace();
    } catch (KeyManagementException e3) {
      e3.printStackTrace();
    } catch (IOException e4) {
      e4.printStackTrace();
    } finally {
      // Runs whether the request succeeded or failed, so the certificate stream can be read by
      // only one call.
      closeQuietly(this.clientCertStream);
    }
    return null;
  }

  /**
   * Returns null when no stream is given or loading fails, and the caller then connects without a
   * client certificate. The same password opens both the PKCS12 store and its key, and a null
   * password is used as an empty one.
   */
  public static KeyManager[] createKeyManagers(InputStream clientCertStream, String clientCertPassword) {
    if (clientCertStream != null) {
      if (clientCertPassword == null) {
        clientCertPassword = "";
      }
      try {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(clientCertStream, clientCertPassword.toCharArray());
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        kmf.init(keyStore, clientCertPassword.toCharArray());
        return kmf.getKeyManagers();
      } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | IOException ex) {
        ex.printStackTrace();
      }
    }
    return null;
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (Exception e) {
      e.toString();
      e.printStackTrace();
    }
  }

  /**
   * Sends a body only when payload.length is not 0 and the body is a non-empty byte array. Write
   * errors are logged, and the caller still reads the response.
   */
  public static void writeRequestBody(final HttpURLConnection conn, final HttpPayload payload) {
    // payload must not be null. A zero length or an empty or null body sends no body at all.
    if (payload.length != 0) {
      final byte[] body = payload.body;
      if (body != null && body.length != 0) {
        OutputStream os = null;
        try {
          // setDoOutput must be set before getOutputStream, or the connection refuses to open an
          // output stream.
          conn.setDoOutput(true);
          os = conn.getOutputStream();
          os.write(payload.body);
          os.flush();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          closeQuietly(os);
        }
        return;
      }
    }
  }

  public final void configureConnection(final HttpURLConnection httpConnection, final String requestMethod) {
    // Connect and read each time out after 60 seconds. Redirects are not followed, so a 3xx status
    // and its Location header reach the caller.
    httpConnection.setConnectTimeout(60000);
    httpConnection.setReadTimeout(60000);
    httpConnection.setInstanceFollowRedirects(false);
    if (this.useBasicAuth && this.username != null && this.username.length() > 0) {
      // Besides the pre-emptive header, this sets a process-wide default Authenticator, which
      // answers later challenges from this connection's host only.
      Authenticator.setDefault(new CredentialAuthenticator(this, httpConnection.getURL().getHost()));
      // A null password concatenates as the text "null". For example, "user" and "pw" become
      // "user:pw", and the header is "Basic dXNlcjpwdw==". NO_WRAP keeps the value on one line, as
      // a header requires.
      final String upwd = this.username + ":" + this.password;
      final String basicAuth = "Basic " + Base64.encodeToString(upwd.getBytes(), Base64.NO_WRAP);
      httpConnection.setRequestProperty("Authorization", basicAuth);
    }
    try {
      // Must run before the connection connects. An unknown method is logged and the connection
      // keeps its default GET.
      httpConnection.setRequestMethod(requestMethod);
    } catch (ProtocolException px) {
      px.printStackTrace();
    }
    // Applied after Authorization, and setRequestProperty replaces earlier values, so a map entry
    // with the same name overrides the basic-auth header.
    for (final String key : (Set<String>) this.headers.keySet()) {
      final String value = (String) this.headers.get(key);
      httpConnection.setRequestProperty(key, value);
    }
  }
}
