/*
 * Runs one of many unrelated one-shot jobs, picked by mode, against target, which each case casts
 * to the type that job needs, so pairing a mode with the wrong target type throws
 * ClassCastException when run() is called. The jobs cover activity and dialog callbacks, a
 * one-time sync of app locales with the framework, a table tracker reset, cancelling and
 * constraint-checking background workers, saving a string queue to SharedPreferences, completing a
 * task, handing an HTTP response to the native engine, finishing asset bundle extraction, and
 * reusing or refreshing a sign-in. Mode 7 builds a mode 8 instance of this class as a future
 * listener, so cases can chain.
 */
package androidx.activity;

import jobs.Job;
import runtime.Dispatcher;
import runtime.VersionCheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.ModeArgRunnable;
import androidx.appcompat.app.SerialExecutor;
import androidx.appcompat.app.Api33Impl;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import compat.Locales;
import compat.PlatformLocales;

import tracking.ConstraintTracker;

import dispatch.DispatchRunnable;

import futures.CancelledState;
import futures.PendingFuture;
import futures.ResultFuture;

import activity.tasks.TokenResponseListener;

import http.ResponseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.BaseLaunchActivity;
import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.prime.NativeActivity;

import constraints.ConstraintsLauncher;

import callbacks.PreImeListener;

import app.input.BundleExtractor;
import app.input.BundleScanner;
import app.input.HttpConnection;

import localestore.LocaleStorage;

import measurement.DirectExecutor;

import accounts.AccountStore;

import messagingservice.IntentTaskHolder;

import prefs.PrefsQueue;

import queues.TaskQueue;

import roomdb.ObservedTableState;
import roomdb.TableTracker;

import scheduling.TaskHost;

import signin.GoogleAuthClient;

import sync.SyncTask;

import trackers.ConstraintTrackers;

import tracking.TrackingLog;

import workapi.FailureResult;
import workapi.ListenableWork;
import workapi.RetryResult;
import work.Logger;
import workapi.WorkerCreator;

import workdata.SpecDao;
import app.bridge.WorkSpec;

import workimpl.WorkManagerInstance;

/**
 * Several small jobs in one runnable; mode picks the job and what target holds.
 */
public final class ModeRunnable implements Runnable {
    /**
     * Chooses the case in run(); any value outside 0 to 15, negative ones included, reaches the
     * sign-in default case.
     */
    public final int mode;
    /**
     * The constructor accepts any object, null included; a mismatched or null target only fails,
     * if at all, inside run().
     */
    public final Object target;

