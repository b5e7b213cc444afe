/*
 * Hosts the main screen: a bottom bar of three tabs that switches among the answer, discover and
 * message fragments kept in homeFragments, whose list order matches their indices 0 to 2. onCreate
 * builds and attaches the fragments, binds the tab views, registers a login broadcast receiver and
 * an EventBus subscription, then reads the launching intent's extras and deep-link query to pick
 * the tab and hand sub positions to the fragments; onNewIntent repeats that reading for each new
 * intent. Login broadcasts and a delayed timer fetch the profile and store the uid and service
 * types. After start, a screen banner dialog is shown, or a live-list dialog when no banner comes
 * back. currentTab is the shared selection that the unread-dot logic reads.
 */
package com.health.liaoyu.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.HappyBirthdayActivity;
import com.health.liaoyu.MVP.newguide.View.NewGuideVipFirstActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.BannerItem;
import com.health.liaoyu.app.entity.response.BannerListResponse;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.app.entity.response.LiveItem;
import com.health.liaoyu.app.entity.response.LiveListResponse;
import com.health.liaoyu.app.ui.activity.base.MainActionActivity;
import com.health.liaoyu.app.ui.fragment.main.HomeTabFragment;
import com.health.liaoyu.app.ui.fragment.main.MineFragment;
import com.health.liaoyu.fragement.MessageFragment;
import com.health.liaoyu.app.ui.fragment.main.WebFragment;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.DialogItem;
import com.health.liaoyu.fragement.BaseHomeFragment;
import com.health.liaoyu.new_liaoyu.fragment.NewDiscoverFragment;
import com.health.liaoyu.new_liaoyu.fragment.NewHomeAnswerFragment;
import com.health.liaoyu.ui.dialog.CommonDialog;
import com.health.liaoyu.utils.AccountManager;
import com.health.liaoyu.utils.ActivityHelper;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.AppSessionManager;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RTM.RtmManager;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.statistics.helper.ExperimentHelper;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.json.JSONObject;

