/** Stand-in for CalendarView (com.haibin.calendarview, not served): a month grid that pages by
 *  horizontal swipes, marks the days given to setSchemeDate, reports a tapped day and a month
 *  change, and can show a year's twelve months to jump to. b() (whether they are showing) keeps its
 *  shipped (minified) name. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {
    /** Told of month and year changes. */
    public interface OnDateChangeListener {
        void onDateChange(Calendar firstDayOfMonth);

        void onYearChange(int year);
    }

    /** Told of a tapped day. */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar day);
    }

    private final GridLayout grid;
    private final GestureDetector gestures;
    private final List<Calendar> schemes = new ArrayList<>();
    private int year;
    private int month;
    private Calendar selected;
    private boolean yearMode;
    private OnDateChangeListener changeListener;
    private OnDateSelectedListener selectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridLayout(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (yearMode || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                // A fling redraws the grid at once for the next or previous month; the library
                // pages months in a ViewPager that slides with the finger.
                showMonth(year, month + (velocityX < 0 ? 1 : -1), true);
                return true;
            }
        });
        java.util.Calendar now = java.util.Calendar.getInstance();
        showMonth(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, false);
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setSchemeDate(List<Calendar> dates) {
        schemes.clear();
        if (dates != null) schemes.addAll(dates);
        if (!yearMode) showMonth(year, month, false);
    }

    /** Shows the twelve months of the year to pick one. */
    public void showSelectLayout(int year) {
        yearMode = true;
        this.year = year;
        grid.removeAllViews();
        grid.setColumnCount(3);
        for (int m = 1; m <= 12; m++) {
            final int pick = m;
            TextView cell = cell(m + "月");
            cell.setOnClickListener(v -> closeSelectLayout((this.year - 1900) * 12 + pick - 1));
            grid.addView(cell);
        }
        if (changeListener != null) changeListener.onYearChange(year);
    }

    public boolean b() {
        return yearMode;
    }

    /** Goes to a month page (0 = January 1900). */
    public void closeSelectLayout(int position) {
        yearMode = false;
        showMonth(1900 + position / 12, position % 12 + 1, true);
    }

    /** Goes to today's month. */
    public void scrollToCurrent() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        yearMode = false;
        showMonth(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        view.setLayoutParams(lp);
        return view;
    }

    private void showMonth(int newYear, int newMonth, boolean notify) {
        if (newMonth < 1) {
            newYear--;
            newMonth = 12;
        } else if (newMonth > 12) {
            newYear++;
            newMonth = 1;
        }
        year = newYear;
        month = newMonth;
        grid.removeAllViews();
        grid.setColumnCount(7);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) grid.addView(cell(""));
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            final Calendar day = new Calendar(year, month, d);
            Calendar mark = null;
            for (Calendar s : schemes) {
                if (s.sameDay(day)) mark = s;
            }
            TextView cell = cell(mark != null && mark.getScheme() != null ? d + "\n" + mark.getScheme() : String.valueOf(d));
            if (mark != null && mark.getSchemeColor() != 0) cell.setTextColor(mark.getSchemeColor());
            cell.setSelected(day.sameDay(selected));
            cell.setOnClickListener(v -> {
                selected = day;
                showMonth(year, month, false);
                if (selectListener != null) selectListener.onDateSelected(day);
            });
            grid.addView(cell);
        }
        if (notify && changeListener != null) changeListener.onDateChange(new Calendar(year, month, 1));
    }
}
