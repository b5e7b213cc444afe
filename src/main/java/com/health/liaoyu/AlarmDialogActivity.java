/*
 * Shows a due reminder as a dialog and lives only as long as that dialog.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.liaoyu.entity.RemindEvent;

/**
 * The reminder that AlarmService raises over other apps: the due event ("event" extra) in a
 * dialog, with the same title as its notification; closing the dialog closes the activity.
 */
public class AlarmDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemindEvent event = (RemindEvent) getIntent().getSerializableExtra("event");
        // Without an event there is nothing to show, so the activity closes before any dialog
        // appears.
        if (event == null) {
            finish();
            return;
        }
        // TextUtils.isEmpty catches both null and empty subtitles, which then get the default
        // title; the button's null listener just dismisses, and the dismissal runs the finish
        // listener.
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(event.getSubtitle()) ? "生日提醒" : event.getSubtitle())
                .setMessage(event.getDescription())
                .setPositiveButton("知道了", null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
