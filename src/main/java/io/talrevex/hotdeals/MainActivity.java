/*
 * Runs the app's home screen: a tabbed ViewPager of fragments plus a side drawer, a bottom bar and
 * a toolbar search box, with most menu entries opening another activity through an Intent carrying
 * a "viewTypeName" or "boardId" extra. onCreate initializes storage and image loading, asks for
 * the privacy agreement until it is stored, and starts push registration, whose progress comes
 * back as local broadcasts handled by the receiver registered in onResume and removed in onPause.
 * findFragmentByPosition looks up live pager fragments through pagerAdapter, so the top button,
 * page listener and search logic depend on pagerAdapter being set in onCreate. mSearchView exists
 * only after onCreateOptionsMenu and the home page's WebView is cached lazily, so code that
 * touches either checks for null first.
 */
package io.talrevex.hotdeals;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

import io.talrevex.hotdeals.article.ArticleListActivity;
import io.talrevex.hotdeals.article.Board;
import io.talrevex.hotdeals.communication.RestOperations;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.gcm.QuickstartPreferences;
import io.talrevex.hotdeals.gcm.RegistrationIntentService;
import io.talrevex.hotdeals.history.PushHistoryActivity;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.timeline.Event;
import io.talrevex.hotdeals.timeline.EventCardAdapter;
import io.talrevex.hotdeals.timeline.KeywordListFragment;
import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import io.talrevex.hotdeals.timeline.ViewType;
import io.talrevex.hotdeals.utils.BackPressCloseHandler;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.DialogBackPressCloseHandler;
import io.talrevex.hotdeals.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.recruit_mp.android.rmp_appirater.RmpAppirater;

