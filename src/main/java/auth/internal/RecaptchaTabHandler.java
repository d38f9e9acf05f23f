package auth.internal;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.bridge.CustomTabsIntent;
import tabs.CustomTabsIntentBuilder;

import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.firebase_auth_api.zzacl;
import com.google.android.gms.internal.firebase_auth_api.zzafn;
import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.google.firebase.auth.internal.RecaptchaActivity;

import common.AppInstance;
import checks.Checks;

import java.util.List;
import java.util.Map;

/**
 * Opens the browser for a sign-in or reCAPTCHA flow, and creates a reCAPTCHA client from a
 * site key config.
 */
public final class RecaptchaTabHandler implements Continuation, OnCompleteListener {
    /**
     * kind picks the target type: 1 means target is a GenericIdpActivity, and any other value
     * treats it as a RecaptchaActivity. A mismatched pair fails with ClassCastException.
     */
    public final int kind;
  public final String tenantId;
  public final Object target;

  public RecaptchaTabHandler(int kind, Object target, String tenantId) {
      this.kind = kind;
    this.tenantId = tenantId;
    this.target = target;
  }

  /**
   * Opens an Activity to launch a Chrome Custom Tab or default browser.
   */
  @Override
  public void onComplete(Task task) {
      // The task must have succeeded with a Uri, because Task.getResult throws when the task
      // failed.
      switch (kind){
          default:
              RecaptchaActivity recaptchaActivity = (RecaptchaActivity) target;
              String tenantId = this.tenantId;
              Intent browserIntent = new Intent(Intent.ACTION_VIEW);
              // A bare ACTION_VIEW intent is resolved only to check that some viewer app exists.
              // If none does, the activity and tenant id go to zzacl.zzb and nothing is launched.
              if (recaptchaActivity.getPackageManager().resolveActivity(browserIntent, 0) == null) {
                  // There are no apps that can handle intent ACTION_VIEW. The flow can't continue.
                  zzacl.zzb(recaptchaActivity, tenantId);
                  return;
              }
              // Try launching a custom tab.
              Intent externalIntent = new Intent("android.support.customtabs.action.CustomTabsService");
              List<ResolveInfo> info = recaptchaActivity.getPackageManager().queryIntentServices(externalIntent, 0);
              // The Custom Tabs service action is queried. A null or empty list falls back to a
              // plain browser intent.
              if (info == null || info.isEmpty()) {
                  // No Custom Tabs provider is available.
                  Intent intent = new Intent(Intent.ACTION_VIEW, (Uri) task.getResult());
                  // The tenant id is passed as the browser application id, so the browser can
                  // reuse one window per id.
                  intent.putExtra(Browser.EXTRA_APPLICATION_ID, tenantId);
                  // NO_HISTORY keeps the page off the back stack, and NEW_TASK starts it in its
                  // own task.
                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  recaptchaActivity.startActivity(intent);
              } else {
                  // The custom tab gets the same two flags before its data Uri is set, and it
                  // launches with the builder's animation bundle.
                  CustomTabsIntent tabsIntent = new CustomTabsIntentBuilder().build();
                  ((Intent) tabsIntent.intent).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                  ((Intent) tabsIntent.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  ((Intent) tabsIntent.intent).setData((Uri) task.getResult());
                  ContextCompat.startActivity(recaptchaActivity, (Intent) tabsIntent.intent, (android.os.Bundle) tabsIntent.startAnimationBundle);
              }
              return;
          case 1:
              // Same flow as the default branch, but for a GenericIdpActivity target.
              GenericIdpActivity idpActivity = (GenericIdpActivity) target;
              String tenantId2 = this.tenantId;
              Intent browserIntent2 = new Intent(Intent.ACTION_VIEW);
              if (idpActivity.getPackageManager().resolveActivity(browserIntent2, 0) == null) {
                  // There are no apps that can handle intent ACTION_VIEW. The flow can't continue.
                  zzacl.zzb(idpActivity, tenantId2);
                  return;
              }
              // Try launching a custom tab.
              Intent externalIntent2 = new Intent("android.support.customtabs.action.CustomTabsService");
              List<ResolveInfo> info3 = idpActivity.getPackageManager().queryIntentServices(externalIntent2, 0);
              if (info3 == null || info3.isEmpty()) {
                  // No Custom Tabs provider is available.
                  Intent intent3 = new Intent(Intent.ACTION_VIEW, (Uri) task.getResult());
                  intent3.putExtra(Browser.EXTRA_APPLICATION_ID, tenantId2);
                  intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                  intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  idpActivity.startActivity(intent3);
              } else {
                  CustomTabsIntent tabsIntent2 = new CustomTabsIntentBuilder().build();
                  ((Intent) tabsIntent2.intent).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                  ((Intent) tabsIntent2.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  ((Intent) tabsIntent2.intent).setData((Uri) task.getResult());

                  ContextCompat.startActivity(idpActivity, (Intent) tabsIntent2.intent, (android.os.Bundle) tabsIntent2.startAnimationBundle);
              }
      }

  }

  /**
   * Reads the reCAPTCHA site key from the config response and creates a RecaptchaTasksClient
   * for it.
   */
  @Override
  public Object then(Task task) {
    // A failed task must carry an exception with a non-null message, or checkNotNull throws. Only
    // that message is kept in the new RecaptchaException.
    if (!task.isSuccessful()) {
      Exception exception = task.getException();
      Checks.checkNotNull(exception);

      String message = exception.getMessage();
      Checks.checkNotNull(message);

      return Tasks.forException(new RecaptchaException(message));
    }

    // Valid keyName format: projects/{project}/keys/{key}
    zzafn response = (zzafn) task.getResult();
    String keyName = response.zza();
    if (zzah.zzc(keyName)) {
      String errorReason = "No Recaptcha Enterprise siteKey configured for tenant/project " + tenantId;
      return Tasks.forException(new RecaptchaException(errorReason));
    }
    // "projects/p1/keys/k1" splits into four parts, and index 3 gives "k1". Any other part count,
    // or an empty last part, fails with a plain Exception.
    List<String> keyNameList = zzac.zza('/').zza(keyName);
    String projectId = keyNameList.size() == 4 ? keyNameList.get(3) : null;
    if (TextUtils.isEmpty(projectId)) {
      String errorReason2 = "Invalid siteKey format " + keyName;
      return Tasks.forException(new Exception(errorReason2));
    }

    Log.isLoggable("RecaptchaHandler", Log.INFO);

    // target must be a ModeHelper here. The config response goes into its b, and the client task is
    // cached in its a map under tenantId.
    androidx.fragment.app.ModeHelper handler = (androidx.fragment.app.ModeHelper) this.target;
    handler.b = response;
    AppInstance app = (AppInstance) handler.c;
    // The app is checked first because its applicationContext is read next.
    app.checkNotDeleted();
    // Initialize the Recaptcha client with the given site key.
    Task<RecaptchaTasksClient> client =
        Recaptcha.getTasksClient((Application) app.applicationContext, projectId);
      ((Map) handler.a).put(tenantId, client);
      // The client task itself is returned, so chained work waits for client creation.
      return client;
  }
}
