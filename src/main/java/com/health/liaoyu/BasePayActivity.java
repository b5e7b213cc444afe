package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.health.liaoyu.new_liaoyu.utils.PayUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Base for screens that pay; subclasses get every payment outcome through onPaySuccess and
 * onPayFailure.
 */
public abstract class BasePayActivity extends BaseActivity {

    public boolean payProcessing = false;
    public String payStatus = "";

    /**
     * Broadcast path for the "weixinpayresult" action; a missing or false success flag counts as
     * failure.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null) {
                onPayFailure();
                return;
            }
            if (data.getBooleanExtra("onWeiXinPaySuccess", false)) {
                onPaySuccess();
            } else {
                onPayFailure();
            }
        }
    };

    private void onWeixinPaySucceed(String msg) {
        onPaySuccess();
    }

    private void onAlipayPaySucceed(String msg) {
        onPaySuccess();
    }

    private void notifyPaySuccess() {
        onPaySuccess();
    }

    public void startPay(String payAppID, int requestCode) {
        // Any app id containing "alipay" goes to Alipay; every other value goes to WeChat Pay.
        if(payAppID.contains("alipay")){
            PayUtils.Companion.getInstance().alipay(this, requestCode);
        }else {
            PayUtils.Companion.getInstance().wechatPay(this, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // Request code 10 reads a "pay_result" string; a value other than success, fail or cancel
        // triggers no callback.
        if (requestCode == 10) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                toastOnUiThread("付款成功");
                setResult(-1, data);
                notifyPaySuccess();
            } else if (str.equalsIgnoreCase("fail")) {
                toastOnUiThread("支付失败！");
                onPayFailure();
            } else if (str.equalsIgnoreCase("cancel")) {
                toastOnUiThread("用户取消了支付");
                onPayFailure();
            }
        } else if (resultCode == -1 && requestCode == 34952) {
            setResult(-1, data);
            if (data.getBooleanExtra("payResult", false)) {
                onPaySuccess();
            } else {
                onPayFailure();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as not exported, so only this app's own broadcasts reach the receiver; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, payResultReceiver,
                new IntentFilter("weixinpayresult"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Bus observers are tied to this activity's lifecycle, so they need no manual removal.
        LiveEventBus
                .get("WXPaySucceed", String.class)
                .observe(this, s -> onWeixinPaySucceed(s));

        LiveEventBus
                .get("ZFBPaySucceed", String.class)
                .observe(this, s -> onAlipayPaySucceed(s));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without the success flag is reported as a payment failure.
        if (intent.getBooleanExtra("onWeiXinPaySuccess", false)) {
            notifyPaySuccess();
        } else {
            onPayFailure();
        }
    }

    public abstract void onPaySuccess();

    public abstract void onPayFailure();

}
