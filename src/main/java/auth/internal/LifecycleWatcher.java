package auth.internal;

import android.app.Application;

import common.AppInstance;

public final class LifecycleWatcher  {
  public final RecaptchaHelper helper;

  public LifecycleWatcher(AppInstance firebaseApp) {
    super();
    firebaseApp.checkNotDeleted();
    helper = new RecaptchaHelper(firebaseApp);

    // c_2.b runs with the Application before the shared instance e is read and the listener
    // registered.
    com.google.android.gms.common.api.internal.c_2.b((Application) firebaseApp.applicationContext.getApplicationContext());

    com.google.android.gms.common.api.internal.c_2 detector = com.google.android.gms.common.api.internal.c_2.e;
    detector.a(new ForegroundListener(this));
  }
}
