/*
 * Text field that reports itself as a text editor and supplies a TextInputConnection for input.
 * Gaining focus forces the soft keyboard up, and losing focus hides it. When the back key is
 * released while the field at the listener's viewId is visible, it sends TextEdit.DeleteBackward
 * with an empty map through the listener's replier.
 */
package jp.co.mellenex.app_base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;

import app.input.TextInputConnection;
import textinput.InputEditTextListener;

import activity.tasks.NativeReplier;

public class TextInputView extends EditText {
    /**
     * Stays null until setOnEventListener is called, and until then keys only reach EditText.
     */
    public InputEditTextListener eventListener = null;

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        InputEditTextListener listener = this.eventListener;
        if (listener != null) {
            // The listener's activity must be a BaseNativeActivity and its replier a NativeReplier.
            // The view at viewId must be an EditText.
            InputEditTextListener handler = listener;
            event.toString();
            // Back key released while the text field is visible: tell native code to delete backward
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                    && ((EditText) ((BaseNativeActivity) handler.activity).findViewById(handler.viewId)).getVisibility() == VISIBLE) {
                HashMap map = new HashMap();
                ((NativeReplier) handler.replier).dispatch("TextEdit.DeleteBackward", map);
            }
        }
        // The superclass handles every key afterwards, including one that already triggered a
        // delete.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEventListener(InputEditTextListener eventListener) {
        this.eventListener = eventListener;
    }

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.eventListener = null;
        if (this.isInEditMode()) {
        }
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        return new TextInputConnection(this, this);
    }

    @Override
    public final void onFocusChanged(boolean hasFocus, int direction, Rect rect) {
        super.onFocusChanged(hasFocus, direction, rect);
        InputMethodManager inputMethodManager =
                (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which the focus-loss
        // branch does.
        if (hasFocus) {
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }
}
