/*
 * Opens the system content picker for any image type from the given activity. The picked image
 * comes back through that activity's onActivityResult under REQUEST_PICK_IMAGE.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.content.Intent;

/**
 * What a screen does for its image squares: a tapped slot opens the picture picker, whose result
 * comes back to the screen with REQUEST_PICK_IMAGE.
 */
public class SquareChangeListener {

    public static final int REQUEST_PICK_IMAGE = 0x5301;

    private final Activity activity;

    public SquareChangeListener(Activity activity) {
        this.activity = activity;
    }

    public void onPickImage(int slot) {
        // The request code is the same for every slot, and the slot number is put neither into the
        // intent nor into the code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }
}
