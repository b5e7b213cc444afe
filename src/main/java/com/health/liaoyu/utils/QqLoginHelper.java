/*
 * Builds a JSON body from the social SDK's type, openId and access token, posts it to the login
 * call, and branches on the answer. On success the returned account's token and uid are stored in
 * MMKV and PrefUtils before the main screen starts. On a 404 the same three values and fromStart
 * travel as extras to the binding screen. Any other error is shown as a toast.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.health.liaoyu.new_liaoyu.AppMainActivity;
import com.health.liaoyu.NewPhoneRegistActivity;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.health.liaoyu.new_liaoyu.utils.ToastUtils;
import com.health.liaoyu.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a token from a social SDK (QQ or Weibo) through birthday/login_by_sns. A known
 * social account is signed in (its token and uid kept as the app keeps them, MMKV "userToken" /
 * "userId", and the account in PrefUtils) and the main screen opens; a social account that is not
 * yet bound to a phone (status 404) goes on to the phone binding screen (NewPhoneRegistActivity,
 * type 5), which finishes the social login with the phone's code.
 */
public class QqLoginHelper {

    private final Activity activity;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(final int snsType, final String accessToken, final String openId, final boolean fromStart) {
        JSONObject body = new JSONObject();
        try {
            // The sns type goes out as a string, so 2 is sent as "2".
            body.put("sns_type", snsType + "");
            body.put("sns_id", openId);
            body.put("access_token", accessToken);
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and neither callback runs, so the
            // caller gets no feedback.
            return;
        }
        BirthdayApi.loginBySns(new RequestParams(body.toString()), new ApiCallback<LoginResp>() {
            @Override
            public void onSuccess(int code, LoginResp resp) {
                UserAccount account = resp == null ? null : resp.getAccount();
                // A missing response, a missing account or an empty token counts as failure:
                // nothing is stored and the user stays on the current screen.
                if (account == null || TextUtils.isEmpty(account.getToken())) {
                    ToastUtils.INSTANCE.show(activity, "请重试...");
                    return;
                }
                // Stored before the main screen is started, so the session is in place when that
                // screen opens.
                MMKVUtils.put("userToken", account.getToken());
                MMKVUtils.put("userId", account.getUserId());
                PrefUtils.saveUserAccount(activity, account);
                Intent intent = new Intent(activity, AppMainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the existing task, so this activity and the
                // other login screens are gone and Back cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (e.getCode() == 404) {
                    Intent intent = new Intent(activity, NewPhoneRegistActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("snsType", snsType);
                    intent.putExtra("snsId", openId);
                    intent.putExtra("token", accessToken);
                    intent.putExtra("fromStart", fromStart);
                    activity.startActivity(intent);
                } else {
                    // Every code other than 404 ends here with its message and no navigation.
                    ToastUtils.INSTANCE.show(activity, e.getMessage());
                }
            }
        });
    }
}
