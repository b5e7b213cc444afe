/*
 * Holds one person's record for the birthday list: a uuid identity, contact fields, a birth date
 * inherited from BirthData, and list, reminder, profile and sync fields. The birthday maths all
 * runs through getDaysLeft, which asks getNextBirthday for the first solar date on or after today
 * and counts the days to it with daysBetween. For a lunar birthday, getNextBirthday uses
 * lunarBirthdayIn to turn the stored lunar month and day into solar dates in nearby years.
 * getDayLabel, compareTo and the lunar and solar countdowns all build on that count. Many getters
 * and setters are aliases of one field, so a value written through one name shows through the
 * others.
 */
package com.health.liaoyu.entity;

import android.text.TextUtils;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import com.health.liaoyu.date.CalendarUtils;
import com.health.liaoyu.date.CalendarEvent;
import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.date.SolarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Identity for equals is the uuid alone, and hashCode hashes the uuid as well, so two equal
 * persons hash alike.
 */
public class Person extends BirthData implements Serializable, CalendarEvent, Comparable<Person> {

	/**
	 * Java serialization checks this value when reading an object back, so changing it makes
	 * Person objects written earlier unreadable.
	 */
	private static final long serialVersionUID = -5382601522086505499L;

	private ArrayList<String> tags = new ArrayList<String>();

	private String name = "";

	/**
	 * Starts at -1; hasGender accepts only 0 and 1, so -1 or any other value counts as no gender.
	 */
	private int gender = -1;

	private String mobile = "";

	public String getMobile() {
		return mobile;
	}

	private String location ="";
	
	/**
	 * The only field equals and hashCode look at; getId and getPersonId return it too, and
	 * getBirthdayId falls back to it.
	 */
	private String uuid = "";

	private String remark = "";

	private String uid = "";
	private long localId;
	private int groupId;
	private String email = "";
	private String note = "";
	private String address = "";
	private String avatar = "";
	private ArrayList<String> phones = new ArrayList<String>();
	/**
	 * Nonzero means needsUpload reports the person as changed; getOperType returns the same value.
	 */
	private int oper;
	/**
	 * Written by both setRemindSet and setRemindSetting.
	 */
	private int remindSet;
	/**
	 * Also read by isAgeHidden, which hides the age when this is 1 or when the year is unknown.
	 */
	private int remindFlag;
	/**
	 * Starts at 1; in this class only getIsBirthday and setIsBirthday touch it.
	 */
	private int isBirthday = 1;
	private int date;
	/**
	 * Read by getNextBirthday and lunarBirthdayIn, and copied onto the temporary persons that the
	 * lunar and solar countdowns build, so they apply the same rule.
	 */
	private int adjustMode;
	private String countdownText = "";
	/**
	 * setSortKey writes this and the inherited value field together; getGroupKey returns it.
	 */
	private int sortKey;
	/**
	 * The list heading, returned by getSection, getGroupLabel and getGroupTitle alike.
	 */
	private String section = "";
	private String subSection = "";
	private String pinyin = "";
	private int relationType;
	private int alarmFlags;
	private int alarmType;
	private int remindType;
	private int age;
	private String channel = "";
	private String nickname = "";
	private boolean selected;
	private boolean added;
	private int count;
	private String extra = "";
	/**
	 * Keyed values for setExtra(key, value), putExtra and getExtra(key), kept apart from the plain
	 * extra string.
	 */
	private HashMap<String, String> extras = new HashMap<String, String>();
	private int operation;
	private String story = "";
	private String signature = "";
	private String emotion = "";
	private String profession = "";
	private String audioUrl = "";
	private ArrayList<String> labels = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	/**
	 * No default, so getHometown returns null until setHometown is called.
	 */
	private City hometown;
	private int detailFlag;
	private int showMultiImage;
	private int showVoice;
	private String localCity = "";
	private String rangeLabel = "";
	private int recentDays;
	private int recordType;
	private long updateTime;
	private long createTime;
	private int status;
	private String source = "";
	private String reason = "";
	private String wishName = "";
	private String astro = "";
	/**
	 * 0 stands for no contact, and getContactKey then returns "".
	 */
	private long contactId;
	private int matchId;
	private String birthInfo = "";
	private String birthdayId = "";

	public void setMobile(String mobile) {

		this.mobile = mobile;
	}

