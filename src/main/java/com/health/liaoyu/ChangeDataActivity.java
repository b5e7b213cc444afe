/*
 * Converts between Gregorian and lunar dates. Tapping the time text opens a BirthDatePicker, and
 * the chosen BirthData is written back into that text in the calendar it was picked in.
 * showDateInfo then fills solarText with the date in the other calendar, a detail text and the day
 * distance to today. It fills jieqiText with the two solar-term days of the chosen Gregorian month
 * and their names.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.date.CalendarUtils;
import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.BirthDatePicker;
import com.umeng.analytics.MobclickAgent;

public class ChangeDataActivity extends BaseActivity {
    String pageName = "ChangeDataActivity";

    TextView solarText;
    TextView jieqiText;
    TextView zhongqiText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window and content
        // are created.
        this.setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changedata_layout);
        setTitle("公农历转换");

        // Local view captured by the listeners below; Java allows this only because it is never
        // reassigned.
        TextView timeText = findViewById(com.health.liaoyu.R.id.time);
        solarText = findViewById(R.id.solar);
        jieqiText = findViewById(R.id.jieqi);
        zhongqiText = findViewById(R.id.zhongqi);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthDatePicker datePicker = new BirthDatePicker(ChangeDataActivity.this);
                datePicker.show(false, new BirthDatePicker.BirthDataPickListener() {
                    @Override
                    public void onClick(BirthData birthData) {
                        if (birthData.isLunar()) {
                            timeText.setText(birthData.getLunarText());
                        } else {
                            timeText.setText(birthData.getSolarText());
                        }
                        showDateInfo(birthData);
                    }
                });
            }
        });
    }

    public void showDateInfo(BirthData birthData) {
        StringBuilder builder = new StringBuilder();
        // Distance from the chosen date, converted to its solar form, to today, as computed by
        // SolarDate.daysBetween.
        int distance = birthData.toSolarDate().daysBetween(SolarDate.today());
        // A lunar pick shows its Gregorian text. A Gregorian pick converts to LunarDate and builds
        // the name from the year, month and day names given by CalendarUtils.
        if (birthData.isLunar()) {
            builder.append("公历：").append(birthData.getSolarText()).append(",").append(birthData.toSolarDate().getDetailText()).append(",").append("距今"+distance+"天");
        } else {
            LunarDate lunarDate = birthData.toSolarDate().toLunar();
            builder.append("农历:").append(CalendarUtils.getYearName(lunarDate.getYear()) + "年" + CalendarUtils.getMonthName(lunarDate.getMonth()) + CalendarUtils.getDayName(lunarDate.getDay()))
                    .append(",").append(birthData.toSolarDate().getDetailText()).append(",").append("距今"+distance+"天");
        }
        solarText.setText(builder.toString());
        solarText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(solarText, View.VISIBLE);

        // Solar terms are always looked up by the Gregorian year and month, even for a lunar pick,
        // so they belong to the Gregorian month containing the date.
        SolarDate solarDate = birthData.toSolarDate();
        int jieqiDay = CalendarUtils.getFirstTermDay(solarDate.getYear(), solarDate.getMonth());
        // For a March pick whose first term day is d, this gives "3月d日", and the term name from
        // getTermName is appended to it below.
        String jieqiMonth = solarDate.getMonth() +"月"+jieqiDay +"日";
        String jieqiName = CalendarUtils.getTermName(solarDate.getYear(), solarDate.getMonth(), jieqiDay);
        int zhongqiDay = CalendarUtils.getSecondTermDay(solarDate.getYear(), solarDate.getMonth());
        String zhongqiMonth = solarDate.getMonth() +"月"+zhongqiDay+"日";
        String zhongqiName = CalendarUtils.getTermName(solarDate.getYear(), solarDate.getMonth(), zhongqiDay);

        // Shows both terms on one line, as month-day plus name for the first term and then for the
        // second.
        jieqiText.setText("本月的节气有:"+jieqiMonth+jieqiName +"，"+ zhongqiMonth+zhongqiName);
        jieqiText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(jieqiText, View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports leaving this page to Umeng analytics under pageName.
        MobclickAgent.onPageEnd(pageName);
    }
}
