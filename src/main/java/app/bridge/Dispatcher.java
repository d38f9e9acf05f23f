/*
 * Routes work for several unrelated roles through one class whose two untyped fields, state and
 * target, mean something different per role: a lock with a LinkedHashMap of work entries, a
 * database with its statements, a NativeActivity that receives string commands, an EditText with
 * its emoji helper, resources with a package name, or two lazy values. The constructors fill the
 * fields for one role. Each method casts them to the types it expects, so a method called on an
 * instance built for another role throws ClassCastException. Billing results arrive through
 * onPurchasesUpdated and go out to a ResultCallback held in target. The methods that read or
 * change the work-entry map synchronize on target, so they see each other's changes.
 */
package app.bridge;

import db.SupportDatabase;
import db.SupportStatement;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.zzdj;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import dbutil.CursorUtils;

import protobuf.Protobuf;

import encoders.FieldDescriptor;

import inject.LazyValue;

import scheduling.Config;
import scheduling.TaskDispatcher;

import metrics.EventInterceptor;
import metrics.MeasurementCore;
import metrics.ServiceLogger;

import kotlin.jvm.internal.Intrinsics;
import common.EmojiEditTextHelper;
import editor.EditorBinding;
import input.PointerPosition;
import app.input.TextRecord;
import app.input.ResultCallback;
import app.input.TouchInputListener;

import activity.tasks.AnalyticsEventTask;
import activity.tasks.BillingSupportTask;
import activity.tasks.BillingTask;
import activity.tasks.ImageSaveAndHttpTask;
import activity.tasks.NativeActivityTask;
import activity.tasks.NativeCommandTask;
import activity.tasks.ScreenSettingTask;

import dispatch.MapUtils;
import style.StyleAttrs;
import collections.CollectionUtils;
import work.WorkEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.mellenex.prime.NativeActivity;

import org.json.JSONObject;

import services.StatusCode;
import billing.PurchasesListener;

/**
 * Implements three callback interfaces. Which of them an instance can serve depends on the
 * constructor that filled state and target.
 */
public final class Dispatcher implements LazyValue, EventInterceptor, PurchasesListener {
    /**
     * Role-dependent payload, cast at each use: the work-entry map, the NativeActivity, an
     * EditorBinding, a package name, a Config provider, and others.
     */
    public Object state;
    /**
     * Role-dependent partner of state: the lock object, database, ResultCallback, EditText,
     * Resources or Context provider.
     */
    public Object target;

    /**
     * Selects a role by code. 6 and 9 leave both fields null, and 8 stores Boolean.FALSE in target
     * only. Every other value, for example 0, sets up the lock and the insertion-ordered
     * work-entry map that hasKey, getOrCreate and the remove methods use.
     */
    public Dispatcher(int i) {
        if (i == 6 || i == 9) {
            return;
        }
        if (i == 8) {
            this.target = Boolean.FALSE;
            return;
        }
        // lock object and the map it guards
        this.target = new Object();
        this.state = new LinkedHashMap<>();
    }

    /**
     * Code 3 pairs the database with an empty identity-based set, so members are compared with ==
     * rather than equals. Any other code, for example 0, pairs it with a DaoFactory that is handed
     * this instance and the database.
     */
    public Dispatcher(SupportDatabase supportDatabase, int i) {
        if (i != 3) {
            this.target = supportDatabase;
            this.state = new DaoFactory(this, supportDatabase, 0);
            return;
        }
        Intrinsics.checkNotNullParameter(supportDatabase, "database");
        this.target = supportDatabase;
        Set set = Collections.newSetFromMap(new IdentityHashMap<>());
        Intrinsics.checkNotNullExpressionValue(set, "newSetFromMap(IdentityHashMap())");
        this.state = set;
    }

