package app.input;

import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

import activity.tasks.NativeReplier;

public final class TextInputKeyListener implements View.OnKeyListener {
  public final NativeReplier channel;
  public TextInputKeyListener(NativeReplier channel) {
    super();
    this.channel = channel;
  }

  @Override
  public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    // Acts only on a key down with a repeat count of 0, so a held key sends one event.
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
      event.startTracking();
      // Delete sends a delete-backward request, left shift sends nothing, and any other key sends
      // its Unicode character. A key with no character sends char 0.
      if (keyCode == KeyEvent.KEYCODE_DEL) {
        final HashMap args = new HashMap();
        this.channel.dispatch("TextEdit.DeleteBackward", args);
      } else if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT) {
        final int metaState = event.getMetaState();
        final int unicodeChar = event.getUnicodeChar(metaState);
        final char inputChar = (char) unicodeChar;
        final HashMap args = new HashMap<String, Object>();
        args.put("text", Character.toString(inputChar));
        this.channel.dispatch("TextEdit.Input", args);
      }
    }
    // Returns false so the view still handles the key itself.
    return false;
  }
}
