/*
 * Publishes a forum or ask post in the background after uploading its media to Qiniu.
 * onStartCommand reads the post and flags from the intent extras, and dispatchUpload then picks a
 * path by post type: text goes straight to submitPost, images are uploaded one at a time through
 * callback-driven recursion sharing imageIndex and uploadedImages, and a video is uploaded before
 * its cover. submitPost sends the post to the API and reports the result on EventBus as an
 * "updatepost" or "UPDATEPOST_FAIL" event. Error codes 429 and 430 instead fetch a ticket and show
 * a captcha dialog, whose answer triggers submitPost again.
 */
package com.health.liaoyu.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.utils.ConfigManager;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.upload.QiniuUploader;

import java.util.ArrayList;

public class PostForumService extends Service {
    /**
     * Set from the "fromTarot" extra; it switches the endpoint to "ask/posts" and decides whether
     * a failed publish deletes the draft or keeps it.
     */
    private boolean isAsk;
    /**
     * Position of the next entry in post.getImages() to process; the image callbacks read it to
     * resume with the following image.
     */
    private int imageIndex;
    private ForumEntity post;
    /**
     * Collects image results in order and replaces the post's image list once every entry is
     * processed; entries whose upload fails or returns null are left out, so the final list can be
     * shorter than the original.
     */
    private ArrayList<QiniuUploadResp> uploadedImages = new ArrayList<>();   //已经上传的图片
    /**
     * Filled from "is_operator"; Bundle.getInt gives 0 when the key is absent, and submitPost
     * sends any value of 0 or below as an empty string.
     */
    private int operatorId = -1;                            //求助引荐人

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent == null) {
            return START_NOT_STICKY;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return START_NOT_STICKY;
        }

        isAsk = bundle.getBoolean("fromTarot", false);
        post = (ForumEntity) bundle.getSerializable("ForumEntity");
        operatorId = bundle.getInt("is_operator");
        post.mySave();
        // Reset on every start command so a new run begins with the first image.
        imageIndex = 0;
        dispatchUpload();

        return START_NOT_STICKY;
    }


    private void dispatchUpload() {
        if (post == null) {
            stopSelf();
            return;
        }

        // 1: 纯文字, 2: 带图片, 3: 带视频
        switch (post.getType()) {
            case 1:
                submitPost();
                break;
            case 2:
                // Drops results left from an earlier run so only this run's uploads end up on the
                // post.
                uploadedImages.clear();
                uploadImages();
                break;
            case 3:
                uploadVideo();
                break;
        }
    }

    //将待发布的帖子上传的图片先上传七牛
    private void uploadImages() {
        //全部上传完成，这里面用递归效率稍低
        if (imageIndex >= post.getImages().size()) {
            // Reached once imageIndex equals the list size; an empty image list therefore submits
            // at once with an empty list.
            post.setImages(uploadedImages);
            submitPost();
            return;
        }

        //上传当前这张图片
        QiniuUploadResp qiniu = post.getImages().get(imageIndex);
        String path = qiniu.getUrl();
        // Advanced before the asynchronous upload so the callback's recursive call moves on; with
        // 3 images the index is 1 while the first uploads, and reaching 3 after the last callback
        // ends the recursion.
        imageIndex++;
        //网络图片
        if (path.startsWith("http")) {
            // URLs starting with "http" (which includes "https") are already hosted, so the entry
            // is kept as is, with its URL copied into path, and nothing is uploaded.
            qiniu.setPath(path);
            uploadedImages.add(qiniu);
            uploadImages();
            return;
        }

        //本地图片
        final String identify = String.valueOf(path.hashCode());
        QiniuUploader.upload(this, path, identify, new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onSuccess(int rawCode, QiniuUploadResp response) {
                if (response != null) {
                    uploadedImages.add(response);
                }
                uploadImages();
            }

            @Override
            public void onError(BirthdayPlusException whyFailure) {
                // A failed image is skipped rather than aborting the post; the remaining images
                // are still processed.
                uploadImages();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void uploadVideo() {
        // 先上传视频文件
        String video = post.getVideo();
        final String videoId = String.valueOf(video.hashCode());
        QiniuUploader.uploadVideo(this, video, videoId, new ApiCallback<QiniuUploadResp>() {
            @Override
            public void onSuccess(int rawCode, QiniuUploadResp response) {
                if (response != null) {
                    // The local video path is replaced by the uploaded URL before the cover is
                    // handled.
                    post.setVideo(response.getUrl());
                    // 得到视频封面的路径
                    String videoSnap = "";
                    if (post.getVideoSnap() != null) {
                        videoSnap = post.getVideoSnap().getUrl();
                    }
                    // With no cover path the post is submitted without uploading a cover.
                    if (!TextUtils.isEmpty(videoSnap)) {
                        String videoSnapId = String.valueOf(videoSnap.hashCode());
                        // 视频上传成功后，再上传封面图片
                        QiniuUploader.upload(PostForumService.this, videoSnap, videoSnapId, new ApiCallback<QiniuUploadResp>() {
                            @Override
                            public void onSuccess(int rawCode, QiniuUploadResp response) {
                                // A successful cover upload with a null response keeps the
                                // original local cover entry.
                                if (response != null) {
                                    post.setVideoSnap(response);
                                }
                                submitPost();
                            }

                            @Override
                            public void onError(BirthdayPlusException whyFailure) {
                                // A failed cover upload still submits the post, leaving the
                                // original local cover entry on it.
                                submitPost();
                                showToast(whyFailure.getMessage());
                            }

                            @Override
                            public void onFinish() {

                            }
                        });

                    } else {
                        submitPost();
                    }
                } else {
                    // A successful call with a null response counts as failure: the fail event is
                    // posted and the service stops without submitting.
                    reportUploadFail("视频上传失败");
                }
            }

            @Override
            public void onError(BirthdayPlusException whyFailure) {
                showToast(whyFailure.getMessage());
                reportUploadFail(whyFailure.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //将待发布的帖子更新到接口
    private void submitPost() {

        if (post == null) {
            return;
        }

        String apiUri = "forum/posts";
        if (isAsk) {
            apiUri = "ask/posts";
        }

        // For example operatorId 12 becomes "12", while 0 or the default -1 becomes "".
        String operatorStr = operatorId + "";
        if (operatorId <= 0) {
            operatorStr = "";
        }
        BirthdayApi.publishForumPost(apiUri, post, operatorStr, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int rawCode, BaseResp response) {

                // With a null response nothing follows: the draft is kept, no event is posted and
                // the service keeps running.
                if (response == null) {
                    return;
                }

                // The draft is removed only after the server accepts the post.
                post.myDel();

                // The event carries the response's order_id, post_id and price values; message is
                // added only when the response has one.
                BaseResp event = new BaseResp("updatepost");
                event.putString("orderId", response.getString("order_id"));
                event.putString("postId", response.getString("post_id"));
                event.putString("payValue", response.getString("price"));
                if (response.getString("message") != null) {
                    event.putString("message", response.getString("message"));
                }
                de.greenrobot.event.EventBus.getDefault().post(event);
                stopSelf();
            }

            @Override
            public void onError(BirthdayPlusException whyFailure) {
                if (isAsk) { //求助发布不成功，删除草稿
                    post.myDel();
                } else {   //论坛发布不成功，保留草稿
                    post.setExplain(whyFailure.getMessage());
                    // Stores the failure message on the post and writes it to the saved draft rows
                    // whose sign matches this post.
                    post.updateAll("sign=?", post.getSign());
                }

                // For these two codes the service neither posts the fail event nor stops; it waits
                // for a captcha answer, which resubmits.
                if (whyFailure.getCode() == 429 || whyFailure.getCode() == 430) {
                    showToast(whyFailure.getMessage());
                    requestTicket();
                } else {
                    BaseResp errorEvent = new BaseResp("UPDATEPOST_FAIL");
                    errorEvent.putString("message", whyFailure.getMessage());
                    de.greenrobot.event.EventBus.getDefault().post(errorEvent);
                    stopSelf();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fetches a ticket and a captcha image; the ticket is stored on the post so the next
     * submitPost sends it along with the typed code. On error or a null response nothing further
     * happens.
     */
    private void requestTicket() {
        BirthdayApi.getTicket(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int rawCode, BaseResp response) {
                if (response == null) {
                    return;
                }
                post.setTicket(response.getString("ticket"));
                showCaptchaDialog(response.getString("img"));
            }

            @Override
            public void onError(BirthdayPlusException whyFailure) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Needs a live current activity from ConfigManager to host the dialog; an empty image or a
     * missing or finishing activity returns silently. Confirming empty input shows the same image
     * again, and cancelling posts a fail event without stopping the service.
     */
    public void showCaptchaDialog(String realImgBase64) {
        if (TextUtils.isEmpty(realImgBase64)) {
            return;
        }
        Activity activity = ConfigManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String imgBase64 = realImgBase64;
        // May be null when the data does not decode, leaving the ImageView without a picture.
        Bitmap bitmap = decodeBase64Image(imgBase64);
        View authCode = View.inflate(activity, R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) authCode.findViewById(R.id.input);
        ImageView codeImg = (ImageView) authCode.findViewById(R.id.codeImg);
        codeImg.setImageBitmap(bitmap);

        DialogUtils.showDialog(activity,
                "请输入验证码",
                authCode,
                "确定",
                new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        String code = input.getText().toString().trim();
                        if (StringUtils.isEmpty(code)) {
                            showToast("输入的验证码为空");
                            showCaptchaDialog(realImgBase64);
                        } else {
                            post.setCode(code);
                            submitPost();
                        }
                    }
                }, "取消", new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        reportCaptchaCancel(which);
                    }
                });
    }

    /**
     * Static because it needs no service state; the which argument is not read.
     */
    private static void reportCaptchaCancel(int which) {
        BaseResp errorEvent = new BaseResp("UPDATEPOST_FAIL");
        errorEvent.putString("message", "未输入验证码");
        de.greenrobot.event.EventBus.getDefault().post(errorEvent);
    }

    /**
     * Text before the first comma, such as a data URI header, is dropped and only the part after
     * it is decoded. Invalid Base64 throws and is caught to return null; BitmapFactory also
     * returns null for bytes that are not an image.
     */
    public Bitmap decodeBase64Image(String img) {

        // 去掉 data URI 的前缀
        String[] split = img.split(",");
        if (split.length > 1) {
            img = split[1];
        }

        byte[] byteArray;
        try {
            byteArray = Base64.decode(img, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Ends an upload run: broadcasts the message as a fail event and stops the service.
     */
    private void reportUploadFail(String message) {
        BaseResp errorEvent = new BaseResp("UPDATEPOST_FAIL");
        errorEvent.putString("message", message);
        de.greenrobot.event.EventBus.getDefault().post(errorEvent);
        stopSelf();
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
