/*
 * Shows one astrology chart for the record passed in the "astro_info" extra and lets the user
 * switch chart types, move or pick the chart time, save the drawing and open edit, switch and ask
 * screens. onCreate reads the intent, binds the record and then wires the listeners; binding
 * starts two requests, loadAstroChart, which draws the chart and builds the params fragment, and
 * initRtm, which builds the unscramble fragment. Each response places its fragment in flContainer
 * only if the matching tab is checked when it arrives. chartMode keeps the last requested chart
 * type, so time changes and returned edits reload the same kind of chart. The text of tvTime is
 * shared state: it is both what the user sees and what is parsed and sent with each chart request.
 */
package com.health.liaoyu.astro.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.health.liaoyu.BaseFragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.AstroInfoResp
import com.health.liaoyu.api.AstroResp
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.HomePageResp
import com.health.liaoyu.astro.bean.AstroEntity
import com.health.liaoyu.astro.bean.InformationListEntity
import com.health.liaoyu.astro.view.AstrolabeView
import com.health.liaoyu.astro.view.pickview.DatePickerDialog
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.ThemeUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 单个星盘
 */
class AstrolateDetailActivity : BaseFragmentActivity() {
    /**
     * Built on the first showEditMenu call and reused after that; dismissEditMenu closes it before
     * any menu action starts another screen.
     */
    private var editPopup: PopupWindow? = null
    /**
     * Feeds every request and every intent built here; it is replaced by onNewIntent and by edit
     * or add results, and changed field by field by switch results.
     */
    private var astroInfo: HomePageResp.UserAstroInfo? = null
    private var astroEntity: AstroEntity? = null
    /**
     * Null until initRtm gets a response; tab listeners null-check it, so tapping the tab before
     * then leaves the container as it is.
     */
    private var unscrambleFragment: AstroUnscrambleFragment? = null
    /**
     * Rebuilt on every chart response, so it always matches the chart that was drawn last.
     */
    private var paramsFragment: AstroParamsFragment? = null
    /**
     * These five buttons are reassigned each time the interval popup is inflated, so
     * refreshIntervalButtons styles only the most recent popup.
     */
    private var hourButton: RadioButton? = null
    private var dayButton: RadioButton? = null
    private var weekButton: RadioButton? = null
    private var monthButton: RadioButton? = null
    private var yearButton: RadioButton? = null

    /**
     * Type passed to the last loadAstroChart call: rbBm uses 1, rbXy 3, rbTx 4, rbCx 5 and rbSx 6.
     * Value 3 selects the double-wheel drawing, and only value 1 shows the unscramble and params
     * tabs.
     */
    private var chartMode = 1
    /**
     * Minute precision: formatting drops seconds, and parsing needs the exact "yyyy.MM.dd HH:mm"
     * shape.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
    /**
     * The time captured when bindAstroInfo last ran; every tab except rbBm resets tvTime to it, so
     * those charts open at that moment rather than at a time stepped earlier.
     */
    private var nowText = ""

    /**
     * The order matters: the theme is set before the layout is inflated, initFromIntent must fill
     * astroInfo before bindAstroInfo reads it, and the listeners are attached last, so the radio
     * buttons checked in bindAstroInfo do not fire them on first creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeUtils.getThemeResId(applicationContext))
        setContentView(R.layout.activity_astrolate_detail)
        initFromIntent()
        bindAstroInfo()
        parseIntentStatistics()
    }

    /**
     * The "r" extra is required by the !! operator; when non-empty it becomes a prefix of pageTag,
     * for example "home" gives "home...astrolate_info". The cast then needs the "astro_info" extra
     * to be present.
     */
    private fun initFromIntent() {
        val route = intent.getStringExtra("r")!!
        if (route.isNotEmpty()) {
            pageTag = "$route...astrolate_info"
        }
        astroInfo = intent.getSerializableExtra("astro_info") as HomePageResp.UserAstroInfo
    }

