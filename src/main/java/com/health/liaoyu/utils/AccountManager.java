/*
 * Holds one eagerly built instance, reached the same way through instance(),
 * Companion.getInstance() and AccountListener.getInstance(). Its member and synced flags live only
 * in memory and start false in each process. They change only through refreshAccount and the sync
 * methods. The guide check and the limit check both go through refreshAccount, so each asks the
 * server again instead of trusting the cached flag. Sign-in is judged solely by a non-empty MMKV
 * user token.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The signed-in user's birthday account: whether the user is a member (members may care for any
 * number of friends), the sync of the birthday list with the server, and the one-time member
 * guide of the main screens.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private boolean vip;
    /**
     * Set true as soon as sync hands the request to BirthdayApi; refresh sets it false first, so
     * while the user is signed out it stays false.
     */
    private boolean synced;

    public static AccountManager instance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public static AccountManager getInstance() {
            return instance;
        }
    }

    /** The account as the screens that follow it reach it. */
    public interface AccountListener {
        static AccountManager getInstance() {
            return instance;
        }
    }

    public interface AccountCallback {
        default void onComplete() {
        }

        default void onError(String message) {
        }

        default void onCancel() {
        }
    }

    public interface ContactSyncCallback {
        default void onSuccess() {
        }

        default void onError(BirthdayPlusException e) {
        }

        default void onFailure() {
        }
    }

    public interface GuideListener {
        default void onShowGuide() {
        }

        default void onVipGuide() {
        }

        default void onGuideSkipped() {
        }

        default void onNoGuide() {
        }

        default void onGuideResult(String result) {
        }

        default void onFailed(String message) {
        }
    }

    public boolean isLoggedIn() {
        return !MMKVUtils.INSTANCE.getUserToken().isEmpty();
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Membership and unlimited care read the same flag; there is no separate limit state.
     */
    public boolean isUnlimitedCare() {
        return vip;
    }

    public boolean isSynced() {
        return synced;
    }

    /** Reads the member state from the server ("is_vip" 1 is a member). */
    public void refreshAccount(final AccountCallback callback) {
        BirthdayApi.getVipInfo(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp resp) {
                // A null reply, or any "is_vip" other than the string "1", counts as not a member;
                // on onError the flag keeps its previous value.
                vip = resp != null && "1".equals(resp.getParam("is_vip"));
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (callback != null) {
                    callback.onError(e == null ? "" : e.getMessage());
                }
            }
        });
    }

    /**
     * Checks the member state again before caring for more friends than the free limit: members
     * get onSuccess, others onError; a failed check gives onFailure.
     */
    public void registerCallback(final ContactSyncCallback callback) {
        refreshAccount(new AccountCallback() {
            @Override
            public void onComplete() {
                if (callback == null) {
                    return;
                }
                // Reads the flag refreshAccount has just updated, so the answer follows the
                // server's latest reply.
                if (isUnlimitedCare()) {
                    callback.onSuccess();
                } else {
                    // A non-member gets onError with a fixed limit message, while a failed server
                    // check gives onFailure with no exception.
                    callback.onError(new BirthdayPlusException("关心限额已满"));
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Asks the server to sync the birthday list, then reports success. */
    public void sync(ContactSyncCallback callback) {
        // A signed-out user gets onError with a fixed sign-in message; neither the server call nor
        // the synced flag change happens.
        if (!isLoggedIn()) {
            if (callback != null) {
                callback.onError(new BirthdayPlusException("请先登录"));
            }
            return;
        }
        BirthdayApi.syncData();
        // Success is reported right after syncData returns, and its result is not examined here,
        // so onSuccess only means syncData was called.
        synced = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void syncContacts(ContactSyncCallback callback) {
        sync(callback);
    }

    public void refresh() {
        synced = false;
        sync(null);
    }

    public void handlePersonDeleted() {
        refresh();
    }

    /**
     * Shows the member guide once per user: to a signed-in user who is not a member and has not
     * seen it; everyone else skips it.
     */
    public void checkGuide(final GuideListener listener) {
        if (listener == null) {
            return;
        }
        // A signed-out user skips the guide at once, on the calling thread, without asking the
        // server.
        if (!isLoggedIn()) {
            listener.onGuideSkipped();
            listener.onNoGuide();
            listener.onGuideResult("skip");
            return;
        }
        refreshAccount(new AccountCallback() {
            @Override
            public void onComplete() {
                // Each branch calls all three of its listener methods in this fixed order, so a
                // listener may override whichever it needs. The guide shows only to a non-member
                // whom PrefUtils.needShowGuide lets see it for this user id.
                if (!vip && PrefUtils.needShowGuide(MMKVUtils.INSTANCE.getUserId())) {
                    listener.onShowGuide();
                    listener.onVipGuide();
                    listener.onGuideResult("show");
                } else {
                    listener.onGuideSkipped();
                    listener.onNoGuide();
                    listener.onGuideResult("skip");
                }
            }

            @Override
            public void onError(String message) {
                // A failed member check calls only onFailed, and none of the show or skip methods.
                listener.onFailed(message);
            }
        });
    }

    public void checkNewGuide(GuideListener listener) {
        checkGuide(listener);
    }

    public void checkVipGuide(GuideListener listener) {
        checkGuide(listener);
    }

    /** Marks the member guide as seen by this user. */
    public void dismissGuide() {
        PrefUtils.setGuideEntered(null);
    }

    /** Xiaomi devices: registers with Xiaomi push again, with the app ids PushHelper uses. */
    public void initXiaomiPush() {
        // The push registration uses ActivityManager's context rather than any screen's.
        MiPushClient.registerPush(ActivityManager.getInstance().getContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
    }
}
