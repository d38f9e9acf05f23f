// Stand-in for the browser library's custom tab intent: the intent and its start options.
package app.bridge;

public final class CustomTabsIntent {
    public final Object intent;
    public final Object startAnimationBundle;

    public CustomTabsIntent(Object intent, Object startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }
}
