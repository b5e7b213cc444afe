package com.health.liaoyu;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MVP.newguide.View.NewGuideVipFirstActivity;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.AppStartResp;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.RemindApi;
import com.health.liaoyu.api.VersionUpdateResp;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.dao.CacheSyncTask;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.dao.PersonSyncTask;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.AppNoticeMessage;
import com.health.liaoyu.entity.AppStartNotice;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.BuddiesEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RemindResp;
import com.health.liaoyu.entity.ShopAction;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.ShopEntityResp;
import com.health.liaoyu.entity.ShopPrivilegeEntity;
import com.health.liaoyu.entity.ShoppingEntityResp;
import com.health.liaoyu.entity.SplashEntity;
import com.health.liaoyu.entity.SplashRecommendEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.fragement.BaseHomeFragment;
import com.health.liaoyu.utils.AccountManager;
import com.health.liaoyu.utils.ActivityPresenter;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.BackHandlerUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.NotificationChannels;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RecommendLoader;
import com.health.liaoyu.utils.ReminderNotifier;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.AppNoticeDialog;
import com.health.liaoyu.view.PrivacyDialog;
import com.health.statistics.StatisticsAgent;
import com.health.statistics.statistics.AppInfo;
import com.health.statistics.statistics.LogUtils;
import com.kf5.sdk.system.utils.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.DoubleChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class MainActionActivityBir extends BaseMainActivity {

    /**
     * Tag used for every Log and LogUtils call in this activity, including those made from its
     * inner callbacks.
     */
    private final String logTag = "mainAction";

    /**
     * Last push or contact-reader state seen by onResume; recommendations load only when this
     * flips from false to true, not on every resume while it stays enabled.
     */
    private boolean pushEnabled = false;
    /**
     * Route taken from the launch URI by registerAgoraCallback; it keeps its previous value when
     * the URI has no usable route.
     */
    public String routeData = "";
    /**
     * Created on the first showSplashDialog call and reused afterwards, so later recommendations
     * only swap the image and its click target.
     */
    private Dialog splashDialog;
    private ImageView splashImage;

    /**
     * Becomes true only in the mix-push enable success callback; until then every LOGINED status
     * change tries to enable mix push again.
     */
    private boolean mixPushRegistered = false;
    private boolean initialized = false;
    /**
     * Set on the first LOGINED status so the custom-notification observer is added once; onDestroy
     * reads it to decide whether there is an observer to remove.
     */
    private boolean loginHandled = false;
    /**
     * Repeating timer that calls initRtm; it exists only when stored RTM channels are non-empty
     * and is cancelled in onDestroy.
     */
    private Timer pollTimer;


    private Toast toast;
    private Timer dismissTimer;


    public static int sequence = 0;

    /**
     * Tab fragments: tabFragmentTwo gets the first chance to consume a back press, and
     * tabFragmentThree and tabFragmentFour are resumed again once the app-start config has been
     * stored.
     */
    BaseHomeFragment tabFragmentOne;
    BaseHomeFragment tabFragmentTwo;
    BaseHomeFragment tabFragmentThree;
    BaseHomeFragment tabFragmentFour;
    BaseHomeFragment tabFragmentFive;





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 leads to extra work here; other results go to the superclass
        // alone.
        if (requestCode == 101) {
            parseIntentStatistics();
        }

    }
    public void parseIntentStatistics(){

        if(toast != null && dismissTimer != null){
            toast.cancel();
            dismissTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification channels exist only from API 26; they are created first so that the enabled
        // check that follows sees them, and a short toast asks the user to turn them on when they
        // are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannels(this);

            boolean isChannelEnable = NotificationChannels.areChannelsEnabled(this);
            if (!isChannelEnable) {
                Toast channelToast = Toast.makeText(this, "请开启通知渠道", Toast.LENGTH_SHORT);
                channelToast.show();
                VdsAgent.showToast(channelToast);
            } else {
                try {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            cancel();
                        }
                    }, 1000 * 4);
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                }
            }
        }

        // Both sync helpers compare a stored time with now and return early when too little time
        // has passed, so calling them on every create normally costs only two preference reads.
        scheduleDataSync();

        runCacheSync();
        
        // Order matters for first-run users: initOnLaunch opens the first-run intro screen before
        // the splash, surprise and birthday steps, and the last two return early while the
        // first-run state is still 0.
        initOnLaunch();
        loadSplashRecommend();
        showSurpriseIfNeeded();
        checkHappyBirthday();
        MyApplication.getInstance().onMainCreated();
        // One receiver handles both the headset-plug system broadcast and the app's own
        // person-delete action; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("com.health.person.delete");
        registerReceiver(headsetReceiver, filter);
        
        new ActivityPresenter(null).init();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CommonUtils.applyNougatSettings(this);
        }


        // Defers the storage-permission check to onResume, so it runs once the activity is in the
        // foreground and again after the user comes back from settings.
        permissionCheckPending = true;

        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.show((View.OnClickListener) null);

        // RTM polling starts only when channels are stored. Any earlier timer is cancelled first
        // so that only one runs; the first call comes after 15 minutes (1000*60*15 = 900000 ms)
        // and then again every 15 minutes. Exceptions are caught inside run because an uncaught
        // one would end the Timer thread and stop all later runs.
        if (!PrefUtils.getRtmChannels().isEmpty()) {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        initRtm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000 * 60 * 15, 1000 * 60 * 15);
        }
    }
    /**
     * Shows SurpriseActivity at most once per day, and only for a self person of type 0. The day
     * is the StringUtils.formatDate string, stored before the activity starts so that a second
     * create on the same day finds it and skips.
     */
    private void showSurpriseIfNeeded() {
        Person appUser = PrefUtils.getSelfPerson(this);

        // No self profile means there is no age to pass, so nothing is shown and the surprise date
        // is not stored either.
        if (appUser.isEmpty()) {
            return;
        }

        String today = StringUtils.formatDate(new Date());
        int userAge;
        if (appUser.getType() == 0 && (!PrefUtils.getSurpriseDate(getApplicationContext()).equals(today))) {
            // Age source: 0 when the birth year is unknown, the lunar age for lunar birthdays, and
            // the solar age in all other cases.
            if (appUser.isYearUnknown()) {
                userAge = 0;
            } else if (appUser.isLunar()) {
                userAge = appUser.getLunarAge();
            } else {
                userAge = appUser.getSolarAge();
            }

            Intent intent = new Intent(this, SurpriseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("age", userAge);
            PrefUtils.setSurpriseDate(this, today);
            startActivity(intent);
        }
    }
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Parses the route again from the URI of getIntent() whenever a new intent arrives for
        // this running instance.
        registerAgoraCallback();
    }

    /**
     * On Android Q and later no runtime request is made and only statistics start;
     * initPushServices is then reached from onResume, whose permission check is skipped at that
     * API level. Below Q, the three permissions are requested together and the result goes to the
     * granted or denied handler.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StatisticsAgent.start(getApplicationContext());
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .onGranted(permissions -> onPermissionGranted(permissions))
                    .onDenied(permissions -> onPermissionDenied(permissions)).start();
        }
    }

    /**
     * Granting leads straight to initPushServices, whose initialized flag keeps the one-time
     * start-up from running twice when onResume also reaches it.
     */
    private void onPermissionGranted(List grantedPermissions) {
        LogUtils.print("打开APP的权限：onGranted");
        initPushServices();
    }

    /**
     * Chooses one of three dialogs. Permanently denied, with the standard checker reporting
     * granted while the double checker does not: a confirm dialog offering settings or the web
     * guide. Permanently denied otherwise: an alert leading to settings. Not permanently denied:
     * an alert that runs the request again.
     */
    private void onPermissionDenied(List<String> deniedPermissions) {
        LogUtils.print("打开APP的权限：onDenied");
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE})) {

            DoubleChecker v = new DoubleChecker();

            if (new com.yanzhenjie.permission.checker.StandardChecker().hasPermission(this, deniedPermissions) && !v.hasPermission(this, deniedPermissions)) {
                DialogUtils.showConfirmDialog(this,
                        "需要授权",
                        "为了确保正常记录生日，需要开启存储和设备信息权限。",
                        this::onRationaleRetry, (DialogCallbacks.DialogClickListener) this::openPermissionGuide);
            } else {
                DialogUtils.showAlertDialog(this,
                        "需要授权",
                        "为了确保正常记录生日，需要开启存储和设备信息权限。",
                        this::onSettingsRetry);
            }
        } else {
            DialogUtils.showAlertDialog(this,
                    "需要授权",
                    "为了确保正常记录生日，需要开启存储和设备信息权限。",
                    this::onRetryRequest);
        }
    }

    /**
     * Sets the pending flag before opening settings so that the onResume after the user returns
     * checks the permissions again; permissionRetryCount counts these trips.
     */
    private void onRationaleRetry(int which) {
        permissionCheckPending = true;
        permissionRetryCount++;
        DialogUtils.openAppSettings(this);
    }

    /**
     * Opens the guide page in WebBrowserActivity and also sets the pending flag, so coming back
     * from the guide triggers the same recheck in onResume.
     */
    private void openPermissionGuide(int which) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "http://links.example/permission");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        permissionCheckPending = true;
        startActivity(intent);
    }

    private void onSettingsRetry(int which) {
        permissionCheckPending = true;
        permissionRetryCount++;
        DialogUtils.openAppSettings(this);
    }

    /**
     * Starts the whole request again, so a user who keeps denying sees the request and this dialog
     * again each time.
     */
    private void onRetryRequest(int which) {
        requestStoragePermissions();
    }


    /**
     * StatisticsAgent starts and any stored pending task runs before the one-time application
     * start-up in the guarded block below.
     */
    private void initPushServices() {
        StatisticsAgent.start(getApplicationContext());
        if (PrefUtils.hasPendingTask()) {
            PrefUtils.runPendingTask();
        }

        // initialized keeps the SDK start-up to one run per activity instance, even though this
        // method can be reached from both the permission-granted callback and onResume.
        // StatisticsAgent.start and the pending task above are not guarded and run on every call.
        if (!initialized) {
            initialized = true;
            try {
                MyApplication.getInstance().initOnce();
            } catch (Exception e) {
                LogUtils.log(logTag, e.getMessage());
            }
        }
    }

    /**
     * Opens the update screen at most once per day, and only when the server's version code is
     * higher than the installed one. For example, a server code of "120" against an installed 118
     * stores today's date and then starts AppUpdateActivity with the changes, URL and package
     * list. Errors and null responses do nothing.
     */
    private ApiCallback<VersionUpdateResp> versionCallback = new ApiCallback<VersionUpdateResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(BirthdayPlusException exception) {

        }

        @Override
        public void onSuccess(int statusCode, VersionUpdateResp response) {
            if (response != null) {
                // The prompt date is compared as a formatted day string, so a second successful
                // check on the same day is ignored even when it reports a newer version.
                if (!PrefUtils.getUpdatePromptDate(getApplicationContext()).equals(StringUtils.formatDate(new Date()))) {
                    if (Integer.parseInt(response.getVersionCode()) > AppInfo.getVersionCode(getApplicationContext())) {
                        PrefUtils.setUpdatePromptDate(getApplicationContext(), StringUtils.formatDate(new Date()));
                        Intent intent = new Intent(MainActionActivityBir.this, AppUpdateActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        Bundle data = new Bundle();
                        data.putString("updateChanges", response.getChanges());
                        data.putString("updateUrl", response.getUrl());
                        data.putStringArrayList("updatePackages", response.getPackages());
                        intent.putExtras(data);
                        startActivity(intent);
                    }
                }
            }
        }

    };

    /**
     * Launch sequence: a version check, statistics reports, marking the app as running, the
     * first-run intro, a user refresh, a presenter reset, cache sync, push start, contact sync,
     * route parsing and the login-status observer.
     */
    private void initOnLaunch() {
        // Update
        BirthdayApi.requestVersionUpdate(false, versionCallback);

        // Statistics
        StatisticsAgent.reportPersonCount(getApplicationContext(), PersonManager.getInstance().countByOper(PersonManager.OperType.OPER_ALL));
        BirthData numbers = PrefUtils.getBirthData(getApplicationContext());
        StatisticsAgent.reportBirthData(getApplicationContext(), numbers.getSolarCount(), numbers.getLunarCount(),
                numbers.getRemindCount(), numbers.getTotalCount(), PrefUtils.getAlarmCount(getApplicationContext()));

        String loginCount = PrefUtils.getLoginCount(getApplicationContext());
        // The login count is stored as a string; an empty value is reported as -1.
        StatisticsAgent.reportLoginCount(getApplicationContext(), TextUtils.isEmpty(loginCount) ? -1 : Integer.valueOf(loginCount));

        // Paired with exitApp, which sets the running flag back to false.
        MyApplication.getInstance().setAppRunning(true);
        showFakeIntroIfFirst();
        refreshUserInfo();

        new ActivityPresenter(null).reset();
        runCacheSync();
        PushAgent.getInstance(this).onAppStart();

        AccountManager.AccountListener.getInstance().syncContacts((AccountManager.ContactSyncCallback) null);
        registerAgoraCallback();
        observeOnlineStatus2();



    }

    /**
     * Registers onLoginStatusChanged with the messaging SDK's online-status observer (true adds
     * it); every status change after that passes through the switch below.
     */
    private void observeOnlineStatus2() {
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(code -> onLoginStatusChanged(code), true);
    }

    /**
     * Only LOGINED does real work. It adds the notification observer once, reports the login,
     * keeps trying to enable mix push until one attempt succeeds, and reports when unread messages
     * exist. The other states are only logged.
     */
    private void onLoginStatusChanged(StatusCode code) {
        switch (code) {
            case KICKOUT:
                Log.e(logTag, "被其他端的登录踢掉");
                break;
            case LOGINING:
                Log.e(logTag, "正在登录");
                break;
            case LOGINED:
                Log.e(logTag, "已经登录,推送：" + "isRegisMixPush" + mixPushRegistered + ",是否开启第三方推送" + NIMClient.getService(MixPushService.class).isEnable());
                if (!loginHandled) {
                    loginHandled = true;
                    observeCustomNotifications();
                }
                AgoraMessenger.report("nim_logined", "nim_logined");
                LogUtils.log(logTag, "是否存在推送消息提醒的免打扰：" + NIMClient.getService(MixPushService.class).isPushNoDisturbConfigExist());
                if (!mixPushRegistered) {
                    LogUtils.log(logTag, "初始化推送");
                    // Mix push is enabled after login; only the success callback marks
                    // registration done, so a failure or exception leaves the next LOGINED free to
                    // try again.
                    NIMClient.getService(MixPushService.class).enable(true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            mixPushRegistered = true;
                            LogUtils.log(logTag, "可以推送");
                        }

                        @Override
                        public void onFailed(int i) {
                            LogUtils.log(logTag, "不可以推送：" + i);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            LogUtils.log(logTag, "不可以推送：" + throwable.getMessage());
                        }
                    });
                }
                if(MyApplication.getInstance().hasUnreadMessages()){
                    AgoraMessenger.report("nim_has_unread_msg", "nim_has_unread_msg");
                }
                break;
            case UNLOGIN:
                Log.e(logTag, "未登录");
                break;
            default:
                break;
        }
    }

    /**
     * Final step of uploadShoppingCart. It flattens every privilege's shop list into one list,
     * stores it as the cart and broadcasts a cart-update action. A null response or privilege list
     * changes nothing, and errors are ignored.
     */
    private ApiCallback<ShoppingEntityResp> shoppingCallback = new ApiCallback<ShoppingEntityResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(BirthdayPlusException exception) {

        }

        @Override
        public void onSuccess(int statusCode, ShoppingEntityResp response) {
            // Skips the cart update when the response arrives after the activity has started
            // finishing.
            if (isFinishing()) {
                return;
            }
            if (response != null && response.getPrivilegeList() != null) {
                ArrayList<ShopEntity> shopData = new ArrayList<>();
                for (ShopPrivilegeEntity entity : response.getPrivilegeList()) {
                    shopData.addAll(entity.getShopList());
                }
                PrefUtils.saveCartItems(shopData);
                sendBroadcast(new Intent("com.health.shoppingcarupdate"));
            }
        }
    };

    /**
     * Reads the "intent" query parameter of the launch URI as JSON and takes the route from its
     * "r" key, falling back to the URI's own "r" parameter. For example, ?intent={"x":1}&r=home
     * yields routeData "home". A missing "intent" parameter returns even when "r" is present, and
     * malformed JSON only prints a stack trace.
     */
    public void registerAgoraCallback(){
        if(getIntent() != null){
            Uri uri = getIntent().getData();
            if(uri != null){
                String intent = uri.getQueryParameter("intent");
                if(TextUtils.isEmpty(intent)){return;}
                try {
                    JSONObject jsonObject = new JSONObject(intent);
                    if(jsonObject.has("r")){
                        routeData = jsonObject.optString("r");
                    }else{
                        if(uri.getQueryParameter("r") != null){
                            routeData = uri.getQueryParameter("r");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * During the first run (state 0) it only refreshes all data; afterwards it requests the user
     * status and runs the VIP-guide check whether that request succeeds or fails.
     */
    public void refreshUserInfo() {
        if (PrefUtils.getFirstRunState(getApplicationContext()) == 0) {
            BirthdayApi.refreshAll();
        } else {
            BirthdayApi.requestUserStatus(new ApiCallback<BaseResp>() {
                @Override
                public void onSuccess(int statusCode, BaseResp response) {
                    showVipGuideIfNeeded();
                }

                @Override
                public void onError(BirthdayPlusException exception) {
                    showVipGuideIfNeeded();
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Refreshes the account first so that the VIP check uses current data; the guide starts only
     * for non-VIP users whose per-user guide flag is set. Errors and cancels do nothing.
     */
    private void showVipGuideIfNeeded() {
        AccountManager.AccountListener.getInstance().refreshAccount(new AccountManager.AccountCallback() {
            @Override
            public void onComplete() {
                // The refresh is asynchronous, so the activity may be finishing by the time it
                // completes; starting a new screen then is skipped.
                if (isFinishing()) {
                    return;
                }
                if (!AccountManager.AccountListener.getInstance().isVip() && PrefUtils.needShowGuide(PrefUtils.getUserId())) {
                    NewGuideVipFirstActivity.Companion.start(MainActionActivityBir.this);
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Counts the trips to settings made from the permission dialogs.
     */
    private int permissionRetryCount = 0;

    /**
     * One-shot trigger for the permission check in onResume; onResume clears it before acting, so
     * each setting causes exactly one check.
     */
    private boolean permissionCheckPending = false;

    /**
     * Day value of the last alarm sent from onResume; it starts at -1, which no day matches, so
     * the first resume always sends one.
     */
    private int lastAlarmDay = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Read by onBackPressed to block opening the live room within 2000 ms of a resume.
        lastResumeTime = System.currentTimeMillis();
        MyApplication.getInstance().setUserLeaveHint(false);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);

        // Sends the "alarm_back" alarm at most once per change of the day value returned by
        // SolarDate.
        if (lastAlarmDay != SolarDate.today().getDay()) {
            lastAlarmDay = SolarDate.today().getDay();

            CommonUtils.sendAlarm(getApplicationContext(), "alarm_back");
        }

        ContactReader contactReader = new ContactReader();

        // During the first run (state 0) it returns before the permission and push steps, so
        // permissionCheckPending stays set until a resume after the first run has finished.
        if (PrefUtils.getFirstRunState(getApplicationContext()) == 0) {
            return;
        }

        if (permissionCheckPending) {
            permissionCheckPending = false;
            // Below Q, missing any one of the three permissions shows the retry alert; otherwise,
            // including every Q-and-later device, push services start.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !AndPermission.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE})) {
                DialogUtils.showAlertDialog(this,
                        "需要授权",
                        "为了确保正常记录生日，需要开启存储和设备信息权限。",
                        this::onStoragePermissionRetry);
            } else {
                initPushServices();
            }
        }

        // Xiaomi devices read the stored push setting instead of the contact reader's state and
        // return after handling it; both paths load recommendations only on a false-to-true
        // change.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (PrefUtils.isPushEnabled(this) != pushEnabled) {
                pushEnabled = PrefUtils.isPushEnabled(this);
                if (pushEnabled) {
                    // 开启
                    RecommendLoader.getInstance().loadRecommend(this, null);
                }
            }
            return;
        }

        if (contactReader.isEnabled(this) != pushEnabled) {
            pushEnabled = contactReader.isEnabled(this);
            if (pushEnabled) {
                // 开启
                RecommendLoader.getInstance().loadRecommend(this, null);
            }
        }


    }

    /**
     * Retry from the onResume alert runs the full permission request again.
     */
    private void onStoragePermissionRetry(int which) {
        requestStoragePermissions();
    }

    /**
     * Runs only after the first run and when CommonUtils.isFirstTime reports the
     * "ACTION_START_HAPPY" key as first. It gets a session and then asks for today's birthday
     * buddies, and opens HappyBirthdayActivity when the friend list is not empty.
     */
    private void checkHappyBirthday() {
        if (PrefUtils.getFirstRunState(getApplicationContext()) == 0) {
            return;
        }
        String action = CommonUtils.isFirstTime("ACTION_START_HAPPY") ? "ACTION_START_HAPPY" : null;
        if (action != null) {
            SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(BirthdayPlusException exception) {

                }

                @Override
                public void onSuccess(UserSession session) {
                    BirthdayApi.requestTodayBuddies(session.getUserId(), session.getToken(), new ApiCallback<BuddiesEntity>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(BirthdayPlusException exception) {
                            // On error code 432 it clears the stored session and starts the whole
                            // check again. Because the counter is checked before it is
                            // incremented, retries happen at counts 0, 1 and 2, so at most three
                            // times per activity instance.
                            if (exception.getCode() == 432
                                    && birthdayRetryCount < 3) {
                                PrefUtils.clearSession();
                                checkHappyBirthday();
                                birthdayRetryCount++;
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, BuddiesEntity response) {
                            if (isFinishing()) {
                                return;
                            }
                            if (response != null) {
                                // A null or empty friend list shows nothing; "force" is passed as
                                // the src extra for the opened screen.
                                if (response.getFriends() != null && response.getFriends().size() > 0) {
                                    Intent intent = new Intent(MainActionActivityBir.this, HappyBirthdayActivity.class);
                                    intent.putExtra("src", "force");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Bounds the session-clearing retries in checkHappyBirthday; it is never reset, so the limit
     * holds for the life of the activity.
     */
    private int birthdayRetryCount = 0;

    /**
     * Shows the splash recommendation according to its duration. Duration 2 shows it once per day
     * per URL, duration 1 once ever per URL, duration 0 every time, and any other value never. The
     * map of shown URLs is saved back even when nothing changed.
     */
    private void loadSplashRecommend() {
        BirthdayApi.requestSplash("birthday", new ApiCallback<SplashEntity>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }

            @Override
            public void onSuccess(int statusCode, SplashEntity response) {
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    if (response.getRecommend() != null) {
                        SplashRecommendEntity recommendEntity = response.getRecommend();
                        HashMap<String, String> splashMap = PrefUtils.getSplashRecords();
                        if (splashMap == null) {
                            splashMap = new HashMap<>();
                        }
                        switch (recommendEntity.getDuration()) {
                            case 2:
                            {
                                SolarDate solarDate = SolarDate.today();
                                // The per-day key is the year, month and day joined with "-" and
                                // without zero padding; the recommendation shows again once the
                                // stored key for its URL differs from today's key.
                                String fKey = solarDate.getYear() + "-" + solarDate.getMonth() + "-" + solarDate.getDay();
                                // Keys use String.valueOf, so a null URL is stored and looked up
                                // under the text "null" instead of failing.
                                if (!fKey.equals(splashMap.get(String.valueOf(recommendEntity.getUrl())))) {
                                    splashMap.put(String.valueOf(recommendEntity.getUrl()), fKey);
                                    showSplashDialog(recommendEntity);
                                }
                                break;
                            }
                            case 1:
                                if (!splashMap.containsKey(String.valueOf(recommendEntity.getUrl()))) {
                                    // Stores an empty value, because only the presence of the key
                                    // matters for the show-once rule.
                                    splashMap.put(String.valueOf(recommendEntity.getUrl()), "");
                                    showSplashDialog(recommendEntity);
                                }
                                break;
                            case 0:
                                showSplashDialog(recommendEntity);
                                break;
                            default:
                                break;
                        }
                        PrefUtils.saveSplashRecords(splashMap);
                    }
                }
            }
        });
    }

    /**
     * Builds the full-screen translucent dialog on the first call, with a 0.7 dim behind it and no
     * cancel on outside touch, then sizes and loads the image for each recommendation. The cancel
     * view only dismisses, so the dialog object stays available for reuse.
     */
    private void showSplashDialog(final SplashRecommendEntity recommendEntity) {
        if (recommendEntity == null) {
            return;
        }
        if (splashDialog == null) {
            splashDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = splashDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            splashDialog.getWindow().setAttributes(params);
            splashDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            splashDialog.setContentView(R.layout.dialog_main_action);
            splashDialog.setCanceledOnTouchOutside(false);

            splashImage = (ImageView) splashDialog.findViewById(R.id.iv_img);
            splashDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    splashDialog.dismiss();
                }
            });
        }

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) splashImage.getLayoutParams();
        // Image width follows the screen width, height keeps the image's aspect ratio
        imageParams.width = new Double((double) CommonUtils.getScreenWidth(this) * recommendEntity.getWidthRatio()).intValue();
        // Continuing the example, with getLatitude returning 0.75 the height becomes 864 / 0.75 =
        // 1152 px; the fractional part of both values is dropped by intValue.
        imageParams.height = new Double((double) imageParams.width / recommendEntity.getLatitude()).intValue();
        splashImage.setLayoutParams(imageParams);

        // Glide.with rejects an activity that is being destroyed, so the load and the show are
        // skipped once finishing, after the layout has already been sized.
        if (isFinishing()) {
            return;
        }

        // The image comes from getTitle, and a tap dismisses the dialog and opens the URI from
        // getSubtitle.
        Glide.with(this).load(recommendEntity.getTitle()).centerCrop().into(splashImage);
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                splashDialog.dismiss();
                CommonUtils.openUri(MainActionActivityBir.this, recommendEntity.getSubtitle());
            }
        });
        // When the reused dialog is already showing, a later call only replaces its image and
        // click target.
        if (!splashDialog.isShowing()) {
            splashDialog.show();
            VdsAgent.showDialog(splashDialog);
        }
    }

    private long lastResumeTime = 0;

    /**
     * True while the app-start request is in flight; every callback path sets it back to false.
     */
    private boolean appStartLoading = false;

    /**
     * Handles the app-start response. It stores the config, resumes tabs three and four so that
     * they read it, shows the server notice dialog (logging any failure), and shows the reminder
     * dialog once per install unless the reminder mode is already 1.
     */
    private ApiCallback<AppStartResp> appStartCallback = new ApiCallback<AppStartResp>() {
        @Override
        public void onStart() {
            appStartLoading = true;
        }

        @Override
        public void onError(BirthdayPlusException exception) {
            appStartLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, AppStartResp response) {
            appStartLoading = false;
            MyApplication.getInstance().setAppConfig(response.getConfig());
            if(tabFragmentFour != null){
                tabFragmentFour.onResume();
            }
            if(tabFragmentThree!= null){
                tabFragmentThree.onResume();
            }
            if (response.getNotice() != null) {
                try {
                    showAppStartActions(response);
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                }
            }
            if (response.shouldShowReminder() && CommonUtils.isFirstTime("show_reminder_dialog")) {
                // Returns only from this callback; the config has already been stored and any
                // notice dialog shown at this point.
                if (PrefUtils.getReminderMode(MainActionActivityBir.this) == 1) {
                    return;
                }
                Dialog dialog = CommonUtils.showReminderDialog(MainActionActivityBir.this,
                        true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The mode is read again on dismiss. Mode 0 syncs the calendar when both
                        // calendar permissions are held, mode 1 shows reminders after a short
                        // delay, and other values do nothing.
                        switch (PrefUtils.getReminderMode(MainActionActivityBir.this)) {
                            case 0:
                                if (AndPermission.hasPermissions(MainActionActivityBir.this, new String[]{Manifest.permission.READ_CALENDAR,
                                        Manifest.permission.WRITE_CALENDAR})) {
                                    ReminderNotifier.syncCalendar(MainActionActivityBir.this);
                                }
                                break;
                            case 1:
                                showRemindDialogDelayed();
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Fills two button slots from the notice's first and second actions. A slot's label is its
     * getAction text when that is non-empty and null otherwise. A tap on a null slot, or on one
     * whose title is "exit", exits the app; any other tap opens the title as a web page.
     */
    private void showAppStartActions(AppStartResp response) {
        final AppStartNotice action = response.getNotice();
        final ShopAction[] shopActions = new ShopAction[2];
        shopActions[0] = action.getFirstAction();
        shopActions[1] = action.getSecondAction();
        DialogUtils.showActionDialog(this,
                action.getTitle(),
                action.getContent(),
                shopActions[0] != null && !StringUtils.isEmpty(shopActions[0].getAction()) ? shopActions[0].getAction() : null,
                new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (shopActions[0] == null || shopActions[0].getTitle().equals("exit")) {
                    // 关闭App
                    exitApp();
                } else {
                    openWebPage(shopActions[0].getTitle());
                }
            }
        }, shopActions[1] != null && !StringUtils.isEmpty(shopActions[1].getAction()) ? shopActions[1].getAction() : null,
                new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {
                if (shopActions[1] == null || shopActions[1].getTitle().equals("exit")) {
                    exitApp();
                } else {
                    openWebPage(shopActions[1].getTitle());
                }
            }
        });
    }

    /**
     * The same page name is used for MobclickAgent's onPageStart in onResume and onPageEnd in
     * onPause, so the two calls pair up.
     */
    String pageName = "AppMainActivity";

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setUserLeaveHint(true);

    }

    private long lastBackPressTime = 0;

    public boolean marked = false;

    /**
     * Back handling in order: a pending live entry (when live is enabled), then tabFragmentTwo,
     * then the fragment back stack, and last a double-press exit. With live disabled, any stored
     * pending entry is cleared first so that it cannot open the live room later.
     */
    @Override
    public void onBackPressed() {
        if(MyApplication.getInstance().liveEnabled) {
            if (getPendingLiveEntry() != null) {
                // A press within 2000 ms of the last resume only shows a toast; after that, a
                // pending entry opens the live room instead of going back.
                if (System.currentTimeMillis() - lastResumeTime < 2000) {
                    ToastUtil.showToast(this, "操作过快，1s后继续操作。");
                    return;
                }
                LiveRoomActivity.start(this, getPendingLiveEntry());
                return;
            }
        } else {
            clearPendingLive();
        }

        if (tabFragmentTwo.onBackPressed()) {
            return;
        }

        boolean isActivityExit = BackHandlerUtils.handleBackPress(getSupportFragmentManager());

        if (!isActivityExit) {
            // Double-press window: a first press at t=10000 ms prompts and stores the time. A
            // press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) prompts
            // again. Exactly 2000 ms also exits, because only a gap greater than 2000 prompts.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                StatisticsAgent.reportExitPrompt(getApplicationContext());
                Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                lastBackPressTime = System.currentTimeMillis();
                // The first press also syncs and refreshes data, so that work is done even when
                // the user leaves through a route that skips exitApp.
                MyApplication.getInstance().syncOnExit();
                BirthdayApi.refreshAll();
            } else {
                exitApp();
            }
        }
    }

    /**
     * Reads preferences on every call; onBackPressed calls it twice.
     */
    public LivePreEntity getPendingLiveEntry() {
        return PrefUtils.getPendingLive();
    }

    public void clearPendingLive() {
        PrefUtils.clearPendingLive();
    }

    /**
     * Syncs, resets the presenter, broadcasts "com.health.exit" for other receivers, clears the
     * running flag and finishes this activity; the process itself is left running.
     */
    public void exitApp() {
        MyApplication.getInstance().syncOnExit();
        new ActivityPresenter(null).reset();
        sendBroadcast(new Intent("com.health.exit"));
        MyApplication.getInstance().setAppRunning(false);
        finish();
    }

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private EventReceiver headsetReceiver = new EventReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed only if the first LOGINED added it; passing false with the same
        // instance removes it.
        if (loginHandled) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        }
        // Exceptions here are swallowed; the timer cancel sits inside the same try as the
        // unregister call.
        try {
            unregisterReceiver(headsetReceiver);
            if (pollTimer != null) {
                pollTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs PersonSyncTask only when more than 432000000 ms (5 days) have passed since the stored
     * sync time. For example, a sync 6 days ago gives 518400000 > 432000000, so the sync runs; a
     * gap of exactly 5 days is skipped.
     */
    private void scheduleDataSync() {
        long lastSyncTime = PrefUtils.getLastSyncTime(getApplicationContext());
        long now = System.currentTimeMillis();
        if (now - lastSyncTime <= 432000000) {
            return;
        }
        new PersonSyncTask(now).execute();
    }

    /**
     * Runs CacheSyncTask when at least 259200000 ms (3 days) have passed since the stored check
     * time; unlike scheduleDataSync, a gap of exactly 3 days runs the task.
     */
    private void runCacheSync() {
        long lastCacheCheckTime = PrefUtils.getLastCacheTime();
        long now = System.currentTimeMillis();
        if (now - lastCacheCheckTime < 259200000) {
            return;
        }
        new CacheSyncTask().execute();
    }
    
    /**
     * Handles the two actions registered in onCreate; any other action matches no case and is
     * ignored.
     */
    class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // State 1 marks the headset as plugged in and 0 as removed, leaving any other
                    // value unchanged; a missing extra defaults to 0 and counts as removed.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        Log.i(logTag, "插入耳机");
                        MyApplication.getInstance().headsetPlugged = true;

                    } else if (state == 0) {
                        Log.i(logTag, "拔出耳机");
                        MyApplication.getInstance().headsetPlugged = false;

                    }
                    break;
                case "com.health.person.delete":
                    AccountManager.AccountListener.getInstance().handlePersonDeleted();
                    break;
            }
        }
    }



    /**
     * Changes the given list in place and returns it. Entries with an empty notice get
     * "shoppingcar", and view counts are restored by phone number from the map built before the
     * upload. Phones not in the map keep their server value.
     */
    private ArrayList<ShopEntity> mergeShopEntries(ArrayList<ShopEntity> shops, HashMap<String, Integer> viewMap) {
        for (ShopEntity entry : shops) {
            if (TextUtils.isEmpty(entry.getNotice())) {
                entry.setNotice("shoppingcar");
            }
            if (viewMap.get(entry.getPhone()) != null) {
                entry.setViewCount(viewMap.get(entry.getPhone()).intValue());
            }
        }
        return shops;
    }

    /**
     * Held in a field because removal in onDestroy must pass the same observer instance that
     * observeCustomNotifications registered.
     */
    private final Observer<CustomNotification> customNotificationObserver = receiver -> handleSystemMessage(receiver);

    public void observeCustomNotifications() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    /**
     * Handles only notifications from the "system-msg" account. It builds a record with add_time
     * in seconds (for example, 1700000000123 ms becomes 1700000000), fills in title, content (from
     * "msg") and uri, runs the optional push, dialog and red-dot sections, and then appends the
     * record to the stored message array.
     */
    private void handleSystemMessage(final CustomNotification receiver) {
        if ("system-msg".equals(receiver.getFromAccount())) {
            String str = PrefUtils.getSystemMessages();
            Log.e(logTag, "onEvent: " + receiver.getContent());
            JSONObject obj;
            try {
                obj = new JSONObject();
                obj.put("add_time", receiver.getTime() / 1000);
                if (!TextUtils.isEmpty(receiver.getContent())) {
                    JSONObject content = new JSONObject(receiver.getContent());
                    obj.put("title", content.optString("title"));
                    obj.put("content", content.optString("msg"));
                    obj.put("uri", content.optString("uri"));
                    //一般推送
                    if (content.has("_androidpush")) {
                        JSONObject pushObj = content.optJSONObject("_androidpush");
                        NotificationChannels.showNotification(this, pushObj.optString("title"), pushObj.optString("body"), pushObj.optString("uri"));
                    }
                    //弹窗推送
                    if(content.has("appNoticeDialog")) {
                        JSONObject pushObj = content.optJSONObject("appNoticeDialog");
                        AppNoticeMessage AppNoticeMessage = new AppNoticeMessage();
                        AppNoticeMessage.setIcon(pushObj.optString("icon"));
                        AppNoticeMessage.setTitle(pushObj.optString("title"));
                        AppNoticeMessage.setBody(pushObj.optString("body"));
                        AppNoticeMessage.setTitleColor(pushObj.optString("titleColor"));
                        AppNoticeMessage.setBodyColor(pushObj.optString("bodyColor"));
                        AppNoticeMessage.setUri(pushObj.optString("uri"));
                        AppNoticeMessage.setDuration(pushObj.optLong("duration"));
                        AppNoticeDialog.getInstance().show(AppNoticeMessage);
                    }

                    if(content.has("interlocutionPush")){
                        JSONObject interlocutionPush = content.optJSONObject("interlocutionPush");
                        // A ticket flag of 1 updates the gift dot through EventBus and also
                        // through a broadcast; an answered flag of 1 stores the answered flag and
                        // posts BE_ANSWERED.
                        if(interlocutionPush.optInt("hasTicket") == 1){
                            EventBus.getDefault().post(new BaseResp("maintab_update_giftdot"));
                            sendBroadcast(new Intent("com.health.updateredbag"));
                        }
                        if(interlocutionPush.optInt("beAnswered") == 1){
                            PrefUtils.setAnsweredFlag(this, 1);
                            EventBus.getDefault().post(new BaseResp("BE_ANSWERED"));
                        }
                    }
                    if(content.has("appReddotPush")){
                        JSONObject appReddotPush = content.optJSONObject("appReddotPush");
                        if(appReddotPush.optInt("consultMeNum") > 0){
                            // TYPE_CONSULTME and TYPE_MYCONSULT select the red-dot counters. The count is set
                            // only when it is greater than 0, so zero never clears an existing dot
                            // here.
                            MyApplication.getInstance().setNoticeCount(Notice.TYPE_CONSULTME,appReddotPush.optInt("consultMeNum"));
                            EventBus.getDefault().post(new BaseResp("REDDOT_CONSULTME"));
                        }
                        if(appReddotPush.optInt("myConsultNum") > 0){
                            MyApplication.getInstance().setNoticeCount(Notice.TYPE_MYCONSULT,appReddotPush.optInt("myConsultNum"));
                            EventBus.getDefault().post(new BaseResp("REDDOT_MYCONSULT"));
                        }
                    }
                }
                // The stored string must parse as a JSON array. If it does not, or if the content
                // JSON above is malformed, the exception is swallowed and the record is not saved,
                // although any notification or dialog already shown stays.
                JSONArray array = new JSONArray(str);
                array.put(obj);
                PrefUtils.saveSystemMessages(array.toString());
                PrefUtils.setMessageFlag(this, 1);
            } catch (Exception e) {

            }
            // Outside the try, so receipt is reported with the original millisecond time even when
            // parsing or saving failed.
            BirthdayApi.reportMessageReceived(receiver.getTime(), String.valueOf(PrefUtils.getUserId()), null);
        }
    }


    /**
     * Opens the first-run intro only while the first-run state is 0, the same state that makes
     * refreshUserInfo, checkHappyBirthday and onResume take their first-run paths.
     */
    public void showFakeIntroIfFirst() {
        if (PrefUtils.getFirstRunState(getApplicationContext()) == 0) {
            Intent intent = new Intent();
            intent.setClass(MainActionActivityBir.this, FakeForFirstBActivity.class);
            intent.putExtra("fromMain", true);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }


    /**
     * Two-step cart sync. It first submits the stored cart for the account's uid; on success it
     * stores the cart user id and saves the server's list, merged with local view counts, and
     * shoppingCallback then stores that list and broadcasts the update.
     */
    public void uploadShoppingCart() {
        int uid = PrefUtils.getAccount(getApplicationContext()).getUid();
        ArrayList<ShopEntity> shops = PrefUtils.getCartItems();
        final HashMap<String, Integer> viewMap = new HashMap<>();
        for (ShopEntity entry : shops) {
            // Keyed by phone number, so when two entries share a phone the later entry's view
            // count wins.
            viewMap.put(entry.getPhone(), entry.getViewCount());
        }
        final int tabId = uid;
        BirthdayApi.submitShoppingCart(tabId, shops, new ApiCallback<ShopEntityResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }

            @Override
            public void onSuccess(int statusCode, ShopEntityResp response) {
                // Skips the second request when the first reply arrives after the activity has
                // started finishing.
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    PrefUtils.setCartUserId(MyApplication.getInstance().getCurrentUser().getId() + "");
                    BirthdayApi.saveShoppingCart(tabId, mergeShopEntries(response.getShops(), viewMap),
                            shoppingCallback);
                }
            }
        });
    }

    private int pendingCount = 0;

    /**
     * Shows reminders 600 ms after the reminder dialog is dismissed, on the main thread where the
     * dismiss listener runs. It parses the stored reminder data and marks reminders as synced only
     * after they have been shown, so a failure is swallowed and leaves the synced flag unset.
     */
    private void showRemindDialogDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    RemindApi remindApi = new RemindApi();
                    RemindResp resp = remindApi.parse(PrefUtils.getRemindData());
                    ReminderNotifier.showReminders(MainActionActivityBir.this, resp);
                    PrefUtils.setRemindSynced(MainActionActivityBir.this, true);
                } catch (Exception e) {
                }
            }
        }, 600);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
