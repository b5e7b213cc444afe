/*
 * Stores and reads experiment values in the private "experiment" preferences. Every write uses
 * apply, which updates the in-memory value at once and saves it to disk later. saveGroupId writes
 * the group that isEnabled reads back, while the avatar and the gift-guide flags are separate
 * keys.
 */
package com.health.statistics.experiment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * A/B experiment state kept in the "experiment" preferences: the group the server put the user in
 * (none or "0" is the control group), the user's avatar, and the guides already shown.
 */
public class ExperimentHelper {
    private static final String PREFS = "experiment";

    protected ExperimentHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveGroupId(Context context, String groupId) {
        // A null group is stored as an empty string, which isControlGroup treats as the control
        // group.
        prefs(context).edit().putString("group_id", groupId == null ? "" : groupId).apply();
    }

    public static boolean isControlGroup(Context context, String group) {
        return TextUtils.isEmpty(group) || "0".equals(group);
    }

    /** Whether the experiment's feature is on for this signed-in user (its group is not the control group). */
    public static boolean isEnabled(Context context, String userId) {
        // Both checks must pass. User "42" with stored group "3" is enabled. User "0", an empty
        // user id, or a stored group of "0" or "" each give false.
        return !TextUtils.isEmpty(userId) && !"0".equals(userId)
                && !isControlGroup(context, prefs(context).getString("group_id", ""));
    }

    /**
     * String.valueOf turns 0L into "0", so a zero id is never enabled.
     */
    public static boolean isEnabled(Context context, long userId) {
        return isEnabled(context, String.valueOf(userId));
    }

    public static void setUserAvatar(Context context, String avatar) {
        prefs(context).edit().putString("avatar", avatar).apply();
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString("avatar", "");
    }

    public static String getAvatarUrl(Context context) {
        return getAvatar(context);
    }

    public static boolean isGiftGuideShown(Context context, String userId) {
        // There is one flag per user: user "42" reads key gift_guide_42, which is false until set.
        return prefs(context).getBoolean("gift_guide_" + userId, false);
    }

    public static void setGiftGuideShown(Context context, String userId, boolean shown) {
        prefs(context).edit().putBoolean("gift_guide_" + userId, shown).apply();
    }
}
