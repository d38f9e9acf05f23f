package androidx.appcompat.widget;

import app.bridge.WorkSpec;

import scheduling.DelayedWorkTracker;

/**
 * Mode 9: schedules a delayed spec again once its run time has come; target is the tracker, arg
 * the spec.
 */
public final class RescheduleRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object arg;

    public RescheduleRunnable(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9: {
                // A delayed spec is due: schedule it again, now that its run time has come.
                DelayedWorkTracker tracker = (DelayedWorkTracker) target;
                tracker.scheduler.schedule((WorkSpec) arg);
                return;
            }
            default:
                return;
        }
    }
}