    /**
     * Reuses this screen for a new record; because the listeners already exist at this point, the
     * checks in bindAstroInfo fire them whenever they change a tab.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        astroInfo = intent?.getSerializableExtra("astro_info") as HomePageResp.UserAstroInfo
        bindAstroInfo()
    }

    /**
     * Does nothing without a record. Otherwise it sets the title from moonSign, starts the chart
     * and interpretation requests, resets the tabs to the single chart with symbols and
     * interpretation, and takes a fresh nowText. The callbacks read the tab state when they
     * arrive, not when they were sent.
     */
    private fun bindAstroInfo() {
        if (astroInfo == null) return
        findViewById<TextView>(R.id.tvName).text = astroInfo?.moonSign + "的命盘"

        loadAstroChart(1)
        initRtm()
        // 切换为单个星盘
        findViewById<RadioButton>(R.id.rbBm).isChecked = true
        findViewById<RadioButton>(R.id.rbSymbol).isChecked = true
        findViewById<RadioButton>(R.id.rbUnscramble).isChecked = true

        val calendar = Calendar.getInstance()
        nowText = formatDate(calendar.time)
    }

    /**
     * Stores the type first, so showAstroChart reads chartMode as it stands when the response
     * arrives. The radius is half the screen width in pixels, so a 1080 px wide screen sends
     * "540". The time sent is whatever text tvTime holds.
     */
    private fun loadAstroChart(type: Int) {
        chartMode = type
        val mAstroRadius = CommonUtils.getScreenWidth(this) / 2
        BirthdayApi.getAstroInfo(
            astroInfo?.age.toString(),
            astroInfo?.sunSign,
            findViewById<TextView>(R.id.tvTime).text.toString(),
            mAstroRadius.toString(),
            astroInfo?.moonSign,
            astroInfo?.element,
            astroInfo?.risingSign,
            type,
            pageTag,
            object : ApiCallback<AstroResp>() {
                override fun onStart() {
                    showDefaultLoadingDialog()
                }

                // The loading dialog is dismissed before the finishing check; a response without
                // an astro entity draws nothing.
                override fun onSuccess(code: Int, resp: AstroResp?) {
                    dismissLoadingDialog()
                    if (isFinishing || resp == null) return
                    resp.astro?.let { showAstroChart(it) }
                }

                // Here the finishing check comes first, so a screen that is closing keeps the
                // dialog and shows no toast.
                override fun onError(exception: BirthdayPlusException?) {
                    if (isFinishing) return
                    dismissLoadingDialog()
                    showToast(exception?.message)
                }
            })
    }

    /**
     * Fetches the interpretation list for the current record, using no time or chart type. A new
     * unscramble fragment replaces the old one on each successful response, even when it is not
     * shown.
     */
    private fun initRtm() {
        BirthdayApi.getAstroInfoByDate(
            astroInfo?.age.toString(),
            astroInfo?.sunSign,
            astroInfo?.moonSign,
            astroInfo?.element,
            astroInfo?.risingSign,
            object : ApiCallback<AstroInfoResp>() {
                override fun onStart() {
                    showDefaultLoadingDialog()
                }

                override fun onSuccess(code: Int, resp: AstroInfoResp?) {
                    dismissLoadingDialog()
                    if (isFinishing || resp == null) return
                    resp.astroInfos?.let {
                        // The !! on moonSign's owner requires astroInfo to be non-null when the
                        // response arrives.
                        unscrambleFragment = AstroUnscrambleFragment.newInstance(
                            "single",
                            astroInfo?.score.toString(),
                            astroInfo!!.moonSign,
                            imagePath,
                            it
                        )
                        // Shown only where the unscramble tab is the one on screen.
                        if (chartMode == 1 && findViewById<RadioButton>(R.id.rbUnscramble).isChecked) {
                            replaceFragment(unscrambleFragment!!)
                        }
                    }
                }

                override fun onError(exception: BirthdayPlusException?) {
                    if (isFinishing) return
                    dismissLoadingDialog()
                    showToast(exception?.message)
                }
            })
    }

