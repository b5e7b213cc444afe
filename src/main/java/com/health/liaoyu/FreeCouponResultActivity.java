/*
 * Shows the outcome of a free coupon grab. It asks the server for the payment result as soon as it
 * is created, with a loading dialog during the request. It then fills the image, text and button
 * for success or failure. Leaving through the close icon, the back key or the ask button all go
 * through closeWithBroadcast. That method sends "com.free.coupon" before finishing; the ask button
 * first opens the dice game.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;

import org.json.JSONObject;

public class FreeCouponResultActivity extends BaseActivity {

    @BindView(R.id.itemLayout)
    RelativeLayout itemLayout;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_result)
    ImageView ivResult;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.btn_ask)
    Button btnAsk;

    /**
     * Default trace, replaced by the "trace" extra and then by the intent JSON's "r" key, in that
     * order.
     */
    private String trace = "freecoupon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_result);
        ButterKnife.bind(this);
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            this.trace = trace;
        }
        JSONObject json = getIntentJson();
        if (json != null && json.has("r")) {
            this.trace = json.optString("r");
        }
        setListeners();
        // The request starts immediately, so the result layout stays at its layout defaults until
        // a callback fills it.
        requestCoupon();
    }

    private void setListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeWithBroadcast();
            }
        });
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openDiceGame();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so that leaving this way also sends the broadcast; returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithBroadcast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestCoupon() {
        BirthdayApi.getPaymentResult(trace, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                // The loading dialog is dismissed before the finishing check, so it is closed even
                // when the result is ignored.
                dismissLoadingDialog();
                // A null response fills neither state, leaving the screen as inflated.
                if (isFinishing() || resp == null) {
                    return;
                }
                // Only status "0" is success; every other status and every error show the failure
                // state.
                if (resp.getParam("status").equals("0")) {
                    showSuccess();
                } else {
                    showFailure();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                showFailure();
            }
        });
    }


    private void showSuccess() {
        btnAsk.setText("去提问");
        ivResult.setImageResource(R.drawable.icon_coupon_success);
        // Html.fromHtml turns the big, bold and font tags into styled text, giving a two-colour
        // headline plus a red expiry notice.
        tvResult.setText(Html.fromHtml("<big><b><font color='#FFDD17'>恭喜你<br/>抢到骰子免费提问券!</font></b></big><br/><font color='#FF3939'>“24小时”</font>后过期，快去提问吧"));
    }

    private void showFailure() {
        btnAsk.setText("没有券也要问");
        ivResult.setImageResource(R.drawable.icon_coupon_fail);
        tvResult.setText(Html.fromHtml("<big><b>来晚啦，今日已抢光！</b></big><br/>明天早点来哦~"));
    }

    private void openDiceGame() {
        //骰子
        Intent intent = new Intent(this, DiceGameNewActivity.class);
        intent.putExtra("trace", "coupon_dice_new");
        startActivity(intent);
        // The dice game is launched first, then this screen broadcasts and finishes.
        closeWithBroadcast();
    }

    private void closeWithBroadcast() {
        sendBroadcast(new Intent("com.free.coupon"));
        finish();
    }
}