    @Override
    public final void onPurchasesUpdated(StatusCode result, List purchases) {
        ResultCallback result2;
        ArrayList<TextRecord> arrayList;
        int status;
        int i = result.responseCode;
        if (i == 0) {
            ArrayList<TextRecord> arrayList2 = new ArrayList<>();
            for (Purchase next : (List<Purchase>) purchases) {
                int currentState = next.b();
                // Only purchases whose b() value is 1 or 2 are considered; all others are dropped.
                if (currentState == 1 || currentState == 2) {
                    JSONObject jSONObject = next.c;
                    // optBoolean defaults to true, so a purchase whose JSON lacks the acknowledged
                    // key is skipped; only an explicit false keeps it.
                    if (!jSONObject.optBoolean("acknowledged", true)) {
                        TextRecord aryTractResult = new TextRecord();
                        aryTractResult.name = next.a;
                        aryTractResult.value = next.b;
                        aryTractResult.text = next.c();
                        String optString = jSONObject.optString("orderId");
                        // An empty orderId is stored as null, so the receiver sees null for both a
                        // missing and an empty value.
                        if (TextUtils.isEmpty(optString)) {
                            optString = null;
                        }
                        aryTractResult.hint = optString;
                        aryTractResult.items = next.a();
                        // enabled is set only for value 2; for value 1 it is left as the
                        // TextRecord constructor made it.
                        if (currentState == 2) {
                            aryTractResult.enabled = true;
                        }
                        arrayList2.add(aryTractResult);
                    }
                }
            }
            result2 = (ResultCallback) this.target;
            arrayList = arrayList2;
            status = 1;
        } else {
            if (i == 12) {
                result2 = (ResultCallback) this.target;
                arrayList = null;
                status = 6;
            } else {
                result2 = (ResultCallback) this.target;
                arrayList = null;
                status = 4;
            }
        }
        result2.onResult(status, i, arrayList);
    }

