/*
 * Stores and reads birthday and memorial-day people in the ZREMIND table, plus their group links
 * in ZRELATION, through one lazily created instance that holds a writable SQLite database. Rows
 * are never removed by the person methods. Instead, an OPER column holds an OperType ordinal, and
 * every read filters out OPER_DELETE (3). Full rows pass through readPerson, which normalizes the
 * year, remind flag, photo prefix and phone list. Calendar lookups first fetch broad candidates
 * with SQL, then resolve lunar and yearly-repeating rows with Person.getNextBirthday. Write
 * methods can call notifyChanged, which broadcasts an intent and tells MyApplication that the
 * person data changed.
 */
package com.health.liaoyu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.date.CalendarEvent;
import com.health.liaoyu.date.LunarDate;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.PersonComparator3;
import com.health.liaoyu.utils.PinyinComparator;
import com.health.liaoyu.utils.PinyinUtils;
import com.health.liaoyu.utils.CryptoUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonManager {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile PersonManager instance;
    /**
     * Either 0 or -1, read from the day-offset preference once in the constructor and handed to
     * each Person built by readPerson. A later change to the preference is not picked up here,
     * while getEventsInMonth re-reads it on each call.
     */
    private int adjustMode = 0;
    /**
     * Highest local id handed out by insertAll or replaceAll so far. Two batches in the same
     * millisecond therefore get ranges that do not overlap. For example, at time 1000 a batch of 3
     * gets ids 1001 to 1003 and sets this to 1003. A second batch at the same time then starts
     * from max(1000, 1003) and gets 1004 onward.
     */
    private long lastLocalId = 0;
    private Context context;
    private SQLiteDatabase database;
    /**
     * Projection for every query whose rows go through readPerson. readPerson looks columns up by
     * name, so their order here does not matter, but each name it reads must be listed.
     */
    String[] columns = {"GROUPID", "ISLUNAR", "GENDER", "EMAIL", "PHOTO", "NAME", "LOCALID", "REMINDSET", "OPER", "YEAR", "MONTH", "DAY", "UID", "REMINDFLAG", "PHONE", "NOTE", "ISBIRTHDAY", "DATE", "ADDRESS", "UUID"};

    private PersonManager() {
        this.context = MyApplication.getInstance().getApplicationContext();
        this.database = DatabaseHelper.getInstance(this.context).getWritableDatabase();
        if (PrefUtils.isDayOffsetEnabled(this.context)) {
            this.adjustMode = -1;
        }
    }

    /**
     * The first check avoids locking once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from building two instances.
     */
    public static PersonManager getInstance() {
        if (instance == null) {
            synchronized (PersonManager.class) {
                if (instance == null) {
                    instance = new PersonManager();
                }
            }
        }
        return instance;
    }


    /**
     * Writes with SQLiteDatabase.replace (insert-or-replace). A row that clashes with a uniqueness
     * constraint in the table schema is overwritten instead of failing. OPER is forced to OPER_ADD
     * (1), whatever the person carried. The method returns false only when replace reports -1.
     */
    public boolean insertPerson(Person person, boolean notify) {
        ContentValues contentValues = new ContentValues();
        ContentValues toContentValues = toContentValues(person);
        toContentValues.put("OPER", Integer.valueOf(OperType.OPER_ADD.ordinal()));
        boolean flag = this.database.replace("ZREMIND", null, toContentValues) != -1;
        if (flag && notify) {
            notifyChanged();
        }
        return flag;
    }

    /**
     * Synchronized so lastLocalId and the id range it reserves are consistent across threads. The
     * transaction is marked successful even when some inserts fail, so rows that did insert stay
     * committed. A false return only means at least one insert failed.
     */
    public synchronized boolean insertAll(List<Person> list) {
        this.database.beginTransaction();
        int errorTimes = 0;
        // The range is reserved before the loop, which pre-increments, so the ids used are
        // localId+1 to localId+size.
        long localId = Math.max(System.currentTimeMillis(), lastLocalId);
        lastLocalId = localId + list.size();
        for (Person person : list) {
            localId++;
            person.setLocalId(localId);
            if (!insertPerson(person, false)) {
                errorTimes++;
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        return errorTimes == 0;
    }

    /**
     * Wipes ZREMIND, ZGROUP and ZRELATION before loading the list, and the wipe runs outside the
     * insert transaction. An empty list therefore still clears everything and then returns false.
     * The list's local ids are assigned the same way as in insertAll.
     */
    public synchronized boolean replaceAll(List<Person> list) {
        this.clearAll();
        int errorTimes = 0;
        if (list.size() == 0) {
            return false;
        }
        this.database.beginTransaction();
        long localId = Math.max(System.currentTimeMillis(), lastLocalId);
        lastLocalId = localId + list.size();

        for (Person person : list) {

            localId++;
            person.setLocalId(localId);
            if (!this.insertPerson(person, false)) {
                errorTimes++;
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        if (errorTimes == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps each Person field to its column with no conversion. The photo and phone are stored
     * exactly as given, and OPER and LOCALID are taken from the person. insertPerson then
     * overrides OPER.
     */
    public ContentValues toContentValues(Person person) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", person.getName());
        contentValues.put("ISLUNAR", Integer.valueOf(person.getIsLunar()));
        contentValues.put("YEAR", Integer.valueOf(person.getYear()));
        contentValues.put("MONTH", Integer.valueOf(person.getMonth()));
        contentValues.put("DAY", Integer.valueOf(person.getDay()));
        contentValues.put("GENDER", Integer.valueOf(person.getGender()));
        contentValues.put("NOTE", person.getNote());
        contentValues.put("EMAIL", person.getEmail());
        contentValues.put("ADDRESS", person.getAddress());
        contentValues.put("PHONE", person.getPhone());
        contentValues.put("PHOTO", person.getPhoto());
        contentValues.put("UID", person.getUid());
        contentValues.put("OPER", Integer.valueOf(person.getOper()));
        contentValues.put("GROUPID", Integer.valueOf(person.getGroupId()));
        contentValues.put("REMINDSET", Integer.valueOf(person.getRemindSet()));
        contentValues.put("LOCALID", Long.valueOf(person.getLocalId()));
        contentValues.put("REMINDFLAG", Integer.valueOf(person.getRemindFlag()));
        contentValues.put("ISBIRTHDAY", Integer.valueOf(person.getIsBirthday()));
        contentValues.put("DATE", Integer.valueOf(person.getDate()));
        contentValues.put("UUID", person.getUuid());
        return contentValues;

    }

    /**
     * The cursor must already be on a row that includes every column named in the columns field.
     * getColumnIndex is resolved by name on each call.
     */
    private Person readPerson(Cursor cursor) {
        Person person = new Person();
        person.setGroupId(cursor.getInt(cursor.getColumnIndex("GROUPID")));
        person.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));
        person.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
        String column = cursor.getString(cursor.getColumnIndex("PHOTO"));
        if (column != null) {
            column = column.replaceFirst("^loc:", "file://");
            column = column.replaceFirst("^default:", "http://avatars.example/Resource/img/headicon/");
        }
        person.setPhoto(column);
        person.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        person.setLocalId(cursor.getLong(cursor.getColumnIndex("LOCALID")));
        person.setRemindSet(cursor.getInt(cursor.getColumnIndex("REMINDSET")));
        person.setOper(cursor.getInt(cursor.getColumnIndex("OPER")));
        person.setIsBirthday(cursor.getInt(cursor.getColumnIndex("ISBIRTHDAY")));
        person.setUuid(cursor.getString(cursor.getColumnIndex("UUID")));
        person.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
        int year = cursor.getInt(cursor.getColumnIndex("YEAR"));
        int isLunar = cursor.getInt(cursor.getColumnIndex("ISLUNAR"));
        int isYearHideFlag = cursor.getInt(cursor.getColumnIndex("REMINDFLAG"));
        String date = cursor.getString(cursor.getColumnIndex("DATE"));
        // DATE is read as text. A null or non-numeric value makes parseInt throw
        // NumberFormatException, and the date falls back to -1.
        try {
            person.setDate(Integer.parseInt(date));
        } catch (NumberFormatException e) {
            person.setDate(-1);
        }
        // Only 1112, 3333 and years 1902 to 2049 are kept. Any other year becomes 0 with remind
        // flag 0. For a kept year, 1112 always forces the flag to 0, a stored flag of 2 is read as
        // 1, and other flags pass through. For example, 1990 with flag 2 gives flag 1, and 1850
        // with flag 1 gives year 0 and flag 0.
        if (year == 1112 || year == 3333 || (year <= 2049 && year >= 1902)) {
            person.setYear(year);
            if (year == 1112) {
                person.setRemindFlag(0);
            } else if (isYearHideFlag == 2) {
                person.setRemindFlag(1);
            } else {
                person.setRemindFlag(isYearHideFlag);
            }
        } else {
            person.setYear(0);
            person.setRemindFlag(0);
        }
        // Any non-zero stored value counts as lunar, so the flag is always exactly 0 or 1.
        if (isLunar == 0) {
            person.setIsLunar(0);
        } else {
            person.setIsLunar(1);
        }
        person.setMonth(cursor.getInt(cursor.getColumnIndex("MONTH")));
        person.setDay(cursor.getInt(cursor.getColumnIndex("DAY")));
        person.setUid(cursor.getString(cursor.getColumnIndex("UID")));
        person.setPhones(splitPhones(cursor.getString(cursor.getColumnIndex("PHONE"))));
        person.setNote(cursor.getString(cursor.getColumnIndex("NOTE")));
        // adjustMode is set before getDaysLeft is called for the countdown label. The label is
        // "今天" when 0 days are left, and otherwise the count followed by "天后".
        person.setAdjustMode(this.adjustMode);
        person.setCountdownText(0 == person.getDaysLeft() ? "今天" : person.getDaysLeft() + "天后");
        return person;
    }

    /**
     * A single PHONE value may hold several numbers joined by "_". Each part is normalized and
     * kept only if StringUtils.isValidPhone accepts it. A null or empty value gives an empty list.
     * If an exception is thrown partway, the numbers collected so far are returned.
     */
    private ArrayList<String> splitPhones(String phone) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (StringUtils.isEmpty(phone)) {
            return arrayList;
        }
        if (phone.contains("_")) {
            try {
                String[] phones = phone.split("_");
                if (phones != null && 0 != phones.length) {
                    for (String data : phones) {
                        data = StringUtils.normalizePhone(data);
                        if (StringUtils.isValidPhone(data)) {
                            arrayList.add(data);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            phone = StringUtils.normalizePhone(phone);
            if (StringUtils.isValidPhone(phone)) {
                arrayList.add(phone);
            }
        }
        return arrayList;

    }

    /**
     * GROUP BY uid yields one row per non-empty uid, and SQLite picks which row's phone represents
     * the group. That phone is normalized but not split on "_" the way splitPhones does. A null
     * cursor or no rows gives an empty list.
     */
    public ArrayList<String> getUniqueUidPhones(){
        ArrayList<String> allList = new ArrayList<String>();
        Cursor cursor=this.database.rawQuery("select uid,phone from ZREMIND where uid <> \"\" GROUP BY uid", null);
        if(cursor==null){
            return allList;
        }
        if(cursor.getCount()==0){
            return new ArrayList<String>();
        }
        if(cursor.getCount()!=0){
            while(cursor.moveToNext()){
                String uid=cursor.getString(0);
                String phone=StringUtils.normalizePhone(cursor.getString(1));
                if(StringUtils.isNotEmpty(uid)&&!StringUtils.isEmpty(phone)){
                    allList.add(phone);
                }
            }
        }
        return allList;
    }

    public ArrayList<String> getFormattedPhones() {
        ArrayList<String> arrayList = new ArrayList<String>();
        // Takes non-empty phones from rows whose OPER is not 3 (deleted), splits joined values,
        // and encodes each number with CryptoUtils.encode. Duplicates across rows are kept.
        Cursor cursor = this.database.query("ZREMIND", new String[]{"PHONE"}, "phone !='' and phone is not null  and oper != 3", null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            return arrayList;
        }
        while (cursor.moveToNext()) {
            ArrayList<String> arrayList1 = splitPhones(cursor.getString(0));
            if (arrayList1 != null && arrayList1.size() != 0) {
                for (String phone : arrayList1) {
                    arrayList.add(CryptoUtils.encode(phone));
                }
            }
        }
        cursor.close();
        return arrayList;


    }

    /**
     * The returned list is a new list, but it holds the same Person objects, and their section,
     * sub-section and sort key are changed in place. The key orders the buckets: 0 for today, 1
     * for 1 to 7 days, 2 for 8 to 30 days, 3 for anything else, and 100 for people with no
     * birthday.
     */
    public ArrayList<Person> sortByCountdown(ArrayList<Person> persons) {
        ArrayList<Person> arrayList = new ArrayList<Person>();
        arrayList.addAll(persons);
        for (Person person : arrayList) {
            if (!person.hasBirthday()) {
                person.setSection("未知");
                person.setSortKey(100);

            } else {
                // The BooleanHolder is a fresh throwaway, and only the returned day count is used.
                int calcAge = person.getDaysUntilBirthday(new BooleanHolder());
                if (calcAge == 0) {
                    person.setSortKey(0);
                    person.setSection("今日寿星");
                    person.setSubSection("7天内");
                } else if (calcAge > 0 && calcAge <= 7) {
                    person.setSortKey(1);
                    person.setSection("即将过生日");
                    person.setSubSection("7天内");
                } else if (calcAge <= 7 || calcAge > 30) {
                    person.setSortKey(3);
                    person.setSection("一个月后过生日");
                    person.setSubSection("一个月以后");
                } else {
                    person.setSortKey(2);
                    person.setSection("近期过生日");
                    person.setSubSection("一个月内");
                }
            }
        }
        Collections.sort(arrayList, new PersonComparator3());
        return arrayList;

    }

    /**
     * Sorts the given list in place and returns the same list. Each person's section is the
     * upper-case first letter of the pinyin of the trimmed name.
     */
    public ArrayList<Person> sortByPinyinInitial(ArrayList<Person> persons) {
        for (Person person : persons) {
            try {
                String pinyin = PinyinUtils.toPinyin(person.getName().trim());
                String upperCase = PinyinUtils.getInitial(pinyin).toUpperCase();
                // The hashCode of a one-character string equals that character's code, so 65 to 90
                // means a single letter A to Z. An empty initial (hash 0) or a longer string falls
                // outside that range, and the person is grouped under "#" with key 100000, above
                // every letter code.
                int n = upperCase.toUpperCase().hashCode();
                if (n > 90 || n < 65) {
                    upperCase = "#";
                    n = 100000;
                }
                person.setSortKey(n);
                person.setSection(upperCase);
                person.setPinyin(pinyin);
            } catch (Exception e) {
                person.setSortKey(100000);
                person.setSection("#");
            }
        }
        Collections.sort(persons, new PinyinComparator());
        return persons;
    }

    public ArrayList<Person> queryByPhone(String phone) {
        ArrayList<Person> arrayList = new ArrayList();
        // Matches the whole stored PHONE value exactly. A row whose value joins several numbers
        // with "_" is not found by searching for just one of them.
        Cursor cursor = this.database.query("ZREMIND", this.columns, "PHONE=? and OPER!=3", new String[]{phone}, null, null, null);
        if (cursor == null) {
            return arrayList;
        }
        try {
            while (cursor.moveToNext()) {
                arrayList.add(readPerson(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Defaults to marking the row modified and sending the change notification.
     */
    public boolean updatePerson(Person person, ContentValues contentValues) {
        return updatePerson(person, contentValues, true);
    }

    public boolean updatePerson(Person person, ContentValues contentValues, boolean markModified) {
        return updatePerson(person, contentValues, markModified, true);
    }

    public boolean updatePerson(Person person, ContentValues contentValues, boolean markModified, boolean notify) {
        // Only a row in state 0 (OPER_NONE) is promoted to OPER_MODIFY. A row still marked as
        // added or deleted keeps that state. The caller's ContentValues is changed in place to
        // carry OPER.
        if (markModified && person.getOper() == 0) {
            person.setOper(OperType.OPER_MODIFY.ordinal());
        }
        contentValues.put("OPER", Integer.valueOf(person.getOper()));
        // Rows are found by LOCALID. The method returns true when at least one row was updated.
        boolean status = this.database.update("ZREMIND", contentValues, "LOCALID = " + person.getLocalId(), null) != 0;
        if (status && notify) {
            notifyChanged();
        }
        return status;
    }

    /**
     * One ContentValues is shared across the whole loop, and its OPER is overwritten for each
     * person before that person's update. The returned status, and so the notification, reflects
     * only the last person's update. An empty list returns false and sends nothing.
     */
    public boolean updatePersons(ArrayList<Person> persons, ContentValues contentValues, boolean markModified, boolean notify) {
        boolean status = false;
        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            if (markModified && person.getOper() == 0) {
                person.setOper(OperType.OPER_MODIFY.ordinal());
            }
            contentValues.put("OPER", Integer.valueOf(person.getOper()));
            status = this.database.update("ZREMIND", contentValues, "LOCALID = " + person.getLocalId(), null) != 0;
        }
        if (status && notify) {
            notifyChanged();
        }
        return status;
    }


    /**
     * The three deletes run one after another without a transaction. If a later one throws, the
     * tables already cleared stay empty and the method returns false.
     */
    public boolean clearAll() {
        try {
            this.database.delete("ZREMIND", null, null);
            this.database.delete("ZGROUP", null, null);
            this.database.delete("ZRELATION", null, null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public boolean hasUuid(String uuid) {
        return queryByUuid(uuid) != null;
    }

    /**
     * Returns the first non-deleted row with this UUID, or null when the UUID is null or empty,
     * when nothing matches, or when reading fails. A failure is printed and not rethrown.
     */
    public Person queryByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        Cursor cursor = null;
        Person person = null;
        try {
            cursor = this.database.query("ZREMIND", this.columns, "UUID=? AND OPER != " + OperType.OPER_DELETE.ordinal(), new String[]{uuid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                person = readPerson(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return person;
    }

    /**
     * Returns null when the row is missing, marked deleted, or fails to read.
     */
    public Person queryByLocalId(long localId) {
        Cursor cursor = this.database.query("ZREMIND", this.columns, "OPER != " + OperType.OPER_DELETE.ordinal() + " AND LOCALID=" + localId, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return readPerson(cursor);
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return null;
    }


    public ArrayList<Person> queryAllPersons(int period, int type) {
        return queryAllPersons(period, type, false);
    }

    /**
     * Skips deleted rows, rows with LOCALID 0 and rows with ISBIRTHDAY 2, which getMemorialDays
     * lists instead. type 1 sorts by pinyin initial, type 2 sorts into countdown buckets, and any
     * other type keeps the database order.
     */
    public ArrayList<Person> queryAllPersons(int period, int type, boolean contain_today) {
        ArrayList<Person> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.database.query("ZREMIND", this.columns, "OPER != "
                    + OperType.OPER_DELETE.ordinal() + " AND LOCALID != 0  and ISBIRTHDAY <> 2 ", null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Person person = readPerson(cursor);
                    person.setSortKey(0);
                    person.setSection("全部生日");
                    arrayList.add(person);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // a failed sort leaves the list unsorted
        try {
            switch (type) {
                case 1:
                    arrayList = sortByPinyinInitial(arrayList);
                    break;
                case 2:
                    arrayList = sortByCountdown(arrayList);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return arrayList;
    }

    public ArrayList<Person> getAllPersons() {
        return getAllPersons(false);
    }

    /**
     * Unlike queryAllPersons, this includes ISBIRTHDAY 2 rows. It can also append the app's own
     * Person when that person has a birthday. The result is sorted by Person's natural ordering.
     */
    public ArrayList<Person> getAllPersons(boolean includeMe) {
        ArrayList<Person> arrayList = new ArrayList<>();
        Cursor cursor = this.database.query("ZREMIND", this.columns, "OPER != " + OperType.OPER_DELETE.ordinal() + " AND LOCALID != 0 ", null, null, null, null);
        if (cursor == null) {
            return arrayList;
        }
        try {
            while (cursor.moveToNext()) {
                Person person = readPerson(cursor);
                person.setSortKey(0);
                person.setSection("全部生日");
                arrayList.add(person);
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        if (includeMe) {
            Person me = MyApplication.getInstance().getSelfPerson();
            if (me != null && me.hasBirthday()) {
                arrayList.add(me);
            }
        }
        Collections.sort(arrayList);
        return arrayList;
    }


    /**
     * Birthday people in countdown buckets, using queryAllPersons with type 2.
     */
    public ArrayList<Person> getCountdownPersons() {
        return queryAllPersons(2, 2);
    }

    /**
     * Returns the distinct days of the given month that have at least one event, so each day
     * appears only once. The SQL narrows rows to solar rows in that month, every lunar row, and
     * every row with remind flag 1, leaving out deleted rows and year 3333.
     */
    public Set<Integer> getEventDays(int year, int month) {
        Set<Integer> result = new HashSet();
        String[] columns = new String[]{"YEAR", "MONTH", "DAY", "ISLUNAR", "REMINDFLAG"};
        Cursor cursor = this.database.query("ZREMIND", columns, "oper !=3 and year != 3333 and ((month= " + month + " and isLunar = 0) or  isLunar = 1 or remindflag = 1)", null, null, null, null);
        if (cursor == null) {
            return result;
        }
        SolarDate target = new SolarDate(year, month, 1);
        try {

            while (cursor.moveToNext()) {
                Person person = new Person();
                int day = cursor.getInt(2);
                person.setYear(cursor.getInt(0));
                person.setMonth(cursor.getInt(1));
                person.setDay(day);
                person.setIsLunar(cursor.getInt(3));
                person.setRemindFlag(cursor.getInt(4));
                // adjustMode is fixed at -1 here, while getEventsInMonth follows the preference,
                // so the two can place a lunar date on different days.
                person.setAdjustMode(-1);
                // Lunar and repeating rows are resolved by asking for the next occurrence from the
                // 1st of the month. For example, an occurrence on the 12th of that same month adds
                // 12, and one that lands in a later month skips the row. Solar rows keep their
                // stored day.
                if (person.getRemindFlag() == 1 || person.isLunar()) {
                    SolarDate birthday = person.getNextBirthday(target);
                    if (birthday.getYear() == year && birthday.getMonth() == month) {
                        day = birthday.getDay();

                    } else {
                        continue;
                    }

                }
                result.add(day);

            }
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the people whose event falls on this solar date, as CalendarEvent values with only
     * the calendar fields, name, photo, local id and UUID filled in. An invalid date returns an
     * empty list.
     */
    public ArrayList<CalendarEvent> getEventsOnDate(int year, int month, int day) {
        String[] columns;
        String[] selectionArgs;
        ArrayList<CalendarEvent> arrayList = new ArrayList<>();
        SolarDate solarDate = new SolarDate(year, month, day);
        if (!solarDate.isValid()) {
            return arrayList;
        }
        LunarDate lunarDate = solarDate.toLunar();
        columns = new String[]{"YEAR", "MONTH", "DAY", "ISLUNAR", "REMINDFLAG", "NAME", "PHOTO", "LOCALID", "UUID", "ISBIRTHDAY"};
        // The arguments follow the order of the "?" placeholders: lunar month, lunar month
        // negated, lunar day, solar month, solar day. A lunar row matches on either sign of its
        // stored month.
        selectionArgs = new String[]{"" + lunarDate.getMonth(), "" + (lunarDate.getMonth() * -1), "" + lunarDate.getDay(), "" + solarDate.getMonth(), "" + solarDate.getDay()};
        Cursor cursor = this.database.query("ZREMIND", columns, "oper != 3 and year != 3333 and (((month=? or month = ?) and day = ? and isLunar= 1) or (month=? and day = ? and isLunar = 0) or remindflag = 1)  ", selectionArgs, null, null, null);
        if (cursor == null) {
            return arrayList;
        }
        SolarDate target = new SolarDate(year, month, 1);
        try {

            while (cursor.moveToNext()) {
                Person person = new Person(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
                person.setIsLunar(cursor.getInt(3));
                person.setRemindFlag(cursor.getInt(4));
                person.setIsBirthday(cursor.getInt(cursor.getColumnIndex("ISBIRTHDAY")));
                person.setAdjustMode(-1);
                // Rows with remind flag 1 pass the SQL whatever their date, so they are kept only
                // when the next occurrence from the 1st of the month is exactly this date. All
                // other rows already matched the date in SQL and are accepted as they are.
                if (person.getRemindFlag() == 1) {
                    SolarDate birthday = person.getNextBirthday(target);
                    if (birthday.isSameDay(solarDate)) {
                        person.setName(cursor.getString(5));
                        person.setPhoto(cursor.getString(6));
                        person.setLocalId(cursor.getLong(7));
                        person.setUuid(cursor.getString(8));
                        arrayList.add(person);
                    }
                } else {
                    person.setName(cursor.getString(5));
                    person.setPhoto(cursor.getString(6));
                    person.setLocalId(cursor.getLong(7));
                    person.setUuid(cursor.getString(8));
                    arrayList.add(person);
                }
            }
        } finally {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Builds one entry per matching row for the month, with no de-duplication. The row candidates
     * and the lunar or repeating resolution are the same as in getEventDays. Each entry gets the
     * resolved day as its sort key, and its section is derived from that day.
     */
    public ArrayList<CalendarEvent> getEventsInMonth(int year, int month) {
        ArrayList<CalendarEvent> arrayList = new ArrayList<>();
        String[] columns = new String[]{"YEAR", "MONTH", "DAY", "ISLUNAR", "REMINDFLAG", "NAME", "PHOTO", "LOCALID", "UUID", "ISBIRTHDAY"};
        Cursor cursor = this.database.query("ZREMIND", columns, "oper!=3 and year != 3333 and ((month= " + month + " and isLunar = 0) or  isLunar = 1 or remindflag = 1)", null, null, null, null);
        if (cursor == null) {
            return arrayList;
        }
        // Read fresh on each call, unlike the adjustMode field, which is fixed when the instance
        // is created.
        int adjustMode = 0;
        if (PrefUtils.isDayOffsetEnabled(context)) {
            adjustMode = -1;
        }
        SolarDate mCalendarDate = new SolarDate(year, month, 1);
        try {

            while (cursor.moveToNext()) {
                Person person = new Person(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2));
                int day = person.getDay();
                person.setIsLunar(cursor.getInt(3));
                person.setRemindFlag(cursor.getInt(4));
                person.setIsBirthday(cursor.getInt(cursor.getColumnIndex("ISBIRTHDAY")));
                person.setAdjustMode(adjustMode);
                if (person.getRemindFlag() == 1 || person.isLunar()) {
                    SolarDate birthday = person.getNextBirthday(mCalendarDate);
                    if (birthday.getYear() == year && birthday.getMonth() == month) {
                        day = birthday.getDay();
                    } else {
                        continue;
                    }
                }

                person.setName(cursor.getString(5));
                person.setPhoto(cursor.getString(6));
                person.setLocalId(cursor.getLong(7));
                person.setUuid(cursor.getString(8));
                person.setSortKey(day);
                person.setSectionByDay(day);
                arrayList.add(person);
            }
        } finally {
            cursor.close();
        }

        return arrayList;
    }


    /**
     * Treats a person as a duplicate when a non-deleted row has the same name, year, month, day
     * and lunar flag. Phone and other fields are ignored.
     */
    public boolean existsPerson(Person person) {
        boolean exists = false;
        String[] columns = new String[]{"LOCALID"};
        String selection = "NAME = ? AND YEAR = ? AND MONTH = ? AND DAY = ? AND ISLUNAR = ? AND OPER != " + OperType.OPER_DELETE.ordinal();
        String[] selectionArgs = new String[]{person.getName(), String.valueOf(person.getYear()), String.valueOf(person.getMonth()), String.valueOf(person.getDay()), String.valueOf(person.getIsLunar())};
        Cursor cursor = database.query("ZREMIND", columns, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            exists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }


    public boolean hasPhone(String phone) {
        boolean status = false;
        Cursor cursor = null;
        try {
            // LIKE with a leading "%" is a suffix match that also counts deleted rows. Against a
            // value joining numbers with "_", only the last number can match. A "%" or "_" inside
            // the given phone acts as a LIKE wildcard.
            String sql = "SELECT * FROM  ZREMIND where phone like ?";
            cursor = database.rawQuery(sql, new String[]{"%" + phone});
            status = cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }


    /**
     * OPER_ALL counts non-deleted rows, and OPER_CHANGED counts rows whose OPER is not 0. The four
     * stored states count exact matches, and any other value, such as TYPE_IMPORTANT, returns 0
     * without querying.
     */
    public int countByOper(OperType oprType) {
        String sql;
        int count = 0;
        switch (oprType) {
            case OPER_ALL:
                sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != " + OperType.OPER_DELETE.ordinal();
                break;
            case OPER_CHANGED:
                sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != " + OperType.OPER_NONE.ordinal();
                break;
            case OPER_NONE:
            case OPER_ADD:
            case OPER_DELETE:
            case OPER_MODIFY:
                sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER = " + oprType.ordinal();
                break;
            default:
                return 0;
        }
        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }


    /**
     * Every listener is told through both the broadcast action "com.health.person.update" and
     * MyApplication.onPersonsChanged.
     */
    public void notifyChanged() {
        Intent intent = new Intent("com.health.person.update");
        context.sendBroadcast(intent);
        MyApplication.getInstance().onPersonsChanged();
    }

    /**
     * Matches on the pair alone, ignoring OPER. A pair that removeRelation marked with 3 therefore
     * still counts as present, and addRelation will not insert it again.
     */
    public boolean hasRelation(long personId, long groupId) {
        boolean status = false;
        String sql = String.format("SELECT  LOCALID FROM ZRELATION WHERE localid=%d AND groupid=%d", new Object[]{Long.valueOf(personId), Long.valueOf(groupId)});
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(sql, null);
            status = cursor != null && cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Removals run before additions in one transaction, and a null or empty list is skipped. One
     * notification is sent at the end, whether or not any row changed.
     */
    public void updateRelations(ArrayList<Long> deleteList, ArrayList<Long> addList, long groupId) {
        this.database.beginTransaction();
        if (!(deleteList == null || deleteList.size() == 0)) {
            for (Long personId : deleteList) {
                removeRelation(personId.longValue(), groupId);
            }
        }
        if (!(addList == null || addList.size() == 0)) {
            for (Long personId : addList) {
                addRelation(personId.longValue(), groupId);
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        notifyChanged();
    }

    /**
     * Inserts only when the pair is absent, so repeated calls do not create duplicate links. No
     * OPER value is set here.
     */
    public void addRelation(long personId, long groupId) {
        if (!hasRelation(personId, groupId)) {
            ContentValues values = new ContentValues();
            values.put("LOCALID", Long.valueOf(personId));
            values.put("GROUPID", Long.valueOf(groupId));
            this.database.insert("ZRELATION", null, values);
        }
    }

    /**
     * Links still in the added state (1) are deleted outright, and any remaining link for the pair
     * is marked 3 (deleted). The delete must run first, or the update would turn added links into
     * 3 and they would be kept as deleted rows. The method always returns true.
     */
    public boolean removeRelation(long personId, long groupId) {
        this.database.execSQL(String.format("DELETE FROM ZRELATION WHERE OPER = 1 AND LOCALID = %d AND GROUPID = %d", new Object[]{Long.valueOf(personId), Long.valueOf(groupId)}));
        this.database.execSQL(String.format("UPDATE ZRELATION SET OPER = 3 WHERE  LOCALID = %d AND GROUPID = %d", new Object[]{Long.valueOf(personId), Long.valueOf(groupId)}));
        return true;
    }

    /**
     * Counts non-deleted rows, giving the same figure as countByOper(OPER_ALL).
     */
    public int countActive() {
        Cursor cursor = database.rawQuery("select count(*) from ZREMIND where OPER !=3 ", null);
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return count;
    }


    /**
     * Lists non-deleted memorial rows (ISBIRTHDAY 2) for one uid. Unlike getMemorialDays, rows
     * with LOCALID 0 are included.
     */
    public ArrayList<Person> getMemorialsByUid(String uid) {
        ArrayList<Person> list = new ArrayList<>();
        Cursor cursor = this.database.query("ZREMIND", this.columns, "UID=? and OPER != " + OperType.OPER_DELETE.ordinal() + " AND ISBIRTHDAY = 2", new String[]{uid}, null, null, null);
        if (cursor == null)
            return list;
        try {
            while (cursor.moveToNext()) {
                list.add(readPerson(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return list;
    }


    /**
     * Lists every non-deleted memorial row (ISBIRTHDAY 2) with a non-zero LOCALID, each labelled
     * with the section "纪念日".
     */
    public ArrayList<Person> getMemorialDays() {
        ArrayList<Person> arrayList = new ArrayList<>();
        Cursor cursor = this.database.query("ZREMIND", this.columns, "OPER != " + OperType.OPER_DELETE.ordinal() + " AND LOCALID != 0  AND ISBIRTHDAY = 2", null, null, null, null);
        if (cursor == null) {
            return arrayList;
        }
        try {
            while (cursor.moveToNext()) {
                Person person = readPerson(cursor);
                person.setSortKey(0);
                person.setSection("纪念日");
                arrayList.add(person);
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return arrayList;
    }


    /**
     * Returns plain, split phone numbers from the same rows queryAllPersons reads. Unlike
     * getFormattedPhones, they are not encoded, and duplicates are kept.
     */
    public ArrayList<String> getAllPhones() {
        ArrayList<String> arrayList = new ArrayList();
        String[] columns = new String[]{"PHONE"};
        Cursor cursor = this.database.query("ZREMIND", columns, "OPER != " + OperType.OPER_DELETE.ordinal() + " AND LOCALID != 0  and ISBIRTHDAY <> 2 ", null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            return arrayList;
        }
        while (cursor.moveToNext()) {
            ArrayList<String> phones = splitPhones(cursor.getString(cursor.getColumnIndex("PHONE")));
            if (phones != null && phones.size() != 0) {
                arrayList.addAll(phones);
            }
        }
        return arrayList;
    }


    /**
     * Ordinals 0 to 3 are the values stored in OPER, and raw SQL in this class also writes 3 and 1
     * as literals. Reordering or inserting constants would change what the stored values mean.
     * OPER_ALL and OPER_CHANGED only select a count mode in countByOper.
     */
    public enum OperType {
        OPER_NONE,
        OPER_ADD,
        OPER_MODIFY,
        OPER_DELETE,
        OPER_ALL,
        OPER_CHANGED,
        TYPE_IMPORTANT
    }
}
