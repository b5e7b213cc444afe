/*
 * Lets a user reset a password by phone in two steps: request a verification code, then submit
 * that code with a new password. The get-code button calls requestVerifyCode. It disables the
 * button, restarts a 30-second SendCodeTimer that relabels the button each second, and stores the
 * ticket string from the server's reply. resetPassword later sends that ticket along with the
 * phone, code and password. A phone passed in the "phone" intent extra prefills and locks the
 * phone field, and also decides which analytics event a successful reset records.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Every user-facing message is shown through showToast, and dialogs through showLoadingDialog and
 * dismissLoadingDialog, all inherited from BaseActivity.
 */
public class FindPasswordActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CheckBox eyeCheckBox;
    /**
     * Set only by a successful send-code response and null before that; resetPassword passes it on
     * unchanged.
     */
    private String ticket;
    /**
     * Non-empty means the phone came from the caller, which locks the field and makes a successful
     * reset log "password_modify" instead of "click_phone_email".
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView; here it also runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword_layout);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        passwordInput = findViewById(R.id.password);

        // The field is declared further down but must be assigned here, before the listeners and
        // the timer touch it.
        getCodeButton = findViewById(R.id.getCode);
        eyeCheckBox = findViewById(R.id.eye);
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
                phoneInput.setEnabled(false);
            }
        }
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                VdsAgent.onCheckedChanged(this, compoundButton, flag);
                if (flag) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end; trimmed
                // length never exceeds the full length, so the index stays in range.
                String s1 = passwordInput.getText().toString().trim();
                passwordInput.setSelection(s1.length());
            }
        });
        findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // validateInput shows its own toast when a check fails, so this only has to stop.
                if (!validateInput()) {
                    return;
                }
                String password = passwordInput.getText().toString().trim();
                resetPassword(password);
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Checks run in order (empty, network, format), and the first failure toasts and
                // returns without starting the timer.
                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showToast("\u624b\u673a\u53f7\u7801\u4e3a\u7a7a");
                    return;
                }
                if (!isNetworkConnected()) {
                    showToast("\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5");
                    return;
                }
                if (!StringUtils.isPhoneNumber(phone)) {
                    showToast("\u8f93\u5165\u7684\u4e0d\u662f\u624b\u673a\u53f7");
                    return;
                }
                requestVerifyCode(phone);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // This only warns and never truncates, so every edit toasts while the text holds
                // 18 or more characters, starting when the 18th is typed.
                if (passwordInput.length() >= 18) {
                    showToast("\u5bc6\u7801\u4e0d\u80fd\u8d85\u8fc718\u4f4d");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            }
        });
        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    public boolean validateInput() {
        // Only the first failing check toasts: phone format, then a non-empty code, then a
        // non-empty password, all on trimmed text.
        if (!StringUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return false;
        } else if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
            showToast("\u9a8c\u8bc1\u7801\u4e3a\u7a7a");
            return false;
        } else if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            showToast("\u5bc6\u7801\u4e3a\u7a7a");
            return false;
        }
        return true;
    }

    public void resetPassword(String password) {
        // The ticket is whatever the last successful code request returned in this activity
        // instance, possibly null.
        BirthdayApi.resetPasswordByPhone(password.trim(), phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), ticket, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("\u8bf7\u7a0d\u5019...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                dismissLoadingDialog();
                // phone holds the intent extra, not the typed number, so this separates the two
                // ways of reaching the screen.
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.trackEvent(FindPasswordActivity.this, "click_phone_email", "phone_success");
                } else {
                    CommonUtils.trackEvent(FindPasswordActivity.this, "password_modify", "phone_success");
                }
                showToast("\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff01");
                finish();
            }
        });
    }

    /**
     * Thirty one-second ticks; the label text comes from the countdown field rather than
     * millisUntilFinished.
     */
    private SendCodeTimer timer = new SendCodeTimer(30000L, 1000L);

    String pageName = "FindPasswordActivity";
    /**
     * Reset to 30 for each code request and decremented by onTick, so the first tick shows 29.
     */
    private int countdown = 30;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with analytics page tracking under pageName.
        MobclickAgent.onPageEnd(pageName);
    }

    private Button getCodeButton;

    public void requestVerifyCode(String num) {
        getCodeButton.setClickable(false);
        if (timer != null) {
            // Cancelling first keeps a repeated request from overlapping the running countdown
            // before it restarts.
            timer.cancel();
        }
        countdown = 30;
        timer.start();

        getCodeButton.setClickable(false);
        getCodeButton.setFocusable(false);
        BirthdayApi.sendVerifyCode(num, BirthdayApi.VerifyCodeType.TYPE_FINDPASSWORD,
                new ApiCallback<BaseResp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int requestId, BaseResp response) {
                        // The button becomes clickable again, but the timer keeps relabelling it
                        // until onFinish.
                        getCodeButton.setClickable(true);
                        // Stored for resetPassword, which sends it with the code.
                        ticket = response.getString("ticket");
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        showToast(exception.toString());
                        getCodeButton.setClickable(true);
                        // Stopping the timer here keeps onTick from overwriting the retry label
                        // and lets the user ask again at once.
                        timer.cancel();
                        getCodeButton.setText("\u91cd\u65b0\u53d1\u9001");
                        getCodeButton.setClickable(true);
                        getCodeButton.setFocusable(true);
                    }
                });
    }

    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: after a restart countdown is 30, so ticks show 29, 28 and so on; the clamp
            // keeps the label from going below 0 if extra ticks arrive.
            countdown--;
            if (countdown < 0) {
                countdown = 0;
            }
            getCodeButton.setText(countdown + "\u79d2\u540e\u91cd\u53d1");
        }

        @Override
        public void onFinish() {
            // Restores the retry label and lets the button be clicked and focused again once the
            // 30 seconds pass.
            getCodeButton.setText("\u91cd\u65b0\u53d1\u9001");
            getCodeButton.setClickable(true);
            getCodeButton.setFocusable(true);
        }

    }
}
