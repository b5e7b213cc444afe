/*
 * Builds the home screen: a header pager whose header holds a list of server-described components,
 * a tab strip backed by HomePagerAdapter, and a scrollable row of text tabs that mirrors the pager
 * and can switch to an embedded web view. On startup and on each refresh, the home data request
 * fills the search box, may launch a strategy popup, and rebuilds the component list; only a
 * successful result then requests the tab list and rebuilds both tab rows. City choice comes from
 * saved prefs, the city picker or a one-time location lookup, and a change posts
 * HOMEFRAGMENT_UPDATE, which this fragment receives through EventBus and answers with refresh().
 * Promotion data (floating image, bottom-bar dot, new-user coupon) is loaded separately through
 * ActivityFloatHelper and reloaded after login and city changes.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;
import com.health.liaoyu.ChooseCityActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.SearchActivity;
import com.health.liaoyu.ShoppingCarActivity;
import com.health.liaoyu.StrategyFloatingActivity;
import com.health.liaoyu.adapter.HomeComponentAdapter;
import com.health.liaoyu.adapter.HomePagerAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ActivityResp;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.FindActivity;
import com.health.liaoyu.entity.HomeTabResp;
import com.health.liaoyu.entity.MainTabEntity;
import com.health.liaoyu.entity.MainTopAction;
import com.health.liaoyu.homeComponents.HomeComponent;
import com.health.liaoyu.utils.ActivityFloatHelper;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CouponPresenter;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.HomeComponentParser;
import com.health.liaoyu.utils.LocationHelper;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.statistics.DeviceInfo;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinYiHomeFragment extends BaseHomeFragment {
    @BindView(R.id.ancher) FrameLayout ancher;
    @BindView(R.id.root) LinearLayout root;
    @BindView(R.id.refresh) LinearLayout refresh;
    @BindView(R.id.searchHintTv) TextView searchHintTv;
    @BindView(R.id.llHsv) LinearLayout llHsv;
    @BindView(R.id.hsvWv) HorizontalScrollView hsvWv;
    @BindView(R.id.llWv) LinearLayout llWv;
    @BindView(R.id.wv) CustomWebView wv;
    @BindView(R.id.progress) ProgressBar progress;
    /**
     * Looked up by hand in onCreateView with the same id that ButterKnife binds to
     * newusercouponView; the login receiver and the coupon logic use this reference.
     */
    private LinearLayout newUserCouponLayout;
    @BindView(R.id.newusercouponView) LinearLayout newusercouponView;
    @BindView(R.id.floatingImg) ImageView floatingImg;
    @BindView(R.id.search) LinearLayout search;
    @BindView(R.id.containerLayout) LinearLayout containerLayout;
    @BindView(R.id.checkIn) ImageView checkIn;
    @BindView(R.id.chooseCity) TextView chooseCity;
    private MagicHeaderViewPager headerPager;
    private HomePagerAdapter pagerAdapter;
    private View headerView;
    private View rootView;


    private RecyclerView recyclerView;
    HomeComponentAdapter homeAdapter;
    private RecyclerView.RecycledViewPool recycledPool;
    private CityEntity currentCity;
    /**
     * Created in onActivityCreated only when an activity is attached; loadActivities does nothing
     * while it is null.
     */
    private ActivityFloatHelper floatHelper;
    /** The activity whose dot is showing, until the user looks at it. */
    private FindActivity pendingActivity;
    /**
     * Passed to ActivityFloatHelper.showFloat along with the first "home" activity.
     */
    private final int defaultTab = 0;
    /**
     * Target of the search bar; set from the "search" block of the home data, and when non-empty
     * it replaces the default SearchActivity launch.
     */
    String uri;
    /**
     * Read from the arguments in onActivityCreated and sent with the home data, tab and search
     * requests.
     */
    private String trace;

    /**
     * Stores trace in the arguments so it is restored with the fragment; onActivityCreated reads
     * it back, falling back to "newHome" only when the key is absent.
     */
    public static XinYiHomeFragment newInstance(String trace) {
        XinYiHomeFragment f = new XinYiHomeFragment();
        Bundle args = new Bundle();
        args.putString("trace", trace);
        f.setArguments(args);
        return f;
    }

    /**
     * Inflates without a parent, then binds the ButterKnife fields to rootView; bindActions and
     * setContentVisible later look up the refresh view through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home, null);
        newUserCouponLayout = (LinearLayout) rootView.findViewById(R.id.newusercouponView);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Listens for the "com.health.login" broadcast. When the user is logged out it only hides the
     * coupon layout; when logged in it hides the floating image on the UI thread and reloads
     * activities, which may show a fresh float and coupon for the new session.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.health.login")){
                if(!isUserLoggedIn()){
                    newUserCouponLayout.setVisibility(View.GONE);
                }else{
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().runOnUiThread(() -> {
                            hideFloatingImage();
                        });
                    }
                    loadActivities();
                }
            }
        }

        private void hideFloatingImage() {
            floatingImg.setVisibility(View.GONE);
        }
    };
    /**
     * Registers the login receiver (removed in onDestroy), builds the header pager with a 48dp
     * custom tab area, and places the component RecyclerView in its header. refresh() runs before
     * floatHelper exists, so its own loadActivities call is needed after the helper is created;
     * without it, no promotions would load on first show.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() != null){
            trace = getArguments().getString("trace","newHome");
        }
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.health.login");
        getActivity().registerReceiver(loginReceiver, homeFilter);

        headerPager = new MagicHeaderViewPager(getActivity()){
            @Override
            protected void initTabsArea(LinearLayout tabsArea) {
                ViewGroup tabsView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tab_for_home,null);
                tabsArea.addView(tabsView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        com.culiu.mhvp.core.MagicHeaderUtils.dp2px(getActivity(),48)));

                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) tabsView.findViewById(R.id.tabs);
                tabs.setTextColor(Color.parseColor("#333333"));
                tabs.setTextSize(CommonUtils.spToPx(getActivity(), 15));
                tabs.setBackgroundColor(Color.WHITE);
                tabs.setScreenWidth(XinYiHomeFragment.this.getScreenWidth());
                tabs.setUnderlineColor(getResources().getColor(R.color.linearlayout_border));
                tabs.setUnderlineHeight(1);
                setTabsArea(tabsView);
                setPagerSlidingTabStrip(tabs);
            }

        };
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.removeAllViews();
        containerLayout.addView(headerPager,pl);

        //  改造header中的recyclerview实现多布局
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_home_components,null);
        // The component list lives in the pager header rather than in its own screen; the
        // recycled-view pool is kept so parseHomeData can cap each view type at one cached view.
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(manager);
        recycledPool = recyclerView.getRecycledViewPool();
        headerPager.addHeaderView(headerView);
        refresh();

        //  activity 浮层
        if(getActivity() != null) {
            floatHelper = new ActivityFloatHelper(getActivity());
        }
        loadActivities();
    }

    /**
     * Runs on every resume: re-registers for EventBus (paired with unregister in onStop), may post
     * a timed refresh, and rebinds the top bar from the saved city. Location is requested at most
     * once per fragment, and only when MainFrameActivity is the top activity, all three phone and
     * location permissions are granted, and the saved locate mode is non-zero.
     */
    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws if this subscriber is already registered, for example when resume
        // follows a pause without a stop, so that failure is swallowed.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){}

        // Seeding the time here means the first resume never triggers shouldRefresh; the first
        // load comes from onActivityCreated's refresh() instead.
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        if (shouldRefresh()) {
            EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_UPDATE"));
        }
        bindActions();
        if(!locationRequested){
            if(!"com.health.liaoyu.MainFrameActivity".equals(((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(Integer.MAX_VALUE).get(0).topActivity.getClassName())) return;
            if(!AndPermission.hasPermissions(getActivity(), new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"}))return;
            if(PrefUtils.getLocateMode(getActivity()) != 0){
                startLocation();
            }
        }

    }

    /**
     * Unregistering fails if the receiver was never registered, so that exception is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity() != null) {
            try {
                getActivity().unregisterReceiver(loginReceiver);
            }catch (Exception e){}
        }
    }

    private long lastRefreshTime = 0;
    /**
     * Decides whether the page is stale by calendar fields alone: a different day of the month, or
     * hours at least six apart. Example: last refresh 09:10 and now 15:05 on the same day gives
     * |9-15| = 6, so true; 23:50 then 02:00 the next day differs in day, so true. A true result
     * also moves lastRefreshTime to now, so the next check measures from this refresh.
     */
    private boolean shouldRefresh() {
        if (lastRefreshTime == 0) {
            return true;
        }

        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        Calendar lastTime = Calendar.getInstance();
        lastTime.setTimeInMillis(lastRefreshTime);

        int lastDay = lastTime.get(Calendar.DAY_OF_MONTH);
        int lastHour = lastTime.get(Calendar.HOUR_OF_DAY);

        boolean refresh = nowDay != lastDay || Math.abs(lastHour - nowHour) >= 6;
        if(refresh){
            lastRefreshTime = System.currentTimeMillis();
        }

        return refresh;
    }

    /**
     * Set once the lookup has started and never cleared, so each fragment instance locates at most
     * once.
     */
    private boolean locationRequested = false;
    /**
     * Starts a one-time location lookup. A located city with a name is applied directly when no
     * city has been chosen (sort order 0), otherwise the user may be asked to switch. Failures are
     * ignored and nothing is retried.
     */
    private void startLocation() {

        LocationHelper locationHelper = new LocationHelper(getActivity());
        locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(CityEntity locatedCity) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (locatedCity != null && StringUtils.isNotEmpty(locatedCity.getName())) {
                    // 定位到城市：尚未选择城市时直接切换，否则提示是否切换

                    if(currentCity == null || currentCity.getSortOrder() == 0) {
                        Toast.makeText(getActivity(), "自动定位到：" + locatedCity.getName(), Toast.LENGTH_LONG).show();
                        PrefUtils.saveCity(getActivity(), locatedCity);
                        AgoraMessenger.send("onActivityPull", "onActivityPull");
                        EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_UPDATE"));
                    } else {
                        // The dialog appears only when the located sort order differs from the
                        // current one and the saved id is either 0 or different from the located
                        // sort order. Example: current 3, located 7, saved id 3 gives a dialog;
                        // saved id 7 gives none.
                        int savedCityId = PrefUtils.getSavedCityId(MyApplication.getInstance().getApplicationContext());
                        if((savedCityId == 0 && locatedCity.getSortOrder() !=  currentCity.getSortOrder()) || (savedCityId!= locatedCity.getSortOrder() && locatedCity.getSortOrder()!= currentCity.getSortOrder())){
                            showSwitchCityDialog(locatedCity);
                        }
                    }

                }
            }

            @Override
            public void onFailed() {

            }
        });
        // Guards the start, so a callback set on a second helper never fires because that helper
        // is never started.
        if(!locationRequested) {
            locationHelper.start();
            locationRequested = true;
        }
    }

    /**
     * Builds the prompt from both city names; choosing to switch updates currentCity, reloads
     * activities, saves the city and posts HOMEFRAGMENT_UPDATE, which leads to refresh() through
     * onEvent while the fragment is registered. Choosing to ignore records the located city's sort
     * order.
     */
    public void showSwitchCityDialog(CityEntity locatedCity) {
        String msg = "当前选择城市是：" + currentCity.getName() + "，是否切换到自动定位到的城市：" + locatedCity.getName();
        DialogUtils.showConfirmDialog(getActivity(), msg, "切换", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                currentCity = locatedCity;
                loadActivities();
                PrefUtils.saveCity(getActivity(), locatedCity);
                AgoraMessenger.send("onActivityPull", "onActivityPull");
                EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_UPDATE"));
            }
        }, "忽略", (which) -> ignoreLocatedCity(locatedCity, which));
    }
    /**
     * Only the sort order of the ignored city is saved; the button index is not used.
     */
    private void ignoreLocatedCity(CityEntity locatedCity, int which) {
        PrefUtils.saveIgnoredCity(getActivity(), locatedCity.getSortOrder());
    }
    /**
     * 首页刷新
     */
    public void refresh() {
        // bindActions runs first so currentCity is re-read from prefs before any request goes out.
        bindActions();
        loadHomeData();
    }
    /**
     * Called on every resume and refresh, so listeners are replaced each time and the city label
     * follows the saved city. A missing city or one with sort order 0 shows the choose-city
     * prompt.
     */
    public void bindActions() {
        checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.trackEvent(MyApplication.getInstance().getApplicationContext(),"main","integralCenter");
                Intent intent = new Intent(getActivity(), ShoppingCarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        currentCity = PrefUtils.getSavedCity(getActivity());
        chooseCity.setText(currentCity == null || currentCity.getSortOrder() == 0 ? "单击选择城市" : abbreviateCity(currentCity.getName()));
        chooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent picker = new Intent();
                picker.setClass(getActivity(), ChooseCityActivity.class);
                picker.putExtra("save", true);
                picker.putExtra("just", true);
                picker.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                picker.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Request code 0 is handled in onActivityResult, which reloads the page after the
                // picker reports RESULT_OK.
                startActivityForResult(picker, 0);
            }
        });

        // Retry view shown by setContentVisible(false); a tap reloads only the home data, which
        // then loads the tabs on success.
        View refresh = rootView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadHomeData();
            }
        });
    }

    /**
     * Uses the server-provided uri as an implicit intent when present, otherwise opens
     * SearchActivity with trace as the "r" extra. Any launch failure, such as no activity matching
     * the uri, is swallowed so a tap cannot crash the screen.
     */
    @OnClick(R.id.search) public void enterSearch() {
        try{
            Intent it = new Intent();
            if (StringUtils.isNotEmpty(uri)) {
                it.setData(Uri.parse(uri));
            } else {
                it.setClass(getActivity(), SearchActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                it.putExtra("r", trace);
            }
            startActivity(it);
        }catch (Exception e){}
    }

    /**
     * 城市名过长时截断显示
     */
    private CharSequence abbreviateCity(String name) {
        // Names longer than five characters are cut to the first four plus "...": a six-character
        // name shows four characters followed by the dots, and a five-character name is shown
        // whole.
        if (name.length() > 5) {
            return (name.substring(0, 4) + "...");
        } else {
            return name;
        }
    }

    /**
     * Fetches promotions for the "home" and "boutique" positions, sending an empty CityEntity when
     * no city is known. Only the first entry of each list is used: "home" drives the floating
     * image, "boutique" the bottom-bar dot, and "homeCoupon" the new-user coupon, which is shown
     * only when the activity is enrolled and the user is logged in, and hidden when logged out.
     */
    private void loadActivities() {
        if(getActivity() == null || floatHelper == null)return;
        floatHelper.fetchActivities(currentCity == null ? new CityEntity() : currentCity, new String[]{"home","boutique"}, new ApiCallback<ActivityResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int dataType,ActivityResp res) {
                if(getActivity() == null || res == null)return;
                if(res.getActivities("home") != null && res.getActivities("home").size()!=0){
                    floatHelper.showFloat(res.getActivities("home").get(0), floatingImg, defaultTab);
                }
                if(res.getActivities("boutique") != null && res.getActivities("boutique").size()!=0) {
                    updateBirthdayDot(res.getActivities("boutique").get(0));
                }
                    if(res.getActivities("homeCoupon") != null && res.getActivities("homeCoupon").size()!=0) {
                        FindActivity activity = res.getActivities("homeCoupon").get(0);
                        if (!activity.getEnrolled())return;
                        if(isUserLoggedIn()) {
                            try{
                                new CouponPresenter().show(getActivity(), newUserCouponLayout);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            newUserCouponLayout.setVisibility(View.GONE);
                        }
                    }

            }

            @Override
            public void onError(BirthdayPlusException e) {
            }

        });
    }

    /**
     * The dot lives in the host activity's layout, not in this fragment. Times are compared in
     * seconds. The dot is hidden when its activity id matches the stored notice id, or when now is
     * at or after the end time, or at or before the start time; otherwise it is shown and the
     * activity is kept as pendingActivity.
     */
    private void updateBirthdayDot(FindActivity at) {
        if(at == null || getActivity() == null)return;
        ImageView dot = (ImageView) getActivity().findViewById(R.id.bottomBirthDot);

        long nowTime = System.currentTimeMillis() / 1000;
        boolean dotReviewed = (PrefUtils.getNoticeActivityId() == at.getActivityId()
                || nowTime >= at.getEndTime()
                || nowTime <= at.getStartTime());

        if (dot != null) {
            dot.setVisibility(dotReviewed ? View.GONE : View.VISIBLE);
            if(!dotReviewed)pendingActivity = at;
        }
    }

    /**
     * Content and the retry view are mutually exclusive: true shows the pager and hides the retry
     * view, false does the reverse.
     */
    private void setContentVisible(boolean visible){
        containerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(getView() != null) getView().findViewById(R.id.refresh).setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    /**
     * 获取首页数据
     */
    private void loadHomeData() {

        // Tabs are requested only after a successful home response that carries data, so a failed
        // or empty response never rebuilds the pager. A null response leaves visibility unchanged;
        // an error shows the retry view.
        BirthdayApi.submitUserProfile(trace, new ApiCallback<BaseResp>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int dataType,BaseResp res) {
                if (res == null || res.getData() == null)return;
                setContentVisible(true);
                parseHomeData(res.getData().toString());
                loadTabs();
            }

            @Override public void onError(BirthdayPlusException e) {
                setContentVisible(false);
            }
        });
    }

    /**
     * Applies the home JSON in order: the top action, then the search hint and uri, then the
     * component layout. Each layout item gets the top-level sysTime (0 if absent) before
     * HomeComponentParser builds it, and items that parse to null are skipped while the others
     * keep their raw index. Any exception, such as a missing layout or items key, stops parsing
     * there and leaves the previous adapter in place, though the action and search parts may
     * already be applied.
     */
    public void parseHomeData(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            handleAction(jsonObject.optJSONObject("action"));

            JSONObject searchObject = jsonObject.optJSONObject("search");
            if(searchObject != null){
                String hintText = searchObject.optString("placeholder");
                if(StringUtils.isNotEmpty(hintText)){
                    searchHintTv.setText(hintText);
                }
                // The uri is only updated when a search block is present.
                uri = searchObject.optString("uri");
            }
            JSONObject layoutObject = jsonObject.optJSONObject("layout");
            JSONArray items = layoutObject.optJSONArray("items");
            ArrayList<HomeComponent> componentList = new ArrayList<>();
            for(int i=0;i<items.length();i++){
                JSONObject cp = items.optJSONObject(i);
                cp.put("sysTime", jsonObject.optLong("sysTime", 0));
                HomeComponent component = HomeComponentParser.parse(cp,getActivity(),i);
                if(component != null){
                    // Each component type keeps at most one recycled view, so scrolling cannot
                    // cache extra copies of large header items.
                    recycledPool.setMaxRecycledViews(component.getViewType(), 1);
                    componentList.add(component);
                }
            }

            //  占位
            recycledPool.setMaxRecycledViews("strategystrategy".hashCode(), 1);

            // A new adapter replaces the old one on each parse instead of updating it, and the
            // child views are cleared first.
            homeAdapter = new HomeComponentAdapter(componentList, getActivity());
            recyclerView.removeAllViews();
            recyclerView.setAdapter(homeAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the strategy popup only when the action id differs from the stored id and the app is
     * in the foreground. The id is saved before launching, so each new id triggers at most one
     * attempt even if the launch or tracking fails. An optional "event" object is tracked, and its
     * category falls back to "push" when missing or empty.
     */
    private void handleAction(JSONObject ao){
        if(ao == null)return;
        int id = PrefUtils.getStrategyId(MyApplication.getInstance().getApplicationContext());
        int aid = ao.optInt("id");
        if(id != aid && MyApplication.getInstance().isInForeground()){
            PrefUtils.saveStrategyId(MyApplication.getInstance().getApplicationContext(),aid);
            try{
                // The action's uri, logo, title and description strings are copied into the
                // MainTopAction passed to StrategyFloatingActivity.
                MainTopAction action = new MainTopAction();
                action.setTitle(ao.optString("uri"));
                action.setType(ao.optString("logo"));
                action.setUrl(ao.optString("title"));
                action.setIcon(ao.optString("description"));
                Intent intent = new Intent(getActivity(), StrategyFloatingActivity.class);
                intent.putExtra("mainTopAction", action);
                startActivity(intent);
                JSONObject jsonObject = ao.optJSONObject("event");
                if(jsonObject != null){
                    ElogData data = new ElogData();
                    data.name = jsonObject.optString("name");
                    data.deviceInfo = DeviceInfo.getDeviceInfo();
                    data.category = jsonObject.optString("category","push");
                    if(StringUtils.isEmpty(data.category)){
                        data.category = "push";
                    }
                    JSONObject prop = jsonObject.optJSONObject("params");
                    if(prop != null){
                        HashMap<String,String> params = new HashMap<>();
                        Iterator<String> keyIterator = prop.keys();
                        while (keyIterator.hasNext()){
                            String key = keyIterator.next();
                            params.put(key,(String)prop.get(key));
                        }
                        data.params = params;
                    }
                    StatisticsManager.getInstance().track(MyApplication.getInstance().getApplicationContext(),data);
                }
            }catch (Exception e){

            }
        }

    }
    /**
     * 获取首页tab数据
     */
    private void loadTabs() {

        // Requests tabs for the saved city id. Every success posts HOMEFRAGMENT_STOP and
        // HOMEFRAGMENT_CLEAN before the null checks; an error posts only STOP, shows the retry
        // view and toasts the message. A null tab list leaves the current tabs in place.
        BirthdayApi.sendMessage(PrefUtils.getSavedCityId(MyApplication.getInstance().getApplicationContext()), trace, new ApiCallback<HomeTabResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int dataType,HomeTabResp res) {
                EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_STOP"));
                EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_CLEAN"));
                if (res == null) {
                    return;
                }
                ArrayList<MainTabEntity> tabs = res.getTabList();
                if(tabs == null)return;
                setContentVisible(true);
                PrefUtils.saveHomeTitle(res.getTitle());
                setupTabs(tabs);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                setContentVisible(false);
                showToast(e.getMessage());
                EventBus.getDefault().post(new BaseResp("HOMEFRAGMENT_STOP"));
            }
        });
    }

    /**
     * A new HomePagerAdapter is built for each tab list, and the text tab row is rebuilt to match
     * it. A tab named "uri" is the web tab: selecting it shows the web view in place of the pager
     * content, loads the tab's tag as a URL only the first time, and records its index for back
     * handling.
     */
    private void setupTabs(final ArrayList<MainTabEntity> tabs) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabs);
        headerPager.setPagerAdapter(pagerAdapter);
        setupTopTabs(tabs);
        headerPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }
            @Override public void onPageSelected(int i) {
                if (i < pagerAdapter.getCount()) {
                    if (tabs.get(i) == null) {
                        return;
                    }
                    if ("uri".equals(tabs.get(i).getName())) {
                        selectedTab = i;
                        llWv.setVisibility(View.VISIBLE);
                        containerLayout.setVisibility(View.GONE);
                        if(!webLoaded){
                            loadWebUrl(tabs.get(i).getTag());
                            webLoaded = true;
                        }
                        updateTopTabs(i,true);
                    }else{
                        llWv.setVisibility(View.GONE);
                        containerLayout.setVisibility(View.VISIBLE);
                        updateTopTabs(i,false);
                    }

                }
            }
            @Override public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Set after the first web tab load and never reset, so a later tab list with a different web
     * tab URL does not reload the page.
     */
    private boolean webLoaded = false;
    /**
     * Creates one text tab per entry, with its underline sized to the text's natural width,
     * measured with UNSPECIFIED specs before layout. Tapping a tab returns to the pager content
     * and selects the same index in the ViewPager. A null entry or empty title keeps the layout's
     * default text.
     */
    private void setupTopTabs(final ArrayList<MainTabEntity> tabs){
        if(tabs == null || tabs.size() == 0 || getActivity() == null || getActivity().isFinishing()){
            return;
        }
        llHsv.removeAllViews();
        for (int i=0;i<tabs.size();i++){
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_text__underline_item,null);
            TextView tv = (TextView)tabView.findViewById(R.id.tv);
            if(tabs.get(i)!=null && !TextUtils.isEmpty(tabs.get(i).getTitle())) {
                tv.setText(tabs.get(i).getTitle());
            }
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = tv.getMeasuredWidth();
            View line = tabView.findViewById(R.id.line);
            final LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams)tv.getLayoutParams();
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line.getLayoutParams();
            lineParams.width = width;
            line.setLayoutParams(lineParams);

            final int index = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llWv.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    headerPager.getViewPager().setCurrentItem(index);
                }
            });
            llHsv.addView(tabView);
        }
    }

    /**
     * Resets every text tab to the inactive color with its underline hidden, then highlights tab i
     * in red. Its click listener is replaced so that tapping the active web tab does nothing,
     * while other active tabs re-select themselves. Assumes a child exists at index i.
     */
    private void updateTopTabs(final int i, final boolean userUri){
        for (int j=0;j<llHsv.getChildCount();j++){
            View tabView = llHsv.getChildAt(j);
            if(tabView != null) {
                TextView tv = (TextView) tabView.findViewById(R.id.tv);
                View line = tabView.findViewById(R.id.line);
                tv.setTextColor(getResources().getColor(R.color.dark_light));
                line.setBackgroundColor(getResources().getColor(R.color.linearlayout_border));
                line.setVisibility(View.GONE);
            }
        }

        final View tabView = llHsv.getChildAt(i);
        TextView tv = (TextView) tabView.findViewById(R.id.tv);
        View line = tabView.findViewById(R.id.line);

        tv.setTextColor(getResources().getColor(R.color.red));
        line.setBackgroundColor(getResources().getColor(R.color.red));
        line.setVisibility(View.VISIBLE);

        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userUri)return;
                llWv.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                headerPager.getViewPager().setCurrentItem(i);
            }
        });
        // Posted so the tab has been laid out before its position is read. The row scrolls to one
        // tab width before the selected tab: a tab at left 300 with width 100 scrolls to 200,
        // keeping the previous tab in view.
        tabView.post(new Runnable() {
            @Override
            public void run() {
                int end = tabView.getLeft();
                int width = tabView.getWidth();
                if(i > 0 || width > 0)end -= width;
                hsvWv.scrollTo(end,0);
            }
        });
    }

    /**
     * Configures the embedded web view for a mobile page (wide viewport, zoom, DOM storage,
     * JavaScript, no cache) and then loads the URL. Links starting with "http" are loaded in the
     * same view with the current page as Referer; returning true means no other scheme is opened
     * by this view.
     */
    private void loadWebUrl(String url){
        WebSettings settings = wv.getSettings();
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setUseWideViewPort(true);// 支持viewport，页面内容按webview宽度缩放显示
        settings.setLoadWithOverviewMode(true);

        settings.setSaveFormData(true);// 启动或禁用保存用户填写网络表单数据(默认不保存用户输入的数据)
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 插件将可以按需求加载
        settings.setSupportZoom(true); // 支持缩放
        settings.setSupportMultipleWindows(false);// 设置是否支持多窗口
        wv.setLongClickable(true);// 设置支持长按页面事件
        wv.setScrollbarFadingEnabled(true);// 其中参数scrollbarFadingEnabled，如果设为true，则显示滚动条时会淡入淡出
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 指定滚动条的风格,重叠显示的内嵌风格

        settings.setAppCacheEnabled(true);// 启动或禁用webview中的缓存API，默认情况下是false
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 设置支持javascript

        wv.setWebChromeClient(new mWebChromeClient());
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if(s.startsWith("http")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", webView.getUrl());
                    webView.loadUrl(s, headers);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
        wv.loadUrl(url);
    }

    /**
     * Index of the last selected web tab. It starts at 0, so tab 0 counts as the web tab for back
     * handling until a web tab is chosen.
     */
    private int selectedTab = 0;
    /**
     * Consumes back only while the pager is on the recorded web tab and the web view has history,
     * going back one page; otherwise it returns false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        if(selectedTab == headerPager.getViewPager().getCurrentItem()){
            if(wv != null && wv.canGoBack()){
                wv.goBack();
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps the progress bar in step with page loading: hidden at 100, otherwise made visible if
     * needed and set to the current value.
     */
    class mWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progress.getVisibility() == View.GONE) {
                    progress.setVisibility(View.VISIBLE); //开始加载时候显示进度条
                }
                progress.setProgress(newProgress);//更新进度条
            }
        }


    }

    /**
     * Only HOMEFRAGMENT_UPDATE is acted on; it is posted by shouldRefresh in onResume and by the
     * city-change paths, and each one leads to a full refresh(). Other events sent on the bus,
     * including the STOP and CLEAN posts from loadTabs, are ignored here.
     */
    public void onEvent(BaseResp response){

        if(response!= null && response.getEvent().equals("HOMEFRAGMENT_UPDATE")){
            refresh();
        }
    }

    /**
     * Paired with the register in onResume; after this, update events are not received until the
     * next resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 0 is the city picker. On RESULT_OK the saved city is re-read, other listeners
     * are notified, and promotions and the whole page reload. A cancelled picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    AgoraMessenger.send("onActivityPull", "onActivityPull");
                    currentCity = PrefUtils.getSavedCity(getActivity());
                    loadActivities();
                    refresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
