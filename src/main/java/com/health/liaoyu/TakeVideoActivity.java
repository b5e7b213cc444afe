/*
 * Runs a full-screen camera screen that records a video in sections with PLShortVideoRecorder,
 * then joins the sections and opens a player on the result. onCreate reads a thumbnail path from
 * the intent, binds the views and calls initRecorder, which builds the camera, encoding and record
 * settings, prepares the recorder on the preview surface and wires the buttons. The record button
 * alternates beginSection and endSection, and updateViewsForState switches which controls show for
 * idle, recording and paused. Recorder callbacks keep the progress bar and totalDuration in step.
 * Completing, by button or by reaching the time limit, calls concatSections, whose save callbacks
 * finish the screen.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.BeautyFaceConfigFragment;
import com.health.liaoyu.utils.RecordConfig;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.VideoPaths;
import com.health.liaoyu.view.FocusIndicator;
import com.health.liaoyu.view.SectionProgressBar;
import com.health.liaoyu.view.SquareGLSurfaceView;
import com.kf5.sdk.im.widget.CircleImageView;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import org.json.JSONObject;

/**
 * 录制视频
 */
public class TakeVideoActivity extends BaseFragmentActivity implements PLFocusListener, PLRecordStateListener, PLVideoSaveListener {
    private String logTag = "TAKEVideo";
    @BindView(R.id.preview)
    SquareGLSurfaceView preview;
    @BindView(R.id.focus_indicator)
    FocusIndicator focusIndicator;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.beauty)
    ImageView beauty;
    @BindView(R.id.flash)
    ImageView flash;
    @BindView(R.id.delLast)
    ImageView delLast;
    @BindView(R.id.complete)
    ImageView complete;
    @BindView(R.id.record)
    ImageView record;
    @BindView(R.id.changeCamera)
    ImageView changeCamera;
    /**
     * Toggled by the flash button and pushed to the recorder each time, so it holds the last value
     * sent.
     */
    boolean flashEnabled = false;
    /**
     * Starts true and is flipped on every camera switch; it decides whether the flash button is
     * visible.
     */
    boolean backCamera = true;
    //美颜级别
    int[] beautyConfig = new int[]{0, 0, 0, 0};

    @BindView(R.id.bottom_config_layout)
    RelativeLayout bottomConfigLayout;//录制按钮容器
    @BindView(R.id.record_progressbar)
    SectionProgressBar recordProgressbar;//进度条
    @BindView(R.id.thumb)
    CircleImageView thumb;//左侧图标（前一次或者最后一次选择的视频）

    PLShortVideoRecorder recorder;
    /**
     * The same view as recordProgressbar, looked up again by id inside initRecorder.
     */
    SectionProgressBar progressBar;
    private PLCameraSetting cameraSetting;
    private double recordSpeed;//录制速率
    private boolean recording;//是否正在录制
    private GestureDetector gestureDetector;
    private FocusIndicator focusIndicatorView;
    /**
     * Top-left margins for the focus indicator, computed on a tap and applied later in
     * onManualFocusStart.
     */
    private int focusX;
    private int focusY;
    private String thumbPath;//第一次进来时候的缩略图

    /**
     * Plain instance ints compared with == in updateViewsForState; any other value passed there
     * changes no view.
     */
    int stateIdle = 0;            //空闲
    int stateRecording = 1;       //录制中
    int statePaused = 2;          //暂停中
    int stateDone = 3;          //录制完成

    /**
     * Default shown by onError for codes other than 4 and 5; once a code sets a message, later
     * unknown codes show that message instead.
     */
    String errorMessage = "初始化失败";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, because the window refuses feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.takevideo_layout);
        Intent intent = getIntent();
        thumbPath = intent.getStringExtra("thumb");

        JSONObject json = parseIntentParams();
        // When JSON parameters are present, their thumbUrl replaces the "thumb" extra; optString
        // gives an empty string for a missing key.
        if (json != null) thumbPath = json.optString("thumbUrl");


        // Must run before initRecorder, which uses the bound fields thumb, record, changeCamera
        // and complete through updateViewsForState.
        ButterKnife.bind(this);

        initRecorder();

    }

    /**
     * 初始化录制参数
     */
    private void initRecorder() {

        progressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        final ImageView flashView = (ImageView) findViewById(R.id.flash);
        focusIndicatorView = (FocusIndicator) findViewById(R.id.focus_indicator);
        findViewById(R.id.changeCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Log.e(logTag, "change camera");
                // Switching is only reachable while clickable; the record button locks it during a
                // section.
                recorder.switchCamera();
                backCamera = !backCamera;
                flashView.setVisibility(backCamera ? View.GONE : View.VISIBLE);
            }
        });

        //显示第一次拍摄或者最后一次拍摄的截图
        if (StringUtils.isNotEmpty(thumbPath)) {
            // Builds a small bitmap from a frame of the video at thumbPath for the left-hand icon.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbPath, MediaStore.Images.Thumbnails.MINI_KIND);
            thumb.setImageBitmap(bitmap);
        } else {
            thumb.setBackgroundResource(R.drawable.circle_for_takevideo);
        }

        //闪光灯是否打开
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                flashEnabled = !flashEnabled;
                recorder.setFlashEnabled(flashEnabled);
                // The drawable is chosen after the toggle, so it reflects the new flash state.
                flashView.setBackgroundResource(flashEnabled ? R.drawable.video_flash_close : R.drawable.video_flash);
            }
        });

        //关闭
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        //美颜配置
        findViewById(R.id.beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The bottom controls stay hidden while the dialog is open and come back only when
                // the fragment reports values through onValuesChanged.
                View configLayout = findViewById(R.id.bottom_config_layout);
                configLayout.setVisibility(View.GONE);
                // Each visibility change and click is also reported to VdsAgent so the analytics
                // SDK sees it.
                VdsAgent.onSetViewVisibility(configLayout, View.GONE);
                BeautyFaceConfigFragment fragment = BeautyFaceConfigFragment.newInstance(beautyConfig);
                fragment.setListener(new BeautyFaceConfigFragment.ValuesListener() {
                    @Override
                    public void onValuesChanged(int[] conf) {
                        View layout = findViewById(R.id.bottom_config_layout);
                        layout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(layout, View.VISIBLE);
                        beautyConfig = conf;
                    }
                });
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                fragment.show(supportFragmentManager, "beautyconfig");
                VdsAgent.showDialogFragment(fragment, supportFragmentManager, "beautyconfig");
            }
        });


        SquareGLSurfaceView previewView = (SquareGLSurfaceView) findViewById(R.id.preview);
        /**
         * Step 1: 创建 PLShortVideoRecorder 实例
         */
        recorder = new PLShortVideoRecorder();
        // Listeners are attached before prepare so focus and record-state callbacks from the start
        // are delivered here.
        recorder.setFocusListener(this);
        recorder.setRecordStateListener(this);

        /**
         * Step 3: 准备 PLCameraSetting，并设置到 recorder
         */
        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = chooseCameraFacing();
        // Uses the first available facing in the order chosen by chooseCameraFacing.
        cameraSetting.setCameraId(cameraFacingId);
        // The numbers are indexes into the RecordConfig tables read by the getters below.
        cameraSetting.setCameraPreviewSizeRatio(getPreviewSizeRatio(1));
        cameraSetting.setCameraPreviewSizeLevel(getPreviewSizeLevel(3));

        /**
         * Step 4: 准备 PLMicrophoneSetting，并设置到 recorder
         */
        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();

        /**
         * Step 5: 准备 PLVideoEncodeSetting，并设置到 recorder
         */
        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(getEncodingSizeLevel(7));
        videoEncodeSetting.setEncodingBitrate(getEncodingBitrate(2));

        /**
         * Step 6: 准备 PLAudioEncodeSetting，并设置到 recorder
         */
        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();

        /**
         * Step 7: 设置录制速度
         */
        recordSpeed = getRecordSpeed(3);

        /**
         * Step 8: 准备 PLRecordSetting，并设置到 recorder
         */
        PLRecordSetting recordSetting = new PLRecordSetting();
        recordSetting.setMaxRecordDuration((long) (recordSpeed * 10000.0));
        recordSetting.setVideoCacheDir(VideoPaths.videoCacheDir);
        recordSetting.setVideoFilepath(VideoPaths.videoFilePath);
        // This later call replaces the duration set above, so 61000 ms is what
        // getMaxRecordDuration returns when sizing the progress bar.
        recordSetting.setMaxRecordDuration(61000);


        /**
         * Step 9: 美颜设置
         */
        PLFaceBeautySetting faceBeautySetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);


        // Binds the preview surface and every setting; the speed is applied to the prepared
        // recorder right after.
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);
        recorder.setRecordSpeed(recordSpeed);

        /**
         * Step 10: 点击对焦设置
         */
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Centres the indicator on the tap: a tap at x 300 with a 100-pixel-wide indicator
                // gives a left margin of 250.
                focusX = (int) e.getX() - focusIndicatorView.getWidth() / 2;
                focusY = (int) e.getY() - focusIndicatorView.getHeight() / 2;
                // The recorder gets the indicator size and the raw tap point, not the centred
                // margins.
                recorder.manualFocus(focusIndicatorView.getWidth(), focusIndicatorView.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });

        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector receives the down event it
                // needs to recognise a single tap.
                return true;
            }
        });

        // Starts in idle so only the thumbnail, record and camera-switch controls show.
        updateViewsForState(stateIdle);
        /**
         * Step 11: 拍摄按钮
         */
        final ImageView recordButton = (ImageView) findViewById(R.id.record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // recording mirrors whether a section is open. It is flipped after every click
                // except when beginSection fails, which leaves it false.
                if (recording) {
                    changeCamera.setClickable(true);//暂停录制后设置切换摄像头点击事件可用
                    //录制暂停
                    recorder.endSection();
                    updateViewsForState(statePaused);
                } else {
                    // The camera switch is locked before beginSection and released again on
                    // pause or when the start fails.
                    changeCamera.setClickable(false);//录制中禁止切换摄像头
                    //录制开始
                    boolean open = recorder.beginSection();
                    if (open) {
                        updateViewsForState(stateRecording);
                    } else {
                        // The early return skips the flip below, leaving recording false so the
                        // next click tries to start again.
                        showToast("无法开始视频段录制");
                        updateViewsForState(stateIdle);
                        changeCamera.setClickable(true);
                        return;
                    }
                }
                recording = !recording;
            }
        });

        // Marks a point at three seconds scaled by the speed; with a speed of 1.0 it falls at 3000
        // ms.
        progressBar.setFirstPointTime((long) (recordSpeed * 3000.0));
        progressBar.setTotalTime(this, recordSetting.getMaxRecordDuration());
    }

    /**
     * 更新显示状态
     *
     * @param state
     */
    private void updateViewsForState(int state) {

        // Each branch sets every control it touches, so the result does not depend on the previous
        // state.
        if (state == stateIdle) {
            thumb.setVisibility(View.VISIBLE);//显示第一次拍摄截图或者最后一次拍摄截图
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_ready);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            recordProgressbar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recordProgressbar, View.GONE);
        } else if (state == stateRecording) {
            recordProgressbar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recordProgressbar, View.VISIBLE);
            thumb.setVisibility(View.GONE);//录制中影藏
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_recoring);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);

        } else if (state == statePaused) {
            recordProgressbar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recordProgressbar, View.VISIBLE);
            thumb.setVisibility(View.GONE);//暂停中影藏
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_pause);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);

        } else if (state == stateDone) {
            recordProgressbar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recordProgressbar, View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            changeCamera.setVisibility(View.GONE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }

    }

    /**
     * 点击缩略图，关闭页面
     */
    @OnClick(R.id.thumb)
    public void gotoPickVideo() {
        // Closing here just ends the screen; any open sections are released in onDestroy.
        finish();
    }

    /**
     * 删除上一段视频
     */
    @OnClick(R.id.delLast)
    public void delLast() {
        // On success the recorder calls onSectionDecreased, which trims the progress bar and
        // totalDuration; only failure is handled here.
        boolean isDelete = recorder.deleteLastSection();
        if (!isDelete) {
            showToast("回删视频段失败");
        }
    }

    /**
     * 完成
     */
    @OnClick(R.id.complete)
    public void saveVideoAndFinish() {
        // totalDuration is in milliseconds from the section callbacks, so 1500 is rejected and
        // 2000 passes.
        if (totalDuration < 2000) {
            showToast("最少录制2秒");
            return;
        }

        showDefaultLoadingDialog();
        // The result arrives in onSaveVideoSuccess or onSaveVideoFailed, which dismiss the loading
        // dialog.
        recorder.concatSections(this);
    }


    /**
     * These lookups index RecordConfig tables directly, so a position past a table's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private double getRecordSpeed(int position) {
        return RecordConfig.recordSpeeds[position];
    }

    private int getEncodingBitrate(int position) {
        return RecordConfig.encodingBitrates[position];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel(int position) {
        return RecordConfig.encodingSizeLevels[position];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewSizeRatio(int position) {
        return RecordConfig.previewSizeRatios[position];

    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getPreviewSizeLevel(int position) {
        return RecordConfig.previewSizeLevels[position];
    }

    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacing() {
        // Preference order is the third camera, then front, then back, which is returned even
        // without a check.
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    @Override
    public void onAutoFocusStart() {

    }

    @Override
    public void onAutoFocusStop() {

    }

    @Override
    public void onManualFocusStart(boolean b) {
        // True means the recorder accepted the focus request, so the indicator moves to the
        // margins computed on the tap; the cast requires a FrameLayout parent.
        if (b) {
            Log.i(logTag, "manual focus begin success");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusIndicatorView.getLayoutParams();
            layoutParams.leftMargin = focusX;
            layoutParams.topMargin = focusY;
            focusIndicatorView.setLayoutParams(layoutParams);
            focusIndicatorView.showFocusing();
        } else {
            focusIndicatorView.reset();
            Log.i(logTag, "manual focus not supported");
        }
    }

    @Override
    public void onManualFocusStop(boolean b) {
        Log.i(logTag, "manual focus end result: " + b);
        if (b) {
            // Shows success or failure of the focus attempt that onManualFocusStart placed.
            focusIndicatorView.showFocused();

        } else {
            focusIndicatorView.showFailed();
        }
    }

    @Override
    public void onManualFocusCancel() {
        Log.i(logTag, "manual focus canceled");
        focusIndicatorView.reset();
    }

    @Override
    public void onError(final int i) {
        // Only codes 4 and 5 get their own text; the message is stored in a field and read inside
        // the Runnable.
        if (i == 4) {
            errorMessage = "摄像头配置错误";
        } else if (i == 5) {
            errorMessage = "麦克风配置错误";
        }

        // runOnUiThread runs the toast at once on the UI thread and queues it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordStarted() {
        // The bar animates while a section records and stops on pause.
        progressBar.setCurrentState(SectionProgressBar.State.START);
    }

    @Override
    public void onRecordStopped() {
        progressBar.setCurrentState(SectionProgressBar.State.PAUSE);
    }

    /**
     * Running length of all kept sections in milliseconds, set by both section callbacks and
     * checked by saveVideoAndFinish.
     */
    private long totalDuration = 0L;

    @Override
    public void onSectionIncreased(final long incDuration, final long totalDuration, final int sectionCount) {
        Log.e(logTag, "onSectionIncreased: incDu:" + incDuration + "totalDuration:" + totalDuration + " sectionCount:" + sectionCount);
        // The parameter shadows the field, so this.totalDuration is needed; the new total marks
        // where the section just closed ends on the bar.
        progressBar.addBreakPointTime(totalDuration);
        this.totalDuration = totalDuration;
        complete.setClickable(totalDuration > 0);
    }

    @Override
    public void onSectionDecreased(long l, long l1, int i) {
        progressBar.removeLastBreakPoint();
        totalDuration = l1;
        Log.i(logTag, "section decreased decDuration: " + l + " totalDuration: " + l1 + " sectionCount: " + i);
        // With no sections left the complete button stops taking clicks.
        complete.setClickable(i > 0);
    }

    @Override
    public void onRecordCompleted() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("已达总拍摄时长");
                // Reaching the duration limit joins the sections on the UI thread without a button
                // press.
                recorder.concatSections(TakeVideoActivity.this);
            }
        });

    }

    @Override
    public void onProgressUpdate(float v) {

    }

    @Override
    public void onDurationTooShort() {

    }

    @Override
    public void onSaveVideoSuccess(String s) {
        dismissLoadingDialog();
        Intent intent = new Intent();
        intent.setClass(this, PLMediaPlayerActivity.class);
        // s is the path of the joined video; type 1 is passed to the player, and finish removes
        // this screen from the back stack.
        intent.putExtra("videoPath", s);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        dismissLoadingDialog();
        showToast("拼接视频失败");
    }

    @Override
    public void onSaveVideoCanceled() {
        showToast("已取消");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from the recorder's lifecycle calls are caught so a failed resume or pause
        // does not crash the screen.
        try {
            recorder.resume();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            recorder.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs after super.onDestroy; a failure is only logged.
            recorder.destroy();
        } catch (Exception e) {
            Log.e(logTag, "onDestroy: " + e.getMessage());
        }
    }
}
