/*
 * IME action handler for TextInputDialog's field. A single-line field submits and closes on Done,
 * Search or an Enter press. A multi-line field only blocks new lines once maxLines is reached.
 */
package app.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final TextInputDialog owner;

    public EditorActionListener(TextInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, search or an Enter key down all end input. Other IME actions come without a key
        // event.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (this.owner.multiLine) {
                // Lines are counted by splitting on any line break, and the -1 limit keeps a
                // trailing empty line, so "a\nb\n" counts as 3.
                String[] lines = v.getText().toString().split("\\R", -1);
                if (lines.length < this.owner.maxLines) {
                    // Returning false lets the field handle the action as usual: with maxLines 3,
                    // "a\nb" has 2 lines. At maxLines the action is consumed and nothing is
                    // submitted.
                    return false;
                }
            } else {
                this.owner.submitText();
                if (this.owner.dialog != null) {
                    this.owner.dialog.hide();
                    this.owner.dialog.dismiss();
                }
            }
            return true;
        }
        
        return false;
    }
}
