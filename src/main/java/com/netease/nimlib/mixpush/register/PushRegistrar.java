/*
 * Runs one push-token registration session at a time for vendor push SDKs. register starts a
 * session for a single type, and registerAll starts one for every candidate type that has a
 * registration; vendor code reports back through onPushToken, and failures go through failPush.
 * The session's callback, type, pending types and started flag are static fields guarded by lock,
 * and paths that end a session clear them before calling the callback outside the lock, so each
 * session's callback is called at most once. provideManualToken bypasses sessions and asks the
 * app-supplied provider on a handler.
 */
package com.netease.nimlib.mixpush.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.core.handler.HandlerFactory;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.ManualPushTokenHolder;
import com.netease.nimlib.mixpush.MixPushSettings;
import com.netease.nimlib.mixpush.TokenCallback;
import com.netease.nimlib.mixpush.model.MixPushRegistration;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.sdk.mixpush.IManualProvidePushTokenCallback;
import com.netease.nimlib.sdk.mixpush.model.MixPushTypeEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PushRegistrar {
    private static final Object lock = new Object();
    /**
     * Types in an all-types session that have not reported yet; unused in single-type sessions.
     */
    private static final Set<Integer> pendingTypes = new HashSet<>();
    /**
     * False when idle; needed because clearState resets activeType to -1, which also marks an
     * all-types session.
     */
    private static boolean started;
    private static TokenCallback activeCallback;
    // -1 表示同时注册全部可用的推送类型
    private static int activeType = -1;

    /**
     * Fails at once with a null token when the type has no registration, leaving any running
     * session untouched.
     */
    public static void register(Context context, int mixPushType, TokenCallback callback) {
        boolean sessionBegun = false;
        try {
            MixPushRegistration registration = MixPushSettings.getRegistration(mixPushType);
            if (registration == null) {
                NimLog.pushRegister("register push failed, as registration is null, push type = " + mixPushType);
                notifyCallback(callback, null);
                return;
            }
            // The session starts before the vendor is called, so a token reported synchronously
            // during registerType is already matched.
            beginSession(callback, mixPushType, null);
            sessionBegun = true;
            registerType(context, mixPushType, registration);
        } catch (Throwable throwable) {
            NimLog.pushRegister("register push setup exception: " + throwable);
            // Once the session has begun it is cancelled only if it still belongs to this
            // callback, so a token already delivered is not followed by a second, null answer.
            if (sessionBegun) {
                cancelIfCurrent(callback);
            } else {
                notifyCallback(callback, null);
            }
        }
    }

    public static void registerAll(Context context, TokenCallback callback) {
        boolean sessionBegun = false;
        try {
            Map<Integer, MixPushRegistration> registrations = new HashMap<>();
            // Types without a registration are skipped; for example, three candidates with one
            // unconfigured give a session waiting on two types.
            for (Integer type : PushTypeResolver.getCandidateTypes(context)) {
                MixPushRegistration registration = MixPushSettings.getRegistration(type);
                if (registration != null) {
                    registrations.put(type, registration);
                }
            }
            if (registrations.isEmpty()) {
                notifyCallback(callback, null);
                return;
            }
            // beginSession copies the key set into pendingTypes.
            beginSession(callback, -1, registrations.keySet());
            sessionBegun = true;
            for (Map.Entry<Integer, MixPushRegistration> entry : registrations.entrySet()) {
                // Stops once the session has ended, for example when an earlier type returned a
                // valid token synchronously, so no further vendors are started.
                if (!isActive(callback)) {
                    return;
                }
                registerType(context, entry.getKey(), entry.getValue());
            }
        } catch (Throwable throwable) {
            NimLog.pushRegister("register all push setup exception: " + throwable);
            if (sessionBegun) {
                cancelIfCurrent(callback);
            } else {
                notifyCallback(callback, null);
            }
        }
    }

    public static void onPushToken(int mixPushType, String token) {
        MixPushToken pushToken;
        try {
            pushToken = new MixPushToken(mixPushType, MixPushSettings.getTokenName(mixPushType), token);
        } catch (Throwable throwable) {
            NimLog.pushRegister("register push token parse exception: " + throwable);
            // A token that cannot be built counts as a failure for that type.
            failPush(mixPushType);
            return;
        }
        TokenCallback callback = null;
        MixPushToken notifyToken = null;
        synchronized (lock) {
            // Reports that arrive with no session running are dropped.
            if (!started) {
                return;
            }
            // In a single-type session only that type's report ends it, with the token if valid
            // and null otherwise; reports for other types are ignored.
            if (activeType == mixPushType) {
                callback = activeCallback;
                notifyToken = pushToken.isValid() ? pushToken : null;
                clearState();
            } else if (activeType == -1) {
                Set<Integer> remaining = pendingTypes;
                // In an all-types session the first valid token wins, but an invalid one ends the
                // session only when it was the last pending type; for example, with pending {A,
                // B}, an invalid A leaves {B}, then an invalid B empties it and the callback gets
                // null. A type not in the set is ignored.
                if (remaining.remove(mixPushType) && (pushToken.isValid() || remaining.isEmpty())) {
                    callback = activeCallback;
                    notifyToken = pushToken.isValid() ? pushToken : null;
                    clearState();
                }
            }
        }
        // Called after the lock is released, so callback work does not run while holding it.
        notifyCallback(callback, notifyToken);
    }

    /**
     * Runs the app's manual provider on the handler and answers the callback with null if the
     * provider is missing, throws or returns an incomplete pair, or if the post fails.
     */
    public static void provideManualToken(final int mixPushType, final TokenCallback callback) {
        try {
            boolean posted = HandlerFactory.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MixPushToken mixPushToken = null;
                    try {
                        IManualProvidePushTokenCallback manualCallback = ManualPushTokenHolder.getCallback();
                        if (manualCallback == null) {
                            throw new IllegalArgumentException("manualProvidePushTokenCallback is null");
                        }
                        Pair<MixPushTypeEnum, String> pair = manualCallback.onToken(MixPushTypeEnum.typeOfValue(mixPushType));
                        if (pair != null && pair.first != null && !TextUtils.isEmpty(pair.second)) {
                            // The token's type comes from the provider's answer, which may differ
                            // from the requested type.
                            int type = pair.first.getValue();
                            mixPushToken = new MixPushToken(type, MixPushSettings.getTokenName(type), pair.second);
                        }
                    } catch (Throwable throwable) {
                        NimLog.pushRegister("manual provide push token exception: " + throwable);
                    }
                    notifyCallback(callback, mixPushToken);
                }
            });
            if (!posted) {
                NimLog.pushRegister("manual provide push token task rejected");
                notifyCallback(callback, null);
            }
        } catch (Throwable throwable) {
            NimLog.pushRegister("manual provide push token post exception: " + throwable);
            notifyCallback(callback, null);
        }
    }

    /**
     * Ends any session without notifying its callback; later vendor reports are then dropped.
     */
    public static void cancel() {
        synchronized (lock) {
            clearState();
        }
    }

    /**
     * Any throwable, including one from looking up the vendor register, is treated as that type
     * failing.
     */
    private static void registerType(Context context, int mixPushType, MixPushRegistration registration) {
        try {
            MixPushRegisterManager.getRegister(mixPushType).register(context, registration.appId, registration.appKey, registration.certificateName);
        } catch (Throwable throwable) {
            NimLog.pushRegister("register push exception " + throwable);
            failPush(mixPushType);
        }
    }

    /**
     * Replaces any running session; the replaced callback is not notified here.
     */
    private static void beginSession(TokenCallback callback, int type, Set<Integer> remaining) {
        synchronized (lock) {
            activeCallback = callback;
            activeType = type;
            pendingTypes.clear();
            if (remaining != null) {
                pendingTypes.addAll(remaining);
            }
            started = true;
        }
    }

    /**
     * Identity check: true only while this exact callback owns a started session.
     */
    private static boolean isActive(TokenCallback callback) {
        synchronized (lock) {
            return started && activeCallback == callback;
        }
    }

    private static void cancelIfCurrent(TokenCallback callback) {
        TokenCallback current = null;
        synchronized (lock) {
            if (started && activeCallback == callback) {
                current = callback;
                clearState();
            }
        }
        notifyCallback(current, null);
    }

    /**
     * Matches like onPushToken with an invalid token: it ends a single-type session of this type,
     * or an all-types session when this was its last pending type.
     */
    private static void failPush(int mixPushType) {
        TokenCallback current = null;
        synchronized (lock) {
            if (!started) {
                return;
            }
            if (activeType == mixPushType) {
                current = activeCallback;
                clearState();
            } else if (activeType == -1) {
                Set<Integer> remaining = pendingTypes;
                if (remaining.remove(mixPushType) && remaining.isEmpty()) {
                    current = activeCallback;
                    clearState();
                }
            }
        }
        notifyCallback(current, null);
    }

    /**
     * Every caller holds lock.
     */
    private static void clearState() {
        activeCallback = null;
        activeType = -1;
        pendingTypes.clear();
        started = false;
    }

    /**
     * Null-safe; exceptions from the callback are logged so they do not escape into vendor or
     * registrar code.
     */
    private static void notifyCallback(TokenCallback callback, MixPushToken token) {
        if (callback == null) {
            return;
        }
        try {
            callback.onToken(token);
        } catch (Throwable throwable) {
            NimLog.pushRegister("register push callback exception " + throwable);
        }
    }
}