public class AppMainActivity extends MainActionActivity
        implements View.OnClickListener {
    /**
     * currentTab is the selected tab, kept within 0 to 2 by scheduleDataSync; subPosition and
     * thirdPosition use -1 for none and are handed to every fragment on each tab switch.
     */
    int currentTab, subPosition = -1, thirdPosition = -1;
    //    主页控件
    private ImageView discoverTabImage, answerTabImage, messageTabImage;
    //    链接中的 r 参数
    private String routeParam2;
    /**
     * Each tab fragment carries tabId, the bottom-bar view it belongs to, and an index that serves
     * as its tab position.
     */
    private BaseHomeFragment discoverFragment, answerFragment,
            messageFragment, mineFragment, webFragment;
    private String startType;
    String postTab = "";
    private int tabState = 0;
    //    日志
    private final String logTag = AppMainActivity.class.getName();
    /**
     * Only the three tab fragments go in here, in index order; its size bounds every tab position
     * check, and the web and mine fragments are kept outside it.
     */
    private ArrayList<BaseHomeFragment> homeFragments = new ArrayList<>(3);
    //    注册广播
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            Log.e(logTag, "onReceive: ");
            // Handles the two actions registered in registerListeners; a null action returns at
            // once and any other action does nothing.
            if (intent.getAction() == null) {
                return;
            }
            // A profile update only runs the session refresh through onRationaleRetry; a login
            // action does the full refresh below.
            if (intent.getAction().equals("com.health.person.update")) {
                onRationaleRetry(currentTab);
            } else if (intent.getAction().equals("com.health.login")) {
                MyApplication.getInstance().refreshLoginState();

                if (isLogin()) {
                    onLogin();


                    MyApplication.getInstance().onLogin();
                } else {
                    MyApplication.getInstance().onLogout();
                }
                // One-shot: the flag is cleared here, so the tracking event fires once for each
                // time the flag is set.
                if (unusedFlag) {
                    unusedFlag = false;
                    CommonUtils.trackEvent(AppMainActivity.this, "notlogin_morethantwo_login", "save");
                }
                onRationaleRetry(currentTab);
                AppRefresher.refresh(AppMainActivity.this);
                RtmManager.getInstance().login();
                // Refetches the profile for the current uid, turned into its decimal string, e.g.
                // 123 becomes "123".
                handleAgoraLogin(MyApplication.getInstance().getUserAccount().getUid() + "");
                // messageFragment gets onShow whether or not its tab is the one on screen.
                if (messageFragment != null) {
                    messageFragment.onShow();
                }
                afterLogin();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window features are set before super.onCreate and setContentView, since a
        // window feature request has to come before any content is added.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        this.getWindow().requestFeature(AppMainActivity.this.getWindow().FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_layout_mian);
        initAppData();
        // Order matters: syncLocalData caches the tab image views that setTabIcon needs before
        // observeLoginStatus selects the answer tab, and homeFragments must be filled before
        // scheduleDataSync bounds the requested tab by its size.
        syncLocalData();

        // Builds and attaches the three tab fragments and selects the answer tab; the binding that
        // follows fills ivMessageDot, which noopInit reads.
        observeLoginStatus();
//        控件绑定
        ButterKnife.bind(this);


        // registerListeners selects the answer tab first, and scheduleDataSync then replaces that
        // with whatever tab the intent asks for.
        registerListeners();
        scheduleDataSync();

//        延时请求用户资料
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs the task on its own thread, so the profile fetch is
                        // posted back to the UI thread; this inside the lambda is the TimerTask,
                        // which cancel stops after its single run.
                        runOnUiThread(
                                () -> {
                                    handleAgoraLogin(MyApplication.getInstance().getUserAccount().getUid() + "");
                                    this.cancel();
                                });
                    }
                },
                1000
        );

        // Push setup runs only when the manufacturer matches the checked string, ignoring case,
        // and the stored flag is nonzero.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (PrefUtils.getXiaomiFlag(this) != 0) {
                AccountManager.Companion.getInstance()
                        .initXiaomiPush();
            }
        }
        // An optional uri extra is opened right away, after passing through bindSrcToUri with
        // routeParam.
        String uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            CommonUtils.openUri(this, CommonUtils.bindSrcToUri(uri, routeParam));
        }
        // Starts the startup popup chain: a banner dialog first, with the live-list dialog as the
        // fallback.
        parseIntentStatistics();

    }


    @Instrumented
    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come before scheduleDataSync, which reads getIntent; without it the old
        // launch extras would pick the tab again.
        setIntent(intent);
        // The receiver is unregistered first, then registered again on every new intent.
        unregisterReceiver(loginReceiver);
        registerListeners();
        scheduleDataSync();

        Log.e(logTag, "onNewIntent" + intent.getData());

        // The task runs on the Timer's thread after 500 ms; onShowGuide checks isFinishing so no
        // guide screen starts once the activity is closing.
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
//                        用户新手引导
                        AccountManager.Companion.getInstance().checkNewGuide(new AccountManager.GuideListener() {
                            @Override
                            public void onGuideResult(String result) {
                            }

                            @Override
                            public void onShowGuide() {
                                if (isFinishing()) return;
                                NewGuideVipFirstActivity.Companion.start(AppMainActivity.this);
                            }

                            @Override
                            public void onGuideSkipped() {
                            }
                        });

