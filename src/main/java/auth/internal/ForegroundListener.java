/*
 * Cancels the reCAPTCHA helper's pending refresh task whenever the app returns to the foreground;
 * moving to the background changes nothing.
 */
package auth.internal;

public final class ForegroundListener implements com.google.android.gms.common.api.internal.BackgroundStateChangeListener {

  public final LifecycleWatcher owner;

  public ForegroundListener(LifecycleWatcher owner) {
    this.owner = owner;
  }

  @Override
  public final void onForegroundChanged(boolean foreground) {
    LifecycleWatcher owner = this.owner;
    if (foreground) {
      RecaptchaHelper recaptchaHelper = owner.helper;
      // Drops only queued posts of refreshTask; a run already in progress is not stopped.
      recaptchaHelper.handler.removeCallbacks(recaptchaHelper.refreshTask);
      return;
    }
  }
}
