/*
 * Wraps one IWXAPI, made from the application context and registered with the app id. shareText
 * always goes to a chat. The card methods go through sendCard with cardScene, which with() sets on
 * the shared instance. So with(...) must come right before the card call it is meant for, and its
 * scene stays in force for later cards. performOperation packs the user's own person as JSON into
 * an app-extend message, and parseMessage reads such JSON back. Every send returns what
 * IWXAPI.sendReq returns.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.WxMessageInfo;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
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
    /**
     * The scene of the next image, web or voice card. It starts as a chat and changes only through
     * with().
     */
    private int cardScene = SendMessageToWX.Req.WXSceneSession;

    private PayManager(Context context) {
        // The application context is taken so the singleton holds no activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Only the first call uses its context. Later calls return the same instance whatever context
     * they pass.
     */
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
        // A time-based transaction name lets the request be told apart from other requests.
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /** The client set to send the next card to a chat (toSession) or else to the moments. */
    public static PayManager with(Context context, boolean toSession) {
        PayManager manager = getInstance(context);
        // This changes the shared instance, so later cards from any caller go to this scene until
        // with() is called again.
        manager.cardScene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return manager;
    }

    public boolean shareImageCard(String picPath, String text, String title) {
        WXImageObject image = new WXImageObject();
        image.setImagePath(picPath);
        return sendCard(image, title, text, cardScene);
    }

    public boolean shareWebCard(String url, String picPath, String text, String title) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        return sendCard(page, title, text, cardScene);
    }

    public boolean shareVoiceCard(String title, String text, String picPath, String url) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;
        return sendCard(music, title, text, cardScene);
    }

    /** The birthday message a WeChat friend sent (JSON of type and person), or null without one. */
    public WxMessageInfo parseMessage(String message) {
        // Null or empty text gives null. Otherwise Gson maps the JSON fields onto WxMessageInfo,
        // and malformed JSON makes Gson throw.
        return TextUtils.isEmpty(message) ? null : new Gson().fromJson(message, WxMessageInfo.class);
    }

    /** Sends the user's own birthday to a WeChat chat as a message of the given type (1: tells a birthday). */
    public boolean performOperation(int type) {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        // For example, type 1 gives {"type":1,"person":{...}}, with the person's fields as Gson
        // writes them.
        info.add("person", new Gson().toJsonTree(MyApplication.getInstance().getSelfPerson()));
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = info.toString();
        // This message always goes to a chat, whatever with() last set.
        return sendCard(extend, "生日", "告诉你我的生日", SendMessageToWX.Req.WXSceneSession);
    }

    private boolean sendCard(WXMediaMessage.IMediaObject object, String title, String text, int scene) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "card" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }
}
