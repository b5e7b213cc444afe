/*
 * Hosts the app's main screen: a bottom bar of five tabs whose fragments share one container, with
 * only the selected one shown. Tab positions are 0 for BirthHomeFragment, 1 for XinYiHomeFragment,
 * 2 for XinyuHomeFragment, 3 for CenterFragment and 4 for MessageFragment. The same numbers drive
 * icon selection and the red dots. At creation and on every new intent, a broadcast receiver and
 * an EventBus subscription are registered and the fragments are built once. The launch intent then
 * picks the starting tab from its extras, from deep-link JSON or from an IM notification. Tab
 * clicks, bus events and the startup path all go through switchTab, which sets currentPosition,
 * restyles the bar icons, then shows or hides fragments by their assigned position.
 */
package com.health.liaoyu;

import android.app.Activity;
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
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MVP.newguide.View.NewGuideVipFirstActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.fragement.BaseHomeFragment;
import com.health.liaoyu.fragement.BirthHomeFragment;
import com.health.liaoyu.fragement.CenterFragment;
import com.health.liaoyu.fragement.XinYiHomeFragment;
import com.health.liaoyu.fragement.XinyuHomeFragment;
import com.health.liaoyu.fragement.MessageFragment;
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
import com.health.statistics.statistics.ExperimentHelper;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Methods such as showToast, showToastOnce, openWebPage, refreshRtmStatus, uploadShoppingCart and
 * refreshUserInfo, the reservedFlag and the tabFragment fields are not declared here, so they come
 * from MainActionActivityBir.
 */
public class MainFrameActivity extends MainActionActivityBir {

    @BindView(R.id.container_layout)
    FrameLayout containerLayout;

    @BindView(R.id.bottomHomeIcon)
    ImageView bottomHomeIcon;

    /**
     * Selects tab 0; the assignment inside the call argument updates currentPosition before the
     * switch runs. The application's page source is then set to 6.
     */
    @OnClick(R.id.fl_bottom_birth)
    public void clickBirthHome() {
        tabIndex = 0;
        onStoragePermissionRetry(currentPosition = 0);
        showToast("tab_main");
        showToastOnce("store");
        MyApplication.getInstance().setPageSource(6);
        refreshRtmStatus();
    }

    @BindView(R.id.fl_bottom_birth)
    FrameLayout bottomHomeLayout;

    @BindView(R.id.bottomBirthIcon)
    ImageView bottomBirthIcon;

    @BindView(R.id.bottomBirthDot)
    ImageView bottomBirthDot;

    /**
     * Besides selecting tab 1, this hides the birth dot and stores that in preferences, so
     * requestStoragePermissions keeps the dot hidden on later launches.
     */
    @OnClick(R.id.fl_bottom_xinyi)
    public void clickXinYi() {
        tabIndex = 1;
        currentPosition = 1;
        showToast("tab_birth");
        showToastOnce("birth");
        onStoragePermissionRetry(currentPosition);
        bottomBirthDot.setVisibility(View.GONE);
        PrefUtils.setBirthDotVisible(this, false);
        refreshRtmStatus();
    }

    @BindView(R.id.fl_bottom_xinyi)
    FrameLayout bottomBirthLayout;

    /**
     * Neither changes the tab nor touches currentPosition. It only opens the session's activity
     * URL in a web page when one is set, so an empty URL leaves just the RTM refresh.
     */
    @OnClick(R.id.bottomActivityLayout)
    public void clickActivity() {
        String url = AppSessionManager.getInstance().getActivityUrl();
        if (!TextUtils.isEmpty(url)) {
            openWebPage(url);
        }
        refreshRtmStatus();
    }

    @BindView(R.id.bottomActivityLayout)
    FrameLayout bottomActivityLayout;

    @BindView(R.id.bottomActivityIcon)
    ImageView bottomActivityIcon;

    @BindView(R.id.bottomGiftIcon)
    ImageView bottomGiftIcon;

    @BindView(R.id.bottomGiftDot)
    ImageView bottomGiftDot;

