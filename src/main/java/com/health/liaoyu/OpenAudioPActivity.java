/*
 * Binds its views with ButterKnife right after setContentView and wires three controls. The close
 * icon and the cancel text share one listener that finishes with no result set, so the caller sees
 * RESULT_CANCELED. The go text sets RESULT_OK before finishing.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Prompt to open the voice (audio) service; closing or cancelling leaves it, "go" confirms with
 * RESULT_OK.
 */
public class OpenAudioPActivity extends BaseActivity {
    @BindView(R.id.iv_background_blue)
    ImageView ivBackgroundBlue;
    @BindView(R.id.tv_close)
    ImageView tvClose;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.rl_redbag_layout)
    RelativeLayout rlRedbagLayout;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_audio_p);
        // The @BindView fields stay null until this call.
        ButterKnife.bind(this);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        tvClose.setOnClickListener(close);
        tvCancel.setOnClickListener(close);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish so that it reaches the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
