package com.health.liaoyu.utils;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.BrdbQueryResp;
import com.health.liaoyu.entity.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for the birthdays that the users behind these contacts' phones keep
 * (BirthdayApi.queryBrdb); the answer's people carry the contacts' match ids.
 */
public class BirthdayQueryTask {

    public interface BrdbQueryCallback {
        default void onStart() {
        }

        default void onQueryStart() {
        }

        default void onSuccess(BrdbQueryResp resp) {
        }

        default void onQuerySuccess(BrdbQueryResp resp) {
        }

        default void onError(BirthdayPlusException e) {
        }

        default void onQueryError(BirthdayPlusException e) {
        }

        default void onFinish() {
        }

        default void onQueryFinish() {
        }
    }

    private final ArrayList<Person> persons;

    public BirthdayQueryTask(ArrayList<Person> persons) {
        this.persons = persons == null ? new ArrayList<>() : persons;
    }

    public void query(final BrdbQueryCallback callback) {
        JSONArray entries = new JSONArray();
        try {
            for (Person p : persons) {
                if (StringUtils.isNotEmpty(p.getPhone())) {
                    entries.put(new JSONObject().put("match_id", p.getMatchId()).put("phone", p.getPhoneKey()));
                }
            }
        } catch (JSONException e) {
            // put with a string key and plain values does not throw
        }
        BirthdayApi.queryBrdb(entries, new ApiCallback<BrdbQueryResp>() {
            @Override
            public void onStart() {
                callback.onStart();
                callback.onQueryStart();
            }

            @Override
            public void onSuccess(int code, BrdbQueryResp resp) {
                callback.onSuccess(resp);
                callback.onQuerySuccess(resp);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                callback.onError(e);
                callback.onQueryError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
                callback.onQueryFinish();
            }
        });
    }
}