/**
 * Activity that also receives side drawer item clicks, which it handles in
 * onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getName();
    private static int adReadyCount;
    private FragmentManager fm;
    private CompositeFragmentPagerAdapter pagerAdapter;
    private ViewPager pager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private BackPressCloseHandler backPressCloseHandler;
    private FloatingActionButton top;

    private RestOperations restOperations;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private String token;
    private String deviceUUID;

    private Context context;
    /**
     * Static, so it outlives this activity instance and stays true when the activity is recreated
     * in the same process; Picasso.setSingletonInstance throws IllegalStateException if it is
     * called a second time.
     */
    private static boolean isPicassoInitialized = false;

    private BottomNavigationView bottomNavigationView;

    /**
     * WebView inside the fragment at pager position 0, cached once that fragment has a view;
     * onKeyDown uses it for back navigation and stays null until then.
     */
    private WebView webView;

    private SearchView mSearchView;

    /**
     * Snapshot of the current page's unfiltered event list, taken when the search icon is clicked,
     * so each keystroke filters from the full list rather than from the previous result.
     */
    private List<Event> fullEventList;
    /**
     * Pager position where fullEventList was taken; filtering is skipped on any other page.
     */
    private int fullEventListPage;

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Application context, used for preferences and colors; it is set before
        // checkPrivacyPolicyAgree and initAHBottomNavigationView, which both read it.
        context = getApplicationContext();
        RealmInitializer.init(context);
        // Guarded by the static flag so a recreated activity does not install the Picasso
        // singleton twice.
        if(isPicassoInitialized == false) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
            isPicassoInitialized = true;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Back presses that reach onBackPressed with the drawer closed go to this handler.
        backPressCloseHandler = new DialogBackPressCloseHandler(this);

        restOperations = new RestOperations(this);

        // The device UUID is later sent with the push token in the registration receiver.
        deviceUUID = DeviceUnifier.findDevicesUUID(this);
        Log.d(TAG, "# DEVICE UUID : " + deviceUUID);
        // The receiver must exist before onResume registers it; onCreate always runs first.
        registBroadcastReceiver();
        getInstanceIdToken();

        processInitUri();

        // Must run before initAHBottomNavigationView, which passes the top button to
        // manageFloatingActionButtonBehavior and would get null otherwise.
        initTopButton();

        checkPrivacyPolicyAgree();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Can be null if the fragment for that position has not been created yet;
                // instanceof is false for null, so the search box is then shown.
                Fragment f = findFragmentByPosition(position);
                // The search box only filters event lists, so it is hidden on web and keyword
                // pages; INVISIBLE keeps its space in the toolbar.
                if (f instanceof WebViewFragment || f instanceof KeywordListFragment) {
                    if (mSearchView != null) {
                        mSearchView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mSearchView != null) mSearchView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fm = getSupportFragmentManager();
        pagerAdapter = new CompositeFragmentPagerAdapter(fm);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive, so findFragmentByPosition may
        // return null for pages further away.
        pager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        // Runs after tabLayout.setupWithViewPager so the tab views created by that call also get
        // the collapse-on-touch listener.
        setupUI(pager);
        setupUI(tabLayout);

        initAHBottomNavigationView();

        appGuide();

        AudienceNetworkAds.initialize(this);

        RmpAppirater.appLaunched(this, new RmpAppirater.ShowRateDialogCondition() {
            @Override
            public boolean isShowRateDialog(long appLaunchCount,
                                            long appThisVersionCodeLaunchCount,
                                            long firstLaunchDate, int appVersionCode,
                                            int previousAppVersionCode, Date rateClickDate,
                                            Date reminderClickDate, boolean doNotShowAgain) {
                // Asks only while the user has neither clicked rate nor chosen never again, and
                // only on every 40th launch: a count of 40 or 80 shows the dialog, 41 or 0 does
                // not.
                if (rateClickDate == null && doNotShowAgain == false) {
                    if (appLaunchCount > 0 && (appLaunchCount % 40) == 0) {
                        return true;
                    }
                }
                return false;
            }
        }, new RmpAppirater.Options(
                "리뷰 요청 드려도 될까요?",
                "개발자에게 의욕을 불어 넣어주세요! 금보다 소중한 시간! 아주 잠시만 내시어 평가 부탁드립니다!!!",
                "좋아요~ 리뷰 한번 해볼께요^^","지금은 바쁘니 나중에 할께요^^","아니오. 괜찮습니다."));

    }

    /**
     * Shows a blocking agreement dialog until "privacyPolicyAgree" is stored as true; afterwards
     * the method returns at once on each start.
     */
    private void checkPrivacyPolicyAgree() {
        SharedPreferences setting =
                PreferenceManager.getDefaultSharedPreferences(context);
        boolean privacyPolicyAgree =
                setting.getBoolean("privacyPolicyAgree", false);
        if (privacyPolicyAgree) return;
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.privacy_policy_agree_layout))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();
        dialog.show();
        View v = dialog.getHolderView();
        v.findViewById(R.id.privacyPolicyViewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy page in the external browser and leaves the dialog open.
                BrowsingUtils.callOSBrowser(MainActivity.this,
                        "http://privacy.example/hotdeals_privacy_policy.html");
            }
        });
        v.findViewById(R.id.agreePrivacyPolicyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the agreement so later launches skip the dialog; apply writes
                // asynchronously.
                SharedPreferences.Editor editor = setting.edit();
                editor.putBoolean("privacyPolicyAgree", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the home screen and leaves the flag false, so the dialog
                // returns on the next launch.
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Maps the three bottom menu ids to pager pages 0, 2 and 4; returning false for any other id
     * leaves that item unselected.
     */
    private void initBottomNavigationView() {
        bottomNavigationView =
                (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.bottomHome :
                                selectTab(0);
                                return true;
                            case R.id.bottomHot :
                                selectTab(2);
                                return true;
                            case R.id.bottomNotiManager :
                                selectTab(4);
                                return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds the bottom bar from R.menu.bottom_navigation_menu and routes its five positions:
     * position 0 switches the pager to its first page, 1 opens the theme dialog, and 2 to 4 start
     * other activities.
     */
    private void initAHBottomNavigationView() {

        AHBottomNavigation bottomNavigation =
                (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        AHBottomNavigationAdapter bottomNavigationAdapter =
                new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu);
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigation);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Lets the bar hide and reappear with scrolling.
        bottomNavigation.setBehaviorTranslationEnabled(true);

        // Display color under navigation bar (API 21+)
        bottomNavigation.setTranslucentNavigationEnabled(true);

        // Moves the top button together with the bar as it hides and shows.
        bottomNavigation.manageFloatingActionButtonBehavior(top);

        // Change colors
        bottomNavigation.setAccentColor(ContextCompat.getColor(context, R.color.Color_OrangeRed));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                switch (position) {
                    case 0 :
                        selectTab(0);
                        return true;
                    case 1 :
                        showThemeDealView();
                        return true;
                    case 2 :
                        showPhoneForum();
                        return true;
                    case 3 :
                        showMyDealsActivity();
                        return true;
                    case 4 :
                        showPushManagerActivity();
                        return true;

                }
                // Returning false for positions beyond 4 tells the bar the tab was not handled.
                return false;
            }
        });
    }

    private void showMyDealsActivity() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.MY.getName()));
    }

    private void showPhoneForum() {
        startActivity(new Intent(this, ArticleListActivity.class)
                .putExtra("boardId", Board.PPOMPUPHONEFORUM.getBoardId()));
    }

    private void showOfficialCommunity() {
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("url", getResources().getString(R.string.official_community_url)));
    }

    private void showHot() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.HOT.getName()));
    }

    /**
     * Shows a cancelable dialog of theme tiles, each starting EventListActivity with its own
     * ViewType name.
     */
    private void showThemeDealView() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.theme_deal_layout))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        View v = dialog.getHolderView();
        v.findViewById(R.id.theme_coffee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLess5000();
            }
        });
        v.findViewById(R.id.theme_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHot();
            }
        });
        v.findViewById(R.id.theme_baby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBaby();
            }
        });
        v.findViewById(R.id.theme_camping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCamping();
            }
        });
        v.findViewById(R.id.theme_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGame();
            }
        });
        v.findViewById(R.id.theme_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask();
            }
        });
    }

    private void showGame() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.GAME.getName()));
    }

    private void showMask() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.MASK.getName()));
    }

    private void showCamping() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.CAMPING.getName()));
    }

    private void showBaby() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.BABY.getName()));
    }

    private void showLess5000() {
        startActivity(new Intent(this, EventListActivity.class)
                .putExtra("viewTypeName", ViewType.LESS5000.getName()));
    }

    /**
     * Wires the floating top button to scroll whatever page is current back to its start.
     */
    private void initTopButton() {
        top = (FloatingActionButton) findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TOP 버튼을 눌렀을 때, 가장 위로
                // Get current fragment and its RecyclerView and invoke it's scroll
                Fragment fragment = findFragmentByPosition(pager.getCurrentItem());
                // List pages scroll to adapter position 0; the cast requires the RecyclerView to
                // use a LinearLayoutManager, otherwise it throws ClassCastException.
                if (fragment instanceof RecyclerViewSupporterable) {
                    RecyclerView rv = ((RecyclerViewSupporterable) fragment).getRecyclerView();
                    if (rv != null) {
                        rv.smoothScrollBy(0, 0);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                        layoutManager.smoothScrollToPosition(rv, null, 0);
                    }
                } else if (fragment instanceof WebViewFragment) {
                    WebView webView = ((WebViewFragment) fragment).getWebView();
                    // The WebView animates from its current offset to the top (0) over 400 ms.
                    ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
                    animator.setDuration(400).start();
                }
            }
        });
    }

    /**
     * Walks the view tree depth first and gives every view except SearchView instances a touch
     * listener, ViewGroups included, so a tap anywhere else collapses the search box.
     */
    public void setupUI(View view) {

        // Touching anywhere outside the search view collapses it.
        if(!(view instanceof SearchView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mSearchView != null) mSearchView.setIconified(true);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view's normal handling.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Finds the live fragment at a pager position by rebuilding the tag FragmentPagerAdapter gives
     * its fragments, "android:switcher:" plus the pager's view id, a colon and the adapter's item
     * id; with an item id of 2 the tag is "android:switcher:<pager id>:2". Returns null while the
     * pager view is missing or the fragment has not been created.
     */
    public Fragment findFragmentByPosition(int position) {
        ViewPager vp = (ViewPager) findViewById(R.id.pager);
        if (vp == null) return null;
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":"
                + pagerAdapter.getItemId(position));
    }

    /**
     * Switches the pager page and then has it re-query the adapter; this is used for the bottom
     * bar's first position and the drawer's recommend entry.
     */
    private void selectTab(int position) {
        pager.setCurrentItem(position);
        pager.getAdapter().notifyDataSetChanged();

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (findFragmentByPosition(0) == null) return;
        if (findFragmentByPosition(0).getView() == null) return;
        // Caches once; a later fragment attach does not replace an already found WebView.
        if (webView == null)
            webView = (WebView) findFragmentByPosition(0).getView().findViewById(R.id.webView);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (findFragmentByPosition(0) == null) return;
        if (findFragmentByPosition(0).getView() == null) return;
        if (webView == null)
            webView = (WebView) findFragmentByPosition(0).getView().findViewById(R.id.webView);
    }

    /**
     * Opens the data URI of the launching intent in the in-app web view; a launch without an
     * intent or without data does nothing.
     */
    private void processInitUri() {
        Intent intent = getIntent();
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        showUrl(uri.toString());
    }

    /**
     * Requires webView to have been cached, as loadUrl is called on it directly.
     */
    private void showUrlInHomeWebViewFragment(String url) {
        webView.loadUrl(url);
    }

    private void showUrl(String url) {
        BrowsingUtils.showUrlInCustomWebView(this, url);
    }

    /**
     * A press first collapses an expanded search box and, in the same press, closes an open drawer
     * or else passes to backPressCloseHandler.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(mSearchView != null) {
            if (!mSearchView.isIconified()) {
                mSearchView.setIconified(true);
            }
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            backPressCloseHandler.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Looked up through the toolbar's menu, which is this menu because the toolbar is the
        // support action bar.
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        mSearchView = (SearchView) item.getActionView();
        // Clicking the search icon takes the snapshot of the current list page's events and
        // remembers the page; nothing is taken on web or keyword pages.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = findFragmentByPosition(pager.getCurrentItem());
                if (f instanceof RecyclerViewSupporterable) {
                    RecyclerView rv = ((RecyclerViewSupporterable) f).getRecyclerView();
                    RecyclerView.Adapter a = rv.getAdapter();
                    if (a != null && a instanceof EventCardAdapter) {
                        fullEventList = ((EventCardAdapter) a).getEventList();
                        fullEventListPage = pager.getCurrentItem();
                    }
                }
            }
        });
        // Filters the visible event list by case-insensitive title match as the user types.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "textSubmit : " + query);
                // Returning false leaves submission to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "textChange : " + newText);
                // Until the search icon has been clicked on an event list there is no snapshot, so
                // typing filters nothing; nor does it on another page than the snapshot's.
                if (fullEventList == null || fullEventListPage != pager.getCurrentItem()) return false;
                final Fragment f = findFragmentByPosition(pager.getCurrentItem());
                if (f instanceof RecyclerViewSupporterable) {
                    List<Event> filteredEventList = new ArrayList<>();
                    // The loop keeps iterating the list it started with even if the catch below
                    // reassigns fullEventList; the refreshed list only takes effect on the next
                    // keystroke.
                    for (Event e : fullEventList) {
                        String title = null;
                        try {
                            title = e.getTitle();
                        } catch (IllegalStateException ex) {
                            RecyclerView rv = ((RecyclerViewSupporterable) f).getRecyclerView();
                            RecyclerView.Adapter a = rv.getAdapter();
                            EventCardAdapter eventCardAdapter = (EventCardAdapter) a;
                            fullEventList = eventCardAdapter.getEventList();
                        }
                        if (title == null) continue;
                        // Both sides are lower-cased, so "coffee" matches a title "Cold COFFEE
                        // Deal" while "tea" does not.
                        if (!e.getTitle().toLowerCase().contains(newText.toLowerCase())) continue;
                        filteredEventList.add(e);
                    }
                    RecyclerView rv = ((RecyclerViewSupporterable) f).getRecyclerView();
                    RecyclerView.Adapter a = rv.getAdapter();
                    // Replaces the adapter's data with the filtered list; fullEventList keeps the
                    // full set, so shortening the query brings items back.
                    if (a != null && a instanceof EventCardAdapter) {
                        ((EventCardAdapter) a).setEventList(filteredEventList);
                        ((EventCardAdapter) a).notifyDataSetChanged();
                    }
                }
                // Returning false lets SearchView apply its own default handling of the text
                // change.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Settings, keyword manager and push history open their activities; any other id goes to
        // the superclass, which handles Home/Up.
        if (id == R.id.action_settings) {
            showSettingActivity();
            return true;
        }

        if (id == R.id.keywordManager) {
            showPushManagerActivity();
            return true;
        }
        if (id == R.id.menu_push_history) {
            showPushHistoryActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_recommend_count) {
            selectTab(1);
        } else if (id == R.id.nav_comment_count) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.COMMENT_COUNT.getName()));
        } else if (id == R.id.nav_read_count) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.READ_COUNT.getName()));
        } else if (id == R.id.nav_clien) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.CLIEN.getName()));
        } else if (id == R.id.nav_ppompu) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.PPOMPU.getName()));
        } else if (id == R.id.nav_dealbada) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.DEALBADA.getName()));
        } else if (id == R.id.nav_ruliweb) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.RULIWEB.getName()));
        } else if (id == R.id.nav_quasarzone) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.QUASARZONE.getName()));
        } else if (id == R.id.nav_coolenjoy) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.COOLENJOY.getName()));
        } else if (id == R.id.nav_eomisae) {
            startActivity(new Intent(this, EventListActivity.class)
                    .putExtra("viewTypeName", ViewType.EOMISAE.getName()));
        } else if( id == R.id.nav_tax_calculator) {
            // The tax calculator entry opens a web search page in the in-app web view rather than
            // a local screen.
            BrowsingUtils.showUrlInCustomWebView(this, "https://m.search.naver.com/search.naver?query=관부가세+계산기");
        } else if( id == R.id.nav_ppompu_oversea_forum ) {
            startActivity(new Intent(this, ArticleListActivity.class).putExtra("boardId",
                    Board.PPOMPUOVERSEAFORUM.getBoardId()));
        } else if( id == R.id.nav_ppompu_phone_forum ) {
            startActivity(new Intent(this, ArticleListActivity.class).putExtra("boardId",
                    Board.PPOMPUPHONEFORUM.getBoardId()));
        }  else if (id == R.id.action_settings) {
            showSettingActivity();
        } else if (id == R.id.keywordManager) {
            showPushManagerActivity();
        } else if (id == R.id.nav_push_history) {
            showPushHistoryActivity();
        } else if (id == R.id.rating_shortcut) {
            Utils.openMarketLink(context);
        } else if (id == R.id.nav_less5000) {
            showLess5000();
        } else if (id == R.id.nav_hot) {
            // The hot entry opens the theme dialog, from which the hot list is one of the choices.
            showThemeDealView();
        }

        // The drawer closes after every item, including ids matched by no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true in every case marks the clicked item as the selected one.
        return true;
    }

    private void showBlockNotiManagerActivity() {
        startActivity(new Intent(this, BlockNotiManagerActivity.class));
    }

    /**
     * Opens the keyword page in a WebView with the device UUID appended as the regId query
     * parameter, not the push token.
     */
    private void showPushKeywordManagerActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", getResources().getString(R.string.keyword_url)
                + "?regId=" + DeviceUnifier.findDevicesUUID(this));
        startActivity(intent);
    }

    private void showPushManagerActivity() {
        startActivity(new Intent(this, PushManagerActivity.class));
    }

    private void showPushHistoryActivity() {
        startActivity(new Intent(this, PushHistoryActivity.class));
    }

    private void showSettingActivity() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the home WebView has history, the back key steps back through its pages and
        // returning true marks the key as handled.
        if ( webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered for three actions with a separate filter each; broadcasts
        // sent while the activity is paused are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_READY));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_GENERATING));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    @Override
    protected void onPause() {
        // A single unregister call removes the receiver from all three registrations.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Start Google Service #getInstanceIdToken
     */
    public void getInstanceIdToken() {
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Builds the receiver for the three registration actions; the two progress actions only log,
     * and the completion action stores the token and sends it to the server.
     */
    public void registBroadcastReceiver(){
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Calls equals on the action, so a broadcast must carry an action; all three
                // registered filters require one.
                if(action.equals(QuickstartPreferences.REGISTRATION_READY)){
                    // 액션이 READY일 경우
                    Log.d(TAG, "REGISTRATION_READY");
                } else if(action.equals(QuickstartPreferences.REGISTRATION_GENERATING)){
                    // 액션이 GENERATING일 경우
                    Log.d(TAG, "REGISTRATION_GENERATING");
                } else if(action.equals(QuickstartPreferences.REGISTRATION_COMPLETE)){
                    // 액션이 COMPLETE일 경우
                    Log.d(TAG, "REGISTRATION_COMPLETE");

                    // token is null if the extra is missing; putString with a null value removes
                    // the "regId" key instead of storing null.
                    token = intent.getStringExtra("token");
                    Log.d(TAG, "token received : " + (token != null));

                    // 토큰값을 받아서 처리를 해주는 부분
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    // Both notification switches default to on when the user has never changed
                    // them.
                    boolean pushNoti =
                            sp.getBoolean("notifications_new_message", true);
                    boolean pushNotiFreeBoard =
                            sp.getBoolean("notifications_new_message_ppompu_freeboard", true);

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("regId", token);
                    editor.apply();

                    // Sends the device UUID, the token and both notification switches to the
                    // server in one registration call.
                    restOperations.registerRegId(deviceUUID, token, pushNoti, pushNotiFreeBoard);
                }
            }
        };
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, so getInstanceIdToken does not start the
        // service.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog's result is reported under PLAY_SERVICES_RESOLUTION_REQUEST.
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // Closes the home screen when the device cannot be fixed by the user.
                finish();
            }
            return false;
        }
        return true;
    }

    private void appGuide() {
    }

    /**
     * Callback with a single method, onAdClosed, for code to run after an ad is closed.
     */
    interface DisplayADCallback {
        void onAdClosed();
    }
}
