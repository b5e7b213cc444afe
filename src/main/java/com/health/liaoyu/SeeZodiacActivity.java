/*
 * Lets the user pick a birth date and shows its solar and lunar forms, its zodiac animal and its
 * star sign. Tapping the time view opens a BirthDatePicker. The picker's callback writes the
 * picked date into that view and passes the BirthData to showZodiac, which fills in the four
 * result views and makes them visible. The zodiac line can be tapped to switch between the Spring
 * Festival and Lichun rules, and the view's tag records which rule is currently shown.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.date.CalendarUtils;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.umeng.analytics.MobclickAgent;

public class SeeZodiacActivity extends BaseActivity {

    /**
     * Result views that only showZodiac fills; until a date is picked they keep the visibility the
     * layout gives them.
     */
    private TextView solarText, lunarText, shengxiaoText, xingzuoText;

    /**
     * Page label passed to MobclickAgent when the page is paused.
     */
    String pageName = "SeeZodiacActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflated
        // next use it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seezodiac_layout);
        this.setTitle("生肖星座查询");
        solarText = findViewById(R.id.solar);
        lunarText = findViewById(R.id.lunar);
        shengxiaoText = findViewById(R.id.shengxiao);
        xingzuoText = findViewById(R.id.xingzuo);

        final TextView timeText = (TextView) findViewById(com.health.liaoyu.R.id.time);
        findViewById(com.health.liaoyu.R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthDatePicker birthDatePick = new BirthDatePicker(SeeZodiacActivity.this);
                birthDatePick.show(false, new BirthDatePicker.BirthDataPickListener() {
                    @Override
                    public void onClick(BirthData birthData) {
                        // The time view shows the date in whichever calendar the user picked it
                        // in, lunar or solar.
                        if (birthData.isLunar()) {
                            timeText.setText(birthData.getLunarText());
                        } else {
                            timeText.setText(birthData.getSolarText());
                        }
                        showZodiac(birthData);
                    }
                });
            }
        });

    }

    public void showZodiac(final BirthData birth) {
        // A null BirthData leaves every result view as it was.
        if (birth == null) {
            return;
        }
        // Each visibility change is also reported to VdsAgent so the tracking SDK sees the same
        // state as the screen.
        solarText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(solarText, View.VISIBLE);
        lunarText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(lunarText, View.VISIBLE);
        shengxiaoText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shengxiaoText, View.VISIBLE);
        xingzuoText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(xingzuoText, View.VISIBLE);

        solarText.setText("公历(阳历)：" + birth.getSolarText());
        lunarText.setText("农历(阴历):" + birth.getLunarText());

        shengxiaoText.setText("生肖（按春节）：" + CalendarUtils.getZodiacAnimal(birth.toSolarDate(), false));
        // Tag "a" means the Spring Festival rule is shown, and any tag other than "lichun" flips
        // to Lichun on the next tap. Each showZodiac call resets the line to Spring Festival and
        // installs a new listener that captures the new birth value.
        shengxiaoText.setTag("a");
        shengxiaoText.setOnClickListener(new View.OnClickListener() {


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (shengxiaoText.getTag().equals("lichun")) {
                    shengxiaoText.setText("生肖（按春节）：" + CalendarUtils.getZodiacAnimal(birth.toSolarDate(), false));
                    shengxiaoText.setTag("a");
                } else {
                    shengxiaoText.setText("生肖（按立春）：" + CalendarUtils.getZodiacAnimal(birth.toSolarDate(), true));
                    shengxiaoText.setTag("lichun");
                }
            }
        });

        // The star sign needs a solar month and day, so a lunar pick is converted with toSolarDate
        // first, while a solar pick reads birth's own month and day.
        if (birth.isLunar()) {
            SolarDate date = birth.toSolarDate();
            xingzuoText.setText("星座：" + CalendarUtils.getConstellation(date.getMonth(), date.getDay()));
        } else {
            xingzuoText.setText("星座：" + CalendarUtils.getConstellation(birth.getMonth(), birth.getDay()));
        }

    }

    @Override

    public void onResume() {

        super.onResume();

    }

    @Override

    public void onPause() {

        super.onPause();

        // Ends the MobclickAgent page record under pageName.
        MobclickAgent.onPageEnd(pageName);

    }

}
