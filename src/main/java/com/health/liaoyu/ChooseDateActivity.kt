/*
 * Lets the user pick a year, a month, or a start/end day range on three wheel views, and returns
 * the pick to the calling activity. The mode decides which wheels show and which of four BirthData
 * fields the wheels edit. applyMode creates that field on first use and fills the header, and
 * syncWheelsToDate moves the wheels onto it. Wheel picks cascade: a year pick refills the month
 * list, a month pick refills the day list, and each pick writes through setDateFields into the
 * active field. Confirming puts one or two dates into the result intent; closing finishes without
 * setting a result.
 */
package com.health.liaoyu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.date.SolarDate
import com.health.liaoyu.entity.BirthData
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.view.CustomWheelView
import com.health.liaoyu.view.SolarOptions

class ChooseDateActivity : BaseActivity() {

    /**
     * Each mode keeps its own date, so leaving a mode and coming back restores the earlier pick;
     * applyMode creates each one only when it is null.
     */
    private var yearDate: BirthData? = null

    private var monthDate: BirthData? = null

    /**
     * Created together with endDate the first time day-start mode is shown, so day-end mode,
     * reachable only from a day mode, finds startDate set.
     */
    private var startDate: BirthData? = null

    private var endDate: BirthData? = null

    private var yearAdapter: YearWheelAdapter? = null

    private var monthAdapter: MonthWheelAdapter? = null

    private var dayAdapter: DayWheelAdapter? = null

    private val MODE_YEAR = 1

    private val MODE_MONTH = 2

    private val MODE_DAY_START = 3

    private val MODE_DAY_END = 4

