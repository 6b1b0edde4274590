/*
 * Exercises the push manager tabs, the block keyword screens and the settings screen under
 * Robolectric. Keyword and threshold changes go to StandIn's local server, under a device id made
 * fresh before each test. tab opens PushManagerActivity on one pager page and returns that page's
 * view. pick and type then drive the DialogPlus list and the keyword form, and later assertions
 * read the server by device id or the Realm store. Server answers and view updates arrive
 * asynchronously, so each result is read only after StandIn.waitFor has pumped the main looper.
 */
package io.talrevex.hotdeals.pushmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;
import io.talrevex.hotdeals.BlockNotiManagerActivity;
import io.talrevex.hotdeals.NotificationPreferenceFragment;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.SettingsActivity;
import io.talrevex.hotdeals.db.BlockKeyword;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    /**
     * Set by tab, or directly in the threshold test. pick and the message lookups search this
     * activity, so one must be built before they run.
     */
    private PushManagerActivity activity;
    /**
     * Fresh in each test, so the server records read back belong to this test only.
     */
    private String device;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.clearStore();
        device = StandIn.freshDevice();
    }

    /**
     * Builds the activity with the index extra and checks that the pager opened on that page. It
     * finds the page's fragment by the FragmentPagerAdapter tag form android:switcher:<pager
     * id>:<index>.
     */
    private View tab(int index) {
        activity = Robolectric.buildActivity(PushManagerActivity.class,
                new Intent().putExtra("index", index)).setup().get();
        assertEquals(index, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /**
     * Waits for the dialog list, then for a shown row with the text. It clicks the row using its
     * child index as the position, which equals the adapter position only while the list is
     * unscrolled.
     */
    private void pick(String text) {
        StandIn.waitFor(() -> activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list) != null);
        ListView list = activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        View row = StandIn.waitForText(list, text);
        list.performItemClick(row, list.indexOfChild(row), 0);
    }

    /**
     * The add result arrives later, so callers wait for its text or message.
     */
    private static void type(View page, String text) {
        ((EditText) page.findViewById(R.id.keywordEditText)).setText(text);
        page.findViewById(R.id.addKeywordButton).performClick();
    }

    @Test
    public void keywordTabListsAddsRefusesAndRemovesThisDevicesKeywords() throws Exception {
        // The fresh device starts with no keywords.
        View page = tab(0);
        final RecyclerView list = page.findViewById(R.id.my_recycler_view);
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        page.findViewById(R.id.selectTarget).performClick();
        pick("뽐뿌휴대폰포럼");
        assertEquals("뽐뿌휴대폰포럼", ((TextView) page.findViewById(R.id.selectTarget)).getText().toString());
        // The padded lower-case input shows as "GALAXY", and the server files it under the
        // PHONEFORUM board picked above.
        type(page, " galaxy ");
        StandIn.waitForText(page, "GALAXY");
        assertTrue(StandIn.get("/v2/keyword?regId=" + device).contains("\"PHONEFORUM\",\"boardName\":\"뽐뿌휴대폰포럼\",\"keywordList\":[\"GALAXY\"]"));
        // Retyping the keyword in another case is refused as already registered, and blank input
        // asks for a keyword. Both messages are searched on the whole window.
        type(page, "galaxy");
        StandIn.waitForText(activity.getWindow().getDecorView(), "이미 등록된 키워드입니다: GALAXY");
        type(page, "  ");
        StandIn.waitForText(activity.getWindow().getDecorView(), "알림을 받기 원하는 키워드를 입력해주세요.");

        // The row's clear button removes the keyword from both the list and the server record.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clear).performClick();
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(StandIn.get("/v2/keyword?regId=" + device).contains("GALAXY"));

        // The edit button opens SettingsActivity straight on the notification fragment.
        page.findViewById(R.id.noti_edit).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(NotificationPreferenceFragment.class.getName(), settings.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }

    @Test
    public void thresholdTabLoadsAndPostsItsValues() throws Exception {
        View page = tab(1);
        final TextView recommend = page.findViewById(R.id.recommendCountTextView);
        // Both counts show "설정 안 함" before any value has been set.
        StandIn.waitFor(() -> "설정 안 함".contentEquals(recommend.getText()));
        assertEquals("설정 안 함", ((TextView) page.findViewById(R.id.commentCountTextView)).getText().toString());

        recommend.performClick();
        pick("10");
        StandIn.waitFor(() -> "10".contentEquals(recommend.getText()));
        ((Switch) page.findViewById(R.id.keywordMatchSwitch)).setChecked(true);
        // The condition is true at once, so this only idles the main looper a single time before
        // the record is read.
        StandIn.waitFor(() -> true);
        String record = StandIn.get("/v1/register/" + device);
        assertTrue(record, record.contains("\"recommendCount\":10") && record.contains("\"countKeywordMatch\":true"));

        // A new activity on the same page loads 10 back from the server.
        final TextView loaded = tab(1).findViewById(R.id.recommendCountTextView);
        StandIn.waitFor(() -> "10".contentEquals(loaded.getText()));

        // A change that fails after the screen is left is dropped quietly.
        ActivityController<PushManagerActivity> left = Robolectric.buildActivity(PushManagerActivity.class,
                new Intent().putExtra("index", 1)).setup();
        activity = left.get();
        // With the server stopped, the pick of 20 fails. The screen is torn down, then 500 ms and
        // a looper idle let the failure come back to it; the test passes if nothing throws.
        StandIn.stop();
        try {
            activity.findViewById(R.id.recommendCountTextView).performClick();
            pick("20");
            left.pause().stop().destroy();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restarting the server in finally keeps it up for later tests even when a step above
            // throws.
            StandIn.start();
        }
    }

    @Test
    public void blockKeywordsAreStoredTrimmedAndUpperCasedAndATapRemovesThem() {
        View page = tab(2);
        ((EditText) page.findViewById(R.id.blockKeywordEditText)).setText("  tv ");
        page.findViewById(R.id.addBlockKeywordButton).performClick();
        final RecyclerView list = page.findViewById(R.id.my_recycler_view);
        StandIn.waitForText(list, "TV");
        assertEquals(1, Realm.getDefaultInstance().where(BlockKeyword.class).equalTo("name", "TV").count());
        // A second tap shows the blank-input message, so the field is empty after a successful
        // add.
        page.findViewById(R.id.addBlockKeywordButton).performClick();
        StandIn.waitForText(activity.getWindow().getDecorView(), "알림을 차단할 키워드를 입력해주세요.");

        // This screen lists the same Realm keywords, and tapping a row deletes it.
        BlockNotiManagerActivity manager = Robolectric.buildActivity(BlockNotiManagerActivity.class).setup().get();
        final RecyclerView managerList = manager.findViewById(R.id.my_recycler_view);
        StandIn.waitForText(managerList, "TV").performClick();
        StandIn.waitFor(() -> managerList.getAdapter().getItemCount() == 0);
        assertEquals(0, Realm.getDefaultInstance().where(BlockKeyword.class).count());
    }

    @Test
    public void settingsShowEveryReadSettingWithItsDefaultAndAChangeTakesEffect() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each of these switches must default to on, the four below to off, and the etiquette
        // start to "00:00".
        for (String key : new String[]{"useBuiltInBrowser", "useSwipeClose", "notifications_new_message",
                "notifications_new_message_ppompu_freeboard", "notifications_marketing", "allow_noti_dealbada",
                "allow_noti_ppompu", "allow_noti_clien", "allow_noti_ruliweb", "allow_noti_coolenjoy",
                "allow_noti_quasarzone", "allow_noti_eomisae"}) {
            assertTrue(key, ((SwitchPreference) settings.findPreference(key)).isChecked());
        }
        for (String key : new String[]{"useBlackTheme", "notifications_new_message_etiquette", "notifications_popup", "notifications_silent"}) {
            assertFalse(key, ((SwitchPreference) settings.findPreference(key)).isChecked());
        }
        assertEquals("00:00", ((android.preference.ListPreference) settings.findPreference("notifications_new_message_etiquette_start")).getValue());
        assertNotNull(settings.findPreference("notifications_new_message_etiquette_end"));

        ((SwitchPreference) settings.findPreference("useBuiltInBrowser")).setChecked(false);
        BrowsingUtils.showUrlInCustomWebView(settings, "https://www.clien.net/service/board/jirum/1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Without headers, the notification fragment holds notifications_popup but not the general
        // key useBuiltInBrowser.
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, NotificationPreferenceFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingsActivity notifications = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Fragment fragment = notifications.getFragmentManager().getFragments().get(0);
        assertNotNull(((PreferenceFragment) fragment).findPreference("notifications_popup"));
        assertNull(((PreferenceFragment) fragment).findPreference("useBuiltInBrowser"));
    }
}
