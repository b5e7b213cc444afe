/*
 * Collects a user's name, gender, birth date-time and birth place, then posts them through
 * BirthdayApi and opens AstrolateDetailActivity with the reply. onCreate reads the intent extras,
 * turns the bundled region.json into province, city and district collections for the place picker,
 * and wires up the listeners. The date and place pickers write into on-screen TextViews and into
 * fields (longitude, latitude, isDateValid) that the start button reads later. Each change to the
 * name, date or place re-runs updateSubmitState to restyle the button. A submission is sent only
 * when all three texts are non-empty and the picked time is not later than now.
 */
package com.health.liaoyu.astro.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.HomePageResp
import com.health.liaoyu.api.parser.RegionParser
import com.health.liaoyu.astro.bean.CityInfo2
import com.health.liaoyu.astro.bean.CityItem
import com.health.liaoyu.astro.bean.CountryItem
import com.health.liaoyu.astro.view.pickview.DatePickerDialog
import com.health.liaoyu.astro.view.pickview.PlacePickerDialog
import com.health.liaoyu.utils.AssetUtils
import com.health.liaoyu.utils.ThemeUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

//完善个人信息页面
class PerfectInformationActivity : BaseActivity() {

    private var fromStart: Boolean = false
    // The tag handed on as "r"; BaseActivity's page key until a route is read.
    private var route: String = ""
        get() = field.ifEmpty { getPageKey() }
    /**
     * Filled by updateBirthDate from the picked date; the month is 1-based, so January is 1.
     */
    private var birthYear: Int = 0
    private var birthMonth: Int = 0
    private var birthDay: Int = 0
    /**
     * Filled once by loadRegionData and handed as is to PlacePickerDialog.
     */
    private val provinces = ArrayList<CountryItem>()
    /**
     * Keyed by province id; each value holds that province's cities.
     */
    private val cities = ArrayMap<String, List<CityInfo2>>()
    /**
     * Keyed by city id; each value holds that city's districts.
     */
    private val districts = ArrayMap<String, List<CityItem>>()
    /**
     * Stays empty until a place is picked; sent to the API in this string form.
     */
    private var longitude: String = ""
    private var latitude: String = ""
    private var placeId: String = ""
    /**
     * Set to 1 by rb_male and 2 by rb_female, and sent as its string form; it stays 1 until the
     * radio group reports a change.
     */
    private var gender: Int = 1
    /**
     * Starts true and is recomputed on each date pick; the start button refuses to submit while it
     * is false.
     */
    private var isDateValid: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout picks up the chosen theme.
        setTheme(ThemeUtils.getThemeId(applicationContext))

        setContentView(R.layout.activity_perfect_information)

