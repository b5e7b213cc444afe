package com.health.liaoyu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.health.liaoyu.entity.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Shares a ShareEntity to WeChat: its picture when the entity's image is a file on the device,
 * else its web page (url, title, text). With toTimeline it goes to the moments, else to a chat.
 * A QQ share goes through the QQ SDK, Weibo and Renren shares to their apps' share screens; the
 * results come back through the activity's hooks below.
 */
public class ShareHelper {

    /** A choice of the share dialog: its type (1 WeChat chat, 0 moments, 2 QQ, 10 Qzone, 4 Weibo, or a caller's action code) and icon. */
    public static class ShareResult {
        private final int type;
        private final int iconRes;

        public ShareResult(int type, int iconRes) {
            this.type = type;
            this.iconRes = iconRes;
        }

        public int getType() {
            return type;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public interface ShareCallback {
        void onShareSelected(ShareResult shareResult);
    }

    private static final String[] PLATFORMS = {"weixin_timeline", "weixin", "qq", "", "weibo"};

    /** The share types to offer: the one the entity's platform names, else all of them. */
    public int[] getTargets(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            for (int i = 0; i < PLATFORMS.length; i++) {
                if (platform.equals(PLATFORMS[i])) {
                    return new int[]{i};
                }
            }
            if (platform.equals("qzone")) {
                return new int[]{10};
            }
        }
        return new int[]{1, 0, 2, 10, 4};
    }

    /** Lists the share types and then the extra action codes; the one picked goes to the callback. */
    public void showShareDialog(Activity activity, String title, ShareEntity entity, int[] targets, int[] extras,
                                final ShareCallback callback) {
        final int[] codes = new int[targets.length + extras.length];
        System.arraycopy(targets, 0, codes, 0, targets.length);
        System.arraycopy(extras, 0, codes, targets.length, extras.length);
        String[] labels = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            labels[i] = label(codes[i]);
        }
        new AlertDialog.Builder(activity).setTitle(title).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onShareSelected(new ShareResult(codes[which], 0));
            }
        }).setNegativeButton("取消", null).show();
    }

    private static String label(int code) {
        switch (code) {
            case 1: return "微信好友";
            case 0: return "朋友圈";
            case 2: return "QQ";
            case 10: return "QQ空间";
            case 4: return "微博";
            case 11: return "收藏";
            case 12: return "举报";
            case 13: return "管理";
            case 14: return "取消收藏";
            default: return String.valueOf(code);
        }
    }

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public boolean share(ShareEntity entity, Activity activity, boolean toTimeline) {
        if (entity == null || activity == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        WXMediaMessage message = new WXMediaMessage();
        String image = image(entity);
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

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** The request code of a share handed to another app's share screen. */
    private static final int REQUEST_SHARE = 0x5b;

    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            report(true, 2);
        }

        @Override
        public void onError(UiError error) {
            report(false, 2);
        }

        @Override
        public void onCancel() {
            report(false, 2);
        }
    };

    /** The type of the share handed to another app and not answered yet, else -1. */
    private int pendingType = -1;

    public void shareToQQ(ShareEntity entity, Activity activity) {
        Bundle params = new Bundle();
        params.putString("title", entity.getTitle());
        params.putString("summary", TextUtils.isEmpty(entity.getSummary()) ? entity.getDesc() : entity.getSummary());
        params.putString("targetUrl", entity.getUrl());
        params.putString("imageLocalUrl", image(entity));
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, qqListener);
    }

    public void shareToWeibo(ShareEntity entity, Activity activity) {
        shareToApp(entity, activity, "com.sina.weibo", 4);
    }

    public void shareToRenren(ShareEntity entity, Activity activity) {
        shareToApp(entity, activity, "com.renren.mobile.android", 5);
    }

    /**
     * Offers the share dialog; the pick goes to the callback, or without one is shared from here
     * (1 WeChat chat, 0 moments, 2 QQ, 4 Weibo).
     */
    public void share(final Activity activity, String title, final ShareEntity entity, int[] targets, int[] extras,
                      final ShareCallback callback) {
        showShareDialog(activity, title, entity, targets, extras, result -> {
            if (callback != null) {
                callback.onShareSelected(result);
            } else if (result.getType() == 1 || result.getType() == 0) {
                shareToWeixin(entity, activity, result.getType() == 1);
            } else if (result.getType() == 2) {
                shareToQQ(entity, activity);
            } else if (result.getType() == 4) {
                shareToWeibo(entity, activity);
            }
        });
    }

    /** Puts the entity's link on the clipboard. */
    public void copyLink(ShareEntity entity, Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", entity.getUrl()));
        Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
    }

    private static String image(ShareEntity entity) {
        String local = entity.getImageFile() != null ? entity.getImageFile().getPath() : entity.getLocalPath();
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        return TextUtils.isEmpty(entity.getImageUrl()) ? entity.getImage() : entity.getImageUrl();
    }

    /** Hands the entity's text, link and local picture to the given app's share screen; its answer comes to handleActivityResult. */
    private void shareToApp(ShareEntity entity, Activity activity, String packageName, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (entity.getTitle() == null ? "" : entity.getTitle()) + " " + (entity.getUrl() == null ? "" : entity.getUrl()));
        String image = image(entity);
        if (!TextUtils.isEmpty(image) && new File(image).exists()) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(image)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
            pendingType = type;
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

    /** The answer of a QQ share. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /** The answer of a share handed to another app's share screen: shared when it reports OK. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingType < 0) {
            return;
        }
        int type = pendingType;
        pendingType = -1;
        report(resultCode == Activity.RESULT_OK, type);
    }

    /** The answer of a QQ share that comes back as a new intent of the sharing activity. */
    public void handleNewIntent(Intent intent) {
        Tencent.handleResultData(intent, qqListener);
    }
}
