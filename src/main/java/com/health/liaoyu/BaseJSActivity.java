/*
 * Hosts a WebView page and exposes native features to its JavaScript as @JavascriptInterface
 * methods. Each of these parses its JSON argument and passes it through handleRequest with a
 * JsCallback whose onValid does the work; most then answer through sendResult, using the page
 * callback looked up by method name and a status of 0 for success or a nonzero code. Image picking
 * runs from chooseImage through the camera or gallery, optional cropping and onActivityResult into
 * SaveBitmapTask, which scales and saves the bitmap before uploadImage returns the uploaded URL.
 * Payments start in payOrder and report back through notifyPayResult, either from the Alipay
 * worker thread via the main-thread handler or from onActivityResult. The fields imagePath,
 * recordPath, orderId and cropEnabled carry state from a request to its later asynchronous result.
 */
package com.health.liaoyu;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.PayTask;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.utils.upload.QiniuUploader;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.health.liaoyu.entity.Notice.ResultObserver;
import com.health.liaoyu.entity.PayResult;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils;
import com.health.liaoyu.utils.AppPrefs;
import com.health.liaoyu.utils.BitmapUtils;
import com.health.liaoyu.utils.CameraPermissionUtils;
import com.health.liaoyu.utils.ConfirmDialog;
import com.health.liaoyu.utils.DensityUtils;
import com.health.liaoyu.utils.DeviceUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.Md5Utils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.statistics.statistics.AppInfo;
import com.umeng.analytics.MobclickAgent;
import com.health.liaoyu.utils.StringUtils;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView容器基类activity
 */

public class BaseJSActivity extends JavaScriptToolsActivity {
    /**
     * Filled by page JavaScript through DescriptionBridge.getDescription, which stores a value
     * only while this field is still empty.
     */
    public String description;
    /**
     * Order id of the payment in progress; payOrder and payView overwrite it and notifyPayResult
     * sends it back, so a result reports whichever order was requested last.
     */
    private String orderId;
    /**
     * Created anew on every startVoiceRecord call; stopVoiceRecord finishes or cancels whichever
     * recorder was created last, and onDestroy releases it.
     */
    private AudioRecorder audioRecorder;
    /**
     * Replaced on every playVoiceRecord call; the pause and stop bridge methods and onDestroy stop
     * only the most recent player.
     */
    private AudioPlayer audioPlayer;
    /**
     * Absolute path of the last successfully recorded file, set in onRecordSuccess before the
     * upload starts; playVoiceRecord plays this path.
     */
    private String recordPath;
    /**
     * Output file for the camera shot, built by launchCameraWithFile; with EXTRA_OUTPUT the
     * picture is written to this file rather than returned in the result intent, so
     * onActivityResult reads it back from here. cropImage also hands it to the cropper as its
     * output when no bitmap is to be returned.
     */
    private String imagePath;
    /**
     * Set by chooseImage from its "edit" parameter, where 1 means true and any other number false;
     * a call that omits "edit" keeps the previous value, so the choice carries over between calls.
     * onActivityResult uses it to decide whether codes 2 and 3 go through cropImage.
     */
    boolean cropEnabled = false;

    static {
        String sharePath = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
    }

