/*
 * Shows an authorization prompt and stores the user's answer through PrefUtil before closing.
 * Opening the screen stores alert state 3 and records that the alert was shown. The checkbox
 * toggles the state between 2 and 3. The left button overwrites it with 1, saves today's date and
 * starts HourLaterService, while the right button marks authorization granted and opens
 * WebBrowserActivity on the uri extra.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.service.HourLaterService;
import com.health.liaoyu.utils.AppUtil;
import com.health.liaoyu.utils.PrefUtil;

public class GuideAuthActivity extends Activity {

    CheckBox thirtyDayBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_birth_auth);
        PrefUtil.setAuthAlertState(3);
        PrefUtil.recordAuthAlertShown();
        final String uri = getIntent().getStringExtra("uri");
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.onEvent(getApplication(), "A_alertwindow", "later");
                AppUtil.onEvent(getApplication(), "A_alertwindow_tz", "later");
                // This runs after any checkbox change, so choosing later leaves state 1 even when
                // the box is checked.
                PrefUtil.setAuthAlertState(1);
                PrefUtil.saveAuthLaterDate(GuideAuthActivity.this, SolarDate.now());
                startService(new Intent(GuideAuthActivity.this, HourLaterService.class));
                finish();
            }

        });
        thirtyDayBox = (CheckBox) findViewById(R.id.thirtyday);
        thirtyDayBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives 2, and unchecked returns to 3, the value onCreate stored.
                PrefUtil.setAuthAlertState(isChecked ? 2 : 3);
            }
        });
        findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.onEvent(getApplication(), "A_alertwindow", "yes");
                AppUtil.onEvent(getApplication(), "A_alertwindow_tz", "yes");
                try {

                    PrefUtil.setAuthGranted(GuideAuthActivity.this, true);
                    Intent i = new Intent();
                    i.setClass(GuideAuthActivity.this, WebBrowserActivity.class);
                    // The uri extra is passed on as is; if the launching intent had none,
                    // getStringExtra gives null here.
                    i.putExtra("url", uri);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The box's final state is read here, so the 30days event fires whichever button closed
        // the screen, or if neither did.
        if (thirtyDayBox != null) {
            if (thirtyDayBox.isChecked()) {
                AppUtil.onEvent(getApplication(), "A_alertwindow", "30days");
            }
        }
    }
}
