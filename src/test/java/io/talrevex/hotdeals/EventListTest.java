/*
 * Drives MainActivity's tabs and EventListActivity under Robolectric against the StandIn server.
 * It checks the rows each list builds, where taps and long presses lead, the filter and error
 * panels, and the saved scrap list. Helpers build an activity, wait until a list has an adapter,
 * and read the Event list back from the EventCardAdapter so that ids and counts can be compared.
 * Started intents are read from the application's shadow, one per call, in the order they were
 * started.
 */
package io.talrevex.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.timeline.Event;
import io.talrevex.hotdeals.timeline.EventCardAdapter;
import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    /**
     * The helpers set these fields and the test that called them reads them. Each helper call
     * replaces them with the newest activity's values.
     */
    private Activity activity;
    private View page;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.clearStore();
        // The privacyPolicyAgree preference is stored as true before any activity is built in the
        // test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("privacyPolicyAgree", true).commit();
    }

    /**
     * Builds a fresh MainActivity, turns the pager to the given tab and waits until that tab's
     * RecyclerView has an adapter. It also records the tab's root view in page, where the later
     * tests find the error panel and the swipe layout. Each call replaces controller, so only the
     * last built activity can be paused and resumed.
     */
    private RecyclerView tab(int position) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        activity = main;
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        final RecyclerView list = ((RecyclerViewSupporterable) main.findFragmentByPosition(position)).getRecyclerView();
        StandIn.waitFor(() -> list.getAdapter() != null);
        page = main.findFragmentByPosition(position).getView();
        return list;
    }

    /**
     * The wait ends on an adapter or on a shown error panel, because a list may end on the panel
     * instead, as MY does after freshDevice.
     */
    private RecyclerView eventList(String viewTypeName) {
        activity = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("viewTypeName", viewTypeName)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        StandIn.waitFor(() -> list.getAdapter() != null || activity.findViewById(R.id.error_text_view).isShown());
        return list;
    }

    private static List<Event> events(RecyclerView list) {
        return ((EventCardAdapter) list.getAdapter()).getEventList();
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Event event : events(list)) {
            ids.add(event.getId());
        }
        return ids;
    }

    /**
     * It scrolls first because RecyclerView only has holders for rows it has laid out; a row far
     * down the list would otherwise give null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Removes and returns the oldest started intent not yet read, so a call right after a tap
     * reads that tap's intent; it returns null when none was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTimelineHasItsHeaderAndAdRowsAndOpensAndScrapsDeals() {
        RecyclerView list = tab(0);
        List<String> ids = ids(list);
        assertEquals(Arrays.asList("notice", "mask", "topMenu", "bannerAd", "9001"), ids.subList(0, 5));
        assertTrue(Arrays.asList("ADMOB_SMART_BANNER", "ADMOB_BANNER").contains(ids.get(6)));
        assertTrue(Arrays.asList("FACEBOOK", "ADMOB_BANNER", "ADMOB_LARGE_BANNER").contains(ids.get(16)));
        // The 28 rows are the four header rows, 22 deal rows and the two ad rows checked at
        // positions 6 and 16.
        assertEquals(4 + 22 + 2, ids.size());

        View deal = row(list, 4);
        deal.performClick();
        Intent opened = nextStarted();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.ppomppu.co.kr/new/bbs_view.php?id=ppomppu&no=9001", opened.getStringExtra("url"));
        assertEquals("https://shop.example.com/item/9001", opened.getStringExtra("directLink"));
        // The row is fetched again after the tap, so the colour check reads the title as bound
        // after the open.
        TextView title = row(list, 4).findViewById(R.id.title);
        assertEquals(ContextCompat.getColor(activity, R.color.grey_percent_65), title.getCurrentTextColor());

        // The long press asks through a Snackbar, and confirming its action writes the event to
        // the default Realm, which is counted here by id.
        row(list, 4).performLongClick();
        StandIn.clickSnackbarAction(activity.getWindow().getDecorView(), "관심목록에 추가 하시겠습니까?");
        assertEquals(1, Realm.getDefaultInstance().where(Event.class).equalTo("id", "9001").count());
    }

    @Test
    public void noticeBannerAndMaskRowsDoTheirWork() {
        RecyclerView list = tab(0);
        row(list, 0).performClick();
        View content = StandIn.waitForText(activity.getWindow().getDecorView(),
                "알림 키워드를 등록하면 원하는 핫딜을 바로 받아보실 수 있습니다.");
        ((View) content.getParent()).performClick();
        assertEquals("http://127.0.0.1:18765/notice", nextStarted().getStringExtra("url"));

        // Row 3, the bannerAd row, starts an ACTION_VIEW intent for its link instead of the in-app
        // web view.
        row(list, 3).performClick();
        Intent banner = nextStarted();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://shop.example.com/event", banner.getDataString());

        row(list, 1).findViewById(R.id.myPushKeywordManager).performClick();
        assertEquals(PushManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(list, 1).findViewById(R.id.addMaskKeyword).performClick();
        // The addMaskKeyword button starts no activity; it turns MainActivity's pager to tab 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void serviceAndCategoryFiltersReloadAndEmptyAndFailedAnswersShowTheirPanels() {
        final RecyclerView list = tab(0);
        row(list, 2).findViewById(R.id.filterService).performClick();
        // Choosing a service reloads the list with a new adapter, so the wait compares the
        // adapter's identity with the one from before the choice.
        StandIn.waitForText(activity.getWindow().getDecorView(), "뽐뿌 쿠폰").performClick();
        final RecyclerView.Adapter before = list.getAdapter();
        StandIn.waitFor(() -> list.getAdapter() != before);
        // Too few rows for position 6: the ad goes in before the last row.
        List<String> ids = ids(list);
        assertEquals("9014", ids.get(ids.size() - 1));
        assertTrue(ids.get(ids.size() - 2).startsWith("ADMOB"));

        row(list, 2).findViewById(R.id.filterCategory).performClick();
        StandIn.waitFor(() -> activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list) != null);
        ((ListView) activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list)).setSelection(10);
        StandIn.waitForText(activity.getWindow().getDecorView(), "화장품").performClick();
        final TextView error = page.findViewById(R.id.error_text_view);
        StandIn.waitFor(error::isShown);
        assertEquals("현재 조건에 맞는 핫딜 데이터가 없습니다.ㅠ_ㅠ", error.getText().toString());
        final RecyclerView.Adapter filtered = list.getAdapter();
        // The empty panel's action button reloads the list, which comes back with 28 rows, the
        // same count as the home tab in the first test.
        page.findViewById(R.id.error_action_button).performClick();
        StandIn.waitFor(() -> list.getAdapter() != filtered);
        assertTrue(list.isShown());
        assertEquals(28, list.getAdapter().getItemCount());

        // With the server stopped, the 클리앙 알구게 load fails and the action button reads 재시도. The
        // finally block restarts the server even when an assertion throws, so the rest of the test
        // still has it.
        StandIn.stop();
        try {
            row(list, 2).findViewById(R.id.filterService).performClick();
            StandIn.waitForText(activity.getWindow().getDecorView(), "클리앙 알구게").performClick();
            StandIn.waitFor(error::isShown);
            assertEquals("재시도", ((TextView) page.findViewById(R.id.error_action_button)).getText().toString());
        } finally {
            StandIn.start();
        }
        // Retrying after the restart reloads the service still selected, so every dated row must
        // be from 클리앙. In every loop of this class, rows without a write date are left out of the
        // check.
        page.findViewById(R.id.error_action_button).performClick();
        StandIn.waitFor(list::isShown);
        for (Event event : events(list)) {
            assertTrue(event.getWriteDate() == null || event.getServiceName().equals("클리앙"));
        }
    }

    @Test
    public void recommendTabShowsRecentDealsByRecommendsWithItsTipAndHighlightAndReadTabByReads() {
        RecyclerView list = tab(1);
        List<Event> events = events(list);
        // The tip row comes first. Going down the list, dated rows must never rise in recommend
        // count, and deals 9020, 9021 and 9022 must not appear on this tab.
        assertEquals("tip", events.get(0).getId());
        int last = Integer.MAX_VALUE;
        for (Event event : events) {
            if (event.getWriteDate() != null) {
                assertTrue(event.getRecommendCount() <= last);
                last = event.getRecommendCount();
                assertFalse(Arrays.asList("9020", "9021", "9022").contains(event.getId()));
            }
        }
        View top = row(list, 3);
        assertEquals(57, (int) events.get(3).getRecommendCount());
        assertEquals(ContextCompat.getColor(activity, R.color.Color_LightYellow2),
                ((ColorDrawable) top.findViewById(R.id.title).getBackground()).getColor());

        // tab(2) builds another MainActivity and runs the same non-increasing check on read
        // counts.
        RecyclerView reads = tab(2);
        last = Integer.MAX_VALUE;
        for (Event event : events(reads)) {
            if (event.getWriteDate() != null) {
                assertTrue(event.getReadCount() <= last);
                last = event.getReadCount();
            }
        }
    }

    @Test
    public void scrapListShowsNewestFirstOpensAndDeletesOnLongPress() {
        // Before any scrap exists, tab 4 shows the long-press hint on its error panel; tabView
        // reads it without waiting for an adapter.
        assertEquals("핫딜 목록에서 길게 눌러보세요.\n관심목록에 추가할 수 있습니다.",
                ((TextView) tabView(4).findViewById(R.id.error_text_view)).getText().toString());
        for (String id : new String[]{"1", "2"}) {
            Event event = new Event();
            event.setId(id);
            event.setTitle("scrap " + id);
            event.setLink("https://www.clien.net/service/board/jirum/" + id);
            Realm realm = Realm.getDefaultInstance();
            // Scraps 1 and then 2 are written straight to the default Realm, and the tab must list
            // them as tip, 2, 1, the reverse of the order written.
            realm.executeTransaction(r -> r.copyToRealm(event));
        }
        RecyclerView list = tab(4);
        assertEquals(Arrays.asList("tip", "2", "1"), ids(list));
        row(list, 1).performClick();
        assertEquals("https://www.clien.net/service/board/jirum/2", nextStarted().getStringExtra("url"));
        // Confirming the long-press Snackbar removes the row from the adapter's list and the event
        // from Realm.
        row(list, 1).performLongClick();
        StandIn.clickSnackbarAction(activity.getWindow().getDecorView(), "관심목록에서 삭제 하시겠습니까?");
        assertEquals(Arrays.asList("tip", "1"), ids(list));
        assertEquals(0, Realm.getDefaultInstance().where(Event.class).equalTo("id", "2").count());

        // A pull to refresh left within its second runs on return.
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((MainActivity) activity).findFragmentByPosition(4)).onRefresh();
        // idleFor runs the main looper's queued work through two seconds of fake time, longer than
        // that one second, before the activity is started and resumed again.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.start().resume();
        StandIn.waitFor(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("tip", "1"), ids(list));
    }

    /**
     * Like tab, but it waits only for the page's view, so it works when the tab shows its empty
     * panel. It sets none of activity, page or controller.
     */
    private View tabView(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        StandIn.waitFor(() -> main.findFragmentByPosition(position).getView() != null);
        return main.findFragmentByPosition(position).getView();
    }

    @Test
    public void eventListActivityShowsItsTypeTitledByItsLabel() {
        RecyclerView list = eventList("clien");
        // The title comes from the ViewType label, and the list holds only 클리앙 among dated rows,
        // through the service id EventListActivity matches from the upper-cased name.
        assertEquals("클리앙", activity.getTitle().toString());
        for (Event event : events(list)) {
            assertTrue(event.getWriteDate() == null || event.getServiceName().equals("클리앙"));
        }

        list = eventList("hot");
        assertEquals("급상승 핫딜", activity.getTitle().toString());
        for (Event event : events(list)) {
            // In the hot list, dated rows must have at least 10 recommends, and row 1 must carry a
            // thumbnail view.
            assertTrue(event.getWriteDate() == null || event.getRecommendCount() >= 10);
        }
        assertNotNull(row(list, 1).findViewById(R.id.thumbnail));

        // freshDevice comes first so that the MY list starts on its keyword prompt, whose action
        // button opens PushManagerActivity.
        StandIn.freshDevice();
        eventList("MY");
        assertEquals("알림 키워드를 설정하시면 일치하는 핫딜만 모아 볼 수 있습니다.",
                ((TextView) activity.findViewById(R.id.error_text_view)).getText().toString());
        activity.findViewById(R.id.error_action_button).performClick();
        assertEquals(PushManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        PushKeywordManager.registerMyPushKeyword(activity, activity.findViewById(android.R.id.content), "ALLDEAL", "SSD");
        // The Snackbar text is awaited so the registration has been answered before the MY list is
        // built again.
        StandIn.waitForText(activity.getWindow().getDecorView(), "알림 설정이 완료되었습니다.");
        list = eventList("MY");
        // Only the ids at positions 0, 1 and 3 are compared, and position 2 is left out of the
        // check.
        assertEquals(Arrays.asList("tip", "bannerAd", "9001"), Arrays.asList(ids(list).get(0), ids(list).get(1), ids(list).get(3)));
        // The home menu item reaches onOptionsItemSelected, which finishes EventListActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
