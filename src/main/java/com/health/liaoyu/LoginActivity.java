/*
 * Drives the phone-number login screen: onCreate binds the layout views, registers a WeChat API
 * handle, reads mode flags from the launching Intent and then builds the UI in initViews, starting
 * a social bind login first when fromBind is set. The next button, the WeChat icon and the
 * more-options dialog each check agreementChecked before going on, and only the agreement checkbox
 * toggles that flag. Results come back through onActivityResult, where request code 2 carries the
 * chosen area code. onNewIntent re-runs readIntentExtras and initViews so a reused single-top
 * instance picks up new mode flags.
 */
package com.health.liaoyu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.onelogin.LoginBottomDialogApp;
import com.health.liaoyu.onelogin.LoginCallback;
import com.health.liaoyu.onelogin.OneLoginHelper2;
import com.health.liaoyu.utils.CommonDialog;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PayManager;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Relies on showToast, isNetworkConnected and fromStart, which are inherited rather than declared
 * in this class.
 */
public class LoginActivity extends LoginStackHelpActivity {

    /**
     * ButterKnife fills these fields inside ButterKnife.bind(this); they are null before that
     * call, so initViews must run after binding.
     */
    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.health.liaoyu.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_agreement_privacy)
    TextView tvAgreementPrivacy;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;
    @BindView(R.id.agreementLayout)
    LinearLayout agreementLayout;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    /**
     * Social-login values read from the launching Intent and passed unchanged to OneLoginHelper2
     * in startSnsLogin.
     */
    private int snsType;
    private String snsId, token;

    /**
     * Mode flags from Intent extras; initViews checks fromBind, then fromLogin, then fromRegister,
     * so the first true one decides the title.
     */
    private boolean fromBind;
    private boolean fromLogin;
    private boolean fromRegister;

    /**
     * Starts false on each new instance and is not reset by onNewIntent; it is flipped only by
     * onAgreementIconClick.
     */
    private boolean agreementChecked = false;

    /**
     * Both are created together in showWaitingDialog and are null until it first runs; onResume
     * dismisses the dialog and stops the spinner.
     */
    private ImageView loadingImage;
    private Dialog loadingDialog;

    private IWXAPI wxApi;

    /**
     * Dialing code without the plus sign; replaced by the value ChooseCityCodeActivity returns
     * under request code 2.
     */
    private String areaCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_phone);

        ButterKnife.bind(this);

        // The handle has to be registered before startWeixinAuth can send an auth request through
        // it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Flags must be read before initViews, because the title and explain text depend on them.
        readIntentExtras(getIntent());

        // In bind mode the social login starts immediately, before the views are set up.
        if(fromBind){
            startSnsLogin();
        }

        initViews();
    }

    /**
     * Hands the stored social values to OneLoginHelper2 with login type 1; both callbacks only
     * call the LoginCallback defaults.
     */
    private void startSnsLogin() {
        OneLoginHelper2 loginHelper = new OneLoginHelper2(this, new LoginCallback() {
            @Override
            public void onLoginFailed() {
                super.onLoginFailed();

            }

            @Override
            public void onLoginSuccess(LoginResp loginResp) {
                super.onLoginSuccess(loginResp);

            }
        });
        loginHelper.setLoginType(1);
        loginHelper.setSnsType(snsType);
        loginHelper.setSnsId(snsId);
        loginHelper.setToken(token);
        loginHelper.startLogin();
    }

    /**
     * A null Intent leaves every flag as it was. The booleans default to false except
     * fromRegister, which defaults to true, so an Intent with no extras gives fromBind false,
     * fromLogin false, fromRegister true and the registration title.
     */
    private void readIntentExtras(Intent data) {
        if (data == null) {
            return;
        }
        fromBind = data.getBooleanExtra("fromBind", false);
        fromLogin = data.getBooleanExtra("fromLogin", false);
        fromRegister = data.getBooleanExtra("fromRegister", true);

        snsType = LoginActivity.this.getIntent().getIntExtra("snsType", 0);
        snsId = LoginActivity.this.getIntent().getStringExtra("snsId");
        token = LoginActivity.this.getIntent().getStringExtra("token");
    }

    /**
     * Runs from onCreate and again from onNewIntent, so every listener and the bottom dialog are
     * rebuilt on each call and the checkbox image follows the current agreementChecked value.
     */
    private void initViews() {

        // Html.fromHtml turns the u tags into underline spans so the two agreement labels look
        // like links.
        tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
        tvAgreementPrivacy.setText(Html.fromHtml("和 <u>隐私政策</u>"));

        // If all three flags are false, none of these branches runs and the title and explain text
        // keep their current state.
        if (fromBind) {
            tvTitle.setText("绑定手机号");
            tvExplain.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to VdsAgent, so both calls have to stay
            // paired.
            VdsAgent.onSetViewVisibility(tvExplain, View.VISIBLE);
        } else if (fromLogin) {
            tvTitle.setText("手机快速登录");
            tvExplain.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvExplain, View.GONE);
        } else if (fromRegister) {
            tvTitle.setText("手机快速注册");
            tvExplain.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvExplain, View.GONE);
        }

        // The back arrow is tinted with the dark_light colour at runtime instead of using a
        // separate drawable.
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));
        ivBack.setOnClickListener(LoginActivity.this::onBackClick);

        // Checked uses the plain drawable and unchecked the same drawable tinted grey;
        // onAgreementIconClick repeats this rule.
        if (agreementChecked) {
            ivAgreement.setImageResource(R.drawable.check_detail);
        } else {
            ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
        }
        ivAgreement.setOnClickListener(LoginActivity.this::onAgreementIconClick);

        tvAgreement.setOnClickListener(LoginActivity.this::onUserAgreementClick);
        tvAgreementPrivacy.setOnClickListener(LoginActivity.this::onPrivacyPolicyClick);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear icon and button styling follow only whether the field is empty, not
                // whether the number is valid; validation happens in validatePhoneAndNext.
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                if (s.length() > 0) {
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    btnNext.setBackgroundResource(R.drawable.text_hint_red_light);
                } else {
                    btnNext.setBackgroundResource(R.drawable.text_hint_grey_light);
                    btnNext.setTextColor(getResources().getColor(R.color.grey_main));
                }
            }
        });

        ivClear.setOnClickListener(LoginActivity.this::onClearPhoneClick);
        btnNext.setOnClickListener(LoginActivity.this::onNextClick);

        tvAreaCode.setOnClickListener(LoginActivity.this::onAreaCodeClick);

        // One bottom dialog is built per initViews call and captured by the more-options listener;
        // its callback is validateLoginConditions.
        LoginBottomDialogApp loginDialog = LoginBottomDialogApp.newInstance(LoginActivity.this::validateLoginConditions);
        loginDialog.setFromPhoneLogin(true);
        loginDialog.setShowMsgEntry(false);

        ivWeixin.setOnClickListener(LoginActivity.this::onWeixinClick);
        // A lambda is used here because onMoreClick also needs the loginDialog built above.
        ivMore.setOnClickListener((view) -> {
            onMoreClick(loginDialog, view);
        });
    }

    /**
     * Same exit path as the hardware back key in onKeyDown.
     */
    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        confirmExit();
    }

    /**
     * Flips the consent flag and redraws the icon to match it.
     */
    private void onAgreementIconClick(View v) {
        VdsAgent.lambdaOnClick(v);
        agreementChecked = !agreementChecked;
        if (agreementChecked) {
            ivAgreement.setImageResource(R.drawable.check_detail);
        } else {
            ivAgreement.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
        }
    }

    private void onUserAgreementClick(View v) {
        VdsAgent.lambdaOnClick(v);
        openUserAgreement();
    }

    /**
     * SINGLE_TOP reuses a WebBrowserActivity already on top instead of stacking a new one; url and
     * forceClose are passed as extras for that activity.
     */
    private void onPrivacyPolicyClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://links.example/privacy");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    /**
     * Setting empty text would also make the TextWatcher hide the icon and grey the button; the
     * explicit hide just repeats that.
     */
    private void onClearPhoneClick(View v) {
        VdsAgent.lambdaOnClick(v);
        etPhone.setText("");
        ivClear.setVisibility(View.GONE);
    }

    /**
     * Consent is checked here and again in validatePhoneAndNext, which uses a different toast
     * text.
     */
    private void onNextClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        //判断手机号是否合理
        validatePhoneAndNext();
    }

    /**
     * Request code 2 is the one onActivityResult matches to read the chosen area code.
     */
    private void onAreaCodeClick(View v) {
        VdsAgent.lambdaOnClick(v);
        Intent chooseCodeIntent = new Intent(this, ChooseCityCodeActivity.class);
        startActivityForResult(chooseCodeIntent, 2);
    }

    private void onWeixinClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        startWeixinAuth();
    }

    /**
     * The dialog is shown with the framework FragmentManager returned by getFragmentManager.
     */
    private void onMoreClick(LoginBottomDialogApp loginDialog, View v) {
        VdsAgent.lambdaOnClick(v);
        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
        loginDialog.show(getFragmentManager());
    }

    /**
     * Checks network first, then consent, and shows only the first failure; offline with consent
     * unchecked gives just the no-network toast.
     */
    private void validateLoginConditions() {
        //判断网络是否连接
        if (!isNetworkConnected()) {
            showToast("没有连接网络");
            return;
        }

        if (!agreementChecked) {
            showToast("请阅读并同意用户协议和隐私政策");
            return;
        }
    }

    /**
     * Checks consent, then emptiness, then StringUtils.isPhoneNumber, stopping at the first
     * failure with its own toast; an empty field shows the enter-number prompt before the format
     * is tested. The area code is not part of the checked text.
     */
    private void validatePhoneAndNext() {
        if (!agreementChecked) {
            showToast("请先同意聊喻用户协议");
            return;
        }
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("输入的手机号格式不对");
            return;
        }

        Intent intent = new Intent();
        startActivityForResult(intent, 1);
    }

    /**
     * Selects the page with the style extra 0 rather than a url extra, with the same flags as the
     * privacy page.
     */
    private void openUserAgreement() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // VdsAgent is told first, then the new extras replace the mode flags and the views are
        // rebuilt.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        readIntentExtras(intent);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both fields are set together in showWaitingDialog; the dialog object is kept after
        // dismissal, and showWaitingDialog builds and shows one only while loadingDialog is null.
        if (loadingDialog != null) {
            if (loadingImage != null) {
                loadingDialog.dismiss();
                loadingImage.clearAnimation();
            }
        }
    }

    /**
     * Network is checked before the install check, so an offline user without WeChat sees only the
     * network toast.
     */
    private void startWeixinAuth() {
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
        // state is sent with the request and comes back in WeChat's response, so the handler can
        // tell a login started from the start flow (start) from any other (forLog).
        req.state = fromStart ? "start" : "forLog";
        wxApi.sendReq(req);

        showWaitingDialog();
    }

    /**
     * Builds a full-screen translucent dialog with an animated image and a 50 percent dim behind
     * it, closable by tapping outside.
     */
    public void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = getLayoutInflater().inflate(R.layout.dialog_wait, null);
            loadingImage = (ImageView) view.findViewById(R.id.iv_loading);
            Animation animationFadeIn = AnimationUtils.loadAnimation(LoginActivity.this,
                    R.anim.anim_dialog_wait);
            loadingImage.startAnimation(animationFadeIn);

            // MATCH_PARENT in both directions with zero offsets and centre gravity makes the
            // window cover the screen.
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;

            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setContentView(view);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
        }
    }

    /**
     * Delegates to the PayManager instance's WeChat install check.
     */
    public boolean isWeixinInstalled() {
        PayManager manager = PayManager.getInstance(this);
        return manager.isWxAppInstalled();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that confirmExit decides whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only bind mode asks for confirmation; in every other mode the activity finishes at once.
     */
    public void confirmExit() {
        if (fromBind) {
            // 继续注册 has no listener and only closes the dialog; 取消 gives up and finishes.
            DialogUtils.showDialog(LoginActivity.this, "", "离成功注册只差一步了，真的要放弃吗？", "继续注册", null, "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 2 is handled here; code 1 from validatePhoneAndNext
        // is ignored. A returned areaCode of 852 shows as +852.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                areaCode = data.getStringExtra("areaCode");
                tvAreaCode.setText("+" + areaCode);
            }
        }
    }
}
