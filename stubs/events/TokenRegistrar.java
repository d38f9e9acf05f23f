// Stand-in for Firebase's event Subscriber: where TokenListeners are added and removed.
package events;

public interface TokenRegistrar {
    void subscribe(TokenListener listener);

    void unsubscribe(TokenListener listener);
}
