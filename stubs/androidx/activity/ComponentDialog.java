// Stand-in for androidx.activity's ComponentDialog; superOnBackPressed is the back step its dispatcher falls back to.
package androidx.activity;

import android.content.Context;
import android.app.Dialog;

/**
 * onBackPressed is not overridden here, unlike androidx, whose dialog routes it through its
 * back-pressed dispatcher.
 */
public class ComponentDialog extends Dialog {
    public ComponentDialog(Context context) {
        super(context);
    }

    public final void superOnBackPressed() {
        super.onBackPressed();
    }
}
