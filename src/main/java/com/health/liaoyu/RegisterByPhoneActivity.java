/*
 * Runs the screen where a user binds or registers a phone number with an SMS or voice verification
 * code. Tapping the get-code control starts a 30-second resend countdown and asks the server for a
 * code, and the returned ticket is kept in a field. The bind button later sends phone, area code,
 * code and that ticket to be checked. The countdown timer, the get-code control's listener and the
 * shared ticket and area code fields tie the steps together. After the first countdown ends, the
 * control opens a dialog offering voice or SMS codes instead of resending directly.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RegisterByPhoneActivity extends BaseActivity {

    private static String[] titles = {"注册", "绑定手机", "更改绑定手机"};
    TextView areaCodeView;
    TextView getCodeView;
    /**
     * Set from the "ticket" value of a successful code request and passed to bindPhone. It stays
     * null until a code request succeeds.
     */
    String ticket;
    EditText phoneInput;
    EditText codeInput;
    /**
     * Sent with SMS requests and the code check. It is replaced by the value returned from the
     * area code picker under request code 2.
     */
    private String areaCode = "86";
    String pageName = "RegisterByPhoneActivity";
    /**
     * Holds the most recent countdown so resetGetCodeButton can cancel it. Each startCountdown
     * call replaces it with a new timer.
     */
    ResendTimer resendTimer = null;
    /**
     * The phone field is checked for emptiness before the countdown starts, so an empty field
     * neither disables the control nor sends a request.
     */
    View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtils.onEvent(getApplicationContext(), "Bind_register", "get_code");
            String phone = phoneInput.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            startCountdown();
            sendVerifyCodeWithArea(phone);
        }
    };
    /**
     * Remaining seconds shown on the get-code control. The ResendTimer constructor resets it to 30
     * and each tick lowers it by one.
     */
    private int countdownSeconds = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        int resId = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(resId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_by_phone);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentStr = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentStr)) {
                try {
                    intentStr = URLDecoder.decode(intentStr, "utf-8");
                    JSONObject jsonObject = new JSONObject(intentStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        setTitle("完善用户资料");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page named by pageName each time the screen is paused.
        MobclickAgent.onPageEnd(pageName);
    }

    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.inputPhone);
        phoneInput
                .setOnClickListener(v -> {
                    CommonUtils.onEvent(getApplicationContext(), "Bind_register", "number");
                });
        Button bindBtn = (Button) findViewById(R.id.btn_action);
        getCodeView = (TextView) findViewById(R.id.getCode);
        codeInput = (EditText) findViewById(R.id.inputCode);
        codeInput.setOnClickListener(v -> {
            CommonUtils.onEvent(getApplicationContext(), "Bind_register", "input_code");
        });
        getCodeView.setOnClickListener(getCodeClickListener);
        // The link to email registration stays hidden unless the launching intent supplies a
        // non-empty "hintStr" extra (see below).
        View foreignerTop = findViewById(R.id.wordsTop);
        foreignerTop.setOnClickListener(v -> {
            CommonUtils.onEvent(getApplication(), "Bind_register", "foreigner");
            Intent intent = new Intent();
            intent.setClass(RegisterByPhoneActivity.this, NewRegistByEmailActivity.class);
            startActivity(intent);
            // This screen is closed rather than kept underneath, because the email screen is
            // started without waiting for a result.
            finish();
        });
        TextView hintTv = (TextView) findViewById(R.id.hintTv);
        String hintStr = getIntent().getStringExtra("hintStr");
        if (StringUtils.isNotEmpty(hintStr)) {
            hintTv.setText(hintStr);
            hintTv.setVisibility(View.VISIBLE);
            foreignerTop.setVisibility(View.VISIBLE);
        }
        bindBtn.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString();
            CommonUtils.onEvent(getApplicationContext(), "Bind_register", "bind");
            if (StringUtils.isEmpty(phone)) {
                showToast("请输入之前输入的手机号");
                return;
            }
            String code = codeInput.getText().toString();
            if (StringUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else {
                // The ticket may still be null here if no code request has succeeded, and it is
                // passed on unchanged.
                bindPhone(code, phone, ticket);
            }
        });
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        areaCodeView.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseCityCodeActivity.class);
            // Request code 2 is matched in onActivityResult to read the chosen area code.
            startActivityForResult(intent, 2);
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.onEvent(getApplicationContext(), "Bind_register", "exit");
    }

    public void showNoCodeDialog() {
        // The first choice requests a code through sendVerifyCode, which sends no area code. The
        // second choice uses the same area-aware SMS request as the get-code control.
        DialogUtils.showChoiceDialog(this, "", "没收到验证码？", "免费语音验证码", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int which) {

                String phone = phoneInput.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                startCountdown();
                sendVerifyCode(phone);
            }
        }, "发送短信验证码", (which) -> {
            String phone = phoneInput.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                showToast("手机号为空");
                return;
            }
            startCountdown();
            sendVerifyCodeWithArea(phone);
        });
    }


    /**
     * The listener is removed so taps are ignored while counting down. It comes back only through
     * resetGetCodeButton, either after a failed request or when the timer finishes.
     */
    public void startCountdown() {
        getCodeView.setBackgroundResource(R.drawable.icon_btn_oval_grey);
        getCodeView.setTextColor(getResources().getColor(R.color.grey));
        // 30000 ms in 1000 ms steps gives one tick per second, matching the 30 that the
        // ResendTimer constructor puts in countdownSeconds.
        resendTimer = new ResendTimer(30000, 1000);
        resendTimer.start();
        getCodeView.setOnClickListener(null);
    }


    public void sendVerifyCode(final String phone) {
        BirthdayApi.requestVerifyCode(phone, BirthdayApi.VerifyCodeType.TYPE_VERIFY, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
                // On failure the countdown is cancelled and the control is re-enabled at once, so
                // the user can retry without waiting 30 seconds.
                resetGetCodeButton();
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoadingDialog();
                if (resp != null) {
                    // The ticket from this response is the one bindPhone later sends with the
                    // code.
                    ticket = resp.getString("ticket");
                    showToast("验证码发送成功");
                } else {
                    showToast("出了点错，请重新发送");
                }
            }
        });
    }


    public void sendVerifyCodeWithArea(final String phone) {
        // Unlike sendVerifyCode, this passes the selected areaCode, the ordinal of TYPE_VERIFY and
        // two empty strings to the API.
        BirthdayApi.verifyPhoneAuth(phone, areaCode, BirthdayApi.VerifyCodeType.TYPE_VERIFY.ordinal(), "", "", new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                showToast(exception.getMessage());
                resetGetCodeButton();
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoadingDialog();
                showToast("发送成功！请查收");
                ticket = resp.getString("ticket");
            }
        });
    }


    /**
     * Undoes startCountdown: it cancels any running timer, restores the label, the red style and
     * clickability, and reinstates getCodeClickListener.
     */
    public void resetGetCodeButton() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        getCodeView.setText("获取验证码");
        getCodeView.setTextColor(getResources().getColor(R.color.red));
        getCodeView.setBackgroundResource(R.drawable.btn_red_border_selector);
        getCodeView.setClickable(true);
        getCodeView.setOnClickListener(getCodeClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the area code picker
        if (resultCode == RESULT_OK && requestCode == 2) {
            areaCode = data.getStringExtra("areaCode");
            areaCodeView.setText("+" + areaCode);
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void bindPhone(String code, final String phone, String ticket) {
        // The check uses the area code selected at the time of binding, which may differ from the
        // one used when the code was requested.
        BirthdayApi.checkPhoneCode(phone, areaCode, code, ticket, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();
                Intent i = new Intent("com.health.login");
                // A "com.health.login" broadcast tells listening components that the account
                // changed before the account is stored.
                sendBroadcast(i);

                // The phone number is stored as the account together with the value 1.
                PrefUtils.saveAccount(getApplicationContext(), phone, 1);

                showToast("恭喜，绑定手机成功，以后您也可以用手机号登录了。");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                // On failure the screen stays open with the entered phone and code, so the user
                // can correct them and retry.
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Drives the resend countdown label on the get-code control. On finish it switches the control
     * to the no-code dialog.
     */
    class ResendTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            countdownSeconds = 30;
        }

        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // The count is clamped at zero so the label never shows a negative number, even if
            // ticks arrive later than expected.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            getCodeView.setText(countdownSeconds + "秒后重发");
        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            resetGetCodeButton();
            // This listener replaces the one resetGetCodeButton just set. From now on a tap opens
            // showNoCodeDialog instead of resending directly, until a failed request restores the
            // direct listener.
            getCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoCodeDialog();
                }
            });
        }


    }

}
