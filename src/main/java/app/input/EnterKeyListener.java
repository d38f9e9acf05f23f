/*
 * Key handler that submits and closes a single-line TextInputDialog when Enter is pressed.
 */
package app.input;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {
    public final TextInputDialog owner;

    public EnterKeyListener(TextInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean isActionDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        boolean isEnterKey = (keyCode == KeyEvent.KEYCODE_ENTER);
        
        if (isActionDown && isEnterKey) {
            // In a multi-line dialog Enter returns false and is left to the field; key releases
            // are never consumed.
            if (!this.owner.multiLine) {
                this.owner.submitText();
                
                if (this.owner.dialog != null) {
                    this.owner.dialog.hide();
                    this.owner.dialog.dismiss();
                }
                return true;
            }
        }
        
        return false;
    }
}
