/*
 * Offers three ways to change the password: with the old password, through the bound phone, or
 * through a verified email. The account is read once in onCreate. The phone and email paths refuse
 * with a toast when the account is missing or lacks that binding. Every path that goes ahead logs
 * an analytics event, starts the matching screen and finishes this one, so this chooser is not
 * left on the back stack.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.CommonUtils;

public class NewChangePasswordActivity  extends BaseActivity {

    private UserAccount userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_changepwd);
        setTitle("修改密码");
        ButterKnife.bind(this);

        userAccount = MyApplication.getInstance().getUserAccount();
    }


    @OnClick(R.id.ll_former_change)
    public void changePwdForFormer() {
        CommonUtils.trackEvent(this, "password_modify", "oldpassword");
        Intent i = new Intent();
        i.setClass(this, ChangePasswordActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("passwordStatus", true);
        startActivity(i);
        finish();
    }

    @OnClick(R.id.ll_phone_change)
    public void changePwdForPhone() {
        // A null account is treated the same as an unbound phone.
        if (userAccount == null || !userAccount.isPhoneBound()) {
            showToast("您还未绑定手机号");
            return;
        }
        CommonUtils.trackEvent(this, "password_modify", "phone");
        Intent intent = new Intent();
        intent.setClass(this, FindPasswordActivity.class);
        intent.putExtra("phone", userAccount.getPhone());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.ll_email_change)
    public void changePwdForEmail() {
        // An email counts only when it is non-empty and its status equals 1; any other status
        // blocks this path.
        if (userAccount == null || TextUtils.isEmpty(userAccount.getEmail()) || userAccount.getEmailStatus() != 1) {
            showToast("您还未绑定邮箱");
            return;
        }
        CommonUtils.trackEvent(this, "password_modify", "email");
        Intent intent = new Intent();
        intent.setClass(this, FindPasswordByEmailActivity.class);
        intent.putExtra("email", userAccount.getEmail());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
