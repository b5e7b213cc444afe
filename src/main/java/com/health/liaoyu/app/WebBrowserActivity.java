/*
 * Hosts a WebView that loads a page picked by the launching intent's "style" extra: a fixed page,
 * the "url" extra (which deep-link query data can replace), or the "extra" string. The activity
 * registers itself under "oiwvjsbridge" so page scripts can set the title, header menu and title
 * image, launch apps and save images. Bridge methods parse JSON through inherited helpers
 * (getParamsObject, getParamsArray, getResponse, sendCallback) and store state in fields such as
 * menuItems and customTitle, then pass view changes to the UI thread through menuHandler or
 * runOnUiThread. Back navigation walks the WebView history first and then leaves through exitPage,
 * which returns a result when forceClose is set. The chrome client drives the progress bar and,
 * while no custom title exists, copies the page title into the header for several seconds after
 * each load.
 */
package com.health.liaoyu.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo;
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils;
import com.health.liaoyu.new_liaoyu.utils.UriJumper;
import com.health.liaoyu.utils.BitmapUtils2;
import com.health.liaoyu.utils.DeviceUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.utils.DialogUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebBrowserActivity extends BaseJSActivity {
    private TextView titleView;
    /**
     * Stays empty until the page calls setTitle; while it is blank, each completed load starts the
     * title-polling timer in onProgressChanged.
     */
    private String customTitle = "";
    /**
     * Filled from the deep-link JSON "title", or in onPageFinished from the document title when it
     * is still blank at that point.
     */
    private String pageTitle;
    private LinearLayout menuLayout;
    /**
     * Read from the "orderId" extra; any nonzero value makes shouldOverrideUrlLoading send every
     * navigation to an external ACTION_VIEW activity.
     */
    private int orderId2 = 0;
    private mWebChromeClient chromeClient;
    /**
     * Set from the "hideProgress" extra, and overwritten when the deep-link JSON has
     * "hideProgress"; only a value of 1 there sets it true.
     */
    private boolean hideProgress = false;
    private ProgressBar progressBar;
    private ImageView titleImage;
    /**
     * When true, onBackPressed calls finish directly once history runs out, skipping exitPage's
     * transition and result.
     */
    private boolean fromStart = false;
    /**
     * Holds the title-polling subscription so a later load or onDestroy can cancel it; null
     * whenever no poll is running.
     */
    private Disposable timerDisposable = null;
    /**
     * From the "forceClose" extra; switches exitPage to setting RESULT_OK with an "answer_pay"
     * extra.
     */
    private boolean forceClose = false;
    /**
     * Set false by setMenu and true by setMenu2; refreshMenu uses it to pick the callback name and
     * which menuHandler message to post.
     */
    private boolean menuV2Mode;
    PopupWindow popupWindow;
    /**
     * Fallback value for the intent's "fullScreenType" extra.
     */
    public static int defaultFullScreenType = 0;

    /**
     * Header back button: same as onBackPressed except that it ignores fromStart, so once history
     * runs out it always exits through exitPage.
     */
    private void onBackButtonClick(View view) {
        if (defaultBackEnabled) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                exitPage();
            }
        } else {
            this.handleBack();
        }
    }

    /**
     * Runs on each "commitEvaluateUpdate" LiveEventBus event; the message text is not used, and
     * the current page simply reloads.
     */
    private void reloadPage(String eventMessage) {
        webView.reload();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Maps a fixed icon key to a drawable tinted with color; null becomes an empty key, and any
     * unmatched key (empty included) gets the "more" icon, e.g. "call" gives ic_phone, "foo" gives
     * ic_more_4.
     */
    public Bitmap getMenuIcon(String resName, int color) {
        if (resName == null) resName = "";
        if (resName.equals("share")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_share3, color);
        } else if(resName.equals("add")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_plus, color);
        } else if(resName.equals("call")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_phone, color);
        } else if(resName.equals("cancel")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_close_2, color);
        } else if(resName.equals("search")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_search, color);
        } else if(resName.equals("help")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_help, color);
        } else if(resName.equals("info")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_info, color);
        } else if(resName.equals("setting")) {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_setting, color);
        } else {
            return BitmapUtils2.tintBitmap(this, R.drawable.ic_more_4, color);
        }
    }

    public String buildUrlWithParam(String url, String param) {
        if (StringUtils.isBlank(url)) {
            return "";
        }
        List<NameValuePair> list = URLEncodedUtils.parse(URI.create(url), "utf-8");
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme()).append("://").append(uri.getHost());
        // Uri.getPort returns -1 when the address has no explicit port, so the default port is
        // left implicit.
        if (uri.getPort() != -1) {
            sb.append(":" + uri.getPort());
        }
        if (StringUtils.isNotBlank(uri.getPath())) {
            sb.append(uri.getPath());
        }
        sb.append("?");
        boolean started = false;
        if (list != null && list.size() != 0) {
            for (NameValuePair nameValuePair: list) {
                if (started) {
                    sb.append("&");
                }
                if (nameValuePair.getName().equals("r")) {
                    sb.append("r=" + param);
                } else {
                    sb.append(nameValuePair.getName() + "=" + nameValuePair.getValue());
                }
                started = true;
            }
        } else {
            sb.append("r=" + param);
        }
        if (StringUtils.isNotBlank(uri.getFragment())) {
            sb.append("#" + uri.getFragment());
        }
        return sb.toString();
    }

    /**
     * One header menu entry parsed by setMenu or setMenu2; when clicked, a non-blank javascript
     * wins over uri.
     */
    class MenuItem {
        String label;
        String javascript;
        String uri;
        String icon;
    }

    ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Calls the item's javascript as an "oibridge." call inside the page, or else routes its uri
     * through UriJumper tagged with this page; an item with neither only dismisses the popup.
     */
    class MenuItemClickListener implements View.OnClickListener {
        MenuItem item;
        MenuItemClickListener(MenuItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            String uri = item.uri;
            String javascript = item.javascript;
            if (StringUtils.isNotBlank(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtils.isNotBlank(uri)) {
                new UriJumper(uri, getPageTag()).handleUri();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Reports success under the name of whichever setter ran, then posts to menuHandler; Handler()
     * binds to the looper of the thread that builds the activity, which is the main thread, so the
     * menu views are touched there and not on the bridge thread.
     */
    public void refreshMenu() {
        try {
            if (webView == null) return;
            sendCallback(getResponse(menuV2Mode ? "setMenu2" : "setMenu"), null, 0);
            if(menuV2Mode) {
                // Message 1 rebuilds the header menu from menuItems; message 2 hides it, so items
                // stored by setMenu are kept but not shown.
                menuHandler.sendEmptyMessage(1);
            } else {
                menuHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCallback(getResponse(menuV2Mode ? "setMenu2" : "setMenu"), null, 1);
        }
    }

    /**
     * Builds one clickable cell per menu item in menuLayout for message 1; any other message hides
     * the layout.
     */
    public Handler menuHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                menuLayout.setVisibility(View.VISIBLE);
                // An empty list leaves the layout GONE, and the loop below then adds nothing.
                if (menuItems.size() == 0) {
                    menuLayout.setVisibility(View.GONE);
                }
                // Views are cleared before each rebuild so repeated setMenu2 calls replace the
                // cells and do not append to them.
                menuLayout.removeAllViews();
                for(MenuItem item: menuItems) {
                    // Entries with neither icon nor label would make an empty cell, so they are
                    // skipped.
                    if (StringUtils.isBlank(item.icon) && StringUtils.isBlank(item.label)) {
                        continue;
                    }
                    LinearLayout linearLayout = new LinearLayout(getBaseContext());

                    linearLayout.setBackgroundResource(R.drawable.mask_layer);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    if (StringUtils.isNotBlank(item.icon)) {
                        ImageView icon = new ImageView(WebBrowserActivity.this);
                        // An icon that starts with "http" is loaded remotely at a fixed 45dp
                        // square; any other icon value is treated as a key for getMenuIcon.
                        if (item.icon.startsWith("http")) {
                            icon.setScaleType(ImageView.ScaleType.FIT_XY);
                            int menuIconSize = DeviceUtils.dpToPxInt(getApplicationContext(), 45);
                            icon.setLayoutParams(new LinearLayout.LayoutParams(menuIconSize, menuIconSize));
                            ImageLoaderUtils.INSTANCE.loadImage(icon, item.icon, null, null);
                        } else {
                            icon.setImageBitmap(getMenuIcon(item.icon, getResources().getColor(R.color.nav_main_text_color)));
                        }
                        linearLayout.addView(icon);
                    } else {
                        TextView textView = new TextView(WebBrowserActivity.this);
                        textView.setText(item.label);
                        textView.setPadding(DeviceUtils.dpToPxInt(getApplicationContext(), 10), 0, DeviceUtils.dpToPxInt(getApplicationContext(), 10), 0);
                        textView.setTextColor(getResources().getColor(R.color.nav_main_text_color));
                        textView.setGravity(Gravity.CENTER);
                        linearLayout.addView(textView);
                    }
                    linearLayout.setOnClickListener(new MenuItemClickListener(item));
                    menuLayout.addView(linearLayout);
                    menuLayout.requestLayout();
                    menuLayout.invalidate();
                }
            } else {
                menuLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * System back: page history first, then a direct finish when launched with fromStart, else
     * exitPage; with defaultBackEnabled off, the inherited handleBack decides.
     */
    @Override
    public void onBackPressed() {
        if (defaultBackEnabled) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else if (fromStart) {
                finish();
            } else {
                exitPage();
            }
        } else {
            this.handleBack();
        }
    }

    /**
     * Sets up the screen in order: reads the extras, binds views, builds and configures the
     * WebView, registers the bridges and clients, picks the start address from "style", loads it,
     * and finally swaps in the file-chooser chrome client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        orderId2 = getIntent().getIntExtra("orderId", 0);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        hideProgress = getIntent().getBooleanExtra("hideProgress", false);

        chromeClient = new mWebChromeClient();
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);
        menuLayout = findViewById(R.id.menuLayout);
        parseIntentJson();
        // The WebView is created in code and added to webContainer, so the layout file holds no
        // WebView of its own.
        webView = new CustomWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ((ViewGroup) findViewById(R.id.webContainer)).addView(webView);
        webView.setDownloadListener(new DownloadHandler());
        titleImage = findViewById(R.id.titleImage);
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes every load fetch from
        // the network.
        webView.clearCache(true);
        webView.setDownloadListener(new DownloadHandler());

        getIntent().getIntExtra("fullScreenType", defaultFullScreenType);

        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSaveFormData(true);// 保存表单数据
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        final DeviceInfo deviceInfo = new DeviceInfo();
        // Appends tokens with the app version, channel and device UDID to the default user agent,
        // so pages can read these from the request header.
        final StringBuffer appendUserAgent = new StringBuffer().append("lxapp_liaoyu_a/").append(deviceInfo.getVersionName());
        appendUserAgent.append(" ").append("chn/" + deviceInfo.getChannel());
        appendUserAgent.append(" ").append("UDID/" + deviceInfo.getUdid());
        // 自定义标记
        String userAgentString = settings.getUserAgentString();
        settings.setUserAgentString(userAgentString + " " + appendUserAgent.toString());
        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        // 开启 JavaScript 支持
        settings.setJavaScriptEnabled(true);
        // The geolocation database goes under the app's private "database" directory; a failure in
        // setting the path is ignored and geolocation stays enabled.
        String cacheDirPath = getApplicationContext().getDir(
                "database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        try {
            settings.setGeolocationDatabasePath(cacheDirPath);
        } catch (Exception e) {

        }
        settings.setDomStorageEnabled(true);
        // Two script bridges: "local" receives the page description, and "oiwvjsbridge" exposes
        // this activity's @JavascriptInterface methods.
        webView.addJavascriptInterface(new DescriptionBridge(getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // lastMessage (inherited) records the address of the most recently finished page.
                lastMessage = url;
                if (StringUtils.isBlank(pageTitle)) {
                    pageTitle = view.getTitle();
                }
                // After each load, these injected scripts pass the "description" meta content to
                // local.getDescription and the "octinn-webview-title" meta content to
                // setImageTitle; if a meta tag is missing, indexing [0] yields undefined, the
                // script throws in the page, and no call is made.
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // showErrorPage shows the error layout only for -2
                // (WebViewClient.ERROR_HOST_LOOKUP) and hides it for other codes.
                showErrorPage(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With an order id, every navigation (http included) opens outside, and returning
                // true stops the WebView from loading it; if no activity can handle it, the
                // exception is dropped and the page stays put.
                if (orderId2 != 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_uri_browsers = Uri.parse(url);
                        intent.setData(content_uri_browsers);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                }
                // Without an order id, http and https stay in the WebView by returning false,
                // while any other scheme is handed to the system.
                if (url.startsWith("http")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_uri_browsers = Uri.parse(url);
                        intent.setData(content_uri_browsers);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                }
            }
        });
        // Style 0 loads a fixed page, style 4 (the default) uses the "url" extra with optional
        // deep-link overrides, style 3 uses the "extra" string, and other values leave s
        // unchanged.
        int style = 4;
        String s = "";
        Intent it = getIntent();
        this.forceClose = it.getBooleanExtra("forceClose", false);
        style = it.getIntExtra("style", 4);
        switch (style) {
            case 0:
                s = "https://m.liaoyu.com/agreement/liaoyu_user_agreement.html";
                break;
            case 4:
                String extraR = getIntent().getStringExtra("extraR");
                s = it.getStringExtra("url");
                Uri uriData = getIntent().getData();
                // For deep links, the "intent" query value is parsed as JSON that can supply
                // title, desc, hideProgress, r and url; a non-blank JSON "r" replaces the "r"
                // query value.
                if (uriData != null) {
                    try {
                        String intent = uriData.getQueryParameter("intent");
                        String r = uriData.getQueryParameter("r");
                        if (StringUtils.isNotBlank(intent)) {
                            JSONObject jo = new JSONObject(intent);
                            String title = jo.optString("title");
                            pageTitle = title;
                            String desc = jo.optString("desc");
                            description = desc;
                            String imgUrl = jo.optString("imgUrl");
                            String thumbUrl = jo.optString("thumbUrl");
                            hideProgress = jo.optInt("hideProgress") == 1;
                            String r2 = jo.optString("r");
                            if (StringUtils.isNotBlank(r2)) {
                                r = r2;
                            }
                            String url = jo.optString("url");
                            // The JSON "url" replaces the "url" extra even when blank, in which
                            // case optString gives "" and buildUrlWithParam returns "" as well.
                            s = url;
                            // The deep link's address is chosen outside the app: its page gets no bridge.
                            webView.removeJavascriptInterface("oiwvjsbridge");
                            // extraR takes priority over r; the value is URL-encoded first, so "a
                            // b" becomes "a+b" as the r query value.
                            if (StringUtils.isNotBlank(extraR)) {
                                s = buildUrlWithParam(s, URLEncoder.encode(extraR, "utf-8"));
                            } else if (StringUtils.isNotBlank(r)) {
                                s = buildUrlWithParam(s, URLEncoder.encode(r, "utf-8"));
                            }
                            int fullScreen = jo.optInt("fullScreen");
                            if (fullScreen != 0) {
                                JSONObject jo2 = new JSONObject();
                                jo2.put("mode", fullScreen);
                            }
                        }
                        String event = uriData.getQueryParameter("event");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                s = getIntent().getStringExtra("extra");
                break;
            default:
                break;
        }
        webView.loadUrl(s);
        findViewById(R.id.back).setOnClickListener(v -> onBackButtonClick(v));
        // observe(this, ...) ties the subscription to this activity's lifecycle, so events stop
        // being delivered once it is destroyed.
        LiveEventBus.get("commitEvaluateUpdate", String.class).observe(this, eventMessage -> reloadPage(eventMessage));
        findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));

        // Replaces the client set earlier; this subclass keeps the progress, title and geolocation
        // behaviour but routes file picks to showCameraDialog.
        webView.setWebChromeClient(new mWebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView mWebView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Callback used to send a selected file back to the JavaScript.
                WebBrowserActivity.this.filePathCallback = filePathCallback;
                // Returning true tells the WebView that the app now owns filePathCallback and will
                // answer it.
                showCameraDialog();
                return true;
            }
        });
    }

    /**
     * Disposing the poll here stops later ticks from writing to titleView after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Passes the activity's pause to the WebView, which suspends its own processing while hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            webView.onPause();
        }
    }

    /**
     * Resumes the WebView to match onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call sets a new retry listener that reloads the WebView's current address.
     */
    public void showErrorPage(int errorCode) {
        findViewById(R.id.errorLayout).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.refreshPage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != webView) {
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }

    /**
     * Without forceClose, finishes with the transition pair from DeviceUtils; with it, sets
     * RESULT_OK carrying "answer_pay" = "2" for the launching activity.
     */
    public void exitPage() {
        if (!forceClose) {
            overridePendingTransition(DeviceUtils.getPrimaryStyleId(getApplicationContext()), DeviceUtils.getSecondaryStyleId(getApplicationContext()));
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("answer_pay", "2");
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Reads "packageName" from the JSON params and launches that app through DeviceUtils; a blank
     * name reports code 1.
     */
    @JavascriptInterface
    public void openAppByName(String params) {
        JSONObject po = getParamsObject(params);
        String packageName = po.optString("packageName");
        if (StringUtils.isNotBlank(packageName)) {
            DeviceUtils.launchApp(this, packageName);
        } else {
            sendCallback(getResponse("openAppByName"), null, 1);
        }
        sendCallback(getResponse("openAppByName"), null, 0);
    }

    /**
     * Reads "imgUrl" from the JSON params and passes it to doSaveImage; a blank value reports code
     * 1.
     */
    @JavascriptInterface
    public void saveImage(String params) {
        JSONObject po = getParamsObject(params);
        String imgUrl = po.optString("imgUrl");
        if (StringUtils.isNotBlank(imgUrl)) {
            doSaveImage(imgUrl);
        } else {
            sendCallback(getResponse("saveImage"), null, 1);
        }
        sendCallback(getResponse("saveImage"), null, 0);
    }

    public void doSaveImage(String imageUrl) {

    }

    /**
     * Called by the script injected in onPageFinished; the meta content is treated as an image
     * address and loaded into titleImage on the UI thread, and blank values are ignored.
     */
    @JavascriptInterface
    public void setImageTitle(String title) {
        if (StringUtils.isBlank(title)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtils.INSTANCE.loadImage(titleImage, title, null, null);
            }
        });
    }

    @JavascriptInterface
    public void sendCardSuccess(String params) {

    }

    /**
     * Replaces menuItems with the params array and clears menuV2Mode, so refreshMenu hides the
     * header menu; a non-object element makes optJSONObject return null, the following optString
     * throws, and the items read so far stay in the list while code 1 is reported.
     */
    @JavascriptInterface
    public void setMenu(String paramsStr) {
        Log.i("===s=====", "======z1===="+ paramsStr);
        menuV2Mode = false;
        menuItems.clear();
        try {
            JSONArray params = getParamsArray(paramsStr);

            for (int n = 0; n < params.length(); n++) {
                JSONObject jo = params.optJSONObject(n);
                MenuItem item = new MenuItem();
                item.label = jo.optString("label");
                item.javascript = jo.optString("javascript");
                item.uri = jo.optString("uri");
                item.icon = jo.optString("icon");
                String r = jo.optString("r");
                menuItems.add(item);
            }
            refreshMenu();
        } catch (Exception e) {
            sendCallback(getResponse("setMenu"), null, 1);
        }
    }

    /**
     * Same parsing as setMenu, but it sets menuV2Mode, so refreshMenu posts message 1 and the
     * items are drawn in the header.
     */
    @JavascriptInterface
    public void setMenu2(String paramsStr) {
        Log.i("===s=====", "======z2===="+ paramsStr);

        menuV2Mode = true;
        menuItems.clear();
        try {
            JSONArray params = getParamsArray(paramsStr);
            for (int n = 0; n < params.length(); n++) {
                JSONObject jo = params.optJSONObject(n);
                MenuItem item = new MenuItem();
                item.label = jo.optString("label");
                item.javascript = jo.optString("javascript");
                item.uri = jo.optString("uri");
                item.icon = jo.optString("icon");
                String r = jo.optString("r");
                menuItems.add(item);
            }
            refreshMenu();
        } catch (Exception e) {
            sendCallback(getResponse("setMenu2"), null, 1);
        }
    }

    /**
     * Hands the parsed request to the inherited respond; in onComplete a non-blank "title" becomes
     * customTitle, and from then on completed loads no longer start the title poll.
     */
    @JavascriptInterface
    public void setTitle(String req) {
        Log.i("===s=====", "======z3===="+ req);
        respond(parseRequest(req), "setTitle", new JavaScriptToolsActivity.ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("setTitle"), null, 1);
            }

            @Override
            public void onComplete() {
                JSONObject params = getParamsObject(req);
                String title = params.optString("title");
                Log.i("===s=====", "======z3===="+ title);
                if (StringUtils.isNotBlank(title)) {
                    customTitle = title;
                    if (StringUtils.isNotBlank(customTitle)) {
                        // Bridge calls arrive on the WebView's JavaBridge thread; views change on the UI thread.
                        runOnUiThread(() -> titleView.setText(customTitle));
                    } else {
                        sendCallback(getResponse("setTitle"), null, 1);
                    }
                }
                sendCallback(getResponse("setTitle"), null, 0);
            }
        });
    }

    /**
     * Chrome client that handles geolocation prompts, the progress bar, title polling and file
     * choosing.
     */
    public class mWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The site origin and the WebView's permission callback go to DialogUtils.askLocation,
            // which takes over answering the prompt.
            DialogUtils.askLocation(WebBrowserActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // hideProgress keeps the bar hidden at every progress value; otherwise it appears on
            // the first value below 100 and hides at 100.
            if (newProgress == 100 || hideProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // Runs only when a load reaches 100 and no custom title is set; any earlier poll is
            // disposed first, so repeated 100 events never stack timers.
            if (StringUtils.isBlank(customTitle) && newProgress == 100) {
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                    timerDisposable = null;
                }
                // Poll the page title for a few seconds after loading finishes
                timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(aLong -> {
                            titleView.setText(view.getTitle());
                            // Ticks are numbered 0, 1, 2 and so on one second apart; the tick
                            // numbered 6 is the first over 5, so the title is copied 7 times
                            // across about 7 seconds before the poll stops.
                            if (aLong > 5) {
                                timerDisposable.dispose();
                                timerDisposable = null;
                            }
                        })
                        .subscribe();
            }
        }

        /**
         * Opens an image picker for each file request; the onCreate subclass overrides this for
         * the live WebView.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            openFileChooser(filePathCallback, "");
            return true;
        }

        public void openFileChooser(ValueCallback<Uri[]> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        /**
         * All overloads end here: a GET_CONTENT chooser limited to image types, whose result comes
         * back to onActivityResult with request code 1.
         */
        public void openFileChooser(ValueCallback<Uri[]> uploadMsg, String acceptType) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        }

        /**
         * Forwards to the same image chooser and ignores the capture hint.
         */
        public void openFileChooserCapture(ValueCallback<Uri[]> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, "");
        }
    }

}
