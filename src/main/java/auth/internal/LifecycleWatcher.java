package auth.internal;

import android.app.Application;

import common.AppInstance;

public final class LifecycleWatcher  {
  public final RecaptchaHelper helper;

  public LifecycleWatcher(AppInstance firebaseApp) {
    super();
    firebaseApp.checkNotDeleted();
    helper = new RecaptchaHelper(firebaseApp);

    // BackgroundDetector.b runs with the Application before the shared instance e is read and the listener
    // registered.
    com.google.android.gms.common.api.internal.BackgroundDetector.b((Application) firebaseApp.applicationContext.getApplicationContext());

    com.google.android.gms.common.api.internal.BackgroundDetector detector = com.google.android.gms.common.api.internal.BackgroundDetector.e;
    detector.a(new ForegroundListener(this));
  }
}
