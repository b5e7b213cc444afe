/*
 * Hosts a tabbed web page inside a fragment and links it to native title-bar controls. On activity
 * creation it sets up the WebView (extended user agent, JavaScript, DOM storage, geolocation) and
 * asks BirthdayApi for the tab list, falling back to a bundled asset; FontTab then loads the
 * chosen tab's URL into the WebView. Pages call back through two JavaScript objects:
 * "oiwvjsbridge" (this fragment) for fullScreen, setMenu and setMenu2, and "local" for the page's
 * meta description. Bridge calls do not arrive on the UI thread, so UI work is posted to
 * messageHandler, and results go back to the page as javascript: calls on oibridge. menuItems,
 * menu2Mode and whiteTheme are shared state that releaseWebView reads to rebuild the title-bar
 * menu.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.utils.AssetUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.liaoyu.view.FontTab;
import com.health.liaoyu.utils.DialogUtils;
import com.health.statistics.statistics.AppInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView, currentUrl, currentHost(), isNetworkAvailable(), escapeJs, handleAuth, decodeJson,
 * getParamsArray, invokeCallback and getResult are used here but not declared in this class; they
 * come from BaseJSFragment.
 */
public class FindFragment extends BaseJSFragment {

    View rootView;

    /**
     * Follows page load progress; it is only made visible while showProgress is true.
     */
    private ProgressBar progressBar;

    //actionLayout 共包括了三个元素，
    // actionWord 显示 文字
    // actionImg 显示 main_icon
    private FrameLayout actionLayout;
    /**
     * Shows the single menu item's title when that item has no icon; cleared to "" whenever an
     * icon is shown instead.
     */
    private TextView actionWord;
    /**
     * In menu2 mode it holds one button per menu item; otherwise it is hidden and actionLayout is
     * used.
     */
    private LinearLayout topMenuLayout;

    private ImageView actionImg;


    /**
     * Shown, hidden or restyled by the fullScreen modes handled in messageHandler.
     */
    private RelativeLayout titleLayout;

    /**
     * Visible only in fullScreen mode 0; modes 1 and 2 hide it.
     */
    private View gapView;

    // jsBridge 手机 交互使用
    private String description;

    private final int defaultMode = 1;
    /**
     * Set by openFileChooser and handed the picked Uri exactly once in onActivityResult, then
     * cleared.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * true after setMenu2, false after a granted setMenu; it picks the menu layout in
     * releaseWebView and which oibridge result function is called.
     */
    private boolean menu2Mode;
    /**
     * Filled by setMenu and setMenu2 and read by releaseWebView and showMenuPopup; each setter
     * clears it before parsing, so a new menu always replaces the old one.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /**
     * The overflow popup from showMenuPopup; MenuItemClickListener dismisses it after a tap.
     */
    PopupWindow menuPopup;

    /**
     * Chooses white or R.color.red for menu text and icon tints; the shown code only ever sets it
     * to true.
     */
    private boolean whiteTheme = true;
    /**
     * Sent to requestCityInfo. It stays null when the fragment has no arguments.
     */
    private String tabType;

