/*
 * Builds a birthday detail page from a Person and an isLunar flag passed in the arguments. It
 * shows a large count of days to the next birthday and a line made of a prefix, the age or
 * next-birthday wording, and the calendar kind. It also shows a marker driven by a flag that the
 * day count sets, and a line with the birth date in one or both calendars. Views are looked up in
 * onCreateView and filled in onActivityCreated, and a leap hint can open a popup under itself.
 */
package com.health.liaoyu.fragement;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.umeng.analytics.MobclickAgent;

public class BirthDetailFragment extends Fragment {
    TextView detailTv;
    TextView specialTv;
    TextView timeTv;
    TextView leftTimeTv;
    TextView leftTimeHintTv;
    TextView leapTv;
    Typeface typeface ;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; both calls must use the same page name.
        MobclickAgent.onPageStart("birthDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("birthDetailFragment");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.birth_time_fragment_layout, null);
        detailTv = (TextView) view.findViewById(R.id.detail);
        specialTv = (TextView) view.findViewById(R.id.special);
        timeTv = (TextView) view.findViewById(R.id.time);
        leftTimeTv = (TextView) view.findViewById(R.id.leftTime);
        leapTv = (TextView) view.findViewById(R.id.tv_leap);
        leftTimeHintTv = (TextView) view.findViewById(R.id.leftTimeHint);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared typeface is applied only to the large day count.
        typeface = MyApplication.getInstance().getTypeface();
        leftTimeTv.setTypeface(typeface);
        Bundle bundle = getArguments();

        Person person = (Person) bundle.getSerializable("person");
        boolean isLunar = bundle.getBoolean("isLunar",false);
        // Without a person, none of the views is filled in and they keep their layout contents.
        if(person == null){
            return;
        }
        int day = 0;
        StringBuilder sb = new StringBuilder();
        // Filled by whichever day count runs below, then read near the end to decide whether
        // specialTv shows.
        BooleanHolder holder = new BooleanHolder();
        // age is not shown in this case, only the days to the next birthday
        if(person.isAgeHidden()){
            // With age hidden, the calendar for the count comes from the person's own setting
            // rather than from isLunar, though the closing birthday word still follows isLunar.
            if(person.isLunarBirthday()){
                day = person.getDaysToLunarBirthday(holder);

            } else {
                day = person.getDaysToSolarBirthday(holder);
            }
            // Days 0, 1 and 2 show a one-character word and add no prefix; from 3 on, the number
            // itself shows and the text gains a prefix, e.g. day 12 shows 12 and the text starts
            // with 距离.
            if(day == 0){
                leftTimeTv.setText("今");
            } else if(day == 1){
                leftTimeTv.setText("明");
            } else if(day == 2){
                leftTimeTv.setText("后");
            } else {
                leftTimeTv.setText(""+ day);
                sb.append("距离");
            }
            sb.append("下个");
        } else {
            if(isLunar){
                day = person.getDaysToLunarBirthday(holder);
            } else{
                day = person.getDaysToSolarBirthday(holder);
            }
            if(day == 0){
                leftTimeTv.setText("今");
            } else if(day == 1){
                leftTimeTv.setText("明");
            } else if(day == 2){
                leftTimeTv.setText("后");
            } else {
                leftTimeTv.setText(""+ day);
                sb.append("距离");
            }
            // Only the non-hidden branch shows an age, and the stored setting decides whether one
            // is added to it.
            boolean enableVirtualAge = PrefUtils.isVirtualAgeEnabled(MyApplication.getInstance().getApplicationContext());
            int age = 0;
            if(isLunar) {
                age = person.getLunarAge();
            } else {
                age = person.getSolarAge();
            }
            if (enableVirtualAge) {
                // age+1 is summed before joining the string, so an age of 30 shows 31 followed by
                // the virtual-age word, not 301.
                sb.append(age+1 + "虚岁");
            } else {
                sb.append(age + "岁");
            }
        }
        // 闰月
        if(isLunar && day > 355){
            // Shows only in lunar mode with more than 355 days left, e.g. 356 shows the hint and
            // 355 does not.
            leapTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leapTv, View.VISIBLE);
            leapTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showLeapRemindPopup();
                }
            });
        }
        sb.append(isLunar ? "农历生日" : "公历生日");
        detailTv.setText(sb.toString());
        // specialTv shows only when the day count set the holder to true; otherwise GONE also
        // frees its space.
        int specialVisibility = holder.getValue() ? View.VISIBLE : View.GONE;
        specialTv.setVisibility(specialVisibility);
        VdsAgent.onSetViewVisibility(specialTv, specialVisibility);


        StringBuilder sb2 = new StringBuilder();
        // Lunar mode shows the lunar date, then its solar conversion and detail, joined by " | ".
        // A null conversion leaves only the lunar date, and a null date leaves the line empty.
        if (isLunar) {
            LunarDate lunarDate = person.getLunarDate();
            if (lunarDate != null) {
                sb2.append(lunarDate.getDateText());
                SolarDate solarDate = lunarDate.toSolarDate();
                if(solarDate != null){
                    sb2.append(" | "+ solarDate.getDateText());
                    sb2.append(" | "+ solarDate.getDetailText());
                }
            }
        } else {
            SolarDate solarDate = person.getSolarDate();
            if (solarDate != null) {
                sb2.append(solarDate.getDateText());
                sb2.append(" | "+ solarDate.getDetailText());
            }
        }
        timeTv.setText(sb2.toString());
    }
    public void showLeapRemindPopup(){
        View contentView = View.inflate(getActivity(), R.layout.pop_leap_remind, null);
        // -2 is WRAP_CONTENT for width and height, so the popup sizes to its content; true makes
        // it focusable.
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.dialog);
        //设置popupwindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Offsets are given in dp and converted to pixels, placing the popup 175 dp left of
        // leapTv's left edge and 3 dp below it.
        int xOffset = CommonUtils.dp2px(getActivity(), -175);
        int yOffset = CommonUtils.dp2px(getActivity(), 3);
        popupWindow.showAsDropDown(leapTv, xOffset, yOffset);
        // Reports the shown popup to VdsAgent with the same anchor and offsets.
        VdsAgent.showAsDropDown(popupWindow, leapTv, xOffset, yOffset);
    }
}
