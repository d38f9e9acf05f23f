// Stand-in for androidx.activity's ComponentDialog; b is the back step its dispatcher falls back to.
package androidx.activity;

import android.content.Context;
import android.app.Dialog;

public class o_2 extends Dialog {
    public o_2(Context context) {
        super(context);
    }

    public final void b() {
        super.onBackPressed();
    }
}
