package app.sms;

import apiclient.ApiClientBuilder;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.h_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

/**
 * Client for the "SmsRetriever.API" of Google Play services.
 */
public abstract class SmsRetrieverClient extends l_2 {
  private static final h_2 clientKey = new h_2();
  private static final a_2 clientFactory =
      new ApiClientBuilder(1);
  /**
   * Shared by all instances; registered under the name "SmsRetriever.API".
   */
  private static final Api api =
      new Api("SmsRetriever.API", SmsRetrieverClient.clientFactory, SmsRetrieverClient.clientKey);

  public SmsRetrieverClient(Activity activity) {
    super(activity, activity, api, e_2.o, k_2.c);
  }

  public SmsRetrieverClient(Context context) {
    // No activity here, so null takes the place the other constructor fills with the activity.
    super(context, null, api, e_2.o, k_2.c);
  }
}