    private boolean showProgress = false;
    /**
     * Set once any tab response succeeds; the no-network refresh button uses it to choose between
     * asking for tabs again and reloading the page.
     */
    private boolean dataLoaded = false;
    /**
     * Config version last acted on; onResume compares it against the stored one to decide whether
     * to fetch the tabs again.
     */
    private int lastConfigVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.find_layout_ori, null);
            webView = (CustomWebView) rootView.findViewById(R.id.user_agreement);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            // Applies the initial showProgress setting before any page starts loading.
            progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

            actionLayout = (FrameLayout) rootView.findViewById(R.id.actionLayout);
            actionWord = (TextView) rootView.findViewById(R.id.actionLayoutWord);
            topMenuLayout = (LinearLayout) rootView.findViewById(R.id.topMenuLinearLyout);

            actionImg = (ImageView) rootView.findViewById(R.id.actionLayoutImg);

            titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            // The empty listener makes the title bar clickable, so it takes taps itself instead of
            // passing them on to views beneath it.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            gapView = rootView.findViewById(R.id.gapView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Tab type comes from the "r" argument and defaults to "gift_tab" when that key is
            // missing.
            tabType = bundle.getString("r", "gift_tab");
        }

        // Snapshot taken here so that the first onResume, which runs after this method, sees no
        // change and does not fetch the tabs a second time.
        lastConfigVersion = PrefUtils.getInstance(null).getConfigVersion();

        webView.setDownloadListener(new FileDownloadListener());

        WebSettings settings = webView.getSettings();
        StringBuffer appInfo = new StringBuffer();

        // The result is the default user agent plus " lxapp_liaoyu_a/<versionName> chn/<channel>
        // UDID/<udid>", so pages can identify the app build, channel and device.
        appInfo.append("lxapp_liaoyu_a/" + AppInfo.getVersionName(MyApplication.getInstance().getApplicationContext()));
        appInfo.append(" chn/" + AppInfo.getChannel(MyApplication.getInstance().getApplicationContext()));
        appInfo.append(" UDID/" + AppInfo.getUdid(MyApplication.getInstance().getApplicationContext()));

        String userAgent = settings.getUserAgentString();

        settings.setUserAgentString(userAgent + " " + appInfo.toString());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);       // 处理网页js 对手机交互
        // 处理地理位置
        String dir = MyApplication.getInstance().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        // A failure to set the database path is swallowed; geolocation stays enabled either way.
        try {
            settings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {}
        settings.setDomStorageEnabled(true);

        // js本地交互  用来获取设置 description
        webView.addJavascriptInterface(new DescriptionBridge(MyApplication.getInstance().getApplicationContext()), "local");
        // Exposes this fragment's @JavascriptInterface methods (fullScreen, setMenu, setMenu2) to
        // pages as window.oiwvjsbridge.
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebChromeClient(new mWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only an http(s) link whose host equals currentHost() (case-insensitive) stays in
                // the WebView; a link to another host, or a tel: or other scheme link, goes to the
                // else branch. When currentHost() is null, every link goes there.
                if (url.startsWith("http") && currentHost() != null && currentHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    // 如果不是http开头的链接，或不是当前页面的域名
                    try {
                        // Hands the URL to whatever app handles ACTION_VIEW; if none does, the
                        // exception is swallowed and nothing happens.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {}
                }

                // Always true, so the WebView never follows a link by itself; same-host links load
                // only through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only some error codes show the no-network panel; see showNoNetwork.
                showNoNetwork(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the no-network panel once a page finishes while the network is up, undoing
                // an earlier error display.
                if (isNetworkAvailable()) {
                    if (rootView != null) {
                        View view1 = rootView.findViewById(R.id.nowangLayout);
                        view1.setVisibility(View.GONE);
                    }
                }

                //需执行的，就在这里执行
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
            }
        });

        // Starts the tab request; the tabs drive the first page load, because this method never
        // loads a URL itself.
        clearHandlers();
    }

    private void clearHandlers() {
        // Every outcome ends in renderTabs: the server list when it has items, otherwise the
        // bundled cache.
        BirthdayApi.requestCityInfo(tabType, new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp response) {

                // Set before the activity check, so a success that arrives after the fragment is
                // detached still counts as loaded.
                dataLoaded = true;
                if (getActivity() == null) {
                    return;
                }

                JSONArray jsonArray;
                try {
                    // The response data is turned into a string and parsed as an object such as
                    // {"items":[{"title":"...","url":"..."}]}.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.getData()));
                    jsonArray = jsonObject.optJSONArray("items");

                    // A missing or empty "items" array falls back to the bundled tabs, so the tab
                    // bar is never left empty.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        loadCachedTabs();
                    } else {
                        renderTabs(jsonArray);
                    }

                } catch (Exception ex) {
                    // Malformed JSON or any other failure while rendering also falls back to the
                    // cache.
                    loadCachedTabs();
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // On an API error dataLoaded stays false, so the refresh button will ask for the
                // tabs again instead of reloading the page.
                loadCachedTabs();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void loadCachedTabs() {
        // Bundled fallback copy with the same {"items":[...]} shape as the server response.
        String jsonString = AssetUtils.readAsset(getActivity(), "find_tab_cache.json");

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            renderTabs(jsonArray);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void renderTabs(JSONArray jsonArray) {
        FontTab mFontTab = (FontTab) rootView.findViewById(R.id.menuContainer);
        ArrayList<FilterTabEntity> mTabItemities = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            FilterTabEntity entity = new FilterTabEntity();
            // The first tab starts selected, every tab is white and unhighlighted, and a missing
            // title or url becomes "" through optString.
            entity.setSelected(i == 0);
            entity.setTitle(item.optString("title"));
            entity.setUrl(item.optString("url"));
            entity.setHighlighted(false);
            entity.setTextColor(Color.WHITE);
            mTabItemities.add(entity);
        }

        mFontTab.setOnItemClickLitener(new FontTab.OnItemClickListener() {
            @Override
            public void onTabSelected(FilterTabEntity filterTabEntity, boolean filterReport) {
                if (webView != null) {
                    // A tab with an empty URL leaves the current page and currentUrl as they are.
                    if (StringUtils.isNotEmpty(filterTabEntity.getUrl())) {
                        webView.loadUrl(filterTabEntity.getUrl());
                        currentUrl = filterTabEntity.getUrl();
                    }
                }
                // Analytics are sent only when FontTab reports filterReport, and only for the two
                // titles mapped here; any other title sends nothing.
                if (filterReport) {
                    String action = "";
                    if (filterTabEntity.getTitle().equals("精选")) {
                        action = "choice";
                    } else if (filterTabEntity.getTitle().equals("送礼")) {
                        action = "present";
                    }

                    if (StringUtils.isNotEmpty(action)) {
                        CommonUtils.onEvent(getActivity(), "tab_gift_action", action);
                    }
                }

            }
        });

        // The click listener is registered before the data is set, so it is already in place for
        // any selection FontTab makes.
        mFontTab.setData(mTabItemities, getActivity());

    }

    public void showNoNetwork(int code) {
        View nowang = rootView.findViewById(R.id.nowangLayout);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; only that code shows the panel, and any other
        // error hides it.
        nowang.setVisibility(code == -2 ? View.VISIBLE : View.GONE);

        // Registered again on every error, each time replacing the previous listener.
        rootView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = rootView.findViewById(R.id.nowangLayout);
                v.setVisibility(isNetworkAvailable() ? View.GONE : View.VISIBLE);

                // Network state is checked again at tap time; while still offline the panel stays
                // up and nothing is loaded.
                if (isNetworkAvailable() == false)
                    return;

                // If tabs were never loaded, the whole tab request is repeated; otherwise only the
                // WebView's current URL is reloaded.
                if (dataLoaded == false) {
                    clearHandlers();
                } else {
                    if (webView != null) {
                        webView.loadUrl(webView.getUrl());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that analytics time this page while it is visible.
        MobclickAgent.onPageStart("main_findFragment");
        int configVersion = PrefUtils.getInstance(null).getConfigVersion();
        // A changed config version clears dataLoaded and fetches the tabs again, so the tab set
        // follows new configuration each time the fragment comes back to the front.
        if (configVersion != lastConfigVersion) {
            lastConfigVersion = configVersion;
            dataLoaded = false;
            clearHandlers();
        }
    }

    /**
     * Rebuilds the title-bar menu from menuItems and reports success to the page. It is called
     * from setMenu, setMenu2 and fullScreen modes 0 and 2, and always reads the current menu2Mode
     * and whiteTheme.
     */
    public void releaseWebView() {
        try {

            // Posted because callers include JavaScript bridge methods, which WebView runs off the
            // UI thread.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Skips everything once the fragment has no activity, because the views and
                    // resources below need one.
                    if (getActivity() == null) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The page receives {"errCode":0} through setMenu2Ret or setMenuRet before
                        // the views are built, so the reply does not depend on how rendering goes.
                        jsonObject.put("errCode", 0);
                        if (menu2Mode) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('" + escapeJs(jsonObject.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('" + escapeJs(jsonObject.toString()) + "')");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (menu2Mode) {
                        actionLayout.setVisibility(View.GONE);
                        topMenuLayout.setVisibility(View.VISIBLE);
                        // An empty list hides the bar; removeAllViews still runs, so no old
                        // buttons stay behind.
                        if (menuItems.size() == 0) {
                            topMenuLayout.setVisibility(View.GONE);
                        }
                        topMenuLayout.removeAllViews();
                        for (MenuItem2 menuItem : menuItems) {
                            // Items with neither icon nor title would give an empty button, so
                            // they are skipped.
                            if (StringUtils.isEmpty(menuItem.icon) && StringUtils.isEmpty(menuItem.title)) {
                                continue;
                            }
                            LinearLayout itemContainer = new LinearLayout(getActivity());
                            itemContainer.setBackgroundResource(R.drawable.btn_alpha_selector);
                            itemContainer.setGravity(Gravity.CENTER);
                            itemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // An icon wins over a title; an item with both shows only the icon.
                            if (StringUtils.isNotEmpty(menuItem.icon)) {
                                ImageView iconView = new ImageView(getActivity());
                                iconView.setImageBitmap(getMenuIcon(menuItem.icon, whiteTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                                itemContainer.addView(iconView);
                            } else {
                                TextView textView = new TextView(getActivity());
                                textView.setText(menuItem.title);
                                textView.setPadding(CommonUtils.dp2px(MyApplication.getInstance().getApplicationContext(), 10),
                                        0, CommonUtils.dp2px(MyApplication.getInstance().getApplicationContext(), 10), 0);
                                textView.setTextColor(whiteTheme ? Color.WHITE : getResources().getColor(R.color.red));
                                textView.setGravity(Gravity.CENTER);
                                itemContainer.addView(textView);
                            }
                            itemContainer.setOnClickListener(new MenuItemClickListener(menuItem));
                            topMenuLayout.addView(itemContainer);
                        }
                    } else {
                        actionLayout.setVisibility(View.VISIBLE);
                        topMenuLayout.setVisibility(View.GONE);
                        // Single-slot layout: no items hides it, one item is shown directly, and
                        // several collapse behind a "more" button.
                        if (menuItems.size() == 0) {
                            actionLayout.setVisibility(View.GONE);
                        } else if (menuItems.size() == 1) {
                            MenuItem2 menuItem = menuItems.get(0);
                            actionWord.setTextColor(whiteTheme ? Color.WHITE : getResources().getColor(R.color.red));
                            if (StringUtils.isNotEmpty(menuItem.icon)) {
                                actionImg.setImageBitmap(getMenuIcon(menuItem.icon, whiteTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                                actionWord.setText("");
                            } else {
                                actionImg.setImageBitmap(null);
                                actionWord.setText(menuItem.title);
                            }
                            actionLayout.setOnClickListener(new MenuItemClickListener(menuItem));
                        } else {
                            actionWord.setText("");
                            actionWord.setTextColor(whiteTheme ? Color.WHITE : getResources().getColor(R.color.red));
                            // "more" is not one of the names getMenuIcon matches, so it gets the
                            // fallback web_menu_red drawable tinted with the theme colour.
                            actionImg.setImageBitmap(getMenuIcon("more", whiteTheme ? Color.WHITE : getResources().getColor(R.color.red)));
                            actionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showMenuPopup(menuItems);
                                }
                            });
                        }
                    }

                }
            });
        } catch (Exception e) {
            // The try only covers posting the Runnable, so this path runs only when posting itself
            // throws, and it reports {"errCode":1} to the page.
            e.printStackTrace();

            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errCode", 1);
                        if (menu2Mode) {
                            webView.loadUrl("javascript:oibridge.setMenu2Ret('" + escapeJs(jsonObject.toString()) + "')");
                        } else {
                            webView.loadUrl("javascript:oibridge.setMenuRet('" + escapeJs(jsonObject.toString()) + "')");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });

        }
    }

    public Bitmap getMenuIcon(String iconName, int iconColor) {
        // null becomes "" so the equals checks below can't throw; any unmatched name, including
        // "", gets the web_menu_red fallback.
        iconName = iconName == null ? "" : iconName;

        if (iconName.equals("share")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_share, iconColor);

        } else if (iconName.equals("add")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.icon_birth_top_add, iconColor);

        } else if (iconName.equals("call")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_phone, iconColor);

        } else if (iconName.equals("cancel")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_close_red, iconColor);

        } else if (iconName.equals("search")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_zoom, iconColor);

        } else if (iconName.equals("help")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_ask, iconColor);

        } else if (iconName.equals("info")) {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_right_info, iconColor);

        } else {
            return ThemeUtils.getTintedBitmap(MyApplication.getInstance().getApplicationContext(), R.drawable.web_menu_red, iconColor);
        }
    }

    /**
     * Builds one tappable TextView per item in a drop-down anchored under actionWord; used when
     * the single-slot layout holds more than one item.
     */
    public void showMenuPopup(ArrayList<MenuItem2> menuItems) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_web_menu, null);
        LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.menuLayout);
        menuLayout.removeAllViews();

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem2 menuItem = menuItems.get(i);
            TextView textView = new TextView(MyApplication.getInstance().getApplicationContext());
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = CommonUtils.dp2px(MyApplication.getInstance().getApplicationContext(), 15);
            int padding2 = CommonUtils.dp2px(MyApplication.getInstance().getApplicationContext(), 10);
            textView.setPadding(padding, padding2, padding, padding2);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(rlp);
            textView.setBackgroundResource(R.drawable.btn_alpha_selector);
            if (menuItem.color != 0) {
                // OR-ing in 0xFF000000 forces full opacity; for example a color of 0x336699
                // becomes 0xFF336699. A color of 0 means white text.
                textView.setTextColor((int) (0xFF000000 | menuItem.color));
            } else {
                textView.setTextColor(Color.WHITE);
            }
            textView.setText(menuItem.title);
            textView.setOnClickListener(new MenuItemClickListener(menuItem));
            menuLayout.addView(textView);
        }

        // focusable true together with the non-null background below lets the popup close on an
        // outside touch or the back key.
        menuPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.ModePopupAnimation);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        menuPopup.showAsDropDown(actionWord);
    }

    /**
     * Shared by menu buttons, the single action slot and popup rows, so all three behave the same
     * when tapped.
     */
    class MenuItemClickListener implements View.OnClickListener {
        MenuItem2 menuItem;

        MenuItemClickListener(MenuItem2 mnemuItem) {
            this.menuItem = mnemuItem;
        }

        @Override
        public void onClick(View view) {
            String uri = menuItem.uri;
            String javascript = menuItem.javascript;

            // JavaScript takes precedence over uri; for example javascript "share()" runs as
            // "javascript:oibridge.share()". An item with neither does nothing except close the
            // popup.
            if (StringUtils.isNotEmpty(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtils.isNotEmpty(uri)) {
                CommonUtils.openUri(getActivity(), uri);
            }
            // Closes the popup whichever action ran, so a menu tap never leaves it open.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("main_findFragment");
    }

    public class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {}
        }
    }

    public class mWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; below 100 it only reappears when showProgress is true, but
            // the progress value is always updated.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE && showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }

        /**
         * All three forms funnel into the two-argument version, which ignores acceptType and
         * capture and always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // Request code 1 is the one onActivityResult matches to deliver the picked file to
            // filePathCallback.
            startActivityForResult(Intent.createChooser(i, "选择图片"), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Shows the app's location dialog with the page origin and callback, then calls the
            // default handler.
            DialogUtils.askLocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    @JavascriptInterface
    public void fullScreen(String encodeJsonString) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 6;
        try {
            String decouteJs = URLDecoder.decode(encodeJsonString, "utf-8");
            JSONObject jsonObject = new JSONObject(decouteJs);
            int errCode = 0;
            // optInt gives 0 when "mode" is missing, so a request without a mode acts as mode 0.
            int mode = jsonObject.optInt("mode");
            msg.arg1 = mode;
            msg.arg2 = errCode;
            messageHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // On a decode or parse failure arg1 keeps its default 0, so the handler applies mode 0
            // and reports errCode 1.
            msg.arg2 = 1;
            messageHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void setMenu(final String json) {

        Log.e("centerFragment", "setMenu: ");
        // The menu is replaced only after handleAuth grants access; denial and error are reported
        // through invokeCallback instead.
        handleAuth(decodeJson(json), "setMenu", new AuthCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onGranted() {
                menu2Mode = false;
                menuItems.clear();
                try {
                    // Each element's "label", "javascript", "uri", "icon" and "r" go into a
                    // MenuItem2; missing keys become "".
                    JSONArray jsonArray = getParamsArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        MenuItem2 menuItem = new MenuItem2();
                        menuItem.title = jsonObject.optString("label");
                        menuItem.javascript = jsonObject.optString("javascript");
                        menuItem.uri = jsonObject.optString("uri");
                        menuItem.icon = jsonObject.optString("icon");
                        menuItem.routeKey = jsonObject.optString("r");
                        menuItems.add(menuItem);
                    }
                    // An empty menu is reported as errCode 1 and the title bar is left as it was.
                    if (menuItems.size() == 0) {
                        invokeCallback(getResult("setMenu"), null, 1);
                        return;
                    }
                    releaseWebView();
                } catch (Exception e) {
                    invokeCallback(getResult("setMenu"), null, 1);
                }
            }

            @Override
            public void onDenied(boolean isBirthdayPlus) {
                // Denial reports code 3 when isBirthdayPlus is true, otherwise code 2.
                invokeCallback(getResult("setMenu"), null, isBirthdayPlus?3:2);
            }

            @Override
            public void onError() {
                invokeCallback(getResult("setMenu"), null, 1);
            }
        });
    }

    @JavascriptInterface
    public void setMenu2(String json) {
        menu2Mode = true;
        menuItems.clear();
        if (StringUtils.isEmpty(json)) {
            return;
        }
        json = URLDecoder.decode(json);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MenuItem2 menuItem = new MenuItem2();
                menuItem.title = jsonObject.optString("label");
                menuItem.javascript = jsonObject.optString("javascript");
                menuItem.uri = jsonObject.optString("uri");
                menuItem.icon = jsonObject.optString("icon");
                menuItem.routeKey = jsonObject.optString("r");
                menuItems.add(menuItem);
            }
            // An empty array or empty input clears menuItems but neither redraws the bar nor
            // replies to the page.
            if (menuItems.size() == 0) {
                return;
            }
            releaseWebView();
        } catch (Exception e) {
            // A parse failure is reported as {"errCode":1} through setMenuRet.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errCode", 1);
                        webView.loadUrl("javascript:oibridge.setMenuRet('" + escapeJs(jsonObject.toString()) + "')");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * One menu entry: title comes from "label", routeKey from "r". color is read only by
     * showMenuPopup, where 0 means white.
     */
    class MenuItem2 {
        String title;
        String javascript;
        String uri;
        String icon;
        String routeKey;
        long color;
    }

    // what == 6: full screen mode change requested from the page
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6: {
                    int mode = msg.arg1;
                    // Mode 1 hides the title bar and gap, and moves the progress bar to the top
                    // edge.
                    if (mode == 1) {
                        titleLayout.setVisibility(View.GONE);
                        gapView.setVisibility(View.GONE);
                        ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = 0;
                    } else if (mode == 0) {
                        if (getActivity() == null) {
                            return;
                        }
                        whiteTheme = true;
                        titleLayout.setVisibility(View.VISIBLE);
                        gapView.setVisibility(View.VISIBLE);
                        ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = titleLayout.getHeight();

                        titleLayout.setBackgroundResource(R.drawable.actionbar_bg);
                        releaseWebView();
                    } else if (mode == 2) {
                        whiteTheme = true;
                        gapView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = CommonUtils.dp2px(MyApplication.getInstance().getApplicationContext(), 48);

                        titleLayout.setBackgroundResource(0);
                        titleLayout.setBackgroundColor(Color.parseColor("#80000000"));
                        releaseWebView();
                    }
                    // A reply is sent for every mode, even unknown ones; for example a successful
                    // mode 2 sends {"ret":{"mode":2},"errCode":0} to oibridge.fullScreenRet.
                    JSONObject responseJson = new JSONObject();
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("mode", mode);
                        responseJson.put("ret", ret);
                        responseJson.put("errCode", msg.arg2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webView.loadUrl("javascript:oibridge.fullScreenRet('" + escapeJs(responseJson.toString()) + "')");
                }
                default:
                    break;
            }
        }
    };

    // js bridge
    public class DescriptionBridge {

        Context context;

        DescriptionBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void getDescription(String des) {
            // Keeps the first non-empty description; descriptions from later pages do not replace
            // it.
            if (StringUtils.isEmpty(description)) {
                description = des;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by openFileChooser and acts only while a page is waiting
        // for a file.
        if (requestCode == 1 && filePathCallback != null) {

            // A cancelled pick or a missing Intent delivers null, so the page's file request is
            // still answered.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            // Cleared so that a later result cannot be delivered to a callback that was already
            // answered.
            filePathCallback = null;

        }
    }

}
