package com.health.liaoyu.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The session state of the legacy main screens, fetched from the server once the user is in
 * (BirthdayApi.getAppSession): the running activity's page (the bottom activity button), the
 * activity popup's page and the tab icons the server gives (normal and selected, by tab name).
 * Until the answer comes, the tabs keep the icons of their layouts.
 */
public class AppSessionManager {

    private static AppSessionManager instance;

    private boolean started;
    private boolean loaded;
    private String activityUrl;
    private String popupUrl;
    private final HashMap<String, String[]> tabIcons = new HashMap<>();
    private final ArrayList<Runnable> loadListeners = new ArrayList<>();

    public static synchronized AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager();
        }
        return instance;
    }

    /** Fetches the session once; later calls do nothing (update fetches again). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        load();
    }

    public static void update() {
        getInstance().started = true;
        getInstance().load();
    }

    private void load() {
        BirthdayApi.getAppSession(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int code, BaseResp resp) {
                JSONObject json = resp == null ? null : resp.getJson();
                if (json == null) {
                    return;
                }
                activityUrl = json.optString("activity_url");
                popupUrl = json.optString("popup_url");
                tabIcons.clear();
                JSONObject icons = json.optJSONObject("tab_icons");
                if (icons != null) {
                    Iterator<String> names = icons.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        JSONObject icon = icons.optJSONObject(name);
                        if (icon != null) {
                            tabIcons.put(name, new String[]{icon.optString("normal"), icon.optString("selected")});
                        }
                    }
                }
                loaded = true;
                ArrayList<Runnable> listeners = new ArrayList<>(loadListeners);
                loadListeners.clear();
                for (Runnable listener : listeners) {
                    listener.run();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Runs the listener once the session has been loaded (at once if it already is). */
    void whenLoaded(Runnable listener) {
        if (loaded) {
            listener.run();
        } else {
            loadListeners.add(listener);
        }
    }

    void removeLoadListener(Runnable listener) {
        loadListeners.remove(listener);
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    /**
     * Marks the tab's icon selected or not and, where the server gave icons for the tab's name,
     * shows the matching one; otherwise the layout's icon (its selector) shows the state.
     */
    public void setTabIcon(ImageView view, boolean selected, String name) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        String[] icons = tabIcons.get(name);
        String url = icons == null ? null : icons[selected ? 1 : 0];
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(view);
        }
    }
}
