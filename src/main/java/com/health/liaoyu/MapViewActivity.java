/*
 * Lets the user pick a pickup store on a web page and returns that choice to the caller. buildUrl
 * turns intent extras into a query URL, and onCreate loads it into a web view whose client keeps
 * links inside the view and shows a loading dialog per page. The page reports the choice by
 * calling showStoreId on the object registered as "Android", which ends the activity with
 * RESULT_OK.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.volley.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class MapViewActivity extends BaseActivity {
    CustomWebView webView;
    /**
     * Label under which MobclickAgent times this screen; onPageStart and onPageEnd must be given
     * the same value.
     */
    String pageName = "MapViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapview);
        webView = (CustomWebView) findViewById(R.id.user_agreement);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from handling the link itself, so this explicit
                // loadUrl is what keeps navigation inside this view.
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog("数据加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        setTitle("选择自提门店");
        String url = buildUrl();
        webView.loadUrl(url);
        // Page scripts reach WebAppInterface under the name Android, and only its
        // @JavascriptInterface method showStoreId is callable from them.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private String buildUrl() {
        String url = "https://api.shop.example/shipping/ztstores";
        Intent intent = getIntent();
        int cityId = intent.getIntExtra("cityId", 0);
        int goodsId = intent.getIntExtra("goodsId", 0);
        int with = intent.getIntExtra("with", 0);
        String position = intent.getStringExtra("position");
        String pt = intent.getStringExtra("pt");
        String pc = intent.getStringExtra("pc");
        // getIntExtra yields 0 for an absent extra, so a missing cityId or goodsId also shows the
        // error toast and asks the activity to finish.
        if (cityId == 0 || goodsId == 0) {
            showToast("参数错误");
            finish();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("cityId", String.valueOf(cityId));
        requestParams.put("goodsId", String.valueOf(goodsId));
        // A nonzero with wins: position, pt and pc are then left out even if present, and they are
        // sent together only when with is 0 and position is non-empty.
        if (with != 0) {
            requestParams.put("with", String.valueOf(with));
        } else if (!TextUtils.isEmpty(position)) {
            requestParams.put("position", position);
            requestParams.put("pt", pt);
            requestParams.put("pc", pc);
        }
        url = url + "?" + requestParams.getParamString();
        return url;
    }

    public class WebAppInterface {
        Context context;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            context = c;
        }

        /**
         * Returns the store chosen on the web page to the caller
         */
        @JavascriptInterface
        public void showStoreId(int storeId) {
            // The storeId extra reaches the activity that started this one for a result, and
            // finish closes the picker once a choice arrives.
            Intent intent = new Intent();
            intent.putExtra("storeId", storeId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
