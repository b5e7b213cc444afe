/*
 * Session variant that carries an openid and an open key next to the token. parseResponse accepts
 * a response only when the token, openid and openkey are all non-empty, then fills in the expiry,
 * token, openid, refresh token and nickname. addParams sends the client id, token and openid along
 * with fixed client ip, version and scope values. Its state persists in the private preferences
 * file tencent_auth.
 */
package com.health.liaoyu.sns.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.liaoyu.volley.RequestParams;

public class OAuthV2Tencent extends OAuthV2 {

    private static final long serialVersionUID = 1695389092454694236L;

    private String openId = "";

    /**
     * Filled only by setOpenKey and restore.
     */
    private String openKey = "";

    public OAuthV2Tencent(String clientId, String clientSecret, String redirectUri) {
        super(clientId, clientSecret, redirectUri);
    }


    @Override
    public void parseResponse(Bundle bundle) {
        String accessToken = bundle.getString("access_token");
        String openId = bundle.getString("openid");
        String openKey = bundle.getString("openkey");

        // If any of the three is missing or empty, status is set to 2 and the previous token is
        // left untouched.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openKey) || TextUtils.isEmpty(openId)) {
            setStatus(2);
            setErrorMessage("认证失败");
        } else {
            // expires_in is seconds added to the current time; it is parsed before the token is
            // stored, so a bad value throws before any field changes.
            setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000);
            setAccessToken(accessToken);
            setOpenId(openId);
            setRefreshToken(bundle.getString("refresh_token"));
            setNickname(bundle.getString("nick"));
        }
    }

    @Override
    public void addParams(RequestParams request) {
        request.put("oauth_consumer_key", getClientId());
        request.put("access_token", getAccessToken());
        request.put("openid", getOpenId());
        // Fixed values, the same on every request.
        request.put("clientip", "127.0.0.1");
        request.put("oauth_version", "2.a");
        request.put("scope", "all");
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    @Override
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("tencent_auth", Context.MODE_PRIVATE).edit();
        editor.putString("token", getAccessToken());
        editor.putString("openid", getOpenId());
        editor.putString("openkey", getOpenKey());
        editor.putString("nickname", getNickname());
        // commit is synchronous and returns once the values are written.
        editor.putLong("expiresTime", getExpiresTime());
        editor.commit();
    }

    @Override
    public void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_auth", Context.MODE_PRIVATE);
        setAccessToken(prefs.getString("token", ""));
        setExpiresTime(prefs.getLong("expiresTime", 0));
        setOpenId(prefs.getString("openid", ""));
        setOpenKey(prefs.getString("openkey", ""));
        setNickname(prefs.getString("nickname", ""));
    }

    @Override
    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("tencent_auth", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

}
