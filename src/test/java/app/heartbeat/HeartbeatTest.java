/*
 * Checks the heartbeat parts wired through a component container: mode 0 of the factory builds a
 * controller, flushing records a heartbeat, and a serializer drains storage into a compressed,
 * encoded JSON payload. The test then shows that an empty listener set records nothing, and that
 * mode 1 of the same factory yields a messaging registrar using the container's executor.
 */
package app.heartbeat;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;
import androidx.appcompat.widget.ComponentContainer;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import common.AppInstance;
import components.QualifiedType;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platforminfo.UserAgentSource;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    static JSONObject decode(String encoded) throws Exception {
        // Reverses the serializer's encoding: URL-safe Base64 without padding or line breaks, then
        // gzip, then UTF-8 JSON.
        byte[] zipped = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), "UTF-8"));
    }

    @Test
    public void factoryBuildsControllerThatRecordsAndDrainsHeartbeats() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A direct executor runs work on the calling thread, so flushed heartbeats are stored
        // before the next line reads them.
        Executor direct = Runnable::run;
        // The executor is registered under a type qualified by this test class, and the factory is
        // given that same key to look it up.
        QualifiedType executorType = new QualifiedType(HeartbeatTest.class, Executor.class);
        ComponentContainer container = new ComponentContainer();
        container.instances.put(QualifiedType.of(Context.class), context);
        container.instances.put(QualifiedType.of(AppInstance.class), new AppInstance(context, "[DEFAULT]"));
        container.instances.put(QualifiedType.of(UserAgentSource.class), (UserAgentSource) () -> "game/1.0");
        container.instances.put(executorType, direct);
        container.sets.put(QualifiedType.of(HeartbeatListener.class), Collections.singleton(new HeartbeatListener() {}));
        // Mode 0 of the factory returns a heartbeat controller built from the container's
        // instances and listener set.
        HeartbeatController controller = (HeartbeatController) new MessagingComponentFactory(executorType, 0).create(container);
        controller.flushHeartbeats();

        JSONObject payload = decode((String) new HeartbeatSerializer(controller, 0).call());
        // The payload format version is the string 2, and each beat carries the agent text from
        // UserAgentSource.
        assertEquals("2", payload.getString("version"));
        JSONObject beat = payload.getJSONArray("heartbeats").getJSONObject(0);
        assertEquals("game/1.0", beat.getString("agent"));
        // draining clears the storage
        assertEquals(0, decode((String) new HeartbeatSerializer(controller, 0).call()).getJSONArray("heartbeats").length());

        // without heartbeat listeners nothing is recorded
        HeartbeatController idle = new HeartbeatController(context, "idle", Collections.emptySet(), null, direct);
        idle.flushHeartbeats();
        assertEquals(0, decode((String) new HeartbeatSerializer(idle, 0).call()).getJSONArray("heartbeats").length());

        FirebaseMessagingRegistrar messaging = (FirebaseMessagingRegistrar) new MessagingComponentFactory(executorType, 1).create(container);
        // Mode 1 picks up the same qualified executor as its transport.
        assertSame(direct, messaging.transport);
    }
}
