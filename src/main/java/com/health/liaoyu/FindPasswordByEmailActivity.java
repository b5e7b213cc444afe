/*
 * Sends a password-reset link to an email address. The send button trims the input and rejects an
 * empty value. sendResetEmail then checks the address format and calls
 * BirthdayApi.resetPasswordByEmail, showing a loading dialog until the callback arrives. An
 * "email" intent extra prefills and locks the field. On success a toast names the address and the
 * screen closes.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;

public class FindPasswordByEmailActivity extends BaseActivity {

  private EditText emailInput;
  /**
   * Holds the caller's address from the intent, used only to prefill and lock the input.
   */
  private String email;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_psd_email_layout);

    findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        finish();
      }
    });
    emailInput = findViewById(R.id.email);
    if (getIntent() != null) {
      email = getIntent().getStringExtra("email");
      if (!TextUtils.isEmpty(email)) {
        emailInput.setText(email);
        emailInput.setEnabled(false);
      }
    }

    findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        String user = emailInput.getText().toString().trim();
        // Only emptiness is checked here; the format check lives in sendResetEmail so every caller
        // of that method gets it.
        if (StringUtils.isEmpty(user)) {
          showToast("\u90ae\u7bb1\u4e3a\u7a7a\uff01");
          return;
        }
        sendResetEmail(user);
      }
    });

  }

  public void sendResetEmail(final String email) {
    if (!StringUtils.isEmail(email)) {
      showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1\uff01");
      return;
    }
    BirthdayApi.resetPasswordByEmail(email, new ApiCallback<BaseResp>() {
      @Override
      public void onStart() {
        showLoadingDialog("\u8bf7\u7a0d\u5019...");
      }

      @Override
      public void onError(BirthdayPlusException exception) {
        dismissLoadingDialog();
        showToast(exception.getMessage());
      }

      @Override
      public void onSuccess(int i, BaseResp baseResp) {
        dismissLoadingDialog();
        // Here email is the method parameter, which shadows the field of the same name.
        if (TextUtils.isEmpty(email)) {
          CommonUtils.trackEvent(FindPasswordByEmailActivity.this, "password_modify", "email_success");
        }
        // The submitted address is placed between two fixed message parts in the toast.
        showToast("\u91cd\u7f6e\u5bc6\u7801\u7684\u94fe\u63a5\u5df2\u53d1\u9001\u5230\u90ae\u7bb1" + email
            + "\u4e2d\uff0c\u8bf7\u5728\u8be5\u90ae\u7bb1\u4e2d\u67e5\u6536\u5e76\u91cd\u7f6e\u5bc6\u7801!");
        finish();
      }
    });

  }

}
