/*
 * Shows the voice-introduction screen with its layout and title, and keeps the "isOnlyModify"
 * flag, which is false when the caller does not pass it.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Records the voice introduction of the user's profile, opened from the profile editor and the audio action dialog ("isOnlyModify").
 */
public class VoiceIntroductionActivity extends BaseActivity {
    boolean isOnlyModify;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_introduction);
        setTitle("语音介绍");
        isOnlyModify = getIntent().getBooleanExtra("isOnlyModify", false);
        ((TextView) findViewById(R.id.tv_title)).setText("语音介绍");
    }
}