    /**
     * Maps a command key to an action on the NativeActivity held in state. Each action is queued
     * with queueOnRenderThread, posted with runOnUiThread, or handed with the parameter map to
     * MapUtils.dispatch together with a selector number. Unknown keys fall to the default branch
     * and do nothing. A null key throws NullPointerException from the string switch.
     */
    public final void dispatchEvent(String commandKey, HashMap<String, String> map) {
        switch (commandKey) {
            case "AdvertisingID.Request":
                NativeActivity activity = (NativeActivity) this.state;
                // getClass() on the cast activity throws NullPointerException before any task is
                // queued if state is null; the same call precedes most cases below.
                activity.getClass();
                activity.queueOnRenderThread(new NativeActivityTask(activity, 1));
                return;
            case "Messaging.RequestEnabled":
                NativeActivity activity2 = (NativeActivity) this.state;
                activity2.getClass();
                activity2.queueOnRenderThread(new NativeActivityTask(activity2, 2));
                return;
            case "Messaging.RequestToken":
                NativeActivity activity3 = (NativeActivity) this.state;
                activity3.getClass();
                activity3.queueOnRenderThread(new NativeActivityTask(activity3, 8));
                return;
            case "Account.Request.ID":
                NativeActivity activity4 = (NativeActivity) this.state;
                androidx.fragment.app.ModeHelper googleSignInHelper = activity4.googleSignInHelper;
                Objects.requireNonNull(googleSignInHelper);
                activity4.runOnUiThread(new androidx.activity.ModeRunnable(googleSignInHelper, 16));
                return;
            case "LocalNotification.Cancel":
                // MapUtils.dispatch receives the activity twice plus the unchanged parameter map;
                // the trailing number selects the handler and differs for each command.
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 5);
                return;
            case "LocalNotification.List":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 21);
                return;
            case "LocalNotification.Reserve":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 11);
                return;
            case "NotificationChannel.Create":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 28);
                return;
            case "NotificationChannelGroup.Change":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 3);
                return;
            case "NotificationChannelGroup.Create":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 18);
                return;
            case "WebView.Open":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 15);
                return;
            case "Permission.OpenSettings":
                NativeActivity activity5 = (NativeActivity) this.state;
                activity5.getClass();
                activity5.queueOnRenderThread(new NativeActivityTask(activity5, 7));
                return;
            case "Permission.Request":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 12);
                return;
            case "External.Open":
                // Opens a link through an ACTION_VIEW intent. With url "a", scheme_url "b" and a
                // package_name naming an installed app that has a launch intent, "b" is opened; if
                // any of those three checks fails, "a" is used.
                Context context = (NativeActivity) this.state;
                context.getClass();
                String url = map.get("url");
                String schemeUrl = map.get("scheme_url");
                String packageName = map.get("package_name");
                // prefer the app scheme when the target app is installed
                if (!(schemeUrl == null || schemeUrl.isEmpty() || packageName == null || packageName.isEmpty() || context.getPackageManager().getLaunchIntentForPackage(packageName) == null)) {
                    url = schemeUrl;
                }
                // A missing or empty resulting URL does nothing. ActivityNotFoundException is
                // printed and swallowed, while other exceptions from startActivity propagate.
                if (url != null && !url.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case "Alert.Disp":
                NativeActivity activity6 = (NativeActivity) this.state;
                activity6.getClass();
                activity6.runOnUiThread(new NativeCommandTask(activity6, map, 17));
                return;
            case "Clipboard.Copy":
                Context context2 = (NativeActivity) this.state;
                context2.getClass();
                String text = map.get("text");
                // A missing text key copies nothing, while an empty string is still copied, under
                // the label "simple text". If the clipboard service is unavailable, nothing
                // happens.
                if (text != null) {
                    ClipData newPlainText = ClipData.newPlainText("simple text", text);
                    ClipboardManager clipboardManager = (ClipboardManager) context2.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(newPlainText);
                        return;
                    }
                    return;
                }
                return;
            case "Device.AutoRotate":
                NativeActivity activity7 = (NativeActivity) this.state;
                activity7.getClass();
                // A missing enable key skips the change; otherwise the raw string is passed to the
                // task unparsed.
                String autoRotate = map.get("enable");
                if (autoRotate == null) {
                    return;
                }
                activity7.runOnUiThread(new ScreenSettingTask(activity7, autoRotate, 0));
                return;
            case "Device.Sleep":
                NativeActivity activity8 = (NativeActivity) this.state;
                activity8.getClass();
                String sleep = map.get("enable");
                if (sleep == null) {
                    return;
                }
                activity8.runOnUiThread(new ScreenSettingTask(activity8, sleep, 1));
                return;
            case "Device.Vibration":
                NativeActivity activity9 = (NativeActivity) this.state;
                activity9.getClass();
                activity9.runOnUiThread(new NativeCommandTask(activity9, map, 20));
                return;
            // Billing commands are queued on the render thread. BillingTask gets the parameter map
            // with selector 0, 1 or 2, while BillingSupportTask gets only the activity and a
            // selector.
            case "Billing.Detail":
                NativeActivity activity10 = (NativeActivity) this.state;
                String[] names17 = NativeActivity.permissionNames;
                activity10.getClass();
                activity10.queueOnRenderThread(new BillingTask(activity10, map, 0));
                return;
            case "Billing.Purchase":
                NativeActivity activity11 = (NativeActivity) this.state;
                String[] names18 = NativeActivity.permissionNames;
                activity11.getClass();
                activity11.queueOnRenderThread(new BillingTask(activity11, map, 1));
                return;
            case "Billing.Acknowledge":
                NativeActivity activity12 = (NativeActivity) this.state;
                String[] names19 = NativeActivity.permissionNames;
                activity12.getClass();
                activity12.queueOnRenderThread(new BillingTask(activity12, map, 2));
                return;
            case "Billing.Support":
                NativeActivity activity13 = (NativeActivity) this.state;
                String[] names20 = NativeActivity.permissionNames;
                activity13.getClass();
                activity13.queueOnRenderThread(new BillingSupportTask(activity13, 0));
                return;
            case "Billing.Untreated":
                NativeActivity activity14 = (NativeActivity) this.state;
                String[] names21 = NativeActivity.permissionNames;
                activity14.getClass();
                activity14.queueOnRenderThread(new BillingSupportTask(activity14, 1));
                return;
            case "Fps.Change":
                // The fps value is parsed with Integer.parseInt, so "30" sets 30, and a
                // non-numeric value such as "30fps" throws NumberFormatException out of this
                // method. A missing key changes nothing. The call runs on the calling thread, not
                // through a queue.
                String fpsText = map.get("fps");
                if (fpsText != null) {
                    int fps = Integer.parseInt(fpsText);
                    NativeActivity activity15 = (NativeActivity) this.state;
                    String[] names23 = NativeActivity.permissionNames;
                    activity15.getMainSurfaceView().setTargetFps(fps);
                    return;
                }
                return;
            case "Network.Request":
                NativeActivity activity16 = (NativeActivity) this.state;
                activity16.getClass();
                activity16.queueOnRenderThread(new ImageSaveAndHttpTask(activity16, map, null, 1));
                return;
            case "Touch.Multiple":
                NativeActivity activity17 = (NativeActivity) this.state;
                activity17.getClass();
                String multiple = map.get("enable");
                if (multiple == null) {
                    return;
                }
                // Only the exact string "true" enables; any other value, including "TRUE" or "1",
                // disables. The requested flag is stored in multiTouchEnabled as given, and unchanged
                // is true when the mode did not change.
                boolean enabled = multiple.equals("true");
                TouchInputListener touchInputListener = activity17.touchListener;
                boolean unchanged = enabled == touchInputListener.multiTouchEnabled;
                touchInputListener.multiTouchEnabled = enabled;
                // on a mode change, cancel every pointer still held
                if (!unchanged) {
                    touchInputListener.activePointer = -1;
                    touchInputListener.tracking = false;
                    // Every held pointer gets a final sendTouchFinger call with its last x and y
                    // and code 3. The map is cleared only after the loop, because clearing inside
                    // it would end the loop early and skip entries.
                    for (int i = 0; i < touchInputListener.activePointers.size(); i++) {
                        int keyAt = touchInputListener.activePointers.keyAt(i);
                        PointerPosition pointerPosition = (PointerPosition) touchInputListener.activePointers.get(keyAt);
                        touchInputListener.sendTouchFinger(keyAt, pointerPosition.x, pointerPosition.y, 3);
                    }
                    touchInputListener.activePointers.clear();
                }
                // The reply is sent even when the mode was unchanged, so each request with an
                // enable key gets one Touch.MultipleRespond carrying the resulting flag.
                HashMap<String, String> response = new HashMap<>();
                response.put("enabled", enabled ? "true" : "false");
                touchInputListener.sender.dispatch("Touch.MultipleRespond", response);
                return;
            case "Review.Request":
                NativeActivity activity18 = (NativeActivity) this.state;
                activity18.getClass();
                activity18.queueOnRenderThread(new NativeActivityTask(activity18, 10));
                return;
            case "Text.Edit":
                NativeActivity activity19 = (NativeActivity) this.state;
                activity19.getClass();
                activity19.runOnUiThread(new NativeCommandTask(activity19, map, 16));
                return;
            case "InputText.Edit":
                NativeActivity activity20 = (NativeActivity) this.state;
                activity20.getClass();
                activity20.runOnUiThread(new NativeCommandTask(activity20, map, 23));
                return;
            case "UUID.Create":
                NativeActivity activity21 = (NativeActivity) this.state;
                activity21.getClass();
                activity21.queueOnRenderThread(new NativeActivityTask(activity21, 4));
                return;
            case "UUID.Update":
                NativeActivity activity22 = (NativeActivity) this.state;
                activity22.getClass();
                activity22.queueOnRenderThread(new AnalyticsEventTask(activity22, map, 0));
                return;
            case "Ad.TrackEvent":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 1);
                return;
            case "Ad.TrackPurchaseEvent":
                NativeActivity activity23 = (NativeActivity) this.state;
                activity23.getClass();
                activity23.queueOnRenderThread(new AnalyticsEventTask(activity23, map, 2));
                return;
            case "KPI.Login":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 19);
                return;
            case "KPI.SelectServer":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 25);
                return;
            case "KPI.Request.ID":
                NativeActivity activity24 = (NativeActivity) this.state;
                activity24.getClass();
                activity24.queueOnRenderThread(new NativeActivityTask(activity24, 6));
                return;
            case "KPI.Event.FileLoadError":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 14);
                return;
            case "KPI.Event.FaveCard":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 8);
                return;
            case "KPI.Event.IdolInviteHome":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 26);
                return;
            case "KPI.Event.IdolEventLog":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 24);
                return;
            case "KPI.Event.IdolProfile":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 22);
                return;
            case "KPI.Event.IdolVoiceLog":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 9);
                return;
            case "KPI.Event.IdolStill":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 29);
                return;
            case "KPI.Event.InformationOpenFailed":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 27);
                return;
            case "KPI.Event.LiveViewMV":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 13);
                return;
            case "KPI.Event.MyRoomEdit":
                NativeActivity activity25 = (NativeActivity) this.state;
                activity25.getClass();
                activity25.queueOnRenderThread(new NativeActivityTask(activity25, 9));
                return;
            case "KPI.Event.Platform":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 10);
                return;
            case "KPI.Event.RoomOtherVisit":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 4);
                return;
            case "KPI.Event.PlayerRank":
                NativeActivity activity26 = (NativeActivity) this.state;
                activity26.getClass();
                activity26.queueOnRenderThread(new AnalyticsEventTask(activity26, map, 3));
                return;
            case "KPI.Event.PurchaseState":
                NativeActivity activity27 = (NativeActivity) this.state;
                activity27.getClass();
                activity27.queueOnRenderThread(new AnalyticsEventTask(activity27, map, 1));
                return;
            case "KPI.Event.SaveDataBroken":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 0);
                return;
            case "KPI.Event.SeasonEvent.LiveViewWatched":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 2);
                return;
            case "KPI.Event.TutorialStep":
                NativeActivity activity28 = (NativeActivity) this.state;
                activity28.getClass();
                activity28.queueOnRenderThread(new AnalyticsEventTask(activity28, map, 5));
                return;
            case "KPI.Event.UserTransfer":
                NativeActivity activity29 = (NativeActivity) this.state;
                activity29.getClass();
                activity29.queueOnRenderThread(new NativeActivityTask(activity29, 5));
                return;
            case "KPI.Event.UserReset":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 7);
                return;
            case "KPI.Event.UUIDCreated":
                NativeActivity activity30 = (NativeActivity) this.state;
                activity30.getClass();
                activity30.queueOnRenderThread(new AnalyticsEventTask(activity30, map, 4));
                return;
            case "KPI.Event.UUIDUpdated":
                MapUtils.dispatch((NativeActivity) this.state, (NativeActivity) this.state, map, 6);
                return;
            default:
                return;
        }
    }

    /**
     * General pairing constructor: the first argument becomes state and the second becomes target,
     * with no checks. Methods later cast them to the types of their role; for example, get()
     * expects a Config provider as state and a Context provider as target.
     */
    public Dispatcher(Object obj, Object obj2) {
        this.state = obj;
        this.target = obj2;
    }

    /**
     * Builds the editor role. target keeps the EditText, and state wraps it in an EditorBinding
     * whose helper the editor methods cast to EmojiEditTextHelper.
     */
    public Dispatcher(EditText editText) {
        this.target = editText;
        this.state = new EditorBinding(editText);
    }

    /**
     * Leaves both fields null. putComponent creates the map on first use, and buildSnapshot treats
     * a null map as empty.
     */
    public Dispatcher() {
    }

    /**
     * Returns a FieldDescriptor named by target, holding a read-only copy of the component map, so
     * later putComponent calls do not change a snapshot already built. With no component added,
     * the map is Collections.emptyMap().
     */
    public final FieldDescriptor buildSnapshot() {
        Map map;
        if (((Map) this.state) == null) {
            map = Collections.emptyMap();
        } else {
            map = Collections.unmodifiableMap(new HashMap((Map) this.state));
        }
        return new FieldDescriptor((String) this.target, map);
    }

    /**
     * Checks the work-entry map under the target lock, so the answer reflects concurrent
     * getOrCreate and remove calls as of the moment of the check.
     */
    public final boolean hasKey(WorkId workId) {
        boolean containsKey;
        synchronized (this.target) {
            containsKey = ((Map) this.state).containsKey(workId);
        }
        return containsKey;
    }

    /**
     * Returns the work_spec_id of each dependency row whose prerequisite_id equals id, in cursor
     * order; a SQL NULL column becomes a null element. For a null id the query compares with NULL,
     * which SQL never treats as equal, so the list is empty.
     */
    public final ArrayList getDependents(String id) {
        SupportStatement statement = SupportStatement.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        ((SupportDatabase) this.target).assertNotSuspendingTransaction();
        Cursor query = CursorUtils.query((SupportDatabase) this.target, statement, false);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * NumberKeyListener instances pass through unchanged. Any other listener, including null, is
     * handed to the emoji helper, and the helper's result is returned.
     */
    public final KeyListener filterKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener) ? ((EmojiEditTextHelper) ((EditorBinding) this.state).helper).getKeyListener(keyListener) : keyListener;
    }

    /**
     * Looks up a string resource by name in the package held in state. getIdentifier returns 0 for
     * an unknown name, which becomes null here instead of reaching getString.
     */
    public final String getStringResource(String name) {
        String packageName = (String) this.state;
        int identifier = ((Resources) this.target).getIdentifier(name, "string", packageName);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.target).getString(identifier);
    }

    @Override
    public final Object get() {
        Context context = (Context) ((LazyValue) this.target).get();
        return new TaskDispatcher(context, (Config) ((LazyValue) this.state).get());
    }

    /**
     * The aggregate query yields one row: 1 when no dependency of id points at a workspec whose
     * state is not 2, else 0. With prerequisites in states 2 and 0 the count is 1, so the result
     * is false. With no prerequisites, or a null id that matches no row, the count is 0 and the
     * result is true.
     */
    public final boolean areDependenciesFinished(String id) {
        SupportStatement statement = SupportStatement.acquire(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        ((SupportDatabase) this.target).assertNotSuspendingTransaction();
        boolean finished = false;
        Cursor query = CursorUtils.query((SupportDatabase) this.target, statement, false);
        try {
            // The false default is used only if the cursor has no first row.
            if (query.moveToFirst()) {
                finished = query.getInt(0) != 0;
            }
            return finished;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * Forwards the event to the zzdj held in target. A RemoteException is logged through the core
     * logger of the service held in state, after MeasurementCore.checkInitialized runs on that
     * logger. If core is null, the exception is dropped without a log, and other exceptions
     * propagate.
     */
    public final void logEvent(String origin, String name, Bundle params, long timestamp) {
        try {
            ((zzdj) this.target).zza(origin, name, params, timestamp);
        } catch (RemoteException e) {
            MeasurementCore core = ((AppMeasurementDynamiteService) this.state).core;
            if (core != null) {
                ServiceLogger serviceLogger = core.logger;
                MeasurementCore.checkInitialized(serviceLogger);
                serviceLogger.channel.log("Event interceptor threw exception", e);
            }
        }
    }

    /**
     * Reads attribute index 14 of StyleAttrs.textViewAttrs from the XML attributes and default
     * style, using true when the attribute is absent, and passes the result to the emoji helper's
     * setEnabled. The TypedArray is recycled in finally, before setEnabled runs, so it is returned
     * even if reading fails.
     */
    public final void applyStyleAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray obtainStyledAttributes = ((EditText) this.target).getContext().obtainStyledAttributes(attributeSet, StyleAttrs.textViewAttrs, defStyleAttr, 0);
        boolean enabled = true;
        try {
            if (obtainStyledAttributes.hasValue(14)) {
                enabled = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        ((EmojiEditTextHelper) ((EditorBinding) this.state).helper).setEnabled(enabled);
    }

    /**
     * A null connection returns null without touching the helper. Otherwise the helper wraps the
     * given connection using the editor info, and its result is returned.
     */
    public final InputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EditorBinding binding = (EditorBinding) this.state;
        if (inputConnection == null) {
            return null;
        }
        return ((EmojiEditTextHelper) binding.helper).onCreateInputConnection(inputConnection, editorInfo);
    }

    /**
     * Under the target lock, removes and returns every entry whose key's workSpecId equals the
     * argument, in map order. Matches are copied to a side map first and removed afterwards,
     * because removing while iterating entrySet would throw ConcurrentModificationException. For
     * example, keys A(s1), B(s2) and C(s1) with argument s1 return the entries for A and C and
     * leave B; no match returns an empty list.
     */
    public final List removeByWorkSpecId(String workSpecId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        synchronized (this.target) {
            Map<WorkId, WorkEntry> tokens = (Map) this.state;
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Map.Entry<WorkId, WorkEntry> entry : tokens.entrySet()) {
                if (Intrinsics.areEqual(entry.getKey().workSpecId, workSpecId)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            for (WorkId workId : (Set<WorkId>) linkedHashMap.keySet()) {
                ((Map) this.state).remove(workId);
            }
            return CollectionUtils.toList(linkedHashMap.values());
        }
    }

    /**
     * Removes the entry for id under the lock and returns it, or null when id has no entry. A null
     * id is rejected before the lock is taken.
     */
    public final WorkEntry removeEntry(WorkId id) {
        Intrinsics.checkNotNullParameter(id, "id");
        synchronized (this.target) {
            return (WorkEntry) ((Map) this.state).remove(id);
        }
    }

    /**
     * The look-up and the insert happen under one lock, so two threads asking for the same id
     * receive the same WorkEntry. A repeated call returns the existing entry instead of replacing
     * it.
     */
    public final WorkEntry getOrCreate(WorkId workId) {
        WorkEntry entry;
        synchronized (this.target) {
            Map map = (Map) this.state;
            WorkEntry existing = (WorkEntry) map.get(workId);
            if (existing == null) {
                existing = new WorkEntry(workId);
                map.put(workId, existing);
            }
            entry = existing;
        }
        return entry;
    }

    /**
     * The map is created on first use. Keying by the Protobuf class keeps only one component,
     * so a later call replaces the earlier one.
     */
    public final void putComponent(Protobuf component) {
        if (((Map) this.state) == null) {
            this.state = new HashMap();
        }
        ((Map) this.state).put(Protobuf.class, component);
    }
}