        readIntentExtras()
        loadRegionData()
        initListeners()
    }

    private fun readIntentExtras() {
        fromStart = intent.getBooleanExtra("fromStart", false)
        val r = intent.getStringExtra("r")
        // getStringExtra returns null when the intent has no "r" extra; route is then left as is.
        if (!r.isNullOrEmpty()) {
            // For example, r = "home" gives route "home...perfect_information"; this is later sent
            // to the API and passed on to the detail page.
            route = "$r...perfect_information"
        }
    }

    /**
     * Copies each parsed province into a CountryItem. It keeps only the child cities whose
     * parentId equals the province id and stores them under that id, then does the same for
     * districts under each city id. A province or city with an empty child list gets no map entry.
     */
    private fun loadRegionData() {
        val region = AssetUtils.readAsset(applicationContext, "region.json")
        val result = RegionParser.parse(region)
        for (province in result) {
            val city = ArrayList<CityInfo2>()
            val provinceBean1 = CountryItem()
            provinceBean1.setId(province.getId())
            provinceBean1.setName(province.getName())
            provinceBean1.setParentId(province.getParentId())
            provinceBean1.setLongitude(province.getLongitude())
            provinceBean1.setLatitude(province.getLatitude())
            provinces.add(provinceBean1)
            // The !! throws NullPointerException if a province has a null children list, which
            // stops the whole load.
            val cities_son = province.getChildren()!!
            if (cities_son.isNotEmpty()) {
                for (city_son in cities_son) {
                    if (province.getId() == city_son.getParentId()) {
                        val cityBean1 = CityInfo2()
                        cityBean1.setId(city_son.getId())
                        cityBean1.setName(city_son.getName())
                        cityBean1.setParentId(city_son.getParentId())
                        cityBean1.setLongitude(city_son.getLongitude())
                        cityBean1.setLatitude(city_son.getLatitude())
                        city.add(cityBean1)
                    }
                    val districts_son = city_son.getChildren()!!
                    val districtsList = ArrayList<CityItem>()
                    if (districts_son.isNotEmpty()) {
                        for (district in districts_son) {
                            if (city_son.getId() == district.getParentId()) {
                                val temp = CityItem()
                                temp.setId(district.getId())
                                temp.setName(district.getName())
                                temp.setParentId(district.getParentId())
                                temp.setLongitude(district.getLongitude())
                                temp.setLatitude(district.getLatitude())
                                districtsList.add(temp)
                            }
                        }
                        // Written for every child city that has children, including a city that
                        // was skipped above because its parentId did not match.
                        districts[city_son.getId()] = districtsList
                    }
                }
                // A province whose matching cities were all filtered out still gets an entry, with
                // an empty list.
                cities[province.getId()] = city
            }
        }
    }

    private fun initListeners() {
        //选择日期
        findViewById<ImageView>(R.id.iv_calendar).setOnClickListener {
            showDatePicker()
        }
        //选择地点
        findViewById<ImageView>(R.id.iv_place_down).setOnClickListener {
            showPlacePicker()
        }
        // Passes the name untrimmed. Here a name of only spaces counts as non-empty, but the start
        // handler trims it and then ignores the click.
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val name = s.toString()
                val date = findViewById<TextView>(R.id.tv_date).text
                val place = findViewById<TextView>(R.id.tv_place).text
                updateSubmitState(name, date, place)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //选择性别
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_male -> {
                    gender = 1
                }
                R.id.rb_female -> {
                    gender = 2
                }
            }
        }
        //开始测评
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // If any of the three fields is empty, the click does nothing and shows no message.
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val date = findViewById<TextView>(R.id.tv_date).text.toString()
            val place = findViewById<TextView>(R.id.tv_place).text.toString()
            if (name.isNotEmpty() && date.isNotEmpty() && place.isNotEmpty()) {
                if (!isDateValid) {
                    showToast("选择的时间不能超过当前时间")
                    return@setOnClickListener
                }
                submitBirthInfo(name,date,place)
            }
        }
    }

    /**
     * onStart shows the loading dialog and both outcomes dismiss it. The isFinishing checks stop a
     * toast or a new screen from starting after this activity has begun closing.
     */
    private fun submitBirthInfo(name: String,date:String,place:String) {
        BirthdayApi.getAstroInfo(
            "",
            name,
            gender.toString(),
            date,
           place,
            longitude,
            latitude,
            1,
            route,
            object : ApiCallback<BaseResp>() {
                override fun onStart() {
                    showLoadingDialog()
                }

                override fun onSuccess(code: Int, value: BaseResp?) {
                    dismissLoadingDialog()
                    if (isFinishing) return
                    if (value != null) {
                        val status = value.get("status").toInt()
                        // Only status 0 opens the detail page; any other status, or a null reply,
                        // leaves the user on this screen with no message.
                        if (status == 0) {
                            // The UserAstroInfo fields are used here as carriers: sunSign and
                            // compatibility hold the date string, element holds the latitude,
                            // risingSign the longitude, moonSign the name, and score the
                            // perfect_id.
                            val astroResp = HomePageResp.UserAstroInfo()
                            astroResp.sunSign = date
                            astroResp.compatibility = date
                            astroResp.element = latitude
                            astroResp.risingSign = longitude
                            astroResp.moonSign = name
                            val perfectID = value.get("perfect_id").toInt()
                            astroResp.score = perfectID
                            val intent = Intent(this@PerfectInformationActivity, AstrolateDetailActivity::class.java)
                            intent.putExtra("astro_info",astroResp as Serializable)
                            intent.putExtra("r",route)
                            startActivity(intent)
                        }
                    }
                }

                override fun onError(exception: BirthdayPlusException?) {
                    dismissLoadingDialog()
                    if (isFinishing) return
                    showToast(exception?.message)
                }
            })
    }

    /**
     * Uses the confirm background only when name, date and place are all non-empty, and the normal
     * background otherwise. It changes only the look of the button; whether it can submit is
     * checked again on click.
     */
    private fun updateSubmitState(mName: String, mBirthDate: CharSequence, mPlace: CharSequence) {
        if (mName.isNotEmpty()) {
            if (mBirthDate.isNotEmpty() && mPlace.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_start)
                    .setBackgroundResource(R.drawable.shape_confirm_bg)
            } else {
                findViewById<TextView>(R.id.tv_start)
                    .setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
            }
        } else {
            findViewById<TextView>(R.id.tv_start)
                .setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        // The range starts at 1900-01-01 00:00. The end calendar sets only its year, so the end is
        // today's month, day and time in 2050. The dialog opens with 1990-01-01 12:00 selected.
        val startCalender = Calendar.getInstance()
        startCalender.set(Calendar.YEAR, 1900)
        startCalender.set(Calendar.MONTH, Calendar.JANUARY)
        startCalender.set(Calendar.DAY_OF_MONTH, 1)
        startCalender.set(Calendar.HOUR_OF_DAY, 0)
        startCalender.set(Calendar.MINUTE, 0)
        val startDate = startCalender.time
        val endCalender = Calendar.getInstance()
        endCalender.set(Calendar.YEAR, 2050)
        val endDate = endCalender.time
        val dateDialog = DatePickerDialog(this)
        dateDialog.show()
        dateDialog.setPattern(4)
        dateDialog.setOnDateSelectedListener(object : DatePickerDialog.DatePickerListener {
            override fun onDateSelected(view: View?, selectedDate: Date): Boolean {
                @SuppressLint("SimpleDateFormat")
                val simDate = SimpleDateFormat("yyyy.MM.dd HH:mm")
                val date = simDate.format(selectedDate)
                findViewById<TextView>(R.id.tv_date).text = date
                // Must run before updateSubmitState and the next submit so that isDateValid
                // matches the text just shown.
                updateBirthDate(selectedDate)
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
                val date1 = findViewById<TextView>(R.id.tv_date).text
                val place = findViewById<TextView>(R.id.tv_place).text
                updateSubmitState(name, date1, place)
                return false
            }

        })
        dateDialog.setDateRange(startDate, endDate, true)
        val curDateCal = Calendar.getInstance()
        curDateCal.set(Calendar.YEAR, 1990)
        curDateCal.set(Calendar.MONTH, Calendar.JANUARY)
        curDateCal.set(Calendar.DAY_OF_MONTH, 1)
        curDateCal.set(Calendar.HOUR_OF_DAY, 12)
        curDateCal.set(Calendar.MINUTE, 0)
        val date = curDateCal.time
        dateDialog.setSelectedDate(date)
    }
    /**
     * Compares the picked time with now down to the hour; minutes are ignored. Example: the same
     * year, month and day with the hour equal to the current hour is valid, while one hour later
     * is invalid. Any earlier year is valid and any later year is invalid.
     */
    private fun updateBirthDate(choseDate: Date?) {
        val calendar = Calendar.getInstance()
        calendar.time = choseDate
        birthYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so 1 is added here; the current month below gets the same +1
        // so the two compare on the same scale.
        birthMonth = calendar.get(Calendar.MONTH) + 1
        birthDay = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val rightNow = Calendar.getInstance()
        val curYear = rightNow.get(Calendar.YEAR)
        val curMonth = rightNow.get(Calendar.MONTH) + 1
        val curDay = rightNow.get(Calendar.DAY_OF_MONTH)
        val curHour = rightNow.get(Calendar.HOUR_OF_DAY)
        if (birthYear == curYear) {
            // month, day and hour are compared in order, not each on its own
            if (birthMonth < curMonth || (birthMonth == curMonth && (birthDay < curDay || (birthDay == curDay && hour <= curHour)))) {
                isDateValid = true
            } else {
                isDateValid = false
            }
        } else if (birthYear < curYear) {
            isDateValid = true
        } else {
            isDateValid = false;
        }
    }

    /**
     * Stores the coordinates and id of the picked place. The label joins country, province and
     * city with no separator. setData must come before initData so the dialog has the region lists
     * to show.
     */
    private fun showPlacePicker() {
        val placeDialog = PlacePickerDialog(this)
        placeDialog.show()
        placeDialog.setOnPlaceSelectedListener(object : PlacePickerDialog.OnPlaceSelectedListener {
            override fun onPlaceSelected(view: View?, country: String, province: String, city: String, id: String, lon: String, lat: String): Boolean {
                this@PerfectInformationActivity.longitude = lon
                this@PerfectInformationActivity.latitude = lat
                this@PerfectInformationActivity.placeId = id
                findViewById<TextView>(R.id.tv_place).text = "$country$province$city"
                val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
                val date = findViewById<TextView>(R.id.tv_date).text
                val place = findViewById<TextView>(R.id.tv_place).text
                updateSubmitState(name, date, place)
                return false
            }

        })
        placeDialog.setData(provinces, cities, districts)
        placeDialog.initData()
    }
}
