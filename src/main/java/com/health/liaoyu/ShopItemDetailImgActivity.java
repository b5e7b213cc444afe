/*
 * Shows an image-and-text detail page by loading a local HTML asset into a custom WebView with
 * JavaScript on. Once the page finishes loading, it passes the "img" extra to the page's
 * mFunction. Alerts from the page become toasts, console messages are dropped, and mLog is exposed
 * to the page under the bridge name for logging.
 */
package com.health.liaoyu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.view.mDetailWebView;

public class ShopItemDetailImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopdetail_img_layout);
        String imgUrl = getIntent().getStringExtra("img");

        final mDetailWebView webView = (mDetailWebView) findViewById(R.id.pics);
        WebSettings webSettings = webView.getSettings();

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Registering the activity lets the page call its @JavascriptInterface methods, here only
        // mLog.
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setTopHolder(new BooleanHolder());
        webView.setBottomHolder(new BooleanHolder());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebView target = webView;
                // escape the value so it stays inside the single-quoted JS string literal
                String safeImg = imgUrl == null ? null : imgUrl.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                String url_ = "javascript:mFunction('" + safeImg + "')";
                target.loadUrl(url_);
                VdsAgent.loadUrl(target, url_);

            }
        });

        WebChromeClient wc = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Toast toast = Toast.makeText(ShopItemDetailImgActivity.this,
                        message, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Confirming the result lets the page's alert call return; returning true stops
                // the default alert dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks every console message as handled, so none of them reach the
                // default console output.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        webView.setWebChromeClient(wc);
        VdsAgent.setWebChromeClient(webView, wc);

        // The image URL is passed in onPageFinished, after this asset has loaded and mFunction is
        // defined.
        webView.loadUrl("file:///android_asset/www/cakeMain.html");
        VdsAgent.loadUrl(webView, "file:///android_asset/www/cakeMain.html");

        setTitle("图文详情");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void mLog(String msg) {
        Log.e("octinnLog", msg);
    }
}
