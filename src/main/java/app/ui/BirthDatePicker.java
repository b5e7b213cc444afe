/*
 * Shows a bottom-anchored dialog with year, month and day wheels for choosing a birth date, and
 * returns the choice by filling in the supplied BirthData. showDialog builds the window and
 * inflates the wheels, then calls setupViews. setupViews wires the change listeners and buttons,
 * and then seeds the wheels through setDate. The lunar field is set during seeding when the stored
 * year is unknown. It then hides the year wheel and makes later month changes and confirmation
 * ignore the year. The same BirthData instance is mutated and handed to the listener on confirm.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.app.date.SolarDate;
import com.health.liaoyu.app.entity.BirthData;
import com.health.liaoyu.utils.DateUtils;
import com.health.liaoyu.utils.DeviceUtils;
import com.health.liaoyu.view.DateWheelView;
import com.health.liaoyu.view.WheelView;

public class BirthDatePicker {

    public interface DateSelectListener {

        void onSelected(BirthData data);
    }
    boolean lunar = false;
    private Dialog dialog;
    private Context context;
    private DateWheelView yearWheel, monthWheel, dayWheel;
    private TextView cancelButton, confirmButton;
    private DateSelectListener listener = null;
    private boolean cancelable = false;
    private BirthData birthData;

    /**
     * A null BirthData is replaced with 1990-01-01, so later code can dereference birthData
     * without checks.
     */
    public BirthDatePicker(Context context, BirthData data) {
        this.context = context;
        this.birthData = data;
        if (birthData == null) {
            this.birthData = new BirthData(1990, 1, 1);
        }
    }

    private void setupViews() {
        if (cancelable) {
            yearWheel.setVisibleItems(4);
            monthWheel.setVisibleItems(4);
            dayWheel.setVisibleItems(4);
        } else {
            yearWheel.setVisibleItems(5);
            monthWheel.setVisibleItems(5);
            dayWheel.setVisibleItems(5);
        }
        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);

        // A year change re-feeds the day wheel with the current month and day so its day range can
        // follow the new year.
        yearWheel.addOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int newYear = yearWheel.getCurrentYear();
                int day = dayWheel.getCurrentDay();
                int month = monthWheel.getCurrentMonth();
                dayWheel.setDateWithDefault(newYear, month, day);
            }
        });
        // Month wheel indices are zero-based, so index 0 becomes month 1. In lunar mode there is
        // no year to pass, so only month and day go to the day wheel.
        monthWheel.addOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int m = newValue + 1;
                if (lunar) {
                    int day = dayWheel.getCurrentDay();
                    dayWheel.setMonthsForYear(m, day);
                } else {
                    int year = yearWheel.getCurrentYear();
                    int day = dayWheel.getCurrentDay();
                    dayWheel.setDateWithDefault(year, m, day);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing, and the dialog is not dismissed either.
                if (listener == null) {
                    return;
                }
                birthData.setCalendarType(0);
                birthData.setDay(dayWheel.getCurrentDay());
                // A year of 0 records the unknown-year case.
                if (lunar) {
                    birthData.setYear(0);
                } else {
                    birthData.setYear(yearWheel.getCurrentYear());
                }

                birthData.setMonth(monthWheel.getCurrentMonth());
                listener.onSelected(birthData);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Without a stored month and day, the wheels start at today's month and day in 1995.
        // Because 1995 is not a leap year, Feb 29 is invalid and falls back to Feb 28.
        if (!birthData.hasMonthAndDay()) {
                int month = DateUtils.currentMonth();
                int day = DateUtils.currentDay();
                SolarDate solarDate = new SolarDate(1995, month,day);
                if (!solarDate.isValid()) {
                    solarDate = new SolarDate(1995, month, day - 1);
                }
                setDate(solarDate);
        } else if (lunar = birthData.isUnknownYear()) {
            yearWheel.setVisibility(View.GONE);
            setDate(SolarDate.resolveDate(birthData.getMonth(), birthData.getDay(), 1980, 0));
        } else {
            setDate(birthData.toSolarDate());
        }
    }

    /**
     * Year and month are set before the day, and the day call receives both so it can size its
     * range. A null date leaves the wheels at whatever they already show.
     */
    private void setDate(SolarDate solarDate) {
        if (solarDate == null) {
            return;
        }
        yearWheel.setSolarYearWithDefault(solarDate.getYear());
        monthWheel.setSolarMonthWithDefault(solarDate.getMonth());
        dayWheel.setDateWithDefault(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay());
    }

    public void show(int type, boolean lunar, final DateSelectListener listener) {
        showDialog(type, lunar, true, listener);
    }

    /**
     * The wheels exist only after inflation here, so setupViews must follow the findViewById
     * calls.
     */
    public void showDialog(int type, boolean lunar, boolean isCancel, final DateSelectListener listener) {
        this.listener = listener;

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams mLayoutParams = dialog.getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.gravity = Gravity.BOTTOM;
        // Dim amount and touch-outside cancelling follow the cancelable field, not the isCancel
        // argument.
        mLayoutParams.dimAmount = cancelable ? 0.0f : 0.5f;
        dialog.getWindow().setAttributes(mLayoutParams);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_date_picker, null);
        yearWheel = rootView.findViewById(R.id.date_picker_lysdv_year);
        monthWheel = rootView.findViewById(R.id.date_picker_lysdv_month);
        dayWheel = rootView.findViewById(R.id.date_picker_lysdv_day);

        yearWheel.setItemTextSize(DeviceUtils.dpToPxInt(context, 18));
        monthWheel.setItemTextSize(DeviceUtils.dpToPxInt(context, 18));
        dayWheel.setItemTextSize(DeviceUtils.dpToPxInt(context, 18));

        confirmButton = rootView.findViewById(R.id.date_picker_confirm_btn);
        cancelButton = rootView.findViewById(R.id.date_picker_cancel_btn);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(rootView);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

        setupViews();

        // The dialog is shown only for a non-finishing Activity context; otherwise it is built but
        // never displayed.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }

        // Type 1 hides the day wheel, leaving a year-and-month picker.
        if (type == 1) {
            dayWheel.setVisibility(View.GONE);
        }
    }
}
