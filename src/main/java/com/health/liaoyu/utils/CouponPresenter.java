/*
 * Makes the given banner view visible, and does nothing when the activity is missing or finishing
 * or no view is given.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.view.View;

/**
 * The new-user coupon banner of the home tab: shown while a coupon activity runs for a signed-in
 * user.
 */
public class CouponPresenter {

    public void show(Activity activity, View couponLayout) {
        if (activity == null || activity.isFinishing() || couponLayout == null) {
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
    }
}
