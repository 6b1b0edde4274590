/*
 * Inflates a WebView as the fragment's whole view, enables JavaScript and loads the home_url page.
 * Setting a plain WebViewClient keeps link navigation inside this WebView instead of handing it to
 * another app.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A pager page holding one WebView (id webView) that loads the home page.
 */
public class WebViewFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.webview_fragment_layout, container, false);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(R.string.home_url));
        return webView;
    }

    /**
     * Returns null until onCreateView has run, and the owner must check for that before using it.
     */
    public WebView getWebView() {
        return webView;
    }
}
