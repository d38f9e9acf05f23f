/*
 * Immutable register options. The challenge array is stored as given, so if a caller later changes
 * that array, this object sees the change.
 */
package billing;

/**
 * Register request options; challenge and relying party id may be null.
 */
public final class RegisterRequest {
    public final boolean supported;
    public final byte[] challenge;
    public final String relyingPartyId;

    public RegisterRequest(boolean supported, byte[] challenge, String relyingPartyId) {
        this.supported = supported;
        this.challenge = challenge;
        this.relyingPartyId = relyingPartyId;
    }
}
