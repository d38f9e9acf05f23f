// Stand-in for androidx.fragment.app.DialogFragment: the platform dialog fragment, with its dialog kept in p.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends android.app.DialogFragment {
    /**
     * The dialog onCreateDialog built; null until the fragment is shown and again once its view
     * is destroyed.
     */
    public Dialog p;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        p = getDialog();
        return inflater;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        p = null;
    }

    /**
     * Dismisses the dialog and removes the fragment. allowStateLoss commits even after the
     * activity saved its state; the platform dismiss also covers a dismiss begun by the dialog.
     */
    public void d(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
