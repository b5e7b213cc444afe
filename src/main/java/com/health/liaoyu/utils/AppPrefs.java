/*
 * Saves and reads app settings in several SharedPreferences stores, each store named after its
 * main key, through the app-wide context from ActivityManager. The stores hold the play list and
 * the downloaded-background list as Gson JSON, the last played path, the voice-changer choice, web
 * alarms keyed by their id, login token and uid, privacy consent, and beauty-filter values. Write
 * methods use either commit, which writes synchronously, or apply, which writes in the background.
 * Reads fall back to defaults such as "", false, 0 or an empty list when nothing was saved.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.app.entity.FileWrap;
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean;
import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppPrefs {
    /**
     * Every store in this class except the date chooser's is opened through this shared context,
     * so ActivityManager must already hold one before any of these methods runs.
     */
    public static Context getContext() {
        return ActivityManager.Companion.getInstance().getContext();
    }

    /**
     * Every store here is opened with this same mode value, and it should stay the same for all of
     * them.
     */
    private static int getPrefMode() {
        return 4;
    }



    /**
     * 保存新的播放列表
     */
    public static void savePlayList(ArrayList<FileWrap> dataModelsList) {
        // If serialization throws, json stays "" and that empty text is written, so the stored
        // list is overwritten.
        String json = "";
        try {
            Type type = new TypeToken<ArrayList<FileWrap>>() {
            }.getType();
            Gson gson = new Gson();
            json = gson.toJson(dataModelsList, type);
        } catch (Exception ignored) {
        }
        // commit writes synchronously, so a getPlayList call right after this sees the new list.
        SharedPreferences.Editor edit = getContext().getSharedPreferences("playList", getPrefMode()).edit();
        edit.putString("playList", json);
        edit.commit();
    }

    /**
     * 保存最后一次播放的url
     */
    public static void saveLastPlayPath(String path) {
        getContext().getSharedPreferences("saveLastPlayPath", getPrefMode())
                .edit()
                .putString("saveLastPlayPath", path)
                .commit();
    }

    public static String getLastPlayPath() {
        return getContext().getSharedPreferences("saveLastPlayPath", getPrefMode())
                .getString("saveLastPlayPath", "");
    }

    /**
     * 保存直播变声选择
     */
    public static void saveVoiceChanger(int type) {
        getContext().getSharedPreferences("saveVoiceChanger", getPrefMode())
                .edit()
                .putInt("saveVoiceChanger", type)
                .commit();
    }

    /**
     * 获取播放列表
     */
    public static ArrayList<FileWrap> getPlayList() {
        String json = getContext().getSharedPreferences("playList", getPrefMode()).getString("playList", "");
        ArrayList<FileWrap> dataModelsList = new ArrayList<>();
        Log.i("==s====", "===z====" + json);
        // If parsing throws, the empty list made above is kept; if Gson yields null, it is
        // replaced below, so callers never get null.
        try {
            Type type = new TypeToken<ArrayList<FileWrap>>() {
            }.getType();
            Gson gson = new Gson();
            dataModelsList = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }
        if (dataModelsList == null) {
            dataModelsList = new ArrayList<>();
        }
        return dataModelsList;
    }

    /**
     * 添加到播放列表
     */
    public static synchronized void addToPlayList(ArrayList<FileWrap> music) {
        // synchronized keeps the read, merge and write of concurrent callers from interleaving and
        // losing items. An item counts as present when contains finds it, which uses FileWrap's
        // equals.
        ArrayList<FileWrap> playList = getPlayList();
        ArrayList<FileWrap> addList = new ArrayList<>();
        int i = 0;
        while (i < music.size()) {
            // Only the stored list is checked, so an item that appears twice in music and is not
            // yet stored is added twice.
            if (!playList.contains(music.get(i))) {
                addList.add(music.get(i));
            }
            i++;
        }
        // Appends the new items to the stored list and saves the result.
        playList.addAll(addList);
        savePlayList(playList);
    }

    /**
     * 保存webAlarm
     */
    public static boolean saveWebAlarm(String jsonstr) {
        // Null, empty or whitespace-only input returns false and writes nothing.
        if (StringUtils.isBlank(jsonstr)) {
            return false;
        }
        try {
            SharedPreferences.Editor edit = getContext().getSharedPreferences("webAlarm", getPrefMode()).edit();
            // The input is URL-decoded as UTF-8 before parsing. Any decode or JSON error reaches
            // the catch and returns false, and the edit is never committed.
            String str = URLDecoder.decode(jsonstr, "utf-8");
            JSONObject json = new JSONObject(str);
            // The decoded text is stored under the value of its "id" field; for example
            // {"id":"7","t":1} is saved under key "7", which is the key hasWebAlarm and
            // removeWebAlarms look up.
            edit.putString(json.optString("id"), str);
            edit.commit();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 查询 webAlarm
     *
     * @param id of the alarm
     */
    public static boolean hasWebAlarm(String id) {
        // True only for an id that saveWebAlarm stored and removeWebAlarms has not removed.
        return getContext().getSharedPreferences("webAlarm", getPrefMode()).contains(id);
    }

    /**
     * 删除 webAlarm
     */
    public static JSONObject removeWebAlarms(ArrayList<String> key) {
        // Returns a JSON object that maps each requested id to 1 if its alarm was stored and
        // removed, or 0 if it was not stored. For example, ids ["3","9"] with only "3" saved give
        // {"3":1,"9":0}.
        SharedPreferences sharedPreferences = ActivityManager.Companion.getInstance().getContext().getSharedPreferences("webAlarm", getPrefMode());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String str : key) {
                // The id's "alarmTimes" entry in the UserMsg store is removed as well, whether or
                // not the alarm itself exists.
                if (ActivityManager.Companion.getInstance().getContext().getSharedPreferences("UserMsg", getPrefMode()).contains("alarmTimes" + str)) {
                    ActivityManager.Companion.getInstance().getContext().getSharedPreferences("UserMsg", getPrefMode()).edit().remove("alarmTimes" + str).commit();
                }
                if (sharedPreferences.contains(str)) {
                    edit.remove(str);
                    edit.commit();
                    // If anything in the loop throws, the loop stops and the object returned holds
                    // only the ids handled so far.
                    jsonObject.put(str, 1);
                } else {
                    jsonObject.put(str, 0);
                }
            }
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * 清除登录信息
     */
    public static void clearUserLogin() {
        SharedPreferences.Editor edit = getContext().getSharedPreferences("UserMsg", getPrefMode()).edit();
        // Token and uid are set to empty strings rather than removed. getLoginUser treats an empty
        // uid as not logged in and leaves the uid unset.
        edit.putString("token", "");
        edit.putString("uid", "");
        // If the first commit reports failure, the same edit is committed once more; the result of
        // the second attempt is ignored.
        if (!edit.commit()) {
            edit.commit();
        }
    }

    /**
     * 获取登录账号信息
     */
    public static LoginBean getLoginUser() {
        LoginBean userBean = new LoginBean();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("UserMsg", getPrefMode());
        userBean.setToken(sharedPreferences.getString("token", ""));
        String uid = sharedPreferences.getString("uid", "");
        // A non-empty uid must be digits, because Integer.parseInt throws NumberFormatException on
        // any other text.
        if (!TextUtils.isEmpty(uid)) {
            userBean.setUid(Integer.parseInt(uid));
        }
        return userBean;
    }

    /**
     * 删除 nim_accid
     */
    public static void clearNimAccid(String token) {
        getContext().getSharedPreferences("data", getPrefMode())
                .edit()
                .remove("nim_accid")
                .commit();
    }

    /**
     * 删除 nim_token
     */
    public static void clearNimToken(String token) {
        getContext().getSharedPreferences("data", getPrefMode())
                .edit()
                .remove("nim_token")
                .commit();
    }


    /**
     * 保存隐私协议勾选状态
     */
    public static void setPrivacyAgreed(boolean isAgree) {
        SharedPreferences.Editor sp = getContext().getSharedPreferences("privacy3", getPrefMode()).edit();
        sp.putBoolean("isAgree", isAgree);
        // apply writes in the background, so the value is visible to readers in this process at
        // once but reaches disk later.
        sp.apply();
    }

    /**
     * 获取隐私协议状态
     */
    public static boolean isPrivacyAgreed() {
        SharedPreferences sp = getContext().getSharedPreferences("privacy3", getPrefMode());
        boolean isAgree = sp.getBoolean("isAgree", false);

        // When consent is not given, every key in the privacy3 store is wiped, not only isAgree.
        if (!isAgree) {
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.apply();
        }
        return isAgree;
    }

    /**
     * The month the date chooser was last confirmed in.
     */
    public static void setSelectedMonth(Context context, int month) {
        // This store uses the Context passed in, unlike the other methods, which use getContext.
        context.getSharedPreferences("date_choose", getPrefMode()).edit().putInt("selectedMonth", month).apply();
    }

    /**
     * 保存美颜
     */
    public static void saveBeautySettings(float light, float smooth, float ruddy, int contrast, boolean isOpenBeauty) {
        // Keys are isopen, con, light, smo and red; the getters below read the same keys.
        SharedPreferences.Editor sp = getContext().getSharedPreferences("beauty", getPrefMode()).edit();
        sp.putBoolean("isopen", isOpenBeauty);
        sp.putInt("con", contrast);
        sp.putFloat("light", light);
        sp.putFloat("smo", smooth);
        sp.putFloat("red", ruddy);
        sp.apply();
    }

    /**
     * 获取美颜参数
     */
    public static boolean isBeautyOpen() {
        // Each beauty getter returns false, 0 or 0.0f when nothing has been saved yet.
        return getContext().getSharedPreferences("beauty", getPrefMode()).getBoolean("isopen", false);
    }

    /**
     * 获取美颜参数
     */
    public static int getBeautyContrast() {
        return getContext().getSharedPreferences("beauty", getPrefMode()).getInt("con", 0);
    }

    /**
     * 获取美颜参数
     */
    public static float getBeautyLight() {
        return getContext().getSharedPreferences("beauty", getPrefMode()).getFloat("light", 0.0f);
    }

    /**
     * 获取美颜参数
     */
    public static float getBeautySmooth() {
        return getContext().getSharedPreferences("beauty", getPrefMode()).getFloat("smo", 0.0f);
    }

    /**
     * 获取美颜参数
     */
    public static float getBeautyRed() {
        return getContext().getSharedPreferences("beauty", getPrefMode()).getFloat("red", 0.0f);
    }

    /**
     * 保存已下载背景列表
     */
    public static void saveDownBgList(List<FileWrap> list) {
        String json = "";
        try {
            Type type = new TypeToken<List<FileWrap>>() {
            }.getType();
            Gson gson = new Gson();
            json = gson.toJson(list, type);
        } catch (Exception ignored) {
        }
        // Same pattern as savePlayList, but apply writes in the background, and a failed
        // serialization stores "".
        SharedPreferences.Editor sp = getContext().getSharedPreferences("downbg", getPrefMode()).edit();
        sp.putString("downbg", json);
        sp.apply();
    }

    public static List<FileWrap> getDownBgList() {
        // Parsing failures and a null result both leave an empty list, so callers never get null.
        String json = getContext().getSharedPreferences("downbg", getPrefMode()).getString("downbg", "");
        List<FileWrap> dataModelsList = new ArrayList<>();
        try {
            Type type = new TypeToken<ArrayList<FileWrap>>() {
            }.getType();
            Gson gson = new Gson();
            dataModelsList = gson.fromJson(json, type);
        } catch (Exception ignored) {
        }
        if (dataModelsList == null) {
            dataModelsList = new ArrayList<>();
        }
        return dataModelsList;
    }
}
