/*
 * Session variant whose parseResponse also reads a numeric uid. Its token, expiry, uid and
 * nickname persist in the private preferences file sina_auth. restore copes with a uid stored
 * either as a string or as a long.
 */
package com.health.liaoyu.sns.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.health.liaoyu.volley.RequestParams;

public class OAuthV2Sina extends OAuthV2 {

    private static final long serialVersionUID = 1695389092454694236L;


    @Override
    public RequestParams buildAuthParams() {
        RequestParams params = super.buildAuthParams();
        // Writes the same scope value that the base method already put.
        params.put("scope","all");
        return params;
    }

    @Override
    public void parseResponse(Bundle bundle) {
        String error = bundle.getString("error");
        String code = bundle.getString("error_code");

        if (error == null && code == null) {
            // The token is stored before the parsing below, so it stays set even if uid or
            // expires_in cannot be parsed.
            setAccessToken(bundle.getString("access_token"));
            try {
                // uid must parse as a long. If it or expires_in is missing or non-numeric, the
                // exception is swallowed and status keeps its previous value; a bad uid also skips
                // setting the expiry.
                setUserIdFromLong(Long.parseLong(bundle.getString("uid")));
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000);
            } catch (Exception e) {

            }
        } else if (error != null && error.equals("access_denied")) {
            // Only access_denied counts as a refusal here; every other error gives status 2.
            setStatus(1);
            setErrorMessage("用户或授权服务器拒绝授予数据访问权限");
        } else {
            setStatus(2);
            setErrorMessage(error);
        }
    }

    @Override
    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
        editor.putString("token", getAccessToken());
        editor.putLong("expiresTime", getExpiresTime());
        editor.putString("uid", getUserId());
        editor.putString("nickname", getNickname());
        editor.commit();
    }


    @Override
    public void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sina_auth", Context.MODE_PRIVATE);
        setAccessToken(prefs.getString("token", ""));
        setExpiresTime(prefs.getLong("expiresTime", 0));
        try {
            // getString throws ClassCastException when the key holds a long, and the fallback then
            // reads it with getLong.
            setUserId(prefs.getString("uid", ""));
        }catch (Exception e){
            try {
                setUserIdFromLong(prefs.getLong("uid", 0));
            }catch (Exception e1){

            }
        }
        setNickname(prefs.getString("nickname", ""));
    }

    @Override
    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sina_auth", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

}
