// Stand-in for the core library's user-unlock check.
package compat;

import android.content.Context;
import android.os.UserManager;

public final class UserState {
    public static boolean isUnlocked(Context context) {
        UserManager manager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // No SDK check here: the core library answers true below API 24 without calling
        // isUserUnlocked.
        return manager == null || manager.isUserUnlocked();
    }
}
