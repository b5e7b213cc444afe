/*
 * Exposes static push entry points. getPushToken fills MixPushManager's shared context and
 * status-bar config, binds that config, then asks PushTokenManager for a token. The caller gets
 * onSuccess with the token string only for a valid token of the requested type. A missing or
 * invalid token, a type mismatch or a setup exception each lead to onFailed(3) through
 * notifyTokenFailure. The other methods hand a config, a manual-token callback or a message
 * handler to the managers.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import com.netease.nimlib.annotation.Keep;
import com.netease.nimlib.log.core.internal.NimLogger;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.mixpush.PushTokenManager;
import com.netease.nimlib.mixpush.TokenCallback;
import com.netease.nimlib.mixpush.model.PushToken;
import com.netease.nimlib.notification.PushConfigBinder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

@Keep
public class NIMPushClient {

    private static final String TAG = "NIMPushClient";

    /**
     * 获取推送 token
     *
     * @param context            用户 Context
     * @param statusBarConfig    通知栏配置 {@link StatusBarNotificationConfig}
     * @param requestedPushType  申请token的推送类型
     * @param callback           返回 token 的 callback
     */
    public static void getPushToken(final Context context, StatusBarNotificationConfig statusBarConfig,
                                    final int requestedPushType, final IMixPushCallback<String> callback) {
        // With no callback there is nowhere to report a result, so the token request is not
        // started at all.
        if (callback == null) {
            return;
        }
        try {
            // The shared context and config are stored only while MixPushManager has none, so the
            // first call's values stay and later calls do not replace them.
            if (MixPushManager.getContext() == null) {
                MixPushManager.setContext(context);
            }
            if (MixPushManager.getStatusBarConfig() == null) {
                MixPushManager.setStatusBarConfig(statusBarConfig);
            }
            // bind gets the stored config, which need not be this call's statusBarConfig argument.
            PushConfigBinder.bind(context, MixPushManager.getStatusBarConfig());
            PushTokenManager.requestToken(context, requestedPushType, new TokenCallback() {
                @Override
                public void onToken(PushToken pushToken) {
                    try {
                        if (pushToken == null || pushToken.isInvalid()) {
                            // token 无效
                            NimLogger.d(TAG, "getPushToken, reason: token null");
                            notifyTokenFailure(callback);
                            return;
                        }
                        // A valid token of another push type is still rejected, so the callback
                        // never receives a token for a type it did not request.
                        if (pushToken.getType() != requestedPushType) {
                            // 推送类型不匹配
                            NimLogger.d(TAG, "getPushToken, reason: token type not match");
                            notifyTokenFailure(callback);
                            return;
                        }
                        callback.onSuccess(pushToken.getToken());
                    } catch (Throwable t) {
                        // An exception from the checks or from the caller's onSuccess is only
                        // logged here and does not lead to onFailed.
                        NimLogger.e(TAG, "getPushToken callback exception: " + t, t);
                    }
                }
            });
        } catch (Throwable t) {
            NimLogger.e(TAG, "getPushToken setup exception: " + t, t);
            // Any throwable during setup, including one from requestToken itself, is reported to
            // the caller as a failure.
            notifyTokenFailure(callback);
        }
    }

    /**
     * 初始化配置
     *
     * @param mixPushConfig 配置项
     */
    public static void initPush(MixPushConfig mixPushConfig) {
        MixPushManager.setMixPushConfig(mixPushConfig);
    }

    /**
     * Always reports code 3. It swallows exceptions from the caller's onFailed, so they never
     * propagate back into getPushToken or the token callback.
     */
    private static void notifyTokenFailure(IMixPushCallback<String> callback) {
        try {
            callback.onFailed(3);
        } catch (Throwable t) {
            NimLogger.e(TAG, "getPushToken failure callback exception: " + t, t);
        }
    }

    /**
     * 注册手动提供推送 token 的回调
     * @param callback 手动提供推送 token 的回调
     */
    public static void registerManuallyProvidePushTokenCallback(IManualProvidePushTokenCallback callback) {
        PushTokenManager.setManualProvideTokenCallback(callback);
    }

    /**
     * 注册第三方推送消息的处理器
     */
    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        MixPushManager.setMessageHandler(handler);
    }

}
