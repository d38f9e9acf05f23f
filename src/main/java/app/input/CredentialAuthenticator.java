package app.input;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class CredentialAuthenticator extends Authenticator {
  public final HttpConnection request;
  public CredentialAuthenticator(HttpConnection request) {
    super();
    this.request = request;
  }

  /**
   * Answers every challenge with the connection's current username and password. password must not
   * be null here.
   */
  @Override
  public final PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(this.request.username, this.request.password.toCharArray());
  }
}
