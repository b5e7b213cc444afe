/*
 * Lets the user pick a date in one of three ways: by year, by month, or as a start and end day.
 * Three wheels drive the choice, and it goes back to the caller as a list extra. Each mode keeps
 * its own BirthData, created lazily from today in updateMode, and mode tells updateDate,
 * getSelectedDate and finishWithResult which one to read or change. Scrolling a wheel calls
 * updateDate, and the year and month wheels then rebuild the list below them and clamp its
 * selection. Changing mode runs updateMode and then setWheelPositions, so the wheels jump to the
 * stored value of the new mode, and initViews runs updateMode before initWheels so the current
 * mode's date exists before any wheel listener reads it.
 */
package com.health.liaoyu.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.app.date.SolarDate
import com.health.liaoyu.app.entity.BirthData
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.view.CustomWheelView
import com.health.liaoyu.view.SolarOptions

/**
 * 选择日期页，支持按年、按月、按日（起止日期）选择。
 */
class ChooseDateActivity : BaseActivity() {
    /**
     * Holds the year picked in year mode; it is null until year mode is first shown, then kept
     * across mode switches so coming back restores it.
     */
    private var yearData: com.health.liaoyu.app.entity.BirthData? = null
    private var monthData: com.health.liaoyu.app.entity.BirthData? = null
    /**
     * Start and end of the day range; both are created together the first time range-start mode is
     * shown, and finishWithResult reorders them so the earlier one is returned first.
     */
    private var startDate: com.health.liaoyu.app.entity.BirthData? = null
    private var endDate: com.health.liaoyu.app.entity.BirthData? = null

