/*
 * Hosts the native rendering engine and connects it to Android. The constructor builds the key,
 * touch and text listeners. onCreate attaches them to the views, creates the native communicator,
 * registers configReceiver, and starts the engine, billing and Google sign-in, with the render
 * thread started last. onDestroy ends billing, the engine and both receiver registrations.
 * Lifecycle changes reach the engine as tasks queued on the render thread, and onPause blocks
 * until the thread's visibility flag is cleared. Sign-in results, permission answers and memory
 * pressure are answered to the engine. The nested messaging service turns token refreshes into
 * local broadcasts and push messages into local notifications two seconds ahead.
 */
package jp.co.mellenex.prime;

import util.MapUtils;

import auth.internal.Reporter;

import billing.BillingManager;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.TokenRefreshReceiver;
import androidx.appcompat.app.ModeArgRunnable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ModeHelper;

import signin.SignInClient;
import signin.SignInResult;

import com.adjust.sdk.Adjust;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;

import googleauth.GoogleSignInStatics;

import logging.SignInLogger;

import push.NotificationData;
import push.PushMessage;

import activity.tasks.NativeActivityTask;
import activity.tasks.NativeReplier;

import app.bridge.Dispatcher;
import app.input.AlarmScheduler;
import app.input.KeyboardKeyListener;
import app.input.ScheduleInfo;
import app.input.RenderThread;
import app.input.RgbaEglConfigChooser;
import app.input.TextInputKeyListener;
import app.input.TouchInputListener;
import app.input.LocalNotificationReceiver;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.mellenex.app_base.BaseApplication;
import jp.co.mellenex.app_base.BaseNativeActivity;
import jp.co.mellenex.app_base.NativeCommunicator;
import jp.co.mellenex.app_base.RenderingEngineMainSurfaceView;
import jp.co.mellenex.app_base.TextInputView;

import errors.StatusConverter;

import handlers.SignInCallback;

import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;

import textinput.InputEditTextListener;

import authapi.SignInApiFactory;

import checks.Checks;

public class NativeActivity extends BaseNativeActivity implements ComponentCallbacks2 {
    /**
     * These are the engine-side permission names. toPermissionName returns exactly these three
     * strings, with WRITE_EXTERNAL_STORAGE reported as "photo".
     */
    static final public String[] permissionNames = {
            "camera", "notification", "photo"
    };

