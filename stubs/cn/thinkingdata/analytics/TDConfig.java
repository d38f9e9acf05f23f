// Stand-in for the ThinkingData SDK's TDConfig: server url, app token and instance name.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public final Context context;
    public final String serverUrl;
    public final String token;
    public final String name;

    private TDConfig(Context context, String serverUrl, String token, String name) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.token = token;
        this.name = name;
    }

    public static TDConfig getInstance(Context context, String serverUrl, String token, String name) {
        return new TDConfig(context, serverUrl, token, name);
    }
}
