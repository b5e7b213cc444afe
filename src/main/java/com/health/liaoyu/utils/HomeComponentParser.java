/*
 * Turns one home feed config into a HomeComponent by matching the start of its type string to a
 * block kind. It returns null when no prefix matches or when building the block throws, so callers
 * must skip nulls.
 */
package com.health.liaoyu.utils;

import android.app.Activity;

import com.health.liaoyu.homeComponents.AdListComponents;
import com.health.liaoyu.homeComponents.GridComponents;
import com.health.liaoyu.homeComponents.HomeComponent;
import com.health.liaoyu.homeComponents.ProductListComponents;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.homeComponents.TimeProductListComponents;

import org.json.JSONObject;

/**
 * Makes the home feed block a config describes, chosen by the prefix of its type ("grid_0" is a
 * grid block); an unknown type or a broken config gives null.
 */
public class HomeComponentParser {

    public static HomeComponent parse(JSONObject config, Activity activity, int index) {
        // optString gives an empty string for a missing type, which matches no prefix and so leads
        // to null.
        String type = config.optString("type");
        try {
            if (type.startsWith("grid_")) {
                return new GridComponents(config, activity);
            } else if (type.startsWith("adList_")) {
                return new AdListComponents(config, activity);
            } else if (type.startsWith("productList_")) {
                return new ProductListComponents(config, activity);
            } else if (type.startsWith("slide_")) {
                return new SlideComponents(config, activity);
            } else if (type.startsWith("timedProductList_")) {
                return new TimeProductListComponents(config, activity);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
