/*
 * Collects a name, gender, birth time and birth place, either for a new chart or to edit an
 * existing one, and submits them through BirthdayApi.getAstroInfo. In edit mode the form and the
 * hidden fields (perfectId, longitude, latitude, birthDate) are filled from a Serializable extra.
 * The place picker gets a country, province and city tree that is built once from the region.json
 * asset. The date picker, the place picker and the name watcher each recheck whether all three
 * text fields are filled and switch the submit button's background to match. After a successful
 * submit the screen either returns a result or opens AstrolateDetailActivity, and then finishes.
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
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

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
import com.health.liaoyu.astro.bean.InformationListEntity
import com.health.liaoyu.astro.view.pickview.DatePickerDialog
import com.health.liaoyu.astro.view.pickview.PlacePickerDialog
import com.health.liaoyu.entity.Person
import com.health.liaoyu.utils.AssetUtils
import com.health.liaoyu.utils.ThemeUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class AstrolateEditActivity : BaseActivity() {
	/**
	 * Countries parsed from region.json, in file order; handed to PlacePickerDialog as its top
	 * level.
	 */
	private val countries = java.util.ArrayList<CountryItem>()
	/**
	 * Province lists keyed by country id; a country with an empty province array gets no entry.
	 */
	private val provincesByCountry = ArrayMap<String, List<CityInfo2>>()
	/**
	 * City lists keyed by province id; a province with an empty city array gets no entry.
	 */
	private val citiesByProvince = ArrayMap<String, List<CityItem>>()
	/**
	 * Sent as the record id on submit; it stays 0 when adding and comes from the edited record
	 * otherwise.
	 */
	private var perfectId = 0
	/**
	 * Kept as strings exactly as the picker or the extra supplied them, and sent unchanged.
	 */
	private var longitude = ""
	private var latitude = ""
	private var placeId = ""
	/**
	 * Gender code, 1 for man and 2 for woman; it starts at 1 so an untouched form submits as man.
	 */
	private var gender = 1
	private var pageTag = ""
	private var referrer = ""
	private var type = ""
	private var from = ""
	private var category = ""
	// false when the picked birth time lies after the current time
	private var dateValid = true
	private var birthDate = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The theme must be applied before setContentView so the inflated views pick it up.
		setTheme(ThemeUtils.getThemeRes(applicationContext))
		setContentView(R.layout.activity_astrolate_edit)
		// initData runs first because it sets type, from and category, which initView reads.
		initData()
		initView()
		initListener()
	}

	private fun initData() {
		// The "r", "type" and "from" extras are required; a missing one makes the !! throw and the
		// activity fails to start.
		pageTag = intent.getStringExtra("r")!!
		type = intent.getStringExtra("type")!!
		from = intent.getStringExtra("from")!!
		if ("astroLibrary" == from) {
			category = intent.getStringExtra("category")!!
		}

		if ("edit" == type) {
			if ("astroDetail" == from) {
				// If the extra is missing or of another class, prefilling stops here and the form
				// stays empty.
				val info = intent.getSerializableExtra("astro_info") as? HomePageResp.UserAstroInfo ?: return
				val etName = findViewById<EditText>(R.id.et_name)
				etName.text = Editable.Factory.getInstance().newEditable(info.moonSign)
				val rbMan = findViewById<RadioButton>(R.id.rb_man)
				// age stores the gender code here, 1 for man and 2 for woman, matching the gender
				// field's encoding. The gender field is set here to match the checked button.
				rbMan.isChecked = info.age == 1
				if (info.age == 2) gender = 2
				val rbWoman = findViewById<RadioButton>(R.id.rb_woman)
				rbWoman.isChecked = info.age == 2
				findViewById<TextView>(R.id.tv_date).text = info.sunSign
				findViewById<TextView>(R.id.tv_place).text = info.compatibility

				// The record's fields are reused under other names: score carries perfectId,
				// risingSign longitude, element latitude and sunSign the birth time text.
				perfectId = info.score
				longitude = info.risingSign
				latitude = info.element
				birthDate = info.sunSign
			} else if ("astroLibrary" == from) {
				val entity = intent.getSerializableExtra("information_entity") as? InformationListEntity ?: return
				val etName = findViewById<EditText>(R.id.et_name)
				etName.text = Editable.Factory.getInstance().newEditable(entity.name)
				val rbMan = findViewById<RadioButton>(R.id.rb_man)
				rbMan.isChecked = entity.gender == 1
				if (entity.gender == 2) gender = 2
				val rbWoman = findViewById<RadioButton>(R.id.rb_woman)
				rbWoman.isChecked = entity.gender == 2
				findViewById<TextView>(R.id.tv_date).text = entity.birthday
				findViewById<TextView>(R.id.tv_place).text = entity.place

				perfectId = entity.perfectId
				longitude = entity.longitude
				latitude = entity.latitude
				birthDate = entity.birthday
			}
		}
	}

	private fun initView() {
		if ("edit" == type) {
			// For example, a pageTag of "home" gives "home...astrolate_edit"; this value is sent
			// with the request and passed on to the detail screen.
			referrer = pageTag + "...astrolate_edit"
		} else {
			referrer = pageTag + "...astrolate_add"
		}
		findViewById<TextView>(R.id.tvTitle).text =
			if ("edit" == type) resources.getString(R.string.modify_astro) else resources.getString(R.string.add_astro)
		findViewById<TextView>(R.id.tvTop).text =
			if ("edit" == type) resources.getString(R.string.modify_info) else resources.getString(R.string.write_info)
		// The edit mode label takes priority; category only changes the label when adding.
		findViewById<TextView>(R.id.tv_start).text =
			if ("edit" == type) resources.getString(R.string.complete_edit) else if ("double" == category) resources.getString(
				R.string.save
			) else resources.getString(
				R.string.start_astro
			)
		// When adding, the button starts in the inactive style because the fields are still empty.
		findViewById<TextView>(R.id.tv_start).setBackgroundResource(if ("edit" == type) R.drawable.shape_confirm_bg else R.drawable.shape_phone_number_login_noraml_bg)

		buildRegionList()
	}

	private fun buildRegionList() {
		val regionJson = AssetUtils.readAssetFile(applicationContext, "region.json")
		val data = RegionParser.parse(regionJson)
		for (i in data.indices) {
			val provinceList: MutableList<CityInfo2> = ArrayList()
			val countryEntity = data[i]
			val countryItem = CountryItem()
			countryItem.id = countryEntity.id
			countryItem.name = countryEntity.name
			countryItem.parentId = countryEntity.parentId
			countryItem.longitude = countryEntity.longitude
			countryItem.latitude = countryEntity.latitude
			countries.add(countryItem)
			val tempProvinces = countryEntity.provinces
			// The !! requires every country to carry a provinces array, even an empty one; cities
			// below are treated the same way.
			if (tempProvinces!!.isNotEmpty()) {
				for (j in tempProvinces.indices) {
					val provinceEntity = tempProvinces[j]
					// Only provinces whose parentId matches this country go into the country's
					// list. Their cities are still indexed below whether or not they matched.
					if (countryEntity.id == provinceEntity.parentId) {
						val cityInfo2 = CityInfo2()
						cityInfo2.id = provinceEntity.id
						cityInfo2.name = provinceEntity.name
						cityInfo2.parentId = provinceEntity.parentId
						cityInfo2.longitude = provinceEntity.longitude
						cityInfo2.latitude = provinceEntity.latitude
						provinceList.add(cityInfo2)
					}
					val tempCities = provinceEntity.cities
					val cityList: MutableList<CityItem> = ArrayList()
					if (tempCities!!.isNotEmpty()) {
						for (k in tempCities.indices) {
							val cityEntity = tempCities[k]
							if (provinceEntity.id == cityEntity.parentId) {
								val cityItem = CityItem()
								cityItem.id = cityEntity.id
								cityItem.name = cityEntity.name
								cityItem.parentId = cityEntity.parentId
								cityItem.longitude = cityEntity.longitude
								cityItem.latitude = cityEntity.latitude
								cityList.add(cityItem)
							}
						}
						// Keyed by province id, so a province id repeated under two countries
						// keeps only the later city list.
						citiesByProvince[provinceEntity.id] = cityList
					}
				}
				provincesByCountry[countryEntity.id] = provinceList
			}
		}
	}

	private fun initListener() {
		findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
		findViewById<ImageView>(R.id.iv_calendar).setOnClickListener { showDatePicker() }
		findViewById<ImageView>(R.id.iv_place_down).setOnClickListener { showPlacePicker() }
		val etName = findViewById<EditText>(R.id.et_name)
		etName.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
			// This check reads the untrimmed text, so a name of only spaces counts as filled here,
			// while the submit check trims it.
			override fun afterTextChanged(p0: Editable?) {
				val name = p0.toString()
				val date = findViewById<TextView>(R.id.tv_date).text
				val place = findViewById<TextView>(R.id.tv_place).text
				if (name.isNotEmpty()) {
					if (date.length > 0 && place.length > 0) {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_confirm_bg)
					} else {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
					}
				} else {
					findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
				}
			}
		})
		// Only the two known buttons change gender; any other checked id leaves the previous
		// value.
		findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { group, checkedId ->
			if (checkedId == R.id.rb_man) {
				gender = 1
			} else if (checkedId == R.id.rb_woman) {
				gender = 2
			}
		}
		findViewById<TextView>(R.id.tv_start).setOnClickListener {
			// The name is trimmed, so a name of only spaces blocks the submit without any message.
			val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
			val date = findViewById<TextView>(R.id.tv_date).text.toString()
			val place = findViewById<TextView>(R.id.tv_place).text.toString()
			if (name.isNotEmpty() && date.isNotEmpty() && place.isNotEmpty()) {
				// dateValid changes only when a date is picked, so a prefilled date in edit mode
				// passes this check until the user picks again.
				if (!dateValid) {
					Toast.makeText(this@AstrolateEditActivity, "选择的时间不能超过当前时间", Toast.LENGTH_SHORT).show()
					return@setOnClickListener
				}
				val person = Person()
				person.name = name
				person.gender = gender
				// The argument order must match getAstroInfo's parameters: id, name, gender, date,
				// place, longitude, latitude, a fixed 0, then the referrer.
				BirthdayApi.getAstroInfo(
					perfectId.toString(),
					name,
					gender.toString(),
					date,
					place,
					longitude,
					latitude,
					0,
					referrer,
					object : ApiCallback<BaseResp>() {
						override fun onStart() {
							showLoadingDialog()
						}

						override fun onSuccess(code: Int, resp: BaseResp?) {
							// Nothing runs once the activity is finishing, so the result is never
							// set on a closing screen.
							if (!isFinishing && resp != null) {
								dismissLoadingDialog()
								// The result is packed in the same field mapping that initData
								// reads back when editing, so the edit screen can reopen it.
								val userAstroInfo = HomePageResp.UserAstroInfo()
								userAstroInfo.sunSign = date
								userAstroInfo.moonSign = name
								userAstroInfo.age = gender
								userAstroInfo.compatibility = place
								userAstroInfo.risingSign = longitude
								userAstroInfo.element = latitude
								userAstroInfo.score = perfectId
								if ("edit" == type) {
									showToast("修改成功")
									val intent = Intent()
									intent.putExtra("astro_info", userAstroInfo)
									setResult(RESULT_OK, intent)
								} else if ("astroDetail" == from) {
									val intent = Intent()
									// When adding from the detail screen, the server's perfect_id
									// becomes the record's score; if the key is absent, the result
									// intent carries no astro_info.
									val jsonObject = JSONObject(resp.data.toString())
									if (jsonObject.has("perfect_id")) {
										userAstroInfo.score = jsonObject.optInt("perfect_id")
										intent.putExtra("astro_info", userAstroInfo)
									}
									setResult(RESULT_OK, intent)
								} else {
									// In the "double" category the caller gets RESULT_OK with no
									// data and no detail screen is opened.
									if ("double" == category) {
										setResult(RESULT_OK)
									} else {
										val intent = Intent(this@AstrolateEditActivity, AstrolateDetailActivity::class.java)
										intent.putExtra("r", referrer)
										intent.putExtra("astro_info", userAstroInfo)
										startActivity(intent)
									}
								}
								finish()
							}
						}

						override fun onError(e: BirthdayPlusException?) {
							if (isFinishing) return
							dismissLoadingDialog()
							showToast(e?.message)
						}
					})
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private fun showDatePicker() {
		// The lower bound is 1 January 1900 at 00:00. Seconds and milliseconds keep their current
		// values.
		val startDate = Calendar.getInstance()
		startDate.set(Calendar.YEAR, 1900)
		startDate.set(Calendar.MONTH, Calendar.JANUARY)
		startDate.set(Calendar.DAY_OF_MONTH, 1)
		startDate.set(Calendar.HOUR_OF_DAY, 0)
		startDate.set(Calendar.MINUTE, 0)
		val minDate = startDate.time
		val endDate = Calendar.getInstance()
		// Only the year is changed, so the upper bound is today's month, day and time in 2050.
		endDate.set(Calendar.YEAR, 2050)
		val maxDate = endDate.time

		val builder = DatePickerDialog(this)
		// The dialog is shown first, and its type, listener, range and initial selection are set
		// afterwards.
		builder.show()
		builder.setPickerType(4)
		builder.setOnDateSelectedListener(object : DatePickerDialog.DatePickerListener {
			override fun onDateSelected(v: View?, selectedDate: Date): Boolean {
				val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm")
				val untilDate = formatter.format(selectedDate)
				(findViewById<View>(R.id.tv_date) as TextView).text = untilDate

				updateDateValidity(selectedDate)
				val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
				val date = findViewById<TextView>(R.id.tv_date).text
				val place = findViewById<TextView>(R.id.tv_place).text
				if (name.isNotEmpty()) {
					if (date.length > 0 && place.length > 0) {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_confirm_bg)
					} else {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
					}
				} else {
					findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
				}
				return false
			}
		})
		builder.setDateRange(minDate, maxDate, true)

		val untilDate = Calendar.getInstance()
		if ("edit" == type) {
			val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm")
			// birthDate must use the "yyyy.MM.dd HH:mm" pattern, the same one written to tv_date
			// on selection, or parse throws.
			untilDate.time = formatter.parse(birthDate)
			untilDate[Calendar.YEAR] = untilDate[Calendar.YEAR]
			untilDate[Calendar.MONTH] = untilDate[Calendar.MONTH]
			untilDate[Calendar.DAY_OF_MONTH] = untilDate[Calendar.DAY_OF_MONTH]
			untilDate[Calendar.HOUR_OF_DAY] = untilDate[Calendar.HOUR_OF_DAY]
			untilDate[Calendar.MINUTE] = untilDate[Calendar.MINUTE]
		} else if ("add" == type) {
			// A new entry opens at 1 January 1990, 12:00. If type is neither "edit" nor "add", the
			// picker opens at the current time.
			untilDate.set(Calendar.YEAR, 1990)
			untilDate.set(Calendar.MONTH, Calendar.JANUARY)
			untilDate.set(Calendar.DAY_OF_MONTH, 1)
			untilDate.set(Calendar.HOUR_OF_DAY, 12)
			untilDate.set(Calendar.MINUTE, 0)
		}
		builder.setSelectedDate(untilDate.time)
	}

	/**
	 * Sets dateValid by comparing the fields one after another, with months shifted to 1 to 12.
	 * The first field that differs decides the result.
	 */
	private fun updateDateValidity(date: Date) {
		val calendar = Calendar.getInstance()
		calendar.time = date
		val selectedYear = calendar[Calendar.YEAR]
		val selectedMonth = calendar[Calendar.MONTH] + 1
		val selectedDay = calendar[Calendar.DAY_OF_MONTH]
		val selectedHour = calendar[Calendar.HOUR_OF_DAY]

		val current = Calendar.getInstance()
		val currentYear = current[Calendar.YEAR]
		val currentMonth = current[Calendar.MONTH] + 1
		val currentDay = current[Calendar.DAY_OF_MONTH]
		val currentHour = current[Calendar.HOUR_OF_DAY]

		// compared to the hour: year, then month, then day, then hour
		dateValid = if (selectedYear != currentYear) {
			selectedYear < currentYear
		} else if (selectedMonth != currentMonth) {
			selectedMonth < currentMonth
		} else if (selectedDay != currentDay) {
			selectedDay < currentDay
		} else {
			// Minutes are ignored: on the same day, a pick of 14:50 against a current time of
			// 14:05 compares hours 14 and 14 and counts as valid.
			selectedHour <= currentHour
		}
	}

	private fun showPlacePicker() {
		val com = PlacePickerDialog(this)
		com.show()
		com.setOnPlaceSelectedListener(object : PlacePickerDialog.OnPlaceSelectedListener {
			override fun onPlaceSelected(
				v: View?,
				country: String?,
				province: String?,
				city: String?,
				id: String,
				lng: String,
				lat: String,
			): Boolean {
				// The coordinates and placeId are stored before the text is set, so a later submit
				// sends the coordinates of the last place picked.
				longitude = lng
				latitude = lat
				placeId = id
				(findViewById<View>(R.id.tv_place) as TextView).text = country + province + city
				val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
				val date = findViewById<TextView>(R.id.tv_date).text
				val place = findViewById<TextView>(R.id.tv_place).text
				if (name.isNotEmpty()) {
					if (date.length > 0 && place.length > 0) {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_confirm_bg)
					} else {
						findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
					}
				} else {
					findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
				}
				return false
			}
		})
		// The region collections are filled in initView before any click can reach here, so the
		// picker always receives the parsed tree.
		com.setData(countries, provincesByCountry, citiesByProvince)
		com.refreshData()
	}
}
