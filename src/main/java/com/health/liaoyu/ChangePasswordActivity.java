/*
 * Sets or changes the account password. The boolean extra "passwordStatus" picks the mode: true
 * shows the old-password row and labels the button "修改", while false or missing hides the row and
 * uses "确定". On confirm, submitNewPassword checks that both new-password fields are non-empty and
 * equal after trimming and that the network is available. It then calls
 * BirthdayApi.modifyPassword, shows a loading dialog until the callback ends, and closes the
 * screen on success.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    String userAccount;
    String pageName = "ChangePasswordActivity";
    private boolean isModifyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is set, otherwise Android throws,
        // so it precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_layout);
        // Defaults to false, the set-password mode, when the extra is missing.
        isModifyMode = getIntent().getBooleanExtra("passwordStatus", false);

        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(getApplicationContext(), "Password", "enter");
                submitNewPassword();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The input fields are looked up here, before the screen can take a tap on confirm, so
        // submitNewPassword always finds them set.
        oldPasswordInput = findViewById(R.id.change_old);
        oldPasswordInput.requestFocus();
        newPasswordInput = findViewById(R.id.change_code);
        newPasswordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(getApplicationContext(), "Password", "input");
            }
        });
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns at 18 or more characters but neither blocks nor trims the input.
                if (newPasswordInput.length() >= 18) {
                    showToast("密码不能超过18位");
                }
            }
        });
        confirmPasswordInput = findViewById(R.id.change_code_re);
        View oldLayout = findViewById(R.id.oldCodeLayout);
        // GONE removes the old-password row from the layout entirely instead of just hiding it.
        int visibility = isModifyMode ? View.VISIBLE : View.GONE;
        oldLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(oldLayout, visibility);
        userAccount = PrefUtils.getUserAccount(getApplicationContext());

        ((Button) findViewById(R.id.confirm)).setText(isModifyMode ? "修改" : "确定");
    }

    private void submitNewPassword() {

        // Trimmed, so whitespace-only input counts as empty and focus moves to the field to fix.
        if (TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
            showToast("请输入新密码");
            newPasswordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(confirmPasswordInput.getText().toString().trim())) {
            showToast("请再次输入新密码");
            confirmPasswordInput.requestFocus();
            return;
        }
        if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            showToast("两次输入的新密码不一样，请检查一下");
            return;
        }

        // Checked before the request so an offline tap shows a message without opening the loading
        // dialog.
        if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
            showToast("网络连接有问题，请检查网络设置后重试");
            return;
        }

        // The old-password text is sent in both modes, including set mode where its row is hidden.
        BirthdayApi.modifyPassword(newPasswordInput.getText().toString(), oldPasswordInput.getText().toString(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                // The dialog opened in onStart is dismissed on both error and success paths.
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                dismissLoadingDialog();

                CommonUtils.onEvent(ChangePasswordActivity.this, "password_modify", "oldpassword");

                // The message depends on the mode, and the activity closes only after a successful
                // response.
                showToast(isModifyMode ? "修改密码成功!请记住新密码" : "密码设置成功！");
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page record for this screen.
        MobclickAgent.onPageEnd(pageName);
    }
}