    /**
     * 支付结果异步回调
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once releaseWebView has nulled webView during onDestroy, late payment results are
            // dropped here instead of being sent to a destroyed page.
            if (webView == null) {
                return;
            }
            switch (msg.what) {
                // Code 6 is the message payWithAlipay posts; its obj is the map returned by
                // PayTask.payV2.
                case 6: {


                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toastOnUiThread("支付成功");
                        notifyPayResult(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" only shows the "payment result being confirmed" toast and
                        // sends nothing to the page.
                        toastOnUiThread("支付结果确认中");
                    } else {
                        // Every other status is reported to the page as a failure with payRet -1.
                        notifyPayResult(false);
                    }
                    break;
                }
            }

        }
    };

    //定义在异步线程中支付宝服务商
    private void startAlipayPay(final JSONObject params) {
        final Runnable payRunnable = () -> payWithAlipay(params);
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    //定义微信支付，请求只组装不发送
    private void startWeixinPay(JSONObject params) {
        toastOnUiThread("未安装微信，请切换支付方式");
        params.optString("request_id");
        String prepayId = params.optString("prepayid");
        String appid = params.optString("appid");
        String partnerid = params.optString("partnerid");
        String nonceStr = params.optString("noncestr");
        String timeStamp = params.optString("timestamp");
        String packageValue = params.optString("package");
        String sign = params.optString("sign");
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
    }


    //定义支付宝支付
    private void payWithAlipay(JSONObject params) {
        PayTask alipay = new PayTask(this);
        // The "param" field is passed unchanged to payV2 as the complete order string.
        Map<String, String> result = alipay.payV2(params.optString("param"), true);
        Message msg = new Message();
        // what = 6 routes the result map to the handler's single case.
        msg.what = 6;
        msg.obj = result;
        handler.sendMessage(msg);

    }

    /**
     * Walks the runtime class's declared fields by reflection, finds those typed as Handler and
     * drops every pending message and callback on the main looper, so nothing queued runs against
     * the activity after onDestroy. getDeclaredFields lists only fields declared by that exact
     * class, not inherited ones.
     */
    private void clearHandlerCallbacks() {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            if (fields == null || fields.length <= 0) return;
            for (Field f : fields) {
                f.setAccessible(true);
                if (Handler.class.isAssignableFrom(f.getType())) {
                    Handler handler = (Handler) f.get(this);
                    // Only main-looper handlers are cleared; a handler bound to another looper is
                    // left alone.
                    if (handler != null && handler.getLooper() == Looper.getMainLooper())
                        handler.removeCallbacksAndMessages(null);
                    f.setAccessible(false);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bridge object that lets page JavaScript report a description; the Context argument is not
     * kept.
     */
    public class DescriptionBridge {
        DescriptionBridge(Context c) {
        }

        @JavascriptInterface
        public void getDescription(String description) {
            // The first non-empty value wins: once description holds text, later calls are
            // ignored.
            if (StringUtils.isEmpty(BaseJSActivity.this.description)) {
                BaseJSActivity.this.description = description;
            }
        }
    }

    /**
     * 下载页面
     */
    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                // Hands any WebView download URL to whatever app handles ACTION_VIEW; if none
                // exists, the exception is swallowed and nothing happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Detaches the WebView from its parent before destroy(), since the WebView documentation asks
     * for it to be removed from the view hierarchy first, then nulls the field so the payment
     * handler's null check sees it gone.
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        System.gc();
    }

    /**
     * Builds {"orderId": orderId, "payRet": 0 or -1} and sends it to the "payOrder" callback with
     * status 0 on success and 1 on failure; called by the Alipay handler, by payOrder's own checks
     * and for request codes 7 and 8.
     */
    private void notifyPayResult(boolean isSuccess) {
        JSONObject result = new JSONObject();
        try {
            result.put("orderId", orderId);
            result.put("payRet", isSuccess ? 0 : -1);
            sendResult(getCallback("payOrder"), result, isSuccess ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the SaveBitmapTask background thread: scales the bitmap, writes it as a PNG under
     * files/365Shengri/images with a timestamp name, then starts the upload. A null bitmap, as
     * BitmapFactory returns for a missing or undecodable file, fails the chooseImage callback at
     * once.
     */
    public void saveBitmap(Bitmap bmp) {
        if (bmp == null) {
            sendResult(getCallback("chooseImage"), null, 1);
            return;
        }
        String filePath = MyApplication.getInstance().getFilesDir().getPath() + "/365Shengri/images";
        File file = new File(filePath);
        // mkdirs here also creates the directory that launchCameraWithFile writes camera shots
        // into.
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            // Names resolve only to the second, so two images saved within the same second get the
            // same file name.
            filePath = filePath + "/" + simpleDateFormat.format(new Date()) + ".png";
            float w = bmp.getWidth();
            float h = bmp.getHeight();
            float widthRatio = 640 / w;
            float heightRatio = 640 / h;
            // The larger ratio is the one that brings the shorter side to 640: for 1280x960,
            // widthRatio is 0.5 and heightRatio about 0.667, so 0.667 is picked, giving about
            // 853x640; a 320x480 image gives 2.0 and is enlarged to 640x960. w and h are floats,
            // so 640 / w is not integer division.
            float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            Bitmap tpBitmap = BitmapUtils.scaleBitmap(bmp, maxRatio);
            BitmapUtils.save(tpBitmap, filePath);
            // Called on this background thread; the page hears the outcome only through
            // uploadImage's callbacks.
            uploadImage(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            sendResult(getCallback("chooseImage"), null, 1);
        }

    }


    @JavascriptInterface
    public void checkAlarm(String params) {
        // Expects a JSON array of alarm ids and answers with an object mapping each id to 1 if
        // AppPrefs holds a web alarm under it, else 0; for example ["a","b"] with only "a" saved
        // gives {"a":1,"b":0}.
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "checkAlarm", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONArray ids = getParamsArray(params);
                    JSONObject result = new JSONObject();
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.getString(i);
                        result.put(id, AppPrefs.hasWebAlarm(id) ? 1 : 0);
                    }
                    sendResult(getCallback("checkAlarm"), result, 0);
                } catch (Exception e) {
                    // An exception here is only logged, and no callback is sent for that call.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                sendResult(getCallback("checkAlarm"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void checkApi(String params) {
        // Tells the page which bridge names this build supports: each requested name is looked up
        // in the js_api_list string array and mapped to 1 or 0, so ["clip","foo"] gives
        // {"clip":1,"foo":0} when only "clip" is listed. A null array yields an empty object with
        // status 0.
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "checkApi", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONArray apis = getParamsArray(params);
                    JSONObject result = new JSONObject();
                    String[] apiList = getResources().getStringArray(R.array.js_api_list);
                    if (apis != null) {
                        for (int i = 0; i < apis.length(); i++) {
                            String api = apis.optString(i);
                            boolean has = false;
                            for (String a : apiList
                            ) {
                                // Names are compared with equals, so the lookup is case-sensitive.
                                if (a.equals(api)) {
                                    has = true;
                                    break;
                                }
                            }
                            result.put(api, has ? 1 : 0);
                        }
                    }
                    sendResult(getCallback("checkApi"), result, 0);
                } catch (Exception e) {
                    sendResult(getCallback("checkApi"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("checkApi"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void chooseImage(String params) {
        // Starts the image-picking chain: it sets cropEnabled, then shows a two-item dialog whose
        // choice 0 goes to takePhoto and 1 to pickImageFromGallery. The final answer reaches the
        // "chooseImage" callback later, from onActivityResult, cropImage, saveBitmap or
        // uploadImage.
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "chooseImage", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject ps = getParamsObject(params);
                    if (ps.has("edit")) {
                        cropEnabled = ps.optInt("edit") == 1;
                    }

                } catch (Exception e) {
                }
                // A missing or malformed params object was ignored above, so the previous
                // cropEnabled value stays in force.
                String title = "选择";
                String[] items = new String[]{
                        "拍照",
                        "从相册选取"};
                DialogUtils.showChoice(BaseJSActivity.this, title, items, new ConfirmDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int choice) {
                        if (choice == 0) {
                            takePhoto();
                        } else if (choice == 1) {
                            pickImageFromGallery();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                sendResult(getCallback("chooseImage"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }


    @JavascriptInterface
    public void clip(String params) {
        // Copies "content" to the system clipboard and shows "toast" when it is non-empty; an
        // empty content returns without sending any callback.
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "clip", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    String content = jsonObject.optString("content");
                    String toast = jsonObject.optString("toast");
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Above Honeycomb the ClipData API is used, with the content doubling as its
                    // label; the else branch calls the older setText method.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(content, content);
                        clip.setPrimaryClip(clipData);
                    } else {
                        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clip.setText(content);
                    }
                    if (StringUtils.isNotEmpty(toast)) {
                        toastOnUiThread(toast);
                    }
                    sendResult(getCallback("clip"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("clip"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("clip"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });

    }

    @JavascriptInterface
    public void closeWeb(String params) {
        // Sends success to the page first, while the WebView still exists, then finishes with
        // RESULT_OK. An "IdCardCertify" object is copied into the result intent as resultCode
        // (default 0) and errorMsg, plus name and gender (default -1) when "info" is present.
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "closeWeb", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                sendResult(getCallback("closeWeb"), null, 0);
                Intent intent = new Intent();
                try {
                    JSONObject ps = getParamsObject(params);
                    if (ps.has("IdCardCertify")) {
                        JSONObject cert = ps.optJSONObject("IdCardCertify");
                        int resultCode = cert.optInt("resultCode", 0);
                        String msg = cert.optString("errorMsg");
                        intent.putExtra("resultCode", resultCode);
                        intent.putExtra("errorMsg", msg);
                        if (cert.has("info")) {
                            JSONObject info = cert.optJSONObject("info");
                            String nm = info.optString("name");
                            int gender = info.optInt("gender", -1);
                            intent.putExtra("name", nm);
                            intent.putExtra("gender", gender);
                        }
                    }
                } catch (Exception e) {
                }

                // RESULT_OK is set even when params are missing or fail to parse; the intent then
                // carries no extras.
                setResult(RESULT_OK, intent);
                BaseJSActivity.this.finish();
            }

            @Override
            public void onError() {
                sendResult(getCallback("closeWeb"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void delAlarm(String params) {
        final JSONObject requestCode = parseParams(params);
        // Converts the id array into a list and forwards whatever object AppPrefs.removeWebAlarms
        // returns to the page unchanged.
        handleRequest(requestCode, "delAlarm", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONArray ids = getParamsArray(params);
                    ArrayList<String> idList = new ArrayList<>();
                    for (int i = 0; i < ids.length(); i++) {
                        idList.add(ids.optString(i));
                    }
                    JSONObject result = AppPrefs.removeWebAlarms(idList);
                    sendResult(getCallback("delAlarm"), result, 0);
                } catch (Exception e) {
                    sendResult(getCallback("delAlarm"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("delAlarm"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    /**
     * Launches the crop action on the image. With isBitmap true the cropper returns the bitmap in
     * the result intent and the answer comes back as request code 4; with false it is asked to
     * write to imagePath and the answer comes back as code 5.
     */
    public void cropImage(Uri src, boolean isBitmap) {
        // Crop sizes are read from src.getPath() before a file URI is swapped for a content URI,
        // because after the swap getPath no longer names the file on disk.
        HashMap<String, Float> hashMap = DeviceUtils.getImageCropParams(MyApplication.getInstance(), src.getPath());
        if ("file".equals(src.getScheme())) {
            src = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(src.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // aspectX is fixed at 1 and aspectY comes from the "scale" entry; outputX and outputY are
        // unboxed, so a map lacking either key throws NullPointerException here.
        intent.putExtra("aspectY", hashMap.get("scale"));
        intent.putExtra("outputX", hashMap.get("outputX").intValue());
        intent.putExtra("outputY", hashMap.get("outputY").intValue());
        intent.putExtra("return-data", isBitmap);
        if (!isBitmap) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Grants the crop app read access to the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, isBitmap ? 4 : 5);
        } catch (ActivityNotFoundException e) {
            toastOnUiThread("没有找到裁剪图片相关可用程序");
            sendResult(getCallback("chooseImage"), null, 1);
        }
    }

    /**
     * Asks a camera app to write the photo to outPutFile through a FileProvider content URI and
     * waits for request code 2; the result intent carries no image, so onActivityResult reads the
     * file via imagePath.
     */
    void openCamera(String outPutFile) {
        File file = new File(outPutFile);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        takePhotoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(takePhotoIntent, 2);
    }

    @JavascriptInterface
    public void getBrowsingCakeHistory(String params) {
        JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "getBrowsingCakeHistory", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                Object str = PrefUtils.getString("browsing_cake_history");
                JSONObject ret = new JSONObject();
                try {
                    ret.put("items", str == null ? "" : str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendResult(getCallback("getBrowsingCakeHistory"), ret, 0);
            }

            @Override
            public void onError() {
                sendResult(getCallback("getBrowsingCakeHistory"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void getNoticeSwitch(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "getNoticeSwitch", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                boolean promotion = PrefUtils.isPushEnabled(MyApplication.getInstance().getApplicationContext());
                JSONObject result = new JSONObject();
                try {
                    result.put("promotion", promotion ? 1 : 0);
                    sendResult(getCallback("getNoticeSwitch"), result, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("getNoticeSwitch"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void getUser(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "getUser", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                UserAccount user = MyApplication.getInstance().getUserAccount();
                JSONObject result = new JSONObject();
                try {
                    result.put("uid", "" + user.getUid());
                    result.put("tok", Md5Utils.md5(user.getUid() + user.getToken()));
                    String udid = AppInfo.getUdid(BaseJSActivity.this.getApplicationContext());
                    result.put("udid", udid);
                    sendResult(getCallback("getUser"), result, 0);
                } catch (Exception e) {
                    sendResult(getCallback("getUser"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("getUser"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    /**
     * Opens an image picker for request code 3; onActivityResult takes the chosen content URI from
     * the result intent.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            toastOnUiThread("没有找到相册相关可用程序");
            sendResult(getCallback("chooseImage"),
                    null, 1);
        }
    }

    public void takePhoto() {
        // Before Android 6.0 camera permission is granted at install time, so it is only checked;
        // from 6.0 on it is requested at runtime and the camera opens only after the grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (CameraPermissionUtils.hasCameraPermission(BaseJSActivity.this)) {
                launchCameraWithFile();
            } else {
                DialogUtils.showPermissionDialog(BaseJSActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", Collections.singletonList(Manifest.permission.CAMERA));
            }
        } else {
            // Observing Observable.just(1) on the main thread makes the permission request and the
            // camera launch run on the UI thread, whichever thread calls takePhoto.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Integer>() {
                @Override
                public void onNext(Integer s) {
                    new RxPermissionsUtils(BaseJSActivity.this).requestCamera(() -> {
                        launchCameraWithFile();
                        return kotlin.Unit.INSTANCE;
                    });
                }
            }, throwable -> {

                        Log.i("====s====", "====z====" + throwable.getLocalizedMessage());
                    }

            );

        }
    }

    /**
     * Picks a timestamped .jpg under files/365Shengri/images, stores it in imagePath for
     * onActivityResult, and opens the camera on it.
     */
    public void launchCameraWithFile() {
        imagePath = MyApplication.getInstance().getFilesDir().getPath() + "/365Shengri/images";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        imagePath = imagePath + "/" + simpleDateFormat.format(new Date()) + ".jpg";
        openCamera(imagePath);
    }


    /**
     * Uploads the saved file and answers the "chooseImage" callback with {"images":[url]} on
     * success, or status 1 when the response has no URL or the upload fails; both paths dismiss
     * the dialog SaveBitmapTask showed. A finishing activity gets neither.
     */
    public void uploadImage(String file) {

        QiniuUploader.uploadImage(this, file, null, new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onSuccess(int code, QiniuUploadResp resp) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                Log.i("======s====","==z======="+resp.getUrl());
                if (resp != null && !StringUtils.isEmpty(resp.getUrl())) {
                    try {
                        JSONObject realResp = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(resp.getUrl());
                        realResp.put("images", jsonArray);
                        sendResult(getCallback("chooseImage"), realResp, 0);
                    } catch (Exception e) {
                        // do nothing
                    }

                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }

            }
            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing()) {
                    return;
                }
                sendResult(getCallback("chooseImage"), null, 1);
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @JavascriptInterface
    public void login(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "login", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    String uid = jsonObject.optString("uid");
                    String token = jsonObject.optString("tok");
                    MMKVUtils.put("userId", Integer.parseInt(uid));
                    MMKVUtils.put("userToken", token);
                    sendResult(getCallback("login"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("login"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("login"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }


    /**
     * Moves saveBitmap, and with it the scaling, PNG writing and start of the upload, off the main
     * thread; onPreExecute shows the loading dialog on the main thread first, and uploadImage's
     * callbacks dismiss it.
     */
    class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            saveBitmap(bitmaps[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (cropEnabled) {
                // The photo exists only as the file at imagePath; a cancelled shot or an empty
                // path fails the request.
                if (resultCode == RESULT_OK && StringUtils.isNotEmpty(imagePath)) {
                    Uri cameraUri = Uri.fromFile(new File(imagePath));
                    cropImage(cameraUri, true);
                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            } else {
                try {
                    // Without cropping the full-size file is decoded on the main thread; a
                    // cancelled capture leaves no file, decodeFile returns null, and saveBitmap
                    // turns that into a failure.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    SaveBitmapTask saveBitmapTask = new SaveBitmapTask();
                    saveBitmapTask.execute(bitmap);
                } catch (Exception e) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
            }

        }
        if (requestCode == 3) {
            if (cropEnabled) {
                if (data == null) {
                    sendResult(getCallback("chooseImage"), null, 1);
                } else {
                    Uri uri = data.getData();
                    cropImage(uri, true);
                }
            } else {
                try {
                    // data is null when the picker is cancelled, so data.getData() throws and the
                    // catch reports failure.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    SaveBitmapTask saveBitmapTask = new SaveBitmapTask();
                    saveBitmapTask.execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(getCallback("chooseImage"), null, 1);
                }

            }
        }
        if (requestCode == 4) {
            Bundle bundle = null;
            if (data != null) {
                if ((bundle = data.getExtras()) != null) {
                    // The cropped bitmap arrives in the "data" extra because cropImage asked for
                    // return-data.
                    Bitmap extra = bundle.getParcelable("data");
                    SaveBitmapTask saveBitmapTask = new SaveBitmapTask();
                    saveBitmapTask.execute(extra);
                } else {
                    sendResult(getCallback("chooseImage"), null, 1);
                }

            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {

            if (StringUtils.isNotEmpty(imagePath)) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    sendResult(getCallback("chooseImage"), null, 1);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                SaveBitmapTask saveBitmapTask = new SaveBitmapTask();
                saveBitmapTask.execute(bitmap);
            } else {
                sendResult(getCallback("chooseImage"), null, 1);
            }

        }
        // Codes 7 and 8 come from payment screens started elsewhere: code 7 reads a "pay_result"
        // string extra, code 8 a boolean "payResult" extra.
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            /*支付页面返回处理*/
            String msg = data.getExtras().getString("pay_result");
            /* 处理返回值
             * "success" - payment succeed
             * "fail"    - payment failed
             * "cancel"  - user canceld
             */
            if (msg.equalsIgnoreCase("success")) {
                toastOnUiThread("付款成功");
                // On success the payment intent is also passed on as this activity's own result.
                setResult(RESULT_OK, data);
                notifyPayResult(true);
            } else if (msg.equalsIgnoreCase("fail")) {
                notifyPayResult(false);
            } else if (msg.equalsIgnoreCase("cancel")) {
                notifyPayResult(false);
            }
        }
        if (requestCode == 8) {

            // && short-circuits, so data is read only when resultCode is RESULT_OK; any cancelled
            // screen counts as failure.
            if (resultCode == RESULT_OK && data.getBooleanExtra("payResult", false)) {
                notifyPayResult(true);
            } else {
                notifyPayResult(false);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearHandlerCallbacks();
        releaseWebView();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (audioRecorder != null) {
            audioRecorder.destroyAudioRecorder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page through the "onLifeCycle" callback that the activity resumed, sending
        // {"method":"onResume"} with status 0; onStop sends "enterBackground" the same way.
        JSONObject ret = new JSONObject();
        try {
            ret.put("errCode", 0);
            JSONObject data = new JSONObject();
            data.put("method", "onResume");
            ret.put("ret", data);
            sendResult(getCallback("onLifeCycle"), data, 0);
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
        JSONObject ret = new JSONObject();
        try {
            ret.put("errCode", 0);
            JSONObject data = new JSONObject();
            data.put("method", "enterBackground");
            ret.put("ret", data);
            sendResult(getCallback("onLifeCycle"), data, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void openSysWeb(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "openSysWeb", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    String url = jsonObject.optString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    sendResult(getCallback("openSysWeb"), null, 0);
                } catch (Exception e) {
                    // do nothing
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("openSysWeb"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void openWeixin(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "openWeixin", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);
                    startActivity(intent);
                    sendResult(getCallback("openWeixin"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("openWeixin"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("openWeixin"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void pauseVoiceRecord(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "pauseVoiceRecord", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void payOrder(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "payOrder", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    orderId = jsonObject.optString("orderId");
                    String payType = jsonObject.optString("type");
                    JSONObject payParams = jsonObject.optJSONObject("params");
                    if (TextUtils.isEmpty(payType) || payParams == null) {
                        notifyPayResult(false);
                        return;
                    }
                    if (payType.equals("Alipay")) {
                        startAlipayPay(payParams);
                    } else if (payType.equals("UnionPay")) {
                        // 尚未支持银联支付
                    } else if (payType.equals("WeixinPay")) {
                        startWeixinPay(payParams);
                    } else if (payType.equals("walletPay")) {
                        // walletPay reads totalFee as a double and re-reads it as an int when the
                        // double is 0; a fee of 0 either way is reported as failure, and a
                        // non-zero fee is not acted on here.
                        double totalFee = jsonObject.optDouble("totalFee");
                        if (totalFee == 0) {
                            totalFee = jsonObject.optInt("totalFee");
                        }
                        if (totalFee == 0) {
                            notifyPayResult(false);
                        }
                    } else {
                        notifyPayResult(false);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }

            @Override
            public void onError() {
                // Status 2 here, where every other bridge method's onError sends 1.
                sendResult(getCallback("payOrder"), null, 2);
            }

            @Override
            public void onReady() {

            }
        });
    }


    @JavascriptInterface
    public void payView(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "payView", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    orderId = jsonObject.optString("orderId");
                    String totalFee = jsonObject.optString("totalFee");
                    String goodsName = jsonObject.optString("goodsName");
                    String img = jsonObject.optString("goodsImg");
                    sendResult(getCallback("payView"), null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("payView"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void playVoiceRecord(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "playVoiceRecord", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                Toast.makeText(getBaseContext(), "开始播放", Toast.LENGTH_LONG).show();
                sendResult(getCallback("playVoiceRecord"), null, 0);
                audioPlayer = new AudioPlayer(BaseJSActivity.this);
                audioPlayer.setOnPlayListener(new OnPlayListener() {
                    @Override
                    public void onPrepared() {

                    }

                    @Override
                    public void onCompletion() {
                        Toast.makeText(getBaseContext(), "播放完成", Toast.LENGTH_LONG).show();
                        sendResult(getCallback("stopPlayVoiceRecord"), null, 0);
                    }

                    @Override
                    public void onInterrupt() {
                        Toast.makeText(getBaseContext(), "中断播放", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String s) {
                        Toast.makeText(getBaseContext(), "播放器错误：" + s, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPlaying(long l) {

                    }
                });
                // recordPath stays null until a recording has succeeded in this activity.
                audioPlayer.setDataSource(recordPath);
                audioPlayer.start(AudioManager.STREAM_VOICE_CALL);
            }

            @Override
            public void onError() {
                Toast.makeText(getBaseContext(), "JS Error：", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void setAlarm(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "setAlarm", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    String s = jsonObject.toString();

                    String alarm = URLEncoder.encode(s, "utf-8");
                    boolean isOk = AppPrefs.saveWebAlarm(alarm);
                    sendResult(getCallback("setAlarm"), null, isOk ? 0 : 1);
                    toastOnUiThread("添加提醒" + (isOk ? "成功" : "失败"));
                } catch (Exception e) {
                    // do nothing
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("setAlarm"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void setNoticeSwitch(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "setNoticeSwitch", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    if (jsonObject.has("promotion")) {
                        int promotion = jsonObject.optInt("promotion");
                        PrefUtils.setPushEnabled(getApplicationContext(), promotion == 1);
                    }
                    if (jsonObject.has("strategy")) {
                        int strategy = jsonObject.optInt("strategy");
                        PrefUtils.setPushStrategy(getApplicationContext(), strategy == 1);
                    }
                    PrefUtils.setSyncPending(getApplicationContext(), false);
                    sendResult(getCallback("setNoticeSwitch"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("setNoticeSwitch"), null, 1);
                }

            }

            @Override
            public void onError() {
                sendResult(getCallback("setNoticeSwitch"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "startVoiceRecord", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject jsonObject = getParamsObject(params);
                    String scope = jsonObject.optString("scope");
                    Log.i("=====s=====", "=========:scope:" + scope);
                    audioRecorder = new AudioRecorder(BaseJSActivity.this, RecordType.AAC, 300, new IAudioRecordCallback() {
                        @Override
                        public void onRecordReady() {

                        }

                        @Override
                        public void onRecordStart(File audioFile, RecordType recordType) {
                            Toast.makeText(BaseJSActivity.this, "开始录音", Toast.LENGTH_SHORT).show();
                            sendResult(getCallback("startVoiceRecord"), jsonObject, 0);
                        }

                        @Override
                        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {

                            Toast.makeText(BaseJSActivity.this, "录音成功:" + audioFile.getPath() + "---" + audioLength, Toast.LENGTH_SHORT).show();
                            // The toast above still shows when the activity is finishing; this
                            // return only skips storing the path and the upload.
                            if (isFinishing()) return;
                            if (audioFile.exists()) {
                                //  录音成功，
                                recordPath = audioFile.getAbsolutePath();
                                QiniuUploader.uploadFile(BaseJSActivity.this.getApplicationContext(), 2, audioFile.getAbsolutePath(), new ApiCallback<QiniuUploadResp>() {

                                    @Override
                                    public void onSuccess(int code, QiniuUploadResp result) {
                                        JSONObject ret = new JSONObject();
                                        try {
                                            ret.put("url", result.getUrl());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sendResult(getCallback("stopVoiceRecord"), ret, 0);
                                    }

                                    @Override
                                    public void onError(BirthdayPlusException exception) {
                                        sendResult(getCallback("startVoiceRecord"), jsonObject, 1);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            } else {
                                // 录音文件不存在
                                sendResult(getCallback("startVoiceRecord"), jsonObject, 1);
                            }
                        }

                        @Override
                        public void onRecordFail() {
                            Toast.makeText(BaseJSActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
                            sendResult(getCallback("startVoiceRecord"), jsonObject, 1);
                        }

                        @Override
                        public void onRecordCancel() {

                        }

                        @Override
                        public void onRecordReachedMaxTime(int i) {
                            Toast.makeText(BaseJSActivity.this, "录音超最大限时", Toast.LENGTH_SHORT).show();
                        }
                    });
                    audioRecorder.startRecord();
                } catch (Exception e) {
                    sendResult(getCallback("startVoiceRecord"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("startVoiceRecord"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void stopPlayVoiceRecord(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "stopPlayVoiceRecord", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void stopVoiceRecord(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "stopVoiceRecord", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                JSONObject paramsJson = getParamsObject(params);

                int abandon = paramsJson.optInt("abandon", 0);
                boolean willCancel = abandon == 1;
                if (audioRecorder == null) {
                    sendResult(getCallback("stopVoiceRecord"), paramsJson, 1);
                    return;
                }
                if (willCancel) {
                    audioRecorder.completeRecord(true);
                } else {
                    try {
                        audioRecorder.completeRecord(false);
                    } catch (Exception e) {
                        sendResult(getCallback("stopVoiceRecord"), paramsJson, 1);
                    }
                }

                // Status 0 with the params goes to "stopVoiceRecord" right away, and the same
                // callback later receives {"url"} from the upload, so the page can be called
                // twice; after a caught exception it first gets 1, then this 0.
                sendResult(getCallback("stopVoiceRecord"), paramsJson, 0);
            }

            @Override
            public void onError() {
                sendResult(getCallback("stopVoiceRecord"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }

    @JavascriptInterface
    public void umengEvent(String params) {
        final JSONObject requestCode = parseParams(params);
        handleRequest(requestCode, "umengEvent", new JavaScriptToolsActivity.JsCallback() {
            @Override
            public void onValid() {
                try {
                    JSONObject param = getParamsObject(params);
                    String eventId = param.optString("eventId");
                    String label = param.optString("label");
                    JSONObject attrs = param.optJSONObject("attributes");
                    Map<String, String> attributes = new HashMap<>();
                    if (attrs != null) {
                        Iterator<String> iter = attrs.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // Each value is cast to String, so a numeric or boolean attribute such
                            // as {"count":3} throws ClassCastException and the page gets status 1.
                            String value = (String) attrs.opt(key);
                            attributes.put(key, value);
                        }
                    }
                    if (attributes.size() > 0) {
                        MobclickAgent.onEvent(BaseJSActivity.this.getApplicationContext(), eventId, attributes);
                    } else {
                        if (StringUtils.isNotEmpty(label)) {
                            DensityUtils.onEvent(BaseJSActivity.this.getApplicationContext(), eventId, label);
                        } else {
                            DensityUtils.onEvent(BaseJSActivity.this.getApplicationContext(), eventId);
                        }

                    }

                    sendResult(getCallback("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendResult(getCallback("umengEvent"), null, 1);
                }
            }

            @Override
            public void onError() {
                sendResult(getCallback("umengEvent"), null, 1);
            }

            @Override
            public void onReady() {

            }
        });
    }
}