    public ModeRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Lock order is syncLock, then the state monitor. Every observed flag is cleared and the state
     * marked changed, so the next sync starts from a full reset.
     */
    private final void resetTableTracker() {
        TableTracker tracker = (TableTracker) target;
        synchronized (tracker.syncLock) {
            // The pending refresh flag is dropped while syncLock is held, so the flag change and
            // the state reset happen as one step for any other holder of syncLock.
            tracker.pendingRefresh = false;
            ObservedTableState state = tracker.observedState;
            synchronized (state) {
                // Arrays.fill keeps the array's length, so the number of tracked tables stays the
                // same.
                Arrays.fill(state.observed, false);
                state.changed = true;
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // the task to run is selected by mode
        switch (mode) {
            case 0:
                ((ComponentActivity) target).invalidateOptionsMenu();
                return;
            case 1:
                // A static call with the reporter as its argument; whether anything is reported is
                // decided inside that method.
                FullyDrawnReporter.reportIfNoReporters((FullyDrawnReporter) target);
                return;
            // Calls superOnBackPressed on the target, which must be a ComponentDialog.
            case 2:
                ((ComponentDialog) target).superOnBackPressed();
                return;
            case 3:
                {
                    // syncs the stored app locales with the framework locale manager once
                    Context context = (Context) target;
                    // Below API 33 nothing is synced, but the flag at the end is still set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SerialExecutor localesExecutor = AppCompatDelegate.serialExecutorForLocalesStorage;
                        // The component is named as a string in the context's own package.
                        ComponentName componentName = new ComponentName(context,
                                "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        // An enabled component marks the sync as already done, so it runs only
                        // once.
                        if (context.getPackageManager().getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            Locales locales;
                            // A second API 33 check inside the first; each branch ends with a
                            // non-null Locales value.
                            if (VersionCheck.isAtLeastT()) {
                                Object localeManager = null;
                                // Stale weak references are skipped; the first delegate with a
                                // context supplies the locale service.
                                for (WeakReference reference : (Iterable<WeakReference>) AppCompatDelegate.activityDelegates) {
                                    AppCompatDelegate delegate = (AppCompatDelegate) reference.get();
                                    if (delegate == null) {
                                        continue;
                                    }
                                    // The cast assumes every registered delegate is an
                                    // AppCompatDelegateImpl.
                                    Context delegateContext = ((AppCompatDelegateImpl) delegate).context;
                                    if (delegateContext != null) {
                                        // On API 33 and up, LOCALE_SERVICE gives the framework
                                        // locale manager.
                                        localeManager = delegateContext.getSystemService(Context.LOCALE_SERVICE);
                                        break;
                                    }
                                }
                                if (localeManager != null) {
                                    LocaleList list = Api33Impl.localeManagerGetApplicationLocales(localeManager);
                                    locales = new Locales(new PlatformLocales(list));
                                } else {
                                    // No delegate with a context counts as an empty framework
                                    // list, which leads to the stored locales being pushed below.
                                    locales = Locales.EMPTY;
                                }
                            } else {
                                // Before T, the list cached in AppCompatDelegate.requestedAppLocales is used, or
                                // an empty one if it is unset.
                                locales = AppCompatDelegate.requestedAppLocales;
                                if (locales == null) {
                                    locales = Locales.EMPTY;
                                }
                            }
                            // Stored locales are pushed to the framework only when it holds none,
                            // so an existing framework setting is never overwritten.
                            if (((PlatformLocales) locales.impl).list.isEmpty()) {
                                // LocaleStorage.readLocales supplies the language tags passed to
                                // forLanguageTags below.
                                String storedLocales = LocaleStorage.readLocales(context);
                                Object systemService = context.getSystemService(Context.LOCALE_SERVICE);
                                // Without a locale service the stored tags are not applied, yet
                                // the marker below is still enabled, so no later run tries again.
                                if (systemService != null) {
                                    Api33Impl.localeManagerSetApplicationLocales(systemService, androidx.appcompat.app.LocaleListCompat.forLanguageTags(storedLocales));
                                }
                            }
                            // Enables the marker component with DONT_KILL_APP, so the change does
                            // not kill the app process.
                            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                    // Set on every path, whether or not anything was written, so it records that
                    // the check ran, not that locales changed.
                    AppCompatDelegate.isFrameworkSyncChecked = true;
                    return;
                }
            case 4:
                ActivityCompat.recreateUnlessFinishing((Activity) target);
                return;
            case 5:
                resetTableTracker();
                return;
            case 6:
                {
                    CoroutineWorker worker = (CoroutineWorker) target;
                    // Throws NullPointerException on a null target before the future is read.
                    Intrinsics.checkNotNullParameter(worker, "this$0");
                    // Only a cancelled future cancels the coroutine job, with a null cause; a
                    // future holding a normal result leaves the job alone.
                    if (worker.future.value instanceof CancelledState) {
                        worker.job.cancel(null);
                    }
                    return;
                }
            case 7:
                {
                    ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                    Intrinsics.checkNotNullParameter(worker, "this$0");
                    // A worker whose future is already cancelled does nothing.
                    if (!(worker.future.value instanceof CancelledState)) {
                        // The delegate's class name comes from the worker's input data under this
                        // fixed key.
                        String className = worker.workerParams.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                        Intrinsics.checkNotNullExpressionValue(Logger.get(), "get()");
                        ResultFuture future;
                        // Each failure branch sets future and failure, and a single call at the
                        // end completes them.
                        FailureResult failure;
                        // A missing or empty delegate class name, a delegate that cannot be
                        // created, or no stored spec each end in a failure result.
                        if (className != null && className.length() != 0) {
                            WorkerCreator factory = worker.workerParams.workerFactory;
                            Context appContext = worker.appContext;
                            WorkerParameters parameters = worker.workerParameters;
                            // getClass() only forces a NullPointerException on a null factory; the
                            // factory itself is not passed to createWithFallback.
                            factory.getClass();
                            // The assignment stores the new delegate on the worker inside the null
                            // test, so the startWork call below reads it back from
                            // worker.delegate.
                            if ((worker.delegate = WorkerCreator.createWithFallback(appContext, className, parameters)) == null) {
                                int level = TrackingLog.level;
                                future = worker.future;
                                Intrinsics.checkNotNullExpressionValue(future, "future");
                                failure = new FailureResult();
                            } else {
                                WorkManagerInstance workManager = WorkManagerInstance.getInstance(worker.appContext);
                                SpecDao specDao = workManager.database.workSpecDao();
                                // The worker's id, as a string, is the key for the stored spec.
                                String id = worker.workerParams.id.toString();
                                Intrinsics.checkNotNullExpressionValue(id, "id.toString()");
                                // A null spec skips the constraint block and falls through to the
                                // failure below.
                                WorkSpec spec = specDao.findSpec(id);
                                if (spec != null) {
                                    ConstraintTrackers trackers = workManager.trackers;
                                    Intrinsics.checkNotNullExpressionValue(trackers, "workManagerImpl.trackers");
                                    // A fresh tracker over the shared trackers serves both the
                                    // launched job and the areAllMet check below.
                                    ConstraintTracker constraintsTracker = new ConstraintTracker(trackers);
                                    // The dispatcher handed to launch comes from the WorkManager
                                    // task executor.
                                    Dispatcher dispatcher = workManager.taskExecutor.dispatcher;
                                    Intrinsics.checkNotNullExpressionValue(dispatcher, "workManagerImpl.workTask\u2026r.taskCoroutineDispatcher");
                                    // Constraint listening starts before the check. The listener
                                    // added next cancels that job (kind 8) whenever the future
                                    // completes.
                                    Job job = ConstraintsLauncher.launch(constraintsTracker, spec, dispatcher, worker);
                                    worker.future.addListener(new ModeRunnable(job, 8), new DirectExecutor(3));
                                    // The delegate is started only when every constraint already
                                    // holds; its outcome is forwarded by an ModeArgRunnable listener.
                                    if (constraintsTracker.areAllMet(spec)) {
                                        int level = TrackingLog.level;
                                        try {
                                            ListenableWork delegate = worker.delegate;
                                            Intrinsics.checkNotNull(delegate);
                                            // The delegate is started inside try, so any Throwable
                                            // from startWork or addListener lands in the catch
                                            // instead of leaving run().
                                            PendingFuture innerFuture = delegate.startWork();
                                            Intrinsics.checkNotNullExpressionValue(innerFuture, "delegate!!.startWork()");
                                            innerFuture.addListener(new ModeArgRunnable(10, worker, innerFuture), worker.workerParams.backgroundExecutor);
                                            // run() returns here without completing worker.future
                                            // itself.
                                            return;
                                        } catch (Throwable e) {
                                            int errorLevel = TrackingLog.level;
                                            // The choice is made under worker.lock, so
                                            // areConstraintsUnmet is read consistently with any
                                            // code that sets it under the same lock: unmet
                                            // constraints turn the throw into a retry, otherwise
                                            // the work fails.
                                            synchronized (worker.lock) {
                                                if (worker.areConstraintsUnmet) {
                                                    ResultFuture retryFuture = worker.future;
                                                    Intrinsics.checkNotNullExpressionValue(retryFuture, "future");
                                                    retryFuture.complete(new RetryResult());
                                                } else {
                                                    ResultFuture failureFuture = worker.future;
                                                    Intrinsics.checkNotNullExpressionValue(failureFuture, "future");
                                                    failureFuture.complete(new FailureResult());
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // Constraints are not met yet, so ask for a retry rather than
                                    // fail.
                                    int retryLevel = TrackingLog.level;
                                    ResultFuture retryFuture = worker.future;
                                    Intrinsics.checkNotNullExpressionValue(retryFuture, "future");
                                    retryFuture.complete(new RetryResult());
                                    return;
                                }
                                // A delegate exists but no spec is stored for this id, so the work
                                // fails through the shared completion below.
                                future = worker.future;
                                Intrinsics.checkNotNullExpressionValue(future, "future");
                                int level = TrackingLog.level;
                                failure = new FailureResult();
                            }
                        } else {
                            int level = TrackingLog.level;
                            future = worker.future;
                            Intrinsics.checkNotNullExpressionValue(future, "future");
                            failure = new FailureResult();
                        }
                        // Shared completion for the failure paths; the success and retry paths
                        // return before reaching it.
                        future.complete(failure);
                    }
                    return;
                }
            case 8:
                {
                    // A null job throws NullPointerException here, before cancel.
                    Job job = (Job) target;
                    Intrinsics.checkNotNullParameter(job, "$job");
                    // Built by mode 7; the null argument gives no cancellation cause.
                    job.cancel(null);
                    return;
                }
            case 9:
                {
                    TaskHost host = (TaskHost) target;
                    // Fails with NullPointerException on a null host before anything is posted.
                    host.getClass();
                    // The work is posted to the host queue rather than run on this thread.
                    ((TaskQueue) host.queue).post(new PreImeListener(host, 6));
                    return;
                }
            case 10:
                {
                    SyncTask task = (SyncTask) target;
                    Object lock = SyncTask.LOCK;
                    task.execute(false);
                    return;
                }
            case 11:
                {
                    PrefsQueue queue = (PrefsQueue) target;
                    // Holding the items lock keeps the queue from changing while it is written out
                    // whole.
                    synchronized ((ArrayDeque) queue.items) {
                        // A fresh editor is made on each run, and the whole queue replaces the
                        // string under key instead of adding to it.
                        SharedPreferences.Editor editor = ((SharedPreferences) queue.preferences).edit();
                        String key = (String) queue.key;
                        StringBuilder builder = new StringBuilder();
                        // The separator follows every item, the last one included: items "a","b"
                        // with "," store "a,b,".
                        for (String item : (ArrayDeque<String>) queue.items) {
                            // Items are appended in the deque's iteration order, head first.
                            builder.append(item);
                            builder.append((String) queue.separator);
                        }
                        // commit() writes synchronously, so the stored string matches the queue
                        // when this returns.
                        editor.putString(key, builder.toString()).commit();
                    }
                    return;
                }
            case 12:
                {
                    IntentTaskHolder holder = (IntentTaskHolder) target;
                    holder.intent.getAction();
                    // trySetResult leaves an already completed task untouched, so a repeated run
                    // has no effect.
                    holder.completionSource.trySetResult(null);
                    return;
                }
            case 13:
                {
                    ResponseTask task = (ResponseTask) target;
                    HttpConnection httpConnection = task.connection;
                    // getClass() throws on a null connection before anything is built.
                    httpConnection.getClass();
                    // result supplies the status code, headers, body bytes and size read below.
                    androidx.activity.result.HttpResponse result = task.result;
                    TokenResponseListener resultHandler = httpConnection.resultHandler;
                    // With no result handler nothing is built or sent.
                    if (resultHandler != null) {
                        NativeActivity parent = resultHandler.activity;
                        parent.getClass();
                        // Every key and value put here is a String, which the String casts in the
                        // flattening loop rely on.
                        HashMap map = new HashMap<>();
                        // Status code and sizes go as decimal strings, since every map value is a
                        // String.
                        map.put("status_code", String.valueOf(result.statusCode));
                        // Headers are numbered across all keys, one index per value. Key "A" with
                        // values "x","y" gives header_key_0 and header_key_1 = A, header_value_0 =
                        // x, header_value_1 = y, and header_size 2.
                        int headerCount = 0;
                        for (String headerKey : result.headers.keySet()) {
                            // Null keys are skipped; null values are sent as empty strings.
                            if (headerKey != null) {
                                // A key whose value list is null adds no header and uses no index.
                                List values = result.headers.get(headerKey);
                                if (values != null) {
                                    for (String value : (List<String>) values) {
                                        String index = String.valueOf(headerCount);
                                        map.put("header_key_" + index, headerKey);
                                        String valueKey = "header_value_" + index;
                                        if (value == null) {
                                            value = "";
                                        }
                                        map.put(valueKey, value);
                                        // The index grows per value, not per key, so header_size
                                        // equals the number of values sent.
                                        headerCount++;
                                    }
                                }
                            }
                        }
                        map.put("header_size", String.valueOf(headerCount));
                        // data_size is copied from result.dataSize, not measured from data.
                        map.put("data_size", String.valueOf(result.dataSize));
                        NativeCommunicator communicator = parent.communicator;
                        byte[] data = result.data;
                        // With no native pointer the response is dropped without sending.
                        if (communicator.nativePtr != 0L) {
                            // flattened as key, value, key, value, ...
                            String[] pairs = new String[map.size() * 2];
                            if (!map.isEmpty()) {
                                int i = 0;
                                // Pairs follow HashMap iteration order, so the receiver must match
                                // keys by name, not by their position in the array.
                                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                    pairs[i] = (String) entry.getKey();
                                    pairs[i + 1] = (String) entry.getValue();
                                    i += 2;
                                }
                            }
                            ((BaseApplication) communicator.context.getApplicationContext())
                                    .sendMessage2(communicator.nativePtr, "Network.Respond", pairs, data);
                        }
                    }
                    return;
                }
            case 14:
                {
                    BundleScanner scanner = (BundleScanner) target;
                    Dialog progressDialog = scanner.progressDialog;
                    // The scan's progress dialog may be null when none was shown; it is dismissed
                    // before either branch, so it is gone before the next step starts.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ArrayList changedEntries = scanner.changedEntries;
                    long totalSize = scanner.totalSize;
                    BaseLaunchActivity activity = scanner.activity;
                    // getClass() throws NullPointerException on a null activity before either
                    // branch runs.
                    activity.getClass();
                    // With no changed entries, continue at once; otherwise extract them on a
                    // separate single-thread executor.
                    if (changedEntries.isEmpty()) {
                        // pendingRunnable is run directly on the thread running this instance.
                        activity.pendingRunnable.run();
                    } else {
                        BundleExtractor bundleExtractor = new BundleExtractor(activity, scanner.bundleAssetName, changedEntries, totalSize);
                        // Each bundle with changes gets a new executor; none is reused.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        // DispatchRunnable kind 0 wraps the extractor for submission to that
                        // thread.
                        executor.submit(new DispatchRunnable(bundleExtractor, 0));
                        // The thread ends once the extraction is done.
                        executor.shutdown();
                    }
                    return;
                }
            case 15:
                {
                    // Same ending as an empty change list: dismiss the dialog if one is shown,
                    // then run the pending step.
                    BundleExtractor bundleExtractor = (BundleExtractor) target;
                    Dialog progressDialog = bundleExtractor.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Called directly, on whichever thread runs this instance.
                    bundleExtractor.activity.pendingRunnable.run();
                    return;
                }
            default:
                {
                    androidx.fragment.app.ModeHelper signInTask = (androidx.fragment.app.ModeHelper) target;
                    // Without an activity nothing happens; otherwise the client signs out before
                    // the cached account is looked at.
                    if ((Activity) signInTask.c != null) {
                        ((GoogleAuthClient) signInTask.b).signOut();
                        // The store is looked up for the same activity that was checked for null.
                        AccountStore store = AccountStore.getInstance((Activity) signInTask.c);
                        GoogleSignInAccount account;
                        // The account is read under the store lock; the checks below use this
                        // local reference.
                        synchronized (store) {
                            account = store.account;
                        }
                        // reuse the account only while it is valid for more than 300 more seconds
                        if (account != null && System.currentTimeMillis() / 1000L < account.expirationTimeSecs - 300L) {
                            // For example, expirationTimeSecs = 10,000 reuses the account while the
                            // current second is below 9,700; from 9,700 on, startSignIn() runs instead.
                            signInTask.sendIdToken(account.idToken);
                        } else {
                            // Also chosen when the store holds no account at all.
                            signInTask.startSignIn();
                        }
                    }
                    return;
                }
        }
    }
}
