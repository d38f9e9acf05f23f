// Stand-in for the ThinkingData SDK's TDConfig: server url and app token.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public final String serverUrl;
    public final String token;

    private TDConfig(String serverUrl, String token) {
        this.serverUrl = serverUrl;
        this.token = token;
    }

    public static TDConfig getInstance(Context context, String serverUrl, String token, String name) {
        return new TDConfig(serverUrl, token);
    }
}