    /**
     * Built once in initWheels; afterwards the year and month listeners replace the month and day
     * lists inside these adapters instead of creating new ones.
     */
    private lateinit var yearAdapter: YearAdapter
    private lateinit var monthAdapter: MonthAdapter
    private lateinit var dayAdapter: DayAdapter
    /**
     * Views found through findCachedView, keyed by resource id; only non-null lookups are stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // 模式：1 - 按年，2 - 按月，3 - 按日（起始），4 - 按日（结束）
    private val modeYear = 1
    private val modeMonth = 2
    /**
     * Range-start and range-end share the same three wheels and differ only in which BirthData the
     * wheels write to and which box is highlighted.
     */
    private val modeRangeStart = 3
    private val modeRangeEnd = 4
    private var mode = modeMonth // 默认为按月选择

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout set here must contain every id looked up through findCachedView, since most
        // lookups are dereferenced with !!.
        setContentView(2131558446)
        initViews()
    }

    private fun initViews() {
        // Runs before initWheels so the BirthData for the default month mode exists before any
        // listener calls getSelectedDate()!!.
        updateMode(mode)

        initWheels()

        // Closing passes false, so no result is set and the caller gets the activity's default
        // cancelled result.
        findCachedView<ImageView>(R.id.iv_close)!!.setOnClickListener { finishWithResult(false) }

        findCachedView<Button>(R.id.btn_confirm)!!.setOnClickListener {
            finishWithResult(true)
        }

        findCachedView<LinearLayout>(R.id.startLayout)!!.setOnClickListener {
            // The start and end boxes only switch targets in day-range mode; in year and month
            // mode taps on them do nothing.
            if (mode == modeYear || mode == modeMonth) return@setOnClickListener
            mode = modeRangeStart
            updateMode(mode)
            setWheelPositions()
        }

        findCachedView<LinearLayout>(R.id.endLayout)!!.setOnClickListener {
            if (mode == modeYear || mode == modeMonth) return@setOnClickListener
            mode = modeRangeEnd
            updateMode(mode)
            setWheelPositions()
        }

        findCachedView<TextView>(R.id.tv_mode)!!.setOnClickListener {
            // Cycles year, month, range, back to year; from either range state it returns to year,
            // so the next entry into range mode begins on the start date.
            when (mode) {
                modeYear -> mode = modeMonth
                modeMonth -> mode = modeRangeStart
                modeRangeStart, modeRangeEnd -> mode = modeYear
            }
            updateMode(mode)
            setWheelPositions()
        }
    }

    /**
     * Applies the given mode to the screen: creates its BirthData from today if missing, sets the
     * mode label and date text, highlights the active box and shows one, two or three wheels. The
     * parameter shadows the field, so callers assign the field first.
     */
    private fun updateMode(mode: Int) {
        val today = SolarDate.today()
        when (mode) {
            modeYear -> {
                if (yearData == null) yearData = com.health.liaoyu.app.entity.BirthData().apply { year = today.year }
                findCachedView<TextView>(R.id.tv_mode)!!.text = "按年选择"
                findCachedView<View>(R.id.divider)!!.visibility = View.GONE
                findCachedView<LinearLayout>(R.id.endLayout)!!.visibility = View.GONE
                setDateText(findCachedView(R.id.tv_startDate), "${yearData!!.year}年")
                updateSelectionColors(true)

                findCachedView<CustomWheelView>(R.id.wheel_year)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_month)!!.visibility = View.GONE
                findCachedView<CustomWheelView>(R.id.wheel_day)!!.visibility = View.GONE
            }
            modeMonth -> {
                if (monthData == null) {
                    monthData = com.health.liaoyu.app.entity.BirthData().apply {
                        year = today.year
                        month = today.month
                    }
                }
                findCachedView<TextView>(R.id.tv_mode)!!.text = "按月选择"
                findCachedView<View>(R.id.divider)!!.visibility = View.GONE
                findCachedView<LinearLayout>(R.id.endLayout)!!.visibility = View.GONE
                setDateText(
                    findCachedView(R.id.tv_startDate),
                    "${monthData!!.year}年${monthData!!.month}月"
                )
                updateSelectionColors(true)

                findCachedView<CustomWheelView>(R.id.wheel_year)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_month)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_day)!!.visibility = View.GONE
            }
            modeRangeStart -> {
                if (startDate == null) {
                    // Both ends start at today, so confirming without scrolling returns today
                    // twice as a two-item list.
                    startDate = com.health.liaoyu.app.entity.BirthData(today.year, today.month, today.day)
                    endDate = com.health.liaoyu.app.entity.BirthData(today.year, today.month, today.day)
                }
                findCachedView<TextView>(R.id.tv_mode)!!.text = "按日选择"
                findCachedView<View>(R.id.divider)!!.visibility = View.VISIBLE
                findCachedView<LinearLayout>(R.id.endLayout)!!.visibility = View.VISIBLE
                setDateText(findCachedView(R.id.tv_startDate), startDate!!.getChineseDate())
                updateSelectionColors(true)

                findCachedView<CustomWheelView>(R.id.wheel_year)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_month)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_day)!!.visibility = View.VISIBLE
            }
            modeRangeEnd -> {
                // endDate is normally created together with startDate; it is copied from startDate
                // only if it is still null here.
                if (endDate == null) {
                    endDate = com.health.liaoyu.app.entity.BirthData(startDate!!.year, startDate!!.month, startDate!!.day)
                }
                findCachedView<TextView>(R.id.tv_mode)!!.text = "按日选择"
                findCachedView<View>(R.id.divider)!!.visibility = View.VISIBLE
                findCachedView<LinearLayout>(R.id.endLayout)!!.visibility = View.VISIBLE
                // A year of 0 or less counts as an unset end date and shows the placeholder label
                // instead.
                val hasDate = endDate!!.year > 0
                setDateText(findCachedView(R.id.tv_endDate), if (hasDate) endDate!!.getChineseDate() else "结束日期")
                updateSelectionColors(false)

                findCachedView<CustomWheelView>(R.id.wheel_year)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_month)!!.visibility = View.VISIBLE
                findCachedView<CustomWheelView>(R.id.wheel_day)!!.visibility = View.VISIBLE
            }
        }
    }

    private fun setDateText(textView: TextView?, text: String) {
        textView!!.text = text
    }

    /**
     * 滚动选择时更新当前模式对应 BirthData 的年/月/日，并刷新对应 TextView
     */
    private fun updateDate(year: Int, month: Int, day: Int) {
        // The wheel listeners pass 0 for the parts their wheel does not own, for example the month
        // wheel calls updateDate(0, month, 0), and every part goes through a set...IfNonZero call;
        // only the BirthData of the current mode and its own label are touched.
        when (mode) {
            modeYear -> {
                yearData!!.setYearIfNonZero(year)
                setDateText(findCachedView(R.id.tv_startDate), "${yearData!!.year}年")
            }
            modeMonth -> {
                monthData!!.setYearIfNonZero(year)
                monthData!!.setMonthIfNonZero(month)
                setDateText(
                    findCachedView(R.id.tv_startDate),
                    "${monthData!!.year}年${monthData!!.month}月"
                )
            }
            modeRangeStart -> {
                startDate!!.setYearIfNonZero(year)
                startDate!!.setMonthIfNonZero(month)
                startDate!!.setDayIfNonZero(day)
                setDateText(findCachedView(R.id.tv_startDate), startDate!!.getChineseDate())
            }
            modeRangeEnd -> {
                endDate!!.setYearIfNonZero(year)
                endDate!!.setMonthIfNonZero(month)
                endDate!!.setDayIfNonZero(day)
                setDateText(findCachedView(R.id.tv_endDate), endDate!!.getChineseDate())
            }
        }
    }

    /**
     * Returns the BirthData the wheels currently edit, so the listeners can read the month or day
     * to keep after a list is rebuilt.
     */
    private fun getSelectedDate(): com.health.liaoyu.app.entity.BirthData? {
        return when (mode) {
            modeYear -> yearData
            modeMonth -> monthData
            modeRangeStart -> startDate
            modeRangeEnd -> endDate
            else -> {
                val today = SolarDate.today()
                com.health.liaoyu.app.entity.BirthData(today.year, today.month, today.day)
            }
        }
    }

    /**
     * Creates each adapter once, with months and days for today's year and month, then attaches
     * listeners that cascade from year to month to day.
     */
    private fun initWheels() {
        val today = SolarDate.today()

        if (!::yearAdapter.isInitialized) {
            yearAdapter = YearAdapter().apply {
                setYears(SolarOptions.createSolarYears())
            }
            findCachedView<CustomWheelView>(R.id.wheel_year)!!.setAdapter(yearAdapter)
        }

        if (!::monthAdapter.isInitialized) {
            monthAdapter = MonthAdapter().apply {
                setMonths(SolarOptions.createSolarMonths(today.year))
            }
            findCachedView<CustomWheelView>(R.id.wheel_month)!!.setAdapter(monthAdapter)
        }

        if (!::dayAdapter.isInitialized) {
            dayAdapter = DayAdapter().apply {
                setDays(SolarOptions.createSolarDays(today.year, today.month))
            }
            findCachedView<CustomWheelView>(R.id.wheel_day)!!.setAdapter(dayAdapter)
        }

        findCachedView<CustomWheelView>(R.id.wheel_year)!!.setOnItemSelectedListener { index ->
            if (index > yearAdapter.itemCount - 1) return@setOnItemSelectedListener
            val year = yearAdapter.getYear(index)
            updateDate(year, 0, 0)

            // The month list depends on the chosen year, so it is rebuilt before the month
            // selection is restored.
            monthAdapter.setMonths(SolarOptions.createSolarMonths(year))
            // 切换年份后月份数可能变少，选中项不超过最后一个月
            val month = if (getSelectedDate()!!.month > monthAdapter.itemCount) {
                monthAdapter.itemCount
            } else {
                getSelectedDate()!!.month
            }
            // A stored month of 0 or less leaves the month wheel where it is.
            if ((month - 1) < 0) return@setOnItemSelectedListener

            findCachedView<CustomWheelView>(R.id.wheel_month)!!
                .setCurrentItem(month - 1)
        }

        findCachedView<CustomWheelView>(R.id.wheel_month)!!.setOnItemSelectedListener { index ->
            if (index > monthAdapter.itemCount - 1) return@setOnItemSelectedListener
            val month = monthAdapter.getMonth(index)
            updateDate(0, month, 0)

            // Days are rebuilt for the current mode's stored year and the newly chosen month.
            dayAdapter.setDays(SolarOptions.createSolarDays(getSelectedDate()!!.year, month))
            // 切换月份后天数可能变少，选中项不超过最后一天
            val day = if (getSelectedDate()!!.day > dayAdapter.itemCount) {
                dayAdapter.itemCount
            } else {
                getSelectedDate()!!.day
            }
            if ((day - 1) < 0) return@setOnItemSelectedListener

            findCachedView<CustomWheelView>(R.id.wheel_day)!!
                .setCurrentItem(day - 1)
        }

        findCachedView<CustomWheelView>(R.id.wheel_day)!!.setOnItemSelectedListener { index ->
            if (index > dayAdapter.itemCount - 1) return@setOnItemSelectedListener
            // The day wheel only writes the day; no list depends on it.
            updateDate(0, 0, dayAdapter.getDay(index))
        }

        // Starts the year wheel on the last entry of the year list.
        findCachedView<CustomWheelView>(R.id.wheel_year)!!
            .setCurrentItem(yearAdapter.itemCount - 1)
    }

    /**
     * 关闭页面；ok 为 true 时按当前模式返回所选日期
     */
    private fun finishWithResult(ok: Boolean) {
        // Only a confirm builds a result; in range modes a span over six months shows a toast and
        // returns before finish, leaving the page open.
        if (ok) {
            val intent = Intent()
            val dates = ArrayList<com.health.liaoyu.app.entity.BirthData?>()
            when (mode) {
                modeYear -> dates.add(yearData)
                modeMonth -> dates.add(monthData)
                modeRangeStart, modeRangeEnd -> {
                    if (isRangeTooLong()) {
                        showToast("按日选择的时间跨度为6个月")
                        return
                    }
                    // Puts the earlier date first; when both are the same day isBefore is false
                    // and endDate goes first, which yields equal values either way.
                    if (startDate!!.toSolarDate().isBefore(endDate!!.toSolarDate())) {
                        dates.add(startDate)
                        dates.add(endDate)
                    } else {
                        dates.add(endDate)
                        dates.add(startDate)
                    }
                }
            }
            // Sent under the key dates: one item in year or month mode, two in range mode.
            intent.putExtra("dates", dates)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * 判断日期选择范围是否超过 6 个月
     */
    private fun isRangeTooLong(): Boolean {
        // With either end missing the range is accepted; otherwise more than 6 months as measured
        // by monthsBetween is rejected, so exactly 6 passes.
        if (startDate == null || endDate == null) return false
        val diffMonths = startDate!!.monthsBetween(endDate!!)
        return diffMonths > 6
    }

    private fun setWheelPositions() {
        // Moves the wheels to the stored date of the current mode, skipping any part that is 0 or
        // less.
        val data = getSelectedDate()!!
        if (data.year > 0) {
            // The year index is the year minus 2018, so year 2020 selects index 2.
            findCachedView<CustomWheelView>(R.id.wheel_year)!!
                .setCurrentItem(data.year - 2018)
        }
        // Months and days are 1-based while wheel indices are 0-based, so month 3 selects index 2.
        if (data.month > 0) {
            findCachedView<CustomWheelView>(R.id.wheel_month)!!
                .setCurrentItem(data.month - 1)
        }
        if (data.day > 0) {
            findCachedView<CustomWheelView>(R.id.wheel_day)!!
                .setCurrentItem(data.day - 1)
        }
    }

    /**
     * Gives the active box, start or end, one color and the other box a second color; the two
     * color ids swap between the branches.
     */
    private fun updateSelectionColors(isStartSelected: Boolean) {
        if (isStartSelected) {
            findCachedView<View>(R.id.divider_start)!!.setBackgroundColor(
                resources.getColor(2131099697)
            )
            findCachedView<TextView>(R.id.tv_startDate)!!.setTextColor(
                resources.getColor(2131099697)
            )

            findCachedView<View>(R.id.divider_end)!!.setBackgroundColor(
                resources.getColor(2131099809)
            )
            findCachedView<TextView>(R.id.tv_endDate)!!.setTextColor(
                resources.getColor(2131099809)
            )
        } else {
            findCachedView<View>(R.id.divider_start)!!.setBackgroundColor(
                resources.getColor(2131099809)
            )
            findCachedView<TextView>(R.id.tv_startDate)?.setTextColor(
                resources.getColor(2131099809)
            )
            findCachedView<View>(R.id.divider_end)!!.setBackgroundColor(
                resources.getColor(2131099697)
            )
            findCachedView<TextView>(R.id.tv_endDate)!!.setTextColor(
                resources.getColor(2131099697)
            )
        }
    }

    /**
     * Year wheel adapter; setYears keeps the passed list itself, not a copy, then notifies the
     * wheel.
     */
    inner class YearAdapter : CustomWheelView.WheelDataAdapter() {
        private var years = ArrayList<Int>()
        /**
         * Labels append the unit character to the stored number; the month and day adapters do the
         * same, so a month value 5 shows as 5月.
         */
        override fun getItemText(index: Int): String {
            return "${years[index]}年"
        }
        public override fun getItemCount() = years.size
        fun getYear(index: Int) = years[index]
        fun setYears(years: ArrayList<Int>) {
            this.years = years
            notifyDataChanged()
        }
    }

    /**
     * Month wheel adapter; the year listener replaces its list whenever the year changes, so its
     * item count can vary.
     */
    inner class MonthAdapter : CustomWheelView.WheelDataAdapter() {
        private var months = ArrayList<Int>()
        override fun getItemText(index: Int): String {
            return "${months[index]}月"
        }
        public override fun getItemCount() = months.size
        fun getMonth(index: Int) = months[index]
        fun setMonths(months: ArrayList<Int>) {
            this.months = months
            notifyDataChanged()
        }
    }

    /**
     * Day wheel adapter; the month listener replaces its list, so its count follows the chosen
     * year and month.
     */
    inner class DayAdapter : CustomWheelView.WheelDataAdapter() {
        private var days = ArrayList<Int>()
        override fun getItemText(index: Int): String {
            return "${days[index]}日"
        }
        public override fun getItemCount() = days.size
        fun getDay(index: Int) = days[index]
        fun setDays(days: ArrayList<Int>) {
            this.days = days
            notifyDataChanged()
        }
    }

    /**
     * Looks a view up once and then reuses it; a failed lookup is not cached, so it is tried again
     * next time. The cast is unchecked, so each id must be requested with a type the view really
     * has.
     */
    fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var v = viewCache[id] as T?
        if (v == null) {
            v = findViewById<T>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
}
