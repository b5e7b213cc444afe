/*
 * Keeps the mix push state known at login and keeps the server's copy of the push token in step
 * with the local one. onLogin compares device ids and records the server's push type and pushed
 * flag in static fields. afterLogin then clears a stale server token, drops the push type when the
 * store is not synced, and registers again when push is enabled locally. Tokens later reported
 * through PushTypeHelper's observer reach onTokenReceived, which commits them, or an empty token,
 * through the chat plugin on a named executor. A one-permit semaphore makes each commit wait for
 * the previous server reply or for 30 seconds.
 */
package com.netease.nimlib.mixpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.biz.response.BasePacket;
import com.netease.nimlib.concurrent.thread.NamedExecutor;
import com.netease.nimlib.ipc.model.LoginInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.model.PushToken;
import com.netease.nimlib.mixpush.register.PushEnvironmentChecker;
import com.netease.nimlib.mixpush.register.PushSwitchHelper;
import com.netease.nimlib.plugin.UpdateTokenCallback;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.plugin.interact.InteractPluginManager;
import com.netease.nimlib.push.PushIdentity;
import com.netease.nimlib.event.MsgCallback;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import java.util.concurrent.Semaphore;

public class MixPushCore {
    protected static NamedExecutor executor = new NamedExecutor("QChatPushCore_Executor", NamedExecutor.DEFAULT_PRIORITY, true);
    private static SharedPreferences prefs = null;

    /**
     * Push type reported by the server at login; while it is 0, onTokenReceived ignores every
     * token.
     */
    private static int pushType;

    /**
     * Whether the server reported a pushed token at login; clearPushedFlag resets it after sync.
     */
    private static boolean pushed;

    /**
     * Shared by all commits: a commit takes the permit before sending and its reply callback gives
     * it back, so a new request waits up to 30 seconds for the previous reply.
     */
    private static Semaphore commitSemaphore = new Semaphore(1);

    public static final boolean hasPushed() {
        return pushed;
    }

    public static final int getPushType() {
        return pushType;
    }

    /**
     * 统一处理无效的推送类型
     */
    public static void disablePushIfNotSynced() {
        // A synced store keeps the current push type; otherwise the type is cleared.
        if (DatabaseCorruptionStore.isSynced()) {
            return;
        }
        PushTypeHelper.clearPushType();
    }

    /**
     * 清除推送标志为
     */
    public static final void clearPushedFlag() {
        NimLog.info("after sync, set hasPushed to false");
        pushed = false;
    }

    public static final void onLogin(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }
        NimLog.info("after login, mix push state=" + loginInfo);

        // 当SDK设备ID发生改变时，以前的推送token全部置为无效
        String deviceIdBeforeLogin = loginInfo.getDeviceToken();
        String deviceIdAtLogin = PushIdentity.getDeviceToken();
        // Counts as changed only when both ids are non-empty and differ, so an empty id on either
        // side leaves saved tokens alone.
        boolean deviceIdChanged = !TextUtils.isEmpty(deviceIdBeforeLogin)
                && !TextUtils.isEmpty(deviceIdAtLogin)
                && !deviceIdBeforeLogin.equals(deviceIdAtLogin);

        // Local flag that the enable and disable requests persist, independent of what the server
        // reported.
        boolean localHasPushed = DatabaseCorruptionStore.isMixPushEnabled();
        int pushType = loginInfo.getPushType();
        afterLogin(MixPushSettings.getContext(), pushType, loginInfo.hasPushed(), deviceIdChanged, localHasPushed);
        // Every token the push channel reports afterwards is routed to onTokenReceived for
        // committing.
        PushTypeHelper.observeToken(new PushTokenListener() {
            @Override
            public void onToken(PushToken pushToken) {
                onTokenReceived(pushToken);
            }
        });
    }

    private static final void afterLogin(Context context, int pushType, boolean hasPushed, boolean deviceChanged, boolean localHasPushed) {
        prefs = DatabaseCorruptionStore.getPreferences();
        // The server's values overwrite the static fields before any decision below reads them.
        MixPushCore.pushType = pushType;
        MixPushCore.pushed = hasPushed;

        // Only logged; an unsupported environment does not skip the steps below.
        boolean localSupportPush = !PushEnvironmentChecker.getSupportedPushTypes(context).isEmpty();
        if (!localSupportPush) {
            NimLog.info("afterLogin: local push environment unsupport");
        }

        NimLog.info("afterLogin: pushType " + pushType + " hasPushed " + hasPushed + " deviceChanged "
                + deviceChanged + " localEnabled " + localHasPushed + " localEnvSupport " + localSupportPush);

        if (hasPushed && !localHasPushed) {
            // 服务器存在推送标记但本地未启用推送时，清理服务器上的推送标记
            commitTokenToServer(null);

        }

        // 统一禁用无效的推送类型
        disablePushIfNotSynced();

        // Registration restarts only when push was enabled locally; a changed device id drops the
        // saved token first.
        if (localHasPushed) {
            if (deviceChanged) {
                PushToken.save(null);
            }

            MixPushConfig config = MixPushSettings.getConfig();
            // A null config takes the fixed-type path with the type the server reported.
            if (config != null && config.autoSelectPushType) {
                PushSwitchHelper.autoSelectPush(context);
            } else {
                PushSwitchHelper.pushWithType(context, MixPushCore.pushType);
            }
        }
    }

    /**
     * Delegates the enable or disable request to MixPushSwitchManager2; the listener receives its
     * result.
     */
    public static final void registerPushToken(boolean enable, MsgCallback listener) {
        MixPushSwitchManager2.getInstance().submit(enable, listener);
    }

    /**
     * 服务器同步Token
     *
     * @param token 推送token（null 表示取消）
     */
    public static final void onTokenReceived(PushToken token) {
        if (pushType == 0) {
            return;
        }
        // A missing or invalid token clears the local copy and commits empty name and token
        // strings to the server.
        if (token == null || !token.isValid()) {
            PushToken.save(null);
            commitTokenToServer(null);
        } else {
            // A valid token is committed only while push is enabled locally.
            if (DatabaseCorruptionStore.isMixPushEnabled()) {
                commitTokenToServer(token);
            }
        }
    }

    private static void commitTokenToServer(final PushToken token) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                IQChatInteract interact = (IQChatInteract) InteractPluginManager.getInstance().getPlugin(IQChatInteract.class);
                // Without the chat plugin nothing is sent and the semaphore is not touched.
                if (interact == null) {
                    NimLog.info("commit mix push token,but no plugin qchat dependencies");
                    return;
                }
                try {
                    // 最多等待30秒
                    commitSemaphore.tryAcquire(30,java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                NimLog.info("commit mix push token:"+String.valueOf(token));
                // A null token is sent as empty name and token strings.
                interact.updatePushToken(token != null ? token.getTokenName() : "", token != null ? token.getToken() : "", new UpdateTokenCallback() {
                    @Override
                    public void onResult(BasePacket packet) {
                        NimLog.info("commit mix push token on result");
                        // Released before the result is inspected, so the next waiting commit
                        // proceeds whether this one succeeded or failed.
                        commitSemaphore.release();
                        // Only a successful reply updates the local token; a null token saved here
                        // clears it.
                        if (packet.isSuccess()) {
                            // 本地保存token字段
                            PushToken.save(token);
                            NimLog.info("commit mix push token success, type="
                                    + (token == null ? null : token.getPushType()));
                        } else {
                            NimLog.info("commit mix push token failed, error code=" + packet.getCode());
                        }
                    }

                });
            }
        };
        executor.execute(runnable);
    }
}