//                        小米机型
                        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                            if (PrefUtils.getXiaomiFlag(AppMainActivity.this) != 0) {
                                AccountManager.Companion.getInstance()
                                        .initXiaomiPush();
                            }
                        }
                    }
                },
                500
        );

    }

    //    注册广播并选中底部导航栏
    private void registerListeners() {
        // Listens for the profile-update and login actions that loginReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.health.person.update");
        filter.addAction("com.health.login");
        registerReceiver(loginReceiver, filter);

        ActivityHelper.attach(this);
        // Selects the answer tab as the default before scheduleDataSync applies the intent's tab.
        onRationaleCancelled(R.id.home_bottom_tab_answer);
        // EventBus throws when the same subscriber registers again, which happens on each
        // onNewIntent; the catch drops that error and the existing subscription stays.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {

        }
        // Unread-message observation is set up only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showVipGuide();
        }

    }

    private void initAppData() {
        LiaoyuApi.getHomepage((MyApplication.getInstance().getUserAccount().getUid() + "")
                , new ApiCallback<HomepageData>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int code, HomepageData data) {
                        ExperimentHelper.saveGroupId(getApplicationContext(), data.getUserInfo()
                                .getGroupId());
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }
                }
        );
    }

    /**
     * Creates five fragments and gives each a tab view id, but puts only answer, discover and
     * message (indices 0, 1, 2) into homeFragments and the container; web and mine are built but
     * neither listed nor added. The list is cleared first so a second call does not append
     * duplicates.
     */
    private void observeLoginStatus() {
//        删除内存集合
        homeFragments.clear();
        MyApplication.getInstance().onMainCreated();
        webFragment = new WebFragment();
        webFragment.tabId = R.id.fl_bottom_test;
//       分别添加到内存集合
        answerFragment = HomeTabFragment.of(new NewHomeAnswerFragment());
        answerFragment.tabId = R.id.home_bottom_tab_answer;
        discoverFragment = HomeTabFragment.of(new NewDiscoverFragment());
        discoverFragment.tabId = R.id.home_bottom_tab_discover;
        messageFragment = new MessageFragment();
        messageFragment.tabId = R.id.home_bottom_tab_message;
        mineFragment = new MineFragment();
        mineFragment.tabId = R.id.fl_bottom_mine;
        // Indices must match list order, because selectTab matches fragments by getIndex while
        // onSettingsReturn bounds positions by list size.
        answerFragment.setIndex(0);
        discoverFragment.setIndex(1);
        messageFragment.setIndex(2);
        // The message fragment receives from=mainframe and entry=0 as arguments before it is
        // added.
        Bundle info = new Bundle();
        info.putString("from", "mainframe");
        info.putInt("entry", 0);
        messageFragment.setArguments(info);

        homeFragments.add(answerFragment);
        homeFragments.add(discoverFragment);
        homeFragments.add(messageFragment);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Each add is wrapped so that the analytics agent records it. The value returned by
        // transaction.add is passed straight through.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container_layout, answerFragment, transaction.add(R.id.container_layout, answerFragment));
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container_layout, discoverFragment, transaction.add(R.id.container_layout, discoverFragment));
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container_layout, messageFragment, transaction.add(R.id.container_layout, messageFragment));
        // One commit adds all three fragments; the next call then shows the answer tab and hides
        // the others in a second transaction.
        transaction.commit();
        onRationaleCancelled(R.id.home_bottom_tab_answer);

    }

    @BindView(R.id.iv_message_dot)
    ImageView ivMessageDot;

    private void showVipGuide() {
        // Subscribes this activity to the unread-message event; the callback has to return a
        // value, so it returns null after handling.
        AgoraMessenger.observeEvent("nim_has_unread_msg", this, (event) -> {
            onUnreadChanged(event);
            return null;
        });
    }

    private Unit onUnreadChanged(String event) {
        // Only the unread event name triggers a dot update; other names are ignored.
        if (Objects.equals(event, "nim_has_unread_msg")) {
            noopInit();
        }
        return null;
    }

    //    根据当前页签显示或隐藏消息红点
    private void noopInit() {
        // On the message tab the dot is hidden; on any other tab it is shown, e.g. currentTab 0
        // plus an unread event makes the dot visible.
        if (currentTab == 2) {
            ivMessageDot.setVisibility(View.GONE);
        } else {
            if (ivMessageDot != null) {
                ivMessageDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EventBus calls this for each posted BaseResp, possibly off the UI thread, so the tab refresh
     * is posted with runOnUiThread; only maintab_update leads to an action.
     */
    public void onEvent(BaseResp baseResp) {
        if (baseResp == null) return;
        if (baseResp.getType().equals("main_gift")) {


        } else if (baseResp.getType().equals("main_birth")) {

        } else if (baseResp.getType().equals("maintab_update")) {
            runOnUiThread(this::refreshTabs);
        } else if (baseResp.getType().equals("maintab_update_giftdot")) {

        } else if (baseResp.getType().equals("BE_ANSWERED")) {

        } else if (baseResp.getType().equals("maintab_update_IM")) {

        }
    }

    private void refreshTabs() {
        onRationaleRetry(currentTab);
    }

    private void scheduleDataSync() {
        // type 1 logs a LocalNotification event with type=alarm; other values skip tracking.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            CommonUtils.trackEventParams(getApplicationContext(), "LocalNotification", map);
        }

        // Plain extras supply the defaults; a deep-link intent parameter below can override them.
        currentTab = getIntent().getIntExtra("position", 0);
        subPosition = getIntent().getIntExtra("subPosition", -1);
        thirdPosition = getIntent().getIntExtra("thirdPosition", -1);
        postTab = getIntent().getStringExtra("postTab");
        startType = getIntent().getStringExtra("start_type");
        Uri data = getIntent().getData();
        if (data != null) {
            // r is stored only when nonempty, so an earlier value stays when a new link lacks it.
            if (StringUtils.isNotEmpty(data.getQueryParameter("r"))) {
                routeParam2 = data.getQueryParameter("r");
            }
            // The intent parameter holds URL-encoded JSON, e.g. {"position":1,"postTab":"find"}
            // once decoded; a decode or parse failure is printed and leaves the values read from
            // the extras in place.
            String intent = data.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intent)) {
                try {
                    String navigation = URLDecoder.decode(intent, "utf-8");
                    JSONObject object = new JSONObject(navigation);
                    // A missing position falls back to 0 through optInt.
                    currentTab = object.optInt("position");
                    postTab = object.optString("postTab");
                    subPosition = object.optInt("subPosition",
                            -1);
                    thirdPosition = object.optInt("thirdPosition", -1);
                    // First clamp to 0..4; the size check further down narrows it to the three
                    // listed tabs.
                    if (currentTab > 4 || currentTab < 0) {
                        currentTab = 0;
                    }
                    // A happybirthday action also opens the birthday screen, tagged src=push.
                    if ("happybirthday".equals(object.optString("action"))) {
                        Intent startIntent = new Intent(AppMainActivity.this, HappyBirthdayActivity.class);
                        startIntent.putExtra("src", "push");
                        startActivity(startIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Tabs beyond homeFragments fall back to 0, e.g. position 3 passes the 0..4 check above,
        // but 3 >= 3 resets it to 0.
        if (currentTab >= homeFragments.size() || currentTab < 0) {
            currentTab = 0;
        }
        // When discover is disabled, a request for tab 1 lands on the answer tab instead.
        if (!MyApplication.getInstance().discoverEnabled && currentTab == 1) {
            currentTab = 0;
        }

        selectTab(currentTab, subPosition,
                thirdPosition);

//        检验是否是消息
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A notification payload of IM messages opens the chat for the first message's session;
        // CLEAR_TOP with SINGLE_TOP reuses a chat screen already in the task instead of stacking a
        // new one.
        if (messages != null && messages.size() > 0) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("liaoyu://imchat"));
            intent.putExtra("SessionId", messages.get(0).getSessionId());
            intent.putExtra("customization", new DefaultP2PSessionCustomization());
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        //页面跳转
        if (postTab != null) {
            switch (postTab) {
                case "assess":
                    onSettingsReturn(0);
                    break;
                case "msg":
                    onSettingsReturn(2);
                    break;
                case "center":
                    onSettingsReturn(3);
                    break;
                case "find":
                    onSettingsReturn(1);
                    break;
            }
        }
    }

    /**
     * Switch order: record the tab, refresh the session, swap fragments, then set each icon by
     * comparing the fragment's index with position; the message tab also hides the unread dot.
     */
    private void selectTab(int position, int sub_position, int third_position) {
        currentTab = position;
        onRationaleRetry(position);
        updateFragments(position, sub_position, third_position);
        for (BaseHomeFragment fragment : homeFragments) {
            setTabIcon(fragment.tabId, fragment.getIndex() == position);
        }
        if (position == 2) {
            noopInit();
        }
    }

    /**
     * Out-of-range positions are ignored, so callers need no bounds check; sub positions are
     * cleared to -1.
     */
    private void onSettingsReturn(int position) {
        if (position < 0 || position >= homeFragments.size()) return;
        selectTab(position, -1, -1);
    }

    //页面跳转
    private void updateFragments(int position, int sub_position, int third_position) {
        // One transaction shows the fragment whose index equals position and hides all the others;
        // the sub and third positions go to every fragment, not only the one shown.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (int i = 0; i < homeFragments.size(); i++) {
            BaseHomeFragment fragment = homeFragments.get(i);
            fragment.setPendingPosition(sub_position);
            fragment.setLastPosition(third_position);
            if (fragment.getIndex() == position) {
                VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
                // onShow and onHide are called directly, alongside the transaction and before
                // commit runs.
                fragment.onShow();
            } else {
                transaction.hide(fragment);
                fragment.onHide();
            }
        }
        transaction.commit();
    }

    private void onRationaleRetry(int postTabOrPosition) {
        // Runs the session refresh on each tab selection, login broadcast and maintab_update
        // event.
        AppSessionManager.update();

    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in one try block: a failing step is printed and the steps after it are
        // skipped.
        super.onDestroy();
        try {
            unregisterReceiver(loginReceiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAgoraLogin(String params) {
        if (params == null) params = "";
        // Service types are cleared before the request, so on error, or when the profile lists
        // none of chat, ask or divination, the stored list stays empty.
        PrefUtils.setServiceTypes(new ArrayList<>());
        BirthdayApi.getProfile(params, new ApiCallback<ProfileEntity>() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int code, ProfileEntity profileEntity) {
                // Results that arrive after the activity began finishing, or with no body, are
                // dropped.
                if (isFinishing() || profileEntity == null) return;


                if (profileEntity.getUserInfo() != null) {
                    PrefUtils.saveUserInfo(profileEntity.getUserInfo());
                }
                if (!TextUtils.isEmpty(profileEntity.getUid())) {
                    // The uid string must parse as an int for the RTM client; it is saved to prefs
                    // only after that parse succeeds.
                    RtmManager.getInstance().getClient().setUid(Integer.parseInt(profileEntity.getUid()));
                    PrefUtils.saveUid(AppMainActivity.this, profileEntity.getUid());
                }


                // The list is saved only when one of the three named services is present, e.g.
                // ["chat","x"] is saved whole, while ["x"] leaves the cleared list in place.
                if (profileEntity.getServiceTypes().contains("chat") || profileEntity.getServiceTypes().contains("ask") ||
                        profileEntity.getServiceTypes().contains("divination")) {
                    PrefUtils.saveServiceTypes(profileEntity.getServiceTypes());
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    private void syncLocalData() {
        // Only the three bottom tabs get click handlers; their image views are cached for
        // setTabIcon.
        findViewById(R.id.home_bottom_tab_discover).setOnClickListener(this);
        findViewById(R.id.home_bottom_tab_answer).setOnClickListener(this);
        findViewById(R.id.home_bottom_tab_message).setOnClickListener(this);
        discoverTabImage = (ImageView) findViewById(R.id.home_bottom_tab_discover_img);
        answerTabImage = (ImageView) findViewById(R.id.home_bottom_tab_answer_img);
        messageTabImage = (ImageView) findViewById(R.id.home_bottom_tab_message_img);

    }

    //    切换底部页签
    private void onRationaleCancelled(int resId) {
        // Icons are set by tabId here and again by index inside selectTab; both agree because each
        // fragment's tabId and index belong to the same tab.
        for (BaseHomeFragment fragment : homeFragments) {
            if (fragment.tabId == resId) {
                setTabIcon(fragment.tabId, true);
            } else {
                setTabIcon(fragment.tabId, false);
            }
        }

        // Maps the view id to tab 0, 1 or 2; any other id only sets all three icons to unselected.
        if (resId == R.id.home_bottom_tab_answer) {
            onSettingsReturn(0);
        } else if (resId == R.id.home_bottom_tab_discover) {
            onSettingsReturn(1);
        } else if (resId == R.id.home_bottom_tab_message) {
            onSettingsReturn(2);
            noopInit();
            return;
        }
    }

    /**
     * Only the three bottom-tab ids change an icon; other ids, such as the web and mine tab ids,
     * are ignored.
     */
    private void setTabIcon(int resId, boolean select) {
        if (resId == R.id.home_bottom_tab_answer) {
            if (select) {
                answerTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_answer_select));
            } else {
                answerTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_answer_un_select));
            }
        } else if (resId == R.id.home_bottom_tab_discover) {
            if (select) {
                discoverTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_discover_select));
            } else {
                discoverTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_discover_un_select));
            }
        } else if (resId == R.id.home_bottom_tab_message) {
            if (select) {
                messageTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_message_select));
            } else {
                messageTabImage.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_message_un_select));
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks on the three tab views select the matching tab.
        onRationaleCancelled(view.getId()

        );
    }

    public void parseIntentStatistics() {
        // Asks for screen banners; the first banner is shown, while a null, missing or empty list
        // or an error falls back to loadLiveEntry, so one call shows a banner dialog or tries the
        // live dialog, never both.
        LiaoyuApi.getBanners(
                "screen",
                new com.health.liaoyu.api.ApiCallback<BannerListResponse>() {
                    @Override
                    public void onSuccess(int code, BannerListResponse data) {
                        if (data == null) {
                            loadLiveEntry();
                            return;
                        }
                        if (data.getList() == null) {
                            loadLiveEntry();
                            return;
                        }
                        if (data.getList().size() == 0) {
                            loadLiveEntry();
                            return;
                        }
                        showBannerDialog(data.getList().get(0));
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        loadLiveEntry();

                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }

    private void showBannerDialog(BannerItem item) {
        // Items are attached to the close view and the image view; tapping the image opens the
        // banner link after bindSrcToUri with routeParam.
        new CommonDialog(R.layout.app_dialog_banner).addItem(new DialogItem(R.id.app_icon_banner_close, 1, null))
                .addItem(new DialogItem(R.id.app_icon_banner_image, 7, item.getImage()))
                .addItem(new DialogItem(R.id.app_icon_banner_image, 1, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        CommonUtils.openUri(AppMainActivity.this, CommonUtils.bindSrcToUri(item.getLink(), routeParam));
                    }
                }))
                .showDialog(getSupportFragmentManager()
                );
    }

    private void loadLiveEntry() {
        // Only the first live item is used; null data, a missing or empty list, or an error shows
        // nothing.
        LiaoyuApi.getLiveList(
                "10", "1", "r", "screen", new com.health.liaoyu.api.ApiCallback<LiveListResponse>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int code, LiveListResponse data) {
                        if (data == null) return;
                        if (data.getList() == null) return;
                        if (data.getList().size() == 0) return;
                        LiveItem item = data.getList().get(0);
                        data.getUserId();
                        // Type 1 picks the live icon and any other type the chat icon; the link
                        // goes in second and the title third.
                        showLiveDialog(item.getType() == 1 ? R.drawable.app_icon_live_appmain : R.drawable.app_icon_chat_appmain, item.getLink(), item.getTitle(), item);
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                    }
                }
        );
    }

    private void showLiveDialog(int resourceId, String prop, String url, LiveItem liveItem) {
        // prop is the link opened by the button, and url carries the text placed in the title
        // view.
        new CommonDialog(R.layout.app_dialog_live_list)
                .addItem(new DialogItem(R.id.app_icon_live_type, 10, resourceId))
                .addItem(new DialogItem(R.id.app_icon_live_user_bg, 7, liveItem.getUserBg()))
                .addItem(new DialogItem(R.id.app_icon_live_title, 0, url))
                .addItem(new DialogItem(R.id.app_icon_live_button, 1, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        CommonUtils.openUri(AppMainActivity.this, CommonUtils.bindSrcToUri(prop, routeParam));
                    }
                }))
                .addItem(new DialogItem(R.id.app_icon_live_close, 1, null))
                .showDialog(getSupportFragmentManager());
    }
}
