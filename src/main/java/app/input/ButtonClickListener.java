/*
 * Click handler that closes a dialog. Mode 0 submits a TextInputDialog's text. Any other mode
 * stops a WebDialogFragment's loading and, after closing, reports its URL to the fragment's
 * listener.
 */
package app.input;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogFragment target;

    public ButtonClickListener(DialogFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // The mode decides the cast: target must be a TextInputDialog for 0 and a
        // WebDialogFragment otherwise, or the cast fails.
        switch (this.mode) {
            case 0:
                TextInputDialog dialog = (TextInputDialog) this.target;
                
                // Submitting has to come before hide, since submitText sends nothing once the
                // dialog is no longer showing.
                dialog.submitText();
                if (dialog.dialog != null) {
                    dialog.dialog.hide();
                    dialog.dialog.dismiss();
                }
                break;
                
            default:
                WebDialogFragment fragment = (WebDialogFragment) this.target;
                
                fragment.stopWebViewLoading();
                if (fragment.dialog != null) {
                    fragment.dialog.hide();
                    fragment.dialog.dismiss();
                }
                if (fragment.listener != null) {
                    fragment.listener.notifyWebViewClosed(fragment.url);
                }
                break;
        }
    }
}
