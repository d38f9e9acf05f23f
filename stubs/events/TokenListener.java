// Stand-in for Firebase Messaging's listener on the data-collection default.
package events;

public final class TokenListener {
}
