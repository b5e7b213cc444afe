/*
 * Gives the fans list UserFollowerAdapter's rows, binding and tap handling unchanged, under its
 * own type.
 */
package com.health.liaoyu.app.ui.adapter;

import android.content.Context;

/** Rows of the v1 fans list: the same rows as the following list. */
public class UserFansAdapter extends UserFollowerAdapter {

    public UserFansAdapter(Context context) {
        super(context);
    }
}
