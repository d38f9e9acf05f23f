/*
 * GLSurfaceView created from layout attributes that adds no setup beyond the superclass
 * constructor.
 */
package jp.co.mellenex.app_base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MainSurfaceView extends GLSurfaceView {
    public MainSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (this.isInEditMode()) {
            return;
        }
    }
}
