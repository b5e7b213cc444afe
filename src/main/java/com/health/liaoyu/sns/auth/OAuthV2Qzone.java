/*
 * Session variant that also carries an openid and signs requests with the client id, token and
 * openid. Its token, openid, nickname and expiry persist in the private preferences file
 * qqconnect_auth, so a session outlives the process.
 */
package com.health.liaoyu.sns.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.health.liaoyu.volley.RequestParams;

public class OAuthV2Qzone extends OAuthV2 {

    private static final long serialVersionUID = -1813640007690251835L;

    private String openId = "";

    public OAuthV2Qzone(String clientId, String clientSecret, String redirectUri) {
        super(clientId, clientSecret, redirectUri);
    }

    @Override
    public void addParams(RequestParams request) {
        // The request must not be null here; all four values, including format=json, are added on
        // every call.
        request.put("oauth_consumer_key", getClientId());
        request.put("access_token", getAccessToken());
        request.put("openid", getOpenId());
        request.put("format", "json");
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("qqconnect_auth", Context.MODE_PRIVATE).edit();
        editor.putString("token", getAccessToken());
        editor.putString("openid", getOpenId());
        editor.putString("nickname", getNickname());
        editor.putLong("expiresTime", getExpiresTime());
        // commit writes synchronously, so a restore right after save sees these values.
        editor.commit();
    }

    @Override
    public void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qqconnect_auth", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty token and an expiry of 0, which isSessionValid treats
        // as no session.
        setAccessToken(prefs.getString("token", ""));
        setExpiresTime(prefs.getLong("expiresTime", 0));
        setOpenId(prefs.getString("openid", ""));
        setNickname(prefs.getString("nickname", ""));
    }

    @Override
    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("qqconnect_auth", Context.MODE_PRIVATE).edit();
        // Removes every key in this file, not only the ones save wrote.
        editor.clear();
        editor.commit();
    }

}
