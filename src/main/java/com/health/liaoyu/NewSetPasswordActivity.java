/*
 * Reads the three verification extras once. On each save tap it checks the typed password locally,
 * then sends it with them to the reset call. The request's onStart shows the loading dialog and
 * both outcomes dismiss it. Only success sets RESULT_OK and closes the page; an error keeps it
 * open with a toast, so the user can tap save again.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;

/**
 * Sets a new password after the phone was verified: opened with the "phone", its "verifyCode"
 * and "ticket"; a successful reset returns RESULT_OK.
 */
public class NewSetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_set_password);
        // Captured as finals so the click listener can use them; missing ones are passed on as
        // null.
        final String phone = getIntent().getStringExtra("phone");
        final String code = getIntent().getStringExtra("verifyCode");
        final String ticket = getIntent().getStringExtra("ticket");
        final EditText passwordInput = findViewById(R.id.et_password);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                // Anything under 6 characters stays here with an inline error. For example,
                // "abc12" (5) is rejected and "abc123" (6) is sent. No request starts for a
                // rejected password.
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    passwordInput.setError("密码至少6位");
                    return;
                }
                BirthdayApi.resetPasswordByPhone(password, phone, code, ticket, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp resp) {
                        dismissLoadingDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                        toastOnUiThread(e.getMessage());
                    }
                });
            }
        });
    }
}
