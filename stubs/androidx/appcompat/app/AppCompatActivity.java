// Stand-in for androidx AppCompatActivity: the plain platform Activity (no member of its own is called).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
