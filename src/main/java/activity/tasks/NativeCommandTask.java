/*
 * Turns one engine command, given as a mode number and a string map of parameters, into UI work: a
 * web dialog fragment, showing or hiding the text input view, an alert, a vibration, or a text
 * input dialog. The same object is the alert's click listener, so onClick answers the dialog that
 * run() built from this map. Numeric parameters go through parseInt, so bad numbers quietly become
 * 0, and an unknown mode does nothing.
 */
package activity.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import app.input.TextInputDialog;
import app.input.WebDialogFragment;
import jp.co.mellenex.app_base.TextInputView;
import jp.co.mellenex.prime.NativeActivity;
import jp.co.mellenex.prime.R;

/**
 * Engine commands run on the UI thread: 15 WebView.Open, 16 Text.Edit, 17 Alert.Disp, 20
 * Device.Vibration, 23 InputText.Edit. Replies go through the activity's nativeReplier, so they
 * leave on the render thread.
 */
public final class NativeCommandTask implements Runnable, DialogInterface.OnClickListener {
    /**
     * Supplies the views, system services, fragment manager and nativeReplier that both run() and
     * onClick use.
     */
    public final NativeActivity activity;
    /**
     * Parameter names mapped to values as the engine sent them; each case reads only its own keys,
     * and a missing key reads as null.
     */
    public final HashMap<String, String> map;
    /**
     * Any value outside the listed commands makes run() return without doing anything.
     */
    public final int mode;

    public NativeCommandTask(NativeActivity activity, HashMap<String, String> map, int mode) {
        this.activity = activity;
        this.map = map;
        this.mode = mode;
    }

    /** A missing or non-numeric value counts as 0. */
    public static int parseInt(String value) {
        try {
            // The value is trimmed first, so " 42 " parses as 42; a value outside the int range
            // also throws NumberFormatException and gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 15: {
                // WebView.Open {url, send_data, external_link_urls}: the links are comma-separated
                // and empty entries are dropped. Closing and failures reach the engine through
                // nativeReplier.
                Bundle args = new Bundle();
                args.putString("url", map.get("url"));
                args.putString("send_data", map.get("send_data"));
                // An absent key still stores an empty list. For "a, ,b" the split gives three
                // parts, the blank middle one is dropped, and the list holds "a" and "b".
                ArrayList<String> links = new ArrayList<>();
                String listed = map.get("external_link_urls");
                if (listed != null) {
                    for (String link : listed.split(",")) {
                        if (!link.trim().isEmpty()) {
                            links.add(link.trim());
                        }
                    }
                }
                args.putStringArrayList("external_link_urls", links);
                WebDialogFragment fragment = new WebDialogFragment();
                fragment.setArguments(args);
                // The fragment gets its reply listener and its layout and child view ids from this
                // activity's resources, all set before show() is called.
                fragment.listener = activity.nativeReplier;
                fragment.layoutId = R.layout.web_dialog;
                fragment.webViewId = R.id.web_view;
                fragment.progressBarId = R.id.web_progress;
                fragment.closeButtonId = R.id.web_close;
                // The screen's own shape, so the dialog keeps 7/8 of each side.
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Float division: a 1080 by 1920 screen gives 0.5625, where integer division would
                // give 0.
                fragment.aspectRatio = (float) metrics.widthPixels / metrics.heightPixels;
                fragment.show(activity.getFragmentManager(), "WebView.Open");
                return;
            }
            case 16: {
                // enable "true" shows the hidden text view and gives it focus, which raises the
                // keyboard; any other value hides it and hands focus back to the surface view.
                TextInputView view = activity.findViewById(R.id.text_input_view);
                // A layout without the text input view turns this command into a no-op.
                if (view == null) {
                    return;
                }
                // Comparing from the literal also covers a missing enable value, which then hides
                // the view; the match is case-sensitive, so "TRUE" hides it too.
                if ("true".equals(map.get("enable"))) {
                    view.setVisibility(View.VISIBLE);
                    view.requestFocus();
                } else {
                    view.setVisibility(View.GONE);
                    activity.getMainSurfaceView().requestFocus();
                }
                return;
            }
            case 17: {
                // Buttons with an empty or missing label are left out; with none at all an "OK"
                // button is shown, so the dialog can always be closed. The engine hears the
                // chosen button as Alert.Respond {button: positive | negative | neutral}.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(map.get("title"));
                builder.setMessage(map.get("message"));
                // The dialog cannot be dismissed by back or an outside tap, so it closes only
                // through a button, and every button reports to onClick.
                builder.setCancelable(false);
                String positive = map.get("positive_button");
                String negative = map.get("negative_button");
                String neutral = map.get("neutral_button");
                boolean none = true;
                if (positive != null && !positive.isEmpty()) {
                    builder.setPositiveButton(positive, this);
                    none = false;
                }
                if (negative != null && !negative.isEmpty()) {
                    builder.setNegativeButton(negative, this);
                    none = false;
                }
                if (neutral != null && !neutral.isEmpty()) {
                    builder.setNeutralButton(neutral, this);
                    none = false;
                }
                if (none) {
                    builder.setPositiveButton("OK", this);
                }
                builder.show();
                return;
            }
            case 20: {
                // duration is in milliseconds; a missing, non-numeric or non-positive one does
                // nothing, as does a device without a vibrator.
                int duration = parseInt(map.get("duration"));
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // For duration "250" this vibrates once for 250 ms at the default amplitude.
                if (duration > 0 && vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                return;
            }
            case 23: {
                // The dialog reads these arguments in onCreateDialog; a missing text starts empty.
                String text = map.get("text");
                Bundle args = new Bundle();
                args.putString("text", text == null ? "" : text);
                // Missing or non-numeric limits and mode are passed to the dialog as 0.
                args.putInt("max_length", parseInt(map.get("max_length")));
                args.putInt("max_line", parseInt(map.get("max_line")));
                args.putInt("mode", parseInt(map.get("mode")));
                TextInputDialog dialog = new TextInputDialog();
                dialog.setArguments(args);
                // The dialog's result goes to a TokenResponseListener built on this activity.
                dialog.session = new TokenResponseListener(activity);
                dialog.show(activity.getFragmentManager(), "InputText.Edit");
                return;
            }
            default:
                return;
        }
    }

    /** Reports the alert button that was pressed (Alert.Disp). */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> response = new HashMap<>();
        // Any which value other than positive or negative, the neutral button included, is
        // reported as neutral.
        response.put("button", which == DialogInterface.BUTTON_POSITIVE ? "positive"
                : which == DialogInterface.BUTTON_NEGATIVE ? "negative" : "neutral");
        activity.nativeReplier.dispatch("Alert.Respond", response);
    }
}
