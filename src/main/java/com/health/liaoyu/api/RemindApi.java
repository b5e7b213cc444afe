/*
 * Turns birthday-reminder JSON into a RemindResp, either from text already in hand or by fetching
 * it over HTTP. Both paths end in parseRemindResp, and parse simply delegates to it.
 */
package com.health.liaoyu.api;

import com.google.gson.Gson;
import com.health.liaoyu.entity.RemindResp;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the birthday reminders the server sends ({"events": [...], "message": "..."}); the
 * reminder services keep that text and parse it again when they need it.
 */
public class RemindApi {

    private final Gson gson = new Gson();

    public RemindResp parseRemindResp(String text) throws JSONException {
        // The object is built only as a check: text that is not a JSON object throws JSONException
        // before Gson reads it.
        new JSONObject(text);
        // The message kept is the whole text, so the services can store it and parse it again.
        return new RemindResp(gson.fromJson(text, RemindResp.class).getEvents(), text);
    }

    public RemindResp parse(String text) throws JSONException {
        return parseRemindResp(text);
    }

    /**
     * Fetches the reminders for the given query (blocking; call it off the main thread).
     */
    public RemindResp fetchRemind(String query) throws IOException, JSONException {
        // A null query leaves the URL ending in "birthday/fetch_remind?", while query "a=1"
        // appends a=1. The stored user token goes in the LX-AUTH header.
        Request request = new Request.Builder()
                .url(BirthdayApi.baseUrl() + "birthday/fetch_remind?" + (query == null ? "" : query))
                .header("LX-AUTH", MMKVUtils.getUserToken())
                .build();
        // try-with-resources closes the response on every path. A non-2xx status or a missing body
        // throws an IOException whose message includes the status code.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("请求失败(" + response.code() + ")");
            }
            return parseRemindResp(response.body().string());
        }
    }
}
