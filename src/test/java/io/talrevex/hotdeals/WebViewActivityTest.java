/*
 * Checks WebViewActivity and the WebViewFragment pages of the pager adapter under Robolectric. The
 * WebView shadow supplies loaded URLs, reload and back counts, and the installed WebViewClient.
 * open builds the activity from a given Intent and caches its WebView, so each call replaces both
 * fields. Tests cover the loaded URL and direct-link row, how the client routes or blocks URLs,
 * each menu action, refresh, back, top and up, and every pager page.
 */
package io.talrevex.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import io.talrevex.hotdeals.timeline.Event;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String DEAL = "https://www.clien.net/service/board/jirum/9002";
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // StandIn.clearStore runs before each test.
        StandIn.clearStore();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.contentWebView);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsItsUrlWithTheDirectLinkRowAndTitlesThePageWhenFinished() {
        // With both extras, the url is loaded and the direct link shows as text in its own visible
        // row.
        open(new Intent().putExtra("url", DEAL).putExtra("directLink", "https://shop.example.com/item/1"));
        assertEquals(DEAL, shadowOf(webView).getLastLoadedUrl());
        TextView directLink = activity.findViewById(R.id.directLinkTextView);
        assertEquals(View.VISIBLE, directLink.getVisibility());
        assertEquals("https://shop.example.com/item/1", directLink.getText().toString());

        // The shadow WebView loads no content, so onPageFinished is called directly; the activity
        // then shows the finished URL as the bar subtitle.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, DEAL);
        assertEquals(DEAL, ((TextView) activity.findViewById(R.id.custom_webview_action_bar_subtitle)).getText().toString());

        // With no url extra, a fixed default page loads, and the literal string "null" as the
        // direct link hides the row.
        open(new Intent().putExtra("directLink", "null"));
        assertEquals("http://127.0.0.1:18765", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.directLinkTextView).getVisibility());
    }

    @Test
    public void ownAndKnownSitesStayInTheAppOthersGoToTheOsBrowserAndAdHostsGetNothing() throws Exception {
        open(new Intent().putExtra("url", DEAL));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false keeps the load inside the WebView. Returning true means the client
        // handled it by starting another activity, which nextStarted then returns.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18765/notice"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://bbs.ruliweb.com/market/1"));
        assertNull(nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.coupang.com/vp/1"));
        assertEquals("https://www.coupang.com/vp/1", nextStarted().getDataString());

        // Ad requests get a response with an empty body instead of null, so the WebView gets
        // nothing; null for other hosts lets the normal request proceed.
        assertEquals(0, client.shouldInterceptRequest(webView, "https://pagead2.googlesyndication.com/ad.js").getData().available());
        assertNull(client.shouldInterceptRequest(webView, "https://www.clien.net/style.css"));
        assertTrue(AdBlocker.isAd("https://securepubads.g.doubleclick.net/tag"));
        // Subdomains of a listed ad domain match, but a host that merely ends with the same
        // letters does not.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/tag"));
    }

    @Test
    public void menuOpensCopiesSharesRefreshesAndScraps() {
        open(new Intent().putExtra("url", DEAL));
        shadowOf(activity).clickMenuItem(R.id.customWebViewOpenWithAnother);
        assertEquals(DEAL, nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.customWebViewCopy);
        assertEquals(DEAL, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.customWebViewShare);
        // The share item starts a chooser, and the actual share Intent travels inside it as
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(DEAL + " from 핫딜 알리미 꿀소식", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.customWebViewRefresh);
        // Exactly one reload, so the initial load at setup is not counted as a reload.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf(activity).clickMenuItem(R.id.customWebViewScrapIcon);
        StandIn.waitForText(activity.getWindow().getDecorView(), "관심목록에 추가가 완료되었습니다.");
        // The scrap is stored as a Realm Event whose link is the page URL.
        assertEquals(1, Realm.getDefaultInstance().where(Event.class).equalTo("link", DEAL).count());
        shadowOf(activity).clickMenuItem(R.id.customWebViewScrap);
        StandIn.waitForText(activity.getWindow().getDecorView(), "이미 추가되어 있습니다.");

        // An empty url leaves nothing to save, and the failure is reported by toast.
        open(new Intent().putExtra("url", ""));
        shadowOf(activity).clickMenuItem(R.id.customWebViewScrap);
        assertEquals("관심목록에 추가가 실패했습니다. 페이지가 완전히 로드 된 후에 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullRefreshBackTopAndUpButtons() {
        open(new Intent().putExtra("url", DEAL));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, DEAL);
        // Leaving the page first makes the refresh observable, since onRefresh must load the
        // finished page URL again.
        webView.loadUrl("about:blank");
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        StandIn.waitFor(() -> DEAL.equals(shadowOf(webView).getLastLoadedUrl()));

        // The shadow reports no history until told otherwise, so back reaches goBack only after
        // this.
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        webView.scrollTo(0, 500);
        activity.findViewById(R.id.top).performClick();
        // The scroll back to 0 is polled rather than checked once.
        StandIn.waitFor(() -> webView.getScrollY() == 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyPagerPageIsAWebViewFragmentLoadingItsPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pager needs an id because FragmentPagerAdapter tags each page
        // android:switcher:<pager id>:<position>, the tag looked up below.
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        WebViewFragmentPagerAdapter adapter = new WebViewFragmentPagerAdapter(host.getSupportFragmentManager());
        pager.setAdapter(adapter);
        assertEquals("알림 관리", adapter.getPageTitle(2));
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i);
            // The condition is already true; the call only lets the main looper run the fragment
            // transaction that setCurrentItem started.
            StandIn.waitFor(() -> true);
            WebViewFragment page = (WebViewFragment) host.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            assertNotNull(page.getView().findViewById(R.id.webView));
            assertEquals("http://127.0.0.1:18765", shadowOf(page.getWebView()).getLastLoadedUrl());
        }
    }
}
