/*
 * Routes the app launch: once privacy is accepted, it picks a start type from saved preferences
 * and an async ad request, then a five-second CountDownTimer reads that type on its ticks and
 * opens the link, update, guide, new-feature or main screen. startType is the shared state:
 * startSplashFlow and the ad callback write it, and the timer, onResume and enterMainActivity read
 * it. imageLoaded and allowEnterMain further gate entry. Handler message 0 cancels the timer and
 * message 1 finishes the activity; when a banner is shown, its own countdown replaces the timer.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.ui.activity.AppMainActivity;
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.FamousMan;
import com.health.liaoyu.entity.SplashEntity;
import com.health.liaoyu.entity.SplashRecommendEntity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.AppSessionManager;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.CountDownForSplash;
import com.health.liaoyu.view.PrivacyDialog;
import com.health.liaoyu.volley.VolleyManager;
import com.health.statistics.StatisticsAgent;
import com.health.statistics.statistics.AppInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private TTAdNative adNative;
    private CountDownForSplash countDownView;
    private FrameLayout adContainer;
    /**
     * Five-second launch timer created in startSplashFlow; stays null when the privacy flow never
     * starts, so every use is null-checked.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set only by preloadFamousMan when a bitmap arrives; type 3 enters the main screen early only
     * once this is true.
     */
    private boolean imageLoaded = false;
    /**
     * Written in startSplashFlow before the timer starts and possibly rewritten later by the async
     * ad callback, so the value the timer sees depends on how fast that request returns.
     */
    private int startType = 2;//0---new 1-newFeature 2-old 3-famous man 4-banner 5-outlink 6-update 7-none
    /**
     * Cleared in onPause and restored in onResume, so enterMainActivity does nothing while the
     * splash is paused unless isSwitch is set.
     */
    private boolean allowEnterMain = true;

    /**
     * Read from the "is_switch" intent extra; when true, enterMainActivity only finishes this
     * screen instead of starting the main one.
     */
    private boolean isSwitch = false;

    String pageName = "SplashActivity";

    /**
     * Message 1 finishes the activity (posted by enterMainActivity one second after launching the
     * main screen); any other what value cancels the launch timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(logTag,"handleMessage");
            if (msg.what == 1) {
                finish();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }

    };

    String logTag = "splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme is set before super.onCreate, and the window feature is requested before
        // setContentView, where the platform requires it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.splash);
        // Without accepted privacy nothing else starts; the dialog's confirm goes straight to the
        // login guide instead of the splash flow.
        if(PrefUtils.isPrivacyAccepted()){
            startSplashFlow();
        }

        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnConfirmListener(v -> {
            VdsAgent.lambdaOnClick(v);
            openGuide();
        });
        if (!PrefUtils.isPrivacyAccepted()) {
            dialog.show(null);
        }
    }

    private void startSplashFlow() {
        // Splash state is registered with the application before the task-root check, so it is
        // recorded even when this instance finishes at once.
        MyApplication.getInstance().onSplashStart();

        // When the splash is launched on top of an existing task, it just closes and leaves that
        // task showing.
        if (!isTaskRoot()) {

            finish();
            return;
        }
        initViews();
        loadAuditStatus();
        loadBirthdayInfo();
        BirthdayApi.reportLastSyncTime();
        PrefUtils.initPrefs();

        // Start types are chosen in priority order: a pending external link beats an update
        // transfer, which beats first launch, then the new-feature check; only otherwise is an ad
        // requested, and startType stays 2 until the callback changes it.
        if(hasPendingLink()){
            startType = 5;
            MyApplication.startMode = MyApplication.modeNew;
        } else if(needsUpdate()){
            startType = 6;
        } else if(PrefUtils.isFirstLaunch(getApplicationContext())){
            startType = 0;
        } else if(checkProfileSignIn()){
            startType = 1;
        } else {
            loadSplashAd();
        }
        // Ticks every second for five seconds; the tick handler acts only below 4500 ms remaining,
        // so routing starts about one second in, and onFinish is the fallback at five seconds.
        countDownTimer = new SplashCountDownTimer(5000, 1000);
        countDownTimer.start();

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            PushAgent.getInstance(this).onAppStart();
        }

        if(AppInfo.hasChannelLoading(this)) {
            setLoadingBackground();
        }

        String login_type = PrefUtils.getLoginType();
        // A login type containing "chat" skips the wait and tries the main screen right away,
        // still subject to the guards in enterMainActivity.
        if (login_type.contains("chat")) {
            enterMainActivity();
        }
    }

    private void initViews(){
        countDownView = findViewById(R.id.countWord);
        adContainer = findViewById(R.id.rl_container);

        Intent intent = getIntent();
        if(intent != null){
            isSwitch = intent.getBooleanExtra("is_switch", false);
        }
        MyApplication.getInstance().setSplashShowing(true);
    }

    /**
     * Picks a channel-specific loading image by matching the channel code exactly; any unmatched
     * code falls back to the default drawable.
     */
    private void setLoadingBackground() {
        ImageView nothing = findViewById(R.id.nothing);
        String insCode = StatisticsAgent.getInstance(null).getChannelCode();
        if (insCode.equals("2011")) {
            nothing.setBackgroundResource(R.drawable.apploading_2011);
        } else if (insCode.equals("2017")) {
            nothing.setBackgroundResource(R.drawable.apploading_2017);
        } else if (insCode.equals("2018")) {
            nothing.setBackgroundResource(R.drawable.apploading_2018);
        } else if (insCode.equals("2021")) {
            nothing.setBackgroundResource(R.drawable.apploading_2021);
        } else if (insCode.equals("2025")) {
            nothing.setBackgroundResource(R.drawable.apploading_2025);
        } else if (insCode.equals("2029")) {
            nothing.setBackgroundResource(R.drawable.apploading_2029);
        } else if (insCode.equals("2031")) {
            nothing.setBackgroundResource(R.drawable.apploading_2031);
        } else if (insCode.equals("2032")) {
            nothing.setBackgroundResource(R.drawable.apploading_2032);
        } else if (insCode.equals("2040")) {
            nothing.setBackgroundResource(R.drawable.apploading_2040);
        } else if (insCode.equals("2043")) {
            nothing.setBackgroundResource(R.drawable.apploading_2043);
        } else if (insCode.equals("2045")) {
            nothing.setBackgroundResource(R.drawable.apploading_2045);
        } else if (insCode.equals("2071")) {
            nothing.setBackgroundResource(R.drawable.apploading_2071);
        } else if (insCode.equals("2079")) {
            nothing.setBackgroundResource(R.drawable.apploading_2079);
        } else if (insCode.equals("2092")) {
            nothing.setBackgroundResource(R.drawable.apploading_2092);
        } else if (insCode.equals("2126")) {
            nothing.setBackgroundResource(R.drawable.apploading_2126);
        } else {
            nothing.setBackgroundResource(R.drawable.nothing);
        }
    }

    /**
     * Goes through the handler rather than cancelling directly, so the cancel runs on the
     * handler's queue after the current tick returns.
     */
    public void sendCancelMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void openUpdateActivity() {
        Intent intent = new Intent();
        intent.setClass(this, UpdateTransferActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean needsUpdate(){
        // An update transfer is needed only for old users whose last version code is below 8000
        // and who have not yet been transferred.
        boolean oldVersion = PrefUtils.getLastVersionCode(MyApplication.getInstance().getApplicationContext()) < 8000;
        return !PrefUtils.isUpdateTransferred() && PrefUtils.isOldUser(getApplicationContext()) && oldVersion;
    }

    /**
     * Returns true for any old user whose shown version is not 35, whether or not they are logged
     * in; the profile sign-in is only reported when an account exists. openExternalLink,
     * openNewFeature, openGuide and enterMainActivity all write 35, so this returns false once any
     * of them has run.
     */
    public boolean checkProfileSignIn(){
        if(PrefUtils.isOldUser(getApplicationContext())){
            if(!(PrefUtils.getShownVersion(getApplicationContext()) == 35)){
                if(MyApplication.getInstance().isLoggedIn() && MyApplication.getInstance().getUserAccount() != null) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        MobclickAgent.onProfileSignIn(StringUtils.valueOf(MyApplication.getInstance().getUserAccount().getUserId()));
                    }
                }

                return true;
            }
        }
        return false;
    }

    public void openExternalLink() {
        // The handled flag is set before the link is opened, so hasPendingLink returns false on
        // the next launch even if this start fails.
        PrefUtils.setShownVersion(getApplicationContext(), 35);
        PrefUtils.clearInvokeInfo(getApplicationContext());
        PrefUtils.setInvokeHandled(getApplicationContext(), true);
        try{
            Intent intent = new Intent();

            String invokeUrl = AppInfo.getInvokeUrl(this);
            if(!TextUtils.isEmpty(invokeUrl)) {
                intent.setData(Uri.parse(invokeUrl));
            }
            // The intent has data but no component, so the system resolves the target from the
            // URI; if nothing can handle it, the catch shows a toast and the splash stays open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            finish();
        } catch(Exception e){
            Toast toast = Toast.makeText(getApplicationContext(), "此版本无法处理此动作，请升级", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    public boolean hasPendingLink(){
        // A link counts as pending only when an invoke URL exists and has not yet been marked
        // handled.
        boolean isAuditing = PrefUtils.isInvokeHandled(getApplicationContext());
        return !TextUtils.isEmpty(AppInfo.getInvokeUrl(this)) && !isAuditing;
    }

    public void loadBirthdayInfo(){
        BirthdayApi.updateNotificationSettings(null);
    }

    public void loadSplashAd(){
        // Ad lookup is async: when the callback lands before the timer's first acting tick, the
        // new startType decides the route; errors and finish leave startType at 2.
        BirthdayApi.checkEmailExists(PrefUtils.getSplashQuery(this), new ApiCallback<SplashEntity>() {
            @Override
            public void onSuccess(int code, SplashEntity result) {
                if (result == null) return;

                // A recommend banner takes priority over a famous-man entry. The saved record
                // holds the last shown banner's URL and day, and is checked against the server's
                // duration rule.
                if (result.getRecommend() != null) {
                    JSONObject banner =
                            PrefUtils.getSplashRecord(MyApplication.getInstance().getApplicationContext());
                    if (banner != null) {
                        String id = banner.optString("id");
                        int day = banner.optInt("day");
                        if (!result.getRecommend().getUrl().equals(id)) {
                            startType = 4;
                            showSplashAd(result.getRecommend());
                        } else {
                            // Same banner as last time: duration 0 always shows it, 1 shows it
                            // only if the stored day is 0, and 2 shows it once per day. For
                            // example, duration 2 with a stored day of 14 and today's day of 14
                            // gives type 7 and no banner.
                            int duration = result.getRecommend().getDuration();
                            if (duration == 0
                                    || (duration == 1 && day == 0)
                                    || (duration == 2 && day != SolarDate.today().getDay())) {
                                startType = 4;
                                showSplashAd(result.getRecommend());
                            } else {
                                startType = 7;
                            }
                        }
                    } else {
                        startType = 4;
                        showSplashAd(result.getRecommend());
                    }
                } else if (result.getFamousMan() != null) {
                    // Famous-man content is used only when the feature is enabled and its saved
                    // date differs from today's formatted date; otherwise startType stays 2.
                    if (PrefUtils.isFamousManEnabled(getApplicationContext()) &&
                            !PrefUtils.getFamousManDate(getApplicationContext()).equals(StringUtils.formatDate(new Date()))) {
                        startType = 3;
                        preloadFamousMan(result.getFamousMan());
                    }
                } else {
                    startType = 7;
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException error) {

            }
        });
    }

    private void showSplashAd(SplashRecommendEntity rec) {
        // Guards against the callback arriving after the splash has already routed away and is
        // finishing.
        if (isFinishing()) return;

        // Records the URL and today's day that the next launch's frequency check in loadSplashAd
        // compares against.
        PrefUtils.saveSplashRecord(getApplicationContext(), rec.getUrl(), SolarDate.today().getDay());
        PrefUtils.setSplashTime(getApplicationContext(), System.currentTimeMillis() / 1000 + "");
        PrefUtils.setSplashId(getApplicationContext(), rec.getUrl());

        // Cancelling the launch timer leaves the banner countdown as the only automatic exit, so
        // type 4 waits for it or for a click.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(countDownView, View.VISIBLE);
        // Display seconds come from getOrder when positive, otherwise 3; an order of 5 gives a
        // 5000 ms countdown.
        int duration = 3;
        if (rec.getOrder() != 0 && rec.getOrder() > 0) {
            duration = rec.getOrder();
        }
        countDownView.start(duration * 1000, new CountDownForSplash.CountDownListener() {
            @Override
            public void onCountDownFinished() {
                enterMainActivity();
            }
        });

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                countDownView.cancelCountDown();
                enterMainActivity();
            }
        });

        ImageView banner = (ImageView) findViewById(R.id.banner);
        Glide.with(this).load(rec.getTitle()).into(banner);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A banner without a valid subtitle link ignores clicks and keeps counting down.
                if (!StringUtils.isValid(rec.getSubtitle())) {
                    return;
                }

                countDownView.cancelCountDown();
                try {
                    // The main screen is started first and the link's activity second, in a new
                    // task; an exception from either is swallowed and the countdown stays
                    // cancelled.
                    enterMainActivity();
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(rec.getSubtitle()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner countdown and drops pending handler messages so neither a delayed
        // finish nor a cancel runs against a destroyed activity.
        if (countDownView != null) {
            countDownView.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        adNative = null;
    }

    private void preloadFamousMan(FamousMan famousMan) {
        if (famousMan == null) return;
        // Gives the famous-man entry a 10-second display duration stamped with the current time
        // before its image is fetched.
        famousMan.setShowDuration(10000);
        famousMan.setShowTime(System.currentTimeMillis());
        VolleyManager.getInstance().loadImage(famousMan.getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
                // Volley's image loader can call back first with no bitmap; only a real bitmap
                // marks the image ready. On error imageLoaded stays false, so type 3 waits for the
                // timer's onFinish.
                if (response.getBitmap() != null) {
                    synchronized (SplashActivity.this) {
                        imageLoaded = true;
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

	public void openNewFeature(){
        // Marks the shown version so checkProfileSignIn no longer returns true on later launches.
        PrefUtils.setShownVersion(getApplicationContext(), 35);
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, NewFeatureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    /**
     * Used both for first launch and for users who are not logged in; it also runs from the
     * privacy dialog without the splash flow having started.
     */
    private void openGuide() {
        PrefUtils.setShownVersion(getApplicationContext(), 35);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(SplashActivity.this, LoginStartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back presses are ignored; the splash leaves only through one of the routes above.
     */
    @Override
    public void onBackPressed() {
    }

	/**
	 * Every automatic route ends here. Guards run in order: a finishing activity and a paused
	 * splash (unless switching) stop the call, a logged-out user goes to the guide, and a switch
	 * just closes the splash.
	 */
	private void enterMainActivity() {
        if (isFinishing()) return;
        if (!allowEnterMain && !isSwitch) return;
        if (!MyApplication.getInstance().isLoggedIn()) {
            openGuide();
            return;
        }
        if (isSwitch) {
            finish();
            return;
        }

        PrefUtils.setShownVersion(getApplicationContext(), 35);
        try {
            // Data sync and the session start happen before the main screen opens; an exception
            // from any of these steps is swallowed, and the delayed finish is still posted.
            BirthdayApi.syncData();
            AppSessionManager sessionManager = AppSessionManager.getInstance();
            sessionManager.start();

            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, AppMainActivity.class);
            // startType is passed as a string extra, so the main screen can tell how the launch
            // was routed.
            intent.putExtra("start_type", startType + "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
        }

        if (handler != null) {
            // The splash finishes one second later instead of at once, after the main screen's
            // zero-duration transition has begun.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    class SplashCountDownTimer extends CountDownTimer {

        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(logTag,"onTick: "+millisUntilFinished);
            // The first tick reports about 5000 ms and is skipped; later ticks act, and each
            // branch cancels the timer, so normally only one tick routes.
            if (millisUntilFinished < 4500) {
                synchronized (SplashActivity.this) {
                    Log.e(logTag,"onTick:type:"+startType);
                    if(startType == 5){
                        sendCancelMessage();
                        openExternalLink();
                    } else if(startType == 6){
                        sendCancelMessage();
                        openUpdateActivity();
                    } else if(startType == 0){
                        sendCancelMessage();
                        MyApplication.startMode = MyApplication.modeNew;
                        MyApplication.getInstance().putValue("isNew", true);
                        openGuide();
                    } else if(startType == 1){
                        MyApplication.startMode = MyApplication.modeUpgrade;
                        sendCancelMessage();
                        openNewFeature();
                    } else if (startType == 2) {
                        sendCancelMessage();
                        enterMainActivity();
                    } else if (startType == 4){
                        // Type 4 only stops the timer and waits for the banner countdown or a
                        // click. Type 7 stops the timer and enters the main screen, or onResume does.
                        sendCancelMessage();
                    } else if (startType == 3 && imageLoaded ) {
                        sendCancelMessage();
                        enterMainActivity();
                    } else if (startType == 7) {
                        sendCancelMessage();
                        enterMainActivity();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Fallback when no tick routed, for example type 3 whose image never loaded;
            // enterMainActivity's guards still apply.
            synchronized (SplashActivity.this) {
                Log.e(logTag,"startForNormal");
                    enterMainActivity();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (PrefUtils.isPrivacyAccepted()) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                MobclickAgent.onResume(this);
                MobclickAgent.onPageStart(pageName);
            }

            // startType 7, where no ad was shown, enters the main screen from onResume, and
            // startType 2 restarts the splash timer.
            // allowEnterMain is restored first because onPause clears it.
            allowEnterMain = true;
            // Type 2 restarts the full five-second timer on each resume, because ticks that came
            // while paused may have routed nothing.
            if (startType == 2 && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
            if (startType != 7) return;
            enterMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrefUtils.isPrivacyAccepted()) {
            allowEnterMain = false;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                MobclickAgent.onPause(this);
                MobclickAgent.onPageEnd(pageName);
            }
            MyApplication.getInstance().setSplashShowing(false);
        }
    }

    private void loadAuditStatus() {
        BirthdayApi.checkAuditStatus(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp result) {
                if (result == null) return;
                // A status of "0" sets pastAuditing to true; the result is kept on the application
                // and in AgoraMessenger, while preferences are written only on error.
                boolean isAuditing = "0".equals(result.getValue("status"));
                MyApplication.getInstance().pastAuditing = isAuditing;
                AgoraMessenger.put(Boolean.class, "past_auditing", MyApplication.getInstance().pastAuditing);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(BirthdayPlusException error) {
                // On a failed request, pastAuditing is set to false in the application,
                // AgoraMessenger and preferences.
                MyApplication.getInstance().pastAuditing = false;
                AgoraMessenger.put(Boolean.class, "past_auditing", false);
                PrefUtils.setPastAuditing(false);
            }
        });
    }
}
