/*
 * Shows a month calendar with a header and a list of birthday, fact and festival events for the
 * selected month, with each event's day marked on the calendar. When the activity is ready,
 * setupViews wires the listeners and starts with today's month. Calendar callbacks update
 * selectedDate and redraw the header through refreshHeader. loadBirthdays then fetches the month's
 * events page by page and pushes them into both EventAdapter and calendarView's marks. The paging
 * state (pageOffset, hasMore, schemeDates) is shared by these steps and is reset only when a
 * different month is selected.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CalendarEventResp;
import com.health.liaoyu.date.CalendarUtils;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.CalendarEvent;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.BackPressHandler;
import com.health.liaoyu.utils.CommonUtils;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.statistics.DeviceInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CalendarFragment extends BaseHomeFragment implements View.OnClickListener,
        CalendarView.OnDateChangeListener, CalendarView.OnDateSelectedListener, BackPressHandler {
    private Button backButton;
    private TextView chooseText;
    private CalendarView calendarView;
    private RecyclerView eventList;
    private TextView yearText;
    private TextView monthText;
    private RelativeLayout titleLayout;
    /**
     * Month whose events are shown; loadBirthdays compares incoming pages against this exact
     * object, so it must be replaced with the same instance that is passed to loadBirthdays.
     */
    private Calendar selectedDate;
    private EventAdapter eventAdapter;
    /**
     * Zero-based index of the next page to request for selectedDate's month; a value of 0 means
     * the next page replaces the list instead of appending.
     */
    private int pageOffset = 0;
    /**
     * False after a page comes back empty; loadBirthdays then refuses to request further pages
     * until onDateSelected resets it.
     */
    private boolean hasMore = true;
    /**
     * Captured when the fragment is constructed, so header labels and the initial month keep that
     * day for the fragment's lifetime.
     */
    private SolarDate today = SolarDate.today();
    /**
     * Marks for every event loaded so far in the current month, accumulated across pages and
     * handed whole to calendarView after each page.
     */
    private ArrayList<Calendar> schemeDates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the found views are only wired up later in
        // setupViews, which runs from onActivityCreated after this method.
        View oView = View.inflate(getActivity(), R.layout.calendar, null);

        monthText = oView.findViewById(R.id.tv_month);
        yearText = oView.findViewById(R.id.tv_year);
        backButton = oView.findViewById(R.id.btn_back);
        chooseText = oView.findViewById(R.id.tv_choose);
        titleLayout = oView.findViewById(R.id.titleLayout);
        eventList = oView.findViewById(R.id.list_event);
        calendarView = oView.findViewById(R.id.calendar);

        return oView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The month number and the choose label both open the year picker at the selected year;
        // other ids fall through and do nothing.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_month:
            case R.id.tv_choose:
                calendarView.showSelectLayout(selectedDate.getYear());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // If calendarView.b() returns true, the back press is consumed here; otherwise false lets
        // the host handle it.
        if (calendarView.b()) {
            // Month page index counted from January 1900
            int position = (selectedDate.getYear() - 1900) * 12 + selectedDate.getMonth() - 1;
            calendarView.closeSelectLayout(position);
            // A fresh Calendar is passed so the header is redrawn from the selected month without
            // touching selectedDate itself.
            refreshHeader(new Calendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay()));
            return true;
        }
        return false;
    }

    private void setupViews() {
        eventList.setLayoutManager(new LinearLayoutManager(getActivity()));
        calendarView.setOnDateChangeListener(this);
        calendarView.setOnDateSelectedListener(this);
        monthText.setOnClickListener(this);
        chooseText.setOnClickListener(this);
        // The back button returns the calendar to the current month; it is only visible when
        // another month is shown (see refreshHeader).
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                calendarView.scrollToCurrent();
            }
        });
        // Returning true for KEYCODE_BACK consumes both key down and up on the calendar view, so
        // only onBackPressed handles back navigation.
        calendarView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // The initial selection is today's date, built from the today field so header and first
        // load agree.
        Calendar currentDate = new Calendar();
        currentDate.setYear(today.getYear());
        currentDate.setMonth(today.getMonth());
        currentDate.setDay(today.getDay());

        selectedDate = currentDate;
        refreshHeader(currentDate);
        // The same object is stored in selectedDate and passed here, so the first pages pass the
        // identity check in loadBirthdays.
        loadBirthdays(currentDate);
    }

    /**
     * Builds a calendar mark for one day; an empty scheme leaves the mark without a label, but
     * every mark gets the grey_main colour.
     */
    private Calendar buildCalendar(int year, int month, int day, String scheme) {
        Calendar schemeDate = new Calendar();
        schemeDate.setYear(year);
        schemeDate.setMonth(month);
        schemeDate.setDay(day);
        if (!TextUtils.isEmpty(scheme)) {
            schemeDate.setScheme(scheme);
        }
        schemeDate.setSchemeColor(getResources().getColor(R.color.grey_main));
        return schemeDate;
    }

    /**
     * Requests one page of up to 50 events for date's year and month at pageOffset, and on success
     * chains the next page itself, so a single call loads the whole month. Session lookup and the
     * API call are both asynchronous, and their error and finish callbacks do nothing, so a
     * failure just stops the chain with pageOffset and hasMore unchanged.
     */
    public void loadBirthdays(final Calendar date) {
        if (!hasMore) {
            return;
        }
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                // The fragment may have been detached while the session was fetched; nothing is
                // requested then.
                if (getActivity() == null || getActivity().isFinishing() || session == null) {
                    return;
                }
                BirthdayApi.getCalendarEvents(session.getUid(), session.getToken(), date.getYear(), date.getMonth(), pageOffset, 50, new ApiCallback<CalendarEventResp>() {
                    @Override
                    public void onSuccess(int code, CalendarEventResp result) {
                        if (getActivity() == null || getActivity().isFinishing() || result == null) {
                            return;
                        }
                        // A page for a month that is no longer selected is dropped.
                        if (date != selectedDate) {
                            return;
                        }
                        ArrayList<CalendarEvent> events = result.getEvents() != null ? result.getEvents() : new ArrayList<CalendarEvent>();
                        // The adapter is created lazily on the first successful page and reused
                        // for all later months.
                        if (eventAdapter == null) {
                            eventAdapter = new EventAdapter();
                            eventList.setAdapter(eventAdapter);
                        }

                        // On the first page of a month, old marks are cleared and the adapter
                        // takes this page's list as its own backing list; later pages are appended
                        // to that list.
                        if (pageOffset == 0) {
                            schemeDates.clear();
                            eventAdapter.setEvents(events);
                        } else {
                            eventAdapter.addEvents(events);
                        }

                        if (events.size() > 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }

                        // The offset advances even for an empty page, but hasMore is then false so
                        // no further request is made.
                        pageOffset++;
                        // Marks use the requested month; a null event list is treated as empty.
                        for (CalendarEvent event : events) {
                            // Only festival events label their day with the event title; other
                            // types add an unlabelled mark.
                            String scheme = "";
                            if ("festival".equals(event.getType())) {
                                scheme = event.getTitle();
                            }
                            schemeDates.add(buildCalendar(date.getYear(), date.getMonth(), event.getDay(), scheme));
                        }
                        // The full accumulated list is set each time, so the calendar always shows
                        // marks from all pages loaded so far.
                        calendarView.setSchemeDate(schemeDates);

                        // Keep paging until an empty page is returned
                        if (hasMore) {
                            loadBirthdays(date);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }
                });
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Updates month number, year label, the back button's text and visibility, and a per-month
     * title background. Example: if today is May 2024 and the header shows a month in 2023, the
     * button reads 返回2024年5月; for any month of 2024 it reads 返回5月, and it is hidden for May 2024
     * itself.
     */
    private void refreshHeader(Calendar calendar) {
        int year = calendar.getYear();
        monthText.setText(String.valueOf(calendar.getMonth()));
        yearText.setText(year + " " + CalendarUtils.yearLabel(year) + "年");
        if (year == today.getYear()) {
            backButton.setText("返回" + today.getMonth() + "月");
        } else {
            backButton.setText("返回" + today.getYear() + "年" + today.getMonth() + "月");
        }
        // The background drawable is looked up by name, icon_month_ followed by the month number,
        // in the host package.
        int monthResId = getResources().getIdentifier("icon_month_" + calendar.getMonth(), "drawable", getActivity().getPackageName());
        titleLayout.setBackgroundResource(monthResId);
        int backVisibility = calendar.getYear() == today.getYear() && calendar.getMonth() == today.getMonth() ? View.GONE : View.VISIBLE;
        backButton.setVisibility(backVisibility);
        VdsAgent.onSetViewVisibility(backButton, backVisibility);
    }

    /**
     * Records an analytics event for the calendar page and then starts an activity for the event's
     * URL; any exception from either step is caught and ignored, so a bad URL leaves the screen
     * unchanged.
     */
    public void openEventDetail(String eventUrl){
        try {
            ElogData data = new ElogData();
            data.page = "calendar";
            data.event = "birthday_event_detail";
            data.deviceInfo = DeviceInfo.current();
            StatisticsManager.getInstance().report(MyApplication.getInstance().getApplicationContext(), data);
            Intent intent = new Intent();
            // The intent carries only the parsed URL as data, with no explicit target component.
            intent.setData(Uri.parse(eventUrl));
            startActivity(intent);
        }catch (Exception e){
        }
    }

    /**
     * Picking another day in the same month returns early, so paging only restarts when the year
     * or month changes.
     */
    @Override
    public void onDateSelected(Calendar calendar) {
        if (selectedDate != null && selectedDate.getYear() == calendar.getYear() && selectedDate.getMonth() == calendar.getMonth()) {
            return;
        }

        // Resetting the paging state before the load makes the first page replace the list and
        // clear old marks.
        pageOffset = 0;
        hasMore = true;
        selectedDate = calendar;
        loadBirthdays(calendar);
        refreshHeader(calendar);
    }

    @Override
    public void onDateChange(Calendar calendar) {
        refreshHeader(calendar);
    }

    @Override
    public void onYearChange(int year) {
        // The header needs only year and month, so the day is left unset; selectedDate is not
        // changed by a year change.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(selectedDate.getMonth());
        refreshHeader(calendar);
    }

    /**
     * Shows events in server order; its list is replaced on the first page of a month and appended
     * to for later pages.
     */
    class EventAdapter extends RecyclerView.Adapter<EventViewHolder> {
        private ArrayList<CalendarEvent> events = new ArrayList<>();

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View oView = View.inflate(getActivity(), R.layout.item_calendar_event, null);
            EventViewHolder holder = new EventViewHolder(oView);
            holder.weekTitleText = oView.findViewById(R.id.tv_week_title);
            holder.dayText = oView.findViewById(R.id.tv_day);
            holder.weekText = oView.findViewById(R.id.tv_week);
            holder.titleText = oView.findViewById(R.id.tv_fact);
            holder.labelText = oView.findViewById(R.id.tv_label);
            holder.iconImage = oView.findViewById(R.id.fresco_image);
            holder.avatarImage = oView.findViewById(com.health.liaoyu.R.id.avatar);
            holder.weekLayout = oView.findViewById(R.id.weekLayout);
            return holder;
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            // The week grouping below assumes every event belongs to selectedDate's month.
            final CalendarEvent event = events.get(position);

            // weekIndex is the weekday of the 1st and is used as an offset, so the first row holds
            // days 1 to 7 - weekIndex and each later row holds the next seven days.
            SolarDate firstDay = new SolarDate(selectedDate.getYear(), selectedDate.getMonth(), 1);
            int weekIndex = firstDay.getWeekDay();
            int dayCount = firstDay.getMonthDays();
            int day = event.getDay();
            // Date range of the week row that contains the event day, clipped to the month
            StringBuilder dateRange = new StringBuilder();
            // The do-while(false) block only provides break as an early exit once the matching row
            // is found; at most six rows are checked.
            do {
                if (1 <= day && day <= (7 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月1日");
                    dateRange.append("-");
                    dateRange.append(firstDay.getMonth() + "月" + (7 - weekIndex) + "日");
                    break;
                }

                if ((8 - weekIndex) <= day && day <= (14 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月" + (8 - weekIndex) + "日");
                    dateRange.append("-");
                    dateRange.append(firstDay.getMonth() + "月" + (14 - weekIndex) + "日");
                    break;
                }

                if ((15 - weekIndex) <= day && day <= (21 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月" + (15 - weekIndex) + "日");
                    dateRange.append("-");
                    dateRange.append(firstDay.getMonth() + "月" + (21 - weekIndex) + "日");
                    break;
                }

                if ((22 - weekIndex) <= day && day <= (28 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月" + (22 - weekIndex) + "日");
                    dateRange.append("-");
                    dateRange.append(firstDay.getMonth() + "月" + (28 - weekIndex) + "日");
                    break;
                }

                // The fifth and sixth rows exist only if their first day falls within the month,
                // and their end is clipped to dayCount. Example: weekIndex 3 in a 31-day month
                // gives rows 1-4, 5-11, 12-18, 19-25 and 26-31, and no sixth row.
                if ((29 - weekIndex) <= dayCount && (29 - weekIndex) <= day && day <= (35 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月" + (29 - weekIndex) + "日");
                    dateRange.append("-");
                    if ((35 - weekIndex) <= dayCount) {
                        dateRange.append(firstDay.getMonth() + "月" + (35 - weekIndex) + "日");
                    } else {
                        dateRange.append(firstDay.getMonth() + "月" + dayCount + "日");
                    }
                    break;
                }

                if ((36 - weekIndex) <= dayCount && (36 - weekIndex) <= day && day <= (42 - weekIndex)) {
                    dateRange.append(firstDay.getMonth() + "月" + (36 - weekIndex) + "日");
                    dateRange.append("-");
                    if ((42 - weekIndex) <= dayCount) {
                        dateRange.append(firstDay.getMonth() + "月" + (42 - weekIndex) + "日");
                    } else {
                        dateRange.append(firstDay.getMonth() + "月" + dayCount + "日");
                    }
                    break;
                }

            } while (false);
            // The computed range is stored on the event so the next row can compare against it; a
            // day outside every row leaves the title empty.
            event.setWeekTitle(dateRange.toString());

            if (!TextUtils.isEmpty(event.getWeekTitle())) {
                holder.weekTitleText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.weekTitleText, View.VISIBLE);
                holder.weekTitleText.setText(event.getWeekTitle());
            } else {
                holder.weekTitleText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.weekTitleText, View.GONE);
            }

            // For every row after the first, the week title is shown only when the range differs
            // from the previous event's, and the day/weekday block only when the day differs, so
            // events sharing a day or week appear grouped.
            if (position - 1 >= 0) {
                int titleVisibility = event.getWeekTitle().equals(events.get(position - 1).getWeekTitle()) ? View.GONE : View.VISIBLE;
                holder.weekTitleText.setVisibility(titleVisibility);
                VdsAgent.onSetViewVisibility(holder.weekTitleText, titleVisibility);
                int weekVisibility = event.getDay() == events.get(position - 1).getDay() ? View.GONE : View.VISIBLE;
                holder.weekLayout.setVisibility(weekVisibility);
                VdsAgent.onSetViewVisibility(holder.weekLayout, weekVisibility);
            } else {
                holder.weekLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.weekLayout, View.VISIBLE);
            }

            holder.dayText.setText(String.valueOf(event.getDay()));
            holder.weekText.setText(event.getWeekDay());

            // Each type sets its own icon height, so a recycled holder gets the right size for the
            // event it now shows.
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) holder.iconImage.getLayoutParams();
            if ("birthday".equals(event.getType())) {
                avatarParams.height = CommonUtils.dpToPx(getActivity(), 40);
                // The title is rendered as HTML with a small grey suffix, so a birthday reads as
                // the person's name followed by 的生日.
                holder.titleText.setText(Html.fromHtml(event.getTitle() + "<font color='#999999'><small>的生日</small></font>"));
                holder.iconImage.setImageResource(R.drawable.circle_calendar_border);
                holder.labelText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.labelText, View.GONE);
                holder.avatarImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(event.getAvatarUrl()).centerCrop().into(holder.avatarImage);
            } else if ("fact".equals(event.getType())) {
                avatarParams.height = CommonUtils.dpToPx(getActivity(), 60);
                holder.avatarImage.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.labelText, View.VISIBLE);
                holder.titleText.setText(event.getTitle());
                holder.labelText.setText(event.getFactDesc());
                Glide.with(getActivity()).load(event.getImageUrl()).centerCrop()
                        .placeholder(R.drawable.circle_calendar_border).into(holder.iconImage);
            } else if ("festival".equals(event.getType())) {
                avatarParams.height = CommonUtils.dpToPx(getActivity(), 60);
                holder.avatarImage.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.labelText, View.VISIBLE);
                holder.titleText.setText(event.getTitle());
                holder.labelText.setText(event.getFestivalDesc());
                Glide.with(getActivity()).load(event.getImageUrl()).centerCrop()
                        .placeholder(R.drawable.circle_calendar_border).into(holder.iconImage);
            }
            holder.iconImage.setLayoutParams(avatarParams);

            // A new listener is set on every bind so the click always opens the URL of the event
            // currently bound to this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openEventDetail(event.getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        /**
         * Stores the given list itself rather than a copy; later addEvents calls append into that
         * same list.
         */
        public void setEvents(ArrayList<CalendarEvent> events) {
            this.events = events;
            this.notifyDataSetChanged();
        }

        public void addEvents(ArrayList<CalendarEvent> events) {
            this.events.addAll(events);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's views, which onCreateViewHolder looks up once so binding does no view
     * lookups.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        TextView weekTitleText;
        TextView dayText;
        TextView weekText;
        TextView titleText;
        TextView labelText;
        ImageView iconImage;
        CircleImageView avatarImage;
        LinearLayout weekLayout;

        EventViewHolder(View itemView) {
            super(itemView);
        }
    }
}
