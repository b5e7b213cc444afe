/*
 * Runs the phone-number screen for three flows picked by the "type" extra: new registration (0),
 * completing a social login (5) and changing the bound phone (3). Tapping the code view validates
 * the number, starts a 30-second countdown and asks BirthdayApi for an SMS code. Error 428
 * switches to sendSmsCode and error 429 leads to an image captcha whose answer is resent with the
 * code request. Each successful code request stores a server ticket in the "ticket" field. The
 * register, SNS-login and change-bind calls all send that ticket with the typed code. The
 * countdown timer and the code view's click listener are shared state that these callbacks keep
 * replacing.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.api.RegisterResp;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.ActivityPresenter;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CryptoUtils;
import com.health.liaoyu.utils.DialogCallbacks.DialogClickListener;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.volley.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneRegistActivity extends BaseActivity{
    TextView areaCodeView;
    private TextView wordsTopView;
    private TextView hintPhoneView;
    private TextView getCodeView;
    private EditText passwordInput;
    private CheckBox eyeCheckBox;
    private CheckBox agreeCheckBox;
    private Button fastInButton;
    private EditText codeInput;
    private EditText phoneInput;
    /**
     * Flow selector read from the intent in onCreate: 0 registers, 5 completes an SNS login, 3
     * changes the bound phone, and -1 closes the screen at once.
     */
    private int type;
    String snsId;
    private int snsType;
    String accessToken;
    /**
     * Set by the success callbacks of sendCodeWithTicket and sendSmsCode; it stays null until a
     * code request succeeds, and validation treats an empty ticket as "no valid code".
     */
    String ticket;
    private final int defaultType = 0;
    /**
     * Seconds left on the resend label; startCountdown resets it to 30 and each timer tick
     * subtracts one.
     */
    private int countdownSeconds = 30;
    /**
     * Holds the running countdown so that error callbacks and a restart can cancel it; it stays
     * null until startCountdown first runs.
     */
    NewPhoneRegistActivity.CodeCountdownTimer countdownTimer;
    private boolean fromStart = false;
    private boolean forLog=false;
    private final String registrationPage = "New_Registration";
    /**
     * Country calling code sent with every code request, bind change and SNS login; it starts at
     * 86 and is replaced by the area-code picker's result.
     */
    private String areaCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, and the theme is set before
        // super.onCreate so that it is in place when the layout inflates.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_phone_regist_layout);
        // A missing "type" extra falls back to defaultType 0, so the screen opens in registration
        // mode.
        type = getIntent().getIntExtra("type",defaultType);
        snsId = getIntent().getStringExtra("snsId");
        snsType = getIntent().getIntExtra("snsType",0);
        accessToken = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        forLog=getIntent().getBooleanExtra("forLog",false);
        // Only -1 is rejected here; any value other than 0, 3 or 5 still opens the screen, but
        // with the layout left unconfigured.
        if(type == -1){
            showToast("不支持的类型");
            finish();
            return;
        }
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        TextView topWords = (TextView)findViewById(R.id.titleTv);
        hintPhoneView = (TextView) findViewById(R.id.HintPhone);
        phoneInput = (EditText) findViewById(R.id.inputPhone);
        codeInput = (EditText) findViewById(R.id.inputCode);
        // Clicks on the code field only record analytics, plus a second event under the weixin
        // category when the user came from that SNS type.
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
                    CommonUtils.logEvent(getApplicationContext(), "weixin_login", "input_code");
                }
                CommonUtils.logEvent(getApplicationContext(), registrationPage, "input_code");
            }
        });
        getCodeView = (TextView) findViewById(R.id.getCode);
        agreeCheckBox = (CheckBox) findViewById(R.id.userAgreement);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colors the get-code view red while the phone field has any text and grey when it
                // is empty; during a countdown, each tick sets the grey colors again.
                int numLength = s.length();
                getCodeView.setTextColor(getResources().getColor(numLength > 0 ? R.color.red : R.color.grey));
                getCodeView.setBackgroundResource(numLength > 0 ? R.drawable.btn_red_border_selector : R.drawable.btn_grey_border_selector);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
                    CommonUtils.logEvent(getApplicationContext(), "weixin_login", "input_number");
                }
                CommonUtils.logEvent(getApplicationContext(), registrationPage, "number");

            }
        });
        wordsTopView = (TextView) findViewById(R.id.wordsTop);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.logEvent(getApplicationContext(), registrationPage, "password");
            }
        });
        eyeCheckBox = (CheckBox)findViewById(R.id.eye);
        eyeCheckBox.setOnCheckedChangeListener((buttonView,isChecked)->{
            CommonUtils.logEvent(getApplicationContext(),registrationPage,"show_pw");
            // Switching the input type shows or hides the password text; the selection is then
            // moved to the end of the trimmed text, because changing the input type otherwise
            // leaves the caret elsewhere.
            if(isChecked){
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else{
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            String pswStr = passwordInput.getText().toString().trim();
            passwordInput.setSelection(pswStr.length());
        });
        fastInButton = (Button) findViewById(R.id.fastIn);
        // Only tints the main button; the agreement is checked again on submit by
        // validateBeforeRegister or by the type-5 branch below.
        agreeCheckBox.setOnCheckedChangeListener((v,isChecked)-> {
            fastInButton.setBackgroundResource(isChecked ? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);
        });
        fastInButton.setOnClickListener((v)-> {
            // In type 5 the only precondition is the agreement box; loginWithSns sends whatever
            // phone, code and ticket are present, and the server's answer decides the rest.
            if (type == 5) {
                if (!agreeCheckBox.isChecked()) {
                    showToast("需要先同意用户协议");
                    return;
                }
                CommonUtils.logEvent(getApplication(),"Bind_register","bind");
                loginWithSns(false);
            } else if (type == 0) {
                CommonUtils.logEvent(getApplicationContext(), registrationPage, "register");
                if (!validateBeforeRegister()) {
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                registerAccount(phone,code,ticket,password);
            }
        });
        // The action view is visible only when type is 3 (see the visibility call after the type
        // branches), so this click leads to the change-bind branch of submitPhoneVerify.
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneVerify();
            }
        });
        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitRegistration();
            }
        });
        TextView agreeName = (TextView) findViewById(R.id.word1);
        TextView userAgreement = (TextView) findViewById(R.id.word2);
        agreeName.setText(Html.fromHtml("<u>同意聊喻</u>"));
        userAgreement.setText(Html.fromHtml("<u>用户协议</u>"));
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(NewPhoneRegistActivity.this, WebBrowserActivity.class);
                i.putExtra("style", 0);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
            }
        });
        // Each type branch sets up its own labels and visibility; all three install a first-time
        // GetCodeClickListener, which sends a code without a captcha.
        if (type == 0) {//注册
            findViewById(R.id.pswLayout).setVisibility(View.VISIBLE);
            fastInButton.setVisibility(View.VISIBLE);
            fastInButton.setText("注册");
            topWords.setText("新用户注册");
            hintPhoneView.setVisibility(View.GONE);
            wordsTopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTopView.getPaint().setAntiAlias(true);
            wordsTopView.setText("海外手机用户请点这里");
            wordsTopView.setOnClickListener(new EmailRegisterClickListener());
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
        } else if (type == 5) {
            if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
                CommonUtils.logEvent(getApplicationContext(), "weixin_login","completeinfo");
            }
            topWords.setText("完善资料");
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.hintWords).setVisibility(View.VISIBLE);
            wordsTopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTopView.getPaint().setAntiAlias(true);
            wordsTopView.setText("海外手机用户请点这里");
            wordsTopView.setVisibility(View.VISIBLE);
            wordsTopView.setOnClickListener(new EmailRegisterClickListener());
            hintPhoneView.setVisibility(View.GONE);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
            fastInButton.setVisibility(View.VISIBLE);
            fastInButton.setText("完成");
        } else if (type == 3) {//修改绑定
            String phone = PrefUtils.getInstance(getApplicationContext()).getPhone();
            topWords.setText("修改绑定");
            findViewById(R.id.agreeMentLayout).setVisibility(View.GONE);
            wordsTopView.setVisibility(View.VISIBLE);
            wordsTopView.setText("手机号码只会用于帮助用户更好地体验聊喻，不做其他用途，聊喻尊重并会保护您的隐私。");
            hintPhoneView.setVisibility(View.VISIBLE);
            hintPhoneView.setText("绑定手机号:" + phone);
            getCodeView.setOnClickListener(new GetCodeClickListener(false));
        }
        findViewById(R.id.action).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // The picker is started with REQUEST_AREA_CODE, and its result is handled in
        // onActivityResult.
        areaCodeView.setOnClickListener(v -> openAreaCodePicker(v));
    }
    private void openAreaCodePicker(View view) {
        Intent i = new Intent(this, ChooseCityCodeActivity.class);
        startActivityForResult(i, REQUEST_AREA_CODE);
    }

    /**
     * Closes the screen and records an exit event only for the weixin SNS type; onBackPressed adds
     * the generic exit event.
     */
    private void exitRegistration() {
        finish();
        if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
            CommonUtils.logEvent(getApplicationContext(), "weixin_login","exit");
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; exitRegistration still runs
        // afterwards for its weixin analytics event.
        super.onBackPressed();
        exitRegistration();
        CommonUtils.logEvent(getApplicationContext(), registrationPage,"exit");
    }

    /**
     * Sends phone, code, ticket, password and the install channel; on success it builds a
     * logged-in UserAccount locally and hands it to AppRefresher as if it had come from a login
     * response.
     */
    public void registerAccount(String phone, String code, String ticket, String psw) {
        BirthdayApi.register(phone,code, ticket, psw, PrefUtils.getChannel(getApplicationContext()), new ApiCallback<RegisterResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, RegisterResp response) {
                dismissLoadingDialog();
                // The account is built from the register response's token and user id, with the
                // phone serving as both login name and phone.
                UserAccount account = new UserAccount();
                account.setToken(response.getToken());
                account.setUserId(response.getUserId());
                // Only a salted hash of the password is kept in the account, never the text
                // itself.
                account.setPasswordHash(CryptoUtils.hashPassword(psw));
                account.setLoginName(phone);
                account.setPhone(phone);
                account.setLoggedIn(true);
                if (response != null) {
                    MobclickAgent.onProfileSignIn(StringUtils.asString(response.getUserId()));
                }
                showToast("恭喜，注册成功！以后您可以用手机号登录聊喻了");
                CommonUtils.logEvent(NewPhoneRegistActivity.this,"Reg_done","phone");
                // Account type 1 is set just before the login handoff.
                account.setAccountType(1);
                AppRefresher.handleLogin(NewPhoneRegistActivity.this, new LoginResp(account),new AppRefresher.LoginCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });
    }
    /**
     * Fetches an image captcha; this runs after a 429 reply from sendCodeWithTicket, and its
     * ticket later goes back to sendCodeWithTicket with the typed answer.
     */
    public void requestCaptcha() {
        if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
            CommonUtils.logEvent(getApplicationContext(), "weixin_login", "want_code");
        }
        // Without a network the request is skipped and only a toast is shown, so no dialog
        // appears.
        if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
            showToast("获取验证码失败，请检查网络链接");
            return;
        }
        BirthdayApi.getImageCaptcha(new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                if (resp == null) {
                    return;
                }
                // The response carries the captcha image as Base64 text and a ticket that ties the
                // user's answer to that image.
                final String img = resp.getString("img");//Base64编码的图片
                final String ticket = resp.getString("ticket");
                // The dialog opens only if the image decodes; an undecodable image ends the flow
                // silently.
                Bitmap codeBitmap = decodeBase64Image(img);
                if (codeBitmap != null) {
                    showCaptchaDialog(codeBitmap, ticket);
                    return;
                }
            }

            @Override
            public void onStart() {
            }
        });
    }
    /**
     * Turns Base64 text, with or without a data-URI prefix, into a Bitmap; it returns null when
     * decoding fails. content must be non-null, because the split runs before the try block.
     */
    public Bitmap decodeBase64Image(String content) {
        // Keeps only the part after the first comma, so "data:image/png;base64,AAAA" becomes
        // "AAAA"; text without a comma is decoded as it is.
        String[] arr = content.split(",");
        if (arr.length > 1) {
            content = arr[1];
        }
        try {
            // Malformed Base64 throws and is caught, which returns null; BitmapFactory also
            // returns null for bytes that are not an image.
            final byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shows the captcha image with an input box; an empty answer shows a toast and reopens the
     * same dialog with the same bitmap and ticket, so no new captcha is fetched.
     */
    public void showCaptchaDialog(final Bitmap codeBitmap, final String sendTicket) {
        View dlv = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) dlv.findViewById(R.id.input);
        final ImageView codeImg = (ImageView) dlv.findViewById(R.id.codeImg);
        codeImg.setImageBitmap(codeBitmap);
        DialogUtils.showViewDialog(this, "验证", dlv, "确定", new DialogClickListener() {
            @Override
            public void onClick(int which) {
                final String code = input.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    showToast("输入的验证码为空");
                    showCaptchaDialog(codeBitmap, sendTicket);
                    return;
                }
                verifyImageCaptcha(code, sendTicket);
            }
        });
    }
    /**
     * Checks the typed answer with the server first; only after that passes is the code request
     * repeated, carrying the answer and the captcha ticket.
     */
    public void verifyImageCaptcha(final String code, final String sendTicket) {
        if (StringUtils.isEmpty(code)) {
            return;
        }
        // Only the answer is sent here; sendTicket is held in the closure and used in onSuccess.
        BirthdayApi.verifyImageCode(code, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoadingDialog();
                sendCodeWithTicket(code, sendTicket);
            }
        });
    }
    /**
     * Requests the phone code with a captcha answer and ticket; the first request from
     * GetCodeClickListener passes two empty strings, and only the 429 path fills them in.
     */
    public void sendCodeWithTicket(String codeImg, String sendTicket) {
        final String phone = phoneInput.getText().toString().trim();
        BirthdayApi.requestCodeWithCaptcha(phone,areaCode, type, codeImg, sendTicket, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                // Nothing is touched once the activity is finishing, because the toast, dialog and
                // view updates below would target a closing screen.
                if(isFinishing()){
                    return;
                }
                // A 428 reply stops the countdown, changes the resend label and rebinds the code
                // view to the sendSmsCode path; the alert's OK button starts that path right away.
                if(e.getCode() == 428){
                    countdownTimer.cancel();
                    getCodeView.setText("重新发送");
                    getCodeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCountdown();
                            sendSmsCode();
                        }
                    });
                    String tip = e.getMessage();
                    DialogUtils.showAlert(NewPhoneRegistActivity.this, tip, "确定", new DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            startCountdown();
                            sendSmsCode();
                        }
                    });
                    return;
                }
                showToast(e.getMessage());
                // A 429 reply starts the image-captcha round; the countdown is then cancelled and
                // the view made clickable again, so the user can also just retry.
                if(e.getCode() == 429){
                    requestCaptcha();
                }
                countdownTimer.cancel();
                getCodeView.setText("重新发送");
                getCodeView.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoadingDialog();
                if (resp == null) {
                    showToast("出了点错，请重新发送");
                    getCodeView.setText("重新发送");
                    getCodeView.setOnClickListener(new GetCodeClickListener(true));
                    return;
                }
                // Replaces any earlier ticket, so validation and submission always use the ticket
                // from the latest successful request.
                ticket = resp.getString("ticket");
                showToast("验证码发送成功");

            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });
    }
    /**
     * Requests a code through requestCode, which takes the area code before the phone, the reverse
     * of requestCodeWithCaptcha; it is reached from the 428 fallback and from the voice-code
     * confirmation.
     */
    public void sendSmsCode() {
        final String phone = phoneInput.getText().toString().trim();
        BirthdayApi.requestCode(areaCode,phone, type, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
                countdownTimer.cancel();
                getCodeView.setText("重新发送");
                getCodeView.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoadingDialog();
                // A null response cancels the countdown and rebinds the view to the resend
                // listener, so the next tap offers the choice dialog.
                if (resp == null) {
                    showToast("出了点错，请重新发送");
                    countdownTimer.cancel();
                    getCodeView.setText("重新发送");
                    getCodeView.setOnClickListener(new GetCodeClickListener(true));
                    return;
                }
                ticket = resp.getString("ticket");
                showToast("验证码发送成功");
            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });
    }
    /**
     * Click handler for the get-code view; the flag chooses between sending a code directly and
     * first offering the resend choice dialog.
     */
    class GetCodeClickListener implements View.OnClickListener {
        /**
         * Set to true only for listeners installed after a countdown ends or a null code response;
         * the screen's initial listeners pass false.
         */
        boolean resendFlag = false;

        GetCodeClickListener(boolean flag) {
            resendFlag = flag;
        }

        @Override
        public void onClick(View v) {
            CommonUtils.logEvent(getApplicationContext(), registrationPage, "get_code");
            if (!StringUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                showToast("您输入的手机号格式不对");
                return;
            }
            // Resend mode leaves the view clickable and defers the countdown to whichever choice
            // the user makes in the dialog.
            if (resendFlag) {
                showSendChoiceDialog();
            } else {
                // Disables and greys the view before the request so a second tap cannot start a
                // parallel request while the first is pending.
                getCodeView.setClickable(false);
                getCodeView.setBackgroundResource(R.drawable.new_icon_code_grey);
                getCodeView.setTextColor(getResources().getColor(R.color.grey));
                startCountdown();
                sendCodeWithTicket("","");
            }
        }
    }
    /**
     * The first option leads through showVoiceCodeDialog to sendSmsCode; the second repeats the
     * captcha-less sendCodeWithTicket request.
     */
    public void showSendChoiceDialog() {
        DialogUtils.showChoiceDialog(this, "", "没收到验证码？", "免费语音验证码", new DialogClickListener() {
            @Override
            public void onClick(int which) {
                showVoiceCodeDialog();
            }
        }, "发送短信验证码", new DialogClickListener() {
            @Override
            public void onClick(int which) {
                // This check reads the untrimmed text with isValidNumber, unlike the trimmed
                // isPhoneNumber check used elsewhere; a failure closes silently without a toast.
                String phone = phoneInput.getText().toString();
                if(!StringUtils.isValidNumber(phone)){
                    return;
                }
                getCodeView.setClickable(false);
                startCountdown();
                sendCodeWithTicket("","");
            }
        });
    }
    /**
     * Starts the countdown and calls sendSmsCode only after the user confirms; cancelling does
     * nothing.
     */
    public void showVoiceCodeDialog() {
        DialogUtils.showConfirmDialog(this, "点击确认按钮之后，聊喻将通过电话告知您验证码，请注意接听来电", "确认",
                new DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        getCodeView.setClickable(false);
                        startCountdown();
                        sendSmsCode();
                    }
                }, "取消", null);
    }


    /**
     * Checks, in order, the agreement box, a non-empty code, a stored ticket and the phone format;
     * it stops at the first failure, shows one toast and returns false.
     */
    public boolean validateBeforeRegister() {
        if (!agreeCheckBox.isChecked()) {
            showToast("请先同意聊喻协议");
            return false;
        }
        String verifyCode = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return false;
        }
        // An empty ticket means no code request has succeeded, so the typed code cannot be checked
        // by the server.
        if (StringUtils.isEmpty(ticket)) {
            showToast("验证码不对");
            return false;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("输入的手机号格式不对");
            return false;
        }
        return true;
    }

    /**
     * Runs the same code, ticket and phone checks as validateBeforeRegister, without the agreement
     * check, then branches on type.
     */
    public void submitPhoneVerify() {
        String verifyCode = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(ticket)) {
            showToast("验证码不对");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showToast("输入的手机号格式不对");
            return;
        }
        // Type 0 passes the ticket, code and phone on to the password screen with request code 0;
        // its RESULT_OK is forwarded in onActivityResult.
        if (type == 0) {
            Intent i = new Intent();
            i.setClass(this, NewSetPasswordActivity.class);
            i.putExtra("ticket", ticket);
            i.putExtra("verifyCode", verifyCode);
            i.putExtra("phone", phone);
            i.putExtra("fromStart",fromStart);
            startActivityForResult(i, 0);
        } else if (type == 5) {
            loginWithSns(false);
        } else if (type == 3) {//修改绑定
            changeBindPhone();
        }
    }

    /**
     * On success it saves the new phone to preferences, returns RESULT_OK to the caller and
     * closes; on failure it only shows the server message.
     */
    public void changeBindPhone() {
        final String code = codeInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        BirthdayApi.changeBindPhone(phone,
                areaCode, code, ticket, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp resp) {
                        dismissLoadingDialog();
                        PrefUtils.saveLoginPhone(getApplicationContext(), phone, 1);
                        showToast("恭喜，更改绑定手机成功，以后请使用新手机号登录。");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                        showToast(e.getMessage());
                    }
                });
    }
    /**
     * Sends the SNS identity plus phone, code and ticket as one JSON body. connect is false on the
     * first attempt and true only when the user chooses to bind from the 409 conflict dialog.
     */
    public void loginWithSns(boolean connect) {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            // The SNS type ordinal is sent as a string, for example "1" rather than 1.
            jsonObject.put("sns_type", snsType + "");
            jsonObject.put("sns_id", snsId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("login", phone);
            // The flag goes out as the string "1" or "0".
            jsonObject.put("force_connect", connect ? "1" : "0");
            jsonObject.put("code", code);
            jsonObject.put("ticket", ticket);
            // The country code is left out when areaCode is null or empty, which can happen if the
            // picker returns no "areaCode" extra.
            if(!TextUtils.isEmpty(areaCode)){
                jsonObject.put("countryCode",areaCode);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        BirthdayApi.loginBySns(new RequestParams(jsonObject.toString()), new ApiCallback<LoginResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // A 409 reply opens the conflict dialog with the server's message, where the user
                // can force the bind or switch to phone login.
                if (e.getCode() == 409) {
                    showConflictDialog(e.getMessage());
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, LoginResp resp) {
                if (resp == null) {
                    showToast("请重试");
                    return;
                }
                // Chooses the provider label for the analytics sign-in; types other than qq,
                // weixin and sina keep the default "QQ".
                String clickName = "QQ";
                if (snsType == BirthdayApi.SNSTYPE.qq.ordinal()) {
                    CommonUtils.logEvent(getApplicationContext(),"Reg_done","qq");
                    clickName = "QQ";
                } else if (snsType == BirthdayApi.SNSTYPE.weixin.ordinal()) {
                    clickName = "WX";
                    CommonUtils.logEvent(getApplicationContext(),"weixin_login","done");
                } else if (snsType == BirthdayApi.SNSTYPE.sina.ordinal()) {
                    CommonUtils.logEvent(getApplicationContext(),"Reg_done","sina");
                    clickName = "WB";
                }
                MobclickAgent.onProfileSignIn(clickName, StringUtils.asString(resp.getAccount().getUserId()));
                AppRefresher.handleLogin(NewPhoneRegistActivity.this, resp,new AppRefresher.LoginCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }
    /**
     * Request code 0 comes from the password screen and from email registration, and
     * REQUEST_AREA_CODE from the area-code picker; only RESULT_OK is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK up to whoever opened this screen before closing, so the whole
        // registration chain closes together.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }else if( resultCode == RESULT_OK && requestCode == REQUEST_AREA_CODE){
            areaCode = data.getStringExtra("areaCode");
            areaCodeView.setText("+"+areaCode);
        }
    }
    /**
     * Request code for the area-code picker; it must stay different from 0, which the password and
     * email screens use.
     */
    private final static int REQUEST_AREA_CODE = 2;
    /**
     * Offers the two ways out of a 409 conflict: retry the SNS login with force_connect set, or
     * leave for the plain login screen.
     */
    public void showConflictDialog(String tip) {
        DialogUtils.showChoiceDialog(this, "", tip, "绑定", new DialogClickListener() {
            @Override
            public void onClick(int which) {
                loginWithSns(true);
            }
        }, "手机号直接登录", new DialogClickListener() {
            @Override
            public void onClick(int which) {
                Intent i = new Intent();
                i.setClass(NewPhoneRegistActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        new ActivityPresenter(null).release();
    }

    /**
     * Opens email registration with the SNS extras; it uses request code 0, so a RESULT_OK from
     * there also closes this screen.
     */
    class EmailRegisterClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(NewPhoneRegistActivity.this, NewRegistByEmailActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra("fromStart", fromStart);
            i.putExtra("snsType",snsType);
            i.putExtra("id",snsId);
            i.putExtra("forLog",forLog);
            i.putExtra("token",accessToken);
            startActivityForResult(i,0);
        }
    }
    /**
     * Each call resets the counter to 30 and replaces any running timer, so restarting never
     * leaves two timers updating the same view.
     */
    public void startCountdown(){
        countdownSeconds = 30;
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
        // 30 × 1000 = 30000 ms in total, with a tick every 1000 ms.
        countdownTimer = new NewPhoneRegistActivity.CodeCountdownTimer(countdownSeconds*1000,1000);
        countdownTimer.start();
    }
    /**
     * Drives the resend label during a countdown and restores the resend listener when it ends.
     */
    class CodeCountdownTimer extends CountDownTimer{
        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         *            until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label counts with its own counter instead of millisUntilFinished; the first tick
            // shows 29, and the clamp stops it below 0.
            countdownSeconds --;
            if(countdownSeconds < 0){
                countdownSeconds = 0;
            }
            getCodeView.setText(countdownSeconds+"秒后重发");
            // Grey colors are applied again on every tick because the phone field's text watcher
            // turns the view red whenever the number changes.
            getCodeView.setBackgroundResource(R.drawable.new_icon_code_grey);
            getCodeView.setTextColor(getResources().getColor(R.color.grey));
        }

        /**
         * When the countdown ends, the view turns red again and is rebound to a resend-mode
         * listener, so the next tap opens the send-choice dialog instead of sending at once.
         */
        @Override
        public void onFinish() {
            getCodeView.setText("重新发送");
            getCodeView.setBackgroundResource(R.drawable.btn_red_border_selector);
            getCodeView.setOnClickListener(new GetCodeClickListener(true));
            getCodeView.setTextColor(getResources().getColor(R.color.red));
        }
    }
}
