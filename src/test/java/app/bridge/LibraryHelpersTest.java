/*
 * Robolectric tests for the Dispatcher constructors and nearby helpers: string resources, event
 * interception, lazy factories, editor key-listener wrapping, the shared context holder,
 * health-monitor reset, the ad-measurement client on a host without ad services, capacity growth
 * and string crypto. Each Dispatcher constructor gives the object a different role, so each block
 * builds its own instance and checks only the methods of that role.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.*;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import app.input.AlarmScheduler;
import app.input.CryptoHelper;
import com.google.android.gms.internal.measurement.zzdj;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import common.EmojiEditTextHelper;
import context.SharedInstanceHolder;
import editor.EditorBinding;
import inject.LazyValue;
import java.util.ArrayList;
import measurement.MeasurementApiClient;
import metrics.MeasurementCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import scheduling.*;
import storage.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesEventsAndProviders() {
        Dispatcher strings = new Dispatcher(app.getPackageName(), app.getResources());
        // A resource that exists returns its value; an unknown name returns null instead of
        // throwing.
        assertEquals("0123456789abcdef", strings.getStringResource("ENCRYPT_KEY"));
        assertNull(strings.getStringResource("no_such_string"));

        ArrayList<String> seen = new ArrayList<>();
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService();
        service.core = new MeasurementCore();
        Dispatcher interceptor = new Dispatcher(service, (zzdj) (origin, name, params, time) -> {
            // A null bundle makes the stub throw RemoteException, which the interceptor catches
            // rather than propagates.
            if (params == null) throw new RemoteException("gone");
            seen.add(origin + ":" + name + ":" + time);
        });
        interceptor.logEvent("app", "level_up", new Bundle(), 5L);
        interceptor.logEvent("app", "crash", null, 6L);
        // Only the first event reaches seen; the failed one leaves exactly one message in the core
        // logger's channel.
        assertEquals("[app:level_up:5]", seen.toString());
        assertEquals(1, service.core.logger.channel.messages.size());

        Config config = new Config();
        // Both suppliers are lambdas, so get() builds a TaskDispatcher that must keep the very
        // Config instance from the first one.
        Dispatcher factory = new Dispatcher((LazyValue) () -> config, (LazyValue) () -> app);
        assertSame(config, ((TaskDispatcher) factory.get()).config);
    }

    @Test
    public void editorHelpersWrapListenersAndReadEmojiFlag() {
        EditText editText = new EditText(app);
        Dispatcher editor = new Dispatcher(editText);
        // The helper is taken from the editor's state, so its enabled flag can be read after style
        // attributes are applied.
        EmojiEditTextHelper helper = (EmojiEditTextHelper) ((EditorBinding) editor.state).helper;
        KeyListener digits = DigitsKeyListener.getInstance("0123"), text = TextKeyListener.getInstance();
        // A digits listener comes back unchanged, while a text listener is wrapped in an
        // EmojiKeyListener that delegates to it.
        assertSame(digits, editor.filterKeyListener(digits));
        assertSame(text, ((EmojiEditTextHelper.EmojiKeyListener) editor.filterKeyListener(text)).delegate);

        // fallbackLineSpacing set to false disables the helper; an attribute set without it
        // restores true.
        editor.applyStyleAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.fallbackLineSpacing, "false").build(), 0);
        assertEquals(false, helper.enabled);
        editor.applyStyleAttributes(Robolectric.buildAttributeSet().build(), 0);
        assertEquals(true, helper.enabled);

        // With a null connection to wrap, createInputConnection returns null.
        assertNull(editor.createInputConnection(null, new EditorInfo()));
    }

    @Test
    public void clientsCachesMonitorCapacityAndCrypto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder keeps the application context, so an activity and the app resolve to the same
        // instance.
        assertSame(app, SharedInstanceHolder.getInstance(activity).context);
        assertSame(SharedInstanceHolder.getInstance(activity), SharedInstanceHolder.getInstance(app));

        PreferenceStore store = new PreferenceStore(app);
        store.getSharedPreferences().edit().putLong("health_monitor:count", 4).putString("health_monitor:value", "x").commit();
        // The reset stamps a positive start time and removes the old count; a zero interval is
        // refused by the constructor.
        new DelayedRunnables(store, 1000L).resetHealthMonitor();
        assertTrue(store.getSharedPreferences().getLong("health_monitor:start", 0) > 0);
        assertFalse(store.getSharedPreferences().contains("health_monitor:count"));
        assertThrows(IllegalArgumentException.class, () -> new DelayedRunnables(store, 0L));

        // No ad services on this host: the platform reports the API disabled and refuses triggers.
        MeasurementApiClient measurement = new MeasurementApiClient(app);
        assertEquals(0, measurement.getApiStatus(result -> {}));
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> measurement.registerTrigger(Uri.parse("https://ads.test/t"), result -> {}));
        // The refusal surfaces as IllegalStateException carrying the platform's message.
        assertEquals("Unable to find the service", refused.getMessage());

        // In these cases the result is the next power of two at or above the minimum (12 gives 16,
        // 20 gives 32); near the int limit it caps at Integer.MAX_VALUE, and a negative minimum
        // trips an assertion.
        assertEquals(16, AlarmScheduler.growCapacity(10, 12));
        assertEquals(32, AlarmScheduler.growCapacity(4, 20));
        assertEquals(Integer.MAX_VALUE, AlarmScheduler.growCapacity(Integer.MAX_VALUE - 10, Integer.MAX_VALUE - 5));
        assertThrows(AssertionError.class, () -> AlarmScheduler.growCapacity(4, -1));

        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        // Encrypting and then decrypting with the same 16-character key and iv gives back the
        // input; decrypting with a different key returns null instead of throwing.
        String sealed = CryptoHelper.encrypt("uuid-1", key, iv);
        assertEquals("uuid-1", CryptoHelper.decrypt(sealed, key, iv));
        assertNull(CryptoHelper.decrypt(sealed, "fedcba9876543210", iv));
    }
}
