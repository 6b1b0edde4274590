/*
 * Hosts an in-app browser page. onCreate sets up a toolbar with a custom title and subtitle, an ad
 * banner, a scroll-to-top button, pull-to-refresh and a WebView, then loads the "url" extra or the
 * home URL from resources. A WebViewClient keeps navigation to a fixed set of hosts inside the
 * WebView and hands other links to the OS browser. It also answers requests that AdBlocker flags
 * with an empty resource, hides page elements by class and id with injected JavaScript, and
 * records each finished page in lastUrl and the toolbar. The options menu acts on the current
 * page: open it elsewhere, copy, share, reload, or save it as an Event in the Realm opened in
 * onCreate and closed in onDestroy.
 */
package io.talrevex.hotdeals;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.talrevex.hotdeals.ads.AdManager;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.timeline.Event;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own refresh listener, so a pull on swipeLayout reaches onRefresh.
 */
public class WebViewActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = WebViewActivity.class.getSimpleName();
    private WebView contentWebView;
    /**
     * Set only in onPageFinished; pull-to-refresh reloads this value rather than the WebView's
     * current URL.
     */
    private String lastUrl;
    private TextView directLinkTextView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Opened in onCreate and closed in onDestroy; scrap hands it to NewRealmManager, so it must
     * stay open while the activity can save pages.
     */
    private Realm realm;
    private View parentLayout;
    /**
     * Assigned only when an action bar exists; onPageFinished writes the page title into title and
     * the URL into subTitle.
     */
    private TextView title;
    private TextView subTitle;
    private FloatingActionButton top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views inflated by setContentView
        // use it.
        Utils.setTheme(this, R.style.AppThemeDark_ThemeSwipeBack);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // activity slide back
        Utils.setupSlidr(this);

        // initialize realm database
        RealmInitializer.init(getApplicationContext());
        realm = Realm.getDefaultInstance();

        parentLayout = findViewById(android.R.id.content);

        // toolbar를 custom해서 title과 sub title을 보여주고 싶어서 아래처럼 해줌
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.activity_web_view_actionbar, null);// custom view를 만들어서 가져옴
            title = (TextView) customView.findViewById(R.id.custom_webview_action_bar_title);
            subTitle = (TextView) customView.findViewById(R.id.custom_webview_action_bar_subtitle);
            // Placeholder texts that stay until onPageFinished replaces them with the page's title
            // and URL.
            title.setText("페이지 로드 중입니다");
            subTitle.setText("잠시만 기다려주세요");
            actionBar.setCustomView(customView);
            // setDisplayHomeAsUpEnabled의 화살표와 title, subtitle 사이의 inset을 없앰
            ViewParent parent = customView.getParent();
            // The cast relies on setCustomView having placed the custom view directly inside the
            // Toolbar that was set as the support action bar.
            Toolbar parentToolBar = (Toolbar) parent;
            parentToolBar.setContentInsetsAbsolute(0,0);
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        AdManager.load(this, adView);

        // top button
        initTopButton();

        // swipe to refresh for custom webview
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // This activity implements OnRefreshListener, so pulling down calls onRefresh below.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Reads a copy of the launching intent; a missing url extra falls back to the home_url
        // resource.
        Intent intent = new Intent(getIntent());
        String url = intent.getStringExtra("url");
        String directLink = intent.getStringExtra("directLink");
        if (url == null) {
            url = getResources().getString(R.string.home_url);
        }
        initializeWebView();
        // The direct-link bar is shown only for a non-empty extra, and the four-letter text "null"
        // is treated the same as an absent link.
        if (!TextUtils.isEmpty(directLink) && !"null".equals(directLink)) {
            directLinkTextView = (TextView) findViewById(R.id.directLinkTextView);
            directLinkTextView.setVisibility(View.VISIBLE);
            directLinkTextView.setText(directLink);
        }
        // initializeWebView has already run, so loading starts only after the client and settings
        // are in place.
        if (contentWebView != null)  {
            contentWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm fetched in onCreate belongs to this activity and is released here, after
        // super.onDestroy.
        realm.close();
    }

    /**
     * Binds the WebView and installs its client and settings; onCreate calls this before any
     * loadUrl so the first page already goes through them.
     */
    private void initializeWebView() {
        contentWebView = (WebView) findViewById(R.id.contentWebView);
        final WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Runs for every resource the page loads, so the hide script is applied again as
                // new elements appear; it sets display to none on each element with a listed class
                // and on each listed id that exists.
                super.onLoadResource(view, url);
                // 광고 영역을 가려주는 javascript
                view.loadUrl("javascript:(function() { " +
                        "var hideElClassNames = [" +
                        "'ad_header_wrapper', " +
                        "'nbp_container', " +
                        "'nbp_container_v3', " +
                        "'ad_wrapper', " +
                        "'fixed_ad_wrapper', " +
                        "'board_notice'" +
                        "];" +
                        "hideElClassNames.forEach(function(value) {" +
                        "var elements = document.getElementsByClassName(value);" +
                        "for(var idx = 0; idx < elements.length; idx++) {" +
                        "elements[idx].style.display = 'none';" +
                        "}" +
                        "});" +
                        "var hideElIds = [" +
                        "'div-gpt-ad-1553227295655-0', " +
                        "'google-center-div', " +
                        "'M11st', " +
                        "'fixed_ad_wrapper'" +
                        "];" +
                        "hideElIds.forEach(function(value) {" +
                        "var element = document.getElementById(value);" +
                        "if(element) {" +
                        "   element.style.display = 'none';" +
                        "}" +
                        "});" +
                        "})()");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // lastUrl is what onRefresh reloads; the toolbar title shows the document title
                // and the subtitle shows the URL.
                lastUrl = url;
                title.setText(view.getTitle());
                subTitle.setText(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 내사이트와 상관없는 페이지로 로딩되면 외부 브라우저로 띄워주도록 함
                if (url.contains(getResources().getString(R.string.server_ip))
                        || url.contains("clien.net")
                        || url.contains("m.ppomppu.co.kr")
                        || url.contains("coolenjoy.net")
                        || url.contains("ruliweb.com")
                        || url.contains("dealbada.com")
                        // 네이버 로그인
                        || url.contains("nid.naver.com")
                        ) {
                    return false;
                } else {
                    BrowsingUtils.callOSBrowser(WebViewActivity.this, url);
                    return true;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (AdBlocker.isAd(url)) {
                    return AdBlocker.createEmptyResource();
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        };
        contentWebView.setWebViewClient(webViewClient);

        WebSettings webSettings = contentWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE skips the HTTP cache, so every load and reload goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are set per WebView, and this call turns them
            // on for contentWebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(contentWebView,true);
        }
    }

    @Override
    public void onRefresh() {
        // Waits one second on a handler created on the main thread, then reloads lastUrl and hides
        // the spinner, so the spinner stays visible for at least that second.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentWebView.loadUrl(lastUrl);
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first; only when there is no history left does
        // the key reach the activity, which then closes as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()){
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.custom_webview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity with a custom exit animation;
        // overridePendingTransition follows finish so it applies to that transition.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_open_exit, R.anim.activity_close_exit);
            return true;
        }
        switch (id) {
            // Uses the URL the WebView currently holds, which can differ from lastUrl while a page
            // is still loading.
            case R.id.customWebViewOpenWithAnother:
                BrowsingUtils.callOSBrowser(this, contentWebView.getUrl());
                return true;
            case R.id.customWebViewCopy:
                copyToClipboard();
                return true;
            case R.id.customWebViewShare:
                share();
                return true;
            case R.id.customWebViewRefresh:
                contentWebView.reload();
                return true;
            // The text menu item and its icon variant both save the page.
            case R.id.customWebViewScrap:
            case R.id.customWebViewScrapIcon:
                scrap();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void scrap() {
        final NewRealmManager<Event> eventNewRealmManager = new NewRealmManager<>(realm, Event.class);
        Event scrap = new Event();
        // The id becomes the current local time to the second in yyyyMMddHHmmss form, a 14-digit
        // string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();

        String url = contentWebView.getUrl();
        String title = contentWebView.getTitle();
        // A page with no title or no URL yet, as while it is still loading, is not saved, and a
        // toast asks the user to retry.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toast.makeText(this, "관심목록에 추가가 실패했습니다. 페이지가 완전히 로드 된 후에 다시 시도해주세요.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        scrap.setId(simpleDateFormat.format(date));
        scrap.setTitle(title);
        scrap.setLink(url);
        // serviceName 설정
        String serviceName = Utils.findServiceNameByUrl(url);
        scrap.setServiceName(serviceName);

        // Duplicates are found by matching the link field against the URL; only a URL not yet
        // stored is inserted, otherwise a snackbar says it is already saved.
        boolean alreadySaved = eventNewRealmManager.existMessage("link", url);
        if (!alreadySaved) {
            eventNewRealmManager.insert(scrap, new RealmManagerCallback() {
                @Override
                public void callback() {
                    // runOnUiThread makes sure the snackbar is shown on the UI thread, whichever
                    // thread NewRealmManager uses to call back.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(parentLayout,
                                    "관심목록에 추가가 완료되었습니다.",
                                    Snackbar.LENGTH_SHORT)
                                    .show();                    }
                    });
                }
            });
        } else {
            Snackbar.make(parentLayout,
                    "이미 추가되어 있습니다.",
                    Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed along with the activity, so its page work follows the
        // activity lifecycle.
        contentWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentWebView.onResume();
    }

    private void share() {
        String title = contentWebView.getTitle();
        String url = contentWebView.getUrl();
        // Pages on the app's own server, and a page with no URL yet, are never shared; the method
        // returns silently.
        if (url == null || containServerIP(url)) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url + " from 핫딜 알리미 꿀소식");
        startActivity(Intent.createChooser(intent, "꿀소식 공유하기"));
    }

    private void copyToClipboard() {
        String url = contentWebView.getUrl();
        // As with share, URLs on the app's own server, or no URL yet, are not copied and no message
        // is shown.
        if(url == null || containServerIP(url)) return;

        // Below Honeycomb only the older text ClipboardManager exists; later versions get a
        // plain-text ClipData labelled "Copied Text".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(url);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", url);
            clipboard.setPrimaryClip(clip);
        }

        // The confirmation is a snackbar anchored to the WebView, with a toast as the fallback if
        // that view is not found.
        View someView = findViewById(R.id.contentWebView);
        if (someView != null) {
            Snackbar.make(someView,
                    "링크가 복사되었습니다.",
                    Snackbar.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, "링크가 복사되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean containServerIP(String url) {
        // Same substring test as in shouldOverrideUrlLoading, so the server address anywhere in
        // the URL counts.
        if (url.contains(getResources().getString(R.string.server_ip))) return true;
        return false;
    }

    private void initTopButton() {
        top = (FloatingActionButton) findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates the WebView's scrollY property from its current offset to 0 over 400
                // ms, so the page scrolls smoothly to the top.
                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofInt(contentWebView, "scrollY",
                                contentWebView.getScrollY(),0).setDuration(400);
                objectAnimator.start();
            }
        });
    }

}
