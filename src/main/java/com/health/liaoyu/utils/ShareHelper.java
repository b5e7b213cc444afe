package com.health.liaoyu.utils;

import android.app.Activity;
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
}
