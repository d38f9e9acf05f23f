/*
 * Runs one of two jobs for the activity, using the data bytes. Mode 0 writes the bytes as a PNG
 * under the name from "file_path". On Android Q and later it goes through MediaStore; on older
 * versions it writes a file in public Pictures and then asks the media scanner to index it. Any
 * other mode fills an HttpConnection and an HttpPayload from params and runs HttpRequestTask on
 * its own single-thread executor. TokenResponseListener gets the result.
 */
package activity.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.input.HttpConnection;

import http.HttpRequestTask;

import http.HttpPayload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.mellenex.prime.NativeActivity;

public final class ImageSaveAndHttpTask implements Runnable {

    public final NativeActivity activity;
    public final HashMap<String, String> params;
    /**
     * In mode 0 these are the image bytes; in other modes they are the request body, used only
     * when "length" is above zero.
     */
    public final byte[] data;
    public final int mode;

    public ImageSaveAndHttpTask(NativeActivity activity, HashMap<String, String> params, byte[] data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
        this.data = data;
   }

    // Mode 0 saves the PNG bytes to the gallery; any other mode sends an HTTP request built from params.
    @Override
    public void run() {
        switch (this.mode) {
        case 0:
            {
                String filename = params.get("file_path");
                // A missing "file_path" makes mode 0 do nothing at all.
                if (filename != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // IS_PENDING 1 hides the new entry from other apps while the bytes are
                            // still being written; it is cleared to 0 below.
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                            // On Q and later the image goes under DCIM, while older devices write
                            // to Pictures.
                            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                        }
                        ContentResolver resolver = activity.getApplicationContext().getContentResolver();
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                        } else {
                            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        }
                        try {
                            OutputStream output = activity.getContentResolver().openOutputStream(uri);
                            output.write(data);
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Clearing first means the update below changes only IS_PENDING and leaves
                        // the name, type and path as inserted.
                        contentValues.clear();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                        }
                        // This update runs even when the write failed, so the entry is still made
                        // visible.
                        resolver.update(uri, contentValues, null, null);
                    } else {
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        File file = new File(directory, filename);
                        try {
                            // If the directory neither exists nor can be created, nothing is
                            // written and no error is raised.
                            if (directory.exists() || directory.mkdirs()) {
                                OutputStream output = new FileOutputStream(file);
                                output.write(data);
                                output.close();
                                // Files written straight to disk are unknown to the gallery until
                                // the media scanner indexes them.
                                MediaScannerConnection.scanFile(activity, new String[] { file.toString() }, new String[] { "image/png" }, new MediaScanListener());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        default:
            {
                // All five keys must be present, even if their values are null; otherwise the
                // request is dropped and no result handler is ever called.
                if (!params.containsKey("url") || !params.containsKey("method") || !params.containsKey("header_size") || !params.containsKey("length") || !params.containsKey("basic_auth")) {
                    break;
                }
                HttpConnection connection = new HttpConnection();
                boolean useBasicAuth = false;
                String sizeStr = params.get("header_size");
                if (sizeStr != null) {
                    int size = Integer.parseInt(sizeStr);
                    // Headers come in numbered pairs; for example header_size "2" reads
                    // header_key_0/header_value_0 and header_key_1/header_value_1.
                    for (int i = 0; i < size; ++i) {
                        String key = String.valueOf(i);
                        String name = params.get("header_key_" + key);
                        String value = params.get("header_value_" + key);
                        connection.headers.put(name, value);
                    }
                }
                String password = null;
                // Basic auth is turned on only by the exact string "true"; otherwise the username
                // and password are both cleared to null.
                if ("true".equals(params.get("basic_auth"))) {
                    String user = params.get("basic_auth_user");
                    String pass = params.get("basic_auth_pass");
                    connection.useBasicAuth = true;
                    connection.username = user;
                    password = pass;
                } else {
                    connection.useBasicAuth = useBasicAuth;
                    connection.username = null;
                }
                connection.password = password;
                if (params.containsKey("p12_file") && params.containsKey("p12_pass")) {
                    String cert = params.get("p12_file");
                    if (cert != null && !cert.isEmpty()) {
                        try {
                            // The client certificate is read from the app's assets, and its open
                            // stream is handed to the connection.
                            InputStream is = activity.getAssets().open(cert);
                            String pass = params.get("p12_pass");
                            connection.clientCertStream = is;
                            connection.clientCertPassword = pass;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (params.containsKey("self_signed")) {
                    // Without a "self_signed" key, trustAllCerts keeps the value HttpConnection
                    // starts with.
                    connection.trustAllCerts = "true".equals(params.get("self_signed"));
                }
                connection.resultHandler = new TokenResponseListener(activity);
                HttpPayload payload = new HttpPayload();
                payload.url = null;
                payload.method = null;
                payload.length = 0;
                payload.body = null;
                payload.url = params.get("url");
                payload.method = params.get("method");
                String lengthStr = params.get("length");
                if (lengthStr != null) {
                    // The body is the whole data array whenever length is above zero; for example
                    // "0" sends no body, and the number itself is stored only in payload.length.
                    payload.length = Integer.parseInt(lengthStr);
                    if (payload.length > 0) {
                        payload.body = data;
                    } else {
                        payload.body = null;
                    }
                }
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // Each call makes its own executor, so the request runs off the calling thread.
                executor.submit(new HttpRequestTask(connection, payload));
                // The thread ends once the request is done.
                executor.shutdown();
                break;
        }
        }
    }
}
