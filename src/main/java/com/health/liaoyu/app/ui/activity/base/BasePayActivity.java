/*
 * Maps payment results that arrive through several channels onto two callbacks, onPaySuccess and
 * onPayFailed, which subclasses implement. A status map sent to payHandler, a "weixinpayresult"
 * broadcast, a new intent, and results for two request codes each carry the outcome in their own
 * form. The receiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired.
 */
package com.health.liaoyu.app.ui.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.entity.PayResult;
import com.health.liaoyu.utils.PayManager;

import java.util.Map;

public abstract class BasePayActivity extends BaseFragmentActivity {

    /**
     * Message.what value under which payHandler expects a status map in msg.obj.
     */
    private final int payStatus = 0;
    final PayManager payManager;
    public boolean isPaying = false;
    private Handler payHandler;
    public String resultStatus="";

    public BasePayActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity.
        // Status "9000" counts as success, while "8000" only shows a pending toast and calls
        // neither callback; any other status, null included, calls onPayFailed. Exceptions, such
        // as msg.obj not being a map, are printed and dropped.
        this.payHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case payStatus: {
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            // Keeps the last status, which subclasses can read after a callback.
                            resultStatus = payResult.getResultStatus();
                            if (TextUtils.equals(resultStatus, "9000")) {
                                showToast("支付成功");
                                handlePaySuccess();
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                showToast("支付结果确认中");
                            } else {
                                showToast("支付失败");
                                onPayFailed();
                            }
                            break;
                        }
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // The singleton is obtained with the application context, not the activity.
        payManager = PayManager.getInstance(MyApplication.getInstance().getApplicationContext());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, payResultReceiver, new IntentFilter("weixinpayresult"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(payResultReceiver);
    }

    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            VdsAgent.onBroadcastReceiver(this, context, data);
            // Anything but a true onWeiXinPaySuccess extra is a failure; success here calls
            // onPaySuccess directly, not through handlePaySuccess.
            if (data == null) {
                onPayFailed();
            } else if (data.getBooleanExtra("onWeiXinPaySuccess", false)) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
    };

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Every new intent delivered to this activity is read as a payment result, and without the
        // extra set to true it reports failure.
        if (intent.getBooleanExtra("onWeiXinPaySuccess", false)){
            handlePaySuccess();
        }else {
            onPayFailed();
        }
    }

    /**
     * Shared success path for payHandler, onNewIntent and request code 10.
     */
    private void handlePaySuccess() {
        onPaySuccess();
    }

    public abstract void onPaySuccess();
    public abstract void onPayFailed();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results without data are ignored entirely, so no callback fires for them.
        if (intent == null) {
            return;
        }
        // The string comparison is the same as requestCode == 10; pay_result is matched
        // case-insensitively, and any other string shows nothing and calls neither callback.
        if (TextUtils.equals(requestCode+"",10+"")) {
                String msg = "";
                /**
                 * 支付控件返回字符串:success、fail、cancel
                 *
                 *         分别代表支付成功，支付失败，支付取消
                 * */
                String str = intent.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    msg = "付款成功";
                    showToast(msg);
                    // Only this path passes the intent back to the caller with RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);
                    handlePaySuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    showToast(msg);
                    onPayFailed();

                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    showToast(msg);
                    onPayFailed();
                }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 34952){
            boolean payResult = intent.getBooleanExtra("payResult",false);
            if(payResult){
                onPaySuccess();
            }else{
                onPayFailed();
            }

        }

    }

}
