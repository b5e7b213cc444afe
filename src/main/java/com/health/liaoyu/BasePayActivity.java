/*
 * Base for screens that take payments, funnelling every channel's outcome into the subclass's
 * onPaySuccess or onPayFailure. Payments start through a web page (startWebPay), the wallet
 * screen, the WeChat SDK, the Alipay SDK or PayUtils. Results come back as activity results, a
 * "weixinpayresult" broadcast, a new intent or LiveEventBus events. onCreate registers the
 * receiver and observers and onDestroy unregisters the receiver, so subclasses overriding either
 * must call super.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

import com.health.liaoyu.new_liaoyu.utils.PayUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public abstract class BasePayActivity extends BaseActivity {

    public boolean payProcessing = false;
    public String payStatus = "";

    /**
     * Any broadcast without "onWeiXinPaySuccess" set to true, including a null intent, is reported
     * as a failure.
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

    /**
     * The channel is chosen by substring. Any id containing "alipay" goes to PayUtils' Alipay
     * flow, and every other id, including an empty one, goes to its WeChat flow.
     */
    public void startPay(String payAppID, int requestCode) {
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

        // Request 10 carries a "pay_result" string. "success", in any letter case, also hands the
        // data back to this screen's caller with RESULT_OK. "fail" and "cancel" report failure,
        // and any other value produces no callback.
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
        } else if (requestCode == REQUEST_WEB_PAY) {
            // The web page counts as paid only when it ended with RESULT_OK and returned an
            // "order_id"; a cancelled page or a missing id is a failure.
            if (resultCode == -1 && data.getStringExtra("order_id") != null) {
                onPaySuccess();
            } else {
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
        // Registered as not exported, so only broadcasts from this app reach the receiver; it
        // stays registered until onDestroy.
        ContextCompat.registerReceiver(this, payResultReceiver,
                new IntentFilter("weixinpayresult"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Both observers are bound to this activity's lifecycle, so they stop when it is
        // destroyed; the posted string is passed along but not read.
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
        // Any new intent that lacks the success flag is treated as a failed payment.
        if (intent.getBooleanExtra("onWeiXinPaySuccess", false)) {
            notifyPaySuccess();
        } else {
            onPayFailure();
        }
    }

    public abstract void onPaySuccess();

    public abstract void onPayFailure();

    // Legacy order payments. Channels paid by order id run on the pay host's web page (which ends
    // on .../wappay_success); the wallet pays through WalletPayActivity (result 34952 above);
    // WeChat and Alipay take the parameters the server answered with.
    private static final String WEB_PAY_URL = "https://api.service.example/payment/wappay";
    private static final int REQUEST_WEB_PAY = 11;
    /**
     * Both fields are simply this activity used as a Context.
     */
    protected final Context payContext = this;
    protected final Context payHelper = this;

    /** Where the payment was started from, sent with the web payment; screens give their own. */
    public String getPaySource() {
        return getPageName();
    }

    /**
     * Builds the payment address from the channel, the order id and getPaySource(), URI-encoding
     * the last two, and opens it in WebPayActivity. The outcome returns under REQUEST_WEB_PAY.
     * E.g. channel "weixin" with order "A 1" gives ...?channel=weixin&order_id=A%201&source=... .
     */
    protected void startWebPay(String channel, String orderId) {
        Intent intent = new Intent(this, WebPayActivity.class);
        intent.putExtra("targetUrl", WEB_PAY_URL + "?channel=" + channel + "&order_id=" + Uri.encode(orderId)
                + "&source=" + Uri.encode(getPaySource()));
        startActivityForResult(intent, REQUEST_WEB_PAY);
    }

    /**
     * These wrappers differ only in the channel name passed to startWebPay. The Alipay ones send
     * "alipay" and the WeChat ones "weixin"; startScanPay and startAppPay both send "scan".
     */
    public void startAliPay(Context context, String orderId) {
        startWebPay("alipay", orderId);
    }

    public void startAlipayWebPay(Context context, String orderId) {
        startWebPay("alipay", orderId);
    }

    public void payByAlipay(String pageKey, String orderId) {
        startWebPay("alipay", orderId);
    }

    public void startUnionPay(Context context, String orderId) {
        startWebPay("unionpay", orderId);
    }

    public void startWeixinWebPay(Context context, String orderId) {
        startWebPay("weixin", orderId);
    }

    public void payByWechat(String pageKey, String orderId) {
        startWebPay("weixin", orderId);
    }

    public void startScanPay(String orderId) {
        startWebPay("scan", orderId);
    }

    public void startAppPay(String orderId) {
        startWebPay("scan", orderId);
    }

    public void startCmerWalletPay(String orderId) {
        startWebPay("cmer", orderId);
    }

    public void startJcbWebPay(String orderId) {
        startWebPay("jcb", orderId);
    }

    /**
     * The amount travels as a double "payValue" extra, and the result is handled by the wallet
     * branch of onActivityResult; startBalancePay is the same call.
     */
    public void startWalletPay(Context context, String orderId, double amount) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", amount);
        startActivityForResult(intent, 34952);
    }

    public void startBalancePay(Context context, String orderId, double amount) {
        startWalletPay(context, orderId, amount);
    }

    /**
     * WeChat Pay with the order the server answered with (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign); the outcome arrives as the "weixinpayresult" broadcast.
     */
    public void startPayWithOrder(JSONObject order) {
        // optString turns a missing key into an empty string rather than throwing, so a partial
        // order still builds a request and WeChat decides whether to accept it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, order.optString("appid"));
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // The short-circuit skips sendReq when WeChat is absent; a refused request shows the same
        // toast and reports failure too.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            toastOnUiThread("未安装微信");
            onPayFailure();
        }
    }

    /**
     * Alipay with the order string the server answered with; "9000" is a paid order.
     */
    public void startPayWithParam(final String orderInfo) {
        // payV2 waits until the Alipay flow finishes, so it runs on its own thread, and the
        // outcome is posted back to the UI thread before either subclass callback runs.
        new Thread(() -> {
            Map<String, String> result = new PayTask(BasePayActivity.this).payV2(orderInfo, true);
            runOnUiThread(() -> {
                if (result != null && "9000".equals(result.get("resultStatus"))) {
                    notifyPaySuccess();
                } else {
                    onPayFailure();
                }
            });
        }).start();
    }

}
