package auth.internal;

import android.content.Context;
import android.content.SharedPreferences;

import checks.Checks;
import runtime.RuntimeRegistry;

/**
 * Singleton class that provides access to the ProcessDeathStore. Also provides a method to clear
 * the saved state.
 */
@SuppressWarnings("javadoc")
public final class ProcessDeathHelper {
  public final ProcessDeathStore store;

  public ProcessDeathHelper() {
    ProcessDeathStore store = ProcessDeathStore.INSTANCE;
    // Make sure the shared registry exists.
    if (RuntimeRegistry.instance == null) {
      RuntimeRegistry.instance = new RuntimeRegistry();
    }
    this.store = store;
  }

  /**
   * Built when the class loads, so the constructor's registry check runs once.
   */
  public static final ProcessDeathHelper INSTANCE = new ProcessDeathHelper();

  /**
   * Clears all key-value pairs belonging to the {@link ProcessDeathHelper} from {@link
   * SharedPreferences}.
   */
  public final void clearSavedState(Context context) {
    Checks.checkNotNull(context);
    // The file name is fixed and the mode private, so every call clears the same file.
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", Context.MODE_PRIVATE);
    ProcessDeathStore.clear(sharedPreferences);
  }
}
