/*
 * Immutable set of login options, each fixed at construction; the object only carries them.
 */
package billing;

import java.util.List;

/**
 * Login request options; every reference may be null.
 */
public final class LoginRequest {
    public final boolean supported;
    public final String serverClientId;
    public final String nonce;
    public final boolean authorizedAccountsOnly;
    public final String linkedServiceId;
    /**
     * A raw List with no element type, so readers must cast each scope; the constructor keeps the
     * caller's list as given rather than copying it.
     */
    public final List scopes;
    public final boolean verifiedPhoneNumber;

    public LoginRequest(boolean supported, String serverClientId, String nonce, boolean authorizedAccountsOnly, String linkedServiceId, List scopes, boolean verifiedPhoneNumber) {
        this.supported = supported;
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.authorizedAccountsOnly = authorizedAccountsOnly;
        this.linkedServiceId = linkedServiceId;
        this.scopes = scopes;
        this.verifiedPhoneNumber = verifiedPhoneNumber;
    }
}
