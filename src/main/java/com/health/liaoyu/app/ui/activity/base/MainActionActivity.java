/*
 * On creation it records the route value and the signed-in state, then signs in to IM if a user is
 * present. afterLogin() restarts the RTM session for the current user, and parseIntentStatistics()
 * reports the route value as an analytics event.
 */
package com.health.liaoyu.app.ui.activity.base;

import android.os.Bundle;

import com.health.liaoyu.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.health.liaoyu.new_liaoyu.manager.NimClientManager;
import com.health.liaoyu.utils.RTM.RtmManager;

/**
 * Base of the v1 main frame: knows whether a user is signed in, signs the user in to the IM and
 * RTM servers once that is so, and keeps the "r" the frame was opened with as routeParam.
 */
public class MainActionActivity extends BaseFragmentActivity {

    /**
     * True while the frame was opened without a signed-in user, until a first sign-in uses it up.
     */
    protected boolean unusedFlag;
    protected String routeParam = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate(), so whatever the base sets during it is what is kept.
        routeParam = r;
        unusedFlag = !isLogin();
        if (isLogin()) {
            onLogin();
        }
    }

    public boolean isLogin() {
        return MyApplication.getInstance().isLogin();
    }

    /**
     * Signs the user in to the IM server.
     */
    protected void onLogin() {
        NimClientManager.Companion.getInstance().initAndLogin(false);
    }

    /**
     * After a sign-in: the RTM session follows the new user.
     */
    protected void afterLogin() {
        // Reset comes before login so the old session is cleared before the new user signs in.
        RtmManager.getInstance().reset();
        RtmManager.getInstance().login();
    }

    /**
     * Counts where the frame was opened from (the "r" of the intent), once per opening.
     */
    public void parseIntentStatistics() {
        // Null and empty both skip the event, e.g. a frame opened without r sends nothing.
        if (routeParam != null && !routeParam.isEmpty()) {
            MobclickAgent.onEvent(this, "main_open", routeParam);
        }
    }
}
