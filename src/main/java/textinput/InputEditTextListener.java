/*
 * Holds untyped references plus an int id; callers must cast activity and replier back to their
 * real types.
 */
package textinput;

/**
 * Ties the hidden text view to the engine: TextInputView and TextInputConnection send through
 * replier (a NativeReplier), and activity (a BaseNativeActivity) holds the view at viewId.
 */
public final class InputEditTextListener {
    public Object activity;
    public Object replier;
    public int viewId;
}
