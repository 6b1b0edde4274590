/*
 * Exercises MainActivity under Robolectric, with StandIn started before each test. launch builds
 * the activity with whatever agreement flag is stored, while start first commits the flag as
 * agreed. Tests then drive the tabs, toolbar search, drawer, bottom bar and back key. They check
 * the screen each opens through nextStarted and assertOpened, which read the Intents recorded by
 * the application shadow. homeList waits for page 0's adapter, because a list has no adapter until
 * its load completes.
 */
package io.talrevex.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.talrevex.hotdeals.article.ArticleListActivity;
import io.talrevex.hotdeals.history.PushHistoryActivity;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.timeline.Event;
import io.talrevex.hotdeals.timeline.EventCardAdapter;
import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by launch and overwritten on every launch, so helpers and assertions always act on the
     * most recently built activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** A launch after the privacy policy was agreed to, as every launch but the first. */
    private MainActivity start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("privacyPolicyAgree", true).commit();
        return launch();
    }

    /**
     * Leaves preferences untouched, so unless the test stored the agreement flag first, the
     * privacy agreement buttons are shown.
     */
    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private RecyclerView homeList() {
        final RecyclerView list = ((RecyclerViewSupporterable) activity.findFragmentByPosition(0)).getRecyclerView();
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Each call takes the oldest Intent not yet read, so repeated calls step through the started
     * screens in order.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertOpened(Class<?> screen, String extra, Object value) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null extra name skips the extras check for screens opened with no arguments.
        if (extra != null) {
            assertEquals(value, intent.getExtras().get(extra));
        }
    }

    @Test
    public void firstLaunchShowsHomeAndPrivacyDialogWhoseAgreeIsStored() {
        launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("키워드TOP100", tabs.getTabAt(3).getText());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top).getVisibility());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search));

        activity.findViewById(R.id.agreePrivacyPolicyButton).performClick();
        // The wait ends once the agree button is no longer in the activity's views.
        StandIn.waitFor(() -> activity.findViewById(R.id.agreePrivacyPolicyButton) == null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("privacyPolicyAgree", false));
        // A fresh launch reads the committed flag and shows no agree button at all.
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.agreePrivacyPolicyButton));
    }

    @Test
    public void privacyViewOpensThePolicyAndCancelFinishes() {
        launch();
        activity.findViewById(R.id.privacyPolicyViewButton).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("privacy"));
        activity.findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fortiethLaunchAsksForARating() {
        // The launch count lives in its own preferences file. Starting from 38, the first start
        // makes 39 and shows no dialog, and the second makes 40 and shows the rating request.
        RuntimeEnvironment.getApplication().getSharedPreferences("rmp_appirater", 0)
                .edit().putLong("launchCount", 38).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("리뷰 요청 드려도 될까요?", shadowOf(dialog).getTitle());
    }

    @Test
    public void searchFiltersTheShownListByTitleAndHidesOnTheKeywordTab() {
        start();
        RecyclerView list = homeList();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_search).getActionView();
        search.setIconified(false);
        // Filtering is applied to the shown page's adapter by title, ignoring case: the query
        // "ssd" leaves one event, whose title contains "SSD".
        search.setQuery("ssd", false);
        EventCardAdapter adapter = (EventCardAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getEventList().get(0).getTitle().contains("SSD"));

        // Typing on another page leaves that page's list alone.
        RecyclerView second = ((RecyclerViewSupporterable) activity.findFragmentByPosition(1)).getRecyclerView();
        StandIn.waitFor(() -> second.getAdapter() != null);
        // The list reference is taken before page 1 becomes current, so assertSame below proves
        // the adapter kept the very same list object.
        List<Event> shown = ((EventCardAdapter) second.getAdapter()).getEventList();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        search.setQuery("s", false);
        assertSame(shown, ((EventCardAdapter) second.getAdapter()).getEventList());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // INVISIBLE rather than GONE, so the hidden search view still holds its toolbar space.
        assertEquals(View.INVISIBLE, search.getVisibility());
    }

    @Test
    public void topButtonScrollsTheListToTheTop() {
        start();
        RecyclerView list = homeList();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // The first wait confirms the list really left the top, so the second wait can only pass
        // because of the top button.
        list.scrollToPosition(20);
        StandIn.waitFor(() -> layoutManager.findFirstVisibleItemPosition() > 0);
        activity.findViewById(R.id.top).performClick();
        StandIn.waitFor(() -> layoutManager.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndClosesTheDrawer() {
        start();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each row is a menu id, the expected screen class, an extra key and its value. A null key
        // means only the class is checked.
        Object[][] expected = {
                {R.id.nav_comment_count, EventListActivity.class, "viewTypeName", "COMMENT_COUNT"},
                {R.id.nav_read_count, EventListActivity.class, "viewTypeName", "READ_COUNT"},
                {R.id.nav_clien, EventListActivity.class, "viewTypeName", "clien"},
                {R.id.nav_ppompu, EventListActivity.class, "viewTypeName", "ppompu"},
                {R.id.nav_dealbada, EventListActivity.class, "viewTypeName", "dealbada"},
                {R.id.nav_ruliweb, EventListActivity.class, "viewTypeName", "ruliweb"},
                {R.id.nav_quasarzone, EventListActivity.class, "viewTypeName", "quasarzone"},
                {R.id.nav_coolenjoy, EventListActivity.class, "viewTypeName", "coolenjoy"},
                {R.id.nav_eomisae, EventListActivity.class, "viewTypeName", "eomisae"},
                {R.id.nav_less5000, EventListActivity.class, "viewTypeName", "less5000"},
                {R.id.nav_tax_calculator, WebViewActivity.class, null, null},
                {R.id.nav_ppompu_oversea_forum, ArticleListActivity.class, "boardId", 101},
                {R.id.nav_ppompu_phone_forum, ArticleListActivity.class, "boardId", 102},
                {R.id.action_settings, SettingsActivity.class, null, null},
                {R.id.keywordManager, PushManagerActivity.class, null, null},
                {R.id.nav_push_history, PushHistoryActivity.class, null, null},
        };
        for (Object[] item : expected) {
            // Opened without animation, so every selection starts from a fully open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            activity.onNavigationItemSelected(menu.findItem((Integer) item[0]));
            assertOpened((Class<?>) item[1], (String) item[2], item[3]);
            // computeScroll advances the drawer's closing scroll by hand, which lets isDrawerOpen
            // turn false inside the wait.
            StandIn.waitFor(() -> {
                drawer.computeScroll();
                return !drawer.isDrawerOpen(GravityCompat.START);
            });
        }

        // These three items open no listed screen: rating starts a market link, the recommend item
        // moves the pager to page 1, and the hot item shows the theme panel that holds
        // theme_coffee.
        activity.onNavigationItemSelected(menu.findItem(R.id.rating_shortcut));
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=io.talrevex.hotdeals"));
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_recommend_count));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_hot));
        assertNotNull(activity.findViewById(R.id.theme_coffee));
    }

    @Test
    public void bottomBarOpensHomeThemesForumMyDealsAndPushManager() {
        start();
        ViewGroup bottom = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // The bottom bar's children map by index to home, themes, forum, my deals and the push
        // manager, in that order.
        bottom.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        Object[][] themes = {{R.id.theme_coffee, "less5000"}, {R.id.theme_hot, "hot"}, {R.id.theme_baby, "BABY"},
                {R.id.theme_camping, "CAMPING"}, {R.id.theme_game, "GAME"}, {R.id.theme_mask, "MASK"}};
        for (Object[] theme : themes) {
            // The themes item is tapped before every theme button, so each button is clicked from
            // a freshly shown theme panel.
            bottom.getChildAt(1).performClick();
            activity.findViewById((Integer) theme[0]).performClick();
            assertOpened(EventListActivity.class, "viewTypeName", theme[1]);
        }
        bottom.getChildAt(2).performClick();
        assertOpened(ArticleListActivity.class, "boardId", 102);
        bottom.getChildAt(3).performClick();
        assertOpened(EventListActivity.class, "viewTypeName", "MY");
        bottom.getChildAt(4).performClick();
        assertOpened(PushManagerActivity.class, null, null);
    }

    @Test
    public void backClosesSearchThenDrawerThenAsksBeforeQuitting() {
        start();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_search).getActionView();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        search.setIconified(false);
        drawer.openDrawer(GravityCompat.START, false);
        // A single back press both iconifies the open search view and starts closing the drawer,
        // and the activity keeps running.
        activity.onBackPressed();
        assertTrue(search.isIconified());
        StandIn.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The quit prompt is an AndroidX AlertDialog, so it is fetched through ShadowDialog;
        // ShadowAlertDialog, used for the rating prompt, tracks the platform dialog class.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is drained so any work queued by the positive button runs before
        // isFinishing is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
