package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.health.liaoyu.entity.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares a ShareEntity to WeChat: its picture when the entity's image is a file on the device,
 * else its web page (url, title, text). With toTimeline it goes to the moments, else to a chat.
 */
public class ShareHelper {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public boolean share(ShareEntity entity, Activity activity, boolean toTimeline) {
        if (entity == null || activity == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        WXMediaMessage message = new WXMediaMessage();
        String image = TextUtils.isEmpty(entity.getImageUrl()) ? entity.getImage() : entity.getImageUrl();
        if (!TextUtils.isEmpty(image) && new File(image).exists()) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(image);
            message.mediaObject = imageObject;
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = entity.getUrl();
            message.mediaObject = page;
        }
        message.title = entity.getTitle();
        message.description = TextUtils.isEmpty(entity.getSummary()) ? entity.getDesc() : entity.getSummary();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /** Hears whether a share went out; type: 1 WeChat chat, 0 moments, 2 QQ, 4 Weibo, 5 Renren. */
    public interface ShareCallback2 {
        void onShareSuccess(int type);

        void onShareFailed(int type);
    }

    private ShareCallback2 shareCallback;

    public void setShareCallback(ShareCallback2 callback) {
        shareCallback = callback;
    }

    public void shareToWeixin(ShareEntity entity, Activity activity, boolean toSession) {
        report(share(entity, activity, !toSession), toSession ? 1 : 0);
    }

    public void shareToQQ(ShareEntity entity, Activity activity) {
        shareToApp(entity, activity, "com.tencent.mobileqq", 2);
    }

    public void shareToWeibo(ShareEntity entity, Activity activity) {
        shareToApp(entity, activity, "com.sina.weibo", 4);
    }

    public void shareToRenren(ShareEntity entity, Activity activity) {
        shareToApp(entity, activity, "com.renren.mobile.android", 5);
    }

    /** Hands the entity's text, link and local picture to the given app's share screen. */
    private void shareToApp(ShareEntity entity, Activity activity, String packageName, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (entity.getTitle() == null ? "" : entity.getTitle()) + " " + (entity.getUrl() == null ? "" : entity.getUrl()));
        String image = TextUtils.isEmpty(entity.getImageUrl()) ? entity.getImage() : entity.getImageUrl();
        if (!TextUtils.isEmpty(image) && new File(image).exists()) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        }
        try {
            activity.startActivity(intent);
            report(true, type);
        } catch (ActivityNotFoundException e) {
            report(false, type);
        }
    }

    private void report(boolean sent, int type) {
        if (shareCallback == null) {
            return;
        }
        if (sent) {
            shareCallback.onShareSuccess(type);
        } else {
            shareCallback.onShareFailed(type);
        }
    }

    /** Shares are reported when they are handed over, so no result is awaited here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleNewIntent(Intent intent) {
    }
}
