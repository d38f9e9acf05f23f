/*
 * Alarm broadcast target that first sets LocalNotificationReceiver's static target class to
 * NativeActivity, which a process started just for the alarm may lack. It then passes the intent
 * on unchanged.
 */
package jp.co.mellenex.prime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.input.LocalNotificationReceiver;

public class MyLocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        LocalNotificationReceiver.targetClass = NativeActivity.class;
        new LocalNotificationReceiver().onReceive(context, intent);
    }
}
