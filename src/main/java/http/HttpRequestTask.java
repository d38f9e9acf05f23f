/*
 * Performs one HTTP or HTTPS fetch on whatever thread runs it, reads the whole body into memory,
 * and posts the result to the render thread as a ResponseTask under mode 13. The connection opens
 * the stream and also receives result; this class only copies the bytes, closes the stream and
 * sets data and dataSize.
 */
package http;

import androidx.activity.ModeRunnable;
import androidx.activity.result.HttpResponse;

import app.input.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Runs the request off the render thread and queues the response on it. A failed call is still
 * answered, with status 0, no headers and an empty body.
 */
public final class HttpRequestTask implements Runnable {
    public final HttpConnection connection;
    public final HttpPayload payload;

    public HttpRequestTask(HttpConnection connection, HttpPayload payload) {
        this.connection = connection;
        this.payload = payload;
    }

    @Override
    public final void run() {
        HttpResponse result = new HttpResponse();
        // Headers start as an empty map, so a failed call still hands out a non-null map.
        result.headers = new HashMap();
        InputStream stream = null;
        try {
            URL url = new URL(payload.url);
            // https goes through the client certificate and hostname settings; any other scheme is plain.
            stream = "https".equalsIgnoreCase(url.getProtocol())
                    ? connection.fetchHttps(payload.method, url, payload, result)
                    : connection.fetchHttp(payload.method, url, payload, result);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A null stream from the fetch gives an empty body rather than an error.
            if (stream != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            result.data = body.toByteArray();
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad url also ends here with an empty
            // body.
            e.printStackTrace();
            result.data = new byte[0];
        } finally {
            // closeQuietly runs on every path, including when stream is still null.
            HttpConnection.closeQuietly(stream);
        }
        // Set after the try, so dataSize matches data on both the success and the failure path.
        result.dataSize = result.data.length;
        // Without a resultHandler the response is dropped.
        if (connection.resultHandler != null) {
            connection.resultHandler.activity.queueOnRenderThread(new ModeRunnable(new ResponseTask(connection, result), 13));
        }
    }
}
