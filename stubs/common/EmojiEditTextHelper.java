// Stand-in for the emoji library's edit text helper: key listener and input connection wrapping
// that can be switched off. With no emoji font here the wrappers pass everything through.
package common;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public final class EmojiEditTextHelper {
    public boolean enabled = true;

    public final void setEnabled(boolean enabled) {
        // Only the flag is stored and nothing here reads it; the emoji library's helper passes it
        // on to its text watcher and input filter.
        this.enabled = enabled;
    }

    /** A listener that is already wrapped is returned as it is. */
    public final KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener instanceof EmojiKeyListener ? keyListener : new EmojiKeyListener(keyListener);
    }

    public final InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
        // A null connection is wrapped here, whereas the emoji library's helper returns null for
        // it.
        return connection instanceof InputConnectionWrapper ? connection : new InputConnectionWrapper(connection, false);
    }

    public static final class EmojiKeyListener implements KeyListener {
        public final KeyListener delegate;

        public EmojiKeyListener(KeyListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getInputType() {
            return delegate.getInputType();
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            return delegate.onKeyDown(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            return delegate.onKeyUp(view, text, keyCode, event);
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return delegate.onKeyOther(view, text, event);
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
            delegate.clearMetaKeyState(view, content, states);
        }
    }
}
