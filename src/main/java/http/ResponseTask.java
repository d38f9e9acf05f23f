/*
 * Immutable pair of the connection that made a request and its finished response, carried to the
 * render thread inside a ModeRunnable.
 */
package http;

import androidx.activity.result.HttpResponse;

import app.input.HttpConnection;

/**
 * A finished request handed to ModeRunnable (13), which sends it to the engine as Network.Respond.
 */
public final class ResponseTask {
    public final HttpConnection connection;
    public final HttpResponse result;

    public ResponseTask(HttpConnection connection, HttpResponse result) {
        this.connection = connection;
        this.result = result;
    }
}
