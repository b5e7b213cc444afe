/*
 * handleLogin stores the new account and broadcasts the login only when the reply carries an
 * account with a non-empty token, yet it calls the callback in every case. loginAndRefresh adds a
 * configuration reload and a change notice to the person list after that callback. restart clears
 * the task and launches the app anew.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;

/**
 * What the legacy sign-in and account screens do once the account changed: keep the signed-in
 * account (the MMKV token and uid the app reads, and the saved account), tell the open screens
 * ("com.health.login" closes the sign-in screens and reloads the main frame), reload the
 * configuration, or start the app again from its launcher.
 */
public class AppRefresher {

    public interface LoginCallback {
        void onComplete();
    }

    public static void handleLogin(Activity activity, LoginResp resp, LoginCallback callback) {
        UserAccount account = resp == null ? null : resp.getAccount();
        // A missing reply, account or token stores nothing and sends no broadcast, but the
        // callback below still runs, so onComplete does not mean the sign-in succeeded.
        if (account != null && StringUtils.isNotEmpty(account.getToken())) {
            MMKVUtils.put("userToken", account.getToken());
            MMKVUtils.put("userId", account.getUserId());
            PrefUtils.saveUserAccount(activity, account);
            // The broadcast goes out after the token and account are stored, so its receivers read
            // the new account; setPackage keeps it inside this app.
            activity.sendBroadcast(new Intent("com.health.login").setPackage(activity.getPackageName()));
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void handleLoginSuccess(Activity activity, LoginResp resp, LoginCallback callback) {
        handleLogin(activity, resp, callback);
    }

    public static void loginAndRefresh(Activity activity, LoginResp resp, LoginCallback callback) {
        handleLogin(activity, resp, callback);
        // The refresh runs after the callback returns, whether or not an account was stored.
        refresh(activity);
    }

    /** Shows why the account is held (a status of 1). */
    public static void handleStatus(Activity activity, String statusInfo) {
        DialogUtils.showMessageDialog(activity, statusInfo);
    }

    public static void refresh(Context context) {
        ConfigManager.getInstance().reload();
        PersonManager.getInstance().notifyChanged();
    }

    public static void refreshApp(Context context) {
        refresh(context);
    }

    public static void notifyRefresh(Context context) {
        // Sends the same action as ActivityHelper.notifyDataChanged.
        context.sendBroadcast(new Intent("com.health.person.update").setPackage(context.getPackageName()));
    }

    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK drops every screen of the task before the launcher screen
            // starts, so the app comes back on a clean stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // The calling screen finishes even when the app has no launch intent.
        activity.finish();
    }
}
