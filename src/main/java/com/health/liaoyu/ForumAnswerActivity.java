/*
 * Lets the user answer a forum question with a voice recording: it loads the question by postId,
 * fills in the asker, grade, reminder and a dice or tarot layout, and shows an image grid or a
 * video cover below. The int recordState (0 ready, 1 recording, 2 stopped or paused, 3 playing) is
 * shared by the click handlers, the VoiceRecorder callbacks, onPause and updateRecordUi, which
 * redraws the controls from it. Submitting runs commit → voiceRecorder.complete → onFinish
 * callback → uploadVoice → submitAnswer. If the server answers 429 or 430, requestUploadTicket and
 * showCaptchaDialog resubmit the same URL with a ticket and captcha. Back and home both lead to
 * the abandon confirmation, which calls abandonAnswer and closes the screen.
 */
package com.health.liaoyu;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.health.liaoyu.adapter.TarotAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.entity.QuestionDetailResp;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PermissionUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.VoiceRecorder;
import com.health.liaoyu.utils.upload.QiniuUploader;
import com.health.liaoyu.view.MyGridView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 回答求测
 */
public class ForumAnswerActivity extends BaseActivity {
    /**
     * Obtained with VoiceRecorder.getInstance; its record callback is set in startRecording and
     * its play callback in togglePlayback, and onDestroy releases it.
     */
    private VoiceRecorder voiceRecorder;
    // 录音状态 0:准备录音, 1:录音中, 2:播放或停止, 3:播放中
    private int recordState = 0;
    /**
     * True means the next play press starts a new playback with a fresh callback; false means the
     * press only toggles pause on the current playback.
     */
    private boolean readyToPlay = true;
    /**
     * Created on first use in showMoreInfoDialog and reused afterwards.
     */
    private Dialog moreInfoDialog;
    private RequestManager glideManager;
    @BindView(R.id.avatar) ImageView avatar;//头像
    @BindView(R.id.tv_content) TextView tvContent;//问题内容
    @BindView(R.id.tv_date) TextView tvDate;//提问时间
    @BindView(R.id.tv_from) TextView tvFrom;//问题来自
    @BindView(R.id.ll_from) LinearLayout llFrom;
    @BindView(R.id.tv_info) TextView tvInfo;
    @BindView(R.id.tv_more) TextView tvMore;
    @BindView(R.id.iv_start) ImageView ivStart;
    @BindView(R.id.iv_play) ImageView ivPlay;
    @BindView(R.id.iv_del) ImageView ivDel;
    @BindView(R.id.tv_state) TextView tvState;
    @BindView(R.id.tv_remind) TextView tvRemind;
    @BindView(R.id.btn_commit) Button btnCommit;
    @BindView(R.id.tv_record_time) TextView tvRecordTime;
    @BindView(R.id.tv_record_time_play) TextView tvRecordTimePlay;
    @BindView(R.id.tv_play_time) TextView tvPlayTime;
    @BindView(R.id.record_layout) LinearLayout recordLayout;
    @BindView(R.id.remind_layout) LinearLayout remindLayout;
    @BindView(R.id.iv_grade_img) ImageView ivGradeImg;//等级
    @BindView(R.id.user_layout) RelativeLayout userLayout;
    @BindView(R.id.grid_view) MyGridView gridView;
    /**
     * The video views stay null until bindVideo inflates them for content type 3.
     */
    private View videoView;
    private ImageView videoImage;
    private ImageView videoPlayIcon;
    private TextView videoTime;
    private RelativeLayout videoLayout;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.line_key) View lineKey;
    @BindView(R.id.rl_key) RelativeLayout rlKey;
    @BindView(R.id.iv_arrow) ImageView ivArrow;
    private boolean keyExpanded = false;//大阿卡纳tarot展开收起状态
    @BindView(R.id.irv_key) IRecyclerView irvKey;
    @BindView(R.id.line_key_b) View lineKeyB;
    @BindView(R.id.rl_tarot) RelativeLayout rlTarot;
    @BindView(R.id.tv_key_hint) TextView tvKeyHint;
    /**
     * Created once in bindImageGrid; later loads only swap its list.
     */
    private ImageGridAdapter imageAdapter;
    /**
     * Last question detail loaded; updateBottomByType, bindVideo, bindImageGrid and the grid
     * adapter all read it.
     */
    private QuestionDetailResp detail;
    /**
     * Written by record progress and by playback onDuration; commit requires at least 30, and the
     * playback progress bar divides by it.
     */
    private long recordDuration;//录音的时长，秒
    /**
     * recordPath is set by the recorder's stop and finish callbacks and is cleared to "" after a
     * delete; infoText holds the full asker info list for the more-info dialog.
     */
    private String recordPath, postId, infoText;
    /**
     * Passed with the answer request in submitAnswer.
     */
    private String tag = ForumAnswerActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // postId comes first from the "postId" extra, and the intent JSON overrides it when
        // present; optString gives "" if that JSON lacks the key.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_answer);
        ButterKnife.bind(this);
        setTitle("弃答");
        this.glideManager = Glide.with(this);
        this.postId = getIntent().getStringExtra("postId");
        JSONObject jo = getIntentJson();
        if (jo != null) {
            this.postId = jo.optString("postId");
        }
        // Must be set before the listeners and callbacks use it.
        this.voiceRecorder = VoiceRecorder.getInstance(this);
        // 设置点击事件
        setupListeners();
        // 加载数据
        loadQuestionDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On devices using the legacy check, each resume re-checks the microphone permission and
        // only shows a hint when it is missing.
        if (CommonUtils.useLegacyPermissionCheck()) {
            checkRecordPermission();
        }
    }

    /**
     * 设置按钮点击事件
     */
    private void setupListeners() {
        // 提交回答
        this.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 2 with at least 30 seconds recorded gets past these checks; for
                // example 25 seconds shows the minimum-length toast.
                if (recordState == 0) {
                    showToast("请录音后提交");
                } else if (recordState == 1) {
                    showToast("正在录音中");
                } else if (recordState == 3) {
                    showToast("正在播放中");
                } else {
                    if (recordDuration < 30) {
                        showToast("录音时长不得少于30s");
                        return;
                    }
                    // 结束录音，由录音回调上传并提交答案
                    showLoadingDialog();
                    // complete() ends the recording, and the onFinish callback registered in
                    // startRecording then uploads; the upload shows its own loading dialog in
                    // onStart.
                    voiceRecorder.complete();
                    dismissLoadingDialog();
                }
            }
        });
        this.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is reachable only after a recording exists (state 2) or while it plays
                // (state 3).
                if (recordState == 0) {
                    showToast("还未开始录音");
                } else if (recordState == 1) {
                    showToast("正在录音中");
                } else if (recordState == 2 || recordState == 3) {
                    togglePlayback();
                }
            }
        });
        this.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    showToast("还未开始录音");
                } else if (recordState == 1) {
                    showToast("正在录音中");
                } else if (recordState == 3) {
                    showToast("正在播放中");
                } else if (recordState == 2) {
                    // If the file exists but cannot be deleted, the handler returns and keeps
                    // state 2 with the path. A missing file still clears the path and resets the
                    // state.
                    if (!TextUtils.isEmpty(recordPath)) {
                        File file = new File(recordPath);
                        if (file.exists()) {
                            try {
                                if (file.delete()) {
                                    showToast("删除成功");
                                } else {
                                    showToast("删除失败");
                                    return;
                                }
                            } catch (Exception ex) {
                                showToast("删除失败了");
                                ex.printStackTrace();
                                return;
                            }
                        }
                        recordPath = "";
                    }
                    // Back to state 0 so the next start press records a new file.
                    recordState = 0;
                    updateRecordUi();
                }
            }
        });
        this.ivStart.setOnClickListener(view -> {
            // The legacy path records at once; otherwise the runtime permission request decides.
            if (CommonUtils.useLegacyPermissionCheck()) {
                startRecording();
            } else {
                requestRecordPermission();
            }
        });
    }

    /**
     * Requests RECORD_AUDIO and starts recording when granted. A permanent denial shows the
     * always-denied dialog; a plain denial shows an explanation whose button calls this method
     * again, so it repeats until granted or permanently denied.
     */
    private void requestRecordPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    startRecording();
                })
                .onDenied(permissions -> {
                    if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
                        DialogUtils.showAlwaysDeniedDialog(this, "需要麦克风权限", "没有录音权限，再好的戏也出不来", permissions);
                    } else {
                        DialogUtils.showPermissionDialog(this, "需要麦克风权限", "没有录音权限，再好的戏也出不来", which -> {
                            requestRecordPermission();
                        });
                    }
                })
                .start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops an active recording. A running playback is paused instead:
        // readyToPlay is false then, so togglePlayback takes its togglePause branch.
        if (recordState == 1) {
            if (this.voiceRecorder != null) {
                this.voiceRecorder.stopRecording();
            }
        } else if (recordState == 3) {
            // 播放暂停
            togglePlayback();

        }
    }

    private void startRecording() {
        // Presses within 1000 ms of the last one are rejected, so double taps don't start and stop
        // at once.
        if (CommonUtils.isFastClick(1000L)) {
            showToast("请不要重复点击");
            return;
        }
        if (recordState == 3) {
            showToast("正在播放中");
            return;
        }
        // From state 0 a new callback is set and recording starts; from state 1 or 2 the same
        // button stops the recorder.
        if (recordState == 0) {
            // Maps recorder events to the state: onStarted sets 1, onStopped sets 2, and onFinish
            // uploads the file.
            this.voiceRecorder.setRecordCallback(new VoiceRecorder.RecordCallback() {
                @Override
                public void onProgress(long tick, String text) {
                    // tick is kept as the duration the commit check compares against 30.
                    recordDuration = tick;
                    tvRecordTime.setText(text);
                }

                @Override
                public void onStarted(boolean success) {
                    recordState = 1;
                    updateRecordUi();
                }

                @Override
                public void onStopped(String duration, String path) {
                    if (duration != null) {
                        tvRecordTime.setText(duration);
                    }
                    recordPath = path;
                    recordState = 2;
                    updateRecordUi();
                    // The new file must be played from the start, so the next play press takes the
                    // fresh-playback branch.
                    readyToPlay = true;
                    progress.setProgress(0);
                }

                @Override
                public void onFinish(long tick, String text, String path) {
                    recordPath = path;
                    // 录音完毕，自动上传
                    dismissLoadingDialog();
                    uploadVoice();
                }

                @Override
                public void onCancelled(int errorCode) {
                }

            });
            try {
                // 开始录音
                this.voiceRecorder.startRecording(getRecordDir());
            } catch (Exception e) {
                // A failure to start shows the exception message; recordState stays 0 because
                // onStarted never ran.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (recordState == 2 || recordState == 1) {
            // 停止录音
            this.voiceRecorder.stopRecording();
        }
    }

    private void uploadVoice() {
        // With no path or no file on disk this does nothing and shows no message.
        if (!TextUtils.isEmpty(recordPath)) {
            File file = new File(recordPath);
            if (file.exists()) {
                QiniuUploader.upload(getApplicationContext(), 9, recordPath, new ApiCallback<QiniuUploadResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        // With no exception message, the error body is read as JSON and shown as
                        // "code:error"; for example {"code":"E1","error":"bad"} gives "E1:bad".
                        // Without a code only the error text is shown. A body that is not JSON
                        // shows "失败".
                        if (TextUtils.isEmpty(e.getMessage())) {
                            String errMsg = "";
                            String msg = "";
                            String error = e.getErrorBody();
                            try {
                                JSONObject jsonObject = new JSONObject(error);
                                String code = jsonObject.optString("code");
                                String err = jsonObject.optString("error");
                                if (!TextUtils.isEmpty(code)) {
                                    errMsg += code + ":";
                                }

                                errMsg += err;
                                msg = errMsg;
                            } catch (Exception eee) {
                                msg = "失败";
                            }
                            showToast(msg);
                        } else {
                            showToast(e.getMessage());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int rCode, QiniuUploadResp o) {
                        // The first submission carries no ticket or captcha; those are added only
                        // after the server asks for them.
                        submitAnswer(o.getUrl(), "", "");
                    }
                });
            }
        }
    }

    private void submitAnswer(String url, String ticket, String captcha) {
        // An empty URL ends here without a request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BirthdayApi.uploadToQiniu(this.postId, "", url, ticket, captcha, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int rCode, BaseResp o) {
                // On success the local file is removed, the recorder is reset, RESULT_OK is
                // returned to the caller and the screen closes.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                // 删除录音
                deleteRecordFile();
                showToast("提交成功");
                if (voiceRecorder != null) {
                    voiceRecorder.reset();
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                if (e.getMessage() != null) {
                    showToast(e.getMessage());
                } else {
                    showToast("提交失败");
                }
                // 需要输入验证码
                if (e.getCode() == 429 || e.getCode() == 430) {
                    requestUploadTicket(url);
                }
            }
        }, tag);
    }

    /**
     * Removes the file at recordPath; a failed delete is ignored.
     */
    private void deleteRecordFile() {
        if (!TextUtils.isEmpty(recordPath)) {
            try {
                File file = new File(recordPath);
                file.delete();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Fetches a captcha "ticket" and its base64 "img" and opens the captcha dialog. A failure only
     * closes the loading dialog.
     */
    private void requestUploadTicket(String url) {
        BirthdayApi.getCaptchaTicket(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int rCode, BaseResp o) {
                dismissLoadingDialog();
                if (isFinishing() || o == null) {
                    return;
                }
                String ticket = o.getString("ticket");
                String img = o.getString("img");
                showCaptchaDialog(url, ticket, img);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
            }
        });
    }

    public void showCaptchaDialog(final String url, final String ticket, final String img) {
        // Without an image there is nothing to show, so no dialog appears and the captcha step
        // ends.
        if (TextUtils.isEmpty(img)) {
            return;
        }
        Bitmap bmp = decodeBase64Bitmap(img);
        View captchaView = this.getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null, false);
        final EditText captchaInput = (EditText) captchaView.findViewById(R.id.input);
        ImageView captchaImageView = (ImageView) captchaView.findViewById(R.id.codeImg);
        captchaImageView.setImageBitmap(bmp);
        DialogUtils.showCustomDialog(this, "请输入验证码", captchaView,
                "确定", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 确认
                        String content = captchaInput.getText().toString().trim();
                        // A blank entry reopens the same dialog with the same ticket and image. A
                        // filled one resubmits with the trimmed input; another 429 or 430 runs the
                        // captcha cycle again.
                        if (StringUtils.isBlank(content)) {
                            showToast("输入的验证码为空");
                            showCaptchaDialog(url, ticket, img);
                        } else {
                            submitAnswer(url, ticket, content);
                        }
                    }
                }, "取消", null);
    }

    /**
     * Accepts plain base64 or a data URI. Text after the first comma is decoded, so
     * "data:image/png;base64,AAAA" decodes "AAAA". Returns null when the base64 is invalid, and
     * BitmapFactory also yields null for bytes that aren't an image.
     */
    public Bitmap decodeBase64Bitmap(String data) {
        String[] split = data.split(",");
        if (split.length > 1) {
            data = split[1];
        }
        try {
            byte[] decodeBytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private void togglePlayback() {
        // Nothing to play without a recorded file.
        if (TextUtils.isEmpty(this.recordPath)) {
            return;
        }
        // A fresh playback registers the callback below and plays recordPath; otherwise, in state
        // 2 or 3, the recorder toggles pause.
        if (this.readyToPlay) {
            this.readyToPlay = false;
            this.voiceRecorder.setPlayCallback(new VoiceRecorder.PlayCallback() {
                @Override
                public void onDuration(long tick, String text) {
                    // Overwrites recordDuration with the total reported by the player, so the
                    // progress ratio uses the playback's own length.
                    recordDuration = tick;//播放和录制时间需要同时更新
                    tvPlayTime.setText(text);
                }

                @Override
                public void onPosition(long position, String text) {
                    tvRecordTimePlay.setText(text);//当前播放的进度
                    //进度就是position/recordDuration
                    float percent = new Long(position).floatValue() / new Long(recordDuration).floatValue() * 100f;
                    progress.setProgress(new Float(percent).intValue());
                }

                @Override
                public void onPaused() {
                    // 播放暂停
                    recordState = 2;
                    updateRecordUi();
                    // Stays false after a pause so the next press resumes through togglePause
                    // instead of restarting.
                    readyToPlay = false;
                }

                @Override
                public void onPlaying() {
                    // 播放中
                    recordState = 3;
                    updateRecordUi();
                }

                @Override
                public void onCompleted() {
                    // 播放完毕
                    recordState = 2;
                    updateRecordUi();
                    // After completion the next press replays from the start and the bar returns
                    // to 0.
                    readyToPlay = true;
                    progress.setProgress(0);
                }
            });
            this.voiceRecorder.play(this.recordPath);
        } else if (recordState == 2 || recordState == 3) {
            this.voiceRecorder.togglePause();
            // Copies the current play position into the label that state 2 displays, so a pause
            // shows where playback stopped.
            tvRecordTime.setText(tvRecordTimePlay.getText());
        }
    }

    private void loadQuestionDetail() {
        // When answering or the forum is disabled app-wide, the screen closes without a request.
        // This runs from onCreate and from the refresh menu item.
        if (MyApplication.getInstance().answerDisabled
                || MyApplication.getInstance().forumDisabled) {
            finish();
            return;
        }
        BirthdayApi.getQuestionDetail(this.postId, new ApiCallback<QuestionDetailResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int rCode, QuestionDetailResp o) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (isFinishing() || o == null) {
                    return;
                }
                // detail must be assigned before bindQuestion, whose last steps
                // (updateBottomByType) read the field rather than the parameter.
                detail = o;
                bindQuestion(o);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                showToast(e.getMessage());
                // Only a 400 closes the screen; other errors leave it open so the user can
                // refresh.
                if (e.getCode() == 400) {
                    finish();
                }
            }
        });
    }

    private String getRecordDir() {
        // Recordings go under the app's internal files directory.
        String path = this.getFilesDir().getPath() + "/365Shengri/Voice";
        return path;
    }

    /**
     * Fills the header views from the detail. Only the types "dice" and "tarot" change the layout;
     * other types keep the layout defaults. The bottom media area and record controls are
     * refreshed last.
     */
    private void bindQuestion(QuestionDetailResp d) {
        if (isFinishing()) {
            return;
        }
        // 头像
        if (this.glideManager != null) {
            this.glideManager.load(d.getAvatar()).into(this.avatar);
        }
        if (d.getContent() != null) {// 问题文字
            tvContent.setText(d.getContent());
        }
        if (d.getDate() != null) {
            tvDate.setText("/ " + d.getDate());
        }
        if (d.getFrom() != null) {
            String textFrom = "来自于" + d.getFrom();
            tvFrom.setText(textFrom);
        } else {
            llFrom.setVisibility(View.GONE);
        }
        // 用户信息
        if (d.getAsker() != null) {
            List<String> userInfos = d.getAsker().getInfoList();
            if (userInfos != null) {
                // More than three info items show the "more" link, which opens the full list.
                if (userInfos.size() > 3) {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 查看更多信息
                            showMoreInfoDialog();
                        }
                    });
                } else {
                    tvMore.setVisibility(View.GONE);
                }
                StringBuffer sb = new StringBuffer();
                int size = Math.min(3, userInfos.size());
                int i = 0;
                while (i < size) {
                    // A "|" goes before each item except the first and except when the previous
                    // item is ♂ or ♀; for example ["♀","A","B"] becomes "♀A|B".
                    if (i > 0 && (!userInfos.get(i - 1).equals("♂") && !userInfos.get(i - 1).equals("♀"))) {
                        sb.append("|");
                    }
                    sb.append(userInfos.get(i));
                    ++i;
                }
                tvInfo.setText(sb.toString());
                // The full list, joined by the same rule, is kept for the more-info dialog rather
                // than displayed here.
                StringBuffer allSb = new StringBuffer();
                for (i = 0; i < userInfos.size(); ++i) {
                    if (i > 0 && (!userInfos.get(i - 1).equals("♂") && !userInfos.get(i - 1).equals("♀"))) {
                        allSb.append("|");
                    }
                    allSb.append(userInfos.get(i));
                }
                infoText = allSb.toString();
            }
        }
        //等级
        if (!TextUtils.isEmpty(d.getGradeImg())) {
            ivGradeImg.setVisibility(View.VISIBLE);
            if (isFinishing()) {
                return;
            }
            glideManager.load(d.getGradeImg()).into(ivGradeImg);
        } else {
            ivGradeImg.setVisibility(View.GONE);
        }
        // 求测提醒
        if (!TextUtils.isEmpty(d.getRemind())) {
            remindLayout.setVisibility(View.VISIBLE);
            tvRemind.setText(d.getRemind());
        } else {
            remindLayout.setVisibility(View.GONE);
        }
        //占卜样式
        if (d.getType().equals("dice")) {
            showDiceLayout();
        } else if (d.getType().equals("tarot")) {
            showTarotLayout(d);
        }
        updateBottomByType();
        updateRecordUi();
    }

    private void showMoreInfoDialog() {
        if (moreInfoDialog == null) {
            // Built once as a full-screen translucent dialog dimmed at 0.7; only its confirm
            // button closes it, since outside touches are ignored.
            moreInfoDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams layoutParams = moreInfoDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.7f;
            moreInfoDialog.getWindow().setAttributes(layoutParams);
            moreInfoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            moreInfoDialog.setContentView(R.layout.dialog_answer_more_info);
            moreInfoDialog.setCanceledOnTouchOutside(false);
            moreInfoDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreInfoDialog.dismiss();
                }
            });
        }
        // The text is refreshed on every open, so data from a refresh is shown.
        TextView tvMore = (TextView) moreInfoDialog.findViewById(R.id.tv_more_info);
        if (infoText != null) {
            tvMore.setText(infoText);
        }
        if (!moreInfoDialog.isShowing()) {
            moreInfoDialog.show();
        }
    }

    //占卜骰子样式
    private void showDiceLayout() {
        // Dice questions hide the tarot section and show the "from" row.
        rlTarot.setVisibility(View.GONE);
        llFrom.setVisibility(View.VISIBLE);
    }

    //大阿卡纳样式
    private void showTarotLayout(QuestionDetailResp d) {
        // Tarot questions show the card section with a 3-column grid. The key list uses the same
        // image list and shows or hides on each tap of rlKey, with the arrow turned 180° while
        // open.
        rlTarot.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.GONE);
        gridView.setBackgroundColor(getResources().getColor(R.color.bg_answer_position));
        gridView.setBackground(getResources().getDrawable(R.drawable.shape_black_round_bg_answer_position));
        gridView.setNumColumns(3);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvKey.setLayoutManager(linearlayoutManager);
        TarotAdapter tarotAdapter = new TarotAdapter(this);
        tarotAdapter.setData(d.getImages());
        irvKey.setIAdapter(tarotAdapter);
        rlKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyExpanded = !keyExpanded;
                if (keyExpanded) {
                    irvKey.setVisibility(View.VISIBLE);
                    ivArrow.setRotation(180f);
                } else {
                    ivArrow.setRotation(0f);
                    irvKey.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The only place that turns recordState into visibility, icons and alpha. Only state 2 shows
     * the commit button at full alpha, and only state 3 dims the start button. Alpha is visual
     * only; the click handlers enforce the rules themselves.
     */
    private void updateRecordUi() {
        recordLayout.setVisibility(View.VISIBLE);
        switch (recordState) {
            case 0:// 默认值
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                // State 0 also resets the timer text, clearing the last recording's time after a
                // delete.
                tvRecordTime.setText("00 : 00 : 00");
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("点击开始录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 1:// 录音中
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.icon_play_unable);
                ivStart.setImageResource(R.drawable.icon_stop_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("正在录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(0.4f);
                break;
            case 2:// 播放或停止
                tvRecordTimePlay.setVisibility(View.GONE);
                tvRecordTime.setVisibility(View.VISIBLE);
                tvPlayTime.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.icon_play_audio);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_audio);
                tvState.setText("点击继续录音");
                ivStart.setAlpha(1f);
                btnCommit.setAlpha(1f);
                break;
            case 3:// 播放中
                tvRecordTimePlay.setVisibility(View.VISIBLE);
                tvRecordTime.setVisibility(View.GONE);
                tvPlayTime.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.drawable.icon_pause_audio);
                ivStart.setImageResource(R.drawable.icon_start_audio);
                ivDel.setImageResource(R.drawable.icon_delete_unable);
                tvState.setText("正在播放");
                ivStart.setAlpha(0.4f);
                btnCommit.setAlpha(0.4f);
                break;
        }
    }

    private void updateBottomByType() {
        if (detail == null) {
            return;
        }
        // Content types other than 2 and 3 leave the bottom area empty.
        switch (detail.getContentType()) {//2图片，3视频
            default:
                break;
            case 2:
                bindImageGrid();
                break;
            case 3:
                bindVideo();
                break;
        }
    }

    /**
     * Needs a video URL. The views are inflated and sized once from the cover dimensions; if
     * either is zero, computeImageSize gives a 210dp square. The cover image and duration are
     * reloaded on each call.
     */
    private void bindVideo() {
        if (detail == null || TextUtils.isEmpty(detail.getVideoUrl())) {
            return;
        }
        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            videoImage = (ImageView) videoView.findViewById(R.id.iv_img);
            videoPlayIcon = (ImageView) videoView.findViewById(R.id.iv_play);
            videoTime = (TextView) videoView.findViewById(R.id.tv_time);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);
            videoPlayIcon.setVisibility(View.GONE);
            QiniuUploadResp videoCover = detail.getVideoCover();
            int[] imgSize = computeImageSize(videoCover.getWidth(), videoCover.getHeight());
            videoLayout.setLayoutParams(new LinearLayout.LayoutParams(imgSize[0], imgSize[1]));
        }
        Glide.with(this).load(detail.getVideoCover().getUrl()).centerCrop().into(videoImage);
        try {
            // formatElapsedTime takes seconds, so 75 becomes "01:15"; a failure keeps the previous
            // text.
            videoTime.setText(DateUtils.formatElapsedTime(detail.getVideoDuration()));
        } catch (Exception ex) {
        }
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForumAnswerActivity.this, PLMediaPlayerActivity.class);
                // The player receives the video URL, the fixed "video_detail" marker and this
                // question's postId.
                intent.putExtra("videoPath", detail.getVideoUrl());
                intent.putExtra("path", "video_detail");
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
    }

    private void bindImageGrid() {
        if (detail == null) {
            return;
        }
        // The grid width is set before the adapter fills, so the columns lay out at the computed
        // width.
        setGridWidth(gridView, detail.getImages());
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter();
            gridView.setAdapter(imageAdapter);
        }
        imageAdapter.setImages(detail.getImages());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 查看大图
                openPreview(i, imageAdapter.getImageUrls());
            }
        });
    }

    /**
     * Width is the sum of the clamped image widths plus 30dp per gap plus another 30dp. For
     * example 60dp and 100dp images give 60 + 80 + 30 + 30 = 200dp. The grid's layout params must
     * be LinearLayout params for the cast to work.
     */
    private void setGridWidth(GridView gridView, ArrayList<QiniuUploadResp> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        float gridWidth = 0f;
        int i = 0;
        for (; i < images.size(); i++) {
            float dm = calcImageWidth(images.get(i));
            gridWidth += dm;
        }
        gridWidth += CommonUtils.dp2px(this, 30) * (images.size() - 1)
                + CommonUtils.dp2px(this, 30);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.width = (int) gridWidth;
        gridView.setLayoutParams(layoutParams);
    }

    /**
     * Clamps the converted width to 50–80dp. A zero dimension gives the 210dp fallback, which
     * clamps to 80dp.
     */
    private float calcImageWidth(QiniuUploadResp si) {
        int[] imgSize = computeImageSize(si.getWidth(), si.getHeight());
        int max = CommonUtils.dp2px(this, 80);
        int min = CommonUtils.dp2px(this, 50);
        float widthDm = imgSize[0];
        if (imgSize[0] > max) {
            widthDm = max;
        }
        if (imgSize[0] < min) {
            widthDm = min;
        }
        return widthDm;
    }

    private void openPreview(int position, ArrayList<String> texts) {
        Intent intent = new Intent();
        intent.setClass(ForumAnswerActivity.this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("texts", texts);
        startActivity(intent);
    }

    /**
     * Treats w and h as dp and converts them to pixels; for example 100×0 falls back to a 210dp
     * square.
     */
    public int[] computeImageSize(int w, int h) {
        if (w == 0 || h == 0) {
            return new int[]{CommonUtils.dp2px(this, 210), CommonUtils.dp2px(this, 210)};
        }
        return new int[]{CommonUtils.dp2px(this, w), CommonUtils.dp2px(this, h)};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // The single "刷新" item has id Menu.NONE, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "刷新").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed and shows the abandon confirmation instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            // 点击返回键，弹框提示
            confirmAbandon(this.postId);
            return true;
        } else if (item.getItemId() == Menu.NONE) {
            // Refresh reloads the question and re-checks the permission, then still passes the
            // item to super.
            loadQuestionDetail();
            checkRecordPermission();
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkRecordPermission() {
        // Shows only a hint when the permission is missing; it does not request it.
        if (!PermissionUtils.hasRecordAudioPermission(this)) {
            DialogUtils.showPermissionHint(this, "需要麦克风权限", "没有录音权限，再好的戏也出不来");
        }
    }

    private void confirmAbandon(final String postId) {
        // Only "放弃" abandons the answer; "手滑了" just closes the dialog.
        DialogUtils.showConfirmDialog(this, "提示", "是否弃答",
                "放弃", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int i) {
                        deleteAnswer(postId, i);
                    }
                }, "手滑了", null);
    }

    private void deleteAnswer(String postId, int i) {
        // Success and error both close the screen; success shows the server's "message" field.
        BirthdayApi.abandonAnswer(postId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int rCode, BaseResp o) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                showToast(o.getString("message"));
                finish();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the abandon confirmation, and super
        // is not called.
        confirmAbandon(this.postId);
    }

    @Override
    public void onDestroy() {
        // Releases the recorder and pauses image loads. Exceptions are only logged, so
        // super.onDestroy still runs.
        try {
            voiceRecorder.release();
            if (this.glideManager != null) {
                this.glideManager.pauseRequests();
            }
            Glide.with(this).pauseRequests();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Holds the list passed to setImages without copying it. A null list is ignored, so the
     * previous images stay.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();

        public ImageGridAdapter() {
        }

        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null)
                return;
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * URLs come out in adapter order, so an item position indexes this list directly.
         */
        public ArrayList<String> getImageUrls() {
            ArrayList<String> texts = new ArrayList<String>();
            for (QiniuUploadResp img : this.images) {
                texts.add(img.getUrl());
            }
            return texts;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Object getItem(int i) {
            return this.images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses each cell's holder via the view tag. The height follows the image's aspect ratio
         * after the width is clamped to 50–80dp; for example 100×200dp gives ratio 2, width 80dp
         * and height 160dp in pixels.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridItemHolder holder;
            if (view == null) {
                view = View.inflate(ForumAnswerActivity.this, R.layout.grid_ask_img, null);
                holder = new GridItemHolder();
                holder.image = (ImageView) view.findViewById(R.id.iv_img);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.positionText = (TextView) view.findViewById(R.id.tv_position);
                view.setTag(holder);
            } else {
                holder = (GridItemHolder) view.getTag();
            }
            QiniuUploadResp imgData = this.images.get(i);
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            int[] imgSize = computeImageSize(imgData.getWidth(), imgData.getHeight());
            int max = CommonUtils.dp2px(ForumAnswerActivity.this, 80);
            int min = CommonUtils.dp2px(ForumAnswerActivity.this, 50);
            // Height-to-width ratio of the converted size, used below after the width is clamped.
            float widthDm = imgSize[1] * 1f / (imgSize[0] == 0 ? 1 : imgSize[0]);
            imageParam.width = imgSize[0];
            if (imgSize[0] > max) {
                imageParam.width = max;
            }
            if (imgSize[0] < min) {
                imageParam.width = min;
            }
            imageParam.height = (int) Math.ceil(imageParam.width * widthDm);
            Glide.with(ForumAnswerActivity.this).load(imgData.getUrl())
                    .placeholder(R.drawable.default_img).dontAnimate()
                    .fitCenter()
                    .into(holder.image);
            holder.nameText.setText(images.get(i).getName());
            holder.positionText.setText("「" + images.get(i).getPositionAsk() + "」");
            // Dice questions hide the card name and position labels.
            if (detail.getType().equals("dice")) {
                holder.positionText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * View references cached on each grid cell through setTag.
     */
    class GridItemHolder {
        ImageView image;
        TextView nameText;
        TextView positionText;
    }

}
