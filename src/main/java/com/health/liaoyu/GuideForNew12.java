/*
 * Runs the first-launch guide screen: two guide images cross-fade in an endless loop above a
 * consent checkbox, an enter link and several login entry points (WeChat, Weibo through a bottom
 * dialog, and phone login that is one-tap when a pre-fetched carrier token is valid). Consent
 * lives in two places: agreementChecked for this screen only, and the stored privacy flag in
 * PrefUtils, which decides in onCreate whether the WeChat API, the exit receiver and the one-login
 * helper are set up. Weibo authorization returns through onActivityResult into ssoHandler; the
 * token is then saved, the nickname fetched and the account bound. A broadcast on the kill_guide
 * action finishes the activity.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.geetest.onelogin.OneLoginHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.FeaturePagerAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.onelogin.LoginBottomDialog;
import com.health.liaoyu.onelogin.LoginBottomDialogApp;
import com.health.liaoyu.onelogin.OneLoginManager;
import com.health.liaoyu.onelogin.LoginCallback;
import com.health.liaoyu.onelogin.OneLoginHelper2;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.QqLoginHelper;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.view.CustomViewPager;
import com.health.statistics.log.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.checker.DoubleChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideForNew12 extends AppCompatActivity {
    private ImageView loginButton, registerButton, loadingImage;
    private CustomViewPager viewPager;
    private ArrayList<View> pages = new ArrayList<>();
    /**
     * Two drawables; the fade loop picks the page with pageIndex % 2, so that modulus has to match
     * this array's length.
     */
    private int[] guideImages = new int[]{R.drawable.guide_new_a, R.drawable.guide_new_d};
    private String[] titles = new String[]{"服务升级", "心语问答", "生日祝福", ""};
    private String[] descriptions = new String[]{"从记录到关心", "快速提问，三分钟语音回复", "友谊与爱，不可辜负", ""};
    private Dialog loadingDialog;
    /**
     * Counts completed fade-outs and only ever grows; the shown page is its remainder mod 2.
     */
    private int pageIndex;
    private TextView privacyText, agreementText;
    private ImageView agreementIcon;
    private String firstLoginTag = "First_Login";
    /**
     * Page positions the user has selected, each stored once, so a page is logged only the first
     * time it is reached.
     */
    private ArrayList<Integer> visitedPages = new ArrayList<>();
    /**
     * Starts false on every creation, so the box has to be ticked again each time even when
     * consent is already stored.
     */
    private boolean agreementChecked = false;
    /**
     * Set when the user is sent to settings or a web page for permissions; onResume consumes it
     * below Android O to re-check them on return.
     */
    private boolean needPermissionCheck = false;
    private SsoHandler ssoHandler;
    /**
     * Stays null when consent was not stored at creation; loginWithWeixin returns early in that
     * case.
     */
    IWXAPI wxApi;
    private TextView weixinLoginButton;
    private OneLoginHelper2 oneLoginHelper;
    private RelativeLayout buttonLayout;
    /**
     * Built at field initialization, before onCreate runs; choosing Weibo in it starts
     * authorization, and updateLoginButton toggles whether it shows the login message.
     */
    private LoginBottomDialog loginBottomDialog = LoginBottomDialog.newInstance(() -> {
        startSinaAuth();
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_new_layout);
        // On a fresh install, consent is not stored yet. In that case wxApi, the receiver and
        // oneLoginHelper stay unset until the activity is created again after agreeAndInit, which
        // creates ssoHandler itself.
        if (PrefUtils.isPrivacyAgreed()) {
            logEvent("view");
            needPermissionCheck = true;
            ssoHandler = new SsoHandler(this);
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            wxApi.registerApp("YOUR_WX_APP_ID");
            registerReceiver(exitReceiver, new IntentFilter("com.health.kill_guide"));
            // Strictly greater than O, so API 26 itself does not send this event.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                com.health.liaoyu.utils.CommonUtils.onEvent(this, "GuideStart");
            }
        }

        buttonLayout = findViewById(R.id.buttonLayout);
        agreementText = findViewById(R.id.tv_agreement);
        privacyText = findViewById(R.id.tv_agreement_privacy);
        agreementIcon = findViewById(R.id.iv_agreement);
        viewPager = findViewById(R.id.pager);
        loginButton = findViewById(R.id.tv_login);
        registerButton = findViewById(R.id.tv_register);
        // One ImageView per guide drawable, handed to the pager adapter below.
        pages = new ArrayList<>();
        for (int image : guideImages) {
            ImageView page = new ImageView(this);
            page.setImageResource(image);
            pages.add(page);
        }

        agreementText.setText(Html.fromHtml("同意<font color=red><u>用户协议</u></font>"));
        privacyText.setText(Html.fromHtml("和 <font color=red><u>隐私政策</u></font>"));
        buttonLayout.setVisibility(View.VISIBLE);
        // The analytics agent is told about the visibility change separately from the view itself.
        VdsAgent.onSetViewVisibility(buttonLayout, View.VISIBLE);


        FeaturePagerAdapter adapter = new FeaturePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Repeated swipes to the same page do nothing after the first visit.
                if (!visitedPages.contains(position)) {
                    visitedPages.add(position);
                    Log.e("guideForNew", "onPageSelected: " + (position + 1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // agreementChecked is still false here because nothing in onCreate sets it, so the grey
        // tinted icon is the one drawn.
        if (agreementChecked) {
            agreementIcon.setImageResource(R.drawable.check_detail);
        } else {
            agreementIcon.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
        }
        agreementIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles only this screen's flag; unticking never clears the stored consent.
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    // The first tick without stored consent stores it and runs the one-time SDK
                    // setup.
                    if (!PrefUtils.isPrivacyAgreed()) {
                        agreeAndInit();
                    }
                    agreementIcon.setImageResource(R.drawable.check_detail);
                } else {
                    agreementIcon.setImageBitmap(ThemeUtils.getTintedBitmap(GuideForNew12.this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
                }
            }
        });
        agreementText.setOnClickListener(this::onAgreementClick);
        privacyText.setOnClickListener(this::onPrivacyClick);

        weixinLoginButton = findViewById(R.id.weixin_login);
        // On a fresh install weixinLoginButton gets no listener here; onResume's updateLoginButton
        // call attaches one.
        if (PrefUtils.isPrivacyAgreed()) {
            OneLoginManager.getInstance().setMode(2);
            oneLoginHelper = new OneLoginHelper2(this, loginCallback);
            // When the user leaves the carrier one-tap page for another method, the app's bottom
            // dialog opens over that page's activity.
            oneLoginHelper.setCustomLoginListener(new OneLoginHelper2.CustomLoginListener() {
                @Override
                public void onCustomLoginClick(Activity activity) {
                    try {
                        LoginBottomDialogApp.newInstance(() -> {
                            onCustomLogin();
                        }).showDialog(activity.getFragmentManager());
                    } catch (Exception e) {
                        Log.e("Geetest_OneLogin", "customLoginErr:" + e.getMessage());
                    }
                }

                // Starts Weibo authorization and closes the one-tap page so the Weibo result
                // returns to this activity.
                private void onCustomLogin() {
                    startSinaAuth();
                    oneLoginHelper.closeAuthPage(0);
                }
            });
            // Labels the button from the current token state at once, then again when the
            // pre-fetch finishes.
            updateLoginButton();
            queryLoginStatus();
        }

        TextView enterTextView = findViewById(R.id.tv_enter);
        enterTextView.setText(Html.fromHtml("<u>先去看看</u>"));
        enterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                logEvent("go");
                CommonUtils.onEvent(GuideForNew12.this, "First_login_2");

                // goToMain repeats the consent check itself, so it is the gate here.
                goToMain();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each login button checks this screen's flag, not the stored consent.
                if (!agreementChecked) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                logEvent("weixin");
                CommonUtils.onEvent(GuideForNew12.this, "weixin_quicklogin");

                if (!agreementChecked) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                loginWithWeixin();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!agreementChecked) {
                    showToast("请阅读并同意用户协议和隐私政策");
                    return;
                }
                // The bottom dialog's callback starts Weibo authorization.
                loginBottomDialog.show(getSupportFragmentManager());
            }
        });
        startAnimations();
    }

    private void onAgreementClick(View v) {
        VdsAgent.lambdaOnClick(v);
        openAgreementPage();
    }

    /**
     * Opens the privacy policy in the in-app browser; forceClose is read by that activity.
     */
    private void onPrivacyClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent();
        intent.setClass(GuideForNew12.this, WebBrowserActivity.class);
        intent.putExtra("url", "https://links.example/pnaUi");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("forceClose", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * When an intent is delivered to this existing instance, the carrier token is pre-fetched
     * again and the button relabelled.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        queryLoginStatus();
    }

    /**
     * Needs oneLoginHelper, which is created only in onCreate when consent was stored. Success and
     * error both relabel the button, so the label always reflects whatever state the pre-fetch
     * left.
     */
    private void queryLoginStatus() {
        oneLoginHelper.preGetToken(false, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                updateLoginButton();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                updateLoginButton();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Needs ssoHandler, set in onCreate with stored consent or by agreeAndInit. The result arrives
     * via onActivityResult, which passes it to authorizeCallBack and then to this listener.
     */
    private void startSinaAuth() {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken token) {
                showToast("授权成功");

                // Token, expiry and uid go to the private sina_auth preferences; commit writes
                // synchronously.
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
                editor.putString("token", token.getToken());
                editor.putLong("expiresTime", token.getExpiresTime());
                editor.putString("uid", token.getUid());
                editor.commit();

                fetchSinaUserInfo(token.getToken(), token.getUid());
            }

            @Override
            public void cancel() {
                showToast("取消授权");
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                showToast("授权失败:" + errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * The account is bound on both success and error, so a failed profile lookup only loses the
     * nickname, not the login.
     */
    private void fetchSinaUserInfo(final String token, final String uid) {
        BirthdayApi.getSinaUserInfo(token, uid, new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp ret) {
                JSONObject json = ret.getJson();
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
                editor.putString("nickname", json.optString("screen_name"));
                bindSinaAccount(token, uid);
                // The nickname is committed after binding has already been started.
                editor.commit();
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                bindSinaAccount(token, uid);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Passes the sina SNS type's ordinal with the token and openid to the shared QQ login helper.
     */
    public void bindSinaAccount(String accessToken, String openid) {
        new QqLoginHelper(this).login(BirthdayApi.SNSTYPE.sina.ordinal(), accessToken, openid, true);
    }

    /**
     * If the SDK's pre-fetched token result is valid, e.g. right after queryLoginStatus succeeded,
     * the button offers one-tap login and the bottom dialog shows its login message; otherwise it
     * opens the phone login screen. Each call replaces the previous listener.
     */
    private void updateLoginButton() {
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            loginBottomDialog.setShowLoginMsg(true);
            weixinLoginButton.setText("手机号一键登录");
            weixinLoginButton.setOnClickListener(view -> {
                onOneLoginClick(view);
            });
        } else {
            loginBottomDialog.setShowLoginMsg(false);
            weixinLoginButton.setText("手机号登录");
            weixinLoginButton.setOnClickListener(view -> {
                onPhoneLoginClick(view);
            });
        }
    }

    /**
     * Hands off to the carrier SDK's auth page; results go to loginCallback.
     */
    private void onOneLoginClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        oneLoginHelper.startLogin();
    }

    /**
     * Request code 1; onActivityResult has no branch for it and only forwards results to the Weibo
     * handler.
     */
    private void onPhoneLoginClick(View view) {
        VdsAgent.lambdaOnClick(view);
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(GuideForNew12.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("fromStart", true);
        intent.putExtra("fromLogin", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Requests storage and phone-state permissions together; the two callbacks handle the outcome.
     */
    private void requestStoragePermissions() {
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE").onGranted(this::onPermissionGranted).onDenied(this::onPermissionDenied).start();
    }

    private void onPermissionGranted(List<String> permissions) {
        onPermissionsReady();
        LogUtils.log("打开APP的权限：onGranted");
    }

    /**
     * If all three are reported held yet the request was denied, the two checkers are compared:
     * standard says granted while the double check fails leads to a dialog offering settings or a
     * help page; otherwise an alert leads to settings. If they are not all held, the alert asks
     * again, which can repeat indefinitely.
     */
    private void onPermissionDenied(List<String> permissions) {
        LogUtils.log("打开APP的权限：onDenied");
        if (AndPermission.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"})) {
            DoubleChecker settings = new DoubleChecker();
            StandardChecker rationale = new StandardChecker();
            if (rationale.hasPermission(this, permissions) && !settings.hasPermission(GuideForNew12.this, permissions)) {
                DialogUtils.showConfirmDialog(this, "需要授权", "为了确保正常记录生日，需要开启存储和设备信息权限。", this::onStorageConfirm, (DialogCallbacks.OnSecondaryClick) this::openWebPage);
            } else {
                DialogUtils.showAlertDialog(this, "需要授权", "为了确保正常记录生日，需要开启存储和设备信息权限。", this::onSettingsRetry);
            }
        } else {
            DialogUtils.showAlertDialog(this, "需要授权", "为了确保正常记录生日，需要开启存储和设备信息权限。", this::onRetryRequest);
        }
    }

    /**
     * Setting the flag first makes onResume re-check the permissions when the user returns from
     * settings.
     */
    private void onStorageConfirm(int index) {
        needPermissionCheck = true;
        DialogUtils.openAppSettings(this);
    }

    /**
     * Opens a help page in the in-app browser; the flag makes onResume re-check on return.
     */
    private void openWebPage(int index) {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "http://links.example/p9vlQ");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        needPermissionCheck = true;
        startActivity(intent);
    }

    /**
     * Same as onStorageConfirm: flag for re-check, then open app settings.
     */
    private void onSettingsRetry(int index) {
        needPermissionCheck = true;
        DialogUtils.openAppSettings(this);
    }

    /**
     * Re-runs the full request, so its result goes through the same granted and denied handlers.
     */
    private void onRetryRequest(int index) {
        requestStoragePermissions();
    }

    private void onPermissionsReady() {
    }

    /**
     * A ping-pong loop of two 2-second fades. When fade-out ends, the page advances without
     * scrolling and fade-in starts; when fade-in ends, fade-out starts again. Example: pageIndex 0
     * becomes 1 and shows item 1, then 2 shows item 0, so each image holds for one 4-second cycle.
     */
    private void startAnimations() {
        final Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(2000L);
        viewPager.setAnimation(fadeOut);
        fadeOut.startNow();

        final Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(2000L);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageIndex++;
                // Jumping without smooth scroll keeps the change hidden while the pager is fully
                // faded out.
                viewPager.setCurrentItem(pageIndex % 2, false);
                viewPager.setAnimation(fadeIn);
                fadeIn.startNow();
            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewPager.setAnimation(fadeOut);
                fadeOut.startNow();
            }
        });
    }

    /**
     * The agreement page is chosen by the style extra rather than a URL.
     */
    private void openAgreementPage() {
        Intent intent = new Intent();
        intent.setClass(GuideForNew12.this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    /**
     * Marks the guide finished before launching the main screen, then finishes this activity so it
     * drops out of the back stack.
     */
    public void goToMain() {
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        PrefUtils.markGuideFinished(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(GuideForNew12.this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));
        finish();
    }

    /**
     * Checks run in order: network, WeChat installed. Only after both pass is the guide marked
     * finished, before the request is sent.
     */
    private void loginWithWeixin() {
        if (!BirthdayApi.isNetworkAvailable(this)) {
            showToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showToast("尚未安装微信");
            return;
        }

        PrefUtils.markGuideFinished(getApplicationContext());

        CommonUtils.onEvent(GuideForNew12.this, "weixin_auth");

        // Asks WeChat for user-info scope; state is echoed back in the response.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "start";
        // wxApi is null when consent was not stored at creation, so nothing is sent then.
        if (wxApi == null) {
            return;
        }
        wxApi.sendReq(req);

        //  显示"加载中"
        showWaitingDialog();
        CommonUtils.onEvent(GuideForNew12.this, "weixin_login");
    }

    /**
     * Logs under the First_Login event with the given result value.
     */
    public void logEvent(String result) {
        CommonUtils.onEvent(GuideForNew12.this, "First_Login", result);
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * The dialog is created and shown only while loadingDialog is null; after onResume dismisses
     * it the field stays set, so later calls neither rebuild nor show it again.
     */
    public void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View loadingView = getLayoutInflater().inflate(
                    R.layout.dialog_wait, null);
            loadingImage = loadingView.findViewById(R.id.iv_loading);
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.anim_dialog_wait);
            loadingImage.startAnimation(anim);

            // Full-screen translucent window, dimmed behind at half strength, with the spinner
            // centred.
            WindowManager.LayoutParams params = loadingDialog.getWindow()
                    .getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            loadingDialog.getWindow().setAttributes(params);
            loadingDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setContentView(loadingView);
            // A tap outside dismisses the dialog, letting the user back out of waiting for WeChat.
            loadingDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate only when consent was already stored; wxApi is
        // set in the same block.
        if (wxApi != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    /**
     * Every result is forwarded to the Weibo handler, which exists only once consent is stored or
     * given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private boolean isWeixinInstalled() {
        return PayManager.getInstance(this).isWeixinInstalled();
    }

    /**
     * Finishes the guide on the kill_guide broadcast; any exception from finishing is swallowed.
     */
    BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            try {
                finish();
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Back and Home are consumed, so the screen can only be left through its buttons or the
     * broadcast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Below Android O a pending permission check runs here; at O and above only the Umeng session
     * and page tracking run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.health.statistics.StatisticsAgent.onResume(getApplicationContext());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            MobclickAgent.onResume(this); // 统计时长
            MobclickAgent.onPageStart(this.getLocalClassName()); //统计页面
        } else if (needPermissionCheck) {
            needPermissionCheck = false;
            StandardChecker rationale = new StandardChecker();
            // Missing permissions show an alert whose button requests them again.
            if (!rationale.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE")) {
                Log.i("GuideNew:", "FirstOpen");
                DialogUtils.showAlertDialog(this, "需要授权", "为了确保正常记录生日，需要开启存储和设备信息权限。", this::onRationaleRetry);
            } else {
                onPermissionsReady();
            }
        }
        com.health.liaoyu.utils.CommonUtils.onActivityResumed(this);
        // loadingImage is set only when the waiting dialog was built, so this dismisses it after
        // returning from WeChat.
        if (loadingDialog != null && loadingImage != null) {
            loadingDialog.dismiss();
            loadingImage.clearAnimation();
        }
        // Relabels the phone login button on every return, including the first resume after a
        // fresh install.
        updateLoginButton();
    }

    private void onRationaleRetry(int index) {
        requestStoragePermissions();
    }

    /**
     * Mirrors onResume's tracking calls, with the same version split.
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.health.statistics.StatisticsAgent.onPause(getApplicationContext());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            MobclickAgent.onPause(this); // 统计时长
            MobclickAgent.onPageEnd(this.getLocalClassName()); //统计页面
        }
    }

    /**
     * Stores consent, runs one-time app and API setup, and creates the Weibo handler so Weibo
     * login works in this instance; the audit status is then fetched.
     */
    private void agreeAndInit() {
        PrefUtils.setPrivacyAgreed(true);
        MyApplication.getInstance().initOnce();
        BirthdayApi.init();
        ssoHandler = new SsoHandler(this);
        fetchPastAuditing();
    }

    /**
     * A non-null response with status "0" sets pastAuditing true and any other status sets it
     * false; a null response changes nothing. On error it is set false and the audit-passed
     * preference cleared. The value is also shared under past_auditing.
     */
    private void fetchPastAuditing() {
        BirthdayApi.getAuditStatus(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp ret) {
                if (ret == null) {
                    return;
                }
                MyApplication.getInstance().pastAuditing = "0".equals(ret.getField("status"));
                AgoraMessenger.put(Boolean.class, "past_auditing", MyApplication.getInstance().pastAuditing);
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                MyApplication.getInstance().pastAuditing = false;
                AgoraMessenger.put(Boolean.class, "past_auditing", false);
                PrefUtils.setAuditPassed(false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Passed to OneLoginHelper2; both login outcomes are ignored here.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onLoginSuccess(LoginResp resp) {
        }
    };

}
