/*
 * Drives the device, network, photo, UUID, clipboard, external-open and permission commands
 * through posted messages and checks their effects on the platform under Robolectric. Each test
 * posts a command with the inherited Session helpers, then checks the replies read through sent or
 * the state of the shadow objects. The network test runs a loopback HttpServer that records every
 * request it gets as one line of text. respond() pairs each request with its own asynchronous
 * reply. stored() checks that the preference copy and the backup file of the UUID decrypt to the
 * same value.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.util.Base64;
import android.view.WindowManager;

import app.input.CryptoHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Device commands, Network.Request, Photo.Save and UUIDs, posted by the engine. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkUuidTest extends Session {
    /**
     * Waits for the asynchronous reply and takes the first one, then clears so that the next call
     * finds its own reply at index 0. This works only while exactly one request is in flight at a
     * time.
     */
    static Map<String, String> respond() {
        waitFor("Network.Respond");
        Map<String, String> reply = sent("Network.Respond").get(0);
        clear();
        return reply;
    }

    @Test
    public void networkRequestReachesServerAndAnswers() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back into base below, so parallel
        // runs do not collide.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records method, path, both custom headers, Authorization and body as one line per
        // request, so each request can be checked by its index in seen. Headers that were not sent
        // show as null.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " one=" + exchange.getRequestHeaders().getFirst("X-One")
                    + " two=" + exchange.getRequestHeaders().getFirst("X-Two")
                    + " auth=" + exchange.getRequestHeaders().getFirst("Authorization")
                    + " body=" + body.toString("UTF-8"));
            // /missing answers 404 with "gone" (4 bytes); every other path answers 200 with
            // "hello!" (6 bytes). Both carry the X-Reply header.
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] reply = (missing ? "gone" : "hello!").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            post("Network.Request", "url", base + "/get", "method", "GET", "header_size", "2",
                    "header_key_0", "X-One", "header_value_0", "1", "header_key_1", "X-Two", "header_value_1", "2",
                    "length", "0", "basic_auth", "false");
            Map<String, String> get = respond();
            assertEquals("GET /get one=1 two=2 auth=null body=", seen.get(0));
            assertEquals("200", get.get("status_code"));
            assertEquals("6", get.get("data_size"));
            // The data entry is compared to "6", the byte length of "hello!", not to the body
            // text.
            assertEquals("6", get.get("data"));
            int headers = Integer.parseInt(get.get("header_size"));
            boolean reply = false;
            // Reply headers come back as numbered key/value pairs, and their order and the case of
            // their names are not fixed. The loop therefore scans all header_size entries and
            // matches the key without regard to case.
            for (int i = 0; i < headers; i++) {
                reply |= "X-reply".equalsIgnoreCase(get.get("header_key_" + i)) && "yes".equals(get.get("header_value_" + i));
            }
            assertTrue(get.toString(), reply);

            byte[] body = "name=abc".getBytes(StandardCharsets.UTF_8);
            postWithData("Network.Request", body, "url", base + "/post", "method", "POST", "header_size", "0",
                    "length", String.valueOf(body.length), "basic_auth", "true",
                    "basic_auth_user", "user", "basic_auth_pass", "pass");
            Map<String, String> post = respond();
            // Builds the expected header the way HTTP Basic does: Base64 of "user:pass" with
            // NO_WRAP, so no newline ends up inside the header value.
            String auth = "Basic " + Base64.encodeToString("user:pass".getBytes(), Base64.NO_WRAP);
            assertEquals("POST /post one=null two=null auth=" + auth + " body=name=abc", seen.get(1));
            assertEquals("200", post.get("status_code"));
            // The credentials answer a challenge from that host only.
            assertEquals("user", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 80, "http", "", "basic").getUserName());
            // A challenge from any other host gets no credentials, so the credentials set for the
            // POST stay bound to its host.
            assertNull(Authenticator.requestPasswordAuthentication("other.example", null, 80, "http", "", "basic"));

            // A 404 still answers with its status and the error body.
            post("Network.Request", "url", base + "/missing", "method", "GET", "header_size", "0",
                    "length", "0", "basic_auth", "false");
            Map<String, String> missing = respond();
            assertEquals("404", missing.get("status_code"));
            // data_size 4 is the length of the "gone" error body, so the body of a 404 is read and
            // not dropped.
            assertEquals("4", missing.get("data_size"));

            // A request without its basic_auth entry is not sent at all.
            post("Network.Request", "url", base + "/skip", "method", "GET", "header_size", "0", "length", "0");
            // No reply is expected here, so there is nothing to wait for. A fixed pause plus
            // settle gives a wrongly sent request time to reach the server before seen is counted.
            Thread.sleep(300);
            settle();
            // Three entries means the /skip request never reached the server.
            assertEquals(3, seen.size());
            assertEquals(List.of(), sent("Network.Respond"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void photoSaveWritesPngToMediaStore() {
        // The bytes are checked only for their length after the write, so their content does not
        // matter to the test.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        ShadowContentResolver resolver = shadowOf(activity.getApplicationContext().getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric has no real media provider, so the stream is registered at the uri the
        // insert is expected to return (row 1 of the primary external images collection). The
        // write lands in written.
        android.net.Uri uri = android.net.Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) + "/1");
        resolver.registerOutputStream(uri, written);
        postWithData("Photo.Save", png, "file_path", "shot.png");
        // The save must first insert with IS_PENDING 1, then write the bytes, then update the same
        // uri to IS_PENDING 0. The asserts check each of these steps.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals("shot.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(1, (int) insert.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
        ShadowContentResolver.UpdateStatement done = resolver.getUpdateStatements().get(0);
        assertEquals(uri, done.getUri());
        assertEquals(png.length, written.size());
        assertEquals(0, (int) done.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }

    /**
     * Decrypts both stored copies with the key and IV from the string resources and requires them
     * to match. Opening the file throws if the backup was never written.
     */
    static String stored(Context context) throws Exception {
        String key = context.getString(R.string.ENCRYPT_KEY), iv = context.getString(R.string.ENCRYPT_IV);
        String prefs = context.getSharedPreferences(context.getString(R.string.key_prefstable), 0)
                .getString(context.getString(R.string.key_prefsvalue), null);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (FileInputStream in = context.openFileInput("uuid_backup")) {
            in.transferTo(file);
        }
        // The backup file holds the encrypted text, read here as UTF-8 before it is decrypted.
        String backup = CryptoHelper.decrypt(file.toString("UTF-8"), key, iv);
        assertEquals(backup, CryptoHelper.decrypt(prefs, key, iv));
        return backup;
    }

    @Test
    public void uuidCreateAndUpdateKeepTheLastEncrypted() throws Exception {
        // Two creates must give two different UUIDs, and only the second may remain stored in both
        // places.
        post("UUID.Create");
        post("UUID.Create");
        String first = sent("UUID.Created").get(0).get("uuid");
        String second = sent("UUID.Created").get(1).get("uuid");
        assertNotNull(first);
        assertNotEquals(first, second);
        assertEquals(second, stored(activity));

        post("UUID.Update", "uuid", "given-1");
        assertEquals("given-1", sent("UUID.Updated").get(0).get("uuid"));
        assertEquals("given-1", stored(activity));
        // No uuid: nothing is kept, and the reply carries no uuid.
        post("UUID.Update", "other", "x");
        // An update without a uuid entry still replies, but with an empty map.
        assertEquals(Map.of(), sent("UUID.Updated").get(1));
        assertEquals("given-1", stored(activity));
    }

    @Test
    public void clipboardExternalOpenRotateSleepVibrate() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        post("Clipboard.Copy", "text", "abc");
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A copy without a text entry leaves the earlier clip in place.
        post("Clipboard.Copy", "other", "x");
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        // Clears the started-activity queue so that each getNextStartedActivity below returns the
        // intent of the post just made.
        shadow.clearNextStartedActivities();
        post("External.Open", "url", "https://example.com/page");
        assertEquals("https://example.com/page", shadow.getNextStartedActivity().getDataString());
        // Registering a launcher activity for com.example.other makes that package look installed.
        // Its scheme_url is then opened, while the absent package falls back to the plain url.
        ComponentName game = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        post("External.Open", "url", "https://example.com/store", "scheme_url", "other://open", "package_name", "com.example.other");
        assertEquals("other://open", shadow.getNextStartedActivity().getDataString());
        post("External.Open", "url", "https://example.com/store", "scheme_url", "absent://open", "package_name", "com.example.absent");
        assertEquals("https://example.com/store", shadow.getNextStartedActivity().getDataString());

        post("Device.AutoRotate", "enable", "true");
        assertEquals(11, activity.getRequestedOrientation());
        post("Device.AutoRotate", "enable", "false");
        assertEquals(0, activity.getRequestedOrientation());
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        post("Device.Sleep", "enable", "false");
        // Masking with the flag isolates that one bit, so other window flags do not affect the
        // check. Sleep disabled sets keep-screen-on, and sleep enabled clears it.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        post("Device.Sleep", "enable", "true");
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        post("Device.Vibration", "duration", "80");
        assertEquals(80, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void permissionRequestAnswersAndSettingsOpen() {
        post("Permission.Request", "camera", "true", "notification", "true");
        // Robolectric shows no permission dialog, so the test reads the recorded request and
        // delivers the result itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2651, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The results are built from checkSelfPermission after the camera grant and the
        // notification denial. They therefore follow the order of requestedPermissions, whatever
        // the activity asked for first.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The callback must use the same request code that was recorded above, 2651.
        activity.onRequestPermissionsResult(2651, request.requestedPermissions, results);
        Map<String, String> reply = sent("Permission.Respond").get(0);
        assertEquals("true", reply.get("camera"));
        assertEquals("false", reply.get("notification"));
        // Only the two requested kinds come back, each as "true" or "false".
        assertEquals(2, reply.size());

        shadowOf(activity).clearNextStartedActivities();
        post("Permission.OpenSettings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
