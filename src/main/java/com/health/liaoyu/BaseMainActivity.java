/*
 * Adds to BaseActivity the signed-out state seen at creation, helpers that start or restore the
 * RtmManager session, and tips shown only once per instance.
 */
package com.health.liaoyu;

import android.os.Bundle;

import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.RTM.RtmManager;

import java.util.HashSet;

/**
 * Base of the legacy main frame and the pages that host fragments the way it does: keeps the
 * signalling (RTM) session up, opens web pages and shows one-time tips.
 */
public class BaseMainActivity extends BaseActivity {
    /**
     * Set while the user started this frame signed out; the first sign-in afterwards clears it.
     */
    protected boolean reservedFlag;
    /**
     * Texts already shown by showToastOnce in this instance; a recreated activity starts empty, so
     * its tips can show again.
     */
    private final HashSet<String> shownToasts = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; a later sign-in does not change it here.
        reservedFlag = !MyApplication.getInstance().isLoggedIn();
    }

    /**
     * Starts the signalling session and signs the user in to it.
     */
    protected void initRtm() {
        // init runs before login on the same singleton.
        RtmManager.getInstance().init();
        RtmManager.getInstance().login();
    }

    /**
     * Signs in again when the signalling session dropped.
     */
    protected void refreshRtmStatus() {
        RtmManager.getInstance().checkOnlineAndLogin();
    }

    protected void openWebPage(String url) {
        CommonUtils.openUrl(this, url);
    }

    /**
     * Shows the text once while this frame lives.
     */
    protected void showToastOnce(String text) {
        // HashSet.add returns false for text already present, so an equal string shows only the
        // first time.
        if (shownToasts.add(text)) {
            showToast(text);
        }
    }
}
