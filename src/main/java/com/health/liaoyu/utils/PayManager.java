package com.health.liaoyu.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat client of the pay and share screens (one per process): whether WeChat is
 * installed, and sharing a text to a WeChat chat.
 */
public class PayManager {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static PayManager instance;

    private final IWXAPI api;

    private PayManager(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
    }

    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager(context);
        }
        return instance;
    }

    /** With register, the app is registered with WeChat again before use. */
    public static PayManager getInstance(Context context, boolean register) {
        PayManager manager = getInstance(context);
        if (register) {
            manager.api.registerApp(WX_APP_ID);
        }
        return manager;
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWxAppInstalled() {
        return isWeixinInstalled();
    }

    public boolean shareText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
