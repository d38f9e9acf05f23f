// Stand-in for the ads library's measurement client API.
package attribution;

import android.net.Uri;
import android.view.InputEvent;

import continuations.Continuation;

public abstract class ApiClient {
    public abstract Object getApiStatus(Continuation continuation);

    public abstract Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation);

    public abstract Object registerTrigger(Uri uri, Continuation continuation);
}
