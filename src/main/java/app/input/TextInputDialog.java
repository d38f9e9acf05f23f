/*
 * Top-anchored dialog with an edit field and a button that collects text and sends it, trimmed and
 * cut to the maximum length, to the native side as an "InputText.Edited" event. onCreateDialog
 * reads the text, length, line and mode arguments and sets up the field. It then attaches
 * EnterKeyListener, EditorActionListener and ButtonClickListener, which call submitText and then
 * close the dialog. session must be set from outside for the text to be delivered.
 */
package app.input;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import activity.tasks.TokenResponseListener;
import callbacks.PreImeListener;
import enumutil.EnumHelper;
import util.MapUtils;
import jp.co.mellenex.app_base.EditTextEx;
import jp.co.mellenex.prime.NativeActivity;

public class TextInputDialog extends DialogFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * Limit applied to the text at submit time; the field itself accepts 10 more characters.
     */
    public int maxLength = 0;
    public int maxLines = 0;
    /**
     * True when more than one line is allowed. It switches Enter from submitting to being left to
     * the field.
     */
    public boolean multiLine = false;
    /**
     * Weak references to the field and the button in the content view; each stays null if its view
     * is not found.
     */
    public WeakReference editTextRef = null;
    public WeakReference buttonRef = null;
    public TokenResponseListener session = null;
    
    @Override
    public final void onDetach() {
        super.onDetach();
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int inputType = 0;
        String text = "";
        int length = 0;
        int lines = 0;
        int mode = 1;
        
        Bundle args = getArguments();
        if (args != null) {
            text = args.getString("text");
            length = args.getInt("max_length");
            lines = args.getInt("max_line");
            int scene = args.getInt("mode");
            
            // The "mode" argument indexes EnumHelper.values(3), so it must be within that array's
            // range. Without arguments, mode stays 1.
            mode = EnumHelper.values(3)[scene];
        }
        
        // Input mode to EditText input type
        int modeVal = EnumHelper.ordinal(mode);
        
        // Ordinals 0, 1 and 2 get an input type. Any other ordinal leaves 0, which skips
        // setInputType, so the field keeps its layout's type.
        switch (modeVal) {
            case 0:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case 1:
                inputType = 524290;
                break;
            case 2:
                inputType = 524417;
                break;
        }
        
        // The field accepts 10 characters beyond max_length, and submitText trims and cuts the
        // text back. With max_length 20 the field takes 30 characters, and at most the first 20 of
        // the trimmed text are sent.
        int adjLength = length + 10;
        this.maxLength = length;
        
        // A line count of 0 or less means one line, which makes the dialog single-line.
        if (lines > 0) {
            this.maxLines = lines;
        } else {
            this.maxLines = 1;
        }
        
        this.multiLine = this.maxLines > 1;
        
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131427362);
        // Touching outside does not close the dialog; only the listeners close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.TOP);
        
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sits 30 pixels below the top edge, full width and as tall as its content, with the soft
        // keyboard always shown.
        lp.y = 30;
        dialog.getWindow().setAttributes(lp);
        
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        android.view.View editView = dialog.findViewById(2131230870);
        if (editView != null && editView instanceof EditTextEx) {
            this.editTextRef = new WeakReference((EditTextEx) editView);
        }
        
        android.view.View btnView = dialog.findViewById(2131230819);
        if (btnView != null && btnView instanceof Button) {
            this.buttonRef = new WeakReference((Button) btnView);
        }
        
        EditTextEx editText = (EditTextEx) this.editTextRef.get();
        if (editText != null) {
            if (this.multiLine) {
                // Multi-line adds the multi-line flag to whichever class the mode chose.
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
            if (inputType != 0) {
                editText.setInputType(inputType);
            }
            if (adjLength > 0) {
                editText.setMaxLength(adjLength);
            }
            if (this.multiLine) {
                editText.setMaxLines(lines);
            }
            editText.setImeOptions(33554438);
            editText.setText(text);
            // Puts the cursor at the end of the initial text so typing continues it.
            editText.setSelection(text.length());
            editText.requestFocus();
            
            // Hardware keys, IME actions and pre-IME keys each get their own handler; the first
            // two submit and close a single-line dialog on Enter.
            editText.setOnKeyListener(new EnterKeyListener(this));
            editText.setOnEditorActionListener(new EditorActionListener(this));
            editText.setOnKeyPreImeListener(new PreImeListener(this, 14));
        }
        
        Button btn = (Button) this.buttonRef.get();
        if (btn != null) {
            // Mode 0 makes the button submit the text and close the dialog.
            btn.setOnClickListener(new ButtonClickListener(this, 0));
        }
        
        return dialog;
    }
    
    public final void submitText() {
        // Nothing is sent unless dialog is set and showing and the edit field was found.
        if (this.dialog != null && this.dialog.isShowing()) {
            EditTextEx editText = (EditTextEx) this.editTextRef.get();
            if (editText != null) {
                Editable editable = editText.getText();
                String text = "";
                if (editable != null) {
                    text = editable.toString().trim();
                }
                
                // The text is trimmed first, then cut: with maxLength 5, "  hello world " becomes
                // "hello world" and then "hello".
                if (text.length() > this.maxLength) {
                    text = text.substring(0, this.maxLength);
                }
                text.length();
                
                // Without a session or replier the text is dropped.
                if (this.session != null) {
                    NativeActivity activity = this.session.activity;
                    if (activity.nativeReplier != null) {
                        HashMap params = MapUtils.hashMapOf("text", text);
                        // The payload holds the single key "text".
                        activity.nativeReplier.dispatch("InputText.Edited", params);
                    }
                }
            }
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Only a restore from saved state calls dismissInternal.
        if (savedInstanceState != null) {
            dismissInternal(false, false);
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
