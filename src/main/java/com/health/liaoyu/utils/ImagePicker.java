/*
 * Opens the system picker for any image type and keeps the one listener waiting for the answer.
 * The screen must forward onActivityResult here; this hands the chosen uri as a string to that
 * listener and then forgets it.
 */
package com.health.liaoyu.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks one picture from the phone's gallery for a screen; the screen hands its activity results
 * here, and the pending listener gets the picture's uri once.
 */
public class ImagePicker {

    public interface OnImagePickedListener {
        void onImagePicked(String uri);
    }

    private static final int REQUEST_PICK = 0x5a1;
    private final Activity activity;
    /**
     * Only one pick waits at a time; a second pickImage replaces the first listener.
     */
    private OnImagePickedListener pending;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void pickImage(OnImagePickedListener listener) {
        pending = listener;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnImagePickedListener listener = pending;
        // Results for other request codes leave the pending listener in place.
        if (requestCode != REQUEST_PICK || listener == null) {
            return;
        }
        // Cleared before the result check, so a cancelled pick drops the listener without calling
        // it.
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onImagePicked(data.getData().toString());
        }
    }
}
