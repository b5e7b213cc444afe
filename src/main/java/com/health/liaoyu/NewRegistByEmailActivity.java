/*
 * Runs the email sign-up screen: it fetches an image captcha, checks the typed code with the
 * server, then sends email, password, code and the captcha ticket to register, and hands the new
 * account to the login flow. The captchaVerified flag ties the steps together: loadCaptcha clears
 * it, a successful verifyCaptcha sets it, and submitForm either verifies first and registers from
 * that success callback, or registers directly. The ticket that arrives with each captcha image is
 * sent with the registration. A broadcast receiver registered in onCreate and removed in onDestroy
 * closes the screen when a person-update broadcast arrives.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.api.RegisterResp;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CryptoUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class NewRegistByEmailActivity extends BaseActivity {

    private EditText emailInput;

    private EditText passwordInput;

    private EditText codeInput;

    private ImageView captchaImage;

    private ImageView clearCodeButton;

    private LinearLayout clearCodeLayout;

    // sns注册需要的一些参数
    private int snsType;
    private String snsId;
    private String token;
    private boolean forLog;

    boolean pendingRegister = false;

    /**
     * Set to true only by a successful verifyCaptcha callback and reset by each loadCaptcha call
     * that passes the network check; while true, submitForm registers without checking the code
     * again and the code watcher stops auto-verifying.
     */
    boolean captchaVerified = false;

    boolean fromStart = false;
    /**
     * Ticket from the latest getCaptcha response, sent by registerWithEmail together with the
     * typed code, so it has to belong to the image currently shown; null until the first captcha
     * response arrives.
     */
    private String ticket;

    /**
     * Link span for the user agreement text: draws red, non-underlined text on the app background
     * colour and opens WebBrowserActivity with the "style" extra set to 0.
     */
    class UserAgreementSpan extends ClickableSpan {
        int style;

        public UserAgreementSpan(int style) {
            super();
            this.style = style;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setUnderlineText(false);
            paint.bgColor = getResources().getColor(R.color.app_background_color);
            paint.setColor(getResources().getColor(R.color.red));
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NewRegistByEmailActivity.this, WebBrowserActivity.class);
            intent.putExtra("style", 0);
            // SINGLE_TOP reuses a WebBrowserActivity already at the top of the task, and
            // NO_USER_ACTION keeps this launch from triggering onUserLeaveHint on the current
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    /**
     * Closes this screen whenever a "com.health.person.update" broadcast is received.
     */
    class PersonUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            closeScreen();
        }
    }

    /**
     * Page label reported to the analytics SDK in onPause.
     */
    String pageName = "NewRegistByEmailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newregistbyemail_layout);

        // 接收广播
        personUpdateReceiver = new PersonUpdateReceiver();
        // Paired with unregisterReceiver in onDestroy; if the pair is broken, unregistering throws
        // IllegalArgumentException.
        registerReceiver(personUpdateReceiver, new IntentFilter("com.health.person.update"));

        findViewById(R.id.homeBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取参数
        Intent rawIntent = getIntent();

        // Missing extras fall back to 0 for snsType and false for forLog, and leave id and token
        // null.
        this.snsType = rawIntent.getIntExtra("snsType", 0);
        this.snsId = rawIntent.getStringExtra("id");
        this.token = rawIntent.getStringExtra("token");
        this.forLog = rawIntent.getBooleanExtra("forLog", false);

        setupAgreementText();

        fromStart = getIntent().getBooleanExtra("fromStart", false);

        final CheckBox function = (CheckBox) findViewById(R.id.function);
        passwordInput = (EditText) findViewById(R.id.inputPassword);
        emailInput = (EditText) findViewById(R.id.inputEmail);

        captchaImage = (ImageView) findViewById(R.id.getCode);
        codeInput = (EditText) findViewById(R.id.inputCode);
        clearCodeButton = (ImageView) findViewById(R.id.clearVerifyCode);
        clearCodeLayout = (LinearLayout) findViewById(R.id.clearVerifyCodeLayout);

        findViewById(R.id.refreshCode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        // Once the trimmed code is exactly 4 characters and not yet verified, it is checked
        // without submitting; typing "ab12" calls verifyEmailCode(false), while a fifth character
        // does not, because the length is no longer 4.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length = s.toString().trim().length();
                if (codeInput.getText().toString().trim().length() == 4 && !captchaVerified) {
                    //输入四位时自动校验验证码
                    verifyEmailCode(false);
                }

                // The clear/status area is shown from 4 characters up and hidden below that.
                clearCodeLayout.setVisibility(length >= 4 ? View.VISIBLE : View.GONE);
                // Drops the correct or error icon on every edit so an old result is not shown for
                // changed text.
                clearCodeButton.setBackgroundResource(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only warns and never blocks input: the toast appears when the 18th character is
            // typed and again after every later change while the length stays at 18 or more.
            @Override
            public void afterTextChanged(Editable s) {
                //密码长度
                if (passwordInput.length() >= 18) {
                    showToast("密码不能超过18位");
                }
            }
        });

        // Switches the password field between visible and masked text as the checkbox is toggled.
        function.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                String tempPassword = passwordInput.getText().toString().trim();
                // Moves the cursor to the trimmed text length, which is the end of the text unless
                // it ends in spaces; with "abc  " the cursor lands after "c".
                passwordInput.setSelection(tempPassword.length());
            }

        });

        // Loads the first captcha when the screen opens; the refresh button and, after a failure,
        // the image itself load it again.
        loadCaptcha();

        findViewById(R.id.regist).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    public void submitForm() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // 检查邮箱
        if (StringUtils.isEmpty(email)) {
            showToast("请输入email地址");
            return;
        }
        if (!StringUtils.isEmail(email)) {
            showToast("邮箱格式不对");
            return;
        }

        // 检查密码
        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (password.length() < 6) {
            showToast("密码长度最少为6位");
            return;
        }

        String code = codeInput.getText().toString().trim();

        // 验证码
        if (!captchaVerified) {
            if (StringUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            verifyEmailCode(true);
        } else {
            registerWithEmail(email, password, code);
        }
    }

    /**
     * Without a network it only shows a toast, sends no request and leaves captchaVerified as it
     * was. Otherwise any earlier verification is dropped, because a new image needs its own code.
     */
    public void loadCaptcha() {
        if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
            showToast("获取验证码失败，请检查网络链接");
            return;
        }
        captchaVerified = false;
        BirthdayApi.getCaptcha(new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException exception) {
                showCaptchaError();
            }

            @Override
            public void onSuccess(int statusCode, BaseResp response) {
                if (response == null) {
                    showCaptchaError();
                    return;
                }
                String bitmapString = response.getParam("img");
                // The ticket is stored before the image is checked, so it is replaced even when
                // the image fails to decode.
                ticket = response.getParam("ticket");
                Bitmap captarcha = decodeCaptchaImage(bitmapString);
                if (captarcha == null) {
                    showCaptchaError();
                    return;
                }

                // Forces the image to 90×50 dp by editing its existing layout params in place; the
                // cast assumes the view's parent is a FrameLayout and throws ClassCastException
                // otherwise.
                int width = CommonUtils.dp2px(getApplicationContext(), 90);
                int height = CommonUtils.dp2px(getApplicationContext(), 50);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captchaImage.getLayoutParams();
                params.width = width;
                params.height = height;
                // 设置验证码ImageView
                captchaImage.setImageBitmap(captarcha);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Shows the refresh drawable as the image background and makes a tap on the image request a
     * new captcha; this listener is never removed.
     */
    public void showCaptchaError() {
        captchaImage.setBackgroundResource(R.drawable.account_refresh);

        // 事件
        captchaImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    /**
     * Accepts a data-URI style "header,payload" string or plain base64: with a comma, only the
     * second piece is decoded. Returns null when Base64 rejects the text or the bytes are not a
     * decodable image. A null argument throws NullPointerException at split, which is outside the
     * try.
     */
    public Bitmap decodeCaptchaImage(String raw) {
        // 有逗号时取逗号后的base64部分
        String[] parts = raw.split(",");
        String data = parts.length > 1 ? parts[1] : raw;

        try {
            byte[] by = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(by, 0, by.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the lead-in sentence and appends the clickable agreement phrase; the LinkMovementMethod
     * is what lets taps reach the ClickableSpan.
     */
    public void setupAgreementText() {
        TextView proto = (TextView) findViewById(R.id.wordsBottom);
        proto.setText("注册即表示您同意聊喻");

        SpannableString protoLink = null;
        protoLink = new SpannableString("用户协议");

        // Both spans cover the whole four-character phrase, so any tap on it opens the agreement.
        protoLink.setSpan(new UserAgreementSpan(0), 0, "用户协议".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protoLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, "用户协议".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        proto.append(protoLink);
        proto.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private PersonUpdateReceiver personUpdateReceiver;

    /**
     * An empty code returns silently, with no request and no message. onStart shows the loading
     * dialog and both outcomes dismiss it. On failure the error icon is shown and tapping the
     * clear area empties the field. On success the flag is set, the correct icon is shown, and,
     * when submit is true, registration runs with the field values read at that moment.
     */
    public void verifyEmailCode(final boolean submit) {
        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            return;
        }

        BirthdayApi.verifyCaptcha(code, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException exception) {
                showToast(exception.getMessage());
                dismissLoadingDialog();
                clearCodeButton.setBackgroundResource(R.drawable.account_error);
                clearCodeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        codeInput.setText("");
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();
                captchaVerified = true;
                clearCodeButton.setBackgroundResource(R.drawable.account_correct);
                // Removes the clear action so a tap cannot wipe a code that has already been
                // verified.
                clearCodeLayout.setOnClickListener(null);
                if (submit) {
                    String email = emailInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    String code = codeInput.getText().toString().trim();
                    registerWithEmail(email, password, code);
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });
    }

    /**
     * Sends the device id from PrefUtils and the current captcha ticket with the form values. On
     * success it builds a UserAccount with the returned token and user id plus the email, reports
     * the sign-in and a "Reg_done" event to analytics, and passes the account to
     * AppRefresher.handleLogin. The empty onComplete means this method does not close the screen
     * itself.
     */
    public void registerWithEmail(final String email, final String password, final String code) {
        BirthdayApi.registerByEmail(email, password, PrefUtils.getDeviceId(getApplicationContext()), code, ticket, new ApiCallback<RegisterResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在提交数据...");
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, RegisterResp response) {
                dismissLoadingDialog();
                final UserAccount user = new UserAccount();
                user.setToken(response.getToken());
                user.setUserId(response.getUserId());
                // Analytics sign-in uses the server user id converted to a string.
                MobclickAgent.onProfileSignIn(StringUtils.valueOf(response.getUserId()));
                user.setEmail(email);
                // Stores a salted PBKDF2 hash of the password (CryptoUtils.hashPassword), never the
                // text itself.
                user.setPasswordHash(CryptoUtils.hashPassword(password));
                dismissLoadingDialog();
                showToast("恭喜，注册成功！");
                CommonUtils.onEvent(getApplicationContext(), "Reg_done", "email");

                // 注册成功
                AppRefresher.handleLogin(NewRegistByEmailActivity.this, new LoginResp(user), new AppRefresher.LoginCallback() {

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the end of this page to the analytics SDK under pageName.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Any RESULT_OK from a child activity is passed back to this screen's caller, and the
        // screen closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            closeScreen();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(personUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Single exit point used by the back key, the broadcast receiver and onActivityResult.
     */
    public void closeScreen() {
        finish();
    }
}
