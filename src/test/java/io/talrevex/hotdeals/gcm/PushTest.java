/*
 * Drives the push path end to end under Robolectric by handing data-message intents straight to
 * MyGcmListenerService. After each delivery the tests check three things: the posted
 * notifications, the next started activity and the Realm store of Push records. setUp starts
 * StandIn's local HTTP server, empties the Realm store and keeps the default SharedPreferences.
 * The tests flip keys in those preferences between deliveries to switch filters, popup and silent
 * modes on and off. Later tests open the popup, history and registration screens and check them
 * against the records that the deliveries leave.
 */
package io.talrevex.hotdeals.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.realm.Realm;
import io.talrevex.hotdeals.MainActivity;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.WebViewActivity;
import io.talrevex.hotdeals.db.BlockKeyword;
import io.talrevex.hotdeals.history.CardAdapter;
import io.talrevex.hotdeals.history.Push;
import io.talrevex.hotdeals.history.PushHistoryActivity;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SharedPreferences prefs;
    /**
     * Count of deliveries in the current test. deliver pre-increments it, so the first message of
     * each test carries id "1" and a url ending in /jirum/1, and later assertions rely on that.
     */
    private int sent;

    @Before
    public void setUp() {
        // Repeated calls are harmless because StandIn keeps a server that is already bound and a
        // URL handler that is already set.
        StandIn.start();
        // Deletes the default Realm, so the Push and BlockKeyword counts asserted below start from
        // zero.
        StandIn.clearStore();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops one recorded activity start per call, and gives null when nothing has been started
     * since the last pop.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a data message as the messaging host does; true when it gave a notification. */
    private boolean deliver(String title, String message, String type) {
        // The count is taken before delivery, so the result reflects this delivery only and not
        // the notifications of earlier calls in the same test.
        int before = shadowOf(notifications()).getAllNotifications().size();
        // The third call in a test gets id "3" and url .../jirum/3, while title, message and type
        // come from the caller.
        Intent intent = new Intent().putExtra("from", "sender").putExtra("id", String.valueOf(++sent))
                .putExtra("title", title).putExtra("message", message).putExtra("type", type)
                .putExtra("url", "https://www.clien.net/service/board/jirum/" + sent);
        // Creates the service and runs startCommand on the test thread; the count below is read
        // right after, with no waiting.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        return shadowOf(notifications()).getAllNotifications().size() > before;
    }

    /**
     * Formats the hour that lies the given number of hours from now. At 14:37, -1 gives "13:00"
     * and 2 gives "16:00"; near midnight the result wraps, so at 23:10, 2 gives "01:00".
     */
    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("HH:00").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    @Test
    public void registrationPostsTheTokenWithTheDeviceAndPushFlags() throws Exception {
        // The broadcast manager is a process singleton; an earlier test's instance is bound to that test's looper.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The server has no record for a fresh id, so the record read below can only come from
        // this registration.
        String device = StandIn.freshDevice();
        // The freeboard flag is set false so that the posted record must carry false rather than a
        // default.
        prefs.edit().putBoolean("privacyPolicyAgree", true).putBoolean("notifications_new_message_ppompu_freeboard", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's setup must start RegistrationIntentService. Robolectric only records the
        // start, so handleIntent runs the service by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).handleIntent();
        // The token and the post both arrive asynchronously. The test pumps the looper until regId
        // is saved, then until the device's server record mentions the token.
        StandIn.waitFor(() -> !prefs.getString("regId", "").isEmpty());
        String token = prefs.getString("regId", "");
        StandIn.waitFor(() -> {
            try {
                // A failed GET, such as one made before the record exists, counts as not ready
                // yet, and waitFor retries for up to 15 seconds.
                return StandIn.get("/v1/register/" + device).contains(token);
            } catch (Exception e) {
                return false;
            }
        });
        String record = StandIn.get("/v1/register/" + device);
        // The match depends on the exact JSON field order gcmId, active,
        // ppompuFreeboardPushActive, written with no spaces.
        assertTrue(record, record.contains("\"gcmId\":\"" + token + "\",\"active\":true,\"ppompuFreeboardPushActive\":false"));
    }

    @Test
    public void aPassedMessageIsNotifiedPoppedUpAndStored() {
        // With popup on, a message that passes must post on the high channel, start
        // PushPopupActivity and store exactly one Push.
        prefs.edit().putBoolean("notifications_popup", true).commit();
        assertTrue(deliver("[클리앙] 핫딜", "삼성 SSD 특가", "keyword"));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("eventopia_high", notification.getChannelId());
        assertEquals(PushPopupActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, Realm.getDefaultInstance().where(Push.class).equalTo("message", "삼성 SSD 특가").count());

        prefs.edit().putBoolean("notifications_silent", true).putBoolean("notifications_popup", false).commit();
        assertTrue(deliver("[뽐뿌] 핫딜", "에어팟 특가", "keyword"));
        assertEquals("eventopia_low", shadowOf(notifications()).getAllNotifications().get(1).getChannelId());
        assertEquals(null, next());
    }

    @Test
    public void eachFilterDropsItsMessages() {
        // The second identical title and message are dropped even though deliver gives them a new
        // id and url.
        assertTrue(deliver("[딜바다] 핫딜", "first", "keyword"));
        assertTrue(!deliver("[딜바다] 핫딜", "first", "keyword"));

        // With clien switched off, the spaced-out tag "[클 리 앙]" is still dropped, while ruliweb
        // still passes.
        prefs.edit().putBoolean("allow_noti_clien", false).commit();
        assertTrue(!deliver("[클 리 앙] 핫딜", "site off", "keyword"));
        assertTrue(deliver("[루리웹] 핫딜", "site on", "keyword"));

        // Each message type is dropped by its own switch.
        prefs.edit().putBoolean("notifications_new_message_ppompu_freeboard", false).putBoolean("notifications_marketing", false).commit();
        assertTrue(!deliver("자유게시판", "freeboard", "ppompuFreeboard"));
        assertTrue(!deliver("이벤트", "marketing", "marketing"));

        // The block keyword "TV" drops a message that contains lower-case "tv".
        Realm.getDefaultInstance().executeTransaction(realm -> {
            BlockKeyword keyword = new BlockKeyword();
            keyword.setName("TV");
            realm.copyToRealm(keyword);
        });
        assertTrue(!deliver("[뽐뿌] 핫딜", "lg tv 특가", "keyword"));

        prefs.edit().putBoolean("notifications_new_message", false).commit();
        assertTrue(!deliver("[뽐뿌] 핫딜", "master off", "keyword"));
        // Only "first" and "site on" passed, and each dropped message stored nothing, which gives
        // 2.
        assertEquals(2, Realm.getDefaultInstance().where(Push.class).count());
    }

    @Test
    public void etiquetteTimeDropsMessagesOnlyBetweenItsStartAndEnd() {
        // Turning etiquette on with no start or end saved still lets the message through.
        prefs.edit().putBoolean("notifications_new_message_etiquette", true).commit();
        assertTrue(deliver("[뽐뿌] 핫딜", "default times never hold", "keyword"));
        // At 14:37 this gives 13:00 to 16:00, which contains now, so the message is dropped.
        prefs.edit().putString("notifications_new_message_etiquette_start", hoursFromNow(-1))
                .putString("notifications_new_message_etiquette_end", hoursFromNow(2)).commit();
        assertTrue(!deliver("[뽐뿌] 핫딜", "inside", "keyword"));
        // At 14:37 this gives 16:00 to 17:00, which excludes now, so the message passes. At 23:30
        // the window would be 01:00 to 02:00.
        prefs.edit().putString("notifications_new_message_etiquette_start", hoursFromNow(2))
                .putString("notifications_new_message_etiquette_end", hoursFromNow(3)).commit();
        assertTrue(deliver("[뽐뿌] 핫딜", "outside", "keyword"));
    }

    @Test
    public void popupShowsThePushAndOpensItsUrl() {
        Bundle push = new Bundle();
        push.putString("title", "[클리앙] 핫딜");
        push.putString("message", "삼성 SSD 특가");
        push.putString("url", "https://www.clien.net/service/board/jirum/1");
        // The popup gets only the pushBundle extra; the Realm store is empty in this test.
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class,
                new Intent().putExtra("pushBundle", push)).setup().get();
        assertEquals("[클리앙] 핫딜", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("삼성 SSD 특가", ((TextView) popup.findViewById(R.id.content)).getText().toString());
        // OK must start a view of the bundle's url and finish the popup.
        popup.findViewById(R.id.ok).performClick();
        assertEquals("https://www.clien.net/service/board/jirum/1", next().getDataString());
        assertTrue(popup.isFinishing());

        popup = Robolectric.buildActivity(PushPopupActivity.class, new Intent().putExtra("pushBundle", push)).setup().get();
        popup.findViewById(R.id.close).performClick();
        assertTrue(popup.isFinishing());

        // A push without a url, which no app opens, only closes the popup.
        push.remove("url");
        // With this setting on, Robolectric throws ActivityNotFoundException for a start that no
        // activity resolves, so the click below passing means OK on a push with no url reaches no
        // such start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        popup = Robolectric.buildActivity(PushPopupActivity.class, new Intent().putExtra("pushBundle", push)).setup().get();
        popup.findViewById(R.id.ok).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void historyListsNewestFirstSearchesOpensAndDeletesAll() {
        PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
        // An empty store shows the no-history text in place of the list.
        assertTrue(((TextView) history.findViewById(R.id.error_text_view)).getText().toString().startsWith("알림 히스토리가 없습니다."));

        deliver("[클리앙] 핫딜", "삼성 SSD 특가", "keyword");
        deliver("[뽐뿌] 핫딜", "에어팟 특가", "keyword");
        // The history activity is rebuilt after the deliveries so that it loads both records, with
        // the newest, 에어팟, first.
        history = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.my_recycler_view);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        assertEquals("에어팟 특가", adapter.getPushList().get(0).getMessage());
        assertEquals("삼성 SSD 특가", adapter.getPushList().get(1).getMessage());

        // Holders are laid out through the looper, so the test waits until position 1 has one
        // before clicking.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = next();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Position 1 is the older, first-delivered push, so its url ends in /jirum/1.
        assertEquals("https://www.clien.net/service/board/jirum/1", opened.getStringExtra("url"));

        SearchView search = (SearchView) ((Toolbar) history.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // Setting the query without submitting already filters the adapter, and lower-case "ssd"
        // matches "SSD".
        search.setIconified(false);
        search.setQuery("ssd", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals("삼성 SSD 특가", adapter.getPushList().get(0).getMessage());

        // The keyword menu item opens PushManagerActivity. Delete-all then empties both the
        // adapter and the Realm store.
        shadowOf(history).clickMenuItem(R.id.menu_keyword);
        assertEquals(PushManagerActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(history).clickMenuItem(R.id.menu_push_history_delete_all);
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, Realm.getDefaultInstance().where(Push.class).count());
    }
}
