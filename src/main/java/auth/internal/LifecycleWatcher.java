package auth.internal;

import android.app.Application;

import common.AppInstance;

public final class LifecycleWatcher  {
  public final RecaptchaHelper helper;

  public LifecycleWatcher(AppInstance firebaseApp) {
    super();
    firebaseApp.checkNotDeleted();
    helper = new RecaptchaHelper(firebaseApp);

    // BackgroundDetector.initialize runs with the Application before the shared INSTANCE is read and
    // the listener registered.
    com.google.android.gms.common.api.internal.BackgroundDetector.initialize((Application) firebaseApp.applicationContext.getApplicationContext());

    com.google.android.gms.common.api.internal.BackgroundDetector.INSTANCE.addListener(new ForegroundListener(this));
  }
}
