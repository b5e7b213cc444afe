/*
 * Settings screen for three stored preferences: special-birthday adjustment, the year boundary
 * used for the zodiac ("按立春" or "按春节"), and how age is counted ("按虚岁" or "按周岁"). Each control
 * reads its value from PrefUtils when the views are set up and writes back through PrefUtils as
 * soon as the user changes it. The zodiac and age choices are also tracked as 1 or 0 in paired
 * initial and current fields. onDestroy compares those pairs to decide whether to notify
 * PersonManager.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;

public class PreferSettingActivity extends BaseActivity {
    /**
     * 1 when age is counted by "按虚岁", 0 for "按周岁". It changes only when the user picks an item in
     * the age dialog.
     */
    private int currentAge;
    /**
     * 1 when the zodiac follows "按立春", 0 for "按春节". It is updated by the zodiac dialog callback.
     */
    private int currentZodiac;
    /**
     * The age setting read during setup. onDestroy compares it with currentAge.
     */
    private int initialAge;
    /**
     * The zodiac setting read during setup. onDestroy compares it with currentZodiac.
     */
    private int initialZodiac;
    /**
     * Holds the same warning text that onSpecialBirthdayChanged shows in its confirm dialog.
     */
    private final String birthdayTip;
    /**
     * Kept as a field because the dialog callback updates the label after setupZodiacAndAge has
     * returned. The age label is captured as a local variable instead.
     */
    private TextView zodiacText;

    /**
     * All four trackers start at 0 and get their real values only when setupZodiacAndAge reads the
     * stored preferences.
     */
    public PreferSettingActivity() {
        super();
        this.birthdayTip = "关闭特殊生日智能调整后,有可能出现您的好友一年内没有生日的情况哦,比如公历闰月2月29日,每4年才出现一次";
        this.initialZodiac = 0;
        this.currentZodiac = 0;
        this.initialAge = 0;
        this.currentAge = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before setContentView, so the inflated
        // layout uses it.
        this.setTheme(ThemeUtils.getThemeRes(this.getApplicationContext()));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prefer_setting_layout);
        this.setTitle("个人偏好");
        // Must follow setContentView, because every setup step looks views up with findViewById.
        this.setupViews();
    }

    private void setupBirthdayToggle() {
        boolean enabled = PrefUtils.isSpecialBirthday(this);
        ToggleButton specialBirthday = (ToggleButton)this.findViewById(R.id.specialBirthday);
        // The checked state is set before the listener is attached, so restoring the stored value
        // does not call onSpecialBirthdayChanged or open its dialog.
        specialBirthday.setChecked(enabled);
        specialBirthday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override  // android.widget.CompoundButton$OnCheckedChangeListener
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                PreferSettingActivity.this.onSpecialBirthdayChanged(isChecked, specialBirthday);
            }
        });
    }

    private void setupViews() {
        // The birthday toggle and the zodiac/age rows are independent of each other, so the order
        // of these two calls does not matter.
        this.setupBirthdayToggle();
        this.setupZodiacAndAge();
    }

    private void setupZodiacAndAge() {
        LinearLayout zodiacLayout = (LinearLayout)this.findViewById(R.id.zodiacLayout);
        this.zodiacText = (TextView)this.findViewById(R.id.zodiac_tv);
        boolean byLiChun = PrefUtils.isZodiacByLiChun(this.getApplicationContext());
        this.zodiacText.setText((byLiChun ? "按立春" : "按春节"));
        // Initial and current start equal. The notification in onDestroy therefore fires only
        // after a dialog pick moves current away from initial.
        this.initialZodiac = byLiChun ? 1 : 0;
        this.currentZodiac = this.initialZodiac;
        zodiacLayout.setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CommonUtils.trackEvent(PreferSettingActivity.this, "find_settings", "animal");
                // The switch treats arg1 as the picked item's index: 0 for the first label and 1
                // for the second. Any other value changes nothing.
                DialogUtils.showListDialog(PreferSettingActivity.this, "", new String[]{"按立春", "按春节"}, new int[]{-1, -2}, new DialogCallbacks.DialogClickListener() {
                    @Override  // com.health.liaoyu.utils.DialogCallbacks$DialogClickListener
                    public void onClick(int arg1) {
                        switch(arg1) {
                            case 0: {
                                // The preference is saved immediately on each pick. Example:
                                // starting at 1, picking "按春节" and then "按立春" again leaves
                                // currentZodiac at 1, so onDestroy sends no notification.
                                PrefUtils.setZodiacByLiChun(PreferSettingActivity.this.getApplicationContext(), true);
                                PreferSettingActivity.this.currentZodiac = 1;
                                PreferSettingActivity.this.zodiacText.setText("按立春");
                                break;
                            }
                            case 1: {
                                PrefUtils.setZodiacByLiChun(PreferSettingActivity.this.getApplicationContext(), false);
                                PreferSettingActivity.this.currentZodiac = 0;
                                PreferSettingActivity.this.zodiacText.setText("按春节");
                                break;
                            }
                        }
                    }
                });
            }
        });
        TextView ageText = (TextView)this.findViewById(R.id.age_tv);
        // isAgeByLunar is read twice, once for the label and once for the tracked value. Both
        // reads see the same stored setting.
        ageText.setText((PrefUtils.isAgeByLunar(this.getApplicationContext()) ? "按虚岁" : "按周岁"));
        this.initialAge = PrefUtils.isAgeByLunar(this.getApplicationContext()) ? 1 : 0;
        this.currentAge = this.initialAge;
        ((LinearLayout)this.findViewById(R.id.ageLayout)).setOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DialogUtils.showListDialog(PreferSettingActivity.this, "", new String[]{"按虚岁", "按周岁"}, new int[]{-1, -2}, new DialogCallbacks.DialogClickListener() {
                    @Override  // com.health.liaoyu.utils.DialogCallbacks$DialogClickListener
                    public void onClick(int arg1) {
                        switch(arg1) {
                            case 0: {
                                // Index 0 is "按虚岁", which is stored as true and tracked as 1.
                                // Index 1 stores false and tracks 0.
                                ageText.setText("按虚岁");
                                PrefUtils.setAgeByLunar(PreferSettingActivity.this.getApplicationContext(), true);
                                PreferSettingActivity.this.currentAge = 1;
                                break;
                            }
                            case 1: {
                                ageText.setText("按周岁");
                                PrefUtils.setAgeByLunar(PreferSettingActivity.this.getApplicationContext(), false);
                                PreferSettingActivity.this.currentAge = 0;
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turning the toggle on saves true immediately. Turning it off saves nothing until the user
     * answers the confirm dialog, even though the toggle already shows unchecked.
     */
    public void onSpecialBirthdayChanged(boolean isChecked, ToggleButton specialBirthday) {
        if(!isChecked) {
            DialogUtils.showConfirmDialog(this, "", "关闭特殊生日智能调整后,有可能出现您的好友一年内没有生日的情况哦,比如公历闰月2月29日,每4年才出现一次", "还是开着吧", new DialogCallbacks.DialogClickListener() {
                @Override  // com.health.liaoyu.utils.DialogCallbacks$DialogClickListener
                public void onClick(int arg2) {
                    // Choosing to keep it on re-checks the toggle. That state change fires the
                    // listener again with isChecked true, which takes the else branch and saves
                    // true without reopening the dialog.
                    specialBirthday.setChecked(true);
                    PrefUtils.setSpecialBirthday(PreferSettingActivity.this, true);
                }
            }, "确定关闭", new DialogCallbacks.DialogClickListener() {
                @Override  // com.health.liaoyu.utils.DialogCallbacks$DialogClickListener
                public void onClick(int arg2) {
                    // The toggle is already unchecked, so setChecked(false) causes no state
                    // change, and the listener does not run again.
                    specialBirthday.setChecked(false);
                    PrefUtils.setSpecialBirthday(PreferSettingActivity.this, false);
                }
            });
        }
        else {
            PrefUtils.setSpecialBirthday(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The age and zodiac fields hold the stored choices from when the screen opened and after
        // each pick, so PersonManager is notified only when one of them changed.
        if(this.initialZodiac != this.currentZodiac || this.initialAge != this.currentAge) {
            // The special-birthday setting plays no part in this check, so toggling it alone never
            // triggers notifyChanged.
            PersonManager.getInstance().notifyChanged();
        }
    }
}
