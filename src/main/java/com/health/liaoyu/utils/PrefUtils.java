/*
 * Keeps the older screens' settings in the private SharedPreferences file "legacy_prefs". Every
 * public getter and setter names one key and goes through the private helpers. sp picks the file
 * and falls back to ActivityManager's context when given null. put writes by value type and stores
 * any other object as Gson JSON; getObject and getList read such JSON back. Many public methods
 * are aliases over the same key, so a value saved through one is read through another. Token, user
 * id and privacy consent come from MMKVUtils and AppPrefs instead of this file.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.UserAccount;

import com.health.liaoyu.entity.BirthData;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.FileWrap;
import com.health.liaoyu.entity.LiveOpenInfo;
import com.health.liaoyu.entity.LivePreEntity;
import java.util.Map;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ScheduledReminder;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.SnsEntity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The legacy screens' settings, kept in one SharedPreferences file; objects and lists are stored
 * as JSON. Sign-in state comes from the app's own store (MMKV token and uid, AppPrefs).
 */
public class PrefUtils {

    /**
     * Every key below lives in this one file, so any two methods that use the same key string
     * share one value.
     */
    private static final String NAME = "legacy_prefs";
    /**
     * One Gson instance is shared by every read and write, and lists, maps and entities all go
     * through it.
     */
    private static final Gson gson = new Gson();

    /**
     * May be null. Each call then falls back to ActivityManager's context; see context(Context).
     */
    private final Context context;

    private PrefUtils(Context context) {
        this.context = context;
    }

    public int getConfigVersion() {
        // Returns 0 until something stores config_version.
        return getInt(context, "config_version", 0);
    }

    public ArrayList<SnsEntity> getSnsList() {
        // Never null. It returns an empty list when sns_list is unset; see getList.
        return getList(context, "sns_list", new TypeToken<ArrayList<SnsEntity>>() {}.getType());
    }

    public int getCityId() {
        // Same as getSavedCityId: the stored city's sort order, or 0 when no city is stored.
        return getSavedCityId(context);
    }

    /** The phone the signed-in account is bound to (or the phone last signed in with). */
    public String getPhone() {
        // A stored account wins. The account_phone written by saveAccount(context, phone, type) is
        // only the fallback, and the result is "" when neither exists.
        UserAccount account = getAccount(context);
        return account != null ? account.getPhone() : getStr(context, "account_phone", "");
    }

