// Stand-in for the browser library's custom tab builder.
package tabs;

import android.content.Intent;
import android.os.Bundle;

import app.bridge.CustomTabsIntent;

public final class CustomTabsIntentBuilder {
    /** A view intent marked as a custom tab session (no session binder here). */
    public final CustomTabsIntent build() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        return new CustomTabsIntent(intent, null);
    }
}
