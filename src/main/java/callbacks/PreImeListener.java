/*
 * Holds a target and a mode, both fixed at construction. run has an empty body whatever the mode,
 * so an instance is useful only to code that reads target.
 */
package callbacks;

/**
 * Mode 14 is the text dialog's pre-IME key listener: EditTextEx reads target, the
 * TextInputDialog that back or home closes, and nothing runs it. Mode 6 is the task ModeRunnable (9)
 * posts to a TaskHost's queue.
 */
public final class PreImeListener implements Runnable {
    public final Object target;
    public final int mode;

    public PreImeListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    /**
     * Mode 14 is never run. For mode 6 the stand-in TaskHost holds no contexts to schedule, so
     * running the posted task does nothing.
     */
    @Override
    public final void run() {
    }
}
