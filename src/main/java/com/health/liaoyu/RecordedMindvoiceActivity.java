/*
 * Records a short voice message while a button is held, plays it back, and on save uploads the
 * file and returns the entity to the caller as a result. setupViews reads the incoming entity
 * under "MindVoiceInfo". If the entity already has a local path, it opens in playback mode and
 * starts playing at once. A one-second probe recording then gates the record button: if a file
 * comes out, the button is enabled, and otherwise the screen shows a permission toast and
 * finishes. The field voicePath ties recording, playback and upload together, and the tag on
 * ivPlay ("play" or "pause") tracks playback state across taps.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.entity.MindVoiceEntity;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.VoicePlayer;
import com.health.liaoyu.utils.VoiceRecorder2;
import com.health.liaoyu.utils.upload.QiniuUploader;

import java.io.File;

/**
 * Moves between two visible states. Recording shows recordedVoiceLayout and btnVoice2, while
 * playback shows voicePlayLayout with btnVoice1 (re-record) and btnVoice3 (save).
 */
public class RecordedMindvoiceActivity extends BaseActivity {

    @BindView(R.id.btn_voice1)
    Button btnVoice1;
    @BindView(R.id.btn_voice2)
    Button btnVoice2;
    @BindView(R.id.btn_voice3)
    Button btnVoice3;

    @BindView(R.id.ll_recordedVoice)
    LinearLayout recordedVoiceLayout;
    @BindView(R.id.tv_voiceTime)
    TextView tvVoiceTime;

    @BindView(R.id.ll_VoicePlay)
    LinearLayout voicePlayLayout;
    @BindView(R.id.pb_play)
    ProgressBar pbPlay;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;

    /**
     * Recorder for the latest hold-to-record press, replaced on every press and released in
     * onDestroy; the probe recorder in setupViews is a local and is never stored here.
     */
    private VoiceRecorder2 voiceRecorder;
    /**
     * Recreated by the playback error handler, so the next tap starts from a new player.
     */
    private VoicePlayer voicePlayer;