    /**
     * Starts in month mode; every listener reads this to choose which date field the wheels write
     * to.
     */
    private var mode = MODE_MONTH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492897)
        initViews()
    }

    private fun initViews() {
        // Runs before initWheels so monthDate exists if the wheel listeners, which dereference the
        // active field with !!, fire during setup.
        applyMode(mode)

        initWheels()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Passing false skips setResult, so the caller gets no dates.
            submitSelection(false)
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            submitSelection(true)
        }

        findViewById<LinearLayout>(R.id.startLayout).setOnClickListener {
            // Switching between start and end only works inside a day mode; in year or month mode
            // the tap does nothing.
            if (mode != MODE_YEAR && mode != MODE_MONTH) {
                mode = MODE_DAY_START
                applyMode(mode)
                syncWheelsToDate()
            }
        }

        findViewById<LinearLayout>(R.id.endLayout).setOnClickListener {
            if (mode != MODE_YEAR && mode != MODE_MONTH) {
                mode = MODE_DAY_END
                applyMode(mode)
                syncWheelsToDate()
            }
        }

        // Cycles year to month to day start and back to year; day end also goes back to year.
        findViewById<TextView>(R.id.tv_mode).setOnClickListener {
            if (mode == MODE_YEAR) {
                mode = MODE_MONTH
            } else if (mode == MODE_MONTH) {
                mode = MODE_DAY_START
            } else if (mode == MODE_DAY_START || mode == MODE_DAY_END) {
                mode = MODE_YEAR
            }
            // applyMode must come first: it creates the target field that syncWheelsToDate then
            // reads.
            applyMode(mode)
            syncWheelsToDate()
        }
    }

    private fun initWheels() {
        val today = SolarDate.now()

        // Each adapter is built once, so a second call only re-registers listeners and keeps the
        // current lists.
        if (yearAdapter == null) {
            yearAdapter = YearWheelAdapter()
            yearAdapter!!.setYears(SolarOptions.createSolarYears())
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).setAdapter(yearAdapter)
        }

        if (monthAdapter == null) {
            monthAdapter = MonthWheelAdapter()
            monthAdapter!!.setMonths(SolarOptions.createSolarMonths(today.year))
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).setAdapter(monthAdapter)
        }

        if (dayAdapter == null) {
            dayAdapter = DayWheelAdapter()
            dayAdapter!!.setDays(SolarOptions.createSolarDays(today.year, today.year))
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).setAdapter(dayAdapter)
        }

        findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).setOnItemSelectedListener { index ->
            if (index > yearAdapter!!.getItemCount() - 1) {
                return@setOnItemSelectedListener
            }
            val selectedYear = yearAdapter!!.getYearAt(index)
            // The other fields get zeros because this wheel carries only a year.
            setDateFields(selectedYear, 0, 0)
            monthAdapter!!.setMonths(SolarOptions.createSolarMonths(selectedYear))
            // Keeps the month the active field already holds, capped at the new list length, then
            // makes it zero-based: month 8 with only 5 months listed gives position 4, and month 0
            // gives -1, which is skipped.
            var monthPos = if (getCurrentDate().getMonth() > monthAdapter!!.getItemCount()) monthAdapter!!.getItemCount() else getCurrentDate().getMonth()
            monthPos--
            if (monthPos >= 0) {
                findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).setCurrentItem(monthPos)
            }
        }

        findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).setOnItemSelectedListener { index ->
            if (index > monthAdapter!!.getItemCount() - 1) {
                return@setOnItemSelectedListener
            }
            val selectedMonth = monthAdapter!!.getMonthAt(index)
            setDateFields(0, selectedMonth, 0)
            // Days depend on year and month, so the year is read back from the active field that
            // the year wheel updated.
            dayAdapter!!.setDays(SolarOptions.createSolarDays(getCurrentDate().getYear(), selectedMonth))
            // Same capping as for months: day 31 with a 30-day list selects position 29.
            var dayPos = if (getCurrentDate().getDay() > dayAdapter!!.getItemCount()) dayAdapter!!.getItemCount() else getCurrentDate().getDay()
            dayPos--
            if (dayPos >= 0) {
                findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).setCurrentItem(dayPos)
            }
        }

        findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).setOnItemSelectedListener { index ->
            if (index > dayAdapter!!.getItemCount() - 1) {
                return@setOnItemSelectedListener
            }
            val selectedDay = dayAdapter!!.getDayAt(index)
            setDateFields(0, 0, selectedDay)
        }

        // Opens the year wheel on its last entry.
        findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).setCurrentItem(yearAdapter!!.getItemCount() - 1)
    }

    /**
     * Creates the mode's field on first entry, then sets the header label, shows the end row only
     * in day modes, and shows one, two or three wheels for year, month and day modes.
     */
    private fun applyMode(mode: Int) {
        val today = SolarDate.now()

        if (mode == MODE_YEAR) {
            if (yearDate == null) {
                yearDate = BirthData()
                yearDate!!.setYear(today.year)
            }
            findViewById<TextView>(R.id.tv_mode).text = "按年选择"
            findViewById<View>(R.id.divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), "${yearDate!!.getYear()}年")
            setDividerHighlight(true)

            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).visibility = View.GONE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).visibility = View.GONE
        } else if (mode == MODE_MONTH) {
            if (monthDate == null) {
                monthDate = BirthData()
                monthDate!!.setYear(today.year)
                monthDate!!.setMonth(today.month)
            }
            findViewById<TextView>(R.id.tv_mode).text = "按月选择"
            findViewById<View>(R.id.divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.endLayout).visibility = View.GONE
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), "${monthDate!!.getYear()}年${monthDate!!.getMonth()}月")
            setDividerHighlight(true)

            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).visibility = View.GONE
        } else if (mode == MODE_DAY_START) {
            if (startDate == null) {
                // End is seeded to the same day as start, so confirming without touching the end
                // gives a one-day range.
                startDate = BirthData(today.year, today.month, today.day)
                endDate = BirthData(today.year, today.month, today.day)
            }
            findViewById<TextView>(R.id.tv_mode).text = "按日选择"
            findViewById<View>(R.id.divider).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), startDate!!.getFormattedDate())
            setDividerHighlight(true)

            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).visibility = View.VISIBLE
        } else if (mode == MODE_DAY_END) {
            if (endDate == null) {
                // Falls back to a copy of the start date's fields.
                endDate = BirthData(startDate!!.getYear(), startDate!!.getMonth(), startDate!!.getDay())
            }
            findViewById<TextView>(R.id.tv_mode).text = "按日选择"
            findViewById<View>(R.id.divider).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.endLayout).visibility = View.VISIBLE
            // Shows a placeholder text while the end year is not positive.
            setTextSafe(
                findViewById<TextView>(R.id.tv_endDate),
                if (endDate!!.getYear() > 0) endDate!!.getFormattedDate() else "结束日期"
            )
            // false moves the highlight from the start row to the end row.
            setDividerHighlight(false)

            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).visibility = View.VISIBLE
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).visibility = View.VISIBLE
        }
    }

    /**
     * Callers pass 0 for the fields their wheel does not own; after the update, the header row of
     * the active mode is redrawn (the end row in day-end mode, the start row otherwise).
     */
    private fun setDateFields(year: Int, month: Int, day: Int) {
        if (mode == MODE_YEAR) {
            yearDate!!.setYearIfSet(year)
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), "${yearDate!!.getYear()}年")
        } else if (mode == MODE_MONTH) {
            monthDate!!.setYearIfSet(year)
            monthDate!!.setMonthIfSet(month)
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), "${monthDate!!.getYear()}年${monthDate!!.getMonth()}月")
        } else if (mode == MODE_DAY_START) {
            startDate!!.setYearIfSet(year)
            startDate!!.setMonthIfSet(month)
            startDate!!.setDayIfSet(day)
            setTextSafe(findViewById<TextView>(R.id.tv_startDate), startDate!!.getFormattedDate())
        } else if (mode == MODE_DAY_END) {
            endDate!!.setYearIfSet(year)
            endDate!!.setMonthIfSet(month)
            endDate!!.setDayIfSet(day)
            setTextSafe(findViewById<TextView>(R.id.tv_endDate), endDate!!.getFormattedDate())
        }
    }

    private fun setTextSafe(textView: TextView, text: String) {
        textView.text = text
    }

    /**
     * The final branch runs only for a mode outside the four constants; it returns a new date for
     * today that nothing stores.
     */
    private fun getCurrentDate(): BirthData {
        if (mode == MODE_YEAR) {
            return yearDate!!
        }
        if (mode == MODE_MONTH) {
            return monthDate!!
        }
        if (mode == MODE_DAY_START) {
            return startDate!!
        }
        if (mode == MODE_DAY_END) {
            return endDate!!
        }
        val today = SolarDate.now()
        return BirthData(today.year, today.month, today.day)
    }

    /**
     * Moves each wheel onto the active field's value. A field that is zero or negative leaves its
     * wheel where it is.
     */
    private fun syncWheelsToDate() {
        val currentDate = getCurrentDate()
        val yearIndex: Int
        val monthIndex: Int
        val dayIndex: Int

        // the year wheel's first entry is 2018
        if (currentDate.getYear() > 0) {
            // For example, year 2024 gives index 6.
            yearIndex = currentDate.getYear() - 2018
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_year).setCurrentItem(yearIndex)
        }

        if (currentDate.getMonth() > 0) {
            // Months map 1 to index 0 and 12 to index 11; days use the same offset below.
            monthIndex = currentDate.getMonth() - 1
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_month).setCurrentItem(monthIndex)
        }

        if (currentDate.getDay() > 0) {
            dayIndex = currentDate.getDay() - 1
            findViewById<com.health.liaoyu.view.CustomWheelView>(R.id.wheel_day).setCurrentItem(dayIndex)
        }
    }

    /**
     * False when either date is missing; otherwise true only when monthDistance between start and
     * end is above 6.
     */
    private fun isRangeTooLong(): Boolean {
        if (startDate == null || endDate == null) {
            return false
        }
        return startDate!!.monthDistance(endDate!!) > 6
    }

    /**
     * Confirm builds the result list for the current mode and ends the activity; a day range that
     * is too long shows a toast and returns without finishing, so the user can correct it.
     */
    private fun submitSelection(confirm: Boolean) {
        if (confirm) {
            val intent = Intent()
            val dates = ArrayList<BirthData?>()
            if (mode == MODE_YEAR) {
                dates.add(yearDate)
            } else if (mode == MODE_MONTH) {
                dates.add(monthDate)
            } else if (mode == MODE_DAY_START || mode == MODE_DAY_END) {
                // The span check comes before ordering, so it applies whichever of the two dates
                // is earlier.
                if (isRangeTooLong()) {
                    toastOnUiThread("按日选择的时间跨度为6个月")
                    return
                }
                val startCal = startDate!!.toSolarDate()
                val endCal = endDate!!.toSolarDate()
                // Earlier date goes first. When start is not before end, which includes the same
                // day, end is added first: start 10 May and end 1 Mar give [1 Mar, 10 May].
                if (startCal.isBefore(endCal)) {
                    dates.add(startDate)
                    dates.add(endDate)
                } else {
                    dates.add(endDate)
                    dates.add(startDate)
                }
            }
            // One entry in year or month mode, two in day modes, stored under "dates".
            intent.putExtra("dates", dates)
            setResult(RESULT_OK, intent)
            // Saves the month of today's date, not of the chosen date.
            AppPrefs.setSelectedMonth(this, SolarDate.now().month)
        }
        finish()
    }

    /**
     * true colours the start divider and text with one colour and the end row with the other;
     * false swaps the two.
     */
    private fun setDividerHighlight(isStart: Boolean) {
        if (isStart) {
            findViewById<View>(R.id.divider_start).setBackgroundColor(resources.getColor(2131099690))
            findViewById<TextView>(R.id.tv_startDate).setTextColor(resources.getColor(2131099690))
            findViewById<View>(R.id.divider_end).setBackgroundColor(resources.getColor(2131099803))
            findViewById<TextView>(R.id.tv_endDate).setTextColor(resources.getColor(2131099803))
        } else {
            findViewById<View>(R.id.divider_start).setBackgroundColor(resources.getColor(2131099803))
            if (findViewById<View>(R.id.divider_end) != null) {
                findViewById<View>(R.id.divider_end).setBackgroundColor(resources.getColor(2131099803))
            }
            findViewById<View>(R.id.divider_end).setBackgroundColor(resources.getColor(2131099690))
            findViewById<TextView>(R.id.tv_endDate).setTextColor(resources.getColor(2131099690))
        }
    }

    /**
     * Feeds the year wheel from a plain list of years; the month and day adapters below follow the
     * same pattern with their own suffix.
     */
    inner class YearWheelAdapter : CustomWheelView.WheelDataAdapter() {
        private var years = ArrayList<Int>()

        public override fun getItemCount(): Int {
            return years.size
        }

        override fun getItemText(position: Int): String {
            // The label adds a suffix, while getYearAt returns the bare number that the listener
            // passes on.
            return "${years[position]}年"
        }

        fun getYearAt(index: Int): Int {
            return years[index]
        }

        /**
         * Swaps in the new list and calls notifyDataChanged so the wheel's item count and labels
         * follow it.
         */
        fun setYears(years: ArrayList<Int>) {
            this.years = years
            notifyDataChanged()
        }
    }

    inner class MonthWheelAdapter : CustomWheelView.WheelDataAdapter() {
        private var months = ArrayList<Int>()

        public override fun getItemCount(): Int {
            return months.size
        }

        override fun getItemText(position: Int): String {
            return "${months[position]}月"
        }

        fun getMonthAt(index: Int): Int {
            return months[index]
        }

        /**
         * Called on every year pick, because the month list depends on the chosen year.
         */
        fun setMonths(months: ArrayList<Int>) {
            this.months = months
            notifyDataChanged()
        }
    }

    inner class DayWheelAdapter : CustomWheelView.WheelDataAdapter() {
        private var days = ArrayList<Int>()

        public override fun getItemCount(): Int {
            return days.size
        }

        override fun getItemText(position: Int): String {
            return "${days[position]}日"
        }

        fun getDayAt(index: Int): Int {
            return days[index]
        }

        /**
         * Called on every month pick, with a list built from the active year and the chosen month.
         */
        fun setDays(days: ArrayList<Int>) {
            this.days = days
            notifyDataChanged()
        }
    }
}
