package app.input;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class CredentialAuthenticator extends Authenticator {
  public final HttpConnection request;
  public final String host;
  public CredentialAuthenticator(HttpConnection request, String host) {
    super();
    this.request = request;
    this.host = host;
  }

  /**
   * Answers a challenge from host with the connection's current username and password, and any
   * other host with null. password must not be null here.
   */
  @Override
  public final PasswordAuthentication getPasswordAuthentication() {
    if (!this.host.equalsIgnoreCase(getRequestingHost())) {
      return null;
    }
    return new PasswordAuthentication(this.request.username, this.request.password.toCharArray());
  }
}
