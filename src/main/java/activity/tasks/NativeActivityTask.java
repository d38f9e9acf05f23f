/*
 * Carries out one request from native code for NativeActivity, picked by the action number. Many
 * actions send their answer back as a named message with a map through the activity's
 * communicator. The actions cover exiting the app on finish, the advertising id, turning on
 * Firebase messaging auto-init, creating a new UUID, two analytics events, opening app settings,
 * fetching the messaging token and asking for an in-app review. Direct replies check communicator
 * for null first. The token and review results come later, through completion listeners.
 */
package activity.tasks;

import auth.internal.Reporter;

import messaging.MessagingStore;

import registry.ListenerRegistrar;

import events.TokenListener;

import review.ReviewManager;

import reviewservice.ReviewConnection;
import reviewservice.ReviewTask;

import logging.PlayLogger;

import reviewerrors.ReviewErrorCode;

import listeners.ReviewCompleteListener;

import util.MapUtils;

import common.AppInstance;

import app.input.CryptoHelper;

import model.CompleteCallback;
import app.bridge.Dispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.ModeArgRunnable;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.Application;
import jp.co.mellenex.prime.NativeActivity;

public final class NativeActivityTask implements Runnable {

    public final int action;
    public final NativeActivity activity;

    public NativeActivityTask(NativeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        NativeActivity activity;
        switch (this.action) {
            case 0:
                activity = this.activity;
                // The native side is told to exit only while the activity is finishing. The native
                // pointer held by the communicator is passed along.
                if (activity.isFinishing()) {
                    long nativeHandle = activity.communicator.nativePtr;
                    ((BaseApplication) activity.getBaseContext().getApplicationContext()).exitApplication(nativeHandle);
                }
                return;
            case 1:
                activity = this.activity;
                // The Adjust adid is read only when the application has deep link state; otherwise
                // an empty string is sent. Either way, native code gets an advertising_id key.
                HashMap map = MapUtils.hashMapOf("advertising_id",
                        ((Application) activity.getApplicationContext()).deepLinkState != null ? Adjust.getAdid() : "");
                NativeCommunicator communicator = activity.communicator;
                if (communicator != null)
                    communicator.sendMessageWithMap("AdvertisingID.Respond", map);
                return;
            case 2:
                activity = this.activity;
                FirebaseMessaging messaging;
                synchronized (FirebaseMessaging.class) {
                    messaging = FirebaseMessaging.getInstance(AppInstance.getInstance());
                }
                MessagingStore autoInit = messaging.autoInit;
                Boolean enabled;
                // Under the store's lock, these steps run in this order: initialize, unsubscribe
                // and drop any earlier token listener, save auto_init=true in the Firebase
                // messaging preferences, start a sync if needed, then cache the enabled flag.
                // Doing them together keeps the cached flag and the saved preference in step.
                synchronized (autoInit) {
                    autoInit.initialize();
                    TokenListener listener = (TokenListener) autoInit.listener;
                    if (listener != null) {
                        ((ListenerRegistrar) autoInit.subscriber).unsubscribe(listener);
                        autoInit.listener = null;
                    }
                    AppInstance app = autoInit.owner.firebaseApp;
                    app.checkNotDeleted();
                    SharedPreferences.Editor editor = app.applicationContext
                            .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("auto_init", true);
                    editor.apply();
                    autoInit.owner.startSyncIfNecessary();
                    enabled = Boolean.TRUE;
                    autoInit.enabled = enabled;
                }
                // The same TRUE value is handed to the Firebase Analytics instance. Native code
                // then gets the string "true" under the result key.
                FirebaseAnalytics.getInstance(activity).collection.zza(enabled);
                HashMap resultMap = new HashMap();
                resultMap.put("result", "true");
                if (activity.communicator != null)
                    activity.communicator.sendMessageWithMap("Messaging.RespondEnabled", resultMap);
                return;
            case 3:
                // Only dereferences the lifecycle helper. It throws if the helper is null and does
                // nothing else.
                this.activity.lifecycleHelper.getClass();
                return;
            case 4:
                activity = this.activity;
                BaseApplication application = (BaseApplication) activity.getApplicationContext();
                NativeReplier inputHandler = activity.nativeReplier;
                String uuid;
                // The UUID is made and both writes happen under the CryptoHelper class lock, so
                // two requests at once cannot mix up different UUIDs between the encrypted prefs
                // and the backup. A failed backup write is only printed, and the UUID is still
                // sent to native code.
                synchronized (CryptoHelper.class) {
                    uuid = UUID.randomUUID().toString();
                    CryptoHelper.storeEncryptedPrefs(application, inputHandler, uuid);
                    try {
                        CryptoHelper.writeUuidBackup(application, inputHandler, uuid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (activity.communicator != null) {
                    HashMap data = MapUtils.hashMapOf("uuid", uuid);
                    activity.communicator.sendMessageWithMap("UUID.Created", data);
                }
                return;
            case 5:
                activity = this.activity;
                Application transferApp = (Application) activity.getApplicationContext();
                // The event is tracked only when tracking is on and the SDK instance exists.
                // Nothing is sent back to native code.
                if (transferApp.trackingEnabled) {
                    ThinkingAnalyticsSDK transferAnalytics = transferApp.analytics;
                    if (transferAnalytics != null)
                        transferAnalytics.track("user_transfer");
                }
                return;
            case 6:
                activity = this.activity;
                ThinkingAnalyticsSDK analytics = ((Application) activity.getApplicationContext()).analytics;
                // The distinct id is sent when analytics exists; otherwise an empty string is sent
                // under the id key.
                HashMap returnMap = MapUtils.hashMapOf("id", analytics != null ? analytics.getDistinctId() : "");
                NativeCommunicator communicator_6 = activity.communicator;
                if (communicator_6 != null)
                    communicator_6.sendMessageWithMap("KPI.Respond.ID", returnMap);
                return;
            case 7:
                activity = this.activity;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the system app details screen for this app's own package. No reply is
                // sent.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
            case 8:
                activity = this.activity;
                FirebaseMessaging tokenMessaging;
                synchronized (FirebaseMessaging.class) {
                    tokenMessaging = FirebaseMessaging.getInstance(AppInstance.getInstance());
                }
                // The mode 18 runnable gets the messaging instance and this completion source, and
                // it runs on the messaging init executor. Whenever the source's task completes,
                // TokenResponseListener sends the Messaging.RespondToken message.
                TaskCompletionSource source = new TaskCompletionSource<>();
                ModeArgRunnable fetchToken = new ModeArgRunnable(18, tokenMessaging, source);
                tokenMessaging.initExecutor.execute(fetchToken);
                source.getTask().addOnCompleteListener(new TokenResponseListener(activity));
                return;
            case 9:
                activity = this.activity;
                Application roomApp = (Application) activity.getApplicationContext();
                if (roomApp.trackingEnabled) {
                    ThinkingAnalyticsSDK roomAnalytics = roomApp.analytics;
                    if (roomAnalytics != null)
                        roomAnalytics.track("my_room_edit");
                }
                return;
            default:
                activity = this.activity;
                Reporter reporter = activity.messageParser;
                // The reporter gets a new NativeReplier listener before the review flow starts.
                // The reporter is handed to the final completion listener below.
                reporter.listener = new NativeReplier(activity, 1);
                Context appContext = activity.getApplicationContext();
                // The application context is preferred; the activity is used only when it is null.
                Context context = appContext == null ? activity : appContext;
                Object[] logArgs = new Object[1];
                ReviewManager manager = new ReviewManager(context);
                Dispatcher dispatcher = new Dispatcher();
                // The dispatcher pairs a main-looper handler with the review manager, and it is
                // passed to the completion listener.
                dispatcher.state = new Handler(Looper.getMainLooper());
                dispatcher.target = manager;
                PlayLogger logger = ReviewManager.logger;
                logArgs[0] = manager.packageName;
                logger.info("requestInAppReview (%s)", logArgs);
                Task task;
                if (manager.connection == null) {
                    // No usable Play Store: fail the review request with error code -1.
                    Object[] errorArgs = new Object[0];
                    // The message is logged only when the ERROR level is enabled.
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        PlayLogger.log(logger.tag, "Play Store app is either not installed or not the official version", errorArgs);
                    }
                    Locale locale = Locale.getDefault();
                    Object[] formatArgs = new Object[2];
                    // The value -1 is both the status code and the key for the message and the
                    // documentation anchor. If messages has no -1 entry, the detail is empty and
                    // the text reads "Review Error(-1): ".
                    formatArgs[0] = -1;
                    HashMap messages = ReviewErrorCode.messages;
                    Integer errorCode = -1;
                    formatArgs[1] = !messages.containsKey(errorCode) ? ""
                            : (String) messages.get(errorCode)
                            + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                            + (String) ReviewErrorCode.anchors.get(errorCode) + ")";
                    String message = String.format(locale, "Review Error(%d): %s", formatArgs);
                    Status status = new Status(-1, message, null, null);
                    // The failure becomes a task that has already failed, so the single completion
                    // listener below handles both branches the same way.
                    task = Tasks.forException(new ApiException(status));
                } else {
                    TaskCompletionSource reviewSource = new TaskCompletionSource<>();
                    ReviewConnection connection = manager.connection;
                    ReviewTask request = new ReviewTask(manager, reviewSource, reviewSource, 2);
                    // Under the connection lock, the source is added to the pending sources along
                    // with a mode 11 completion callback that holds the connection and the source.
                    synchronized (connection.lock) {
                        connection.pendingSources.add(reviewSource);
                        reviewSource.getTask().addOnCompleteListener(new CompleteCallback(11, connection, reviewSource));
                    }
                    synchronized (connection.lock) {
                        // bindCount is incremented on every request. A previous value above zero
                        // is only logged as already connected, and the bind task is posted either
                        // way.
                        if (connection.bindCount.getAndIncrement() > 0) {
                            PlayLogger connectionLogger = connection.logger;
                            Object[] connectedArgs = new Object[0];
                            if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                                PlayLogger.log(connectionLogger.tag, "Already connected to the service.", connectedArgs);
                            }
                        }
                    }
                    ReviewTask bind = new ReviewTask(connection, reviewSource, request, 0);
                    // The request is wrapped in a mode 0 task and posted to the connection's
                    // handler instead of running on this thread.
                    connection.getHandler().post(bind);
                    task = reviewSource.getTask();
                }
                // Both branches end here: the outcome goes to a listener that holds the reporter,
                // the main-thread dispatcher and the activity.
                task.addOnCompleteListener(new ReviewCompleteListener(reporter, dispatcher, activity, 5));
                return;
        }
    }
}
