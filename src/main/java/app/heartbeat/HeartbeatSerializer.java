/*
 * One Callable whose behaviour is picked by kind. Kind 0 drains the controller's heartbeat storage
 * into a compressed, encoded JSON string, and kind 1 appends the current user agent and timestamp
 * to that storage. Any other value advances a persisted alarm id counter in a WorkDatabase. Kinds
 * 0 and 1 both lock the HeartbeatController passed as target, so a record never interleaves with a
 * collect-and-clear.
 */
package app.heartbeat;

import android.util.Base64OutputStream;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.WorkDatabase;

import platforminfo.UserAgentSource;

import workdata.PreferenceEntry;

import workids.WorkIdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatSerializer implements Callable {
    public final int kind;
    public final Object target;

    public HeartbeatSerializer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, JSONException {
        switch (kind) {
            case 0:
                {
                    HeartbeatController controller = (HeartbeatController) target;
                    synchronized (controller) {
                        HeartbeatStorage storage = (HeartbeatStorage) controller.storage.get();
                        ArrayList results = storage.collectResults();
                        // Storage is cleared right after collecting, inside the same lock, so
                        // entries recorded later go to the next call and none are returned twice.
                        storage.clear();
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < results.size(); i++) {
                            HeartbeatEntry entry = (HeartbeatEntry) results.get(i);
                            JSONObject object = new JSONObject();
                            object.put("agent", entry.agent);
                            object.put("dates", new JSONArray(entry.dates));
                            array.put(object);
                        }
                        JSONObject payload = new JSONObject();
                        payload.put("heartbeats", array);
                        // Resulting shape:
                        // {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}, gzipped and
                        // then Base64-encoded.
                        payload.put("version", "2");
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
                        try (Base64OutputStream base64 = new Base64OutputStream(output, 11);
                                GZIPOutputStream gzip = new GZIPOutputStream(base64)) {
                            gzip.write(payload.toString().getBytes("UTF-8"));
                        }
                        // The buffer is read only after the try block has closed gzip and then
                        // base64, which flushes the gzip trailer and the final Base64 characters;
                        // reading earlier would give a truncated string.
                        return output.toString("UTF-8");
                    }
                }
            case 1:
                {
                    HeartbeatController controller = (HeartbeatController) target;
                    synchronized (controller) {
                        HeartbeatStorage storage = (HeartbeatStorage) controller.storage.get();
                        long currentTimeMillis = System.currentTimeMillis();
                        // The user agent provider is resolved here, at call time, not when the
                        // controller is built.
                        storage.record(((UserAgentSource) controller.publisherProvider.get()).userAgent(), currentTimeMillis);
                    }
                    return null;
                }
            default:
                {
                    WorkIdGenerator generator = (WorkIdGenerator) target;
                    Intrinsics.checkNotNullParameter(generator, "this$0");
                    WorkDatabase database = generator.database;
                    // A missing preference counts as 0, so the first call returns 0 and stores 1.
                    Long stored = database.preferenceDao().getLongValue("next_alarm_manager_id");
                    int current;
                    if (stored != null) {
                        current = (int) stored.longValue();
                    } else {
                        current = 0;
                    }
                    // wraps back to 0 instead of overflowing
                    int next = current != Integer.MAX_VALUE ? current + 1 : 0;
                    database.preferenceDao().setPreference(new PreferenceEntry("next_alarm_manager_id", (long) next));
                    return current;
                }
        }
    }
}
