/*
 * Edit text used inside a TextInputDialog. A pre-IME listener lets a release of the back or home
 * key dismiss the dialog before the input method sees the key. It also caps input length with a
 * length filter and records the line limit, so getMaxLines returns whatever setMaxLines last
 * stored.
 */
package jp.co.mellenex.app_base;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import app.input.TextInputDialog;

import callbacks.PreImeListener;

public class EditTextEx extends AppCompatEditText {
    public PreImeListener keyPreImeListener;
    // No initializer: it would run after the super constructor and reset what setMaxLines stored.
    public int maxLines;

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener's target must be a TextInputDialog. Otherwise the cast throws on every key
        // event once a listener is set.
        PreImeListener listener = keyPreImeListener;
        boolean handled = false;
        if (listener != null) {
            DialogFragment dialogFragment = (TextInputDialog) listener.target;
            // Releasing the back or home key closes the input dialog
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
                Dialog dialog = dialogFragment.dialog;
                if (dialog != null) {
                    dialog.hide();
                    dialog.dismiss();
                }
                // Returns true only for those releases, consuming the key. Other keys, and every
                // key when no listener is set, return false without calling the superclass.
                handled = true;
            }
        }

        return handled;
    }

    public void setOnKeyPreImeListener(PreImeListener eventListener)
    {
        keyPreImeListener = eventListener;
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    /**
     * Replaces any filters already on the view with this single length limit.
     */
    public void setMaxLength(int length) {
        InputFilter[] filters = {new InputFilter.LengthFilter(length) };
        setFilters(filters);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }
}
