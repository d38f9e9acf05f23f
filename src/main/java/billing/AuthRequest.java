/*
 * Immutable options value holding a single flag fixed at construction.
 */
package billing;

/**
 * Request options holding only whether they are supported.
 */
public final class AuthRequest {
    public final boolean supported;

    public AuthRequest(boolean supported) {
        this.supported = supported;
    }
}
