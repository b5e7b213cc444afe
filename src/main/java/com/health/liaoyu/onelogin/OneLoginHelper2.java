package com.health.liaoyu.onelogin;

import android.app.Activity;

import com.geetest.onelogin.OneLoginHelper;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in of the legacy start screens: login type 1 signs in with a social account's token
 * (birthday/login_by_sns), any other type with the carrier's one-tap token, which is used only
 * when the one-tap SDK pre-fetched a valid one (otherwise the sign-in fails and the screens offer
 * the phone login).
 */
public class OneLoginHelper2 {

    public interface CustomLoginListener {
        void onCustomLoginClick(Activity activity);
    }

    private final Activity activity;
    private final LoginCallback callback;
    private CustomLoginListener customLoginListener;
    private int loginType;
    private int snsType;
    private String snsId;
    private String token;

    public OneLoginHelper2(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setCustomLoginListener(CustomLoginListener listener) {
        this.customLoginListener = listener;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Asks for the one-tap token ahead; the callback hears whether one is ready. */
    public void preGetToken(boolean force, ApiCallback<JSONObject> callback) {
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            callback.onSuccess(200, new JSONObject());
        } else {
            callback.fail(new BirthdayPlusException("one-tap login is not available"));
        }
        callback.finish();
    }

    public void startLogin() {
        if (loginType != 1) {
            if (!OneLoginHelper.with().isPreGetTokenResultValidate()) {
                callback.onLoginFailed();
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("sns_type", snsType + "");
            body.put("sns_id", snsId);
            body.put("access_token", token);
        } catch (JSONException e) {
            callback.onLoginFailed();
            return;
        }
        BirthdayApi.loginBySns(new RequestParams(body.toString()), new ApiCallback<LoginResp>() {
            @Override
            public void onSuccess(int code, LoginResp resp) {
                if (resp == null || resp.getAccount() == null) {
                    callback.onLoginFailed();
                    return;
                }
                AppRefresher.handleLogin(activity, resp, null);
                callback.onLoginSuccess(resp);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                callback.onLoginFailed();
            }
        });
    }

    /** Closes the one-tap page (none is shown without the carrier SDK). */
    public void closeAuthPage(int delay) {
    }
}
