/*
 * Shows one incoming request with its message and lets the user agree or reject it. The request id
 * and message come from the launching intent. The choice is sent through
 * BirthdayApi.replyNameRequest as status 3 for agree or 4 for reject. A 200 reply returns the id
 * and status to the caller with RESULT_OK and closes the screen, while any other reply shows a
 * toast and keeps the screen open for another try.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.ThemeUtils;

public class RequestNameActivity extends BaseActivity {

    private int requestId;
    private String requestMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_name_layout);
        setTitle("谁记了我的生日");
        Intent intent = getIntent();
        requestId = intent.getIntExtra("id", 0);
        requestMsg = intent.getStringExtra("msg");
        // An id of 0 is the default when the "id" extra is missing. It is treated as invalid, and
        // the screen closes at once.
        if (requestId == 0) {
            showToast("出错了!");
            finish();
        } else {
            ((TextView) findViewById(R.id.msg)).setText(requestMsg);
            findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);

                    respondToRequest(3);
                }
            });
            findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    respondToRequest(4);
                }
            });
        }
    }

    /**
     * The status is returned unchanged in the result intent along with requestId, so the caller
     * can tell which request was answered and how.
     */
    private void respondToRequest(final int status) {
        BirthdayApi.replyNameRequest(requestId, status, new ApiCallback<BaseResp>() {
            @Override
            public void onError(BirthdayPlusException e) {
                // On error the exception message is shown as a toast and the screen stays open.
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                // Only a code of exactly 200 counts as success.
                if (i == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("id", requestId);
                    intent.putExtra("status", status);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("出错了！请再试一次");
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
