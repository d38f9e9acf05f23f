package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import accounts.AccountStore;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import review.ReviewManager;

/** Account.Request.ID with the sign-in result, and Review.Request, posted by the engine. */
@RunWith(RobolectricTestRunner.class)
public class SignInReviewTest extends Session {
    @After
    public void tearDown() {
        // Clears the account the tests put in the store, so the next test starts from none.
        AccountStore.getInstance(activity).account = null;
    }

    /** Each reply of that name since the last call. */
    static String replies(String name) {
        // The TreeMaps from sent print their keys in order, giving stable strings such as [{id=x,
        // result=true}]. Clearing makes the next call see only newer replies.
        String out = sent(name).toString();
        clear();
        return out;
    }

    static GoogleSignInAccount account(String token, long validSeconds) {
        // Expiry is in whole seconds since the epoch: a validSeconds of 600 means ten minutes from
        // now.
        return new GoogleSignInAccount(token, System.currentTimeMillis() / 1000L + validSeconds);
    }

    @Test
    public void cachedAccountValidTenMinutesIsReused() {
        AccountStore.getInstance(activity).account = account("cached-token", 600);
        post("Account.Request.ID");
        assertEquals("[{id=cached-token, result=true}]", replies("Account.Respond.ID"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void accountExpiringSoonSignsInAndResultsAnswerTheEngine() {
        AccountStore.getInstance(activity).account = account("old-token", 120);
        ShadowActivity shadow = shadowOf(activity);

        post("Account.Request.ID");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(9003, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        // Nothing is answered while the sign-in activity is still open.
        assertEquals("[]", replies("Account.Respond.ID"));

        Intent ok = new Intent().putExtra("googleSignInAccount", account("new-token", 3600));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, ok);
        assertEquals("[{id=new-token, result=true}]", replies("Account.Respond.ID"));

        // OK without an account carries the failed status: the engine is told of the failure.
        Intent failed = new Intent().putExtra("googleSignInStatus", new Status(12501, "canceled", null, null));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, failed);
        assertEquals("[{error=true, result=false}]", replies("Account.Respond.ID"));

        // A cancel reports result=false with no error flag, unlike the failures around it.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[{result=false}]", replies("Account.Respond.ID"));

        shadow.receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("[{error=true, result=false}]", replies("Account.Respond.ID"));
    }

    @Test
    public void reviewWithoutStoreFailsWithFalse() {
        post("Review.Request");
        assertEquals("[{result=false}]", replies("Review.Respond"));
    }

    @Test
    public void reviewWithStoreLaunchesFlowAndAnswersTrue() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        // launchedFlows is static, so the count before the request is the baseline the new flow is
        // measured against.
        int launched = ReviewManager.launchedFlows.size();

        post("Review.Request");
        assertEquals("[{result=true}]", replies("Review.Respond"));
        assertEquals(launched + 1, ReviewManager.launchedFlows.size());
        assertEquals(activity.getPackageName(), ReviewManager.launchedFlows.get(launched).getString("package_name"));
    }
}
