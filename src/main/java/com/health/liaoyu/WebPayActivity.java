/*
 * Hosts a web payment page in a WebView and reports back when navigation reaches the
 * payment-success address. The page to open comes from the targetUrl extra; without it the screen
 * closes at once. When a load starts at the success prefix, loading stops and the order_id that
 * UrlParser reads from that URL is returned with RESULT_OK. The activity then finishes. The
 * paySucceeded flag, shared by the client callbacks, the close button and back, makes a later
 * close also return RESULT_OK, but without an order id.
 */
package com.health.liaoyu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.health.liaoyu.sns.UrlParser;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.statistics.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class WebPayActivity extends BaseNoActionBarActivity {

	private WebView webView;
	private String targetUrl = null;
	String TAG = "WebPayActivity";
	private boolean paySucceeded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and no-title must be set before super.onCreate and setContentView, because window
		// features cannot be requested once content has been added.
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpay);
		// The client has to be attached before loadUrl so that onPageStarted sees the very first
		// navigation.
		initWebView();
		targetUrl = getIntent().getStringExtra("targetUrl");
		if(TextUtils.isEmpty(targetUrl)) {
			showToast("请求参数错误");
			finish();
			return;
		}
		// onPageFinished closes this dialog, except when the page is the success address.
		showLoadingDialog("请求提交中...");
		webView.loadUrl(targetUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With no cache and no saved form data, payment pages are fetched fresh and typed details
		// are not kept.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.debug("WebPayActivity", "shouldOverrideUrlLoading url-->" + url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				LogUtils.debug("WebPayActivity", "onPageStarted url-->"+url);
				// Caught at page start, so the success page does not need to finish loading before
				// the result is returned.
				if(url.startsWith("https://api.service.example/payment/wappay_success")) {
					paySucceeded = true;
					view.stopLoading();
					Bundle args = UrlParser.parseUrl(url);
					String orderId = args.getString("order_id");
					Intent intent = new Intent();
					intent.putExtra("order_id", orderId);
					WebPayActivity.this.setResult(RESULT_OK, intent);
					WebPayActivity.this.finish();
					return;
				}else super.onPageStarted(view, url, favicon);
			};
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				LogUtils.debug("WebPayActivity", "onReceiverError url-->"+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			public void onPageFinished(WebView view, String url) {
				LogUtils.debug("WebPayActivity", "onPageFinished urk-->"+url);
				super.onPageFinished(view, url);
				// On the success address this only sets the flag and leaves the loading dialog
				// open.
				if(url.startsWith("https://api.service.example/payment/wappay_success")) {
					paySucceeded = true;
					return;
				}
				dismissLoadingDialog();
			}
		});
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Success was seen but not yet returned, so RESULT_OK goes back with an empty
				// intent that carries no order_id.
				if(paySucceeded) {
					Intent intent = new Intent();
					WebPayActivity.this.setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if(paySucceeded)
			setResult(RESULT_OK, new Intent());
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears form data, history and cache, including the disk files because of the true
		// argument, when the screen is destroyed.
		webView.clearFormData();
		webView.clearHistory();
		webView.clearCache(true);
	}
}
