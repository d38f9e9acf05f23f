/*
 * Closes the web dialog when the back key is released: it stops loading, dismisses the fragment
 * and tells the replier which URL was showing. It returns false for every other key and for the
 * press itself, so the dialog's default handling runs for those.
 */
package app.input;

import android.content.DialogInterface;
import android.view.KeyEvent;

import activity.tasks.NativeReplier;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final WebDialogFragment owner;
    
    public DialogKeyListener(WebDialogFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onKey(DialogInterface dialogInterface,
                         int keyCode,
                         KeyEvent keyEvent) {
        WebDialogFragment owner = this.owner;
        boolean ret = false;
        
        // Acting only on the up event runs the close once per press. Consuming the up event stops
        // the dialog's own back handling from cancelling it a second time.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.stopWebViewLoading();
                owner.dismissInternal(false, false);
                final NativeReplier listener = owner.listener;
                if (listener != null) {
                    listener.notifyWebViewClosed(owner.url);
                }
                ret = true;
            }
        }
        
        return ret;
    }
}
