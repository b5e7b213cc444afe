/*
 * Hosts a web page inside the app and links it to native features through JavaScript bridges, a
 * top menu bar, a file chooser and back handling. onCreate configures the WebView, installs the
 * client objects and picks the first address from the launch intent, which may carry a deep-link
 * JSON payload. Page scripts call the @JavascriptInterface methods on a background thread; those
 * methods report back through sendResult and move UI work to the main thread with runOnUiThread or
 * the handler2 messages. The menu list is shared state: setMenu or setMenu2 fills it, showMenu
 * posts a message, and handler2 builds the bar views from it. Leaving the page goes through
 * exitPage, which either returns a result or plays a transition before finishing.
 */
package com.health.liaoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DensityUtils;
import com.health.statistics.statistics.AppInfo;
import com.health.liaoyu.utils.DeviceUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebBrowserActivity extends BaseJSActivity {

    /**
     * Set from the "fromStart" extra; when true, a back press with no WebView history calls
     * finish() directly instead of exitPage().
     */
    private boolean finishOnBack = false;

    /**
     * Read from the "orderId" extra; any nonzero value sends every navigation the page starts to
     * an external ACTION_VIEW activity instead of loading it here.
     */
    private int orderId2 = 0;
    String pageName = "WebBrowserActivity";

    /**
     * One entry of the top menu bar, filled from a page-supplied JSON object; javascript wins over
     * uri when clicked, and icon wins over label when drawn.
     */
    class MenuItem {
        String label;
        String icon;
        String javascript;
        String uri;
    }

    /**
     * Written by setMenu/setMenu2 on the bridge thread and read by handler2 on the main thread;
     * each call clears it before refilling.
     */
    ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

    private TextView titleView;
    private ImageView titleImageView;
    PopupWindow popupWindow;
    private LinearLayout menuContainer;

    /**
     * True hides the progress bar for the whole load; set from the "hideProgress" extra and
     * possibly overwritten by a deep-link payload.
     */
    private boolean hideProgress = false;

    /**
     * Last non-empty title set by page script through setTitle.
     */
    private String titleText = "";

    /**
     * Filled from the deep-link payload if present, otherwise from the first finished page's
     * document title.
     */
    private String shareTitle;

    private mWebChromeClient chromeClient;

    /**
     * Pending file-chooser answer; stored by openFileChooser and consumed once in
     * onActivityResult, then cleared.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    private ProgressBar progressBar;

    private CustomWebView webView2;

    /**
     * Runs one menu entry's action and closes the popup afterwards.
     */
    class MenuItemClickListener implements OnClickListener {

        MenuItem menuItem;

        MenuItemClickListener(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {

            String uri = menuItem.uri;
            String javascript = menuItem.javascript;

            // A non-empty javascript string is run as a call on the page's oibridge object, e.g.
            // "share()" becomes "javascript:oibridge.share()"; only when it is empty is the uri
            // opened natively.
            if (StringUtils
                    .isNotEmpty(javascript)) {
                webView2.loadUrl("javascript:oibridge."
                        + javascript);
            } else if (StringUtils
                    .isNotEmpty(uri)) {
                DensityUtils.openUri(
                        WebBrowserActivity.this, uri);
            }

            // The popup may be absent or already hidden, so it is dismissed only when both checks
            // pass.
            if (popupWindow != null
                    && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    }

    /**
     * Records which setter built the current menu: false after setMenu, true after setMenu2.
     * showMenu uses it to choose the callback name and the handler message.
     */
    private boolean useAltMenu;

    /**
     * Reports status 0 to the page's callback first, then posts the layout work to handler2
     * because this method is reached from bridge calls that run off the main thread.
     */
    public void showMenu() {
        String cb = "setMenu";
        try {
            if (webView2 == null) {
                return;
            }

            if (useAltMenu) {
                cb = "setMenu2";
            }

            sendResult(getCallback(cb), null, 0);

            // Message 1 makes handler2 build the bar from menuItems; message 2 falls to its
            // default branch, which hides the bar.
            if (useAltMenu) {
                handler2.sendEmptyMessage(1);
            } else {
                handler2.sendEmptyMessage(2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!useAltMenu) {
                cb = "setMenu";
            }
            // Any exception in the steps above is reported to the same page callback with status
            // 1.
            sendResult(getCallback(cb), null, 1);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // WebView history is consumed first; the activity only closes once the page cannot go back
        // further.
        if (webView2 != null && webView2.canGoBack()) {
            webView2.goBack();
        } else {
            if (finishOnBack) {
                finish();
            } else {
                exitPage();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));

        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webbrowser);

        orderId2 = getIntent().getIntExtra("orderId", 0);
        finishOnBack = getIntent()
                .getBooleanExtra("fromStart", false);

        hideProgress = getIntent().getBooleanExtra("hideProgress", false);

        chromeClient = new mWebChromeClient();

        titleView = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.webLoadProgress);

        menuContainer = (LinearLayout) findViewById(R.id.top_menu_bar);

        // webView is not declared in this class, so it is the inherited field; both names then
        // point at the same view.
        webView = webView2 = (CustomWebView) findViewById(R.id.webView);

        titleImageView = (ImageView) findViewById(R.id.image_title);

        // Together with LOAD_NO_CACHE below, each page is fetched from the network instead of the
        // WebView cache.
        webView2.clearCache(true);

        webView2.setDownloadListener(new DownloadStartListener());

        getIntent().getIntExtra("fullScreenType", WebBrowserActivity.defaultFullScreenType);

        WebSettings webSettings = webView2.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(true);
        // File access stays on for the app's own use, but script in file URLs may not read other
        // file URLs.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        webSettings.setPluginState(PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webView2.setLongClickable(true);
        webView2.setScrollbarFadingEnabled(true);
        webView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Appends app version, channel and device id tokens after the system user agent, so
        // servers see both the WebView agent and these values.
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("sampleapp_a/")
                .append(AppInfo
                        .getVersionName(getApplicationContext()));

        userAgent.append(" chn/"
                + AppInfo.getChannel(getApplicationContext()));

        userAgent.append(" UDID/"
                + AppInfo.getUdid(getApplicationContext()));

        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " " + userAgent.toString());

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Private "database" directory used as the geolocation store; setGeolocationDatabasePath
        // failures are ignored so page loading continues without it.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE)
                .getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        try {
            webSettings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {

        }
        webSettings.setDomStorageEnabled(true);

        // Two bridges are exposed: "local" backed by DescriptionBridge, and "oiwvjsbridge" backed
        // by this activity.
        webView2.addJavascriptInterface(new DescriptionBridge(getApplicationContext()), "local");
        webView2.addJavascriptInterface(this, "oiwvjsbridge");

        webView2.setWebChromeClient(chromeClient);
        // Handles page completion, load errors and all navigation requests for the WebView.
        webView2.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Keeps the inherited url field in step with the page actually shown, including
                // redirects.
                WebBrowserActivity.this.url = url;

                if (hasNetwork()) {
                    findViewById(R.id.board_empty).setVisibility(View.GONE);
                }

                // A title already supplied by the deep-link payload is kept; otherwise the first
                // finished page's title becomes the share title.
                if (StringUtils.isEmpty(shareTitle)) {
                    shareTitle = view.getTitle();
                }

                // Reads the content of two named meta tags and passes them back to native code
                // through the "local" and "oiwvjsbridge" bridges.
                view.loadUrl(
                        "javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");

                view.loadUrl(
                        "javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");

            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                // Shows the empty board only for host-lookup errors; other codes hide it.
                showLoadError(errorCode);
            }

            // Always returns true, so the WebView never follows a link on its own; this method
            // decides whether to load in place or hand off.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // With an order id, every address, http or not, goes to an external viewer; a
                // missing handler throws and is silently ignored.
                if (orderId2 != 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                }

                // http and https links load in place with the current page as Referer, e.g.
                // clicking from page A sends "Referer: A".
                if (url.startsWith("http")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", view.getUrl());
                    view.loadUrl(url, extraHeaders);

                } else {
                    // Other schemes, such as tel: or app deep links, are given to whichever
                    // activity handles ACTION_VIEW for them.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }

        });

        Intent intent = getIntent();

        forceClose = intent.getBooleanExtra("forceClose", false);

        // Style picks the source of the first address; 4 is the default, and styles other than 0,
        // 3 and 4 leave u empty.
        int style = intent != null ? intent.getIntExtra("style", 4) : 4;

        String u = "";

        switch (style) {
            // Fixed agreement page built into the code.
            case 0:
                u = "https://m.sampleapp.example/agreement/sampleapp_user_agreement.html";
                break;

            case 3: {
                // Style 3 loads whatever address the "extra" string extra holds.
                u = intent.getStringExtra("extra");
            }
            break;

            // Style 4 starts from the "url" extra, and a deep link with an "intent" query
            // parameter replaces it.
            case 4: {
                String extraR = getIntent().getStringExtra(
                        "extraR");

                u = intent != null ? intent.getStringExtra("url") : "";

                // 使用getData()方法接收外用参数
                Uri uri = getIntent().getData();

                int fullScreenType = 0;

                if (uri != null) {
                    try {
                        // "intent" carries a JSON object; "r" is a referral value that the JSON's
                        // own "r" can override.
                        String _p = uri.getQueryParameter("intent");
                        String _r = uri.getQueryParameter("r");
                        if (StringUtils.isNotEmpty(_p)) {
                            JSONObject j1 = new JSONObject(_p);
                            shareTitle = j1.optString("title");
                            description = j1.optString("desc");
                            String imgUrl = j1.optString("imgUrl");
                            String thumbUrl = j1.optString("thumbUrl");

                            // Only the integer 1 hides progress; a missing key reads as 0 and
                            // shows it.
                            hideProgress = j1
                                    .optInt("hideProgress") == 1 ? true
                                    : false;

                            String innerR = j1.optString("r");
                            if (StringUtils.isNotEmpty(innerR)) {
                                _r = innerR;
                            }

                            u = j1.optString("url");
                            // The deep link's address is chosen outside the app: its page gets no bridge.
                            webView2.removeJavascriptInterface("oiwvjsbridge");

                            // Referral priority is extraR extra, then the JSON "r", then the query
                            // "r". For example, with no extraR, query r=a and JSON r=b, the value
                            // b is URL-encoded and written as the r parameter.
                            if (StringUtils.isNotEmpty(extraR)) {
                                u = appendRefParam(u,
                                        URLEncoder
                                                .encode(extraR, "utf-8"));
                            } else {
                                if (StringUtils.isNotEmpty(_r)) {
                                    u = appendRefParam(u,
                                            URLEncoder.encode(_r,
                                                    "utf-8"));
                                }
                            }

                            fullScreenType = j1
                                    .optInt("fullScreen");
                            JSONObject fullScreenParams = null;
                            if (fullScreenType != 0) {
                                fullScreenParams = new JSONObject();
                                fullScreenParams.put("mode",
                                        fullScreenType);
                            }

                        }

                        String event = uri.getQueryParameter("event");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            break;

        }

        // Stored before loading so url holds the requested address until onPageFinished replaces
        // it with the final one.
        url = u;

        webView2.loadUrl(u);

        // The toolbar back icon skips WebView history and leaves through exitPage directly.
        findViewById(R.id.icon_back)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitPage();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by openFileChooser; other codes are ignored here.
        if (requestCode == 1 && fileChooserCallback != null) {
            // Cancel or empty data gives null, and the WebView receives null instead of an array,
            // which ends the chooser without a file.
            Uri result = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            fileChooserCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
            // The callback is answered once and dropped, so a later result cannot reach an old
            // chooser.
            fileChooserCallback = null;
        }
    }

    /**
     * Pausing the WebView with the activity stops its page work while hidden; onResume restarts
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (webView2 != null) {
            webView2.onPause();
        }

        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView2 != null) {
            webView2.onResume();
        }
    }

    /**
     * Launches the installed app named by "packageName" in the params JSON, reporting status 1 to
     * the page when the name is empty.
     */
    @JavascriptInterface
    public void openAppByName(String params) {
        JSONObject j1 = getParamsObject(params);
        String packageName = j1
                .optString("packageName");
        if (StringUtils
                .isNotEmpty(packageName)) {
            DeviceUtils.launchApp(
                    WebBrowserActivity.this, packageName);

        } else {
            sendResult(getCallback("openAppByName"), null,
                    1);
        }

        sendResult(getCallback("openAppByName"), null, 0);
    }

    /**
     * Shows the toast straight away; it relies on being reached on a thread that can show toasts.
     */
    @Override
    public void toastOnUiThread(final String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 图片存储到本地
     */
    @JavascriptInterface
    public void saveImage(String params) {
        // A non-empty imgUrl starts a background download through saveImageToGallery; an empty one
        // reports status 1.
        JSONObject j1 = getParamsObject(params);

        String imgUrl = j1.optString("imgUrl");
        if (StringUtils
                .isNotEmpty(imgUrl)) {

            saveImageToGallery(imgUrl);

        } else {
            sendResult(getCallback("saveImage"), null, 1);
        }

        sendResult(getCallback("saveImage"), null, 0);
    }

    /**
     * Builds the menu from a JSON array of {label, javascript, uri, icon} objects; showMenu then
     * posts message 2, which hides the bar.
     */
    @JavascriptInterface
    public void setMenu(String param) {
        useAltMenu = false;

        menuItems.clear();

        try {
            JSONArray jsonArray = getParamsArray(param);

            int total = jsonArray.length();

            for (int i = 0; i < total; i++) {
                // A non-object element gives null here, and the resulting exception is caught
                // below and reported as status 1.
                JSONObject menuItemJson = jsonArray
                        .optJSONObject(i);

                MenuItem menuItem = new MenuItem();

                menuItem.label = menuItemJson
                        .optString("label");

                menuItem.javascript = menuItemJson
                        .optString("javascript");

                menuItem.uri = menuItemJson
                        .optString("uri");

                menuItem.icon = menuItemJson
                        .optString("icon");

                String icon = menuItemJson
                        .optString("r");

                menuItems.add(menuItem);

            }

            showMenu();

        } catch (Exception e) {
            sendResult(getCallback("setMenu"), null, 1);
        }
    }

    /**
     * Same parsing as setMenu, but marks the alternate mode so showMenu reports to "setMenu2" and
     * posts message 1, which draws the bar.
     */
    @JavascriptInterface
    public void setMenu2(String param) {
        useAltMenu = true;

        menuItems.clear();

        try {
            JSONArray jsonArray = getParamsArray(param);

            int total = jsonArray.length();

            for (int i = 0; i < total; i++) {
                JSONObject menuItemJson = jsonArray
                        .optJSONObject(i);

                MenuItem menuItem = new MenuItem();

                menuItem.label = menuItemJson
                        .optString("label");

                menuItem.javascript = menuItemJson
                        .optString("javascript");

                menuItem.uri = menuItemJson
                        .optString("uri");

                menuItem.icon = menuItemJson
                        .optString("icon");

                String icon = menuItemJson
                        .optString("r");

                menuItems.add(menuItem);

            }

            showMenu();

        } catch (Exception e) {
            sendResult(getCallback("setMenu2"), null, 1);
        }
    }

    /**
     * A non-empty "title" replaces titleText and is written to the title view on the main thread,
     * since bridge calls arrive on another thread; an empty one leaves the current title.
     */
    @JavascriptInterface
    public void setTitle(String params) {
        JSONObject j1 = getParamsObject(params);

        String title = j1.optString("title");
        if (StringUtils
                .isNotEmpty(title)) {
            titleText = title;

            if (StringUtils
                    .isNotEmpty(titleText)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(titleText);
                    }
                });
            } else {
                sendResult(getCallback("setTitle"), null,
                        1);
            }
        }

        sendResult(getCallback("setTitle"), null, 0);
    }

    /**
     * Routes file-chooser requests, progress updates and geolocation prompts from the page to this
     * activity.
     */
    public class mWebChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView the callback will be answered later, in
         * onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            openFileChooser(filePathCallback, "");
            return true;
        }

        public void openFileChooserCapture(ValueCallback<Uri[]> filePathCallback,
                                    String acceptType, String capture) {
            openFileChooser(filePathCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri[]> filePathCallback) {
            openFileChooser(filePathCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri[]> filePathCallback,
                                    String acceptType) {
            fileChooserCallback = filePathCallback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "选择图片"),
                    1);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress 100 or hideProgress hides the bar; any other value shows it again and sets
            // the level, e.g. 40 shows a bar at 40.
            if (newProgress == 100 || hideProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            StringUtils.isEmpty(titleText);

        }

        /**
         * The location permission answer is collected by DialogUtils.askLocation using the origin
         * and callback from the page.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            DialogUtils.askLocation(WebBrowserActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Created in a field initializer, so it binds to the main thread's looper; bridge methods post
     * here to touch views safely.
     */
    public Handler handler2 = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1: {

                    // Old entries are removed each time, so the bar always reflects the latest
                    // menuItems list.
                    menuContainer.setVisibility(View.VISIBLE);
                    menuContainer.removeAllViews();

                    // An empty list hides the bar after it was made visible above.
                    if (menuItems.size() == 0) {
                        menuContainer.setVisibility(View.GONE);
                    }

                    for (MenuItem menuItem : menuItems) {

                        // Entries with neither icon nor label have nothing to draw and are
                        // skipped.
                        if (StringUtils
                                .isEmpty(menuItem.icon)
                                && StringUtils
                                .isEmpty(menuItem.label)) {
                            continue;
                        }

                        LinearLayout linearLayout = new LinearLayout(
                                getBaseContext());

                        linearLayout.setBackgroundResource(R.drawable.bg_top_menu_bar_item);

                        linearLayout.setGravity(Gravity.CENTER);

                        linearLayout.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT));

                        // An icon takes precedence over the label; an http icon is a remote image,
                        // any other value is a glyph name for createMenuIcon.
                        if (StringUtils
                                .isNotEmpty(menuItem.icon)) {
                            ImageView imageView = new ImageView(
                                    WebBrowserActivity.this);
                            if (menuItem.icon
                                    .startsWith("http")) {
                                imageView.setScaleType(ScaleType.FIT_XY);
                                // Remote icons get a fixed 45dp square, e.g. 135 px at density 3.
                                int iconPadding = DensityUtils
                                        .dp2px(
                                                getApplicationContext(),
                                                45);
                                LayoutParams lp = new LayoutParams(
                                        iconPadding, iconPadding);
                                imageView.setLayoutParams(lp);
                                Glide.with(getBaseContext()).load(menuItem.icon).into(imageView);
                            } else {
                                imageView.setImageBitmap(createMenuIcon(
                                        menuItem.icon,
                                        getResources()
                                                .getColor(
                                                        R.color.color_orange)));
                            }
                            linearLayout.addView(imageView);
                        } else {
                            // Text entries get 10dp of padding left and right and the orange menu
                            // color.
                            TextView textView = new TextView(
                                    WebBrowserActivity.this);
                            textView.setText(menuItem.label);

                            textView.setPadding(
                                    DensityUtils
                                            .dp2px(getApplicationContext(),
                                                    10),
                                    0,
                                    DensityUtils
                                            .dp2px(getApplicationContext(),
                                                    10),
                                    0);

                            textView.setTextColor(getResources()
                                    .getColor(R.color.color_orange));

                            textView.setGravity(Gravity.CENTER);
                            linearLayout.addView(textView);
                        }

                        // Each drawn entry gets its own listener holding its MenuItem, so clicks
                        // run that entry's action.
                        linearLayout.setOnClickListener(new MenuItemClickListener(menuItem));

                        menuContainer.addView(linearLayout);
                        menuContainer.requestLayout();
                        menuContainer.invalidate();

                    }
                }
                break;

                default:
                    menuContainer.setVisibility(View.GONE);
                    break;
            }

        }

    };

    /**
     * Called by the script injected in onPageFinished with the meta tag's content; a non-empty
     * value is loaded as an image into the title image view on the main thread.
     */
    @JavascriptInterface
    public void setImageTitle(final String imageTitle) {

        String url = "setImageTitle: " + imageTitle;

        if (StringUtils
                .isEmpty(imageTitle)) {
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Glide.with(getApplication()).load(imageTitle).into(titleImageView);
            }
        });

    }

    @JavascriptInterface
    public void sendCardSuccess(String cb) {
    }

    /**
     * Sets the refresh listener each time an error is reported; it reloads the WebView's current
     * address only when a network is available.
     */
    public void showLoadError(int errorCode) {
        findViewById(R.id.board_empty).setVisibility(
                errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_refresh)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!hasNetwork()) {
                            return;
                        }

                        if (webView2 != null) {
                            webView2.loadUrl(webView2.getUrl());
                        }
                    }
                });
    }

    /**
     * Leaves the page in one of two ways: return a result to the caller, or close with the app's
     * transition animation.
     */
    public void exitPage() {
        // When the application asks for a result or the "forceClose" extra was set, the caller
        // receives RESULT_OK with answer_pay "2".
        if (MyApplication.getInstance().shouldReturnResult()
                || forceClose) {

            Intent intent = new Intent();
            intent.putExtra("answer_pay", "2");
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {

            // The transition pair is set just before finish so it applies to this closing.
            overridePendingTransition(
                    CommonUtils.getEnterAnim(getApplicationContext()),
                    CommonUtils.getExitAnim(getApplicationContext()));

            finish();

        }
    }

    /**
     * Set from the "forceClose" extra in onCreate; read only by exitPage.
     */
    private boolean forceClose = false;

    /**
     * Runs on a new thread because Glide's get() blocks until the download finishes, which must
     * not happen on the main thread.
     */
    public void saveImageToGallery(final String path) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's value for the original image
                    // size.
                    File imageFile = Glide.with(WebBrowserActivity.this)
                            .load(path).downloadOnly(Integer.MIN_VALUE,
                                    Integer.MIN_VALUE)

                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Maps a glyph name to a tinted drawable: share, add, call, cancel, search, help, info and
     * setting each have one; null is treated as empty.
     */
    public Bitmap createMenuIcon(String type, int color) {
        type = type == null ? "" : type;
        if (type.equals("share")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome_fa_share,
                    color);
        } else if (type.equals("add")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome__e81c, color);
        } else if (type.equals("call")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome_fa_phone,
                    color);
        } else if (type.equals("cancel")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome_fa_times_circle_o,
                    color);
        } else if (type.equals("search")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome_fa_search,
                    color);
        } else if (type.equals("help")) {
            return ThemeUtils.getTintedBitmap(this,
                    R.drawable.fontawesome_fa_question_circle_o, color);
        } else if (type.equals("info")) {
            return ThemeUtils.getTintedBitmap(this,
                    R.drawable.fontawesome_fa_info_circle, color);
        } else if (type.equals("setting")) {
            return ThemeUtils.getTintedBitmap(this, R.drawable.fontawesome_fa_cog, color);
        } else {
            return ThemeUtils.getTintedBitmap(this,
                    R.drawable.fontawesome_fa_ellipsis_h, color);
        }
    }

    /**
     * Static and never assigned here, so it keeps Java's default of 0 unless set from elsewhere.
     */
    public static int defaultFullScreenType;

    public String appendRefParam(String url, String r) {

        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // URI.create throws on an address it cannot parse; the deep-link caller catches that.
        List<NameValuePair> params = URLEncodedUtils
                .parse(URI.create(url), "utf-8");

        Uri uri = Uri.parse(url);

        StringBuilder b = new StringBuilder();

        b.append(uri.getScheme());

        b.append("://");

        b.append(uri.getHost());

        // -1 means the address had no explicit port, so none is written.
        if (uri.getPort() != -1) {
            b.append(":" + uri.getPort());
        }

        if (StringUtils.isNotEmpty(uri.getPath())) {
            b.append(uri.getPath());
        }

        // The query separator is always written, even when a path is missing.
        b.append("?");

        int i = 0;

        // With no existing query, r becomes the only parameter.
        if (params == null || params.size() == 0) {
            b.append("r=" + r);
        } else {
            for (NameValuePair entry : params) {
                if (i != 0) {
                    b.append("&");
                }

                // An existing r pair is replaced in its place; a query that has pairs but no r
                // keeps them and gains no r.
                if (entry.getName().equals("r")) {
                    b.append("r=" + r);
                } else {
                    b.append(entry.getName() + "=" + entry.getValue());
                }

                i++;
            }
        }

        // The fragment is added back last so it stays after the query.
        if (StringUtils.isNotEmpty(uri.getFragment())) {
            b.append("#" + uri.getFragment());
        }

        return b.toString();

    }
}
