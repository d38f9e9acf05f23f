package http;

import androidx.activity.result.j_2;

import app.input.HttpConnection;

/**
 * A finished request handed to b_2 (13), which sends it to the engine as Network.Respond.
 */
public final class ResponseTask {
    public final HttpConnection connection;
    public final j_2 result;

    public ResponseTask(HttpConnection connection, j_2 result) {
        this.connection = connection;
        this.result = result;
    }
}
