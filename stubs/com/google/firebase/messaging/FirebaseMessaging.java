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

    public final AppInstance firebaseApp;
    public final ListenerRegistrar subscriber = new ListenerRegistrar();
    public final MessagingStore autoInit;
    /** Token work runs here, off the caller's thread. */
    public final ExecutorService initExecutor = Executors.newSingleThreadExecutor();
    public String token;

    FirebaseMessaging(AppInstance app) {
        this.firebaseApp = app;
        this.autoInit = new MessagingStore(this, subscriber);
    }

    public static synchronized FirebaseMessaging getInstance(AppInstance app) {
        if (instance == null || instance.firebaseApp != app)
            instance = new FirebaseMessaging(app);
        return instance;
    }

    /** Starts sync when auto-init is on: the token is made if there is none yet. */
    public void startSyncIfNecessary() {
        // The token is made on the calling thread, blocking it; Firebase Messaging schedules a
        // background sync instead.
        if (autoInit.isEnabled())
            blockingGetToken();
    }

    public synchronized String blockingGetToken() {
        firebaseApp.checkNotDeleted();
        if (token == null)
            token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
