// Stand-in for Firebase Messaging's listener on the data-collection default: a change restarts token sync.
package events;

import messaging.MessagingStore;

public final class TokenListener {
    public final MessagingStore store;

    public TokenListener(MessagingStore store) {
        this.store = store;
    }

    public void onDefaultChanged() {
        store.owner.g();
    }
}
