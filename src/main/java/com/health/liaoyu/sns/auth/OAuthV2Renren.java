/*
 * Session variant that signs each request. It adds the token, a version and a millisecond call id,
 * then computes sig over all request parameters plus the client secret. Its token, expiry, user id
 * and nickname persist in the private preferences file renren_auth.
 */
package com.health.liaoyu.sns.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.health.liaoyu.sns.UrlParser;
import com.health.liaoyu.volley.RequestParams;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class OAuthV2Renren extends OAuthV2 {

    private static final long serialVersionUID = 1695389092454694236L;

    public OAuthV2Renren(String clientId, String clientSecret, String redirectUri) {
        super(clientId, clientSecret, redirectUri);
    }

    @Override
    public void addParams(RequestParams request) {
        request.put("access_token", this.getAccessToken());
        request.put("v", "1.0");
        // A fresh millisecond timestamp on each call, so two signed requests differ; it is added
        // before signing, so sig covers it.
        request.put("call_id", String.valueOf(System.currentTimeMillis()));
        // TreeMap orders keys by String order, so the signature input is the same whatever order
        // the request holds them in.
        Map<String, String> params = new TreeMap<String, String>();
        params.putAll(request.getParams());
        // signature input: sorted key=value pairs followed by the client secret
        StringBuffer signBefore = new StringBuffer();
        Set<Entry<String, String>> set = params.entrySet();
        Iterator<Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            // Pairs are joined with no separator: {v=1.0, access_token=T, call_id=C} with secret S
            // gives access_token=Tcall_id=Cv=1.0S.
            signBefore.append(entry.getKey());
            signBefore.append("=");
            signBefore.append(entry.getValue());
        }
        signBefore.append(this.getClientSecret());
        String sign = UrlParser.sign(signBefore.toString());
        // sig is added after the snapshot, so it is not part of its own input; a second call on
        // the same request would include the first sig in the new input.
        request.put("sig", sign);
    }

    @Override
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("renren_auth", Context.MODE_PRIVATE).edit();
        editor.putString("token", this.getAccessToken());
        editor.putLong("expiresTime", this.getExpiresTime());
        editor.putString("uid", this.getUserId());
        editor.putString("nickname", this.getNickname());
        editor.commit();
    }

    @Override
    public void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("renren_auth", Context.MODE_PRIVATE);
        this.setAccessToken(prefs.getString("token", ""));
        this.setExpiresTime(prefs.getLong("expiresTime", 0));
        this.setUserId(prefs.getString("uid", ""));
        this.setNickname(prefs.getString("nickname", ""));
    }

    @Override
    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("renren_auth", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
