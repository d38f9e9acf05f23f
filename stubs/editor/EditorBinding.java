// Stand-in for the emoji library's edit text binding: the EditText and its helper.
package editor;

import android.widget.EditText;

import common.HeartbeatHelper;

public final class EditorBinding {
    public final EditText editText;
    public final Object helper;

    public EditorBinding(EditText editText) {
        this.editText = editText;
        this.helper = new HeartbeatHelper(editText);
    }
}
