/*
 * Forwards hardware key presses and releases on a view to the channel as "Keyboard.Input"
 * messages. keyCodeMap translates each Android key code into the code the receiver expects, and a
 * key with no mapping sends nothing. channel and keyCodeMap must be set before the listener is
 * attached, since neither is checked for null. onKey returns false, so the view still handles
 * every key as usual.
 */
package app.input;

import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

import activity.tasks.NativeReplier;

public final class KeyboardKeyListener implements View.OnKeyListener {
  public NativeReplier channel;
  public HashMap keyCodeMap;
  /**
   * pressed is 1 for a key down and 0 for a key up. Both values travel as decimal strings.
   */
  public final void sendKeyEvent(final int pressed, final int code) {
    final HashMap args = new HashMap();
    args.put("pressed", String.valueOf(pressed));
    args.put("modifier", "");
    args.put("code", String.valueOf(code));
    this.channel.dispatch("Keyboard.Input", args);
  }

  @Override
  public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
    event.toString();
    String modifiers = "";
    modifiers = modifiers.concat(event.isMetaPressed() ? "1" : "0");
    modifiers = modifiers.concat(event.isAltPressed() ? "1" : "0");
    modifiers = modifiers.concat(event.isCtrlPressed() ? "1" : "0");
    modifiers = modifiers.concat(event.isShiftPressed() ? "1" : "0");
    final HashMap keyCodeMap = this.keyCodeMap;
    // Keys are boxed Integer key codes, and 0 means "no mapping". For example, a map holding 29 to
    // 4 makes the A key send code 4.
    final int code = keyCodeMap.containsKey(keyCode) ? (Integer) keyCodeMap.get(keyCode) : 0;
    Character.getNumericValue('a');
    // A key down sends a press once and ignores auto-repeats. A key up sends a release unless the
    // event was cancelled.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.getRepeatCount() == 0) {
        event.startTracking();
        if (code != 0) {
          this.sendKeyEvent(1, code);
        }
      }
    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && code != 0) {
      this.sendKeyEvent(0, code);
    }
    // Returning false leaves the event unconsumed so other handlers still receive it.
    return false;
  }
}
