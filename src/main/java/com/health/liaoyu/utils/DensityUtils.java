/*
 * Static helpers with no shared state: dp conversions from the display density, decimal
 * formatting, Umeng event forwarding, and uri routing that builds view intents and starts them
 * from the given context. Each call stands alone, so they can be used in any order.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

import com.health.liaoyu.new_liaoyu.utils.UriJumper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * Screen-size conversions, number formats, Umeng events and uri opening used across the screens.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        // The float form does not round, so 10 dp at density 2.75 stays 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Whole numbers without decimals, others with up to two: 12 -> "12", 12.5 -> "12.5". */
    public static String format(double value) {
        // A new DecimalFormat per call avoids sharing an instance that is not thread-safe;
        // rounding uses its default half-even mode.
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** Opens an app uri through {@link UriJumper}. */
    public static void openUri(Context context, String uri) {
        new UriJumper(uri, "").handleUri();
    }

    /** Adds the page the uri is opened from as its "r" (referrer) parameter. */
    public static String bindSrcToUri(String uri, String src) {
        if (uri == null || src == null || src.isEmpty()) return uri;
        // Chooses ? or & by whether a query already exists, so a/b becomes a/b?r=home and a/b?x=1
        // becomes a/b?x=1&r=home; src is percent-encoded.
        return uri + (uri.indexOf('?') < 0 ? "?r=" : "&r=") + Uri.encode(src);
    }

    // Uri routing that the legacy uri beans (entity/uri) call.

    /**
     * Opens an app uri; the referrer travels as the "r" extra. With a request code of 0 or more
     * and an Activity the result comes back to it; another context starts it as a new task.
     */
    public static void jumpByUri(int requestCode, Context context, String uri, String referrer, Bundle extras) {
        // A null context or an empty uri opens nothing and raises no error.
        if (context == null || uri == null || uri.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (referrer != null && !referrer.isEmpty()) intent.putExtra("r", referrer);
        // Extras are added after the referrer, so an "r" key inside them replaces it.
        if (extras != null) intent.putExtras(extras);
        try {
            if (context instanceof Activity) {
                // A negative request code, which jumpToLiveRoom passes, starts the screen without
                // waiting for a result.
                if (requestCode >= 0) ((Activity) context).startActivityForResult(intent, requestCode);
                else context.startActivity(intent);
            } else {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException e) {
            // No screen handles this uri: nothing opens.
        }
    }

    /** Opens a live room uri (the caller has checked calls and lives already). */
    public static void jumpToLiveRoom(Context context, String uri, String referrer, Bundle extras) {
        jumpByUri(-1, context, uri, referrer, extras);
    }

    /** The query parameters of the uri as a JSON object; null when it has none. */
    public static org.json.JSONObject parseUriParams(Uri uri) {
        // Opaque uris such as mailto: have no hierarchical query, and getQueryParameterNames
        // throws on them, so they are ruled out first.
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) return null;
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            // A name that appears more than once keeps only its first value, because
            // getQueryParameter returns the first match.
            for (String name : uri.getQueryParameterNames()) obj.put(name, uri.getQueryParameter(name));
        } catch (org.json.JSONException e) {
            return null;
        }
        return obj;
    }

    public static boolean hasStoragePermission() {
        // Checks read access to external storage using the context held by ActivityManager, not
        // one passed in.
        return ContextCompat.checkSelfPermission(ActivityManager.getInstance().getContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the jump unless the screen it starts from is already closing. */
    public static void checkBeforeJump(Context context, Runnable jump) {
        // A finishing activity gets no jump; any other context, including one that is not an
        // activity, runs it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        jump.run();
    }
}
