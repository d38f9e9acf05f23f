// Stand-in for Google Sign-In's client base: holds its context and options.
package signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleAuthClient {
    public final Context context;
    public final GoogleSignInOptions options;

    public GoogleAuthClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Ends the client's session; the account store is left to its owner. */
    public Task<Void> signOut() {
        // Resolves at once and clears nothing, unlike GoogleSignInClient.signOut.
        return Tasks.forResult(null);
    }
}
