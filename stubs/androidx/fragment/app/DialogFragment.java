// Stand-in for androidx.fragment.app.DialogFragment: the platform dialog fragment, keeping the dialog it shows in its field dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends android.app.DialogFragment {
    /**
     * The dialog onCreateDialog built; null until the fragment is shown and again once its view
     * is destroyed.
     */
    public Dialog dialog;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        dialog = getDialog();
        return inflater;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog = null;
    }

    /**
     * Dismisses the dialog and removes the fragment. allowStateLoss commits even after the
     * activity saved its state; the platform dismiss also covers a dismiss begun by the dialog.
     */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        // fromOnDismiss goes unread here, while androidx uses it to skip calling its own onDismiss
        // a second time.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
