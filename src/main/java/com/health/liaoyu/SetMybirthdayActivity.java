/*
 * Screen for three birthday privacy switches, saved through PrefUtils. One stored mode covers the
 * first two switches: 0 means visible with the year, 1 means visible without the year, and 2 means
 * hidden. onCreate restores the switches from the stored mode and the bless flag before it
 * attaches any listener. After that, each listener writes the new value back as the user flips a
 * switch. Flipping the visibility switch also shows or hides secondLayout and moves the year
 * switch with it.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;

public class SetMybirthdayActivity extends BaseActivity {
    private ToggleButton visibleToOthersToggle;
    private ToggleButton showYearToggle;
    private ToggleButton showBlessToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mybirthday_layout);
        setTitle("我的生日");

        // Read once here; later changes go straight to PrefUtils from the listeners.
        int birthdayVisibility = PrefUtils.getBirthdayVisibility(this);

        visibleToOthersToggle = (ToggleButton) findViewById(R.id.visibleToOthers);
        showYearToggle = (ToggleButton) findViewById(R.id.showYear);
        showBlessToggle = (ToggleButton) findViewById(R.id.showBless);
        // Runs before any listener is attached, so restoring the switches writes nothing back to
        // preferences.
        applyPrivacyMode(birthdayVisibility);
        // Stored as 1 for on; any other value shows the switch off.
        showBlessToggle.setChecked(PrefUtils.getShowBless(this) == 1);

        visibleToOthersToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton b, boolean on) {
                VdsAgent.onCheckedChanged(this, b, on);
                View v = findViewById(R.id.secondLayout);
                int visibility = on ? View.VISIBLE : View.GONE;
                v.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(v, visibility);
                // This fires showYearToggle's listener, which writes mode 0 or 1. It must run
                // before the write below, or turning visibility off would overwrite mode 2 with 1.
                showYearToggle.setChecked(on);
                // Turning visibility off stores mode 2. Turning it on stores mode 0, as the
                // showYear change above did.
                PrefUtils.setBirthdayVisibility(getApplicationContext(), (on ? 0 : 2));
            }
        });

        showYearToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton b, boolean on) {
                VdsAgent.onCheckedChanged(this, b, on);
                // Writes only the two visible modes: 0 keeps the year and 1 hides it.
                PrefUtils.setBirthdayVisibility(getApplicationContext(), on ? 0 : 1);
            }
        });

        showBlessToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton b, boolean on) {
                VdsAgent.onCheckedChanged(this, b, on);
                // Stored as 1 or 0, which matches the check made in onCreate.
                PrefUtils.setShowBless(getApplicationContext(), (on ? 1 : 0));
            }
        });
    }

    /**
     * Maps a stored mode onto both switches; for example, mode 1 turns visibility on and the year
     * off. Values other than 0, 1 and 2 leave the switches as the layout sets them.
     */
    private void applyPrivacyMode(int mode) {
        switch (mode){
            case 0:
                visibleToOthersToggle.setChecked(true);
                showYearToggle.setChecked(true);
                break;
            case 1:
                visibleToOthersToggle.setChecked(true);
                showYearToggle.setChecked(false);
                break;
            case 2:
                visibleToOthersToggle.setChecked(false);
                showYearToggle.setChecked(false);
                break;
        }
    }
}