    /**
     * Keeps the entity, then stops before revealing the chart, switch and container views if no
     * radius came back. Mode 3 uses the double-wheel drawing and extraPlanets; every other mode
     * uses the single drawing and planets. Every list passed with !! must be present in the
     * response.
     */
    private fun showAstroChart(astroEntity: AstroEntity) {
        this.astroEntity = astroEntity
        if (astroEntity.radius == null) return
        findViewById<RelativeLayout>(R.id.rlAstro).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.rgChange).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE

        val astroView = findViewById<AstrolabeView>(R.id.astroView)
        if (chartMode == 3) {
            // 双盘
            astroView.setDoubleAstroRaduis(astroEntity)
            astroView.setDoubleAstroData(astroEntity)
        } else {
            // 单盘
            astroView.setSingleAstroRaduis(astroEntity)
            astroView.setSingleAstroData(astroEntity)
        }

        paramsFragment = if (chartMode == 3) {
            AstroParamsFragment.newInstance(
                "single",
                astroInfo?.score.toString(),
                astroInfo!!.moonSign,
                imagePath,
                astroEntity.extraPlanets!!,
                astroEntity.houses!!,
                astroEntity.aspects!!
            )
        } else {
            AstroParamsFragment.newInstance(
                "single",
                astroInfo?.score.toString(),
                astroInfo!!.moonSign,
                imagePath,
                astroEntity.planets!!,
                astroEntity.houses!!,
                astroEntity.aspects!!
            )
        }
        // In mode 1 both tabs are offered and the checked one decides the fragment; an unscramble
        // fragment not yet loaded leaves the container unchanged. Other modes hide the tabs and
        // always show the params.
        if (chartMode == 1) {
            findViewById<RadioGroup>(R.id.rgContainer).visibility = View.VISIBLE
            if (findViewById<RadioButton>(R.id.rbParams).isChecked) {
                replaceFragment(paramsFragment!!)
            } else {
                unscrambleFragment?.let { replaceFragment(it) }
            }
        } else {
            findViewById<RadioGroup>(R.id.rgContainer).visibility = View.GONE
            replaceFragment(paramsFragment!!)
        }
    }

    /**
     * Commits allowing state loss, so it can run from network callbacks after the state has been
     * saved; in that case the swap may not survive a restore.
     */
    private fun replaceFragment(oneAstrologerFragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, oneAstrologerFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Empty until ivSave is tapped; fragments built before a save and the ask screen opened before
     * a save receive the empty path.
     */
    private var imagePath = ""
    /**
     * Step used by the arrow buttons: 1 hour, 2 day, 3 week, 4 month, 5 year. The tabs set it
     * together with the tvInterval label, because the interval popup later derives its selection
     * from that label.
     */
    private var intervalType = 1

    private fun parseIntentStatistics() {
        // Back from the toolbar reports RESULT_OK, just as the hardware back key does in
        // onKeyDown.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            showEditMenu()
        }

        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            // Saves under the app's external files folder; the file name is the current time in
            // milliseconds, so repeated saves do not overwrite each other. imagePath is set at
            // once, whatever configureSave does with it.
            val file = File(getExternalFilesDir(null)?.toString() + "/星盘图")
            val fileImages = "${System.currentTimeMillis()}.png"
            // 如果指定文件夹不存在，则创建当前文件夹
            if (!file.exists()) {
                file.mkdirs()
            }
            val astroView = findViewById<AstrolabeView>(R.id.astroView)
            astroView.configureSave(true, file, fileImages)
            imagePath = "${file}/" + fileImages
        }

        findViewById<RelativeLayout>(R.id.askLayout).setOnClickListener {
            // Sends the current record and the last saved image path; score travels as the "id"
            // extra.
            val intent = Intent(this, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("type", "single")
            intent.putExtra("id", astroInfo?.score.toString())
            intent.putExtra("name", astroInfo?.moonSign)
            intent.putExtra("path", imagePath)
            startActivity(intent)
        }

        // Only the interpretation and params tabs switch fragments; the seek-help text shows only
        // with params.
        findViewById<RadioGroup>(R.id.rgContainer).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbUnscramble -> {
                    findViewById<TextView>(R.id.tv_seek_help).visibility = View.GONE
                    findViewById<RadioButton>(R.id.rbUnscramble).isChecked = true
                    unscrambleFragment?.let { replaceFragment(it) }
                }

                R.id.rbParams -> {
                    findViewById<TextView>(R.id.tv_seek_help).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbParams).isChecked = true
                    paramsFragment?.let { replaceFragment(it) }
                }
            }
        }

        // Each chart tab sets the title and question text; all except rbBm and rbCombined also set
        // a default step, reset tvTime to nowText and reload with their own type. rbBm changes
        // neither intervalType nor tvTime, so the arrows keep their last step.
        findViewById<RadioGroup>(R.id.rgTitle).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBm -> {
                    // 单个星盘
                    findViewById<TextView>(R.id.tvShowName).text =
                        resources.getString(R.string.life_chart)
                    findViewById<TextView>(R.id.tvQuestion).text =
                        resources.getString(R.string.single_astro_ask_question)
                    findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.GONE
                    loadAstroChart(1)
                }

                R.id.rbXy -> {
                    // 星运星盘
                    intervalType = 2
                    findViewById<TextView>(R.id.tvShowName).text =
                        resources.getString(R.string.ckxy)
                    findViewById<TextView>(R.id.tvQuestion).text =
                        resources.getString(R.string.xingyun_astro_ask_question)
                    findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        resources.getString(R.string.interval_time),
                        resources.getString(R.string.one_day)
                    )
                    findViewById<TextView>(R.id.tvTime).text = nowText
                    loadAstroChart(3)
                }

                // Opens the combined chart screen without loading anything here; a result other
                // than OK sends the user back to the rbBm tab in onActivityResult.
                R.id.rbCombined -> {
                    val intent = Intent(this, DoubleAstrolateActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE)
                }

                R.id.rbTx -> {
                    // 天象星盘
                    intervalType = 2
                    findViewById<TextView>(R.id.tvShowName).text =
                        resources.getString(R.string.cktx)
                    findViewById<TextView>(R.id.tvQuestion).text =
                        resources.getString(R.string.tianxiang_astro_ask_question)
                    findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        resources.getString(R.string.interval_time),
                        resources.getString(R.string.one_day)
                    )
                    findViewById<TextView>(R.id.tvTime).text = nowText
                    loadAstroChart(4)
                }

                R.id.rbSx -> {
                    intervalType = 4
                    findViewById<TextView>(R.id.tvShowName).text =
                        resources.getString(R.string.ylsxp)
                    findViewById<TextView>(R.id.tvQuestion).text =
                        resources.getString(R.string.sanxian_astro_ask_question)
                    findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        resources.getString(R.string.interval_time),
                        resources.getString(R.string.one_month)
                    )
                    findViewById<TextView>(R.id.tvTime).text = nowText
                    loadAstroChart(6)
                }

                R.id.rbCx -> {
                    intervalType = 5
                    findViewById<TextView>(R.id.tvShowName).text =
                        resources.getString(R.string.ylcxp)
                    findViewById<TextView>(R.id.tvQuestion).text =
                        resources.getString(R.string.cixian_astro_ask_question)
                    findViewById<RelativeLayout>(R.id.pushContainer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvInterval).text = String.format(
                        resources.getString(R.string.interval_time),
                        resources.getString(R.string.one_year)
                    )
                    findViewById<TextView>(R.id.tvTime).text = nowText
                    loadAstroChart(5)
                }
            }
        }

        // Switches the drawing between symbols and text without a new request.
        findViewById<RadioGroup>(R.id.rgChange).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbSymbol) {
                findViewById<AstrolabeView>(R.id.astroView).setUseSymbolText(true)
            } else if (checkedId == R.id.rbText) {
                findViewById<AstrolabeView>(R.id.astroView).setUseSymbolText(false)
            }
        }

        // 0 moves back one step and any other value moves forward, as shiftTime reads it.
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            shiftTime(0)
        }

        findViewById<ImageView>(R.id.ivRight).setOnClickListener {
            shiftTime(1)
        }

        findViewById<TextView>(R.id.tvInterval).setOnClickListener {
            showIntervalPopup()
        }

        findViewById<RelativeLayout>(R.id.rlTime).setOnClickListener {
            showDatePicker()
        }
    }

    // 时间切换
    private fun showIntervalPopup() {
        // A new popup is built for every tap and shown 200 px above the interval label's normal
        // drop-down spot. The initial choice is the first unit, in the order hour, day, week,
        // month, year, whose name appears in the label text. It is checked before the listener is
        // set, so it does not close the popup.
        val contentView = View.inflate(this, R.layout.popup_astro_time_layout, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        val tvInterval = findViewById<TextView>(R.id.tvInterval)
        popupWindow.showAsDropDown(tvInterval, 0, -200, Gravity.TOP)

        val rgTime = contentView.findViewById<RadioGroup>(R.id.rgTime)
        hourButton = contentView.findViewById(R.id.rbHour)
        dayButton = contentView.findViewById(R.id.rbDay)
        weekButton = contentView.findViewById(R.id.rbWeek)
        monthButton = contentView.findViewById(R.id.rbMonth)
        yearButton = contentView.findViewById(R.id.rbYear)
        val tempText = tvInterval.text.toString()
        if (tempText.contains(resources.getString(R.string.one_hour))) {
            hourButton?.isChecked = true
            intervalType = 1
            refreshIntervalButtons()
        } else if (tempText.contains(resources.getString(R.string.one_day))) {
            dayButton?.isChecked = true
            intervalType = 2
            refreshIntervalButtons()
        } else if (tempText.contains(resources.getString(R.string.one_week))) {
            weekButton?.isChecked = true
            intervalType = 3
            refreshIntervalButtons()
        } else if (tempText.contains(resources.getString(R.string.one_month))) {
            monthButton?.isChecked = true
            intervalType = 4
            refreshIntervalButtons()
        } else if (tempText.contains(resources.getString(R.string.one_year))) {
            yearButton?.isChecked = true
            intervalType = 5
            refreshIntervalButtons()
        }
        // Picking a unit updates the step, the label and the styling, then closes the popup; the
        // chart is not reloaded until the next arrow tap or date pick.
        rgTime.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbHour -> {
                    intervalType = 1
                    val hour = resources.getString(R.string.one_hour)
                    val timeText =
                        String.format(resources.getString(R.string.interval_time), hour)
                    findViewById<TextView>(R.id.tvInterval).text = timeText
                    refreshIntervalButtons()
                    popupWindow.dismiss()
                }

                R.id.rbDay -> {
                    intervalType = 2
                    val day = resources.getString(R.string.one_day)
                    val timeText =
                        String.format(resources.getString(R.string.interval_time), day)
                    findViewById<TextView>(R.id.tvInterval).text = timeText
                    refreshIntervalButtons()
                    popupWindow.dismiss()
                }

                R.id.rbWeek -> {
                    intervalType = 3
                    val week = resources.getString(R.string.one_week)
                    val timeText =
                        String.format(resources.getString(R.string.interval_time), week)
                    findViewById<TextView>(R.id.tvInterval).text = timeText
                    refreshIntervalButtons()
                    popupWindow.dismiss()
                }

                R.id.rbMonth -> {
                    intervalType = 4
                    val month = resources.getString(R.string.one_month)
                    val timeText =
                        String.format(resources.getString(R.string.interval_time), month)
                    findViewById<TextView>(R.id.tvInterval).text = timeText
                    refreshIntervalButtons()
                    popupWindow.dismiss()
                }

                R.id.rbYear -> {
                    intervalType = 5
                    val year = resources.getString(R.string.one_year)
                    val timeText =
                        String.format(resources.getString(R.string.interval_time), year)
                    findViewById<TextView>(R.id.tvInterval).text = timeText
                    refreshIntervalButtons()
                    popupWindow.dismiss()
                }
            }
        }
    }

    /**
     * Shows the selected background under the current unit and the normal one under the others.
     * setBounds is needed because setCompoundDrawables uses each drawable's bounds as given, and a
     * drawable with zero bounds would not be visible.
     */
    private fun refreshIntervalButtons() {
        val select = ContextCompat.getDrawable(this, R.drawable.shape_time_selected_bg)
        select?.setBounds(0, 0, select.minimumWidth, select.minimumHeight)
        val normal = ContextCompat.getDrawable(this, R.drawable.shape_time_normal_bg)
        normal?.setBounds(0, 0, normal.minimumWidth, normal.minimumHeight)
        hourButton?.setCompoundDrawables(null, null, null, if (intervalType == 1) select else normal)
        dayButton?.setCompoundDrawables(null, null, null, if (intervalType == 2) select else normal)
        weekButton?.setCompoundDrawables(null, null, null, if (intervalType == 3) select else normal)
        monthButton?.setCompoundDrawables(null, null, null, if (intervalType == 4) select else normal)
        yearButton?.setCompoundDrawables(null, null, null, if (intervalType == 5) select else normal)
    }

    // 选择时间
    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        // The lower bound is January 1, 1900 at 00:00, with seconds carried over from now. The
        // upper bound is now with the year changed to 2050.
        val minDate = Calendar.getInstance()
        minDate[Calendar.YEAR] = 1900
        minDate[Calendar.MONTH] = Calendar.JANUARY
        minDate[Calendar.DATE] = 1
        minDate[Calendar.HOUR_OF_DAY] = 0
        minDate[Calendar.MINUTE] = 0
        val minDateStr = minDate.time

        val maxDate = Calendar.getInstance()
        maxDate[Calendar.YEAR] = 2050
        val maxDateStr = maxDate.time
        val datePickerDialog = DatePickerDialog(this)
        datePickerDialog.show()
        datePickerDialog.initViews()
        datePickerDialog.setMode(4)
        datePickerDialog.setDateRange(minDateStr, maxDateStr, true)
        // A picked time is written to tvTime in minute format and the chart reloads with its
        // current type; the interpretation is not refreshed.
        datePickerDialog.setOnDateSelectedListener { _, date ->
            val tempText = formatDate(date)
            findViewById<TextView>(R.id.tvTime).text = tempText
            loadAstroChart(chartMode)
            false
        }

        // 显示默认日期
        val selectedCalendar = Calendar.getInstance()
        // The dialog opens at the time tvTime shows; text that is not in dateFormat's pattern
        // makes parse throw ParseException.
        selectedCalendar.time = parseDate(findViewById<TextView>(R.id.tvTime).text.toString())
        selectedCalendar[selectedCalendar[Calendar.YEAR], selectedCalendar[Calendar.MONTH], selectedCalendar[Calendar.DATE], selectedCalendar[Calendar.HOUR_OF_DAY]] =
            selectedCalendar[Calendar.MINUTE]
        datePickerDialog.selectedDate = selectedCalendar.time
    }

    // 切换时间
    private fun shiftTime(direction: Int) {
        // Works from the displayed time, not the clock. For example, step 2 moves 09:00 to 09:00
        // the next or previous day; step 3 adds seven days; step 4 from January 31 lands on the
        // last day of February, because Calendar.add clamps the day to the month's length.
        val calendar = Calendar.getInstance()
        calendar.time = parseDate(findViewById<TextView>(R.id.tvTime).text.toString())
        calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        when (intervalType) {
            1 -> calendar.add(
                Calendar.HOUR_OF_DAY,
                if (direction == 0) -1 else 1
            )

            2 -> calendar.add(
                Calendar.DAY_OF_MONTH,
                if (direction == 0) -1 else 1
            )

            3 -> calendar.add(
                Calendar.DAY_OF_WEEK,
                if (direction == 0) -7 else 7
            )

            4 -> calendar.add(
                Calendar.MONTH,
                if (direction == 0) -1 else 1
            )

            5 -> calendar.add(
                Calendar.YEAR,
                if (direction == 0) -1 else 1
            )

            else -> {

            }
        }
        // Any other intervalType value leaves the time as it is but still reloads the chart.
        val tempText = formatDate(calendar.time)
        findViewById<TextView>(R.id.tvTime).text = tempText
        loadAstroChart(chartMode)
    }

    /**
     * Throws ParseException for text that is not in the "yyyy.MM.dd HH:mm" shape.
     */
    private fun parseDate(date: String): Date {
        return dateFormat.parse(date)
    }

    private fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    // 星盘操作
    private fun showEditMenu() {
        // The popup itself is created once; request codes 1 (edit), 2 (add) and 3 (switch) are
        // told apart in onActivityResult.
        val contentView = View.inflate(this, R.layout.popup_astro_edit_layout, null)
        if (editPopup == null) {
            editPopup = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val popupWindow = editPopup!!
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.showAsDropDown(findViewById<ImageView>(R.id.ivEdit))

        val tvEditAstro = contentView.findViewById<TextView>(R.id.tvEditAstro)
        val tvSwitchAstro = contentView.findViewById<TextView>(R.id.tvSwitchAstro)
        val tvAddAstro = contentView.findViewById<TextView>(R.id.tvAddAstro)
        val tvShareAstro = contentView.findViewById<TextView>(R.id.tvShareAstro)
        // Edit sends the current record so the edit screen can return a changed one under
        // "astro_info".
        tvEditAstro.setOnClickListener {
            dismissEditMenu()
            val intent = Intent(this, AstrolateEditActivity::class.java)
            astroInfo?.let { intent.putExtra("astro_info", it) }
            intent.putExtra("type", "edit")
            intent.putExtra("from", "astroDetail")
            intent.putExtra("r", pageTag)
            startActivityForResult(intent, 1)
        }

        // Switch sends the current score as "id"; the chosen entry comes back under
        // "informationListEntity".
        tvSwitchAstro.setOnClickListener {
            dismissEditMenu()
            val intent = Intent(this, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("type", "single")
            intent.putExtra("id", astroInfo?.score.toString())
            intent.putExtra("from", "astroDetail")
            startActivityForResult(intent, 3)
        }

        // Add sends no record, and the new record comes back under "astro_info" like an edit.
        tvAddAstro.setOnClickListener {
            dismissEditMenu()
            val intent = Intent(this, AstrolateEditActivity::class.java)
            intent.putExtra("type", "add")
            intent.putExtra("from", "astroDetail")
            intent.putExtra("r", pageTag)
            startActivityForResult(intent, 2)
        }

        tvShareAstro.setOnClickListener {

        }
    }

    private fun dismissEditMenu() {
        editPopup?.dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                // 编辑星盘 || 新建星盘
                astroInfo =
                    data?.getSerializableExtra("astro_info") as HomePageResp.UserAstroInfo?
                if (astroInfo != null) {
                    findViewById<TextView>(R.id.tvName).text = astroInfo?.moonSign + "的命盘"
                    loadAstroChart(chartMode)
                    initRtm()
                }
            } else if (requestCode == 3) {
                // 切换星盘
                val informationListEntity = data
                    ?.getSerializableExtra("informationListEntity") as InformationListEntity
                // The switch result is copied field by field into the current record, or into a
                // new one if none is held; the fields not copied here keep their old values.
                if (astroInfo == null) {
                    astroInfo = HomePageResp.UserAstroInfo()
                }
                astroInfo?.moonSign = informationListEntity.moonSign
                astroInfo?.sunSign = informationListEntity.sunSign
                astroInfo?.age = informationListEntity.age
                astroInfo?.score = informationListEntity.score
                astroInfo?.compatibility = informationListEntity.compatibility
                astroInfo?.risingSign = informationListEntity.risingSign
                astroInfo?.element = informationListEntity.element
                findViewById<TextView>(R.id.tvName).text = astroInfo?.moonSign + "的命盘"
                loadAstroChart(chartMode)
                initRtm()
            }
        } else {
            // Any non-OK result from the combined chart screen checks rbBm again, which fires the
            // title listener and reloads chart type 1.
            if (requestCode == REQUEST_CODE) {
                findViewById<RadioButton>(R.id.rbBm).isChecked = true
                findViewById<RadioButton>(R.id.rbUnscramble).isChecked = true
            }
        }
    }

    /**
     * Back reports RESULT_OK and finishes before the key is passed on to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Kept apart from codes 1 to 3 so onActivityResult can tell the combined-chart result from
         * the edit menu results.
         */
        private const val REQUEST_CODE = 4
    }
}
