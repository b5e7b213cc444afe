/*
 * Drives the account-and-password sign-in screen and its fallbacks: password login through
 * BirthdayApi, WeChat authorization, QQ and Weibo OAuth, and a help menu that leads to password
 * recovery pages or to a QQ group. Each login entry on the main form (the button, the WeChat icon
 * and the more-options icon) is gated on the agreement checkbox state held in agreementChecked.
 * The SDK clients are created in onCreate before initViews wires the listeners that use them.
 * onActivityResult forwards returns from the QQ and Weibo flows to their handlers. Password
 * failures other than code 421 are counted in loginErrorCount, and after three of them the next
 * attempt shows a dialog pointing to phone login instead of calling the API.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.onelogin.LoginBottomDialogApp;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.AppUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.utils.QqLoginHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 邮箱或用户名登录
 */
public class LoginByAccountActivity extends LoginStackHelpActivity {
    @BindView(com.health.liaoyu.R.id.tv_title)
    TextView tvTitle;
    private Tencent tencent;
    private IWXAPI wxApi;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.agreementLayout)
    LinearLayout agreementLayout;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_agreement_privacy)
    TextView tvAgreementPrivacy;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    /**
     * Starts unchecked; the login button, WeChat icon and more icon each stop with a toast until a
     * tap on ivAgreement sets it to true.
     */
    private boolean agreementChecked = false;
    /**
     * Starts false, matching the masked input type set in initViews.
     */
    private boolean passwordVisible;
    @BindView(R.id.tv_other)
    TextView tvOther;
    private SsoHandler ssoHandler;
    private Dialog waitDialog;
    private ImageView loadingIcon;

    /**
     * Seconds left before QQ is launched; showCountdownDialog decrements it once per call, and
     * both paths that close the dialog put it back to 3.
     */
    private int countdown = 3;
    private Dialog countdownDialog;
    private TextView hiddenTitleView;
    private TextView successTextView;
    private TextView countdownTextView;
    //累计登录失败次数
    private int loginErrorCount = 0;
    /**
     * HTML shown by copyGroupAndOpenQq's dialog; the group number in it also appears in
     * qqGroupNumber and in showPasswordErrorDialog's text, so changing it means changing all
     * three.
     */
    private String tipMessage = "如果以上登录方式仍未解决您遇到的<br/>问题,请加QQ群:<caption align=center>" +
            "<u>123456789</u></caption>" +
            "<br/>联系管理员,我们会为您处理的";
    private String qqPackageName = "com.tencent.mobileqq";
    private String qqGroupNumber = "123456789";
    /**
     * The four titles below are the help list entries in index order 0 to 3, and the click handler
     * in initViews dispatches on that index, so reordering the array changes which action each
     * title runs.
     */
    private final String findPasswordTitle = "手机号/邮箱号找回密码";
    private final String qqWeiboLoginTitle = "QQ/微博登录 (只针对老用户)";
    private final String changePhoneTitle = "换手机号了并且忘记密码";
    private final String otherProblemTitle = "其他问题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it;
        // the SDK clients are created next because initViews installs listeners that call into
        // tencent, wxApi and ssoHandler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_account);
        ButterKnife.bind(this);
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write"));
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registering the app id with the WeChat API is what lets the later sendReq in loginWeixin
        // pass the authorization request to the WeChat client.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Kept in a field because onActivityResult must pass the Weibo authorization result back
        // to this same handler.
        ssoHandler = new SsoHandler(LoginByAccountActivity.this);
        initViews();
    }

    private void initViews() {

        // Html.fromHtml turns the u tags into underlined spans so these labels read as links.
        tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
        tvAgreementPrivacy.setText(Html.fromHtml("和 <u>隐私政策</u>"));
        tvOther.setText(Html.fromHtml("<u>需要帮助？</u>"));
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.anniversary_back_icon,
                getResources().getColor(R.color.dark_light)));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Starts masked; the ivSwitch handler toggles between this and the visible-password
        // variation.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    ivSwitch.setImageResource(R.drawable.switch_psd_show);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivSwitch.setImageResource(R.drawable.switch_psd_hide);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end of the typed password after the input type is
                // swapped.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
        // agreementChecked is always false at this point, so this picks the grey-tinted unchecked
        // icon; the checked state uses the same drawable untinted.
        if (agreementChecked) {
            ivAgreement.setImageResource(R.drawable.check_detail);
        } else {
            ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.check_detail,
                    getResources().getColor(R.color.grey)));
        }
        ivAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each tap flips the flag and redraws the same check drawable, untinted when
                // checked and tinted grey when not.
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    ivAgreement.setImageResource(R.drawable.check_detail);
                } else {
                    ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(LoginByAccountActivity.this, R.drawable.check_detail,
                            getResources().getColor(R.color.grey)));
                }
            }
        });
        tvAgreement.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            // The agreement label opens openHelpPage, which passes style 0 and no url extra, while
            // the privacy label below passes an explicit url.
            openHelpPage();
        });
        tvAgreementPrivacy.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://links.example/pnaUi");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("forceClose", true);
            startActivity(intent);
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The help entry works without the agreement check; each choice logs its own
                // password_seek event before branching.
                CommonUtils.onEvent(LoginByAccountActivity.this, "password_seek", "click");
                DialogUtils.showListDialog(LoginByAccountActivity.this,"",
                        new String[]{findPasswordTitle, qqWeiboLoginTitle, changePhoneTitle, otherProblemTitle}, new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // which is the index in the titles array: 0 recovery by phone or email, 1
                        // QQ/Weibo login, 2 account recovery after a phone change, 3 copying the
                        // QQ group number and opening QQ.
                        if (which == 0) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "password_seek", "click_phone_email");
                            showFindPasswordChoice();
                        } else if (which == 1) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "password_seek", "click_qq_weibo");
                            showLoginChoice();
                        } else if (which == 2) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "password_seek", "click_phone_change");
                            startFindbackUser();
                        } else if (which == 3) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "password_seek", "click_other");
                            copyGroupAndOpenQq();
                        }
                    }
                });
            }
        });
        // The bottom sheet's callback starts the Weibo flow; its password entry is hidden since
        // this is already the password screen, and its Weibo entry is switched on. The sheet is
        // built once here and shown each time ivMore is tapped.
        LoginBottomDialogApp app = LoginBottomDialogApp.newInstance(() -> {
            loginWeibo();
        });
        app.setShowPwdEntry(false);
        app.setShowWeiboLogin(true);
        btnLogin.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            // Same agreement gate as the WeChat and more icons: a toast and nothing else until the
            // box is ticked.
            if (!agreementChecked) {
                showToast("请阅读并同意用户协议和隐私政策");
                return;
            }
            doLogin();
        });
        ivWeixin.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            if (!agreementChecked) {
                showToast("请阅读并同意用户协议和隐私政策");
                return;
            }
            loginWeixin();
        });
        ivMore.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            if (!agreementChecked) {
                showToast("请阅读并同意用户协议和隐私政策");
                return;
            }
            app.showDialog(getFragmentManager());
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers call the same check, so the button style follows whichever field
                // changed last.
                updateLoginButton();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    private void updateLoginButton() {
        // Only restyles the button; it stays clickable, and doLogin does the real emptiness check
        // after trimming, so a password of only spaces turns the button red but is still refused
        // there.
        if (etAccount.getText().length() > 0 && etPassword.getText().length() > 0) {
            btnLogin.setTextColor(getResources().getColor(R.color.white));
            btnLogin.setBackgroundResource(R.drawable.text_hint_red_light);
        } else {
            btnLogin.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnLogin.setTextColor(getResources().getColor(R.color.grey_main));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the WeChat wait dialog once the user is back on this screen; both fields are set
        // together in showWaitDialog, so checking both covers the case where it was never shown.
        if (waitDialog != null && loadingIcon != null) {
            waitDialog.dismiss();
            loadingIcon.clearAnimation();
        }
    }

    /**
     * Opens the in-app browser with style 0 and no url extra; forceClose and the flags are passed
     * the same way as for the privacy page.
     */
    private void openHelpPage() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    private void gotoLoginPage() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Carries the inherited fromStart flag on and marks the arrival as coming from a login
        // screen, then finishes this activity so back does not return to it.
        intent.putExtra("fromStart", fromStart);
        intent.putExtra("fromLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }

    private void loginWeixin() {
        // Checks run in order network, then WeChat installed, so an offline user sees only the
        // network message.
        if (!BirthdayApi.isNetworkAvailable(this)) {
            showToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showToast("尚未安装微信");
            return;
        }
        CommonUtils.onEvent(this, "weixin_auth");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is sent with the request and chosen from the inherited fromStart flag: "start"
        // when true, "forLog" otherwise.
        req.state = fromStart ? "start" : "forLog";
        wxApi.sendReq(req);
        // The wait dialog covers the screen while the WeChat request is handled; onResume
        // dismisses it.
        showWaitDialog();
    }

    public void showWaitDialog() {
        // The dialog is built, animated and shown only while waitDialog is still null; later calls
        // with an existing dialog do nothing.
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = getLayoutInflater().inflate(R.layout.dialog_wait, null);
            loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
            loadingIcon.startAnimation(animation);
            WindowManager.LayoutParams params = waitDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            // Full-screen translucent window with the content behind dimmed to half; touching
            // outside cancels it.
            params.dimAmount = 0.5f;
            waitDialog.getWindow().setAttributes(params);
            waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(view);
            waitDialog.setCanceledOnTouchOutside(true);
            waitDialog.show();
            VdsAgent.showDialog(waitDialog);
        }
    }

    public void showPasswordErrorDialog() {
        DialogUtils.showConfirmDialog(this, "密码输入错误", "建议使用手机免密码登录或者加入QQ群123456789，联系管理员帮您找回密码",
                "复制群号", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int index) {
                        // On API levels above HONEYCOMB the clipboard gets a ClipData whose label
                        // and text are both the group number; older levels use the plain-text
                        // setText call.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(qqGroupNumber, qqGroupNumber);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(qqGroupNumber);
                        }
                        showToast("群号已复制");
                    }
                }, "自己找回", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int index) {
                        // The second button opens FindPasswordActivity, the same phone recovery
                        // page as entry 0 of showFindPasswordChoice.
                        Intent intent = new Intent();
                        intent.setClass(LoginByAccountActivity.this, FindPasswordActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
    }

    private void doLogin() {
        CommonUtils.onEvent(this, "login", "login");
        // Account and password are both checked after trim, but only the account is sent trimmed;
        // the password goes to the API exactly as typed, spaces included.
        if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            showToast("请输入手机号码/注册邮箱或者用户名");
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            showToast("请输入密码");
            etPassword.requestFocus();
            return;
        }
        if (!isNetworkConnected()) {
            showToast("请检查您的网络连接!");
            return;
        }
        // Allows three counted failures: after them loginErrorCount is 3, and the fourth tap shows
        // the error dialog instead of sending a request.
        if (loginErrorCount > 2) {
            showLoginErrorDialog();
            return;
        }
        // Results arrive in loginCallback, which shows the loading dialog in onStart and hides it
        // in both outcomes.
        BirthdayApi.loginWithPassword(etAccount.getText().toString().trim(),etPassword.getText().toString(), loginCallback);
    }

    private void showLoginErrorDialog() {
        // A new dialog is built on every blocked attempt; the close icon only dismisses it, while
        // the phone-login text leaves for LoginActivity.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = getLayoutInflater().inflate(R.layout.dialog_login_error, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        TextView phoneLoin = (TextView) view.findViewById(R.id.tv_phoneLogin);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        };
        close.setOnClickListener(clickListener);
        phoneLoin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                gotoLoginPage();
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private ApiCallback<LoginResp> loginCallback = new ApiCallback<LoginResp>() {
        @Override
        public void onStart() {
            showLoadingDialog("请稍候...");
        }

        @Override
        public void onSuccess(int statusCode, LoginResp resp) {
            dismissLoadingDialog();
            // The analytics sign-in is recorded with the user id before any status handling, so it
            // runs even when the status branch below stops the login.
            if (resp != null && resp.getUser() != null) {
                MobclickAgent.onProfileSignIn(StringUtils.valueOf(resp.getUser().getUid()));
            }
            if (resp == null) {
                return;
            }
            // Status 1 with a non-empty status text goes to AppRefresher.handleStatus and the
            // normal completion is skipped; any other user goes to handleLoginSuccess with a
            // callback that does nothing.
            if (resp.getUser() != null && resp.getUser().getStatus() == 1 && !TextUtils.isEmpty(resp.getUser().getStatusInfo())) {
                AppRefresher.handleStatus(LoginByAccountActivity.this, resp.getUser().getStatusInfo());
                return;
            }
            AppRefresher.handleLoginSuccess(LoginByAccountActivity.this, resp, new AppRefresher.LoginCallback() {
                @Override
                public void onComplete() {
                }
            });
        }

        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            // Code 421 shows the password-error dialog and returns before the toast and before
            // loginErrorCount is incremented, so errors of this code never lead to the blocking
            // dialog.
            if (exception.getCode() == 421) {
                showPasswordErrorDialog();
                return;
            }
            // 显示错误信息
            Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                    exception.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            // Only errors reaching this point count toward the three-failure limit checked in
            // doLogin.
            loginErrorCount++;
        }

    };

    public void startFindbackUser() {
        Intent intent = new Intent(this, FindbackUserActivity.class);
        startActivity(intent);
    }

    public void copyGroupAndOpenQq() {
        DialogUtils.showSingleButtonDialog(this, tipMessage, "复制群号并打开QQ", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int index) {
                // A version code above 0 is taken as QQ being installed; only then is the group
                // number copied and the countdown started.
                if (AppUtils.getVersionCode(LoginByAccountActivity.this, qqPackageName) > 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(qqGroupNumber);
                    showCountdownDialog();
                } else {
                    showToast("您的手机未安装QQ");
                }
            }
        });
    }

    // 每秒调用一次自身，倒计时归零后打开QQ
    public void showCountdownDialog() {
        // The first call builds the dialog; later calls come from the posted runnable, reuse it
        // and only update the text.
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = getLayoutInflater().inflate(R.layout.dialog_countdown, null);
            hiddenTitleView = (TextView) view.findViewById(R.id.tv_title);
            successTextView = (TextView) view.findViewById(R.id.tv_success);
            countdownTextView = (TextView) view.findViewById(R.id.tv_countdown);
            hiddenTitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hiddenTitleView, View.GONE);
            successTextView.setText("QQ群号已经成功复制");
            countdownTextView.setText("3秒后打开QQ");
            WindowManager.LayoutParams params = countdownDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(params);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countdownDialog.setContentView(view);
            countdownDialog.setCanceledOnTouchOutside(true);
            // Cancelling clears the dialog and resets countdown to 3; the identity check keeps a
            // cancel from a dialog that has already been replaced from clearing the new one.
            countdownDialog.setOnCancelListener(d -> {
                if (countdownDialog == d) {
                    countdownDialog = null;
                    countdown = 3;
                }
            });
            countdownDialog.show();
            VdsAgent.showDialog(countdownDialog);
        }
        // Example with countdown 3: the first call shows "3秒后打开QQ" and leaves 2; one second later
        // the text shows 2 and the method runs again leaving 1; a second later it shows 1 and
        // leaves 0; at the third second the runnable sees 0 and launches QQ.
        countdown--;
        // The runnable keeps the dialog it was posted for; if the user cancelled or a new dialog
        // was made meanwhile, countdownDialog no longer matches and the runnable stops, ending the
        // chain.
        final Dialog dialog = countdownDialog;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != countdownDialog) return;
                if (countdown == 0) {
                    // After launching QQ the dialog is dismissed and both fields reset, so the
                    // next copy starts a fresh three-second countdown.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(qqPackageName);
                    startActivity(intent);
                    countdownDialog.dismiss();
                    countdownDialog = null;
                    countdown = 3;
                } else {
                    countdownTextView.setText(countdown + "秒后打开QQ");
                    showCountdownDialog();
                }
            }
        }, 1 * 1000);
    }

    public void showFindPasswordChoice() {
        DialogUtils.showListDialog(this, "选择",
                new String[]{"手机号找回密码", "邮箱号找回密码"}, new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int position) {
                        Intent intent = new Intent();
                        // Any position other than 0 or 1 returns before starting an activity; the
                        // chosen page is started with NEW_TASK.
                        if (position == 0) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "click_phone_email", "phone");
                            intent.setClass(LoginByAccountActivity.this, FindPasswordActivity.class);
                        } else if (position == 1) {
                            CommonUtils.onEvent(LoginByAccountActivity.this, "click_phone_email", "email");
                            intent.setClass(LoginByAccountActivity.this, FindPasswordByEmailActivity.class);
                        } else {
                            return;
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }

    private void showLoginChoice() {
        DialogUtils.showListDialog(this, "", new String[]{"QQ登录", "微博登录"}, new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int index) {
                // Index 0 is QQ and 1 is Weibo, matching the array order above; each logs its
                // choice before starting the flow.
                if (index == 0) {
                    CommonUtils.onEvent(LoginByAccountActivity.this, "click_qq_weibo", "qq");
                    loginQq();
                } else if (index == 1) {
                    CommonUtils.onEvent(LoginByAccountActivity.this, "click_qq_weibo", "weibo");
                    loginWeibo();
                }
            }
        });
    }

    private void loginQq() {
        // The result comes back to qqLoginListener, which onActivityResult also passes to
        // Tencent.onActivityResultData.
        if (!isNetworkConnected()) {
            showToast("没有连接网络");
            return;
        }
        tencent.login(LoginByAccountActivity.this, "get_user_info", qqLoginListener);
    }

    private void loginWeibo() {
        if (!isNetworkConnected()) {
            showToast("没有连接网络");
            return;
        }
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                showToast("授权成功");
                // The token, its expiry time and the uid are written to the sina_auth preferences
                // with commit, which writes synchronously, before the account lookup starts.
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", MODE_PRIVATE).edit();
                editor.putString("token", oauth2AccessToken.getToken());
                editor.putLong("expiresTime", oauth2AccessToken.getExpiresTime());
                editor.putString("uid", oauth2AccessToken.getUid());
                editor.commit();
                bindSinaAccount(oauth2AccessToken.getToken(), oauth2AccessToken.getUid());
            }

            @Override
            public void cancel() {
                showToast("取消授权");
            }

            @Override
            public void onFailure(WbConnectErrorMessage e) {
                showToast("授权失败:" + e.getErrorMessage());
            }
        });
    }

    private void bindSinaAccount(String token, String uid) {
        // Whether the profile fetch succeeds or fails, the login continues through loginWithSns
        // with the same token and uid; success only adds the screen name.
        BirthdayApi.fetchWithAccessToken(token, uid, new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                JSONObject info = resp.getJson();
                SharedPreferences.Editor editor = getSharedPreferences("sina_auth", MODE_PRIVATE).edit();
                editor.putString("nickname", info.optString("screen_name"));
                // loginWithSns runs before commit, so the nickname is written to preferences after
                // the login call has been issued.
                loginWithSns(token, uid);
                editor.commit();
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                loginWithSns(token, uid);
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loginWithSns(final String accessToken, final String openId) {
        // The sns type passed is the ordinal of the sina constant, while the QQ path passes
        // SnsEntity.QQ; the same helper handles both.
        new QqLoginHelper(this).login(BirthdayApi.SNSTYPE.sina.ordinal(), accessToken, openId, fromStart);
    }

    IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onComplete(Object o) {
            JSONObject json = (JSONObject) o;
            // The result is cast straight to JSONObject; a null result ends silently, as do
            // onError and onCancel.
            if (json == null) {
                return;
            }
            String accessToken = json.optString("access_token");
            String openId = json.optString("openid");
            // The check is on the concatenation, so it passes when either value is non-blank; for
            // example an empty token with a non-empty openid still goes on to QqLoginHelper, and
            // only both blank shows the retry toast.
            if (!StringUtils.isBlank(accessToken + openId)) {
                new QqLoginHelper(LoginByAccountActivity.this).login(SnsEntity.QQ, accessToken, openId, fromStart);
            } else {
                showToast("请重试...");
            }
        }

        @Override
        public void onCancel() {
        }
    };

    public boolean isWeixinInstalled() {
        // Delegates to PayManager's installed check, which loginWeixin uses to stop before sending
        // a request.
        return PayManager.getInstance(this).isWeixinInstalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs return through activity results, so each result is handed to Tencent with the
        // QQ listener and, when present, to the Weibo SSO handler.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
