package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import activity.tasks.AnalyticsEventTask;
import java.util.HashMap;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** KPI.* commands reach the analytics client, Ad.* and deep links reach Adjust (J13, J14). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdTest {
    ThinkingAnalyticsSDK sdk;

    @Before
    public void setUp() {
        Adjust.events.clear();
        Adjust.openedUrls.clear();
    }

    @After
    public void tearDown() {
        Session.stop();
    }

    void start(Intent intent) {
        Session.start(intent == null ? Robolectric.buildActivity(NativeActivity.class)
                : Robolectric.buildActivity(NativeActivity.class, intent));
        sdk = ((Application) Session.activity.getApplication()).analytics;
        sdk.events.clear();
        sdk.superProperties = new JSONObject();
        Session.clear();
    }

    JSONObject last(String name) throws Exception {
        for (int i = sdk.events.size() - 1; i >= 0; i--)
            if (sdk.events.get(i).getString("name").equals(name))
                return sdk.events.get(i).getJSONObject("properties");
        throw new AssertionError("no event " + name + " in " + sdk.events);
    }

    @Test
    public void everyKpiCommandIsTrackedWithItsValues() throws Exception {
        start(null);
        String[][] commands = {
                {"KPI.Login", "login"}, {"KPI.SelectServer", "select_server"},
                {"KPI.Event.FileLoadError", "file_load_error"}, {"KPI.Event.FaveCard", "fave_card"},
                {"KPI.Event.IdolInviteHome", "idol_invite_home"}, {"KPI.Event.IdolEventLog", "idol_event_log"},
                {"KPI.Event.IdolProfile", "idol_profile"}, {"KPI.Event.IdolVoiceLog", "idol_voice_log"},
                {"KPI.Event.IdolStill", "idol_still"}, {"KPI.Event.InformationOpenFailed", "information_open_failed"},
                {"KPI.Event.LiveViewMV", "live_view_mv"}, {"KPI.Event.Platform", "platform"},
                {"KPI.Event.RoomOtherVisit", "room_other_visit"}, {"KPI.Event.SaveDataBroken", "save_data_broken"},
                {"KPI.Event.SeasonEvent.LiveViewWatched", "season_event_live_view_watched"},
                {"KPI.Event.UserReset", "user_reset"}, {"KPI.Event.UUIDUpdated", "uuid_updated"},
                {"KPI.Event.UUIDCreated", "uuid_created"}, {"KPI.Event.TutorialStep", "tutorial_step"},
                {"KPI.Event.UserTransfer", "user_transfer"}, {"KPI.Event.MyRoomEdit", "my_room_edit"}};
        for (String[] c : commands)
            Session.post(c[0], "name", c[1] + "-value", "uuid", "u-1");
        for (String[] c : commands)
            last(c[1]);
        assertEquals("login-value", last("login").getString("name"));
        assertEquals("u-1", last("uuid_updated").getString("uuid"));
        assertEquals(commands.length, sdk.events.size());

        // PlayerRank is a super property: later events carry it.
        Session.post("KPI.Event.PlayerRank", "player_rank", "12");
        Session.post("KPI.Login", "server", "2");
        assertEquals(12, last("login").getInt("current_player_rank"));
        assertEquals("2", last("login").getString("server"));

        // Only a JSON failure is caught: a non-numeric id throws out of the task and nothing is sent.
        HashMap<String, String> bad = new HashMap<>();
        bad.put("purchase_serial", "7");
        bad.put("shop_product_id", "x9");
        int before = sdk.events.size();
        assertThrows(NumberFormatException.class, () -> new AnalyticsEventTask(Session.activity, bad, 1).run());
        assertEquals(before, sdk.events.size());

        Session.post("KPI.Request.ID");
        Session.waitFor("KPI.Respond.ID id=" + sdk.getDistinctId());
    }

    @Test
    public void nothingIsTrackedWhenTrackingIsOff() {
        start(null);
        ((Application) Session.activity.getApplication()).trackingEnabled = false;
        Session.post("KPI.Login", "name", "a");
        Session.post("KPI.Event.FaveCard", "card_id", "3");
        Session.post("KPI.Event.MyRoomEdit");
        Session.post("KPI.Event.UserTransfer");
        Session.post("KPI.Event.PlayerRank", "player_rank", "4");
        Session.post("KPI.Event.TutorialStep", "name", "t");
        assertEquals(0, sdk.events.size());
        assertEquals(0, sdk.superProperties.length());
    }

    @Test
    public void adCommandsReachAdjust() {
        start(null);
        Session.post("Ad.TrackEvent", "token", "ev1");
        Session.post("Ad.TrackEvent");
        Session.post("Ad.TrackPurchaseEvent", "token", "buy1", "price", "480", "currency_code", "JPY", "purchase_id", "GPA.1");
        // A missing price tracks nothing.
        Session.post("Ad.TrackPurchaseEvent", "token", "buy2", "currency_code", "JPY", "purchase_id", "GPA.2");
        assertEquals(2, Adjust.events.size());
        assertEquals("ev1", Adjust.events.get(0).eventToken);
        AdjustEvent buy = Adjust.events.get(1);
        assertEquals("buy1", buy.eventToken);
        assertEquals(480.0, buy.revenue, 0);
        assertEquals("JPY", buy.currency);
        assertEquals("GPA.1", buy.orderId);

        assertTrue(Adjust.getAdid().length() > 0);
        Session.post("AdvertisingID.Request");
        Session.waitFor("AdvertisingID.Respond advertising_id=" + Adjust.getAdid());
    }

    @Test
    public void deepLinksOnStartAndNewIntentReachAdjust() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("prime://open/event?id=1")));
        Session.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("prime://open/shop")));
        assertEquals(Uri.parse("prime://open/shop"), Session.activity.getIntent().getData());
        Session.controller.newIntent(new Intent());
        assertEquals(2, Adjust.openedUrls.size());
        assertEquals("prime://open/event?id=1", Adjust.openedUrls.get(0).toString());
        assertEquals("prime://open/shop", Adjust.openedUrls.get(1).toString());
    }
}
