package com.health.liaoyu.view;

import android.app.AlertDialog;
import android.content.Context;

import com.health.liaoyu.R;

import java.util.Arrays;

/**
 * Shows the relationship states to pick from (the current one checked) as soon as it is made; a
 * pick is handed to the listener.
 */
public class EmotionPickerDialog {

    public interface OnEmotionSetListener {
        void onEmotionSet(String emotion);
    }

    public EmotionPickerDialog(Context context, String emotion, final OnEmotionSetListener listener) {
        final String[] emotions = context.getResources().getStringArray(R.array.legacy_emotions);
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(emotions, Arrays.asList(emotions).indexOf(emotion), (dialog, which) -> {
                    listener.onEmotionSet(emotions[which]);
                    dialog.dismiss();
                })
                .show();
    }
}
