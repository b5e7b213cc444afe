/*
 * Shows one HTML page in a WebView with a progress bar, and exposes two JavaScript bridges to the
 * page. The URL comes from newInstance through the arguments, with a static field as fallback.
 * Links clicked in the page never load in place: web links open WebBrowserActivity and others go
 * to the system as a VIEW intent. When a page finishes loading, its meta description is passed to
 * the "local" bridge.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.utils.DialogUtils;
import com.health.statistics.utils.AppInfo;

public class HtmlCardFragment extends BaseJSFragment {

	/**
	 * Static, so every instance shares the last URL given to newInstance; it is read only when
	 * there are no arguments.
	 */
	private static String url;
	private ProgressBar progressBar;

	/**
	 * Keeps the progress bar in step with page loading and sends geolocation prompts to a dialog.
	 */
	public class mWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view,  newProgress);
			if (newProgress == 100){     //网页加载完毕
				progressBar.setVisibility(View.GONE);
			}else {
				// Shows the bar again when a new load starts after an earlier one hid it.
				if (progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Asks the user through DialogUtils, which receives the callback.
			DialogUtils.askLocation(getActivity(), origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}
	
	/**
	 * Stores the URL both in the arguments and in the static field.
	 */
	public static HtmlCardFragment newInstance(String url2) {
		HtmlCardFragment f = new HtmlCardFragment();
		url = url2;
		Bundle args = new Bundle();
		args.putString("url", url2);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.card_html_layout, null);
		this.webView = root.findViewById(R.id.webView);
		this.progressBar = root.findViewById(R.id.progress);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page can reach the DescriptionBridge as window.local and this fragment as
		// window.oiwvjsbridge.
		this.webView.addJavascriptInterface(new BaseJSFragment.DescriptionBridge(MyApplication
				.getInstance().getApplicationContext()), "local");

		this.webView.addJavascriptInterface(this, "oiwvjsbridge");
		this.webView.setWebChromeClient(new mWebChromeClient());
		WebSettings settings = this.webView.getSettings();
		StringBuffer buffer = new StringBuffer();
		// Appends "lxapp_liaoyu_a/<version> chn/<channel>" to the default user agent.
		buffer.append("lxapp_liaoyu_a/").
				append(AppInfo.getVersionName(MyApplication
				.getInstance().getApplicationContext())).append(
				" chn/" + AppInfo.getChannel(MyApplication
				.getInstance().getApplicationContext()));

		settings.setUserAgentString(settings.getUserAgentString() + " " + buffer.toString());
		settings.setDatabaseEnabled(true);//允许使用数据库
		settings.setJavaScriptEnabled(true);//允许执行JS脚本
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if(url.startsWith("http")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WebBrowserActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						return true;
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} catch (Exception ignored) {
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				// Sends the content of the first meta tag named "description" to
				// window.local.getDescription.
				webView.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
			}
		});
		Bundle args = getArguments();
		// Prefers the URL in the arguments and falls back to the static field.
		this.webView.loadUrl(args != null ? args.getString("url") : url);
	}
}
