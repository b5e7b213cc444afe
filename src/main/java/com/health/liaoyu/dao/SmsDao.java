/*
 * Keeps wish texts as Gson JSON lists in the private "sms" preferences: favourites and sent texts
 * under fixed keys, offline categories under "categories", and each category's items under
 * "items_" plus its id. Every change loads the whole list, edits it in memory and writes it all
 * back through apply.
 */
package com.health.liaoyu.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.entity.BirthdayWishEntity;
import com.health.liaoyu.entity.SmsCategoryResp;
import com.health.liaoyu.entity.SmsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The wish texts kept on the device: the favourites (starred in the wish lists) and the texts
 * sent from the phone, each a JSON list in the app's "sms" preferences.
 */
public class SmsDao {

    private static final String FAVOURITES = "favourites";
    private static final String SENT = "sent";
    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("sms", Context.MODE_PRIVATE);
    }

    private static ArrayList<SmsItem> load(Context context, String key) {
        ArrayList<SmsItem> items = gson.fromJson(sp(context).getString(key, "[]"),
                new TypeToken<ArrayList<SmsItem>>() {}.getType());
        // A stored value that parses to null, such as "null", gives an empty list, so callers can
        // always add to the result.
        return items != null ? items : new ArrayList<>();
    }

    private static void save(Context context, String key, ArrayList<SmsItem> items) {
        sp(context).edit().putString(key, gson.toJson(items)).apply();
    }

    /**
     * Removes every match, not just the first. Ids are compared as text, so a null id matches
     * entries whose id is also null, because both become "null".
     */
    private static void remove(ArrayList<SmsItem> items, String id) {
        Iterator<SmsItem> it = items.iterator();
        while (it.hasNext()) {
            if (String.valueOf(it.next().getId()).equals(String.valueOf(id))) {
                it.remove();
            }
        }
    }

    public static ArrayList<BirthdayWishEntity> getFavoriteSms(Context context) {
        // Reads the favourites key into BirthdayWishEntity instead of SmsItem, and Gson fills only
        // the fields whose names match that class.
        ArrayList<BirthdayWishEntity> items = gson.fromJson(sp(context).getString(FAVOURITES, "[]"),
                new TypeToken<ArrayList<BirthdayWishEntity>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    public static HashSet<String> loadFavouriteIds(Context context) {
        HashSet<String> ids = new HashSet<>();
        for (SmsItem item : load(context, FAVOURITES)) {
            ids.add(item.getId());
        }
        return ids;
    }

    public static void addFavourite(SmsItem item, Context context) {
        ArrayList<SmsItem> items = load(context, FAVOURITES);
        // Removing first keeps one copy per id and moves a favourite that is added again to the
        // front, so the list runs newest first.
        remove(items, item.getId());
        items.add(0, item);
        save(context, FAVOURITES, items);
    }

    public static void removeFavourite(SmsItem item, Context context) {
        ArrayList<SmsItem> items = load(context, FAVOURITES);
        remove(items, item.getId());
        save(context, FAVOURITES, items);
    }

    public static void insertSms(SmsItem item, Context context) {
        ArrayList<SmsItem> items = load(context, SENT);
        // Not de-duplicated: inserting the same id twice stores two entries, and a single
        // deleteSms call then removes both.
        items.add(0, item);
        save(context, SENT, items);
    }

    public static void deleteSms(SmsItem item, Context context) {
        ArrayList<SmsItem> items = load(context, SENT);
        remove(items, item.getId());
        save(context, SENT, items);
    }

    /** The wish categories kept for offline use, or null when none are kept. */
    public SmsCategoryResp loadCategories(Context context) {
        return gson.fromJson(sp(context).getString("categories", "null"), SmsCategoryResp.class);
    }

    /** The wish texts of a category kept for offline use. */
    public ArrayList<SmsItem> loadItems(Context context, String categoryId) {
        return load(context, "items_" + categoryId);
    }
}
