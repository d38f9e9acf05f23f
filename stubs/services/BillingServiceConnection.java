// Stand-in for the billing library's connection to the store's billing service.
package services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import auth.internal.Reporter;

public final class BillingServiceConnection implements ServiceConnection {
    public final Object lock = new Object();
    public final BillingClientImpl client;
    public final Reporter statusReporter;
    public IBinder service;
    public boolean disposed;

    public BillingServiceConnection(BillingClientImpl client, Reporter statusReporter) {
        this.client = client;
        this.statusReporter = statusReporter;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (lock) {
            if (disposed) {
                return;
            }
            service = binder;
        }
        client.serviceBinding = binder;
        client.state = 2;
        statusReporter.reportStatus(BillingResults.OK);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            service = null;
        }
        // No listener hears of the disconnect, unlike the billing library's connection, which
        // calls onBillingServiceDisconnected.
        client.state = 0;
    }
}