    private static Context context(Context context) {
        // Lets the static methods pass null and still reach the file through ActivityManager's
        // context.
        return context != null ? context : ActivityManager.getInstance().getContext();
    }

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE makes the file readable only by this app's own user id.
        return context(context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Null removes the key, so a later getter returns its default. For example,
        // saveNickname(null) makes getNickname return "".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            // SharedPreferences throws ClassCastException when a key is read with a getter of
            // another type. So a key must be read the way it was written here, for example a long
            // through getLong.
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, such as lists, maps and entities, is stored as Gson JSON text and
            // must be read back through getObject or getList.
            editor.putString(key, gson.toJson(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

    private static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    private static String getStr(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    private static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    private static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    private static float getFloat(Context context, String key, float def) {
        return sp(context).getFloat(key, def);
    }

    private static <T> T getObject(Context context, String key, Class<T> cls) {
        // A missing key gives null. Otherwise the JSON is parsed into cls.
        String json = sp(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    /**
     * A stored list, set or map; an empty one when nothing is stored.
     */
    private static <T> T getList(Context context, String key, Type type) {
        String json = sp(context).getString(key, null);
        T value = json == null ? null : gson.<T>fromJson(json, type);
        // A missing key, or a stored "null", falls back to an empty value. That value is parsed
        // from "{}" when the type's name contains "Map", and from "[]" otherwise. For example,
        // HashMap<String, String> gives an empty map and ArrayList<String> gives an empty list, so
        // callers can add to the result without a null check.
        return value != null ? value : gson.<T>fromJson(type.toString().contains("Map") ? "{}" : "[]", type);
    }

    private static JSONArray getJsonArray(Context context, String key) {
        try {
            // A missing key reads as "[]". Text that is not a JSON array gives a new empty array
            // instead of throwing.
            return new JSONArray(getStr(context, key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static HashMap<String, String> getAbTestMap() {
        return getList(null, "ab_test_map", new TypeToken<HashMap<String, String>>() {}.getType());
    }

    public static HashMap<String, String> getSplashRecords() {
        return getList(null, "splash_records", new TypeToken<HashMap<String, String>>() {}.getType());
    }

    public static void addCartItem(int quantity, String skuId, String trace, int mindService) {
        JSONObject item = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // reach these calls.
            item.put("quantity", quantity).put("sku_id", skuId).put("trace", trace).put("mind_service", mindService);
        } catch (JSONException ignored) {
        }
        // The whole array is read, one item is appended, and the whole text is written back, so
        // two stored items become three.
        JSONArray items = getJsonArray(null, "cart_adds");
        items.put(item);
        put(null, "cart_adds", items.toString());
    }

    public static void addClickCount(String value) {
        // Keeps one counter per value. For example, "banner" at 2 becomes 3 under
        // click_count_banner.
        put(null, "click_count_" + value, getClickCount(value) + 1);
    }

    public static void addReadBadgeId(int value) {
        ArrayList<Integer> ids = getReadBadgeIds();
        // Keeps the id list free of duplicates. A new id goes to the end, and the list is written
        // back either way.
        if (!ids.contains(value)) {
            ids.add(value);
        }
        put(null, "read_badge_ids", ids);
    }

    public static boolean canWriteSettings(Context context) {
        // Before Android 6 no special permission was needed, so the answer there is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context(context));
    }

    public static void clearAuth() {
        // Same as clearSession.
        clearSession();
    }

    public static void clearClosedIds() {
        remove(null, "closed_ids");
    }

    public static void clearInvokeInfo(Context context) {
        // After this, isInvokeHandled reads false again.
        remove(context, "invoke_handled");
    }

    public static void clearLiveState() {
        // Unlike clearPendingLive, this also drops live_uid.
        remove(null, "live_pre_entity");
        remove(null, "live_uid");
    }

    public static void clearPendingLive() {
        remove(null, "live_pre_entity");
    }

    public static void clearPushInfo(Context context) {
        remove(context, "push_info");
        remove(context, "push_channel");
    }

    public static void clearSession() {
        // Clears the login state in AppPrefs first, then removes the stored account and the self
        // person from this file.
        AppPrefs.clearUserLogin();
        remove(null, "user_account");
        remove(null, "self_person");
    }

    public static void clearUser(Context context) {
        // Same as clearSession.
        clearSession();
    }

    public static void commitCareState() {
        put(null, "care_state_committed", true);
    }

    public static String getAbTestGroup(Context context) {
        return getStr(context, "ab_test_group", "");
    }

    public static UserAccount getAccount(Context context) {
        // Null when no account is stored. Otherwise the account is parsed from the JSON that
        // saveAccount, saveUser or saveUserAccount wrote.
        return getObject(context, "user_account", UserAccount.class);
    }

    public static String getAddressCode(Context context) {
        return getStr(context, "address_code", "");
    }

    public static String getAddressData(Context context) {
        return getStr(context, "address_data", "");
    }

    public static String getAddressJson(Context context) {
        return getStr(context, "address_json", "");
    }

    public static String getAddressVersion(Context context) {
        return getStr(context, "address_version", "");
    }

    public static int getAlarmCount(Context context) {
        return getInt(context, "alarm_count", 0);
    }

    public static int getAlarmMinutes(Context context) {
        return getInt(context, "alarm_minutes", 0);
    }

    public static Set<String> getAnswerIds(Context context) {
        // Gson builds the set from the stored JSON array. An empty set is returned when the key is
        // unset.
        return getList(context, "answer_ids", new TypeToken<Set<String>>() {}.getType());
    }

    public static int getAnsweredCount(Context context) {
        return getInt(context, "answered_count", 0);
    }

    public static String getAuthInfo(String key, String host) {
        // The key joins host and key. For example, host "h" and key "k" read auth_info_h_k.
        return getStr(null, "auth_info_" + host + "_" + key, "");
    }

    public static int getBeautyLevelMode() {
        return getInt(null, "beauty_level_mode", 0);
    }

    public static boolean getBeautySwitch() {
        // Reads the same key as isBeautyOpen; saveBeautySettings writes it.
        return getBoolean(null, "beauty_switch", false);
    }

    public static BirthData getBirthData(Context context) {
        // Null when nothing is stored.
        return getObject(context, "birth_data", BirthData.class);
    }

    public static int getBirthdayVisibility(Context context) {
        return getInt(context, "birthday_visibility", 0);
    }

    public static float getBrightening() {
        return getFloat(null, "brightening", 0f);
    }

    public static ArrayList<ShopEntity> getCartItems() {
        // The whole cart, as saveCartItems stored it. The cart_adds array that addCartItem builds
        // is a separate key.
        return getList(null, "cart_items", new TypeToken<ArrayList<ShopEntity>>() {}.getType());
    }

    public static String getChannel(Context context) {
        return getStr(context, "channel", "");
    }

    public static CityEntity getCity(Context context) {
        // getCity, getCityInfo, getCurrentCity, getSavedCity and loadCity all read the one "city"
        // key that saveCity writes.
        return getObject(context, "city", CityEntity.class);
    }

    public static CityEntity getCityInfo(Context context) {
        return getObject(context, "city", CityEntity.class);
    }

    public static int getClickCount(String value) {
        // Returns 0 for a value that was never counted.
        return getInt(null, "click_count_" + value, 0);
    }

    public static Set<String> getClosedIds() {
        // Returns an empty set when unset. clearClosedIds removes the key.
        return getList(null, "closed_ids", new TypeToken<Set<String>>() {}.getType());
    }

    public static CityEntity getCurrentCity(Context context) {
        return getObject(context, "city", CityEntity.class);
    }

    public static String getDeviceId(Context context) {
        return getStr(context, "device_id", "");
    }

    public static String getFamousManDate(Context context) {
        return getStr(context, "famous_man_date", "");
    }

    public static int getFirstRunState(Context context) {
        return getInt(context, "first_run_state", 0);
    }

    public static String getForumConfig(String key) {
        return getStr(null, "forum_config_" + key, "");
    }

    public static String getForumKey() {
        return getStr(null, "forum_key", "");
    }

    public static String getForumMessages() {
        return getStr(null, "forum_messages", "");
    }

    public static int getForumMsgCount(Context context) {
        return getInt(context, "forum_msg_count", 0);
    }

    public static String getForumTitle(Context context) {
        return getStr(context, "forum_title", "");
    }

    public static int getFreeChatMinutes(Context context) {
        return getInt(context, "free_chat_minutes", 0);
    }

    public static boolean getFunnyEnabled(Context context) {
        return getBoolean(context, "funny_enabled", false);
    }

    public static int getGuideStatus(Context context) {
        return getInt(context, "guide_status", 0);
    }

    public static String getHiddenDate(String name) {
        return getStr(null, "hidden_date_" + name, "");
    }

    public static int getHomeMenuValue() {
        return getInt(null, "home_menu_value", 0);
    }

    public static ArrayList<String> getIgnoredPersonIds() {
        return getList(null, "ignored_person_ids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static PrefUtils getInstance(Context context) {
        // Returns a new wrapper on each call, not a cached one. It only holds the context for the
        // instance getters.
        return new PrefUtils(context);
    }

    public static long getLastActiveTime() {
        // 0 means nothing has been stored.
        return getLong(null, "last_active_time", 0L);
    }

    public static long getLastCacheTime() {
        return getLong(null, "last_cache_time", 0L);
    }

    public static long getLastNotifyTime(String id) {
        // Kept per id. 0 means never set; setLastNotifyTime writes it.
        return getLong(null, "last_notify_time_" + id, 0L);
    }

    public static long getLastSyncTime(Context context) {
        return getLong(context, "last_sync_time", 0L);
    }

    public static long getLastTriggerTime(String key) {
        // Kept per key; saveLastTriggerTime writes it.
        return getLong(null, "last_trigger_time_" + key, 0L);
    }

    public static int getLastVersionCode(Context context) {
        return getInt(context, "last_version_code", 0);
    }

    public static int getLaunchCount(Context context) {
        return getInt(context, "launch_count", 0);
    }

    public static float getLighteningLevel() {
        return getFloat(null, "lightening_level", 0f);
    }

    public static LiveOpenInfo getLiveOpenInfo(Context context) {
        return getObject(context, "live_open_info", LiveOpenInfo.class);
    }

    public static LivePreEntity getLivePreEntity() {
        // Reads the same key as getPendingLive. Null when nothing is pending.
        return getObject(null, "live_pre_entity", LivePreEntity.class);
    }

    public static List<FileWrap> getLocalBgms() {
        return getList(null, "local_bgms", new TypeToken<List<FileWrap>>() {}.getType());
    }

    public static int getLocateMode(Context context) {
        return getInt(context, "locate_mode", 0);
    }

    public static String getLoginCount(Context context) {
        return getStr(context, "login_count", "");
    }

    public static String getLoginType() {
        return getStr(null, "login_type", "");
    }

    public static boolean getLuckyEnabled(Context context) {
        return getBoolean(context, "lucky_enabled", false);
    }

    public static List<FileWrap> getMusicFiles() {
        return getList(null, "music_files", new TypeToken<List<FileWrap>>() {}.getType());
    }

    public static String getNickname() {
        return getStr(null, "nickname", "");
    }

    public static int getNoticeActivityId() {
        return getInt(null, "notice_activity_id", 0);
    }

    public static ArrayList<String> getNotifiedEventIds() {
        // Returns an empty list when unset. markNotified adds to it.
        return getList(null, "notified_event_ids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static LivePreEntity getPendingLive() {
        // Reads the same key as getLivePreEntity, which saveLivePreEntity writes and
        // clearPendingLive removes.
        return getObject(null, "live_pre_entity", LivePreEntity.class);
    }

    public static Person getPerson(Context context) {
        // getPerson, getSavedPerson and getSelfPerson all read the one self_person key that
        // savePerson and saveSelfPerson write.
        return getObject(context, "self_person", Person.class);
    }

    public static String getPushChannel(Context context) {
        return getStr(context, "push_channel", "");
    }

    public static String getPushInfo(Context context) {
        return getStr(context, "push_info", "");
    }

    public static boolean getPushNotification(Context context) {
        return getBoolean(context, "push_notification", false);
    }

    public static boolean getPushStrategy(Context context) {
        return getBoolean(context, "push_strategy", false);
    }

    public static ArrayList<Integer> getReadBadgeIds() {
        // Returns the Integer ids as addReadBadgeId stored them, or an empty list.
        return getList(null, "read_badge_ids", new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public static ArrayList<String> getReadStrategyIds() {
        return getList(null, "read_strategy_ids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static boolean getRecommendPopNotification(Context context) {
        return getBoolean(context, "recommend_pop_notification", false);
    }

    public static float getRednessLevel() {
        return getFloat(null, "redness_level", 0f);
    }

    public static String getRemindData() {
        // getRemindData and getRemindEventsData read the same key that saveRemindMessage and
        // setRemindEventsData write.
        return getStr(null, "remind_events_data", "");
    }

    public static String getRemindEventsData() {
        return getStr(null, "remind_events_data", "");
    }

    public static String getRemindParam() {
        return getStr(null, "remind_param", "");
    }

    public static int getReminderMode(Context context) {
        return getInt(context, "reminder_mode", 0);
    }

    public static int getReminderType(Context context) {
        return getInt(context, "reminder_type", 0);
    }

    public static ArrayList<String> getReservedWishIds() {
        return getList(null, "reserved_wish_ids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static String getRtmChannels() {
        return getStr(null, "rtm_channels", "");
    }

    public static float getRuddyness() {
        return getFloat(null, "ruddyness", 0f);
    }

    public static CityEntity getSavedCity(Context context) {
        return getObject(context, "city", CityEntity.class);
    }

    public static int getSavedCityId(Context context) {
        CityEntity city = getCity(context);
        // For example, a stored city with sort order 12 gives 12, and no stored city gives 0.
        return city == null ? 0 : city.getSortOrder();
    }

    public static int getSavedMonth(Context context) {
        return getInt(context, "saved_month", 0);
    }

    public static Person getSavedPerson(Context context) {
        return getObject(context, "self_person", Person.class);
    }

    public static ArrayList<ScheduledReminder> getScheduledReminders(Context context) {
        return getList(context, "scheduled_reminders", new TypeToken<ArrayList<ScheduledReminder>>() {}.getType());
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        return getList(context, "search_history", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static Person getSelfPerson(Context context) {
        return getObject(context, "self_person", Person.class);
    }

    public static float getSharpening() {
        return getFloat(null, "sharpening", 0f);
    }

    public static int getShowBless(Context context) {
        return getInt(context, "show_bless", 0);
    }

    public static int getShownVersion(Context context) {
        return getInt(context, "shown_version", 0);
    }

    public static int getSmoothing() {
        return getInt(null, "smoothing", 0);
    }

    public static float getSmoothnessLevel() {
        return getFloat(null, "smoothness_level", 0f);
    }

    public static String getSplashQuery(Context context) {
        return getStr(context, "splash_query", "");
    }

    public static JSONObject getSplashRecord(Context context) {
        try {
            String s = getStr(context, "splash_record", "");
            // Empty text gives null, and so does text that is not a JSON object.
            return s.isEmpty() ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getStrategyId(Context context) {
        return getInt(context, "strategy_id", 0);
    }

    public static String getString(String key) {
        // Reads any key as a string, or "" when it is missing. It pairs with save and saveString.
        return getStr(null, key, "");
    }

    public static String getSurpriseDate(Context context) {
        return getStr(context, "surprise_date", "");
    }

    public static String getSystemMessage() {
        // getSystemMessage and getSystemMessages both read system_messages, the key that all five
        // system message setters write. PrefUtil's MMKV system_message is a separate value.
        return getStr(null, "system_messages", "");
    }

    public static String getSystemMessages() {
        return getStr(null, "system_messages", "");
    }

    public static int getTarotGameCount(Context context) {
        return getInt(context, "tarot_game_count", 0);
    }

    public static boolean getThedayEnabled(Context context) {
        return getBoolean(context, "theday_enabled", false);
    }

    public static String getToken() {
        // Comes from MMKV, not this file. Both overloads return the same token.
        return MMKVUtils.getUserToken();
    }

    public static String getToken(Context context) {
        return MMKVUtils.getUserToken();
    }

    public static int getUnreadCount(Context context) {
        return getInt(context, "unread_count", 0);
    }

    public static String getUpdatePromptDate(Context context) {
        return getStr(context, "update_prompt_date", "");
    }

    public static Person getUser(Context context) {
        return getObject(context, "user_account", Person.class);
    }

    public static String getUserAccount(Context context) {
        // The raw JSON text of the stored account, or "" when there is none.
        return getStr(context, "user_account", "");
    }

    public static int getUserId() {
        // Both overloads read the user id from MMKV.
        return MMKVUtils.getUserId();
    }

    public static int getUserId(Context context) {
        return MMKVUtils.getUserId();
    }

    public static ArrayList<String> getVerifiedUids() {
        return getList(null, "verified_uids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static boolean getViberEnabled(Context context) {
        return getBoolean(context, "viber_enabled", false);
    }

    public static ArrayList<String> getVipUids() {
        return getList(null, "vip_uids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static long getVivoHintTime(Context context) {
        return getLong(context, "vivo_hint_time", 0L);
    }

    public static int getVoiceSelectedIndex() {
        return getInt(null, "voice_selected_index", 0);
    }

    public static Map<Integer,String> getWishHistory(Context context) {
        // The map's JSON has string keys, which Gson turns back into the Integer years that
        // saveWish used. Returns an empty map when unset.
        return getList(context, "wish_history", new TypeToken<HashMap<Integer, String>>() {}.getType());
    }

    public static ArrayList<String> getWishedUuids() {
        return getList(null, "wished_uuids", new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static int getXiaomiFlag(Context context) {
        return getInt(context, "xiaomi_flag", 0);
    }

    public static int getXiaomiGuideState(Context context) {
        return getInt(context, "xiaomi_guide_state", 0);
    }

    public static boolean hasConsultMessage(Context context) {
        return getBoolean(context, "consult_message", false);
    }

    public static boolean hasContactPermission(Context context) {
        // A live permission check, not a stored flag. A null context falls back to
        // ActivityManager's context.
        return ContextCompat.checkSelfPermission(context(context), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPendingTask() {
        // True until runPendingTask removes the key.
        return getBoolean(null, "pending_task", false);
    }

    public static void hideRecommend() {
        put(null, "recommend_hidden", true);
    }

    public static void initPrefs() {
        // 0 means unset, so the first call stores the current time. Later calls keep that first
        // value.
        if (getLong(null, "install_time", 0L) == 0L) {
            put(null, "install_time", System.currentTimeMillis());
        }
    }

    public static boolean isAgeByLunar(Context context) {
        return getBoolean(context, "age_by_lunar", false);
    }

    public static boolean isAutoStartOn(Context context) {
        return getBoolean(context, "auto_start_on", false);
    }

    public static boolean isBeautyOpen() {
        // Reads the same key as getBeautySwitch.
        return getBoolean(null, "beauty_switch", false);
    }

    public static boolean isBirthDotVisible(Context context) {
        return getBoolean(context, "birth_dot_visible", false);
    }

    public static boolean isCalendarGranted(Context context) {
        return getBoolean(context, "calendar_granted", false);
    }

    public static boolean isCalendarReminderAdded(Context context) {
        return getBoolean(context, "calendar_reminder_added", false);
    }

    public static boolean isCareModeAll() {
        return getBoolean(null, "care_mode_all", false);
    }

    public static boolean isCloudBirth(Context context) {
        return getBoolean(context, "cloud_birth", false);
    }

    public static boolean isContactAllowed(Context context) {
        return getBoolean(context, "contact_allowed", false);
    }

    public static boolean isContactRead(Context context) {
        return getBoolean(context, "contact_read", false);
    }

    public static boolean isContactsEnabled(Context context) {
        return getBoolean(context, "contacts_enabled", false);
    }

    public static boolean isDayOffsetEnabled(Context context) {
        return getBoolean(context, "day_offset_enabled", false);
    }

    public static boolean isDisclaimerAccepted(Context context) {
        return getBoolean(context, "disclaimer_accepted", false);
    }

    public static boolean isDynamicStateReported() {
        return getBoolean(null, "dynamic_state_reported", false);
    }

    public static boolean isFamousManEnabled(Context context) {
        return getBoolean(context, "famous_man_enabled", false);
    }

    public static boolean isFirstLaunch(Context context) {
        // True until markGuideFinished stores guide_finished.
        return !getBoolean(context, "guide_finished", false);
    }

    public static boolean isFollowTipClosed(String value) {
        // One key per value. For example, "x" reads follow_tip_closed_x, which setFollowTipClosed
        // sets.
        return getBoolean(null, "follow_tip_closed" + "_" + value, false);
    }

    public static boolean isGiveTimeTipShown(String liveId) {
        // A flag per live id. It is separate from the give_time_ timestamp that markGiveTime
        // writes for the same id.
        return getBoolean(null, "give_time_tip_" + liveId, false);
    }

    public static boolean isInvokeHandled(Context context) {
        return getBoolean(context, "invoke_handled", false);
    }

    public static boolean isLoggedIn(Context context) {
        String token = MMKVUtils.getUserToken();
        // Signed in means the MMKV token is non-null and non-empty.
        return token != null && !token.isEmpty();
    }

    public static boolean isLunarCalendar(Context context) {
        return getBoolean(context, "lunar_calendar", false);
    }

    public static boolean isLunarPreferred(Context context) {
        return getBoolean(context, "lunar_preferred", false);
    }

    public static boolean isNotificationDialogShown() {
        return getBoolean(null, "notification_dialog_shown", false);
    }

    public static boolean isOldUser(Context context) {
        return getBoolean(context, "old_user", false);
    }

    public static boolean isOppoNoticeDisabled() {
        return getBoolean(null, "oppo_notice_disabled", false);
    }

    public static boolean isPhoneAdded(Context context, String phone) {
        // One flag per phone string, set by setPhoneAdded.
        return getBoolean(context, "phone_added_" + phone, false);
    }

    public static boolean isPhoneAllowed(Context context) {
        return getBoolean(context, "phone_allowed", false);
    }

    public static boolean isPrivacyAccepted() {
        // Both privacy getters read AppPrefs, and setPrivacyAgreed writes there.
        return AppPrefs.isPrivacyAgreed();
    }

    public static boolean isPrivacyAgreed() {
        return AppPrefs.isPrivacyAgreed();
    }

    public static boolean isPushEnabled(Context context) {
        return getBoolean(context, "push_enabled", false);
    }

    public static boolean isRecommendHidden() {
        return getBoolean(null, "recommend_hidden", false);
    }

    public static boolean isRemindEnabled(Context context) {
        return getBoolean(context, "remind_enabled", false);
    }

    public static boolean isSpecialBirthday(Context context) {
        return getBoolean(context, "special_birthday", false);
    }

    public static boolean isSpecialNoticeEnabled(Context context) {
        return getBoolean(context, "special_notice_enabled", false);
    }

    public static boolean isSystemReminderEnabled(Context context) {
        return getBoolean(context, "system_reminder_enabled", false);
    }

    public static boolean isUpdateTransferred() {
        return getBoolean(null, "update_transferred", false);
    }

    public static boolean isVirtualAgeEnabled(Context context) {
        return getBoolean(context, "virtual_age_enabled", false);
    }

    public static boolean isWantKnowConfirmed(Context context) {
        return getBoolean(context, "want_know_confirmed", false);
    }

    public static boolean isWelfareDialogShown(Context context) {
        // isWelfareDialogShown and isWelfareShown share welfare_shown with both setters.
        // PrefUtil's MMKV welfare flag is a separate value.
        return getBoolean(context, "welfare_shown", false);
    }

    public static boolean isWelfareShown(Context context) {
        return getBoolean(context, "welfare_shown", false);
    }

    public static boolean isWhitelistTipShown() {
        return getBoolean(null, "whitelist_tip_shown", false);
    }

    public static boolean isZodiacByLiChun(Context context) {
        return getBoolean(context, "zodiac_by_li_chun", false);
    }

    public static CityEntity loadCity(Context context) {
        return getObject(context, "city", CityEntity.class);
    }

    public static void loadSettings(Context context) {
        // Only fetches the SharedPreferences object. Nothing is read or written.
        sp(context);
    }

    public static UserAccount loadUserAccount(Context context) {
        return getObject(context, "user_account", UserAccount.class);
    }

    public static void markFeatureShown(Context context) {
        put(context, "feature_shown", true);
    }

    public static void markGiveTime(String liveId) {
        // Stores the wall-clock time under give_time_ plus the live id.
        put(null, "give_time_" + liveId, System.currentTimeMillis());
    }

    /**
     * After this, isFirstLaunch gives false.
     */
    public static void markGuideFinished(Context context) {
        put(context, "guide_finished", true);
    }

    public static void markNotified(Context context, String id) {
        // Adds the id only once. A repeated id leaves the list unchanged, but the list is still
        // written back.
        ArrayList<String> ids = getNotifiedEventIds();
        if (!ids.contains(id)) {
            ids.add(id);
        }
        saveNotifiedEventIds(ids);
    }

    public static void markReminderShown(Context context, String key) {
        // One timestamp per key, in wall-clock milliseconds.
        put(context, "reminder_shown_" + key, System.currentTimeMillis());
    }

    public static boolean needShowGuide(int value) {
        // True until setGuideEntered stores the flag. setGuideEntered keys it by the MMKV user id,
        // so with id 42 it writes guide_entered_42 and needShowGuide(42) then gives false.
        return !getBoolean(null, "guide_entered_" + value, false);
    }

    public static void onProfileLoaded() {
        put(null, "profile_loaded_time", System.currentTimeMillis());
    }

    public static void persistMessages() {
        // commit writes synchronously and returns once it is done. This edit itself changes no
        // value.
        sp(null).edit().commit();
    }

    public static void resetRemindState() {
        // Removes both remind keys, so the remind data getters return "" afterwards.
        remove(null, "remind_data");
        remove(null, "remind_events_data");
    }

    public static void resetUid() {
        // Removes the uid that saveUid stored.
        remove(null, "uid");
    }

    public static void runPendingTask() {
        // Removes the pending flag, so hasPendingTask gives false afterwards.
        remove(null, "pending_task");
    }

    public static void save(String key, String value) {
        put(null, key, value);
    }

    public static void saveAccount(Context context, String phone, int type) {
        // Kept as two keys. getPhone falls back to account_phone when no account object is stored.
        put(context, "account_phone", phone);
        put(context, "account_type", type);
    }

    public static void saveAccount(Context context, UserAccount value) {
        put(context, "user_account", value);
    }

    public static void saveAddressData(Context context, String value) {
        put(context, "address_data", value);
    }

    public static void saveAddressVersion(Context context, String value) {
        put(context, "address_version", value);
    }

    public static void saveAgoraUid(Context context, String value) {
        put(context, "agora_uid", value);
    }

    public static void saveAnswerIds(Context context, Set<String> value) {
        put(context, "answer_ids", value);
    }

    public static void saveBeautySettings(float arg0, float arg1, float arg2, int arg3, boolean value) {
        // Each value gets its own key. The lightening, smoothness, redness, beauty mode and beauty
        // switch getters read them back.
        put(null, "lightening_level", arg0);
        put(null, "smoothness_level", arg1);
        put(null, "redness_level", arg2);
        put(null, "beauty_level_mode", arg3);
        put(null, "beauty_switch", value);
    }

    public static void saveBirthCount(int value) {
        put(null, "birth_count", value);
    }

    public static void saveCartItems(ArrayList<ShopEntity> value) {
        // The whole list is stored as JSON, replacing the previous cart.
        put(null, "cart_items", value);
    }

    /**
     * Stored as JSON. Every city getter reads it back, and getSavedCityId takes its sort order.
     */
    public static void saveCity(Context context, CityEntity value) {
        put(context, "city", value);
    }

    public static void saveClosedNotice(String value) {
        put(null, "closed_notice", value);
    }

    public static void saveExtraInfo(String value) {
        put(null, "extra_info", value);
    }

    /**
     * PrefUtil.setWelfareMinutes also calls this, passing a null context.
     */
    public static void saveFreeMinutes(Context context, int value) {
        put(context, "free_minutes", value);
    }

    public static void saveGuideTime(long value) {
        put(null, "guide_time", value);
    }

    public static void saveHomeTitle(String value) {
        put(null, "home_title", value);
    }

    public static void saveIgnoredCity(Context context, int value) {
        put(context, "ignored_city", value);
    }

    /**
     * Paired with getLastTriggerTime on the same key.
     */
    public static void saveLastTriggerTime(String key, long value) {
        put(null, "last_trigger_time_" + key, value);
    }

    public static void saveLiveOpenInfo(Context context, LiveOpenInfo value) {
        put(context, "live_open_info", value);
    }

    public static com.health.liaoyu.app.entity.response.LiveItem getLiveOpenCache(Context context) {
        com.health.liaoyu.app.entity.response.LiveItem item = getObject(context, "live_open_cache", com.health.liaoyu.app.entity.response.LiveItem.class);
        // Never null. Returns an empty LiveItem when nothing is cached.
        return item != null ? item : new com.health.liaoyu.app.entity.response.LiveItem();
    }

    public static void saveLiveOpenCache(Context context, com.health.liaoyu.app.entity.response.LiveItem value) {
        put(context, "live_open_cache", value);
    }

    public static void saveLivePreEntity(LivePreEntity value) {
        put(null, "live_pre_entity", value);
    }

    public static void saveLoginPhone(Context context, String arg1, int value) {
        // The key includes arg1, so "p" writes login_phone_p.
        put(context, "login_phone_" + arg1, value);
    }

    public static void saveMessageId(Context context, int value) {
        put(context, "message_id", value);
    }

    public static void saveMessagesJson(String value) {
        put(null, "system_messages", value);
    }

    public static void saveNextCheckTime(long value) {
        put(null, "next_check_time", value);
    }

    public static void saveNextFetch(long value) {
        put(null, "next_fetch", value);
    }

    public static void saveNickname(String value) {
        put(null, "nickname", value);
    }

    public static void saveNotifiedEventIds(ArrayList<String> value) {
        // Replaces the whole list. markNotified calls this after adding one id.
        put(null, "notified_event_ids", value);
    }

    public static void savePerson(Context context, Person arg1, boolean value) {
        // Stores the person as JSON under self_person.
        put(context, "self_person", arg1);
    }

    public static void savePersons(ArrayList<Person> value) {
        put(null, "persons", value);
    }

    public static void saveRemindMessage(String value) {
        put(null, "remind_events_data", value);
    }

    public static void saveSearchHistory(Context context, String value) {
        ArrayList<String> items = getSearchHistory(context);
        // Moves the text to the front. For example, ["a","b"] with "b" becomes ["b","a"], and a
        // new text is simply put first.
        items.remove(value);
        items.add(0, value);
        put(context, "search_history", items);
    }

    public static void saveSelfPerson(Context context, Person arg1, boolean value) {
        put(context, "self_person", arg1);
    }

    public static void saveServiceTypes(List<String> value) {
        put(null, "service_types", value);
    }

    public static void saveSplashRecord(Context context, String url, int day) {
        JSONObject record = new JSONObject();
        try {
            // Stored as the text {"id": url, "day": day}, which getSplashRecord reads back.
            record.put("id", url).put("day", day);
        } catch (JSONException ignored) {
        }
        put(context, "splash_record", record.toString());
    }

    public static void saveSplashRecords(HashMap<String, String> value) {
        // The whole map is stored as JSON and read back by getSplashRecords.
        put(null, "splash_records", value);
    }

    public static void saveStrategyId(Context context, int value) {
        put(context, "strategy_id", value);
    }

    public static void saveString(String key, String value) {
        put(null, key, value);
    }

    public static void saveSystemMessages(String value) {
        put(null, "system_messages", value);
    }

    public static void saveUid(Context context, String value) {
        put(context, "uid", value);
    }

    public static void saveUser(Context context, Person arg1, boolean value) {
        put(context, "user_account_" + arg1, value);
    }

    public static void saveUser(Context context, UserAccount value) {
        put(context, "user_account", value);
    }

    public static void saveUserAccount(Context context, UserAccount value) {
        put(context, "user_account", value);
    }

    public static void saveUserInfo(String value) {
        put(null, "user_info", value);
    }

    public static void saveWeixinInfo(Context context, String openId, String unionId) {
        // The two ids are kept as separate keys.
        put(context, "weixin_open_id", openId);
        put(context, "weixin_union_id", unionId);
    }

    public static void saveWeixinUser(Context context, String nickname, String headUrl) {
        put(context, "weixin_nickname", nickname);
        put(context, "weixin_head_url", headUrl);
    }

    public static void saveWish(Context context, String value) {
        Map<Integer, String> history = getWishHistory(context);
        // One wish per calendar year, so a second wish in the same year replaces the first.
        history.put(Calendar.getInstance().get(Calendar.YEAR), value);
        put(context, "wish_history", history);
    }

    public static void setAbTestValue(String arg0, String value) {
        HashMap<String, String> map = getAbTestMap();
        // Reads the whole map, sets one entry and writes the map back. An existing entry for arg0
        // is replaced.
        map.put(arg0, value);
        put(null, "ab_test_map", map);
    }

    public static void setAddressCode(Context context, String value) {
        put(context, "address_code", value);
    }

    public static void setAddressName(Context context, String value) {
        put(context, "address_name", value);
    }

    public static void setAgeByLunar(Context context, boolean value) {
        put(context, "age_by_lunar", value);
    }

    public static void setAlarmMinutes(Context context, int value) {
        put(context, "alarm_minutes", value);
    }

    public static void setAnsweredCount(Context context, int value) {
        put(context, "answered_count", value);
    }

    public static void setAnsweredFlag(Context context, int value) {
        put(context, "answered_flag", value);
    }

    public static void setAuditPassed(boolean value) {
        put(null, "audit_passed", value);
    }

    public static void setBgMusicPath(String value) {
        put(null, "bg_music_path", value);
    }

    public static void setBirthDotVisible(Context context, boolean value) {
        put(context, "birth_dot_visible", value);
    }

    public static boolean isBirthdayPermission(Context context) {
        // The only boolean here that defaults to true, so an unset key means allowed.
        return getBoolean(context, "birthday_permission", true);
    }

    public static void setBirthdayPermission(Context context, boolean value) {
        put(context, "birthday_permission", value);
    }

    public static void setBirthdayVisibility(Context context, int value) {
        put(context, "birthday_visibility", value);
    }

    public static void setCalendarGranted(Context context, boolean value) {
        put(context, "calendar_granted", value);
    }

    public static void setCalendarReminderAdded(Context context, boolean value) {
        put(context, "calendar_reminder_added", value);
    }

    public static void setCalendarSyncMode(Context context, int value) {
        put(context, "calendar_sync_mode", value);
    }

    public static void setCareModeAll(boolean value) {
        put(null, "care_mode_all", value);
    }

    public static void setCartUserId(String value) {
        put(null, "cart_user_id", value);
    }

    public static void setCloudBirth(Context context, boolean value) {
        put(context, "cloud_birth", value);
    }

    public static void setCloudBirthdayAgreed(Context context, boolean value) {
        put(context, "cloud_birthday_agreed", value);
    }

    public static void setContactAllowed(Context context, boolean value) {
        put(context, "contact_allowed", value);
    }

    public static void setContactRead(Context context, boolean value) {
        put(context, "contact_read", value);
    }

    public static void setContactSyncAllowed(Context context, boolean value) {
        put(context, "contact_sync_allowed", value);
    }

    public static void setContactsAuthorized(Context context, boolean value) {
        put(context, "contacts_authorized", value);
    }

    public static void setContactsDenied(Context context, boolean value) {
        put(context, "contacts_denied", value);
    }

    public static void setContactsPromptConfirmed(Context context, boolean value) {
        put(context, "contacts_prompt_confirmed", value);
    }

    public static void setContactsRequested(Context context, boolean value) {
        put(context, "contacts_requested", value);
    }

    public static void setDisclaimerAccepted(Context context, boolean value) {
        put(context, "disclaimer_accepted", value);
    }

    public static void setDynamicStateReported(boolean value) {
        put(null, "dynamic_state_reported", value);
    }

    /**
     * Same key as markFeatureShown.
     */
    public static void setFeatureGuideShown(Context context) {
        put(context, "feature_shown", true);
    }

    public static void setFollowTipClosed(String value) {
        put(null, "follow_tip_closed" + "_" + value, true);
    }

    public static void setForumUnreadCount(Context context, int value) {
        // Writes forum_msg_count, the key that getForumMsgCount reads.
        put(context, "forum_msg_count", value);
    }

    public static void setFreeChatMinutes(Context context, int value) {
        put(context, "free_chat_minutes", value);
    }

    public static void setFunnyEnabled(Context context, boolean value) {
        put(context, "funny_enabled", value);
    }

    public static void setGiveTimeTipShown(String liveId) {
        put(null, "give_time_tip_" + liveId, true);
    }

    public static void setGuideEntered(Context context) {
        // The key uses the MMKV user id, so each user on the device has their own flag, which
        // needShowGuide reads.
        put(context, "guide_entered_" + MMKVUtils.getUserId(), true);
    }

    public static void setGuideStatus(Context context, int value) {
        put(context, "guide_status", value);
    }

    public static void setHasUnreadMessage(Context context, boolean value) {
        put(context, "has_unread_message", value);
    }

    public static void setHomeMenuValue(int value) {
        put(null, "home_menu_value", value);
    }

    public static void setInvokeHandled(Context context, boolean value) {
        put(context, "invoke_handled", value);
    }

    public static void setLastCacheTime(long value) {
        put(null, "last_cache_time", value);
    }

    public static void setLastSyncTime(Context context, long value) {
        put(context, "last_sync_time", value);
    }

    public static void setLastNotifyTime(String id, long value) {
        // Paired with getLastNotifyTime on the same per-id key.
        put(null, "last_notify_time_" + id, value);
    }

    public static void setLaunchCount(Context context, int value) {
        put(context, "launch_count", value);
    }

    public static void setLiveCache(String value) {
        put(null, "live_cache", value);
    }

    public static void setLiveString(String value) {
        put(null, "live_string", value);
    }

    public static void setLuckyEnabled(Context context, boolean value) {
        put(context, "lucky_enabled", value);
    }

    public static void setLunarCalendar(Context context, boolean value) {
        put(context, "lunar_calendar", value);
    }

    public static void setLunarPreferred(Context context, boolean value) {
        put(context, "lunar_preferred", value);
    }

    public static void setMainEntered(Context context) {
        put(context, "main_entered", true);
    }

    public static void setMessageFlag(Context context, int value) {
        put(context, "message_flag", value);
    }

    public static void setMessagesJson(String value) {
        // One of the five writers of system_messages.
        put(null, "system_messages", value);
    }

    public static void setNicknameChanged(boolean value) {
        put(null, "nickname_changed", value);
    }

    public static void setNotificationDialogShown() {
        put(null, "notification_dialog_shown", true);
    }

    public static void setOnlineEnv(boolean value) {
        put(null, "online_env", value);
    }

    public static void setOppoNoticeDisabled(boolean value) {
        put(null, "oppo_notice_disabled", value);
    }

    public static void setPastAuditing(boolean value) {
        put(null, "past_auditing", value);
    }

    public static void setPhoneAdded(Context context, String arg1, boolean value) {
        // Paired with isPhoneAdded on the same per-phone key.
        put(context, "phone_added_" + arg1, value);
    }

    public static void setPhoneAllowed(Context context, boolean value) {
        put(context, "phone_allowed", value);
    }

    public static void setPrivacyAgreed(boolean value) {
        // Written to AppPrefs, where isPrivacyAccepted and isPrivacyAgreed read it.
        AppPrefs.setPrivacyAgreed(value);
    }

    public static void setProfileDirty(Context context, boolean value) {
        put(context, "profile_dirty", value);
    }

    public static void setProfileSummary(String value) {
        put(null, "profile_summary", value);
    }

    public static void setPushChannel(Context context, String value) {
        put(context, "push_channel", value);
    }

    public static void setPushEnabled(Context context, boolean value) {
        put(context, "push_enabled", value);
    }

    public static void setPushStrategy(Context context, boolean value) {
        put(context, "push_strategy", value);
    }

    public static void setQuietTime(Context context, String value) {
        put(context, "quiet_time", value);
    }

    public static void setRecommendPopNotification(Context context, boolean value) {
        put(context, "recommend_pop_notification", value);
    }

    public static void setRemindEventsData(String value) {
        put(null, "remind_events_data", value);
    }

    public static void setRemindSynced(Context context, boolean value) {
        put(context, "remind_synced", value);
    }

    public static void setReminderType(Context context, int value) {
        put(context, "reminder_type", value);
    }

    public static RingtoneHelper.RingtoneItem getRingtone(Context context) {
        // Null when unset. setRingtone stores the item as Gson JSON.
        return getObject(context, "ringtone", RingtoneHelper.RingtoneItem.class);
    }

    public static void setRingtone(Context context, RingtoneHelper.RingtoneItem value) {
        put(context, "ringtone", value);
    }

    public static void setServiceTypes(ArrayList value) {
        // Same key as saveServiceTypes. The list goes through Gson.
        put(null, "service_types", value);
    }

    public static void setShowBless(Context context, int value) {
        put(context, "show_bless", value);
    }

    public static void setShownVersion(Context context, int value) {
        put(context, "shown_version", value);
    }

    public static void setSpecialBirthday(Context context, boolean value) {
        put(context, "special_birthday", value);
    }

    public static void setSpecialNoticeEnabled(Context context, boolean value) {
        put(context, "special_notice_enabled", value);
    }

    public static void setSplashId(Context context, String value) {
        put(context, "splash_id", value);
    }

    public static void setSplashTime(Context context, String value) {
        put(context, "splash_time", value);
    }

    public static void setSurpriseDate(Context context, String value) {
        put(context, "surprise_date", value);
    }

    public static void setSyncPending(Context context, boolean value) {
        put(context, "sync_pending", value);
    }

    public static void setSystemMessage(String value) {
        // One of the five writers of system_messages.
        put(null, "system_messages", value);
    }

    public static void setTarotGameUpdated(Context context, boolean value) {
        put(context, "tarot_game_updated", value);
    }

    public static void setThedayEnabled(Context context, boolean value) {
        put(context, "theday_enabled", value);
    }

    public static void setUpdatePromptDate(Context context, String value) {
        put(context, "update_prompt_date", value);
    }

    public static void setViberEnabled(Context context, boolean value) {
        put(context, "viber_enabled", value);
    }

    public static void setWantKnowConfirmed(Context context, boolean value) {
        put(context, "want_know_confirmed", value);
    }

    public static void setWelfareDialogShown(Context context, boolean value) {
        // Same key as setWelfareShown.
        put(context, "welfare_shown", value);
    }

    public static void setWelfareMinutes(Context context, int value) {
        put(context, "welfare_minutes", value);
    }

    public static void setWelfareShown(Context context, boolean value) {
        put(context, "welfare_shown", value);
    }

    public static void setWhitelistTipShown() {
        put(null, "whitelist_tip_shown", true);
    }

    public static void setZodiacByLiChun(Context context, boolean value) {
        put(context, "zodiac_by_li_chun", value);
    }

    public static boolean shouldShowNotice(String value) {
        // False only when the value equals the notice saved by saveClosedNotice. For example, a
        // saved "n1" hides "n1" but shows "n2". With nothing saved, the value is compared against
        // "".
        return !value.equals(getStr(null, "closed_notice", ""));
    }

}
