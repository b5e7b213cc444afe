/*
 * Runs a wallet payment screen that first fetches the wallet balance and then shows one of three
 * panels. A balance below payValue gets a recharge prompt. Otherwise the screen shows either a
 * one-tap pay button backed by a server ticket or a password pad. The intent extras phone, orderId
 * and payValue steer the flow: with no orderId the password goes to a direct balance payment, and
 * with an orderId the server chooses between ticket and password payment. The close icon, the back
 * key and payment completion all end through finishWithResult. Login and recharge run as child
 * activities, and their results re-enter the flow through onActivityResult.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.new_liaoyu.activity.NewRechargeActivity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.CryptoUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.PayPsdInputView;

public class WalletPayActivity extends BaseActivity {
    /**
     * Close icon; setupViews makes a click cancel the payment with payResult false.
     */
    @BindView(2131298038)
    ImageView ivClose;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.payLayout)
    RelativeLayout payLayout;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.input_pwd)
    PayPsdInputView inputPwd;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.lessPayLayout)
    LinearLayout lessPayLayout;
    @BindView(R.id.tv_less)
    TextView tvLess;
    @BindView(R.id.pwdLayout)
    RelativeLayout pwdLayout;
    @BindView(R.id.passLayout)
    LinearLayout passLayout;
    @BindView(2131300244)
    TextView tvCancel;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    /**
     * Amount to charge, read from the payValue extra. It is 0.0 when the extra is absent, which
     * makes any balance of 0.0 or more count as sufficient.
     */
    private double payValue;
    private String phone;
    private String orderId;
    /**
     * Set from the isOpen flag of the pay-options reply, which only the order flow fetches. It
     * stays false for direct balance payments, so onPaySuccess then offers password-free pay.
     */
    private boolean passwordOpened;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: login before a
     * password payment, login before recharge, and the recharge screen itself.
     */
    private final int requestPasswordLogin = 1;
    private final int requestLoginForRecharge = 0x2;
    private final int requestRecharge = 0x3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet_pay);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra("phone");
        orderId = getIntent().getStringExtra("orderId");
        payValue = getIntent().getDoubleExtra("payValue", 0.0);
        // Views must be set up before loadBalance, because its callbacks reveal payLayout and fill
        // in its text.
        setupViews();
        loadBalance();
    }

    private void setupViews() {
        // Kept hidden until the balance reply decides which panel to show.
        payLayout.setVisibility(View.GONE);
        // The big tags enlarge only the number: for payValue 12.5 the text is 12.5 at double size,
        // followed by 元 at normal size.
        tvValue.setText(Html.fromHtml("<big><big>" + payValue + "</big></big>" + " 元"));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    private void loadBalance() {
        // Any error here shows the message and closes the screen with payResult false, so no panel
        // is ever shown without a known balance.
        BirthdayApi.getWalletBalance(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                WalletPayActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, final BaseResp resp) {
                WalletPayActivity.this.dismissLoadingDialog();
                // A reply that arrives after the user has left must not touch the views or start
                // another request.
                if (isFinishing())
                    return;
                // A missing balance field reads as 0.0, which sends any positive payValue to the
                // recharge panel.
                final double balance = resp.getData().optDouble("balance", 0.0);
                // Equal amounts count as enough. For example, payValue 30.0 with balance 30.0 goes
                // on to payment, while 30.0 with 29.9 goes to recharge.
                if (payValue <= balance) {
                    // With no order id there are no pay options to ask for, so the password pad is
                    // shown at once and its input goes to payByBalance.
                    if (TextUtils.isEmpty(orderId)) {
                        showPasswordInput(balance);
                    } else {
                        // Asks the server how this order may be paid. An isSupport value of "1"
                        // shows the single pay button; any other value falls back to the password
                        // pad.
                        BirthdayApi.getWalletPayOptions(orderId, new ApiCallback<BaseResp>() {
                            @Override
                            public void onStart() {
                                WalletPayActivity.this.showLoadingDialog();
                            }

                            @Override
                            public void onSuccess(int code, BaseResp r) {
                                WalletPayActivity.this.dismissLoadingDialog();
                                if (isFinishing() || r == null)
                                    return;
                                // Stored now so that onPaySuccess knows whether to offer turning
                                // on password-free payment.
                                passwordOpened = "1".equals(r.getString("isOpen"));
                                if ("1".equals(r.getString("isSupport"))) {
                                    showBalanceOption(balance, r.getString("ticket"));
                                } else {
                                    showPasswordInput(balance);
                                }
                            }

                            @Override
                            public void onError(BirthdayPlusException e) {
                                WalletPayActivity.this.dismissLoadingDialog();
                                showToast(e.getMessage());
                                finishWithResult(false);
                            }
                        });
                    }
                } else {
                    showInsufficientBalance(balance);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                WalletPayActivity.this.dismissLoadingDialog();
                showToast(e.getMessage());
                finishWithResult(false);
            }
        });
    }

    /**
     * Ticket panel: the password row is hidden, and the action button pays with the ticket held by
     * this closure.
     */
    private void showBalanceOption(double balance, final String ticket) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("支付");
        tvLess.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that isFastDoubleClick flags within the 500 ms window gets a toast
                // instead of a second submission of the same ticket.
                if (CommonUtils.isFastDoubleClick(500L)) {
                    showToast("请不要重复提交");
                    return;
                }
                payByTicket(ticket);
            }
        });
    }

    /**
     * Password panel: the action button is hidden because the pad itself starts the payment
     * through onComplete.
     */
    private void showPasswordInput(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        passLayout.setVisibility(View.VISIBLE);
        tvLess.setVisibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        tvInfo.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额：" + balance + "元");
        // onComplete picks the route by orderId: a direct balance payment when it is empty, and a
        // login-checked order payment otherwise. The other two callbacks do nothing.
        inputPwd.setComparePassword(new PayPsdInputView.PasswordListener() {
            @Override
            public void onComplete(String s) {
                if (TextUtils.isEmpty(orderId)) {
                    payByBalance(s);
                } else {
                    verifyPasswordAndPay(s);
                }
            }

            @Override
            public void onInput(String s) {

            }

            @Override
            public void onChange(String s, String s1) {

            }
        });

    }

    /**
     * Recharge panel. setOnClickListener keeps only the last listener, so this replaces any
     * earlier pay action on the shared button.
     */
    private void showInsufficientBalance(double balance) {
        payLayout.setVisibility(View.VISIBLE);
        btnAction.setText("去充值");
        tvLess.setVisibility(View.GONE);
        passLayout.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        tvBalance.setText("钱包余额不足：" + balance + "元");
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
    }

    private void payByTicket(String ticket) {
        // The ticket and order id are encrypted together as the payment credential
        String psw = ticket + "|" + orderId;
        // Only the encrypted form is passed on. For example, ticket "T1" and order "42" become
        // "T1|42" before encryption, and the order id also goes as its own argument.
        psw = CryptoUtils.encrypt(psw);
        BirthdayApi.payWithTicket(psw, orderId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                WalletPayActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp r) {
                WalletPayActivity.this.dismissLoadingDialog();
                // A null reply closes the dialog but reports nothing and leaves the panel as it
                // is.
                if (isFinishing() || r == null)
                    return;
                onPaySuccess();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                WalletPayActivity.this.dismissLoadingDialog();
                handleError(e);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the close icon. The key is consumed here so the default finish, which
        // carries no payResult, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result code is always RESULT_OK, so callers must read payResult to tell success apart
     * from a cancel or a failure.
     */
    private void finishWithResult(boolean b) {
        Intent intent = new Intent();
        intent.putExtra("payResult", b);
        WalletPayActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    private void payByBalance(String pwd) {
        // Pays straight from the wallet using the typed password, the phone and amount extras and
        // the logged-in user's id. The constants 1 and 28 are passed as given.
        BirthdayApi.walletPay(pwd, phone, String.valueOf(payValue),
                String.valueOf(MyApplication.getInstance().getUserAccount().getUserId()),
                1,
                28, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        WalletPayActivity.this.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp resp) {
                        WalletPayActivity.this.dismissLoadingDialog();
                        if (isFinishing())
                            return;
                        // Only a result field equal to "success" counts. Any other reply just
                        // closes the dialog and leaves the pad in place.
                        if ("success".equals(resp.getString("result"))) {
                            onPaySuccess();
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        WalletPayActivity.this.dismissLoadingDialog();
                        handleError(e);
                    }
                });
    }

    private void verifyPasswordAndPay(String pwd) {
        // Without a login, the typed password stays in the pad. onActivityResult reads it again
        // and calls back here once the user is logged in.
        if (!MyApplication.getInstance().isLoggedIn()) {
            openLogin(requestPasswordLogin);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }

        // On success the reply body is not inspected; reaching onSuccess is enough to count as
        // paid.
        BirthdayApi.payOrderWithPassword(getPageKey(), orderId, pwd, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                WalletPayActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp resp) {
                WalletPayActivity.this.dismissLoadingDialog();
                if (isFinishing()) return;
                onPaySuccess();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                WalletPayActivity.this.dismissLoadingDialog();
                handleError(e);
            }
        });
    }

    /**
     * The error is always shown inline on the pad first and then as a toast. Only code 431 adds a
     * step: it opens the pay-password web page.
     */
    private void handleError(BirthdayPlusException e) {
        int code = e.getCode();
        showError(e.getMessage());
        if (code == 431) {
            showToast(e.getMessage());
            Intent intent = new Intent();
            intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.app.example/account/pay_password");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else if (code == 432) {
            showToast(e.getMessage());
        } else if (code == 433) {
            showToast(e.getMessage());
        } else {
            showToast(e.getMessage());
        }
    }

    /**
     * If password-free pay is already on, the screen closes with success. Otherwise the password
     * area is swapped for an offer panel. Both of its choices report true because the payment has
     * already gone through. If enabling fails, only the dialog closes and the panel stays.
     */
    private void onPaySuccess() {
        CommonUtils.onEvent(WalletPayActivity.this, "taluolisten_success");
        showToast("支付成功");
        if (passwordOpened) {
            finishWithResult(true);
        } else {
            pwdLayout.setVisibility(View.GONE);
            lessPayLayout.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult(true);
                }
            });
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BirthdayApi.openPasswordFreePay(new ApiCallback<BaseResp>() {
                        @Override
                        public void onStart() {
                            WalletPayActivity.this.showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int code, BaseResp resp) {
                            WalletPayActivity.this.dismissLoadingDialog();
                            if (isFinishing() || resp == null)
                                return;
                            finishWithResult(true);
                        }

                        @Override
                        public void onError(BirthdayPlusException e) {
                            WalletPayActivity.this.dismissLoadingDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns tvInfo into a red error line with an icon, clears the pad for a new try, shakes the
     * line and reveals the forgot-password link. An empty message falls back to the default
     * wrong-password text.
     */
    private void showError(final String msg) {
        tvForget.setVisibility(View.VISIBLE);
        inputPwd.clearPassword();
        if (!TextUtils.isEmpty(msg)) {
            tvInfo.setText(msg);
        } else {
            tvInfo.setText(
                    "密码错误，请重新输入");
        }
        tvInfo.setTextColor(WalletPayActivity.this.getResources().getColor(R.color.red));
        Drawable drawable = WalletPayActivity.this.getResources().getDrawable(R.drawable.icon_error);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvInfo.setCompoundDrawables(drawable, null, null, null);
        shakeInfo();
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WalletPayActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/account/pay_password");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }

    /**
     * Moves the line between +5 and -5 pixels horizontally. Each pass takes 80 ms, and 4 repeats
     * in reverse mode make five passes, about 400 ms in all.
     */
    private void shakeInfo() {
        TranslateAnimation animation = new TranslateAnimation(5, -5, 0, 0);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(80);
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        tvInfo.startAnimation(animation);
    }

    private void openRecharge() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            openLogin(requestLoginForRecharge);
        } else {
            // The value extra is fixed at 30, whatever payValue or the shortfall is.
            final int value = 30;
            Intent intent = new Intent(this, NewRechargeActivity.class);
            intent.putExtra("value", value);
            intent.putExtra("r", getPageKey());
            // Returning from recharge reloads the balance, so the panel is rebuilt from the new
            // amount.
            startActivityForResult(intent, requestRecharge);
        }
    }

    private void openLogin(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing ignores resultCode. A login step retries only once the user is logged in, and a
        // finished recharge always reloads the balance.
        if (requestCode == requestPasswordLogin && MyApplication.getInstance().isLoggedIn()) {
            // Retries with whatever password is still in the pad.
            verifyPasswordAndPay(inputPwd.getPasswordString());
        } else if (requestCode == requestLoginForRecharge && MyApplication.getInstance().isLoggedIn()) {
            openRecharge();
        } else if (requestCode == requestRecharge) {
            loadBalance();
        }
    }

    @Override
    public String getPageName() {
        return "walletPay";
    }
}
