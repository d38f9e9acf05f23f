package app.input;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.HashMap;

import activity.tasks.NativeReplier;
import jp.co.mellenex.app_base.TextInputView;
import textinput.InputEditTextListener;
import util.MapUtils;

/**
 * Committed IME text is forwarded as a TextEdit.Input event. Composing text only reaches the base
 * class.
 */
public final class TextInputConnection extends BaseInputConnection {

    public final TextInputView inputView;

    @Override
    public boolean commitText(CharSequence charSequence, int newCursorPosition) {
        // The replier must be a NativeReplier, or the cast throws ClassCastException.
        // The event is sent before the base class commits the text.
        InputEditTextListener listener = inputView.eventListener;
        if (listener != null) {
            final HashMap<String, String> map = MapUtils.hashMapOf("text", charSequence.toString());
            ((NativeReplier) listener.replier).dispatch("TextEdit.Input", map);
        }
        return super.commitText(charSequence, newCursorPosition);
    }

    @Override
    public boolean setComposingText(CharSequence charSequence, int newCursorPosition) {
        InputEditTextListener listener = this.inputView.eventListener;
        if (listener != null) {
            // composing text is not forwarded to the listener
            charSequence.toString();
        }
        return super.setComposingText(charSequence, newCursorPosition);
    }

    public TextInputConnection(TextInputView view, View targetView)
    {
        super(targetView, false);
        this.inputView = view;
    }
}
