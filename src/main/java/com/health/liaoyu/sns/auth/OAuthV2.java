/*
 * Holds one OAuth 2 session: the app credentials, the token with its absolute expiry time, and
 * status and error fields filled from an authorization response. buildAuthParams supplies the
 * query for the authorization page. parseResponse turns the returned key-value Bundle into a token
 * and an expiry, and isSessionValid then reports whether that token can be used. addParams
 * attaches the token to later requests. save, restore and clear do nothing here and are overridden
 * by subclasses, and the class is Serializable so a session can travel in an Intent extra.
 */
package com.health.liaoyu.sns.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.liaoyu.volley.RequestParams;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

    private static final long serialVersionUID = 5566410896250124133L;

    private String authUrl = "";

    /**
     * Default for the no-argument constructor; the three-argument constructor replaces it.
     */
    private String redirectUri = "null";

    private String clientId = "";

    private String clientSecret = "";

    private String responseType = "token";

    private String mode = "default";

    private String state = "";

    private String refreshToken = "";

    private String userId;

    private String accessToken = "";

    private String display = "mobile";

    /**
     * Absolute wall-clock time in milliseconds, not a duration; 0 means no expiry was set, so
     * isSessionValid returns false.
     */
    private long expiresTime = 0;

    private String nickname = "";

    private String extra = "";

    /**
     * Stays 0 unless parseResponse fails; it sets 1 when access is denied and 2 for any other
     * failure.
     */
    private int status = 0;

    private String errorMessage = "";

    public OAuthV2() {
    }

    public OAuthV2(String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    public void addParams(RequestParams request) {
        // A null request is ignored rather than failing.
        if (request != null) {
            request.put("access_token", this.accessToken);
        }
    }

    public RequestParams buildAuthParams() {
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("redirect_uri", redirectUri);
        params.put("display", display);
        params.put("scope", "all");
        return params;
    }

    public void save(Context context) {

    }

    public void restore(Context context) {

    }

    public void clear(Context context) {

    }

    public boolean isSessionValid() {
        // Needs a non-empty token and a future expiry; a token restored without an expiry (0)
        // counts as invalid.
        return (!TextUtils.isEmpty(this.accessToken) && (System.currentTimeMillis() < this.expiresTime));
    }

    public void parseResponse(Bundle bundle) {
        String error = bundle.getString("error");
        String code = bundle.getString("error_code");

        // Success only when the Bundle has neither error nor error_code; error_code alone falls to
        // the last branch with a null message.
        if (error == null && code == null) {
            try {
                accessToken = bundle.getString("access_token");
                // expires_in is in seconds: at time T, "3600" gives T + 3,600,000 ms. A missing or
                // non-numeric value throws, and the catch sets status 2, while the token assigned
                // on the line above stays set.
                expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000;
            } catch (Exception e) {
                setStatus(2);
                setErrorMessage("获取用户token失败");
            }
        } else if (error != null && (error.equals("access_denied") || error.equals("login_denied"))) {
            setStatus(1);
            setErrorMessage("用户或授权服务器拒绝授予数据访问权限");
        } else {
            setStatus(2);
            setErrorMessage(error);
        }
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String access_token) {
        this.accessToken = access_token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expires_time) {
        this.expiresTime = expires_time;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String auth_url) {
        this.authUrl = auth_url;
    }

    public void setRefreshToken(String refresh_token) {
        this.refreshToken = refresh_token;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String error) {
        this.errorMessage = error;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the number as its decimal string, so 42 becomes "42".
     */
    public void setUserIdFromLong(long userId) {
        this.userId = "" + userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
