// Stand-in for the work library's trackers: the charging state, from battery broadcasts while anyone listens.
package trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;

public final class ConstraintTrackers extends BroadcastReceiver {
    public final Context context;
    public final ArrayList<Runnable> listeners = new ArrayList<>();
    public boolean charging;

    public ConstraintTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized boolean isCharging() {
        // With no listener nothing tracks, so read the sticky battery broadcast.
        if (listeners.isEmpty()) {
            readBattery(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        }
        return charging;
    }

    public void addListener(Runnable listener) {
        synchronized (this) {
            // Duplicates are kept and the new listener is not told the current state, unlike
            // WorkManager's ConstraintTracker, which ignores a repeat add and calls the listener
            // with the state at once.
            listeners.add(listener);
            if (listeners.size() > 1) {
                return;
            }
        }
        readBattery(context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public void removeListener(Runnable listener) {
        synchronized (this) {
            if (!listeners.remove(listener) || !listeners.isEmpty()) {
                return;
            }
        }
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<Runnable> toTell;
        synchronized (this) {
            boolean before = charging;
            readBattery(intent);
            // only a change is reported
            if (before == charging) {
                return;
            }
            toTell = new ArrayList<>(listeners);
        }
        for (Runnable listener : toTell) {
            listener.run();
        }
    }

    private synchronized void readBattery(Intent intent) {
        if (intent != null) {
            charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
    }
}