    /**
     * Not null once setupViews has run; on a successful upload it gets the URL and local path and
     * is sent back in the result intent.
     */
    private MindVoiceEntity mindVoice;
    /**
     * Absolute path of the current recording; empty after a confirmed re-record, and then save and
     * auto-play do nothing.
     */
    private String voicePath;
    private boolean hasRecording = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recorded_mindvoice);
        // Must follow setContentView so the bound views exist, and must precede setupViews, which
        // uses them.
        ButterKnife.bind(this);
        setTitle("语音祝福");
        setupViews();
    }

    public void setupViews() {
        // When the extra is absent, a fresh entity is used, so the screen opens in recording mode.
        mindVoice = (MindVoiceEntity) getIntent().getSerializableExtra("MindVoiceInfo");
        if (mindVoice == null) {
            mindVoice = new MindVoiceEntity();
        }
        voicePlayer = new VoicePlayer();
        btnVoice2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch listener fires even on a non-clickable button, so this check keeps
                // presses inert until the probe recording has enabled the button; the event is
                // still consumed.
                if (!btnVoice2.isClickable())
                    return true;
                // Press starts a new recorder, and release or cancel stops it; the outcome arrives
                // in the recorder listener's onFinish or onError.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (null != voiceRecorder) {
                        voiceRecorder.stop();
                    }
                }
                // Consuming every event, DOWN included, is what makes the button receive the later
                // UP or CANCEL.
                return true;
            }
        });
        btnVoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is silently ignored when there is no path or the file no longer exists.
                if (!TextUtils.isEmpty(voicePath)) {
                    File file = new File(voicePath);
                    if (file.exists()) {
                        QiniuUploader.upload(getApplicationContext(), 2, voicePath, new ApiCallback<QiniuUploadResp>() {
                            @Override
                            public void onError(BirthdayPlusException exception) {
                                showToast("保存失败");
                                showToast(exception.getMessage());
                            }

                            @Override
                            public void onSuccess(int statusCode, QiniuUploadResp data) {
                                // Only after the upload succeeds is the entity filled and
                                // RESULT_OK set; on error the screen stays open with two toasts.
                                mindVoice.setVoiceUrl(data.getUrl());
                                mindVoice.setLocalPath(voicePath);
                                Intent intent = new Intent();
                                intent.putExtra("MindVoiceInfo", mindVoice);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                showToast("保存成功");
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }
                }
            }
        });
        btnVoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positive choice resets the UI to recording mode, clears the path on both the
                // field and the entity, and stops playback; "取消" passes no listener.
                DialogUtils.showConfirmDialog(RecordedMindvoiceActivity.this, "", "确定要重新录制吗？", "重录", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int p) {
                        recordedVoiceLayout.setVisibility(View.VISIBLE);
                        voicePlayLayout.setVisibility(View.GONE);
                        tvVoiceTime.setText("00:00");
                        btnVoice2.setText("按住开始录音");
                        btnVoice2.setTextColor(getResources().getColor(R.color.white));
                        btnVoice2.setBackgroundResource(R.drawable.btn_white_normal);
                        btnVoice1.setVisibility(View.GONE);
                        btnVoice3.setVisibility(View.GONE);
                        btnVoice2.setVisibility(View.VISIBLE);
                        voicePath = "";
                        mindVoice.setLocalPath(voicePath);
                        if (voicePlayer != null) {
                            voicePlayer.stop();
                        }
                    }
                }, "取消", null);
            }
        });


        // An entity that arrives with a local path skips recording and shows the playback
        // controls.
        if (!TextUtils.isEmpty(mindVoice.getLocalPath())) {
            voicePath = mindVoice.getLocalPath();
            btnVoice1.setVisibility(View.VISIBLE);
            btnVoice3.setVisibility(View.VISIBLE);
            btnVoice2.setVisibility(View.GONE);
            pbPlay.setProgress(0);
            voicePlayLayout.setVisibility(View.VISIBLE);
            recordedVoiceLayout.setVisibility(View.GONE);
        }


        // "play" means the next tap starts playback, and "pause" means audio is playing and the
        // next tap pauses it.
        ivPlay.setTag("play");
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        // Auto-plays an existing recording on open, which flips the tag to "pause" once the player
        // reports it has started.
        if (!TextUtils.isEmpty(voicePath)) {
            File file = new File(voicePath);
            if (file.exists()) {
                togglePlayback();
            }
        }
        // Disabled until the probe recording below reports back.
        this.btnVoice2.setText("准备中...");
        this.btnVoice2.setClickable(false);
        // Short test recording: only enables the record button if recording is permitted
        VoiceRecorder2 recorder = new VoiceRecorder2(this);
        // Probe limited to one second: its onFinish enables the button only if a file exists, and
        // a missing file or any error is treated as refused permission and closes the screen.
        recorder.setMaxSeconds(1);
        recorder.start(System.currentTimeMillis() + "", 1, 3, ".3gp", new VoiceRecorder2.RecordListener() {
            public void onFinish(File output, int duration) {
                if (output != null && output.exists()) {
                    btnVoice2.setText("按住开始录音");
                    btnVoice2.setClickable(true);
                } else {
                    showToast("您已拒绝录音权限，需打开该权限才能继续使用录音功能");
                    finish();
                }
            }

            public void onError(String message) {
                showToast("您已拒绝录音权限，需打开该权限才能继续使用录音功能");
                finish();
            }

            public void onReady() {


            }

            public void onStart() {
            }

            public void onRemind(int second) {
            }

            public void onTick(int second) {
            }
        });
    }

    //   播放控制
    private void togglePlayback() {
        if ("play".equals(ivPlay.getTag())) {
            // Each start from the "play" state prepares the player again with the current
            // voicePath and a new listener before start.
            voicePlayer.prepare(voicePath, new VoicePlayer.PlayListener() {
                @Override
                public void onStart() {
                    ivPlay.setTag("pause");
                    ivPlay.setBackgroundResource(R.drawable.mind_voice_pause);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onError(String message) {
                    showToast("出了点错");
                    ivPlay.setTag("play");
                    ivPlay.setBackgroundResource(R.drawable.mind_voice_play);
                    // Dropping the failed player for a new one leaves the next tap with no
                    // leftover error state.
                    voicePlayer = null;
                    voicePlayer = new VoicePlayer();
                }

                @Override
                public void onComplete() {
                    ivPlay.setTag("play");
                    pbPlay.setProgress(0);
                    tvStartTime.setText("00:00");
                    ivPlay.setBackgroundResource(R.drawable.mind_voice_play);
                }

                @Override
                public void onProgress(int position, int mDuration) {
                    // Position is used as seconds and duration as milliseconds; with position 5
                    // and duration 20000 the duration becomes 20, the progress 5*100/20 = 25, and
                    // the labels "00:20" and "00:05".
                    if (position == 0 || mDuration == 0)
                        return;

                    mDuration = mDuration / 1000;
                    pbPlay.setProgress(position * 100 / mDuration);
                    tvEndTime.setText("00:" + (mDuration < 10 ? "0" + mDuration : mDuration + ""));
                    tvStartTime.setText("00:" + (position < 10 ? "0" + position : position + ""));

                }
            });
            voicePlayer.start();
        } else {
            // Pausing only resets the tag and icon; the next tap goes through prepare again.
            ivPlay.setTag("play");
            voicePlayer.pause();
            ivPlay.setBackgroundResource(R.drawable.mind_voice_play);
        }
    }

    //   录音控制
    public void startRecording() {
        // A new recorder per press, capped at 60 seconds with a remind point at 10.
        voiceRecorder = new VoiceRecorder2(this);
        voiceRecorder.setMaxSeconds(60);
        voiceRecorder.setRemindSeconds(10);
        voiceRecorder.start(System.currentTimeMillis() + "", 1, 3, ".3gp", new VoiceRecorder2.RecordListener() {

            public void onFinish(File output, int second) {

                btnVoice2.setText("按住开始录音");
                btnVoice2.setTag("RecordVoice");
                btnVoice2.setTextColor(getResources().getColor(R.color.white));
                btnVoice2.setBackgroundResource(R.drawable.btn_white_normal);
                // Takes under 2 seconds are rejected with a toast, and voicePath and the layout
                // stay as they were.
                if (second < 2) {
                    showToast("录音时间太短");
                } else {
                    if (output != null && output.exists()) {
                        hasRecording = true;
                        voicePath = output.getAbsolutePath();
                        btnVoice1.setVisibility(View.VISIBLE);
                        btnVoice3.setVisibility(View.VISIBLE);
                        btnVoice2.setVisibility(View.GONE);
                        pbPlay.setProgress(0);
                        // The end label copies the recording timer text, which is the duration
                        // shown during recording.
                        tvEndTime.setText(tvVoiceTime.getText());
                        recordedVoiceLayout.setVisibility(View.GONE);
                        voicePlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast("出了点问题,请重试");
                    }
                }
            }

            public void onError(String message) {
                btnVoice2.setText("按住开始录音");
                btnVoice2.setTextColor(getResources().getColor(R.color.white));
                btnVoice2.setBackgroundResource(R.drawable.btn_white_normal);
                showToast(message);
            }

            @Override
            public void onReady() {


            }

            @Override
            public void onStart() {
                // Switches the button to its red "release to stop" look and shows the timer layout
                // while recording.
                tvVoiceTime.setText("00:00");
                btnVoice2.setText("松开停止录音");
                btnVoice2.setTextColor(getResources().getColor(R.color.red));
                btnVoice2.setBackgroundResource(R.drawable.btn_grey_border_before);
                recordedVoiceLayout.setVisibility(View.VISIBLE);
                voicePlayLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRemind(int second) {

            }

            @Override
            public void onTick(int second) {
                // Shows 60 minus the tick value; a tick of 45 gives 15 and "00:15", and a tick of
                // 55 gives "00:05".
                if (second > 0) {
                    second = 60 - second;
                    tvVoiceTime.setText("00:" + (second < 10 ? "0" + second : "" + second));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either object can be null here: the recorder before the first press, and the player if
        // the screen never got past setup.
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }


}