    /**
     * Selects tab 2 and hides its dot. The gift guide step runs only while ExperimentHelper
     * reports it unshown for this user id string, and showGiftDialog records it as shown.
     */
    @OnClick(R.id.fl_bottom_xinyu)
    public void clickGift() {
        showToast("tab_gift");
        bottomGiftDot.setVisibility(View.GONE);
        onStoragePermissionRetry(currentPosition = 2);

        refreshRtmStatus();

        if (!ExperimentHelper.isGiftGuideShown(this, String.valueOf(PrefUtils.getUserId(this)))) {
            showGiftDialog(this);
        }
    }

    @BindView(R.id.fl_bottom_xinyu)
    FrameLayout bottomGiftLayout;

    /**
     * Tab 4 clears the message dot, and showVipGuideIfNeeded keeps it hidden for as long as
     * currentPosition stays 4.
     */
    @OnClick(R.id.fl_bottom_message)
    public void clickMessage() {
        tabIndex = 4;
        currentPosition = 4;
        showToast("tab_message");
        ivMessageDot.setVisibility(View.GONE);
        onStoragePermissionRetry(currentPosition);

        refreshRtmStatus();
    }

    /**
     * Tab 3 clears the center dot, and showSurpriseIfNeeded keeps it hidden for as long as
     * currentPosition stays 3.
     */
    @OnClick(R.id.fl_bottom_center)
    public void clickCenter() {
        tabIndex = 3;
        currentPosition = 3;
        showToast("tab_center");
        showToastOnce("uc");

        bottomCenterDot.setVisibility(View.GONE);
        onStoragePermissionRetry(currentPosition);

        refreshRtmStatus();
    }

    @BindView(R.id.bottomCenterIcon)
    ImageView bottomCenterIcon;

    @BindView(R.id.bottomCenterDot)
    ImageView bottomCenterDot;

    @BindView(R.id.fl_bottom_center)
    FrameLayout bottomCenterLayout;

    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;

    @BindView(R.id.selectAll)
    CheckBox selectAll;

    @BindView(R.id.convert_layout)
    TextView convertLayout;

    @BindView(R.id.alarm_layout)
    TextView alarmLayout;

    @BindView(R.id.delete_layout)
    TextView deleteLayout;

    @BindView(R.id.managerLayout)
    LinearLayout managerLayout;

    @BindView(R.id.root)
    LinearLayout root;
    /**
     * Selected tab, from 0 to 4. The dot helpers, the receiver and checkHappyBirthday read it to
     * restyle the bar without switching tabs.
     */
    int currentPosition;
    /**
     * Inner positions that are passed to every fragment on a switch. -1 means none, and tab clicks
     * always reset both to -1.
     */
    int subPosition = -1;
    int thirdPosition = -1;

    @BindView(R.id.iv_bottom_message)
    ImageView ivBottomMessage;

    private String startType;

    @BindView(R.id.iv_message_dot)
    ImageView ivMessageDot;