    /**
     * Maps an Android permission to its engine name; for example, CAMERA gives "camera". Any other
     * permission gives null, which onRequestPermissionsResult leaves out of its reply.
     */
    static public String toPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "photo";
            case Manifest.permission.CAMERA:
                return "camera";
            case Manifest.permission.POST_NOTIFICATIONS:
                return "notification";
            default:
                return null;
        }
    }

    /**
     * Firebase messaging service: token refreshes go to the running activity by local broadcast,
     * and push messages become local notifications through AlarmScheduler.
     */
    public static final class MessagingService extends FirebaseMessagingService {
        @Override
        public final void onNewToken(String token) {
            // onCreate registers configReceiver for this same action with LocalBroadcaster, so the
            // activity's receiver gets the new token.
            Intent intent = new Intent("jp.co.mellenex.prime.actions.REFRESHED_TOKEN");
            intent.putExtra("token", token);

            LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        }

        @Override
        public final void onMessageReceived(PushMessage message) {
            // A data-only message has no notification object. When its data bundle holds
            // notification fields, one is built from that bundle, so both kinds of message are
            // shown the same way.
            if (message.notification == null) {
                Bundle data = message.data;
                if (Reporter.containsNotification(data)) {
                    message.notification = new NotificationData(new Reporter(data));
                }
            }

            NotificationData noti = message.notification;
            if (noti != null) {
                String title = noti.title;
                // A null or empty title falls back to the app's base notification title string.
                if (title == null || title.isEmpty())
                    title = this.getString(R.string.local_notification_base_title);

                int color = ContextCompat.getColor((BaseApplication) this.getApplicationContext(), R.color.base_color);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.SECOND, 2); // 2秒後
                Date nextTime = calendar.getTime();

                // Every push uses the tag "remote", zeros for the next two arguments, the launcher
                // icon and the base color. Its time is two seconds from now.
                ScheduleInfo item = new ScheduleInfo("remote", 0, 0,
                        noti.channelId, title, noti.body,
                        nextTime, R.drawable.ic_launcher_foreground, color);

                // Set again here because the service can run in a process where NativeActivity was
                // never constructed, so the constructor's assignment may be absent.
                AlarmScheduler.receiverClass = MyLocalNotificationReceiver.class;
                AlarmScheduler.scheduleAlarm(this, item, true);
            }
        }
    }

    /**
     * Becomes the communicator's listener in onCreate. It carries this activity as its state and
     * the fixed target name "NativeMessageReceiver".
     */
    final public Dispatcher messageReceiver;
    /**
     * Registered twice in onCreate: with the system for configuration changes, and with
     * LocalBroadcaster for refreshed tokens.
     */
    final public TokenRefreshReceiver configReceiver;
    final public KeyboardKeyListener keyListener;
    final public TouchInputListener touchListener;
    final public TextInputKeyListener textKeyListener;
    final public InputEditTextListener textEventListener;

    final public NativeReplier nativeReplier;

    /**
     * Replaced by a new BillingManager in onCreate. onDestroy ends its connection and sets it back
     * to null.
     */
    public BillingManager lifecycleHelper;
    /**
     * The engine handle from initiate in onCreate, and 0 until then. onDestroy passes it to
     * exitApplication and then to terminate.
     */
    public long engineHandle = 0L;
    /**
     * Null until onCreate builds it; onTrimMemory checks it for null before sending.
     */
    public NativeCommunicator communicator = null;

    public final ModeHelper googleSignInHelper;

    public final Reporter messageParser;

    public int pendingCount;

    /**
     * Builds every listener before any view exists, so onCreate only has to attach them. The key,
     * touch and text listeners all send through one NativeReplier (inputHandler), which is a
     * separate instance from nativeReplier.
     */
    public NativeActivity() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.state = this;
        dispatcher.target = "NativeMessageReceiver";
        messageReceiver = dispatcher;

        configReceiver = new TokenRefreshReceiver(this, 4);

        NativeReplier inputHandler = new NativeReplier(this, 3);

        // Android key codes mapped to the engine's key codes
        KeyboardKeyListener keyboard = new KeyboardKeyListener();
        keyboard.channel = null;
        // The map is attached to the listener before it is filled, so the listener sees every
        // entry added below.
        HashMap<Integer, Integer> map = new HashMap<>();
        keyboard.keyCodeMap = map;
        keyboard.channel = inputHandler;
        map.put(67, 8);
        map.put(61, 9);
        map.put(28, 12);
        map.put(66, 13);
        map.put(MapUtils.putAndReturn(27, map, 111, 62), 32);
        map.put(75, 39);
        map.put(55, 44);
        map.put(69, 45);
        map.put(56, 46);
        map.put(MapUtils.putAndReturn(47, map, 76, 7), 48);
        map.put(8, 49);
        map.put(MapUtils.putAndReturn(51, map, MapUtils.putAndReturn(50, map, 9, 10), 11), 52);
        map.put(12, 53);
        map.put(13, 54);
        map.put(14, 55);
        map.put(15, 56);
        map.put(MapUtils.putAndReturn(57, map, 16, 74), 59);
        map.put(70, 61);
        map.put(MapUtils.putAndReturn(98, map,
                MapUtils.putAndReturn(97, map, MapUtils.putAndReturn(96, map, MapUtils.putAndReturn(93, map,
                MapUtils.putAndReturn(92, map, MapUtils.putAndReturn(91, map, 71, 73), 72), 68), 29), 30),
                31), 99);
        map.put(32, 100);
        map.put(MapUtils.putAndReturn(105, map, MapUtils.putAndReturn(104, map, MapUtils.putAndReturn(103, map,
                MapUtils.putAndReturn(102, map, MapUtils.putAndReturn(101, map, 33, 34), 35), 36), 37),
                38), 106);
        map.put(39, 107);
        map.put(MapUtils.putAndReturn(109, map, MapUtils.putAndReturn(108, map, 40, 41), 42), 110);
        map.put(43, 111);
        map.put(44, 112);
        map.put(45, 113);
        map.put(MapUtils.putAndReturn(119, map,
                MapUtils.putAndReturn(118, map,
                MapUtils.putAndReturn(117, map, MapUtils.putAndReturn(116, map, MapUtils.putAndReturn(115, map,
                MapUtils.putAndReturn(114, map, 46, 47), 48), 49), 50), 51), 52), 120);
        map.put(53, 121);
        map.put(MapUtils.putAndReturn(158, map,
                MapUtils.putAndReturn(151, map,
                MapUtils.putAndReturn(150, map,
                MapUtils.putAndReturn(149, map,
                MapUtils.putAndReturn(148, map,
                MapUtils.putAndReturn(147, map,
                MapUtils.putAndReturn(146, map,
                MapUtils.putAndReturn(145, map,
                MapUtils.putAndReturn(144, map,
                MapUtils.putAndReturn(140, map,
                MapUtils.putAndReturn(139, map,
                MapUtils.putAndReturn(138, map,
                MapUtils.putAndReturn(137, map,
                MapUtils.putAndReturn(136, map,
                MapUtils.putAndReturn(135, map,
                MapUtils.putAndReturn(134, map,
                MapUtils.putAndReturn(133, map,
                MapUtils.putAndReturn(132, map,
                MapUtils.putAndReturn(131, map,
                MapUtils.putAndReturn(130, map, MapUtils.putAndReturn(129, map, MapUtils.putAndReturn(127, map,
                MapUtils.putAndReturn(122, map, 54, 112), 131), 132), 133), 134), 135),
                136), 137), 138), 139), 140), 141), 142), 59), 60), 113), 114), 57), 58), 117), 118), 115), 143), 159);
        map.put(120, 160);
        map.put(MapUtils.putAndReturn(167, map,
                MapUtils.putAndReturn(165, map, MapUtils.putAndReturn(164, map, MapUtils.putAndReturn(163, map,
                MapUtils.putAndReturn(162, map, 121, 124), 3), 92), 6), 93), 168);
        map.put(120, 169);
        map.put(MapUtils.putAndReturn(174, map, MapUtils.putAndReturn(173, map, MapUtils.putAndReturn(172, map,
                MapUtils.putAndReturn(171, map, 121, 19), 21), 20), 22), 175);
        keyListener = keyboard;

        // Starts with no active pointer (-1), both buttons up, tracking on and multi-touch off.
        TouchInputListener touch = new TouchInputListener();
        touch.activePointers = new SparseArray<>();
        touch.lastX = 0;
        touch.lastY = 0;
        touch.leftDown = false;
        touch.rightDown = false;
        touch.tracking = true;
        touch.activePointer = -1;
        touch.multiTouchEnabled = false;
        touch.sender = inputHandler;
        touchListener = touch;

        textKeyListener = new TextInputKeyListener(inputHandler);

        // viewId names the same text input view that onCreate gives this listener to.
        InputEditTextListener editListener = new InputEditTextListener();
        editListener.activity = this;
        editListener.replier = inputHandler;
        editListener.viewId = R.id.text_input_view;
        textEventListener = editListener;

        nativeReplier = new NativeReplier(this, 4);
        lifecycleHelper = null;
        googleSignInHelper = new ModeHelper(6);
        messageParser = new Reporter(10);
        pendingCount = 0;

        // Set on every construction, so alarms scheduled from this process go to
        // MyLocalNotificationReceiver and the receiver's target class is this activity.
        AlarmScheduler.receiverClass = MyLocalNotificationReceiver.class;
        LocalNotificationReceiver.targetClass = NativeActivity.class;
    }

    /**
     * Acts only on request code 9003, and only while the sign-in helper exists. Each result code
     * then ends either in sendIdToken or in a reply to the engine through the helper's replier.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ModeHelper signInHelper = googleSignInHelper;
        if (signInHelper != null) {
            if (requestCode == 9003) {
                if (resultCode == RESULT_OK) {
                    SignInLogger logger = GoogleSignInStatics.LOGGER;
                    Status internalError = Status.RESULT_INTERNAL_ERROR;
                    SignInResult signInResult;
                    // A missing result intent counts as an internal error.
                    if (data == null) {
                        signInResult = new SignInResult(null, internalError);
                    } else {
                        Status extraStatus = (Status) data.getParcelableExtra("googleSignInStatus");
                        GoogleSignInAccount extraAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                        // With no account, the status carried in the intent is kept, or an
                        // internal error is used if none came. With an account, the result is
                        // success whatever status came with it.
                        if (extraAccount == null) {
                            signInResult = new SignInResult(null, extraStatus != null ? extraStatus : internalError);
                        } else {
                            signInResult = new SignInResult(extraAccount, Status.RESULT_SUCCESS);
                        }
                    }

                    Status status = signInResult.status;
                    GoogleSignInAccount account;
                    Task<GoogleSignInAccount> task;
                    // A success status still fails when no account came. For example, a success
                    // status with a null account goes to forException.
                    if (status.isSuccess() && (account = signInResult.account) != null) {
                        task = Tasks.forResult(account);
                    } else {
                        task = Tasks.forException(StatusConverter.toException(status));
                    }

                    try {
                        // getResult rethrows that failure as ApiException, which is answered as a
                        // sign-in failure.
                        GoogleSignInAccount signedIn = task.getResult(ApiException.class);
                        if (signedIn != null) {
                            signInHelper.sendIdToken(signedIn.idToken);
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                        // On failure, the replier set on the helper in onCreate answers, if there
                        // is one.
                        NativeReplier replier = (NativeReplier) signInHelper.replier;
                        if (replier != null) {
                            replier.sendResponse();
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled sign-in sends Account.Respond.ID with result "false" through the
                    // communicator of the replier's activity. Nothing is sent while that
                    // communicator is still null.
                    NativeReplier replier = (NativeReplier) signInHelper.replier;
                    if (replier != null) {
                        NativeActivity activity = replier.activity;
                        if (activity.communicator != null) {
                            HashMap map = MapUtils.hashMapOf("result", "false");
                            activity.communicator.sendMessageWithMap("Account.Respond.ID", map);
                        }
                    }
                } else {
                    // Any other result code gets the same reply as a failed sign-in.
                    NativeReplier replier = (NativeReplier) signInHelper.replier;
                    if (replier != null) {
                        replier.sendResponse();
                    }
                }
            }
        }
    }

    /**
     * Views and listeners are wired first. The render thread starts last, after its startup task
     * is queued and the main view holds the communicator.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native);

        // getMainSurfaceView looks the view up by id, so it can only find it after setContentView.
        RenderingEngineMainSurfaceView mainView = getMainSurfaceView();
        mainView.setActivity(this);
        mainView.setFocusable(true);
        mainView.setFocusableInTouchMode(true);

        mainView.setOnKeyListener(keyListener);
        mainView.setOnTouchListener(touchListener);

        // Focus goes to the main view so that key events reach keyListener. The GL view, when
        // present, takes focus later in this method.
        mainView.requestFocus();

        final Context context = this.getBaseContext();
        NativeCommunicator communicator = new NativeCommunicator();
        // Starts with no native pointer and no default message args.
        communicator.nativePtr = 0;
        communicator.defaultArgs = new String[0];
        communicator.context = context;
        this.communicator = communicator;

        communicator.listener = messageReceiver;

        this.registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));

        LocalBroadcaster localbm = LocalBroadcaster.getInstance(this);
        TokenRefreshReceiver tokenReceiver = configReceiver;
        IntentFilter filter = new IntentFilter("jp.co.mellenex.prime.actions.REFRESHED_TOKEN");
        // Registers with LocalBroadcaster by filling its two maps directly under its receivers
        // lock. The entry is listed under configReceiver in receivers and under each filter action
        // in actions. This filter has one action, so each map gains one entry per onCreate.
        synchronized (localbm.receivers) {
            ReceiverEntry entry = new ReceiverEntry(tokenReceiver, filter);
            ArrayList<ReceiverEntry> entries = (ArrayList<ReceiverEntry>) localbm.receivers.get(tokenReceiver);
            if (entries == null) {
                entries = new ArrayList<>(1);
                localbm.receivers.put(tokenReceiver, entries);
            }
            entries.add(entry);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverEntry> actionEntries = (ArrayList<ReceiverEntry>) localbm.actions.get(action);
                if (actionEntries == null) {
                    actionEntries = new ArrayList<>(1);
                    localbm.actions.put(action, actionEntries);
                }
                actionEntries.add(entry);
            }
        }

        // Without a GL surface view in the layout, all GL setup below is skipped.
        GLSurfaceView glView = findViewById(R.id.glsurface_view);
        if (glView != null) {
            glView.setFocusable(true);
            glView.setFocusableInTouchMode(true);

            glView.setOnKeyListener(keyListener);
            glView.setOnTouchListener(touchListener);

            glView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);
            glView.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);

            // Requests an OpenGL ES 3 context.
            glView.setEGLContextClientVersion(3);
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and a
            // 1-bit stencil buffer.
            RgbaEglConfigChooser configChooser = new RgbaEglConfigChooser();
            configChooser.valueBuffer = new int[1];
            configChooser.redSize = 8;
            configChooser.greenSize = 8;
            configChooser.blueSize = 8;
            configChooser.alphaSize = 8;
            configChooser.depthSize = 16;
            configChooser.stencilSize = 1;
            glView.setEGLConfigChooser(configChooser);

            // The engine draws on its own render thread, so this view's renderer draws nothing.
            glView.setRenderer(new GLSurfaceView.Renderer() {
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
                public void onSurfaceChanged(GL10 gl, int width, int height) {}
                public void onDrawFrame(GL10 gl) {}
            });

            // When renderMode is RENDERMODE_CONTINUOUSLY, the renderer is called repeatedly to re-render the scene.
            // When renderMode is RENDERMODE_WHEN_DIRTY, the renderer only rendered when the surface is created, or when requestRender is called.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // Lets the EGL context survive a pause where the device allows it, instead of being
            // rebuilt on resume.
            glView.setPreserveEGLContextOnPause(true);

            glView.requestFocus();
        }

        // The text input view, when present, gets the key and edit listeners built in the
        // constructor.
        TextInputView textInputView = findViewById(R.id.text_input_view);
        if (textInputView != null) {
            textInputView.setOnKeyListener(textKeyListener);
            textInputView.setOnEventListener(textEventListener);
        }

        // Hides the status and navigation bars in sticky immersive mode. onWindowFocusChanged
        // applies the same flags each time focus returns.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        Application appContext = (Application) this.getApplicationContext();

        engineHandle = appContext.initiate();

        appContext.setAssetManager(getAssets());

        // If the manager already points at another activity, that connection ends before this
        // activity takes over. Then a new connection starts.
        BillingManager manager = new BillingManager(1);
        this.lifecycleHelper = manager;
        Activity currentActivity = (Activity) manager.activity;
        if (currentActivity != null && currentActivity != this) {
            manager.endConnection();
        }
        manager.activity = this;
        manager.startConnection();

        // These helper fields are set before the options are built, because the server client id
        // is read back from serverClientId.
        googleSignInHelper.replier = new NativeReplier(this, 0);
        googleSignInHelper.serverClientId = this.getString(R.string.server_client_id);
        googleSignInHelper.c = this;

        // Rebuilds the sign-in options from DEFAULT_SIGN_IN. Each of its settings is copied, the
        // openid scope is added, and this app's server client id is used.
        GoogleSignInOptions defaults = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Checks.checkNotNull(defaults);
        HashSet<Scope> scopes = new HashSet<>(defaults.scopes);
        boolean serverAuthCodeRequested = defaults.serverAuthCodeRequested;
        boolean forceCodeForRefreshToken = defaults.forceCodeForRefreshToken;
        String previousClientId = defaults.serverClientId;
        Account account = defaults.account;
        String hostedDomain = defaults.hostedDomain;
        HashMap extensions = GoogleSignInOptions.toExtensionMap(defaults.extensions);
        String logSessionId = defaults.logSessionId;
        scopes.add(GoogleSignInOptions.SCOPE_OPENID);
        String serverClientId = (String) googleSignInHelper.serverClientId;
        Checks.checkNotEmpty(serverClientId);
        // Passes when the defaults carry no server client id or the same one; a different id fails
        // here.
        Checks.checkArgument("two different server client ids provided",
                previousClientId == null || previousClientId.equals(serverClientId));
        // When the games scope is present, games-lite is removed, so only one of the two remains.
        if (scopes.contains(GoogleSignInOptions.SCOPE_GAMES)) {
            Scope excludedScope = GoogleSignInOptions.SCOPE_GAMES_LITE;
            if (scopes.contains(excludedScope)) {
                scopes.remove(excludedScope);
            }
        }
        // openid was added above and is never removed, so scopes is not empty and profile is
        // always added.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.SCOPE_PROFILE);
        }
        ArrayList<Scope> scopeList = new ArrayList<>(scopes);
        GoogleSignInOptions options = new GoogleSignInOptions(3, scopeList, account, true, serverAuthCodeRequested,
                forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
        Api<GoogleSignInOptions> signInApi = SignInApiFactory.SIGN_IN_API;
        SignInCallback callback = new SignInCallback(7);
        googleSignInHelper.b = new SignInClient(this, signInApi, options, callback);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Opened URIs go to Adjust only once Application has set deepLinkState. uri is null when
        // the activity was started without data.
        if (appContext.deepLinkState != null) {
            Adjust.appWillOpenUrl(uri, appContext);
        }

        // Installs a new process-wide default CookieManager for java.net connections, replacing
        // any earlier one each time onCreate runs.
        CookieHandler.setDefault(new CookieManager());

        // Queued before the render thread starts, so it is already waiting in pendingTasks when
        // the thread begins.
        queueOnRenderThread(new ModeArgRunnable(20, this, appContext));

        mainView = getMainSurfaceView();
        mainView.communicator = communicator;

        // The view already has the communicator when the thread starts.
        mainView.renderThread.start();
    }

    /**
     * Deep links that reach a running activity go to Adjust the same way as in onCreate. setIntent
     * then makes later getIntent calls return this intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        {
            Application appContext = (Application) this.getApplicationContext();
            Uri uri = intent.getData();

            if (appContext.deepLinkState != null) {
                    Adjust.appWillOpenUrl(uri, appContext);
            }
        }
        this.setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        RenderingEngineMainSurfaceView mainView = getMainSurfaceView();

        RenderThread thread = mainView.renderThread;
        // Marks the render thread visible and wakes it, with visibilityChanged flagging a change
        // to act on. The resume task is queued after this.
        if (thread != null) {
            synchronized (thread) {
                thread.visible = true;
                thread.visibilityChanged = true;
                thread.notifyAll();
            }
        }

        queueOnRenderThread(new NativeActivityTask(this, 3));
    }

    @Override
    public final void onPause() {
        // Queued before the thread is told to hide, so the task is already pending when the thread
        // sees the change.
        queueOnRenderThread(new NativeActivityTask(this, 0));

        RenderingEngineMainSurfaceView mainView = getMainSurfaceView();
        RenderThread thread = mainView.renderThread;
        if (thread != null) {
            synchronized (thread) {
                thread.visible = false;
                thread.visibilityChanged = true;
                thread.notifyAll();
                // Blocks on the thread's lock until visibilityChanged is false again, so
                // super.onPause runs only after that. onResume does not wait this way.
                while (thread.visibilityChanged) {
                    try {
                        thread.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt status and goes back to checking the flag.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 2651, each recognized permission is reported as "true" or "false" from
        // checkSelfPermission, not from grantResults. For example, CAMERA granted and
        // POST_NOTIFICATIONS denied gives camera=true and notification=false.
        switch (requestCode) {
            case 2651: {
                // An empty result, which Android returns for a cancelled request, sends nothing.
                if (grantResults.length == 0)
                    return;

                HashMap<String, String> map = new HashMap<>();
                for (String permission : permissions) {
                    String name = toPermissionName(permission);
                    if (name != null) {
                        map.put(name, ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                    }
                }

                communicator.sendMessageWithMap("Permission.Respond", map);
                break;
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Does a fresh lookup by id on each call, and returns null before setContentView.
     */
    public final RenderingEngineMainSurfaceView getMainSurfaceView() {
        return findViewById(R.id.main_surface_view);
    }

    /**
     * Adds the task to pendingTasks under the thread's lock, the same lock onResume and onPause
     * use. Nothing here wakes the thread, and with no render thread the task is dropped.
     */
    public final void queueOnRenderThread(Runnable runnable) {
        RenderingEngineMainSurfaceView mainView = getMainSurfaceView();
        RenderThread thread = mainView.renderThread;
        if (thread != null) {
            synchronized(thread) {
                thread.pendingTasks.add(runnable);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        BillingManager helper = lifecycleHelper;
        if (helper != null) {
            helper.endConnection();
            lifecycleHelper = null;
        }

        BaseApplication appContext = (BaseApplication) this.getApplicationContext();
        {
            // Engine shutdown uses the handle from onCreate, calling exitApplication before
            // terminate.
            appContext.exitApplication(engineHandle);
            appContext.terminate(engineHandle);
        }

        // Both registrations of configReceiver from onCreate end with the activity.
        this.unregisterReceiver(configReceiver);
        LocalBroadcaster.getInstance(this).unregisterReceiver(configReceiver);

        super.onDestroy();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        NativeCommunicator communicator1;
        // Only RUNNING_CRITICAL and COMPLETE reach the engine, as a DeviceMemory.Low message, and
        // only once the communicator exists. Other levels get just the base class handling.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE: {
                communicator1 = communicator;
                if (communicator1 != null)
                    communicator1.sendMessage2("DeviceMemory.Low");
                return;
            }
        }
    }
}
