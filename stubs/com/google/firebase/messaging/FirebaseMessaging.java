// Stand-in for Firebase Messaging: auto-init state and a device token made locally; talks to no server.
package com.google.firebase.messaging;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.AppInstance;
import messaging.MessagingStore;
import registry.ListenerRegistrar;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final AppInstance a;
    public final ListenerRegistrar subscriber = new ListenerRegistrar();
    public final MessagingStore e;
    /** Token work runs here, off the caller's thread. */
    public final ExecutorService f = Executors.newSingleThreadExecutor();
    public String token;

    FirebaseMessaging(AppInstance app) {
        this.a = app;
        this.e = new MessagingStore(this, subscriber);
    }

    public static synchronized FirebaseMessaging getInstance(AppInstance app) {
        if (instance == null || instance.a != app)
            instance = new FirebaseMessaging(app);
        return instance;
    }

    /** Starts sync when auto-init is on: the token is made if there is none yet. */
    public void g() {
        if (e.isEnabled())
            blockingGetToken();
    }

    public synchronized String blockingGetToken() {
        a.checkNotDeleted();
        if (token == null)
            token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
