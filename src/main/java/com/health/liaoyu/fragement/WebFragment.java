/*
 * Hosts a custom WebView that loads the url given in the arguments and appends the app version and
 * channel to the user agent. Links on the same host as that starting url load in place, and every
 * other link, including non-http schemes, goes to the system as a VIEW intent. A host-lookup
 * failure shows a no-network layout with a refresh button, and a finished load hides that layout
 * again when the network is available. An optional BooleanHolder from the arguments lets touches
 * stop the parent from intercepting them, and the fragment itself is exposed to page scripts as
 * oiwvjsbridge.
 */
package com.health.liaoyu.fragement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.view.CustomWebView;
import com.health.statistics.statistics.AppInfo;

public class WebFragment extends BaseJSFragment {
    /**
     * Kept so the WebViewClient callbacks and showErrorLayout can find the error layout and the
     * refresh button.
     */
    View rootView;
    /**
     * Read from the arguments in onActivityCreated. While it is null, touches never block parent
     * interception.
     */
    private BooleanHolder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_webfragment, null);
        webView = (CustomWebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Appends to the default agent rather than replacing it, giving for example default + "
        // lxapp_liaoyu_a/<version> chn/<channel>".
        String ua = webSettings.getUserAgentString();
        StringBuffer sb = new StringBuffer();
        sb.append("lxapp_liaoyu_a/").append(AppInfo.getVersionName(getActivity())).append(" chn/" + AppInfo.getChannel(getActivity()));
        webSettings.setUserAgentString(ua + " " + sb.toString());
        return rootView;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Exposes this fragment's methods to page scripts under the bridge name.
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The host is compared case-insensitively with the starting url's host. A
                // different host or a non-http scheme falls to the external intent branch.
                if (url.startsWith("http") && isSameHost(url)) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl(view, url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    // Both branches return true, so the WebView never loads a url on its own.
                    return true;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorLayout(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Without a network or a root view the error layout is left as it is, so a failed
                // page keeps showing it.
                if (!isNetworkAvailable() || rootView == null) {
                    return;
                }
                View errorlayout = rootView.findViewById(R.id.nowangLayout);
                errorlayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorlayout, View.GONE);
            }

        });

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (holder != null) {
                    Log.e("web", "isInterupt:" + holder.isInterrupt() + " isCanInter:" + holder.isCanIntercept());
                }
                if (holder != null && holder.isInterrupt() && holder.isCanIntercept()) {
                    // Both flags must be set before the WebView keeps the gesture from its parent.
                    // Returning false still lets the WebView handle the touch itself.
                    webView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Loading starts before the holder is handed to the WebView. The touch listener reads the
        // field at event time, so it picks the holder up once it is assigned.
        final String url = getArguments().getString("url");
        holder = (BooleanHolder) getArguments().getSerializable("holder");
        webView.loadUrl(url);
        if (holder != null) {
            webView.setBooleanHolder(holder);
        }
    }

    /**
     * Parses the argument url again on each call. A null starting host makes every url count as a
     * different host.
     */
    private boolean isSameHost(String url) {
        String home = Uri.parse(getArguments().getString("url")).getHost();
        return home != null && home.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public void showErrorLayout(int errorcode) {
        View errorlayout = rootView.findViewById(R.id.nowangLayout);
        // Only a host-lookup error shows the layout, and any other error code hides it. For
        // example, a timeout code leaves the page visible.
        int visibility = errorcode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE : View.GONE;
        errorlayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(errorlayout, visibility);
        // The click listener is set again on every error, so only the latest one stays attached.
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isNetworkAvailable()) {
                    return;
                }
                if (webView != null) {
                    // Reloads whatever url the WebView currently reports, and does nothing while
                    // the network check fails.
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }
}
