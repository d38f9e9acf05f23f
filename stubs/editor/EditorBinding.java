// Stand-in for the emoji library's edit text binding: the EditText's helper.
package editor;

import android.widget.EditText;

import common.EmojiEditTextHelper;

public final class EditorBinding {
    public final Object helper;

    public EditorBinding(EditText editText) {
        this.helper = new EmojiEditTextHelper();
    }
}
