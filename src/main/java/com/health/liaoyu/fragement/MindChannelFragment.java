/*
 * Hosts the gift channel web page in a WebView, with a search box and a category shortcut above
 * it. onCreateView finds the views. onActivityCreated wires the clicks and configures the WebView
 * (user agent, storage, geolocation, JavaScript bridges, chrome and page clients), then loads the
 * home page through releaseWebView. Page progress, load errors and the page's meta description
 * flow back into this fragment's fields, and image picks started by the page return through
 * onActivityResult.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.SearchActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.utils.DialogUtils;
import com.health.statistics.common.AppInfo;
import com.umeng.analytics.MobclickAgent;

// 心意频道页面
public class MindChannelFragment extends BaseJSFragment {

  private View rootView;
  /**
   * Shared by openFileChooser and onActivityResult; results with any other request code are not
   * delivered to the page.
   */
  private final int requestCode = 1;
  private String trace;
  /**
   * The page's pending upload callback, held until onActivityResult answers it and then cleared.
   */
  private ValueCallback<Uri> filePathCallback;
  private ProgressBar progressBar;
  private boolean showProgress = false;
  /**
   * Set once a page reports 100 percent progress; releaseWebView loads the home page only while
   * this is false.
   */
  private boolean pageLoaded = false;
  private TextView searchView;
  private ImageView moreIcon;

  /**
   * Its host decides in shouldOverrideUrlLoading which links stay inside the WebView.
   */
  private final String homeUrl = "https://m.gifts.example/pages/layout/xinyipindao?r=YYBDS2017516LPHDDOCKSAN";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_mind_channel, null);
    searchView = (TextView) rootView.findViewById(R.id.search_box_edit);
    moreIcon = (ImageView) rootView.findViewById(R.id.iv_more);
    webView = (CustomWebView) rootView.findViewById(R.id.webView);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    int visibility = showProgress ? View.VISIBLE : View.GONE;
    progressBar.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(progressBar, visibility);
    return rootView;
  }

  /**
   * Filled by DescriptionBridge with the first non-empty description a page reports; later pages
   * do not replace it.
   */
  private String description;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    Bundle bundle = getArguments();
    // trace falls back to "gift_tab" when the key is absent; with no arguments at all it stays
    // null and is passed on as null.
    if (bundle != null) trace = bundle.getString("trace", "gift_tab");

    searchView.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        clearHandlers();
      }
    });

    moreIcon.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebBrowserActivity.class);
        intent.putExtra("url", "https://m.gifts.example/shop/gift_category");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
      }
    });

    webView.setDownloadListener(new ExternalDownloadListener());

    WebSettings s = webView.getSettings();
    StringBuffer sb = new StringBuffer();
    sb.append("lxapp_liaoyu_a/").append(AppInfo.getVersionName(MyApplication.getInstance().getApplicationContext()));
    sb.append(" chn/" + AppInfo.getChannel(MyApplication.getInstance().getApplicationContext()));
    sb.append(" UDID/" + AppInfo.getUdid(MyApplication.getInstance().getApplicationContext()));
    // Appends an app tag carrying the version name, channel and UDID to the default user agent
    // string, so loaded pages can read them.
    s.setUserAgentString(s.getUserAgentString() + " " + sb.toString());
    s.setDatabaseEnabled(true);
    s.setJavaScriptEnabled(true);
    final String dir = MyApplication.getInstance().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    s.setGeolocationEnabled(true);
    // A failure here is ignored, and geolocation stays enabled either way.
    try {
      s.setGeolocationDatabasePath(dir);
    } catch (Exception e) {

    }
    s.setDomStorageEnabled(true);

    // The page reaches this bridge as window.local, which the script injected in onPageFinished
    // calls.
    webView.addJavascriptInterface(
        new DescriptionBridge(MyApplication.getInstance().getApplicationContext()), "local");
    webView.addJavascriptInterface(this, "oiwvjsbridge");
    mWebChromeClient chromeClient = new mWebChromeClient();
    webView.setWebChromeClient(chromeClient);
    VdsAgent.setWebChromeClient(webView, chromeClient);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links starting with http whose host equals the home page's host load in this WebView;
        // anything else goes to an external app as a browsable VIEW intent. Every branch returns
        // true, so the WebView never follows a link by itself, and a link no app can open is
        // dropped.
        if (url.startsWith("http") && Uri.parse(homeUrl).getHost().equals(Uri.parse(url).getHost())) {
          view.loadUrl(url);
          VdsAgent.loadUrl(view, url);
          return true;
        } else {
          try {
            Intent link = new Intent();
            link.setAction(Intent.ACTION_VIEW);
            link.addCategory(Intent.CATEGORY_BROWSABLE);
            link.setData(Uri.parse(url));
            startActivity(link);
          } catch (Exception e) {
            return true;
          }
        }
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        updateRefreshVisibility(errorCode);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished load with the network up hides the refresh overlay left by an earlier error.
        if (isNetworkAvailable() && rootView != null) {
          View refreshView = rootView.findViewById(R.id.refresh);
          refreshView.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(refreshView, View.GONE);
        }

        // Passes the content of the first element named "description" to the bridge; if the page
        // has no such element the script throws inside the page and description stays unset.
        view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
        VdsAgent.loadUrl(view,
            "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
      }
    });
    // Runs last so the first load already goes through the clients and bridges set above.
    releaseWebView();
  }

  /**
   * Opens the search screen, passing trace as "r" and "gift" as "addr".
   */
  private void clearHandlers() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), SearchActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.putExtra("r", trace);
    intent.putExtra("addr", "gift");
    startActivity(intent);
  }

  /**
   * Only an error code of -2 shows the refresh view; every other code hides it. Its click handler
   * rechecks the network: offline keeps the view visible and stops, online hides it and reloads
   * the WebView's current URL.
   */
  public void updateRefreshVisibility(int state) {
    View refreshView = rootView.findViewById(R.id.refresh);
    int visibility = state == -2 ? View.VISIBLE : View.GONE;
    refreshView.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(refreshView, visibility);
    rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        View refresh = rootView.findViewById(R.id.refresh);
        int refreshVisibility = isNetworkAvailable() ? View.GONE : View.VISIBLE;
        refresh.setVisibility(refreshVisibility);
        VdsAgent.onSetViewVisibility(refresh, refreshVisibility);
        if (!isNetworkAvailable()) return;
        if (webView != null) webView.loadUrl(webView.getUrl());
      }
    });
  }

  public void releaseWebView() {
    if (!pageLoaded) webView.loadUrl(homeUrl);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPause under the same page name so the analytics agent can time visits to this
    // screen.
    MobclickAgent.onPageStart("main_findFragment");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("main_findFragment");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == this.requestCode && filePathCallback != null) {
      // A cancelled pick or missing data delivers null, which still completes the page's pending
      // request; clearing the callback ensures it is answered only once.
      Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
      filePathCallback.onReceiveValue(result);
      filePathCallback = null;
    }
  }

  public class DescriptionBridge {

    Context appContext;

    DescriptionBridge(Context context) {
      appContext = context;
    }

    @JavascriptInterface
    public void getDescription(String v) {
      // Called from the page through window.local, on a WebView background thread rather than the
      // main thread.
      if (StringUtils.isEmpty(description)) description = v;
    }
  }

  public class mWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      VdsAgent.onProgressChangedStart(view, newProgress);
      super.onProgressChanged(view, newProgress);
      // At 100 the page counts as loaded and the bar is hidden; lower values update the bar, and
      // it becomes visible again only when showProgress is set.
      if (newProgress == 100) {
        pageLoaded = true;
        progressBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressBar, View.GONE);
      } else {
        if (progressBar.getVisibility() == View.GONE && showProgress) {
          progressBar.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
      }
      VdsAgent.onProgressChangedEnd(view, newProgress);
    }

    /**
     * All three overloads end here; the accept type and capture hints are ignored, the chooser
     * always asks for images, and its result returns through onActivityResult under requestCode.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String capture) {
      filePathCallback = callback;
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
    }

    public void openFileChooser(ValueCallback<Uri> callback) {
      openFileChooser(callback, "");
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
      openFileChooser(callback, "");
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      // Shows the app's own location dialog with the page origin and callback, then also runs the
      // default handling.
      DialogUtils.askLocation(getActivity(), origin, callback);
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
  }

  public class ExternalDownloadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength) {
      try {
        // Downloads are handed to an external app as a browsable VIEW intent; if no app can take
        // it the exception is swallowed and nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);
      } catch (Exception e) {

      }
    }
  }

}
