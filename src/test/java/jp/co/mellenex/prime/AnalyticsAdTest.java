/*
 * Drives analytics and ad commands through the engine session this class extends. Each post sends
 * a named command with key/value pairs. Effects are read from the analytics client's recorded
 * events and super properties, and from Adjust's recorded events and opened URLs. setUp empties
 * these shared recordings before every test so that counts start at zero. last finds an event's
 * properties by scanning from the newest backwards.
 */
package jp.co.mellenex.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.net.Uri;
import activity.tasks.AnalyticsEventTask;
import java.util.HashMap;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KPI.* commands reach the analytics client, Ad.* and deep links reach Adjust. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdTest extends Session {
    ThinkingAnalyticsSDK sdk;

    @Before
    public void setUp() {
        Adjust.events.clear();
        Adjust.openedUrls.clear();
        // This is the client the Application built, so commands handled by the activity record
        // into the same instance this test inspects.
        sdk = ((Application) activity.getApplication()).analytics;
        sdk.events.clear();
        // Resetting the super properties drops any rank set by an earlier test, which would
        // otherwise be attached to every new event.
        sdk.superProperties = new JSONObject();
    }

    JSONObject last(String name) throws Exception {
        // Scanning newest first returns the latest event of that name, so a repeated command is
        // checked on its last call. A name that is absent fails the test and prints the whole
        // event list.
        for (int i = sdk.events.size() - 1; i >= 0; i--)
            if (sdk.events.get(i).getString("name").equals(name))
                return sdk.events.get(i).getJSONObject("properties");
        throw new AssertionError("no event " + name + " in " + sdk.events);
    }

    @Test
    public void everyKpiCommandIsTrackedWithItsValues() throws Exception {
        // Each row pairs a command with the event name it is expected to record.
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
            post(c[0], "name", c[1] + "-value", "uuid", "u-1");
        for (String[] c : commands)
            last(c[1]);
        assertEquals("login-value", last("login").getString("name"));
        assertEquals("u-1", last("uuid_updated").getString("uuid"));
        // The total must equal the number of rows: each command records exactly one event.
        assertEquals(commands.length, sdk.events.size());

        // PlayerRank is a super property: later events carry it.
        post("KPI.Event.PlayerRank", "player_rank", "12");
        post("KPI.Login", "server", "2");
        // JSONObject.getInt also accepts a numeric string, so this checks the property name and
        // the value 12, not how the value is stored.
        assertEquals(12, last("login").getInt("current_player_rank"));
        assertEquals("2", last("login").getString("server"));

        // Only a JSON failure is caught: a non-numeric id throws out of the task and nothing is sent.
        HashMap<String, String> bad = new HashMap<>();
        bad.put("purchase_serial", "7");
        bad.put("shop_product_id", "x9");
        int before = sdk.events.size();
        // Running the task directly lets the NumberFormatException from parsing x9 reach the test.
        // The count taken just before shows that nothing was recorded by then.
        assertThrows(NumberFormatException.class, () -> new AnalyticsEventTask(activity, bad, 1).run());
        assertEquals(before, sdk.events.size());

        post("KPI.Request.ID");
        // The expected reply embeds the client's own distinct id, so both sides come from the same
        // instance.
        waitFor("KPI.Respond.ID id=" + sdk.getDistinctId());
    }

    @Test
    public void nothingIsTrackedWhenTrackingIsOff() {
        ((Application) activity.getApplication()).trackingEnabled = false;
        post("KPI.Login", "name", "a");
        post("KPI.Event.FaveCard", "card_id", "3");
        post("KPI.Event.MyRoomEdit");
        post("KPI.Event.UserTransfer");
        post("KPI.Event.PlayerRank", "player_rank", "4");
        post("KPI.Event.TutorialStep", "name", "t");
        assertEquals(0, sdk.events.size());
        assertEquals(0, sdk.superProperties.length());
    }

    @Test
    public void adCommandsReachAdjust() {
        post("Ad.TrackEvent", "token", "ev1");
        // A TrackEvent without a token records nothing, which is one reason only two Adjust events
        // are expected below.
        post("Ad.TrackEvent");
        post("Ad.TrackPurchaseEvent", "token", "buy1", "price", "480", "currency_code", "JPY", "purchase_id", "GPA.1");
        // A missing price tracks nothing.
        post("Ad.TrackPurchaseEvent", "token", "buy2", "currency_code", "JPY", "purchase_id", "GPA.2");
        assertEquals(2, Adjust.events.size());
        assertEquals("ev1", Adjust.events.get(0).eventToken);
        AdjustEvent buy = Adjust.events.get(1);
        assertEquals("buy1", buy.eventToken);
        // The price string 480 becomes revenue 480.0, tracked with the currency, and purchase_id
        // becomes the order id.
        assertEquals(480.0, buy.revenue, 0);
        assertEquals("JPY", buy.currency);
        assertEquals("GPA.1", buy.orderId);

        post("AdvertisingID.Request");
        // The reply text is built from Adjust.getAdid(), so the id sent to the engine must be that
        // value.
        waitFor("AdvertisingID.Respond advertising_id=" + Adjust.getAdid());
    }

    @Test
    public void deepLinksOnStartAndNewIntentReachAdjust() {
        // The running session is stopped first so that a new one can start with the deep-link
        // intent as its launch intent.
        stop();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("prime://open/event?id=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("prime://open/shop")));
        // newIntent also replaces the activity's intent, not only the URL passed to Adjust.
        assertEquals(Uri.parse("prime://open/shop"), activity.getIntent().getData());
        // An intent without data adds no URL, so exactly the launch link and the shop link are
        // recorded, in that order.
        controller.newIntent(new Intent());
        assertEquals(2, Adjust.openedUrls.size());
        assertEquals("prime://open/event?id=1", Adjust.openedUrls.get(0).toString());
        assertEquals("prime://open/shop", Adjust.openedUrls.get(1).toString());
    }
}
