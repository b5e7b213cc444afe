package com.health.liaoyu.onelogin;

import com.health.liaoyu.api.LoginResp;

/**
 * Told how a sign-in through {@link OneLoginHelper2} ended; the account is already kept when
 * onLoginSuccess runs.
 */
public abstract class LoginCallback {

    public void onLoginFailed() {
    }

    public void onLoginSuccess(LoginResp resp) {
    }
}
