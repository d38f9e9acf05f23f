// Stand-in for Firebase's event bus: keeps the subscribed listeners.
package registry;

import events.TokenListener;
import events.TokenRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class ListenerRegistrar implements TokenRegistrar {
    public final List<TokenListener> listeners = new ArrayList<>();

    @Override
    public synchronized void subscribe(TokenListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public synchronized void unsubscribe(TokenListener listener) {
        listeners.remove(listener);
    }
}
