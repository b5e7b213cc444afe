package com.health.liaoyu.app;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.AppMainActivity;
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils;
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo;
import com.health.liaoyu.new_liaoyu.view.dialog.GoToCameraDialog;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.TokenUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.DeviceUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import app.session.SessionManager;
import recorder.RecorderHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import payresult.PayResultParser;
import kotlin.jvm.functions.Function0;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSActivity extends JavaScriptToolsActivity {

    /**
     * Cleared by backControl when the page names its own back method; nothing in this class sets
     * it back to true.
     */
    public Boolean defaultBackEnabled = true;
    /**
     * Name of the page function that handleBack calls instead of finishing; an empty value means
     * finish normally. Once backControl stores a non-empty name, it stays for the life of the
     * activity.
     */
    public String backMethodName = "";
    /**
     * Page description reported through DescriptionBridge; only the first non-blank value is kept.
     */
    public String description;
    /**
     * Selects the crop path in onActivityResult for request codes 2 and 3; while false, captured
     * or picked images go straight to scaling and upload.
     */
    boolean cropEnabled = false;
    /**
     * Last order id set by payView or payOrder; notifyPayResult reports against it, so a payment
     * result always carries the most recently stored order.
     */
    private String orderId;
    /**
     * Absolute path of the camera output. openCamera writes it before the capture intent starts,
     * and request codes 2 and 5 read it back, so it must survive until the result arrives.
     */
    String imagePath;
    /**
     * WebView file-chooser callback. Each path through the chooser code answers it with
     * onReceiveValue, using null for cancel, and then clears the field, because WebView expects
     * every chooser request to be answered.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Upload mode for chooseImage; it is reset at each chooseImage call, and the value "pimg"
     * switches uploadPickedImage to the private upload with a base64 copy.
     */
    private String imageScope = "";

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread. The Alipay worker thread posts its result here, so toasts and
     * callbacks run on that thread.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // destroyWebView sets webView to null, so a payment result that arrives after teardown
            // is dropped here instead of calling into a destroyed page.
            if (webView == null) {
                return;
            }
            switch (msg.what) {
                case ALIPAY_SDK_PAY: {
                    // msg.obj is the map returned by PayTask.payV2 in startAlipayThread.
                    PayResultParser payResult = new PayResultParser((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        notifyPayResult(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else {
                        // 该笔订单支付失败
                        notifyPayResult(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The what code for results posted by startAlipayThread; payHandler ignores any other value.
     */
    private static final int ALIPAY_SDK_PAY = 6;

    /**
     * Uploaded URL of the current recording, cached so that repeated justUploadVoiceRecord calls
     * reuse it; startVoiceRecord clears it.
     */
    private String voiceUrl;
    private AudioPlayer audioPlayer;
    /**
     * Playback offset saved by pauseVoiceRecord and applied by continuePlayVoiceRecord;
     * playVoiceRecord and justStopVoiceRecord reset it to 0.
     */
    private int voicePosition = 0;

    /**
     * Separate JavaScript object for reporting the page description; it neither goes through
     * respond nor sends any callback.
     */
    public class DescriptionBridge {
        DescriptionBridge (Context context){}

        @JavascriptInterface
        public void getDescription(String description){
            // Keeps only the first non-blank description; later calls are ignored while the field
            // holds text.
            if(StringUtils.isBlank(BaseJSActivity.this.description)){
                BaseJSActivity.this.description = description;
            }
        }
    }

    /**
     * Hands WebView downloads to whatever activity handles ACTION_VIEW for the URL; if none can,
     * the exception is swallowed and nothing happens.
     */
    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Runs saveBitmapToFile off the main thread. Because that method also starts the upload, the
     * upload call is made from this worker thread as well. The String result is always null.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {
        public ImageSaveTask(){
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap is used; a null bitmap makes saveBitmapToFile report a
            // chooseImage failure.
            saveBitmapToFile(bitmaps[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Runs on stop, on an incoming ring and when system dialogs close. It pauses an active
     * recording and stops playback, telling the page through callbacks named directly rather than
     * through getResponse. The playback position is not saved here, so a later
     * continuePlayVoiceRecord resumes from the last position stored by pauseVoiceRecord.
     */
    private void pauseVoiceOnStop(){
        if(RecorderHelper.getInstance().getState() == RecordHelper.RecordState.RECORDING){
            sendCallback("pauseRecordVoiceRecord", null, 0);
            RecorderHelper.getInstance().pause();
        }

        if(audioPlayer!=null && audioPlayer.isPlaying() ){

            //暂停
            sendCallback("pauseVoiceRecord", null, 0);
            audioPlayer.stop();

        }
    }

    /**
     * Activity上手动检测电话状态
     */
    private void registerCallStateListener() {
        // Called from onCreate only for logged-in users; the listener and the receiver are both
        // kept in fields so that onDestroy can remove them.
        TelephonyManager telephonyManager;
        //检测电话状态
        if (new RxPermissionsUtils(this).hasPhoneStatePermission()){
            try {
                // 监听电话状态
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The listener is assigned to callStateListener inside the call, so that onDestroy
                // can pass the same instance with LISTEN_NONE.
                telephonyManager.listen(callStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String phoneNumber) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:// 挂断
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机
                                break;
                            // Only ringing pauses audio; idle and off-hook are ignored, so nothing
                            // resumes automatically after a call.
                            case TelephonyManager.CALL_STATE_RINGING:// 响铃
                                try {
                                    pauseVoiceOnStop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        super.onCallStateChanged(state, phoneNumber);
                    }
                }, PhoneStateListener.LISTEN_CALL_STATE);
            }catch (Exception ignored){}
        }

        //检测home键状态
        try {
            // Any ACTION_CLOSE_SYSTEM_DIALOGS broadcast pauses audio; the filter admits only that
            // action.
            closeDialogReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                        pauseVoiceOnStop();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeDialogReceiver, filter);
        }catch (Exception ignored){}

    }
    /**
     * Listener instances are kept so that onDestroy unregisters exactly the objects registered in
     * onCreate and registerCallStateListener. Without this, the recorder's shared instance and the
     * system services would keep referencing this activity.
     */
    private BroadcastReceiver closeDialogReceiver;
    private PhoneStateListener callStateListener;
    private RecordStateListener recordStateListener;
    private RecordResultListener recordFinishListener;


    /**
     * 回收handler 通知，释放资源
     */
    private void releaseHandlers() {
        try {
            // getDeclaredFields on the runtime class returns only the fields declared by the
            // concrete subclass; inherited fields such as payHandler are not part of this scan.
            Field[] fields = getClass().getDeclaredFields();
            if (fields == null || fields.length <= 0) {
                return;
            }
            for (Field field : fields) {
                field.setAccessible(true);
                if (Handler.class.isAssignableFrom(field.getType())) {
                    Handler handler = (Handler) field.get(BaseJSActivity.this);
                    // Only main-looper handlers are cleared. removeCallbacksAndMessages(null)
                    // drops every pending message and runnable, so none of them fires after
                    // destruction.
                    if (handler != null && handler.getLooper() == Looper.getMainLooper()) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    field.setAccessible(false);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void destroyWebView() {
        if (webView != null) {
            // The WebView is detached from its parent first, so the view hierarchy no longer holds
            // it once destroy releases its internals.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }
        // payHandler checks this null to drop late payment results.
        webView = null;
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is visible, so screen timeout does not cut into
        // recording or playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // The recorder comes from getInstance and outlives this activity. Its listeners are
        // therefore stored in fields and removed in onDestroy; otherwise it would keep calling
        // into a finished activity.
        RecorderHelper.getInstance().addListener(recordStateListener = new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                if(state == RecordHelper.RecordState.PAUSE){
                    Toast.makeText(BaseJSActivity.this, "录音暂停", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(BaseJSActivity.this, "录音失败:"+error, Toast.LENGTH_SHORT).show();
                // A recorder error is reported to the page as a startVoiceRecord failure, even if
                // it happens in the middle of a recording.
                sendCallback(getResponse("startVoiceRecord"), null, 1);
            }
        });

        // The end of a recording reaches the page as justStopVoiceRecord through
        // onVoiceRecordFinished, not through the justStopVoiceRecord bridge method itself.
        RecorderHelper.getInstance().setOnFinishListener(recordFinishListener = this::onVoiceRecordFinished);

        // One player per activity; the voice bridge methods assume it exists, which holds from
        // onCreate onward.
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                Toast.makeText(BaseJSActivity.this.getBaseContext(), "播放完成", Toast.LENGTH_LONG).show();
                // Playback that reaches its natural end is reported under stopPlayVoiceRecord, the
                // same name the page uses to stop playback manually.
                sendCallback(getResponse("stopPlayVoiceRecord"), null, 0);
            }

            @Override
            public void onPlaying(long currPosition) {
            }

            @Override
            public void onInterrupt() {
            }

            @Override
            public void onError(String error) {
                Toast.makeText(BaseJSActivity.this.getBaseContext(), "播放器错误：" + error, Toast.LENGTH_LONG).show();
            }
        });

        // Decides whether the call-state and system-dialog listeners are installed at all; a user
        // who logs in later in this activity's lifetime gets neither.
        if(AppMainActivity.stateAccessor.isLoggedIn()){
            registerCallStateListener();
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Handlers are cleared before the WebView is destroyed, so no queued message reaches a
        // page that is going away.
        releaseHandlers();
        destroyWebView();

        if(audioPlayer != null){
            audioPlayer.stop();
        }

        // Also stops a paused recording, so the shared recorder is left idle. Any finish callback
        // that still reaches onVoiceRecordFinished is ignored, because isFinishing is true by
        // then.
        if(RecorderHelper.getInstance().getState() == RecordHelper.RecordState.RECORDING ||
                RecorderHelper.getInstance().getState() == RecordHelper.RecordState.PAUSE){
            RecorderHelper.getInstance().stop();
        }
        RecorderHelper.getInstance().removeListener(recordStateListener);
        RecorderHelper.getInstance().removeOnFinishListener(recordFinishListener);

        // The receiver is only created for logged-in users, hence the null check.
        if(closeDialogReceiver!=null){
            unregisterReceiver(closeDialogReceiver);
        }

        // LISTEN_NONE detaches the listener from TelephonyManager.
        if(callStateListener != null){
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
    }

    /**
     * 结束录音回调
     */
    private void onVoiceRecordFinished(File file) {
        // Skips callbacks once the activity has started finishing, when the page may already be
        // gone.
        if(isFinishing()) return;
        // voicePath is only set when the file exists. Otherwise it stays null from
        // startVoiceRecord, and justUploadVoiceRecord then reports failure.
        if (file.exists()) {
            voicePath = file.getAbsolutePath();
            sendCallback(getResponse("justStopVoiceRecord"), null, 0);
        } else {
            sendCallback(getResponse("justStopVoiceRecord"), null, 1);
        }
    }

    /**
     * Local path of the last finished recording; startVoiceRecord clears it, so an upload never
     * sends an earlier take.
     */
    private String voicePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code: 9 answers the file chooser, 2 and 3 handle camera and
        // gallery images, 4 and 5 handle crop output, and 7 and 8 carry payment results from other
        // screens.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 comes from openFilePicker. Every branch answers filePathCallback once,
        // with null for a cancel or missing data, and then clears it.
        if (requestCode == 9) {
            if (RESULT_OK == resultCode) {

                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Uri[] results = new Uri[]{uri};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else
                    filePathCallback.onReceiveValue(null);

            } else {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }

        // Camera capture from captureImageTo: the photo is in the file at imagePath, not in data.
        // With cropping on, it goes through cropImage with returnData true, so its result arrives
        // as request 4.
        if (requestCode == 2) {
            if (cropEnabled) {
                if (resultCode == RESULT_OK && StringUtils.isNotBlank(imagePath)) {
                    cropImage(Uri.fromFile(new File(imagePath)), true);
                } else {
                    sendCallback(getResponse("chooseImage"), null, 1);
                }
            }else {
                // Without cropping, the file is decoded into a Bitmap. A missing or unreadable
                // file gives null, which saveBitmapToFile reports as a chooseImage failure.
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    ImageSaveTask saveTask = new ImageSaveTask();
                    saveTask.execute(bitmap);
                } catch (Exception e) {
                    sendCallback(getResponse("chooseImage"), null, 1);
                }
            }
        }

        // Gallery pick from pickFromGallery; the chosen image's content Uri is in data.
        if (requestCode == 3) {
            if (cropEnabled) {
                if (data == null) {
                    sendCallback(getResponse("chooseImage"), null, 1);
                }else {
                    cropImage(data.getData(), true);
                }
            } else {
                try {
                    // A cancelled pick gives null data, so data.getData() throws here and the
                    // catch reports failure.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    ImageSaveTask saveTask = new ImageSaveTask();
                    saveTask.execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendCallback(getResponse("chooseImage"), null, 1);
                }
            }
        }

        // Crop result with return-data set: when the bundle is missing, or there is no data at
        // all, failure is reported.
        if (requestCode == 4) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = bundle.getParcelable("data"); // 从data中取出bitmap
                    ImageSaveTask saveTask = new ImageSaveTask();
                    saveTask.execute(bitmap);

                } else {
                    sendCallback(getResponse("chooseImage"), null, 1);
                }
            } else {
                sendCallback(getResponse("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {

            if (StringUtils.isNotBlank(imagePath)) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    sendCallback(getResponse("chooseImage"), null, 1);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                ImageSaveTask saveTask = new ImageSaveTask();
                saveTask.execute(bitmap);
            } else {
                sendCallback(getResponse("chooseImage"), null, 1);
            }
        }

        // Payment result carrying a "pay_result" string. Success also passes data back through
        // setResult, and any value other than success, fail or cancel sends nothing.
        if (requestCode == 7) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("pay_result");

                if (result.equalsIgnoreCase("success")) {
                    showToast("付款成功");
                    setResult(RESULT_OK, data);

                    notifyPayResult(true);
                } else if (result.equalsIgnoreCase("fail")) {
                    notifyPayResult(false);
                } else if (result.equalsIgnoreCase("cancel")) {
                    notifyPayResult(false);
                }
            } else {
                return;
            }
        }

        // Payment result with a boolean "payResult" extra; any result other than RESULT_OK counts
        // as failure.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("payResult", false)) {
                    notifyPayResult(true);
                } else {
                    notifyPayResult(false);
                }
            } else {
                notifyPayResult(false);
            }
        }
    }

    /**
     * Answers the file chooser with null when the camera picker is cancelled, then clears the
     * callback so it is not answered twice.
     */
    private Unit onImagePickCancelled() {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        return null;
    }

    /**
     * Runs after camera permission is granted in requestCameraPermission. Each returned item is
     * media-scanned and sent to the chooser.
     */
    private Unit openImagePicker() {
        NewImageUtils.Companion.getInstance().takePhotoWithError(BaseJSActivity.this, localMedias -> {
            if (localMedias != null && localMedias.size() > 0) {
                for (int i = 0; i < localMedias.size(); i++) {
                    // Prefers the compressed copy and falls back to the real path when none was
                    // produced.
                    String imagePath = localMedias.get(i).getCompressPath() != null ? localMedias.get(i).getCompressPath() : localMedias.get(i).getRealPath();
                    File file = new File(imagePath);
                    Uri uri = Uri.fromFile(file);
                    // The scan broadcast makes the new photo visible to gallery apps.
                    scanMediaFile(uri);
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
            return null;
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return onImagePickCancelled();
            }
        });
        return null;
    }

    /**
     * Permission-denied path for openAlbum and requestCameraPermission; the chooser gets null,
     * which releases the page's file input.
     */
    private Unit clearFileCallback() {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        return null;
    }

    /**
     * Requests file permission with a rationale dialog, then opens the gallery picker. A denial or
     * a cancel answers the chooser with null.
     */
    public void openAlbum() {
        new RxPermissionsUtils(this).getFilePermissions(
                "相册权限使用说明",
                "聊喻想访问您的相册，帮您选取照片用作附件",
                false,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return clearFileCallback();
                    }
                },
                new Function0<Unit>() {
                    private Unit onImagePickCancelled() {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                        return null;
                    }

                    private Unit onImagesChosen(List<? extends LocalMedia> localMedias) {
                        if (localMedias != null && localMedias.size() > 0) {
                            // The picker call below passes a limit of 1, so in practice this loop
                            // answers the chooser once.
                            for (int i = 0; i < localMedias.size(); i++) {
                                String imagePath = localMedias.get(i).getCompressPath() != null ? localMedias.get(i).getCompressPath() : localMedias.get(i).getRealPath();
                                File file = new File(imagePath);
                                Uri uri = Uri.fromFile(file);
                                scanMediaFile(uri);
                                filePathCallback.onReceiveValue(new Uri[]{uri});
                            }
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                        filePathCallback = null;
                        return null;
                    }

                    @Override
                    public Unit invoke() {
                        NewImageUtils.Companion.getInstance().pickImagesFromGalleryWithError(
                                BaseJSActivity.this,
                                1,
                                localMedias -> onImagesChosen(localMedias),
                                new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        return onImagePickCancelled();
                                    }
                                }
                        );
                        return null;
                    }
                });
    }

    /**
     * Accepts any openable document type; the result is handled under request code 9.
     */
    private Unit openFilePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(i, 9);
        return null;
    }

    private void scanMediaFile(Uri photoUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Chooser menu for the WebView file input: album, camera, any file, or cancel. Each route
     * answers filePathCallback through its own callbacks.
     */
    void showCameraDialog() {
        new GoToCameraDialog(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openAlbum();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                requestCameraPermission();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return openFilePicker();
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return cancelFileChooser();
            }
        }).show(getSupportFragmentManager(), "");
    }

    /**
     * Camera route of showCameraDialog. Unlike requestCameraAfterSchedule, it feeds the file
     * chooser through openImagePicker rather than starting the capture intent.
     */
    public void requestCameraPermission(){
        new RxPermissionsUtils(this).getCameraPermissions(
                "相机权限使用说明",
                "聊喻想调用您的相机，帮您拍照用作附件",
                false,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return clearFileCallback();
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return openImagePicker();
                    }
                });
    }

    public void scheduleCameraPermission() {
        // Route used by chooseImage. The single item is emitted on an IO thread and observed on
        // the main thread, so the permission request always runs on the main thread, whatever
        // thread called this.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        i -> requestCameraAfterSchedule(i),
                        throwable -> logSubscribeError(throwable)
                );
    }

    /**
     * Cancel action of showCameraDialog.
     */
    private Unit cancelFileChooser() {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
        return null;
    }

    private Unit onCameraPermissionGranted() {
        openCamera();
        return null;
    }

    /**
     * On grant, opens the camera for chooseImage. On denial, noOpCameraCallback does nothing, so
     * the page gets no chooseImage answer from this path.
     */
    private void requestCameraAfterSchedule(Integer i) throws Throwable {
        new RxPermissionsUtils(this).getCameraPermissions(
                "相机权限使用说明",
                "聊喻想调用您的相机，帮您拍照用作附件",
                false,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return noOpCameraCallback();
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return onCameraPermissionGranted();
                    }
                });
    }

    private static Unit noOpCameraCallback() {
        return null;
    }

    /**
     * Subscribe errors are only logged.
     */
    private static void logSubscribeError(Throwable throwable) throws Throwable {
        Log.i("====s====", "====z====" + throwable.getLocalizedMessage());
    }

    /**
     * Builds a timestamped file in the app's internal files directory and stores its path in
     * imagePath before launching the capture, because onActivityResult reads the photo from that
     * field. Names have one-second resolution, so two captures within the same second share a
     * file.
     */
    public void openCamera(){
        imagePath = ActivityManager.instance.getInstance().getContext().getFilesDir().getPath() + "/liaoyu/images";
        new File(imagePath).mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date()) + ".jpg";
        imagePath = imagePath + "/" + fileName;
        captureImageTo(imagePath);
    }

    /**
     * The camera app writes through a FileProvider content Uri whose authority is the package name
     * plus ".fileprovider", so a matching provider must be declared for the app. The result comes
     * back as request code 2.
     */
    void captureImageTo(String outfilePath) {
        File out = new File(outfilePath);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        captureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(BaseJSActivity.this, BaseJSActivity.this.getPackageName() + ".fileprovider", out)
        );
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(captureIntent, 2); // 启动相机
    }

    public void cropImage(Uri uri, boolean returnData) {
        // The crop sizes are computed from the original path, before any conversion to a content
        // Uri.
        HashMap<String, Float> params = DeviceUtils.getImageCropParams(ActivityManager.instance.getInstance().getContext(), uri.getPath());
        // File Uris are turned into content Uris, so the crop activity can read the image under
        // the read grant added below.
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri.getPath()));
        }

        // Starts the system crop action with aspect 1 to scale and an output size of outputX by
        // outputY. With returnData true, the Bitmap comes back in the result as request 4; with
        // false, output goes to imagePath as request 5.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", params.get("scale"));
        intent.putExtra("outputX", params.get("outputX").intValue());
        intent.putExtra("outputY", params.get("outputY").intValue());

        intent.putExtra("return-data", returnData);
        if (!returnData) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, returnData ? 4 : 5);
    }

    @JavascriptInterface
    public void openWeixin(String loadParam) {
        // Launches an external app by explicit package and component name, in a new task. If that
        // app is not installed, startActivity throws and the page gets status 1.
        respond(parseRequest(loadParam), "openWeixin", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("openWeixin"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    Intent launchIntent;
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    launchIntent = new Intent();
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.setComponent(cmp);
                    startActivity(launchIntent);

                    sendCallback(getResponse("openWeixin"), null, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("openWeixin"), null, 1);
                }
            }

        });
    }

    @JavascriptInterface
    public void openSysWeb(String loadParam) {
        // Opens params.url in an external viewer. A blank url still reports success, and an
        // exception, such as no app for the Uri, sends no callback at all.
        respond(parseRequest(loadParam), "openSysWeb", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("openSysWeb"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    JSONObject params = getParamsObject(loadParam);
                    String url = params.optString("url");
                    if (StringUtils.isNotBlank(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    sendCallback(getResponse("openSysWeb"), null, 0);
                } catch (Exception e) {
                }
            }

        });
    }

    @JavascriptInterface
    public void closeWeb(String loadParam) {
        // Reports success first, then finishes with RESULT_OK and an Intent that may carry an
        // IdCardCertify block from the params. The launching screen can then read resultCode,
        // errorMsg and, optionally, name and gender.
        respond(parseRequest(loadParam), "closeWeb", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("closeWeb"), null, 1);
            }

            @Override
            public void onComplete() {
                sendCallback(getResponse("closeWeb"), null, 0);
                Intent intent = new Intent();

                try {
                    final JSONObject params = getParamsObject(loadParam);
                    if (params.has("IdCardCertify")) {
                        JSONObject idCertify = params.optJSONObject("IdCardCertify");
                        // Defaults when keys are absent are resultCode 0 and gender -1; name and
                        // gender are only added when an info object is present.
                        int errCode = idCertify.optInt("resultCode", 0);
                        intent.putExtra("resultCode", errCode);
                        String errMsg = idCertify.optString("errorMsg");
                        intent.putExtra("errorMsg", errMsg);

                        if (idCertify.has("info")) {
                            JSONObject info = idCertify.optJSONObject("info");
                            String name = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {
                }
                // RESULT_OK is returned even if parsing failed; in that case the Intent carries no
                // extras.
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    /**
     * Final step of the image chain: a null bitmap reports failure; otherwise the image is scaled,
     * saved as PNG and handed to uploadPickedImage.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            sendCallback(getResponse("chooseImage"), null, 1);
            return;
        }
        String imageDir = ActivityManager.instance.getInstance().getContext().getFilesDir().getPath() + "/liaoyu/images";
        File file = new File(imageDir);
        if (!file.exists())
            file.mkdirs();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // PNG file named with a second-resolution timestamp, which matches the image/png prefix
        // used in respondImageWithBase64.
        String fileName = sdf.format(new Date()) + ".png";
        String bitPath = imageDir + "/" + fileName;
        try {
            float wdith = bitmap.getWidth();
            float height = bitmap.getHeight();
            // Scales so that the shorter side becomes 640. A 1280x960 image gives max(0.5, 0.667)
            // = 0.667, about 853x640, and a 320x320 image is scaled up by 2 to 640x640.
            float scale = Math.max(640 / wdith, 640 / height);
            bitmap = BitmapUtils.scale(bitmap, scale);
            BitmapUtils.save(bitmap, bitPath);

            // The upload starts on the caller's thread, which is the ImageSaveTask worker in every
            // call in this class.
            uploadPickedImage(bitPath);

        } catch (IOException e) {
            e.printStackTrace();
            sendCallback(getResponse("chooseImage"), null, 1);
        }
    }

    public void pickFromGallery() {
        // The result arrives under request code 3; when no gallery app exists, the page gets a
        // chooseImage failure right away.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException anfe) {
            showToast("没有找到相册相关可用程序");
            sendCallback(getResponse("chooseImage"), null, 1);
        }
    }

    @JavascriptInterface
    public void justStopVoiceRecord(String loadParam){
        // Stops the recorder only. The page's success or failure arrives from
        // onVoiceRecordFinished once the file is written, not from here.
        respond(parseRequest(loadParam), "justStopVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                sendCallback(getResponse("justStopVoiceRecord"), null, 1);
            }

            @Override
            public void onComplete() {
                RecorderHelper.getInstance().stop();
                voicePosition = 0;
            }
        });
    }

    @JavascriptInterface
    public void pauseRecordVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "pauseRecordVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // Only the RECORDING state can pause; any other state reports 1.
                if(RecorderHelper.getInstance().getState() == RecordHelper.RecordState.RECORDING){
                    //暂停
                    RecorderHelper.getInstance().pause();
                    sendCallback(getResponse("pauseRecordVoiceRecord"), null, 0);

                } else {
                    sendCallback(getResponse("pauseRecordVoiceRecord"), null, 1);
                }

            }
        });
    }

    @JavascriptInterface
    public void continueVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "continueVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // Only the PAUSE state can resume; any other state reports 1.
                if(RecorderHelper.getInstance().getState() == RecordHelper.RecordState.PAUSE){
                    //继续
                    RecorderHelper.getInstance().resume();
                    sendCallback(getResponse("continueVoiceRecord"), null, 0);

                } else {
                    sendCallback(getResponse("continueVoiceRecord"), null, 1);
                }

            }

        });
    }

    @JavascriptInterface
    public void continuePlayVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "continuePlayVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {


                // Restarts the stopped player and seeks to the voicePosition saved by
                // pauseVoiceRecord. The success callback is sent before playback starts.
                if(audioPlayer!=null){
                    //播放

                    sendCallback(getResponse("continuePlayVoiceRecord"), null, 0);

                    audioPlayer.start(AudioManager.STREAM_MUSIC);
                    audioPlayer.seekTo(voicePosition);

                } else {
                    sendCallback(getResponse("continuePlayVoiceRecord"), null, 1);
                }
            }

        });
    }

    @JavascriptInterface
    public void pauseVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "pauseVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {

                if(audioPlayer!=null){
                    //暂停
                    sendCallback(getResponse("pauseVoiceRecord"), null, 0);
                    // The position is saved before stop, because the player is stopped rather than
                    // paused and resumes only through seekTo.
                    voicePosition = (int) audioPlayer.getCurrentPosition();
                    audioPlayer.stop();

                } else {
                    sendCallback(getResponse("pauseVoiceRecord"), null, 1);
                }

            }

        });
    }

    @JavascriptInterface
    public void updateInfo(String loadParam) {

        respond(parseRequest(loadParam), "updateInfo", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                sendCallback(getResponse("updateInfo"), null, 1);
            }

            @Override
            public void onComplete() {
                Log.i("==n====", "====x===");
                // Posts an ordered empty event on the "MessageCancelTop" channel for other screens
                // to observe; no success callback is sent to the page.
                LiveEventBus.get("MessageCancelTop").postOrderly("");
            }
        });
    }

    @JavascriptInterface
    public void payView(String loadParam) {
        respond(parseRequest(loadParam), "payView", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("payView"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONObject param = getParamsObject(loadParam);

                    // Only orderId is kept, for a later notifyPayResult; the call is then
                    // acknowledged with status 0.
                    orderId = param.optString("orderId");
                    String totalFee = param.optString("totalFee");
                    String goodName = param.optString("goodsName");
                    String itemImg = param.optString("goodsImg");

                    sendCallback(getResponse("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void payOrder(String loadParam) {

        // Routes by type: Alipay starts a background payment, WeixinPay goes to startWeixinPay,
        // walletPay checks totalFee, and a missing type, a missing params object or an unknown
        // type reports failure. Payment outcomes reach the page later through notifyPayResult.
        respond(parseRequest(loadParam), "payOrder", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // payOrder uses status 2 for a rejected request, unlike the 1 used elsewhere in
                // this class.
                sendCallback(getResponse("payOrder"), null, 2);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONObject params = getParamsObject(loadParam);

                    orderId = params.optString("orderId");
                    String type = params.optString("type");
                    JSONObject payParams = params.optJSONObject("params");


                    if (TextUtils.isEmpty(type) || payParams == null) {
                        notifyPayResult(false);

                    } else {
                        if (type.equals("Alipay")) {
                            startAlipayThread(payParams);
                        } else if (type.equals("UnionPay")) {

                        } else if (type.equals("WeixinPay")) {
                            startWeixinPay(payParams);
                        } else if (type.equals("walletPay")) {
                            // totalFee is read from the outer params, not from the nested params
                            // object; when it reads as 0, the payment is reported as failed.
                            double totalFee = params.optDouble("totalFee");

                            if (totalFee == 0) {
                                totalFee = params.optInt("totalFee");
                            }

                            if (totalFee == 0) {
                                notifyPayResult(false);
                            }
                        } else {
                            notifyPayResult(false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void login(String loadParam) {
        respond(parseRequest(loadParam), "login", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("login"), null, 1);
            }

            @Override
            public void onComplete() {
                // Stores the page's uid and token. Blank values return without a callback, and a
                // uid that is not an integer throws in parseInt, which reports status 1.
                try {
                    JSONObject params = getParamsObject(loadParam);
                    String uid = params.optString("uid");
                    String tok = params.optString("tok");
                    if (StringUtils.isBlank(tok) || StringUtils.isBlank(uid)) return;
                    MMKVUtils.put("userId", Integer.parseInt(uid));
                    MMKVUtils.put("userToken", tok);
                    sendCallback(getResponse("login"), null, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("login"), null, 1);
                }

            }
        });
    }

    @JavascriptInterface
    public void backControl(String loadParam) {
        respond(parseRequest(loadParam), "backControl", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                sendCallback(getResponse("backControl"), null, 1);
            }

            @Override
            public void onComplete() {
                // With a non-empty method, the page takes over the back key through handleBack; an
                // empty one leaves any earlier registration unchanged. The params are echoed back
                // as the result.
                JSONObject json = getParamsObject(loadParam);
                String methodName = json.optString("method");
                if(!methodName.isEmpty()){
                    defaultBackEnabled = false;
                    backMethodName = methodName;
                }
                sendCallback(getResponse("backControl"), json, 0);
            }
        });
    }

    @JavascriptInterface
    public void getUser(String loadParam) {
        respond(parseRequest(loadParam), "getUser", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("getUser"), null, 1);
            }

            @Override
            public void onComplete() {
                int mUserId = MMKVUtils.getUserId();
                String mUserToken = MMKVUtils.getUserToken();
                // The id and token are joined as strings, so id 42 with token "abc" encodes
                // "42abc". uid is sent as a string, and udid comes from DeviceInfo.
                String baseToken = mUserId + mUserToken;

                JSONObject loadResult = new JSONObject();
                try {
                    String tok = TokenUtils.encode(baseToken);
                    loadResult.put("uid", "" + mUserId);
                    loadResult.put("tok", tok);
                    loadResult.put("udid", new DeviceInfo().getUdid());
                    sendCallback(getResponse("getUser"), loadResult, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("getUser"), null, 1);
                }
            }
        });
    }

    /**
     * 设置提醒
     *
     * @param loadParam
     */
    @JavascriptInterface
    public void setAlarm(String loadParam) {
        respond(parseRequest(loadParam), "setAlarm", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("setAlarm"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONObject param = getParamsObject(loadParam);

                    // The whole params object is stored URL-encoded as UTF-8. The status and the
                    // toast both follow the boolean from saveWebAlarm, and an exception sends
                    // nothing.
                    boolean result = AppPrefs.saveWebAlarm(URLEncoder.encode(param.toString(), "utf-8"));
                    sendCallback(getResponse("setAlarm"), null, result ? 0 : 1);
                    showToast("添加提醒" + (result ? "成功" : "失败"));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 查看提醒
     *
     * @param loadParam
     */
    @JavascriptInterface
    public void checkAlarm(String loadParam) {
        respond(parseRequest(loadParam), "checkAlarm", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("checkAlarm"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONArray ids = getParamsArray(loadParam);
                    JSONObject result = new JSONObject();
                    // Maps each id to 1 if stored and 0 if not, so ["a","b"] with only "a" stored
                    // gives {"a":1,"b":0}. A parse error sends no callback.
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.getString(i);
                        boolean contain = AppPrefs.hasWebAlarm(id);
                        result.put(id, contain ? 1 : 0);
                    }
                    sendCallback(getResponse("checkAlarm"), result, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除提醒
     *
     * @param loadParam
     */
    @JavascriptInterface
    public void delAlarm(String loadParam) {
        respond(parseRequest(loadParam), "delAlarm", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("delAlarm"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONArray ids = getParamsArray(loadParam);

                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < ids.length(); i++) {
                        arrayList.add(ids.optString(i));
                    }
                    // The map returned by removeWebAlarms is passed to the page unchanged.
                    JSONObject result = AppPrefs.removeWebAlarms(arrayList);

                    sendCallback(getResponse("delAlarm"), result, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("delAlarm"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkApi(String loadParam) {
        respond(parseRequest(loadParam), "checkApi", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("checkApi"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    final JSONArray names = getParamsArray(loadParam);

                    JSONObject result = new JSONObject();
                    String[] apiNames = getResources().getStringArray(R.array.web_api_names);
                    if (names != null) {
                        // Each requested name maps to 1 if it appears in the web_api_names string
                        // array resource and 0 otherwise; duplicate names collapse into one key.
                        for (int i = 0; i < names.length(); i++) {
                            String name = names.optString(i);
                            boolean hasApi = false;
                            for (String n : apiNames) {
                                if (n.equals(name)) {
                                    hasApi = true;
                                    break;
                                }
                            }
                            result.put(name, hasApi ? 1 : 0);
                        }
                    }

                    sendCallback(getResponse("checkApi"), result, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("checkApi"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(String loadParam) {
        // The previous path and URL are cleared before asking for microphone and phone
        // permissions, so an old recording is never uploaded for a new one. respond runs inside
        // the grant callback.
        voicePath = null;
        voiceUrl = null;
        new RxPermissionsUtils(this).getMicrophoneAndPhonePermissions(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        respond(parseRequest(loadParam), "startVoiceRecord", new ResultCallback2() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                sendCallback(getResponse("startVoiceRecord"), null, 1);
                            }

                            @Override
                            public void onComplete() {

                                try {
                                    // Errors the recorder raises later come back through the
                                    // onError listener set in onCreate.
                                    RecorderHelper.getInstance().start();
                                    sendCallback(getResponse("startVoiceRecord"), null, 0);
                                } catch (Exception e) {
                                    sendCallback(getResponse("startVoiceRecord"), null, 1);
                                }
                            }
                        });
                        return null;
                    }
                }
        );

    }

    @JavascriptInterface
    public void playVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "playVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Toast.makeText(getBaseContext(), "JS Error：", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                Toast.makeText(getBaseContext(), "开始播放", Toast.LENGTH_LONG).show();
                sendCallback(getResponse("playVoiceRecord"), null, 0);

                // Plays the last finished recording from the start; it relies on voicePath being
                // set by onVoiceRecordFinished.
                voicePosition = 0;
                audioPlayer.setDataSource(voicePath);
                audioPlayer.start(AudioManager.STREAM_MUSIC);

            }
        });
    }
    //停止播放语音
    @JavascriptInterface
    public void stopPlayVoiceRecord(String loadParam){
        respond(parseRequest(loadParam), "stopPlayVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // Stops playback without resetting voicePosition and without a callback of its
                // own.
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
            }
        });
    }

    @JavascriptInterface
    public void justUploadVoiceRecord(String loadParam) {
        respond(parseRequest(loadParam), "justUploadVoiceRecord", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("justUploadVoiceRecord"), null, 1);
            }

            @Override
            public void onComplete() {
                final JSONObject result = new JSONObject();

                // Uploads once per take: without voicePath it reports 1, a cached voiceUrl is
                // returned directly, and otherwise the upload result is cached in voiceUrl and
                // returned as {"url": ...}.
                if (voicePath == null) {
                    Toast.makeText(BaseJSActivity.this, "录音文件出错，请重新录制", Toast.LENGTH_SHORT).show();
                    sendCallback(getResponse("justUploadVoiceRecord"), null, 1);
                    return;
                }

                if (voiceUrl != null) {
                    try {
                        result.put("url", voiceUrl);
                        sendCallback(getResponse("justUploadVoiceRecord"), result, 0);
                    } catch (JSONException e) {
                        sendCallback(getResponse("justUploadVoiceRecord"), null, 1);
                    }

                    return;
                }


                QiNiuUtils qiNiuUtils = new QiNiuUtils(BaseJSActivity.this);
                qiNiuUtils.uploadAudio(voicePath, s -> {
                    voiceUrl = s;
                    Toast.makeText(BaseJSActivity.this, "录音:"+s, Toast.LENGTH_SHORT).show();

                    try {
                        result.put("url", voiceUrl);
                        sendCallback(getResponse("justUploadVoiceRecord"), result, 0);
                    } catch (JSONException e) {
                        sendCallback(getResponse("justUploadVoiceRecord"), null, 1);
                    }
                    return null;
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        sendCallback(getResponse("justUploadVoiceRecord"), null, 1);
                        return null;
                    }
                });
            }
        });
    }


    @JavascriptInterface
    public void clip(String loadParam) {
        respond(parseRequest(loadParam), "clip", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("clip"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    JSONObject param = getParamsObject(loadParam);

                    String content = param.optString("content");
                    String toast = param.optString("toast");
                    // Empty content returns without any callback; ClipData uses the same text as
                    // its label, and a non-blank toast is shown after copying.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }


                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) BaseJSActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(content, content);
                        cmb.setPrimaryClip(clip);
                    } else {
                        ClipboardManager cmb = (ClipboardManager) BaseJSActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(content);
                    }
                    if (StringUtils.isNotBlank(toast)) {
                        showToast(toast);
                    }
                    sendCallback(getResponse("clip"), null, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("clip"), null, 1);
                }
            }

        });
    }

    @JavascriptInterface
    public void umengEvent(String loadParam) {
        respond(parseRequest(loadParam), "umengEvent", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("umengEvent"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    JSONObject param = getParamsObject(loadParam);

                    String eventId = param.optString("eventId");
                    String mLabel = param.optString("label");
                    JSONObject mAttr = param.optJSONObject("attributes");

                    Map<String, String> attr = new HashMap<>();
                    if (mAttr != null) {
                        Iterator<String> attrKeys = mAttr.keys();
                        while (attrKeys.hasNext()) {
                            String key = attrKeys.next();
                            // Attribute values are cast to String, so a non-string value throws
                            // and reports status 1.
                            String value = (String) mAttr.opt(key);
                            attr.put(key, value);
                        }
                    }

                    if(attr.size()>0){

                    } else {
                        if(StringUtils.isNotBlank(mLabel)){

                        }
                    }
                    sendCallback(getResponse("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendCallback(getResponse("umengEvent"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void signOut(String loadParam) {
        respond(parseRequest(loadParam), "signOut", new ResultCallback2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("signOut"), null, 1);
            }

            @Override
            public void onComplete() {
                // Starts the login screen, then logs out through SessionManager; no callback is
                // sent on success.
                LoginStartActivity.Companion.start(BaseJSActivity.this);
                SessionManager.INSTANCE.logout(BaseJSActivity.this);
            }
        });
    }

    /**
     * Single exit for payment outcomes: it sends {orderId, payRet} under payOrder, with payRet 0
     * and status 0 on success, or -1 and 1 on failure. If orderId is null, JSONObject.put removes
     * the key, so the result has no orderId.
     */
    private void notifyPayResult(boolean success) {
        JSONObject resultParams = new JSONObject();
        try {
            resultParams.put("orderId", orderId);
            resultParams.put("payRet", success ? 0 : -1);
            sendCallback(getResponse("payOrder"), resultParams, success ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startWeixinPay(JSONObject params) {
        showToast("未安装微信，请切换支付方式");
        String requestId = params.optString("request_id");
        String prepayid = params.optString("prepayid");
        String wechatId = params.optString("appid");
        String partnerid = params.optString("partnerid");
        String noncestr = params.optString("noncestr");
        String timeStamp = params.optString("timestamp");
        String weiPackage = params.optString("package");
        String sign = params.optString("sign");

        // Maps the params keys appid, partnerid, prepayid, noncestr, timestamp, package and sign
        // onto the matching PayReq fields.
        PayReq req = new PayReq();
        req.appId = wechatId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timeStamp;
        req.packageValue = weiPackage;
        req.sign = sign;
    }

    private void startAlipayThread(final JSONObject params) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread; its result map is
        // posted to payHandler, which reports on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String alipParam = params.optString("param");
                PayTask alipay = new PayTask(BaseJSActivity.this);
                Map<String, String> result = alipay.payV2(alipParam, true);

                Message msg = new Message();
                msg.what = ALIPAY_SDK_PAY;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    public static String fileToBase64(String imgSrc) {
        InputStream in = null;
        byte[] data = null;
        String encode = null;
        // Returns null for an empty path or any read error.
        if (TextUtils.isEmpty(imgSrc)) {
            return null;
        }
        //读取文件字节数组
        try {
            in = new FileInputStream(imgSrc);
            // Sizes the buffer from available() and fills it with a single read before encoding.
            data = new byte[in.available()];
            in.read(data);
            encode = Base64.encodeToString(data, Base64.NO_CLOSE);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIO(in);
        }
        return encode;
    }

    /**
     * Tolerates null, so the finally block works even when the stream never opened.
     */
    private static void closeIO(InputStream in) {
        try {
            if (in!=null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void chooseImage(String loadParam) {
        // Reset before parsing, so a scope from an earlier call does not carry over when this call
        // omits it.
        imageScope = "";
        respond(parseRequest(loadParam), "chooseImage", new ResultCallback2() {
            private Unit takeWithCamera() {
                scheduleCameraPermission();
                return null;
            }

            private Unit selectFromGallery() {
                pickFromGallery();
                return null;
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                sendCallback(getResponse("chooseImage"), null, 1);
            }

            @Override
            public void onComplete() {
                try {
                    JSONObject params = getParamsObject(loadParam);
                    if (params.has("scope")) {
                        imageScope = params.optString("scope");
                    }
                } catch (Exception ignored) {
                }

                // Gallery goes to pickFromGallery (request 3) and camera goes through
                // scheduleCameraPermission to openCamera (request 2); both end in saveBitmapToFile
                // and uploadPickedImage, which sends the chooseImage result. The third action,
                // used by showCameraDialog for the file picker, is null here.
                new GoToCameraDialog(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return selectFromGallery();
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return takeWithCamera();
                    }
                }, null).show(getSupportFragmentManager(), "");
            }
        });
    }

    public void uploadPickedImage(String filePath) {
        // Scope "pimg" uses the private upload and answers with both the URL and a base64 copy of
        // the local file; any other scope uses the image upload and answers with the URL alone.
        // Both failure callbacks do nothing, so a failed upload sends the page no chooseImage
        // answer.
        if (imageScope.equals("pimg")) {
            QiNiuUtils qiNiuUtils = new QiNiuUtils(BaseJSActivity.this);

            qiNiuUtils.uploadPrivateFile(filePath, s -> {
                        respondImageWithBase64(filePath, s);
                        return null;
                    }, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return noOpUploadCancel();
                        }
                    }
            );

        } else {
            QiNiuUtils qiNiuUtils = new QiNiuUtils(BaseJSActivity.this);
            qiNiuUtils.uploadImage(filePath, s -> respondImageResult(s), new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return noOpUploadFailure();
                        }
                    }
            );
        }
    }

    private static Unit noOpUploadCancel() {
        return null;
    }

    private static Unit noOpUploadFailure() {
        return null;
    }

    private Unit respondImageResult(String s) {
        // A finishing activity gets nothing; a blank URL reports 1, and otherwise the answer is
        // {"images":[url]}.
        if (isFinishing()) return null;

        if (s == null || StringUtils.isBlank(s)) {
            sendCallback(getResponse("chooseImage"), null, 1);
        } else {
            try {
                JSONObject result = new JSONObject();

                JSONArray images = new JSONArray();
                images.put(s);
                result.put("images", images);

                //发送给了业务层需要的参数调用方法
                sendCallback(getResponse("chooseImage"), result, 0);
            } catch (Exception e) {
                if (isFinishing()) return null;
                sendCallback(getResponse("chooseImage"), null, 1);
            }
        }
        return null;
    }

    /**
     * Same as respondImageResult, plus a "baseImages" array holding a data URL of the saved PNG
     * built from fileToBase64.
     */
    private void respondImageWithBase64(String filePath, String s) {
        if (isFinishing()) return;

        if (s == null || StringUtils.isBlank(s)) {
            sendCallback(getResponse("chooseImage"), null, 1);
        } else {
            try {
                JSONObject result = new JSONObject();

                JSONArray images = new JSONArray();
                images.put(s);
                result.put("images", images);

                //发送给了业务层需要的参数调用方法
                JSONArray baseImages = new JSONArray();
                baseImages.put("data:image/png;base64," + fileToBase64(filePath));
                result.put("baseImages", baseImages);
                sendCallback(getResponse("chooseImage"), result, 0);
            } catch (Exception e) {
                if (isFinishing()) return;
                sendCallback(getResponse("chooseImage"), null, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tells the page it is in the foreground by calling the onLifeCycle response with
        // {"method":"onResume"}; only the inner object is sent.
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", 0);

            JSONObject ret = new JSONObject();
            ret.put("method", "onResume");
            result.put("ret", ret);
            sendCallback(getResponse("onLifeCycle"), ret, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        JSONObject result = new JSONObject();
        try {
            result.put("errCode", 0);

            JSONObject ret = new JSONObject();
            ret.put("method", "enterBackground");
            result.put("ret", ret);
            sendCallback(getResponse("onLifeCycle"), ret, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Audio is paused after the enterBackground notice, so the page receives that notice
        // before the pause callbacks.
        pauseVoiceOnStop();
    }

    public void handleBack() {
        // Finishes when no page back method is registered. Otherwise it calls that function by
        // name directly and leaves the activity open, so the page decides whether to close, for
        // example through closeWeb.
        if(backMethodName.isEmpty()){
            finish();
        }else {
            sendCallback(backMethodName, null, 0);
        }
    }
}
