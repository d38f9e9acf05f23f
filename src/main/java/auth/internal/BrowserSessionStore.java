package auth.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Methods for interacting with the {@link BrowserSessionStore}.
 */
@SuppressWarnings("javadoc")
public final class BrowserSessionStore {
  /**
   * Prefix of the preferences name. {@link #getSessionPreferences} appends the passed in
   * identifier to this to create a per-session name.
   */
  private static final String SESSION_ID_PREFERENCE_STORAGE = "com.google.firebase.auth.internal.browserSignInSessionStore.";

  public static final BrowserSessionStore INSTANCE = new BrowserSessionStore();

  /** Clears all key-value pairs in the given preferences. */
  public static void clearAll(SharedPreferences preferences) {
    SharedPreferences.Editor editor = preferences.edit();
    // All removals go on one editor and take effect together on apply. Empty preferences still
    // apply an empty edit.
    for (String key : preferences.getAll().keySet()) {
      editor.remove(key);
    }

    // apply updates memory at once and writes to disk asynchronously.
    editor.apply();
  }

  /**
   * Returns the {@link SharedPreferences} instance for a session.
   *
   * @param context used to open the preferences.
   * @param sessionId which session the preferences belong to.
   */
  public static SharedPreferences getSessionPreferences(Context context, String sessionId) {
    // Each session id gets its own file, so "abc" opens the prefix followed by "abc". A null id
    // appends "null".
    return context.getSharedPreferences(SESSION_ID_PREFERENCE_STORAGE + sessionId, Context.MODE_PRIVATE);
  }
}
