/*
 * Confirmation screen for lifting a restriction on a user. The uid and type extras are read before
 * the views are set up, because setupViews picks the message from the type. Confirming calls
 * BirthdayApi.setUserLimit with false for that user and type. A zero status returns RESULT_OK,
 * while closing, cancelling, a failed request or missing extras return result code 2, so the
 * caller can tell success from every other outcome by that code.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;

public class NotLimitDialogActivity extends BaseActivity {
    /**
     * Both fields get -1 when the matching extra is absent; -1 later means the request cannot be
     * sent.
     */
    private int userId;
    private int limitType;

    private ImageView closeIcon;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_limit);
        ButterKnife.bind(this);
        // This must run before initViews, because setupViews reads limitType.
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.tv_close);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        messageText = (TextView) findViewById(R.id.tv);

        setupViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra("uid", -1);
            limitType = intent.getIntExtra("type", -1);
        }
    }

    private void setupViews() {
        // Type 1 asks to confirm lifting a mute and type 2 asks to confirm lifting a block. Any
        // other type keeps the text from the layout.
        switch (limitType) {
            case 1:
                messageText.setText("确定要解除禁言吗？");
                break;
            case 2:
                messageText.setText("确定要解除拉黑吗？");
                break;
            default:
                break;
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setResult(2);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setResult(2);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If either value is missing, the dialog closes with result 2 without contacting
                // the server.
                if (userId != -1 && limitType != -1) {
                    BirthdayApi.setUserLimit(false, userId, limitType, new ApiCallback<BaseResp>() {
                        @Override
                        public void onStart() {
                            // Each callback stops early if the activity is already closing, so it
                            // never touches the dialog or result of a screen that is going away.
                            if (isFinishing()) {
                                return;
                            }
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, BaseResp resp) {
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoadingDialog();
                            // The status field decides the outcome. A value of 0 shows the server
                            // message if there is one and closes with RESULT_OK. Any other value
                            // hides the loading indicator but leaves the dialog open, so the user
                            // can retry or cancel.
                            int value = Integer.parseInt(resp.getValue("status"));
                            if (value == 0) {
                                if (!TextUtils.isEmpty(resp.getValue("message"))) {
                                    showToast(resp.getValue("message"));
                                }
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onError(BirthdayPlusException e) {
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoadingDialog();
                            // The error's message is shown to the user before the screen closes
                            // with result 2.
                            showToast(e.getMessage());
                            setResult(2);
                            finish();
                        }
                    });
                } else {
                    setResult(2);
                    finish();
                }
            }
        });
    }
}
