/*
 * Lets the user pick a relationship status and returns it to the caller. The current value arrives
 * as the "emotion" extra, is shown in tvEmotion and is replaced when the picker reports a new
 * choice. Both the home button and the back key route to returnResult, which sends the value back
 * with RESULT_OK. For logged-in users, a toggle sends an emotion-visibility switch to the server
 * through the current session.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.view.EmotionPickerDialog;

public class SetEmotionActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.tv_emotion)
    TextView tvEmotion;
    @BindView(com.health.liaoyu.R.id.emotionLayout)
    LinearLayout emotionLayout;
    @BindView(com.health.liaoyu.R.id.emotionToggle)
    ToggleButton emotionToggle;

    /**
     * Null when the "emotion" extra is absent; it is returned as is if the user picks nothing.
     */
    private String emotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emotion);
        ButterKnife.bind(this);
        setTitle("你的感情情况");
        emotion = getIntent().getStringExtra("emotion");
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // An empty or null value leaves the layout's text in tvEmotion.
        if (!TextUtils.isEmpty(emotion)) {
            tvEmotion.setText(emotion);
        }
        tvEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                pickEmotion();
            }
        });
        // The switch is shown only to logged-in users because the submit needs a session.
        int visibility = MyApplication.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE;
        emotionLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(emotionLayout, visibility);
        // There is no guard against unchanged state here, so every change of the toggle, whether
        // from a tap or from code, sends a request.
        emotionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                submitEmotionVisibility(isChecked);
            }
        });
    }

    /**
     * 选择情感状态
     */
    private void pickEmotion() {
        // The dialog gets the current value. Its callback stores the new choice and updates the
        // label at the same time.
        EmotionPickerDialog picker = new EmotionPickerDialog(this, emotion, new EmotionPickerDialog.OnEmotionSetListener() {
            @Override
            public void onEmotionSet(String emo) {
                emotion = emo;
                tvEmotion.setText(emotion);
            }

        });

    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            // The home button returns the result instead of using the default up navigation, and
            // it is reported to VdsAgent as handled.
            case android.R.id.home:
                returnResult();
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
        }
        // Other menu items go to the default handling, and the outcome is reported to VdsAgent
        // before it is returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen closes with RESULT_OK and the current emotion,
        // not with a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets the session, then sends the status with the user id and token. A successful response
     * shows the server's "msg" as a toast, and session errors are dropped without any feedback.
     */
    private void submitEmotionVisibility(final boolean status) {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.setEmotionSwitch(status, session.getUserId(), session.getToken(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp rsp) {
                        dismissLoadingDialog();
                        if (isFinishing() || rsp == null) {
                            return;
                        }
                        showToast(rsp.getParam("msg"));
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(BirthdayPlusException exception) {
            }
        });
    }

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent data = new Intent();
        // The caller reads the value from the "emotion" extra; it may be null.
        data.putExtra("emotion", emotion);
        setResult(RESULT_OK, data);
        finish();
    }

}