	/**
	 * Copies only year, month, day and calendar type; hour and minute stay, which is why
	 * setBirthData copies them separately.
	 */
	public void copyBirthData(BirthData bd){
		year = bd.getYear();
		month = bd.getMonth();
		day = bd.getDay();
		type = bd.getType();
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Leaves the list holding just this one entry; the tag is added as given, even when empty.
	 */
	public void setTags(String tag) {
		tags.clear();
		addTag(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getGender() {
		return gender;
	}

	public void setTimestamp(long timeStamp) {
		// The timestamp is not kept.
	}

	public Person() {
	}
	
	public Person(int year, int month, int day) {
		super(year, month, day);
	}

	/**
	 * Compares uuids alone, so two persons whose uuids are both "" are equal, whatever their
	 * names.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o instanceof Person) {
			Person person = (Person) o;
			return person.uuid.equals(getUuid());
		}
		return false;
	}
	
	/**
	 * Returns "" whenever StringUtils.isEmpty holds for the name; setName itself stores its
	 * argument as given.
	 */
	public String getName() {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}

	public String getUuid() {
		if (StringUtils.isEmpty(uuid)) {
			return "";
		}
		return uuid;
	}

	public String getRemark() {
		return remark;
	}

	public String getLocation() {
		if (StringUtils.isEmpty(location)) {
			return "";
		}
		return location;
	}

	@Override
	public int hashCode() {
		int result = getUuid().hashCode();
		return result;
	}


	// ---- identity and stored columns

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid == null ? "" : uid;
	}

	/**
	 * The same uid field that getUid returns.
	 */
	public String getUserId() {
		return uid;
	}

	public String getId() {
		return getUuid();
	}

	public String getPersonId() {
		return getUuid();
	}

	/**
	 * The stored birthdayId when it is non-empty, else the uuid.
	 */
	public String getBirthdayId() {
		return StringUtils.isEmpty(birthdayId) ? getUuid() : birthdayId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid == null ? "" : uuid;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note == null ? "" : note;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	public int getOper() {
		return oper;
	}

	public int getOperType() {
		return oper;
	}

	public void setOper(int oper) {
		this.oper = oper;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getRemindSet() {
		return remindSet;
	}

	public void setRemindSet(int remindSet) {
		this.remindSet = remindSet;
	}

	public void setRemindSetting(int remindSet) {
		this.remindSet = remindSet;
	}

	/**
	 * 1 when the birth year is hidden.
	 */
	public int getRemindFlag() {
		return remindFlag;
	}

	public void setRemindFlag(int remindFlag) {
		this.remindFlag = remindFlag;
	}

	public int getIsBirthday() {
		return isBirthday;
	}

	public void setIsBirthday(int isBirthday) {
		this.isBirthday = isBirthday;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	/**
	 * Returns the inherited type field unchanged; setIsLunar, setLunarFlag and setCalendarType all
	 * write that same field through setType.
	 */
	public int getIsLunar() {
		return type;
	}

	public void setIsLunar(int isLunar) {
		setType(isLunar);
	}

	public void setLunarFlag(int isLunar) {
		setType(isLunar);
	}

	public void setCalendarType(int calendarType) {
		setType(calendarType);
	}

	public boolean isLunarBirth() {
		return isLunar();
	}

	public boolean isLunarBirthday() {
		return isLunar();
	}

	public boolean isSolarCalendar() {
		return !isLunar();
	}

	/**
	 * Maps 0 to 1 and every other value to 0, so a type of 2 would become 0, not 1.
	 */
	public void switchCalendar() {
		setType(type == 0 ? 1 : 0);
	}

	public void toggleLunar() {
		switchCalendar();
	}

	// ---- avatar and phones

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar == null ? "" : avatar;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public String getHeadImageUrl() {
		return avatar;
	}

	public void setHeadUrl(String url) {
		setAvatar(url);
	}

	public String getPhoto() {
		return avatar;
	}

	public void setPhoto(String photo) {
		setAvatar(photo);
	}

	/**
	 * All numbers joined by "_", the form the PHONE column keeps.
	 */
	public String getPhone() {
		return TextUtils.join("_", phones);
	}

	/**
	 * Replaces all numbers with at most one; an empty string clears the list, after which getPhone
	 * and getPhoneKey return "".
	 */
	public void setPhone(String phone) {
		phones.clear();
		if (StringUtils.isNotEmpty(phone)) {
			phones.add(phone);
		}
	}

	/**
	 * Returns the list itself, so a caller's changes reach this person; copyFrom wraps it in a new
	 * list so two persons never share one.
	 */
	public ArrayList<String> getPhoneList() {
		return phones;
	}

	public void setPhones(ArrayList<String> phones) {
		// A null argument becomes a new empty list, so the phone getters never meet null from
		// here.
		this.phones = phones == null ? new ArrayList<String>() : phones;
	}

	public String getPhoneKey() {
		// Uses only the first number, passed through StringUtils.normalizePhone; "" when there is
		// none.
		return phones.isEmpty() ? "" : StringUtils.normalizePhone(phones.get(0));
	}

	// ---- birth date

	public int getBirthYear() {
		return year;
	}

	public void setBirthYear(int year) {
		this.year = year;
	}

	public int getBirthMonth() {
		return month;
	}

	public void setBirthMonth(int month) {
		this.month = month;
	}

	public int getBirthDay() {
		return day;
	}

	public void setBirthDay(int day) {
		this.day = day;
	}

	public void setLeapMonth(int leap) {
		// A leap month is kept as a negative month: leap 1 with month 4 gives -4. Call it after
		// setBirthMonth, which would overwrite the sign; a second call, or a zero flag, leaves the
		// month unchanged.
		if (leap != 0 && month > 0) {
			month = -month;
		}
	}

	public void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	/**
	 * Minutes after midnight of the birth time, 0 when unset.
	 */
	public int getBirthTime() {
		// For example 14:30 gives 14 * 60 + 30 = 870.
		return hour * 60 + minute;
	}

	public String getTimeText() {
		// Zero-padded to two digits each, so 9:05 gives "09:05".
		return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
	}

	public BirthData getBirthData() {
		// A fresh object holding date, type and time, so changes to it do not reach this person.
		BirthData data = new BirthData(year, month, day);
		data.setType(type);
		data.setHour(hour);
		data.setMinute(minute);
		return data;
	}

	public BirthData getBirthday() {
		// null whenever isComplete is false, unlike getBirthData, which always builds an object.
		return isComplete() ? getBirthData() : null;
	}

	public void setBirthData(BirthData data) {
		if (data == null) {
			return;
		}
		copyBirthData(data);
		hour = data.getHour();
		minute = data.getMinute();
	}

	/**
	 * Zeroes the date only; type, hour and minute keep their values.
	 */
	public void clearBirthday() {
		year = 0;
		month = 0;
		day = 0;
	}

	public boolean hasBirthday() {
		return isComplete();
	}

	public boolean hasBirthDate() {
		return isComplete();
	}

	public boolean hasBirth() {
		return isComplete();
	}

	public boolean hasBirthData() {
		return isComplete();
	}

	public boolean hasValidDate() {
		return isComplete();
	}

	public boolean isDateUnset() {
		return !isComplete();
	}

	public boolean isYearUnknown() {
		return isUnknown();
	}

	public boolean isYearHidden() {
		return remindFlag == 1;
	}

	public boolean isAgeHidden() {
		// True when the year is hidden by remindFlag or unknown to isUnknown, so the age should
		// not show in either case.
		return remindFlag == 1 || isUnknown();
	}

	public boolean isIgnoreYear() {
		return isAgeHidden();
	}

	public boolean hasGender() {
		return gender == 0 || gender == 1;
	}

	public boolean isMale() {
		return gender == 1;
	}

	public boolean isFemale() {
		return gender == 0;
	}

	/**
	 * Needs both the name and the date missing; a person with only one of them is neither empty
	 * nor valid.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(name) && !isComplete();
	}

	public boolean isValid() {
		return StringUtils.isNotEmpty(name) && isComplete();
	}

	public SolarDate getSolarDate() {
		return toSolarDate();
	}

	public SolarDate getBirthDate() {
		return toSolarDate();
	}

	/**
	 * The lunar date of the birthday: as stored for a lunar birthday, else converted from the
	 * solar date (null when the year is unknown).
	 */
	public LunarDate getLunarDate() {
		if (isLunar()) {
			// The stored month goes in as is, so a leap month stays negative.
			return new LunarDate(year, month, day);
		}
		SolarDate solar = toSolarDate();
		return solar == null ? null : solar.toLunar();
	}

	/**
	 * "1990年03月07日" for a solar birthday, "农历三月初七" (with the year when known) for a lunar one.
	 */
	public String getBirthText() {
		if (!isComplete()) {
			return "";
		}
		if (isLunar()) {
			// The year is left out when isUnknown holds, and a negative month puts 闰 before the
			// month name.
			return "农历" + (isUnknown() ? "" : year + "年") + (month < 0 ? "闰" : "")
					+ CalendarUtils.getMonthName(month) + CalendarUtils.getDayName(day);
		}
		return getDisplayDate();
	}

	public String getBirthdayText() {
		return getBirthText();
	}

	public String getBirthDateText() {
		return getBirthText();
	}

	public String getDateText() {
		return getBirthText();
	}

	public String getDayText() {
		return getBirthText();
	}

	/** The birthday as the wish page describes it. */
	public String getBirthdayDesc() {
		return getBirthText();
	}

	/** How far off the birthday is: "今天" on the day, else "还有N天"; empty without a date. */
	public String getDayLabel() {
		int days = getDaysLeft();
		// For example 3 days gives "还有3天" and -1, no date, gives "".
		return days < 0 ? "" : days == 0 ? "今天" : "还有" + days + "天";
	}

	/**
	 * How the person's birthday day offsets: -1 moves a day that the year lacks (February 29, a
	 * lunar 30th) to the day before; 0 moves it to a later year.
	 */
	public void setAdjustMode(int adjustMode) {
		this.adjustMode = adjustMode;
	}

	/**
	 * The first birthday on or after the given day, or null without a complete date.
	 */
	public SolarDate getNextBirthday(SolarDate from) {
		// A null start day or an incomplete date yields null, and getDaysLeft turns that into -1.
		if (!isComplete() || from == null) {
			return null;
		}
		if (!isLunar()) {
			// Tries the birth month and day in the start year, placed through SolarDate.fromOffset
			// with adjustMode; if that date has already passed, the next year is used. For example
			// a March 7 birthday counted from May 1 gives March 7 of the following year.
			SolarDate next = SolarDate.fromOffset(month, day, from.getYear(), adjustMode);
			if (next.isBefore(from)) {
				next = SolarDate.fromOffset(month, day, from.getYear() + 1, adjustMode);
			}
			return next;
		}
		// Lunar and solar years do not line up around the new year, so lunar years from one before
		// to one after the start year are tried in order, and the first date not before the start
		// wins; if all three fail the result is null.
		for (int ly = from.getYear() - 1; ly <= from.getYear() + 1; ly++) {
			SolarDate next = lunarBirthdayIn(ly);
			if (next != null && !next.isBefore(from)) {
				return next;
			}
		}
		return null;
	}

	private SolarDate lunarBirthdayIn(int lunarYear) {
		// Years outside 1901 to 2050 give null here without any conversion.
		if (lunarYear < 1901 || lunarYear > 2050) {
			return null;
		}
		SolarDate solar = new LunarDate(lunarYear, month, day).toSolarDate();
		if (solar == null && month < 0) {
			// A year without this leap month keeps the birthday in the ordinary month.
			solar = new LunarDate(lunarYear, -month, day).toSolarDate();
		}
		// A 30th that the month lacks moves to the 29th only when adjustMode is -1; with 0 this
		// year gives null and getNextBirthday goes on to the next lunar year. Math.abs also drops
		// the leap sign, so the fallback lands in the ordinary month.
		if (solar == null && day == 30 && adjustMode == -1) {
			solar = new LunarDate(lunarYear, Math.abs(month), 29).toSolarDate();
		}
		return solar;
	}

	/**
	 * Both days are set to midnight in the default time zone, with the month less one because
	 * Calendar counts months from 0. The millisecond difference is divided by a day and rounded,
	 * so a 23- or 25-hour day around a clock change still counts as one day.
	 */
	private static int daysBetween(SolarDate a, SolarDate b) {
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(a.getYear(), a.getMonth() - 1, a.getDay());
		Calendar cb = Calendar.getInstance();
		cb.clear();
		cb.set(b.getYear(), b.getMonth() - 1, b.getDay());
		return (int) Math.round((cb.getTimeInMillis() - ca.getTimeInMillis()) / 86400000d);
	}

	/**
	 * Days from today to the next birthday, 0 on the day, -1 without a complete date.
	 */
	public int getDaysLeft() {
		// Reads the current date on every call and passes it as the start of getNextBirthday.
		SolarDate today = SolarDate.now();
		SolarDate next = getNextBirthday(today);
		return next == null ? -1 : daysBetween(today, next);
	}

	public int getDaysUntil() {
		return getDaysLeft();
	}

	public int getBirthdayCountdown() {
		return getDaysLeft();
	}

	public int getDaysUntilBirthday(BooleanHolder holder) {
		return getDaysLeft();
	}

	/**
	 * Days to the next birthday counted in the lunar calendar, also for a solar birth date.
	 */
	public int getDaysToLunarBirthday(BooleanHolder holder) {
		// A lunar birth date needs no conversion, and neither does a date with no lunar form; both
		// use the plain count.
		if (isLunar()) {
			return getDaysLeft();
		}
		LunarDate lunar = getLunarDate();
		if (lunar == null) {
			return getDaysLeft();
		}
		// The lunar month and day go on a temporary lunar person carrying the same adjustMode, and
		// its getDaysLeft gives the count.
		Person p = new Person(lunar.getYear(), lunar.getMonth(), lunar.getDay());
		p.setType(1);
		p.setAdjustMode(adjustMode);
		return p.getDaysLeft();
	}

	/**
	 * Days to the next birthday counted in the solar calendar, also for a lunar birth date.
	 */
	public int getDaysToSolarBirthday(BooleanHolder holder) {
		if (!isLunar()) {
			return getDaysLeft();
		}
		SolarDate solar = toSolarDate();
		if (solar == null) {
			return getDaysLeft();
		}
		// The temporary person is built from the converted solar date with the same adjustMode, so
		// its count follows solar years.
		Person p = new Person(solar.getYear(), solar.getMonth(), solar.getDay());
		p.setAdjustMode(adjustMode);
		return p.getDaysLeft();
	}

	/**
	 * Age in solar years on today's date, 0 when the year is unknown.
	 */
	public int getSolarAge() {
		SolarDate birth = toSolarDate();
		if (birth == null) {
			return 0;
		}
		SolarDate today = SolarDate.now();
		int age = today.getYear() - birth.getYear();
		// Takes off a year while today's month and day are still before the birth month and day:
		// born March 7, on March 6 thirty years on the age is 29.
		if (today.getMonth() < birth.getMonth() || (today.getMonth() == birth.getMonth() && today.getDay() < birth.getDay())) {
			age--;
		}
		// Keeps a birth date later than today from giving a negative age.
		return Math.max(age, 0);
	}

	/**
	 * Age in lunar years on today's date, 0 when the year is unknown.
	 */
	public int getLunarAge() {
		LunarDate birth = getLunarDate();
		LunarDate today = SolarDate.now().toLunar();
		if (birth == null || today == null) {
			return 0;
		}
		int age = today.getYear() - birth.getYear();
		// Leap months are stored negative, so absolute values are compared and a leap month ranks
		// with its ordinary month.
		int bm = Math.abs(birth.getMonth());
		int tm = Math.abs(today.getMonth());
		if (tm < bm || (tm == bm && today.getDay() < birth.getDay())) {
			age--;
		}
		return Math.max(age, 0);
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCountdownText() {
		return countdownText;
	}

	public void setCountdownText(String countdownText) {
		this.countdownText = countdownText;
	}

	// ---- list grouping

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
		// Also writes the inherited value field, keeping the two in step; writing value some other
		// way leaves sortKey unchanged.
		this.value = sortKey;
	}

	public int getSortKey() {
		return sortKey;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * The section of a day of the month, e.g. "7日".
	 */
	public void setSectionByDay(int day) {
		this.section = day + "日";
	}

	public String getSubSection() {
		return subSection;
	}

	public void setSubSection(String subSection) {
		this.subSection = subSection;
	}

	public String getGroupLabel() {
		return section;
	}

	public String getGroupTitle() {
		return section;
	}

	public int getGroupKey() {
		return sortKey;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin == null ? "" : pinyin;
	}

	/**
	 * The upper-case first letter of the pinyin, "#" for anything else.
	 */
	public String getIndexLetter() {
		// For example "zhang" gives "Z"; empty pinyin, or pinyin starting with a digit or a
		// non-Latin letter, gives "#".
		if (!StringUtils.isEmpty(pinyin)) {
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	public String getLabel() {
		return rangeLabel;
	}

	public void setRangeLabel(String rangeLabel) {
		this.rangeLabel = rangeLabel;
	}

	public int getRecentDays() {
		return recentDays;
	}

	public void setRecentDays(int recentDays) {
		this.recentDays = recentDays;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	// ---- reminders

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	public int getAlarmFlags() {
		return alarmFlags;
	}

	public void setAlarmFlags(int alarmFlags) {
		this.alarmFlags = alarmFlags;
	}

	/**
	 * Same field as setAlarmFlags; hasFlag is true for any nonzero value.
	 */
	public void setAlarmFlag(int alarmFlag) {
		this.alarmFlags = alarmFlag;
	}

	public boolean hasFlag() {
		return alarmFlags != 0;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

	public void setRemindBoth(int remindBoth) {
		// Writes remindType, the same field as setRemindType.
		this.remindType = remindBoth;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	// ---- profile

	public String getNickname() {
		return nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname == null ? "" : nickname;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	/** The images as the memory-day screen keeps them: a JSON array of paths. */
	public String getImagesJson() {
		// A null list gives "" rather than "[]"; an empty list gives "[]".
		return images == null ? "" : new org.json.JSONArray(images).toString();
	}

	public void setImages(String json) {
		// The list is replaced first, so text that fails to parse leaves it empty instead of
		// keeping the old images.
		images = new ArrayList<String>();
		try {
			org.json.JSONArray array = new org.json.JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				images.add(array.optString(i));
			}
		} catch (org.json.JSONException e) {
			// text that is not a JSON array holds no images
		}
	}

	public City getHometown() {
		return hometown;
	}

	public void setHometown(City hometown) {
		this.hometown = hometown;
	}

	public String getLocalCity() {
		return localCity;
	}

	public void setDetailFlag(int detailFlag) {
		this.detailFlag = detailFlag;
	}

	public int getShowMultiImage() {
		return showMultiImage;
	}

	public int getShowVoice() {
		return showVoice;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story == null ? "" : story;
	}

	public String getAstro() {
		return astro;
	}

	public String getReason() {
		return reason;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWishName() {
		// Falls back to the display name when no wish name is set.
		return StringUtils.isEmpty(wishName) ? getName() : wishName;
	}

	public void setWish(String wishName) {
		this.wishName = wishName;
	}

	public boolean canReserveWish() {
		// Needs a complete date and a non-empty wish name, which includes the name fallback above.
		return isComplete() && StringUtils.isNotEmpty(getWishName());
	}

	/** The phone contact this person came from, as ContactReader looks it up ("" for none). */
	public String getContactKey() {
		return contactId == 0 ? "" : String.valueOf(contactId);
	}

	public long getContactId() {
		return contactId;
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public String getBirthInfo() {
		return birthInfo;
	}

	public void setBirthInfo(String birthInfo) {
		this.birthInfo = birthInfo;
	}

	public String getBirthInfoText() {
		return birthInfo;
	}

	// ---- extras and sync

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setExtra(String key, String value) {
		extras.put(key, value);
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public String getExtra(String key) {
		return extras.get(key);
	}

	public String getRelatedId() {
		// Returns the plain extra string, the same one getExtra() returns.
		return extra;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * The update time as "yyyy-MM-dd HH:mm".
	 */
	public String getTimestampStr() {
		// A new SimpleDateFormat each call, so no formatter is shared between threads; it uses the
		// default locale and time zone, and updateTime is taken as milliseconds since the epoch.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(updateTime));
	}

	/**
	 * A person changed locally since the last sync (oper not 0) still has to be uploaded.
	 */
	public boolean needsUpload() {
		return oper != 0;
	}

	/**
	 * Copies all fields of another person into this one.
	 */
	public void copyFrom(Person other) {
		// Copies the date and type, then name, gender, identity, avatar, phones, note, email,
		// address, nickname, remindFlag and time of day; tags, remark, mobile, location, list and
		// reminder settings and the profile fields keep their own values.
		copyBirthData(other);
		setName(other.getName());
		setGender(other.getGender());
		setUuid(other.getUuid());
		setUid(other.getUid());
		setLocalId(other.getLocalId());
		setAvatar(other.getAvatar());
		setPhones(new ArrayList<String>(other.getPhoneList()));
		setNote(other.getNote());
		setEmail(other.getEmail());
		setAddress(other.getAddress());
		setNickname(other.getNickname());
		setRemindFlag(other.getRemindFlag());
		setTime(other.getHour(), other.getMinute());
	}

	/**
	 * People sort by the days left to their birthday, soonest first; those without a date last.
	 */
	@Override
	public int compareTo(Person other) {
		int a = getDaysLeft();
		int b = other.getDaysLeft();
		// A count of -1 becomes Integer.MAX_VALUE so undated persons sort last; Integer.compare
		// gives the order without the overflow a subtraction would hit there.
		return Integer.compare(a < 0 ? Integer.MAX_VALUE : a, b < 0 ? Integer.MAX_VALUE : b);
	}

	// The line a share record shows under the name, and the key of its effect on the user.
	private String subtitle;
	private String effectKey;

	public String getSubtitle() {
		return subtitle;
	}

	public String getEffectKey() {
		return effectKey;
	}
}
