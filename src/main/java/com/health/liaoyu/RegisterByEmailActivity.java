/*
 * Registers an account by email behind an image captcha. loadCaptcha fetches a captcha image plus
 * a ticket, and tapping the image fetches a new pair. validateAndRegister checks the fields in a
 * fixed order and stops at the first failure, then register posts email, password, device id,
 * typed code and ticket. On success it builds a UserAccount holding the returned token and user
 * id, the email and a password hash, and hands it to AppRefresher.loginAndRefresh.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.health.liaoyu.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterByEmailActivity extends LoginStackHelpActivity{

  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.et_email)
  EditText etEmail;
  @BindView(R.id.et_password)
  EditText etPassword;
  @BindView(R.id.et_code)
  EditText etCode;
  @BindView(R.id.iv_switch)
  ImageView ivSwitch;
  @BindView(R.id.iv_code)
  ImageView ivCode;
  @BindView(R.id.btn_register)
  Button btnRegister;
  @BindView(R.id.tv_agreement)
  TextView tvAgreement;
  @BindView(R.id.iv_agreement)
  ImageView ivAgreement;

  private boolean passwordVisible;
  private int snsType;
  private String openId;
  private String token;
  /**
   * Starts checked; registration is refused while it is false.
   */
  private boolean agreementChecked = true;

  /**
   * Ticket from the latest captcha reply; each load overwrites it, so register always sends the
   * ticket of the image loaded last.
   */
  private String ticket;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_login_email);
    ButterKnife.bind(this);
    // Extras from the launching intent; snsType falls back to 0 when absent.
    openId = getIntent().getStringExtra("id");
    snsType = getIntent().getIntExtra("snsType",0);
    token = getIntent().getStringExtra("token");
    setupViews();
  }

  private void setupViews() {
    loadCaptcha();
    tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
    ivBack.setImageBitmap(ThemeUtils.tintBitmap(this,
        R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The password starts masked; ivSwitch toggles between the masked and visible input types.
    etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    ivSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        passwordVisible = !passwordVisible;
        if(passwordVisible){
          ivSwitch.setImageResource(R.drawable.switch_psd_show);
          etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
          ivSwitch.setImageResource(R.drawable.switch_psd_hide);
          etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
      }
    });
    ivCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadCaptcha();
      }
    });
    ivAgreement.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The checked state shows the plain icon, the unchecked state a grey-tinted copy of the
        // same drawable.
        agreementChecked = !agreementChecked;
        if(agreementChecked) {
          ivAgreement.setImageResource(R.drawable.check_detail);
        }else {
          ivAgreement.setImageBitmap(ThemeUtils.tintBitmap(RegisterByEmailActivity.this,R.drawable.check_detail, getResources().getColor(R.color.grey)));
        }
      }
    });
    tvAgreement.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAgreement();
      }
    });
    btnRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validateAndRegister();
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
        // Warns once the length reaches 18 and again on each later edit; the text itself is not
        // cut.
        if(etPassword.length() >= 18){
          showToast("密码不能超过18位");
        }
      }
    });
  }


  public void loadCaptcha() {
    // Without a network no request is made, and the previous image and ticket stay.
    if(!BirthdayApi.isNetworkAvailable(getApplicationContext())) {
      showToast("获取验证码失败，请检查网络链接");
      return;
    }
    BirthdayApi.getCaptcha(new ApiCallback<BaseResp>() {
      @Override public void onStart() {

      }

      @Override public void onSuccess(int statusCode, BaseResp response) {
        // A null reply, an undecodable image or a request error all leave the refresh icon, and
        // since tapping ivCode reloads, that icon acts as a retry button.
        if(response == null){
          ivCode.setImageResource(R.drawable.account_refresh);
          return;
        }
        String imageData = response.getParam("img");
        ticket = response.getParam("ticket");
        Bitmap bitmap = decodeImage(imageData);
        if(bitmap == null){
          ivCode.setImageResource(R.drawable.account_refresh);
          return;
        }
        // The existing layout params object is resized in place to 72 by 30 dp once a captcha
        // image is available.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCode.getLayoutParams();
        params.width = CommonUtils.dp2px(getApplicationContext(),72);
        params.height = CommonUtils.dp2px(getApplicationContext(),30);
        ivCode.setImageBitmap(bitmap);
      }

      @Override public void onError(BirthdayPlusException exception) {
        ivCode.setImageResource(R.drawable.account_refresh);
      }
    });
  }


  /**
   * Accepts a data URI or bare Base64: for data:image/png;base64,<payload> only the part after the
   * first comma is decoded. Returns null when Base64 decoding throws or BitmapFactory cannot build
   * a bitmap from the bytes.
   */
  public Bitmap decodeImage(String imageData){
    String[] strings = imageData.split(",");
    if(strings.length > 1){
      imageData = strings[1];
    }
    try {
      byte[] bytes = Base64.decode(imageData,Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Opens WebBrowserActivity with style 0; SINGLE_TOP reuses that activity if it is already on top
   * of the stack.
   */
  private void openAgreement() {
    Intent intent = new Intent();
    intent.setClass(this, WebBrowserActivity.class);
    intent.putExtra("style",0);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    startActivity(intent);
  }

  /**
   * Checks run in order: email present, email format, password present, length at least 6, code
   * present, agreement checked; the first failure shows its toast and stops. Email and password
   * are trimmed first, so " abc12 " counts as 5 characters and is rejected.
   */
  private void validateAndRegister() {
    String email = etEmail.getText().toString().trim();
    String password = etPassword.getText().toString().trim();
    if(StringUtils.isEmpty(email)){
      showToast("请输入email地址");
      return;
    }
    if(!StringUtils.isEmailFormat(email)) {
      showToast("邮箱格式不对");
      return;
    }
    if(StringUtils.isEmpty(password)){
      showToast("请输入密码");
      return;
    }
    if(password.length() < 6) {
      showToast("密码长度最少为6位");
      return;
    }
    String code = etCode.getText().toString().trim();
    if(StringUtils.isEmpty(code)){
      showToast("请输入验证码");
      return;
    }
    if(!agreementChecked){
      showToast("请同意用户协议");
      return;
    }
    register(email,password,code);
  }

  private void register(final String email, final String password, String code) {
   //code对应 ticket
    BirthdayApi.registerEmail(email, password, PrefUtils.getDeviceId(getApplicationContext()), code, ticket, new ApiCallback<RegisterResp>() {
      @Override public void onStart() {
        showLoadingDialog("正在提交数据...");
      }

      @Override public void onError(BirthdayPlusException exception) {
        dismissLoadingDialog();
        showToast(exception.getMessage());
      }

      // Builds a fresh UserAccount from the reply and the typed email, reports the sign-in to
      // MobclickAgent under the user key, logs a Reg_done event and passes the account to
      // AppRefresher.loginAndRefresh with an empty completion callback.
      @Override public void onSuccess(int statusCode, RegisterResp response) {
        dismissLoadingDialog();
        UserAccount account = new UserAccount();
        account.setToken(response.getToken());
        account.setUserId(response.getUserId());
        MobclickAgent.onProfileSignIn(StringUtils.toUserKey(response.getUserId()));
        account.setAccount(email);
        // Only a salted hash of the password is kept on the account, not the text itself.
        account.setPasswordHash(CryptoUtils.hashPassword(password));
        dismissLoadingDialog();
        showToast("恭喜，注册成功！");
        CommonUtils.logEvent(getApplicationContext(),"Reg_done","email");
        AppRefresher.loginAndRefresh(RegisterByEmailActivity.this, new LoginResp(account), new AppRefresher.LoginCallback() {
          @Override public void onComplete() {
          }
        });
      }
    });
  }
}
