/*
 * Opens the URL from the "url" extra in a full-screen WebView with JavaScript enabled, and adds a
 * back button that acts like the system Back key.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

public class InitWebViewActivity extends FragmentActivity {

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_webview);

        try {
            url = getIntent().getStringExtra("url");

        } catch (Exception e) {
            e.printStackTrace();
        }
        WebView webView = (WebView) findViewById(R.id.init_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
