package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Invites a friend with a text through the apps the phone offers for sharing.
 */
public class InviteDialog {

    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
