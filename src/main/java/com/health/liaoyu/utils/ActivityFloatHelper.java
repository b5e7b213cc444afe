/*
 * Loads activities for a city through BirthdayApi and reveals a floating icon for one chosen item;
 * fetchActivities and showFloat are plain aliases. The helper keeps only the screen, whose
 * finishing state decides whether the icon may still be touched.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.entity.ActivityResp;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.FindActivity;

/**
 * The floating activity badge of the legacy tabs: loads the city's running activities for the
 * named places and shows the first one as the tab's floating icon.
 */
public class ActivityFloatHelper {

    private final Activity activity;

    public ActivityFloatHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadActivities(CityEntity city, String[] places, ApiCallback<ActivityResp> callback) {
        // A null city sends an empty city code, and the places are joined with commas, so {"home",
        // "birthday"} goes out as "home,birthday".
        BirthdayApi.getActivities(city == null ? "" : city.getCityCode(), TextUtils.join(",", places), callback);
    }

    public void fetchActivities(CityEntity city, String[] places, ApiCallback<ActivityResp> callback) {
        loadActivities(city, places, callback);
    }

    /** Shows the icon for the activity (its title as the icon's description); from names the tab. */
    public void showFloatingIcon(FindActivity item, ImageView icon, int from) {
        // Nothing happens for a null item or icon, or once the screen is finishing, so a late
        // reply cannot change a closing screen's views.
        if (item == null || icon == null || activity.isFinishing()) {
            return;
        }
        icon.setContentDescription(item.getTitle());
        icon.setVisibility(View.VISIBLE);
    }

    public void showFloat(FindActivity item, ImageView icon, int from) {
        showFloatingIcon(item, icon, from);
    }
}
