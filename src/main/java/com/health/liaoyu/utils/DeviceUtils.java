/*
 * Static device and display helpers: navigation-bar detection and immersive mode, dp and sp to
 * pixel conversion, number and duration formatting, crop-size calculation for an image file,
 * launching another installed app, and a toast that can stay up for a chosen time. The dp helpers
 * fall back to the ActivityManager context when given null; the other helpers do not.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.health.liaoyu.R;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceUtils {

    /**
     * The resource flag config_showNavigationBar is read first. The system property
     * qemu.hw.mainkeys, read by reflection, then overrides it: "1" means hardware keys and no bar,
     * and "0" means a bar. Any other value, or a reflection failure, keeps the resource flag.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        boolean showsBar = false;
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier > 0) {
            showsBar = resources.getBoolean(identifier);
        }
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) cls.getMethod("get", String.class).invoke(cls, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                return false;
            }
            if ("0".equals(mainKeys)) {
                return true;
            }
            return showsBar;
        } catch (Exception unused) {
            return showsBar;
        }
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            context = ActivityManager.Companion.getInstance().getContext();
        }
        Resources r = context.getResources();
        // The cast truncates: at density 1.5, 3dp gives 4.5 and becomes 4 px. dpToPxInt truncates
        // the same way, while dpToPxFloat keeps the fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return px;
    }

    public static int dpToPxInt(Context context, int dp) {
        if (context == null) {
            context = ActivityManager.Companion.getInstance().getContext();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, float dp) {
        if (context == null) {
            context = ActivityManager.Companion.getInstance().getContext();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String formatNumber(double rate) {
        // Whole values print without a decimal point, so 3.0 gives "3" and 2.5 gives "2.5".
        if (Math.round(rate) - rate == 0) {
            return String.valueOf((long) rate);
        }
        return String.valueOf(rate);
    }

    public static String format2Decimals(double rate) {
        // Always exactly two decimals, so 2.5 gives "2.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(rate);
    }

    public static HashMap<String, Float> getImageCropParams(Context context, String path) {
        HashMap<String, Float> params = new HashMap<String, Float>();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image bounds are decoded, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts); //此时返回bm为空
        // The result fits the image's aspect ratio into a 400×400 box. For a 800×1200 image (width
        // × height), scale is 1.5, so outputY of 600 is capped to 400 and outputX becomes 266.67.
        // For a 1200×600 image, scale is 0.5, giving 400×200.
        float scale = (float) opts.outHeight / (float) opts.outWidth;
        float outputX = 400;
        float outputY = 400 * scale;
        if (outputY > 400) {
            outputY = 400;
            outputX = 400 / scale;
        }

        params.put("scale", scale);
        params.put("outputX", outputX);
        params.put("outputY", outputY);

        return params;
    }

    /**
     * Formats seconds as zero-padded "HH : MM : SS" from one hour up, otherwise "MM : SS". For
     * example, 3725 gives "01 : 02 : 05" and 125 gives "02 : 05". Hours are not capped, so 36000
     * gives "10 : 00 : 00".
     */
    public static String formatDuration(int duration) {
        String h;
        String m;
        String s;
        int oh;
        int ot;
        oh = duration / 3600;
        if (oh >= 10) {
            h = oh + "";
        } else {
            h = "0" + oh;
        }
        ot = duration - oh * 3600;
        oh = ot / 60;
        if (oh >= 10) {
            m = oh + "";
        } else {
            m = "0" + oh;
        }
        ot = ot - oh * 60;
        if (ot >= 10) {
            s = ot + "";
        } else {
            s = "0" + ot;
        }
        if (duration >= 3600) {
            return h + " : " + m + " : " + s;
        } else {
            return m + " : " + s;
        }
    }

    /**
     * The immersive flags are applied only when hasNavigationBar reports a bar.
     */
    public static void hideNavigationBar(Activity activity) {
        if (hasNavigationBar(activity)) {
            setImmersiveMode(activity.getWindow().getDecorView());
        }
    }

    /**
     * If the package is not installed, getPackageInfo throws and the method returns without doing
     * anything. The launcher intent is restricted to that package, and the resolveActivity check
     * skips packages that have no launcher activity, so startActivity does not throw.
     */
    public static void launchApp(Activity activity, String packageName) {
        Intent intent;
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * With IMMERSIVE_STICKY, a swipe shows the hidden bars for a moment and they hide again on
     * their own.
     */
    public static void setImmersiveMode(View decorView) {
        if (decorView == null) {
            return;
        }
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * The first timer calls show on the toast at once and again every 100 ms, so it stays up past
     * LENGTH_LONG. The second timer, after duration milliseconds, cancels both the toast and the
     * repeating timer.
     */
    public static void showToastFor(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        Timer tShort = new Timer();
        tShort.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0,100);
        Timer tLong = new Timer();
        tLong.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                tShort.cancel();
            }
        }, duration);
    }

    /**
     * Uses the scaled density, so the result follows the user's font-size setting and is truncated
     * to an int. A null context is not replaced here.
     */
    public static int spToPx(Context context, float sp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, r.getDisplayMetrics());
        return px;
    }

    /**
     * The context is not used; a fixed style resource is returned.
     */
    public static int getPrimaryStyleId(Context context) {
        return R.style.BreathingOuterFrameAnimation;
    }

    public static int getSecondaryStyleId(Context context) {
        return R.style.BreathingInnerFrameAnimation;
    }
}
