/*
 * A singleton whose list starts with two entries: index 0 is the system item and index 1 the
 * builtin default notification sound. The is* checks test each RingtoneItem's type string, not its
 * position. The chosen item is read and written through PrefUtils, and index 1's name is reported
 * when nothing was chosen.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.media.RingtoneManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ringtones a birthday reminder can ring with: the system picker entry, the default
 * notification sound and the one the user picked; the chosen one is kept by PrefUtils.
 */
public class RingtoneHelper {

    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_BUILTIN = "builtin";
    public static final String TYPE_CUSTOM = "custom";

    private static final RingtoneHelper instance = new RingtoneHelper();

    private final ArrayList<RingtoneItem> ringtones = new ArrayList<>();

    private RingtoneHelper() {
        ringtones.add(new RingtoneItem(TYPE_SYSTEM, "系统铃声", ""));
        ringtones.add(new RingtoneItem(TYPE_BUILTIN, "默认铃声",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
    }

    public static RingtoneHelper getInstance() {
        return instance;
    }

    public ArrayList<RingtoneItem> getRingtones() {
        // Returns the live list rather than a copy, so a change made by one caller is seen by
        // every user of the singleton.
        return ringtones;
    }

    public RingtoneItem getRingtone(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return ringtones.get(index);
    }

    /**
     * The name of the ringtone in use, the default one when none was picked.
     */
    public String getCurrentRingtoneName(Context context) {
        RingtoneItem item = PrefUtils.getRingtone(context);
        return item != null ? item.getName() : ringtones.get(1).getName();
    }

    /**
     * Makes the ringtone the one reminders ring with.
     */
    public void applyRingtone(Context context, RingtoneItem ring) {
        PrefUtils.setRingtone(context, ring);
    }

    public static boolean isSystemItem(RingtoneItem ring) {
        // Calling equals on the constant makes a null type give false instead of throwing.
        return TYPE_SYSTEM.equals(ring.getType());
    }

    public static boolean isBuiltinRingtone(RingtoneItem ring) {
        return TYPE_BUILTIN.equals(ring.getType());
    }

    public static boolean isCustomRingtone(RingtoneItem ring) {
        return TYPE_CUSTOM.equals(ring.getType());
    }

    public static class RingtoneItem implements Serializable {
        private final String type;
        private final String name;
        private final String uri;

        public RingtoneItem(String type, String name, String uri) {
            this.type = type;
            this.name = name;
            this.uri = uri;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        /**
         * A ringtone kept as a local file is there once its file exists.
         */
        public boolean isDownloaded() {
            // A null uri gives false. A uri that does not start with "/", such as a content uri,
            // counts as present. An absolute path counts only while its file exists, so a deleted
            // "/sdcard/r.mp3" gives false.
            return uri != null && (!uri.startsWith("/") || new File(uri).exists());
        }
    }
}
