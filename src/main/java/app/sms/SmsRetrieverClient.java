/*
 * Abstract GoogleApi base whose instances all share one static Api descriptor built from a fixed
 * client key and an ApiClientBuilder, with no options and default settings.
 */
package app.sms;

import apiclient.ApiClientBuilder;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.AbstractClientBuilder;
import com.google.android.gms.common.api.NoOptions;
import com.google.android.gms.common.api.ClientKey;
import com.google.android.gms.common.api.Settings;
import com.google.android.gms.common.api.GoogleApi;

/**
 * Client for the "SmsRetriever.API" of Google Play services.
 */
public abstract class SmsRetrieverClient extends GoogleApi {
  private static final ClientKey clientKey = new ClientKey();
  private static final AbstractClientBuilder clientFactory =
      new ApiClientBuilder(1);
  /**
   * Declared after clientKey and clientFactory because static fields initialise in textual order;
   * moving it up would pass null for both.
   */
  private static final Api api =
      new Api("SmsRetriever.API", SmsRetrieverClient.clientFactory, SmsRetrieverClient.clientKey);

  /**
   * Passes the activity both as the context and as the activity argument, whereas the Context
   * constructor passes null for the latter.
   */
  public SmsRetrieverClient(Activity activity) {
    super(activity, activity, api, NoOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
  }

  public SmsRetrieverClient(Context context) {
    super(context, null, api, NoOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
  }
}
