/*
 * Sends a plain-text ACTION_SEND through the system chooser under the given title; the instance
 * method takes the title and text from the app's invite strings.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Intent;

import com.health.liaoyu.R;

/**
 * Invites a friend with a text through the apps the phone offers for sharing.
 */
public class InviteDialog {

    private Activity activity;

    public InviteDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shares the invite text; the channel is picked in the chooser the phone shows. */
    public void share(int channel) {
        share(activity, activity.getString(R.string.invite_title), activity.getString(R.string.invite_text));
    }

    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists every app that accepts plain text and shows even when the user has set
        // a default.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