    @BindView(R.id.fl_bottom_message)
    FrameLayout flBottomMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature are applied before super.onCreate and setContentView,
        // because window features can no longer be requested once content is set.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        // Binding must come before requestStoragePermissions and initOnLaunch, since both touch
        // bound views such as bottomBirthDot, bottomGiftLayout and the tab icons.
        ButterKnife.bind(this);
        requestStoragePermissions();
        initOnLaunch();
        // After one second the profile for the current uid is fetched on the UI thread. Inside the
        // lambda, this is the TimerTask, so the task cancels itself and runs only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    handleAgoraLogin("" + MyApplication.getInstance().getUserInfo().getUid());
                    this.cancel();
                });
            }
        }, 1000);

        // On Xiaomi devices with a nonzero stored guide state, the guide is dismissed. onNewIntent
        // repeats this check after its delay.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && PrefUtils.getXiaomiGuideState(this) != 0) {
            AccountManager.AccountListener.getInstance().dismissGuide();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which initOnLaunch and
        // observeOnlineStatus2 read. Without it, the first launch's data would be processed again.
        setIntent(intent);

        // Called again on every new intent, so the receiver is unregistered first and the EventBus
        // registration repeats; the fragments are created only once. Registering EventBus twice
        // throws, which the empty catch absorbs.
        unregisterReceiver(loginReceiver);
        requestStoragePermissions();
        initOnLaunch();
        Log.e(logTag2, "onNewIntent" + intent.getData());
        // After half a second, checkGuide is called from the timer thread. The new-guide screen
        // starts only if the activity is not finishing by then, and failure or skip callbacks do
        // nothing.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                AccountManager.AccountListener.getInstance().checkGuide(new AccountManager.GuideListener() {
                    @Override
                    public void onFailed(String msg) {
                    }

                    @Override
                    public void onShowGuide() {
                        if (MainFrameActivity.this.isFinishing()) {
                            return;
                        }
                        NewGuideVipFirstActivity.Companion.start(MainFrameActivity.this);
                    }

                    @Override
                    public void onGuideSkipped() {
                    }
                });

                if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && PrefUtils.getXiaomiGuideState(MainFrameActivity.this) != 0) {
                    AccountManager.AccountListener.getInstance().dismissGuide();
                }
            }
        }, 500);
    }

    /**
     * Registers loginReceiver for the profile-update and login actions and adds this activity to
     * ActivityHelper. It then builds the fragments once and subscribes to EventBus. Finally it
     * restores the birth dot from preferences and, on API 19 and above, attaches the
     * AgoraMessenger observers. The receiver must be registered here before onNewIntent or
     * onDestroy unregister it.
     */
    private void requestStoragePermissions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.health.person.update");
        intentFilter.addAction("com.health.login");
        registerReceiver(loginReceiver, intentFilter);
        ActivityHelper.addActivity(this);

        observeOnlineStatus2();

        try {
            de.greenrobot.event.EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        bottomBirthDot.setVisibility(PrefUtils.isBirthDotVisible(this) ? View.VISIBLE : View.GONE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            initPushServices();
        }
    }

    /**
     * Both observers are bound to this activity. An unread-IM event lights the message dot, and a
     * past_auditing value shows or hides the gift tab.
     */
    private void initPushServices() {
        AgoraMessenger.observeEvent("nim_has_unread_msg", this, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                return onNimUnreadChanged(s);
            }
        });
        AgoraMessenger.observeValue(Boolean.class, "past_auditing", this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean pastAuditing) {
                onPastAuditingChanged(pastAuditing);
                return null;
            }
        });
    }

    /**
     * Returns null to satisfy the Kotlin Unit return type; any event other than the observed key
     * is ignored.
     */
    private Unit onNimUnreadChanged(String event) {
        if (Objects.equals(event, "nim_has_unread_msg")) {
            showVipGuideIfNeeded();
        }

        return null;
    }

    /**
     * The view change is posted with runOnUiThread, so it happens on the UI thread whichever
     * thread delivers the value.
     */
    private void onPastAuditingChanged(Boolean value) {
        runOnUiThread(() -> updateGiftVisibility(value));
    }

    /**
     * Null and false both hide the gift tab. Every real visibility change is mirrored to VdsAgent
     * with the same value.
     */
    private void updateGiftVisibility(Boolean value) {
        if (value == null || !value) {
            bottomGiftLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomGiftLayout, View.GONE);
            return;
        }
        bottomGiftLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomGiftLayout, View.VISIBLE);
    }

    /**
     * EventBus calls this on the posting thread for each posted BaseResp. main_gift and main_birth
     * switch to tabs 2 and 1. maintab_update reapplies the icons on the UI thread.
     * maintab_update_giftdot and BE_ANSWERED light the center dot, and maintab_update_IM lights
     * the message dot.
     */
    public void onEvent(final BaseResp commonEvent) {
        if (commonEvent == null) {
            return;
        }

        if (commonEvent.getAction().equals("main_gift")) {
            onStoragePermissionRetry(currentPosition = 2);
        } else if (commonEvent.getAction().equals("main_birth")) {
            onStoragePermissionRetry(currentPosition = 1);
        } else if (commonEvent.getAction().equals("maintab_update")) {
            runOnUiThread(() -> checkHappyBirthday());
        } else if (commonEvent.getAction().equals("maintab_update_giftdot")) {
            showSurpriseIfNeeded();
        } else if (commonEvent.getAction().equals("BE_ANSWERED")) {
            showSurpriseIfNeeded();
        } else if (commonEvent.getAction().equals("maintab_update_IM")) {
            showVipGuideIfNeeded();
        }
    }

    /**
     * Lights the center dot unless tab 3 is showing. For example, a BE_ANSWERED event while on tab
     * 3 leaves the dot hidden.
     */
    public void showSurpriseIfNeeded() {
        if (currentPosition == 3) {
            bottomCenterDot.setVisibility(View.GONE);
        } else {
            if (bottomCenterDot != null) {
                bottomCenterDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lights the message dot unless tab 4 is showing, where the user is already looking at
     * messages.
     */
    private void showVipGuideIfNeeded() {
        if (currentPosition == 4) {
            ivMessageDot.setVisibility(View.GONE);
        } else {
            if (ivMessageDot != null) {
                ivMessageDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only reapplies the tab icons for the current tab; fragments are neither shown nor hidden.
     */
    private void checkHappyBirthday() {

        onRetryRequest(currentPosition);
    }

    private void initOnLaunch() {
        Intent intent = getIntent();
        // A type extra of 1 is logged as an alarm local-notification launch; other values log
        // nothing.
        if (intent.getIntExtra("type", -1) == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            CommonUtils.logEvent(getApplicationContext(), "LocalNotification", map);
        }

        // Extras give the defaults, and a deep link's intent JSON below overrides them. The extra
        // position is not range-checked here.
        currentPosition = intent.getIntExtra("position", 0);

        subPosition = intent.getIntExtra("subPosition", -1);

        thirdPosition = intent.getIntExtra("thirdPosition", -1);

        startType = intent.getStringExtra("start_type");
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The r query parameter replaces the referrer only when non-empty, so a new intent
            // without it keeps the earlier value.
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                this.referrer = uri.getQueryParameter("r");
            }
            // A deep link may carry the target tab as URL-encoded JSON
            String intentStr = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentStr)) {
                try {
                    String decodeStr = URLDecoder.decode(intentStr, "utf-8");
                    JSONObject jsonObject = new JSONObject(decodeStr);
                    // optInt returns 0 when position is missing, so JSON without it opens tab 0.
                    // Values outside 0..4, such as 7, also fall back to 0, while subPosition and
                    // thirdPosition default to -1.
                    currentPosition = jsonObject.optInt("position");

                    subPosition = jsonObject.optInt("subPosition", -1);

                    thirdPosition = jsonObject.optInt("thirdPosition", -1);
                    if (currentPosition > 4 || currentPosition < 0) {
                        currentPosition = 0;
                    }

                    // The happybirthday action also opens HappyBirthdayActivity on top, tagged
                    // with src=push; the tab switch still happens underneath.
                    if ("happybirthday".equals(jsonObject.optString("action"))) {
                        Intent intent2 = new Intent(this, HappyBirthdayActivity.class);
                        intent2.putExtra("src", "push");
                        startActivity(intent2);
                    }
                } catch (Exception ex) {
                    // A bad encoding or malformed JSON is only printed. Any positions already read
                    // stay in place and the tab switch continues.
                    ex.printStackTrace();
                }
            }
        }

        // When the gift tab is disabled, it is hidden and a request for tab 2 from any source
        // falls back to tab 0.
        if (!MyApplication.getInstance().giftTabEnabled) {
            bottomGiftLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomGiftLayout, View.GONE);
            if (currentPosition == 2) {
                currentPosition = 0;
            }
        }
        // This runs on every launch and new intent, so the shown tab always follows the latest
        // intent.
        switchTab(currentPosition, subPosition, thirdPosition);

        // Opened from an IM notification: jump straight to the chat
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only the first message's session is opened. CLEAR_TOP with SINGLE_TOP reuses an existing
        // chat screen instead of stacking another.
        if (messages != null && messages.size() > 0) {
            Intent intent2 = new Intent();
            intent2.setData(Uri.parse("birthdayplus://imchat"));
            intent2.putExtra("account", messages.get(0).getSessionId());
            intent2.putExtra("customization", new DefaultP2PSessionCustomization());
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
        }
    }

    /**
     * Read from the deep link's r parameter and handed to XinYiHomeFragment when it is created.
     */
    private String referrer;

    private int tabIndex = 0;
    /**
     * Creates the fragment instances and appends them on the first call only; later calls from
     * onNewIntent return early.
     */
    private void observeOnlineStatus2() {
        if (!homeFragments.isEmpty()) {
            return;
        }
        tabFragmentOne = new BirthHomeFragment();
        // referrer is read from the deep link here, before initOnLaunch runs.
        Uri launchUri = getIntent().getData();
        if (launchUri != null && StringUtils.isNotEmpty(launchUri.getQueryParameter("r"))) {
            this.referrer = launchUri.getQueryParameter("r");
        }
        tabFragmentTwo = XinYiHomeFragment.newInstance(referrer);
        tabFragmentThree = new XinyuHomeFragment();
        tabFragmentFive = new MessageFragment();
        tabFragmentFour = new CenterFragment();

        // These values must match the switchTab numbers, because updateFragments finds the tab
        // through getPosition, not the list index. The list below holds tab 4 before tab 3.
        tabFragmentOne.setPosition(0);
        tabFragmentTwo.setPosition(1);
        tabFragmentThree.setPosition(2);

        tabFragmentFive.setPosition(4);
        // The arguments are attached before the fragment is added in the transaction below.
        Bundle bundle = new Bundle();
        bundle.putString("from", "mainframe");
        bundle.putInt("entry", 0);
        tabFragmentFive.setArguments(bundle);

        tabFragmentFour.setPosition(3);

        homeFragments.add(tabFragmentOne);
        homeFragments.add(tabFragmentTwo);
        homeFragments.add(tabFragmentThree);
        homeFragments.add(tabFragmentFive);
        homeFragments.add(tabFragmentFour);
        // All five fragments are added to one container in a single transaction; which one is
        // visible is decided only by show and hide in updateFragments.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The real add call is evaluated as an argument, so each fragment is added even though
        // VdsAgent only receives its result.
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.container_layout, tabFragmentOne, fragmentTransaction.add(R.id.container_layout, tabFragmentOne));
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.container_layout, tabFragmentTwo, fragmentTransaction.add(R.id.container_layout, tabFragmentTwo));
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.container_layout, tabFragmentThree, fragmentTransaction.add(R.id.container_layout, tabFragmentThree));
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.container_layout, tabFragmentFive, fragmentTransaction.add(R.id.container_layout, tabFragmentFive));
        VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.container_layout, tabFragmentFour, fragmentTransaction.add(R.id.container_layout, tabFragmentFour));
        fragmentTransaction.commit();
    }

    private final String logTag2 = MainFrameActivity.class.getName();

    /**
     * Icons are restyled before the fragments change, and both steps use the same position.
     */
    private void switchTab(int position, int subPosition, int thirdPosition) {
        currentPosition = position;
        onRetryRequest(currentPosition);
        updateFragments(position, subPosition, thirdPosition);
    }

    /**
     * Tab clicks and bus events enter here, which always clears the inner positions to -1.
     */
    private void onStoragePermissionRetry(int position) {
        switchTab(position, -1, -1);
    }

    // Shows the fragment of the selected tab and hides all others
    private void updateFragments(int position, int subPosition, int thridPosition) {
        // Each fragment gets the sub and third positions, but only the one whose position matches
        // is shown; all others are hidden. Example: position 4 shows MessageFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        for (int i = 0; i < homeFragments.size(); i++) {
            BaseHomeFragment fragment = homeFragments.get(i);
            fragment.setPendingPosition(subPosition);

            fragment.setLastPosition(thridPosition);
            if (fragment.getPosition() == position) {
                VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
                // onShow and onHide run on every switch even when visibility does not change. For
                // example, tapping the current tab calls its onShow again.
                fragment.onShow();
            } else {
                transaction.hide(fragment);
                fragment.onHide();
            }
        }
        // commit schedules the transaction; the fragment views change once the main thread
        // processes it.
        transaction.commit();
    }

    /**
     * Filled once by observeOnlineStatus2, which treats a non-empty list as a sign that the
     * fragments already exist.
     */
    private ArrayList<BaseHomeFragment> homeFragments = new ArrayList<>();

    /**
     * For a value from 0 to 4, exactly one icon is marked selected. Any other value leaves all of
     * them unselected, and the activity icon is always drawn unselected.
     */
    private void onRetryRequest(int requestFlag) {
        AppSessionManager manager = AppSessionManager.getInstance();

        manager.setTabIcon(bottomHomeIcon, requestFlag == 0, "home");
        manager.setTabIcon(bottomBirthIcon, requestFlag == 1, "birth");
        manager.setTabIcon(bottomGiftIcon, requestFlag == 2, "gift");
        manager.setTabIcon(ivBottomMessage, requestFlag == 4, "message");
        manager.setTabIcon(bottomCenterIcon, requestFlag == 3, "center");
        manager.setTabIcon(bottomActivityIcon, false, "activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three steps share one try, so if the receiver unregister throws, the EventBus
        // unregister and the application release are skipped.
        try {
            unregisterReceiver(loginReceiver);
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            MyApplication.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in requestStoragePermissions and removed in onNewIntent and onDestroy.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            Log.e(logTag2, "onReceive: ");
            // A null action is ignored before the string comparisons.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.health.person.update")) {
                onRetryRequest(currentPosition);
            } else if (intent.getAction().equals("com.health.login")) {
                // Login state is refreshed first so that isLoggedIn reflects the broadcast, which
                // then selects the login or logout path.
                MyApplication.getInstance().refreshLoginState();
                if (MyApplication.getInstance().isLoggedIn()) {
                    uploadShoppingCart();
                    MyApplication.getInstance().onLogin();
                } else {
                    MyApplication.getInstance().onLogout();
                }

                // The inherited reservedFlag triggers one analytics event and is then cleared, so
                // later logins do not log it again.
                if (reservedFlag) {
                    reservedFlag = false;
                    CommonUtils.logEventWithLabel(MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }

                // After any login change, the icons, app data, RTM connection, profile, message
                // fragment and user info are all refreshed.
                onRetryRequest(currentPosition);
                AppRefresher.refresh(MainFrameActivity.this);
                RtmManager.getInstance().reconnect();
                handleAgoraLogin("" + MyApplication.getInstance().getUserInfo().getUid());
                if (tabFragmentFive != null) {
                    tabFragmentFive.onShow();
                }

                refreshUserInfo();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The saved service types are cleared to an empty list before the request. They stay empty
     * unless the fetched profile contains chat, ask or divination. Errors and onFinish do nothing,
     * leaving the cleared list in place.
     */
    private void handleAgoraLogin(String uid) {
        if (uid == null)
            uid = "";
        List<String> blackUidList = new ArrayList<>();
        PrefUtils.saveServiceTypes(blackUidList);
        BirthdayApi.fetchProfileByUid(uid, new ApiCallback<ProfileEntity>() {
            @Override
            public void onSuccess(int i, ProfileEntity entity) {
                // The callback is dropped if the activity is finishing or the profile is null.
                if (isFinishing() || entity == null) {
                    return;
                }
                if (entity.getExtraInfo() != null) {
                    PrefUtils.saveExtraInfo(entity.getExtraInfo());
                }
                if(!TextUtils.isEmpty(entity.getAgoraUid())){
                    RtmManager manager = RtmManager.getInstance();
                    // The Agora uid string is parsed to an int for the RTM config and also stored
                    // as a string.
                    manager.getConfig().setUid(Integer.parseInt(entity.getAgoraUid()));
                    PrefUtils.saveAgoraUid(MainFrameActivity.this, entity.getAgoraUid());
                }
                if(entity.getServiceTypes().contains("chat") || entity.getServiceTypes().contains("ask") || entity.getServiceTypes().contains("divination")) {
                    PrefUtils.saveServiceTypes(entity.getServiceTypes());
                }
            }


            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {
            }
        });
    }
    /**
     * Displays nothing itself. Unless the activity is null or finishing, it records in
     * ExperimentHelper that the gift guide was shown for this user id string.
     */
    private void showGiftDialog(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }


        ExperimentHelper.setGiftGuideShown(this, String.valueOf(PrefUtils.getUserId(this)), true);
    }
}
