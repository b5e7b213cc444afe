/*
 * Shows the OAuth authorization page in a full-screen WebView and returns the result to the
 * caller. The starting Intent must carry the session under the extra key oauth; its auth URL and
 * buildAuthParams give the page to load. A WebViewClient watches every page start. Once a URL
 * begins with the session's redirect URI, the activity parses that URL's parameters into a Bundle,
 * returns it with RESULT_OK and finishes. A progress dialog is shown while other pages load and
 * hidden when they finish.
 */
package com.health.liaoyu.sns.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.health.liaoyu.BaseActivity;
import com.health.liaoyu.sns.UrlParser;
import com.health.liaoyu.utils.ThemeUtils;


@SuppressLint("SetJavaScriptEnabled")
public class Oauth2WebViewActivity extends BaseActivity {

    private WebView webView;

    LinearLayout layout;


    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        webView = new WebView(this);

        layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(layout);
        // Must run before loadAuthPage, which reads the auth URL and parameters from this session;
        // an Intent with no extras throws here.
        this.authSession = (OAuthV2) this.getIntent().getExtras().getSerializable("oauth");
        loadAuthPage();
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
    }

    private OAuthV2 authSession;

    @SuppressWarnings("deprecation")
    public void loadAuthPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new AuthWebViewClient());
        StringBuilder urlPath = new StringBuilder();
        urlPath.append(authSession.getAuthUrl());
        // The query is appended directly after "?", so an auth URL X gives X?client_id=…, with the
        // encoded parameters following.
        urlPath.append("?");
        urlPath.append(authSession.buildAuthParams().encode());
        webView.loadUrl(urlPath.toString());
    }

    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing, not just hiding, keeps the dialog window from outliving the activity.
        if (progressDialog != null) progressDialog.dismiss();
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("-->shouldOverrideUrlLoading :" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("-->onReceivedError  description:" + description + " errorcode:" + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("-->onPageStarted :" + url);

            // redirect reached: hand the parsed URL parameters back to the caller
            if (url.startsWith(authSession.getRedirectUri()) && view != null) {
                // The redirect page is never shown: loading stops and the WebView is destroyed
                // before the result is built, and no progress dialog is opened.
                view.stopLoading();
                view.destroy();
                Bundle values = UrlParser.parseUrl(url);
                Intent intent = new Intent();
                intent.putExtras(values);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }

            super.onPageStarted(view, url, favicon);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("-->onPageFinished :" + url);
            super.onPageFinished(view, url);
            // For the redirect URL the view has already been destroyed, so nothing more is done.
            if (url.startsWith(authSession.getRedirectUri())) { return; }

            hideProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
            System.out.println("-->onReceivedSslError :");
            // Any certificate error cancels the load instead of proceeding, and the progress
            // dialog is hidden.
            handler.cancel();
            hideProgress();
        }
    }
}
