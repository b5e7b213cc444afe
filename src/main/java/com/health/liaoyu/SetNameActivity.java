/*
 * Edit screen for one name, run in one of two modes chosen by the intent's type extra: 1 edits the
 * community nickname and 2 edits the real name. In nickname mode the name is first checked and
 * then saved through BirthdayApi, and the server's reply decides whether the screen closes. In
 * real-name mode a submitted name is returned at once. A certification screen can supply a real
 * name and gender, which go back through the same submit path. The back button, the back key and
 * both success paths end in returnResult, which finishes with RESULT_OK and whatever name and
 * gender have been collected.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.PrefUtils;

public class SetNameActivity extends BaseActivity {
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_save) TextView tvSave;
  @BindView(R.id.tv_info) TextView tvInfo;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.et_name) EditText etName;
  @BindView(R.id.btn_certify) Button btnCertify;
  @BindView(R.id.infoLayout) LinearLayout infoLayout;
  @BindView(R.id.iv_certifyState) ImageView ivCertifyState;
  /**
   * 1 for nickname and 2 for real name, defaulting to 1; any other value sets no title and makes
   * submit do nothing.
   */
  private int type;
  /**
   * Sent back under "name" only when non-empty; it stays null until a nickname save succeeds or a
   * real name is submitted.
   */
  private String resultName;
  private int gender = -1; // 认证成功后返回的性别，-1 表示未认证
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_name);
    // Must come after setContentView, because the @BindView ids are looked up in the inflated
    // layout.
    ButterKnife.bind(this);
    this.type = getIntent().getIntExtra("type", 1);
    setupViews();
  }

  private void setupViews() {
    String name = getIntent().getStringExtra("name");
    // An empty or missing name leaves the field as the layout defines it.
    if (!TextUtils.isEmpty(name)) etName.setText(name);
    switch (type) {
      case 1:
        tvTitle.setText("设置社区昵称");
        tvName.setText("社区昵称");
        // The profile result overwrites any name from the intent with the profile's nickname.
        loadProfile();
        loadNicknameStatus();
        break;
      case 2:
        tvTitle.setText("设置真实姓名");
        tvName.setText("真实姓名");
        // Real-name mode shows the notice and the save button at once, then asks the server
        // whether editing is allowed.
        showSaveControls();
        break;
    }
    tvSave.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        submitName();
      }
    });
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        returnResult();
      }
    });
    btnCertify.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        openCertifyPage();
      }
    });
  }

  /**
   * Request code 1 is the one onActivityResult matches to read back the certified name and gender.
   */
  private void openCertifyPage(){
    //跳转到实名认证页面
    Intent certifyIntent = new Intent(this, UserCertifyActivity.class);
    certifyIntent.putExtra("targetStr", "设置真实姓名");
    startActivityForResult(certifyIntent, 1);
  }

  private void showSaveControls() {
    tvInfo.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
    tvSave.setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility(tvSave, View.VISIBLE);
    // Made focusable here; loadCertifyStatus may later turn editing off or on according to the
    // server status.
    etName.setFocusable(true);
    loadCertifyStatus();
  }

  @SuppressWarnings("unchecked")
  private void loadProfile() {
    BirthdayApi.getProfile("", new ApiCallback<ProfileEntity>() {
      public void onStart() {
        showLoadingDialog();
      }

      public void onSuccess(int code, ProfileEntity profile) {
        dismissLoadingDialog();
        if (isFinishing()) return;
        if (profile == null) return;
        // A null profile leaves the field untouched.
        etName.setText(profile.getNickname());
      }

      @Override
      public void onError(BirthdayPlusException e) {
        dismissLoadingDialog();
      }
    });
  }

  private void submitName() {
    // Trimmed first, so a name made only of spaces counts as empty; names containing % or + are
    // rejected before any request is sent.
    String name = etName.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      showToast("请输入名字");
    } else if(name.contains("%") || name.contains("+")){
      showToast("特殊符号");
    } else {
      switch (type) {
        case 1:
          // A nickname goes through a server check before it is saved.
          submitNickname(name);
          break;
        case 2:
          // A real name is not sent to the server here; it is returned to the caller at once.
          setResultName(name);
          break;
      }
    }
  }

  private void submitNickname(final String nickname) {
    BirthdayApi.checkNickname(nickname, new ApiCallback<BaseResp>() {
      public void onStart() {
        showLoadingDialog();
      }

      public void onSuccess(int code, BaseResp headers) {
        dismissLoadingDialog();
        if (isFinishing()) return;
        // A null reply stops here, so the nickname is neither saved nor returned.
        if (headers == null) return;
        saveNickname(nickname);
      }

      @Override
      public void onError(BirthdayPlusException e) {
        dismissLoadingDialog();
        showToast(e.getMessage());
      }
    });
  }

  private void saveNickname(final String nickname) {
    // Set before the request on every call, including the empty-name status query from
    // loadNicknameStatus.
    PrefUtils.setNicknameChanged(true);
    BirthdayApi.updateNickname(nickname, new ApiCallback<BaseResp>() {
      public void onStart() {
        showLoadingDialog();
      }

      public void onSuccess(int code, BaseResp headers) {
        dismissLoadingDialog();
        if (isFinishing()) return;
        if (headers == null) return;
        // Builds an HTML notice from msg, followed by last_time on a new line when last_time is
        // non-empty and not the text "null" in any case. For example, msg "A" with last_time "B"
        // gives "A<br/>B", which shows as two lines; with no msg the text starts with the line
        // break.
        StringBuilder msg = new StringBuilder();
        if(!TextUtils.isEmpty(headers.getValue("msg"))) {
          msg.append(headers.getValue("msg"));
        }
        if(!(TextUtils.isEmpty(headers.getValue("last_time"))) && !("null".equalsIgnoreCase(headers.getValue("last_time")))) {
          msg.append("<br/>" + headers.getValue("last_time"));
        }
        if(!TextUtils.isEmpty(msg.toString())){
          tvInfo.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
          tvInfo.setText(Html.fromHtml(msg.toString()));
        } else {
          tvInfo.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
        }
        // An empty nickname means the status query, so the reply only updates the notice. For a
        // real nickname, status "0" clears the result and keeps the screen open, status "1"
        // returns the name, and any other status does nothing more.
        if (!TextUtils.isEmpty(nickname)) {
          if("0".equals(headers.getValue("status"))){
            resultName = "";
          } else if("1".equals(headers.getValue("status"))){
            //成功保存
            showToast("保存成功");
            resultName = nickname;
            returnResult();
          }
        }
      }

      @Override
      public void onError(BirthdayPlusException e) {
        if (isFinishing()) return;
        showToast(e.getErrorMessage());
        dismissLoadingDialog();
      }
    });
  }

  private void enableEditing() {
    etName.setFocusableInTouchMode(true);
    etName.setFocusable(true);
    etName.requestFocus();
  }

  /**
   * Removing both focus flags stops the user from editing the name field.
   */
  private void disableEditing() {
    etName.setFocusable(false);
    etName.setFocusableInTouchMode(false);
  }

  /**
   * Reuses saveNickname's reply handling; the empty name makes it skip the status branch, so the
   * screen stays open.
   */
  private void loadNicknameStatus() {
    // 不传昵称，只获取当前的修改状态和提示
    saveNickname("");
  }

  private void loadCertifyStatus(){
    // Waits for the session to supply uid and token before asking for the certify status. A
    // session error is ignored, and editing stays as showSaveControls left it.
    SessionManager.getInstance().registerCallback(new SessionManager.SessionCallback() {
      @Override
      public void onSuccess(UserSession session) {
        if (isFinishing() || (session == null)){
          return;
        }
        BirthdayApi.getCertifyStatus(session.getUid(), session.getToken(), new ApiCallback<BaseResp>() {
          @Override
          public void onStart() {
            showLoadingDialog();
          }

          @Override
          public void onSuccess(int code, BaseResp headers) {
            dismissLoadingDialog();
            if (isFinishing() || (headers == null)) return;
            // Status values other than "0" and "1" leave the field's focus as it was.
            if("0".equals(headers.getValue("status"))){
              //不可以编辑
              disableEditing();
            } else if("1".equals(headers.getValue("status"))){
              //可以编辑
              enableEditing();
            }
            // Shown as plain text here, unlike the HTML notice built in saveNickname.
            if(!TextUtils.isEmpty(headers.getValue("msg"))) {
              tvInfo.setVisibility(View.VISIBLE);
              VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
              tvInfo.setText(headers.getValue("msg"));
            } else {
              tvInfo.setVisibility(View.GONE);
              VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
            }
          }

          @Override
          public void onError(BirthdayPlusException e) {
            dismissLoadingDialog();
          }
        });
      }

      @Override
      public void onError(BirthdayPlusException e) {

      }
    });
  }

  private void setResultName(String name) {
    resultName = name;
    returnResult();
  }

  /**
   * The back key is consumed and handled like the back button, so leaving the screen still returns
   * RESULT_OK.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      returnResult();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void returnResult() {
    Intent result = new Intent();
    // Nothing is added for an empty name or an unset gender, yet RESULT_OK is sent either way, so
    // a caller has to check whether the extras are present.
    if (!TextUtils.isEmpty(resultName)) {
      result.putExtra("name", resultName);
    }
    if (gender!=-1) {
      result.putExtra("gender", gender);
    }
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled certification changes nothing here.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          //从实名认证界面返回，数据：真实姓名、性别
          showSaveControls();
          // The gender is kept even when no name comes back. A returned name is written into the
          // field and submitted straight away; in real-name mode that returns it to the caller
          // together with the gender.
          if(data != null){
            String name = data.getStringExtra("name");
            gender = data.getIntExtra("gender", -1);
            if (!TextUtils.isEmpty(name)) {
              etName.setText(name);
              submitName();
            }
          }
          break;

        default:
          break;
      }
    }
  }
}
