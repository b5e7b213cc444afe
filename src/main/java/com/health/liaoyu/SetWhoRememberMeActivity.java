/*
 * Shows the birthday-privacy screen, setting its layout and putting the same title on both the
 * window and the layout's own title text.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Chooses who may remember the user's birthday, opened from privacy settings.
 */
public class SetWhoRememberMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_who_remember_me);
        setTitle("谁记得我");
        ((TextView) findViewById(R.id.tv_title)).setText("谁记得我");
    }
}
