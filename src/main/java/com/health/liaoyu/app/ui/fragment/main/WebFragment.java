/*
 * Hosts a WebView that opens a fixed home page, appends app version, channel and UDID values from
 * AppInfo to its user agent, and exposes two JavaScript bridges to the page. Links to the home
 * page's host over https load in the same WebView, and every other link is handed to the system as
 * a VIEW intent. A failed host lookup shows an error layout whose refresh button reloads the
 * current page while the network is up, and a page finishing while online hides the layout again.
 * onCreateView must run before onActivityCreated, because it inflates the layout and assigns the
 * inherited webView that the later step configures and loads.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.fragement.BaseJSFragment;
import com.health.liaoyu.view.CustomWebView;
import com.health.statistics.statistics.AppInfo;

public class WebFragment extends BaseJSFragment {

    /**
     * Inflated root, kept so that the WebViewClient callbacks and showErrorLayout can look up the
     * error layout and the refresh button after creation.
     */
    View rootView;

    private static final String HOME_URL = "https://m.appclient.example/assess/index";

    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && host != null
                && host.equalsIgnoreCase(Uri.parse(HOME_URL).getHost());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.layout_webfragment, null);
        webView = (CustomWebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Builds " appclient_a/<version> chn/<channel> UDID/<udid>" and appends it after the
        // WebView's default agent, so the server receives both the stock string and the app's
        // tags.
        StringBuffer ua = new StringBuffer().append("appclient_a/").append(AppInfo.getVersionName(getContext()));
        ua.append(" chn/" + AppInfo.getChannel(getContext())).append(" UDID/" + AppInfo.getUdid(getContext()));
        String oldUserAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(oldUserAgent + " " + ua.toString());
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be on for the page scripts, and the two bridges registered in
        // onActivityCreated, to do anything.
        webSettings.setJavaScriptEnabled(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both bridges are registered before the first loadUrl below, so the home page's scripts
        // can already find window.local and window.oiwvjsbridge. The first bridge is built on the
        // application context, not the fragment's.
        webView.addJavascriptInterface(new DescriptionBridge(MyApplication.getInstance().getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host https links are loaded explicitly and the method returns true. In both
                // branches the WebView never navigates on its own.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl(view, url);
                    return true;
                }
                // Any other URL, including non-http schemes, goes to whichever app handles a VIEW
                // intent for it. If no app does, the page stays where it was.
                try {
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    final Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    // no app can handle the link; ignore it
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only host-lookup failures make the error layout visible; other error codes hide
                // it.
                showErrorLayout(errorCode);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // While offline the error layout is left as showErrorLayout set it, so the finish
                // callback that follows an offline failure does not hide it.
                if(!isNetworkAvailable()){
                    return;
                }
                // Hides the error layout after any page finishes while online, which clears an
                // earlier failure once a reload succeeds.
                if (rootView != null) {
                    View errorLayout = rootView.findViewById(R.id.nowangLayout);
                    errorLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
                }
            }
        });
        // First load; later navigation goes through shouldOverrideUrlLoading above.
        webView.loadUrl(HOME_URL);
    }

    /**
     * Called from onReceivedError. It sets the error layout's visibility and binds the refresh
     * button again on every call, each new listener replacing the last.
     */
    public void showErrorLayout(int errorCode) {
        View errorLayout = rootView.findViewById(R.id.nowangLayout);
        // -2: host lookup failed
        int visibility = (errorCode == -2) ? View.VISIBLE : View.GONE;
        errorLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(errorLayout, visibility);
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Refresh does nothing while offline, so the error layout stays up instead of
                // starting another failed load.
                if(!isNetworkAvailable()){
                    return;
                }
                // Reloads the URL the WebView currently reports rather than HOME_URL, so a failure
                // on an inner page retries that page.
                if (WebFragment.this.webView != null) {
                    WebFragment.this.webView.loadUrl(WebFragment.this.webView.getUrl());
                }
            }
        });
    }
}
