/*
 * Base fragment holding the native side of a JavaScript bridge to a WebView. Page requests arrive
 * as URL-encoded JSON strings, which are decoded into objects and their "params" member. Results
 * go back through invokeCallback, which wraps errCode and ret, escapes the JSON and calls
 * oibridge.<callback> on the UI thread. handleAuth records each request's reply name in
 * resultCache, which getResult reads back, and reports progress through AuthCallback. currentUrl
 * supplies the host used as the key for stored auth info.
 */
package com.health.liaoyu.fragement;

import android.net.Uri;
import android.widget.Toast;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.api.parser.TokenInfoParser;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptToolsFragment extends BaseHomeFragment {

    /**
     * Integer codes that callers can pass as errCode to invokeCallback.
     */
    public final int codeSuccess = 0;
    public final int codeFail = 1;
    public final int codeCancel = 2;
    public final int codeUnknown = 3;

    public CustomWebView webView;

    private HashMap<String, String> resultCache = new HashMap<>();

    public String currentUrl = "";

    public void invokeCallback(final String callbackName, final JSONObject ret, final int errCode) {
        // The call is dropped silently when the activity is gone or finishing, or no WebView is
        // set.
        if (getActivity() != null && !getActivity().isFinishing() && webView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put("errCode", errCode);
                        root.put("ret", ret);
                        // For example, callback "authRet" with errCode 0 and an empty ret loads
                        // javascript:oibridge.authRet('{\"errCode\":0,\"ret\":{}}').
                        String js = "javascript:oibridge." + callbackName + "('" + escapeJs(root.toString()) + "')";
                        webView.loadUrl(js);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }


    /**
     * Prefers the "callback" field of data; otherwise, for example, name "auth" gives "authRet".
     */
    private String resolveCallback(String name, JSONObject data) {
        String callback = data == null ? "" : data.optString("callback");
        if (StringUtils.isEmpty(callback)) {
            callback = buildRetName(name);
        }
        return callback;
    }

    /**
     * URL-decodes as UTF-8, then parses; any failure, including null input, yields an empty
     * object, so callers never receive null here.
     */
    public JSONObject decodeJson(String jsonStr) {
        JSONObject object;
        try {
            object = new JSONObject(URLDecoder.decode(jsonStr, "utf-8"));
        } catch (Exception e) {
            object = new JSONObject();
        }
        return object;
    }

    /**
     * Returns null when "params" is absent or is not an object.
     */
    public JSONObject getParamsObject(String jsonStr) {
        JSONObject jsonObject = decodeJson(jsonStr);
        return jsonObject.optJSONObject("params");
    }

    public JSONArray getParamsArray(String jsonStr) {
        JSONObject jsonObject = decodeJson(jsonStr);
        return jsonObject.optJSONArray("params");
    }

    /**
     * Empty when there is no URL or no WebView; Uri.getHost can still return null for URLs without
     * a host.
     */
    public String currentHost() {
        String host = "";
        if (StringUtils.isNotEmpty(currentUrl) && webView != null) {
            host = Uri.parse(currentUrl).getHost();
        }
        return host;
    }

    public String escapeJs(String jsObj) {
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled; U+2028 and U+2029 would otherwise end a JavaScript string literal.
        return jsObj.toString().trim()
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public String getResult(String key) {
        return resultCache.get(key);
    }

    @Override
    public void showToast(String msg) {
        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private int callbackState = 0;

    public void handleAuth(JSONObject params, String callback, AuthCallback taskListener) {
        callbackState = 0;
        // Maps the request's callback name to its reply name; for example, "auth" without a
        // "callback" field in params maps to "authRet".
        resultCache.put(callback, resolveCallback(callback, params));
        if (params == null) {
            if (taskListener != null && getActivity() != null && !getActivity().isFinishing()) {
                taskListener.onError();
            }
            return;
        }
        if (taskListener != null && getActivity() != null && !getActivity().isFinishing()) {
            taskListener.onStart();
        }
        // Stored auth info is keyed by the page's "key" parameter and the current host.
        String tokenInfo = PrefUtils.getAuthInfo(params.optString("key"), currentHost());
        if (StringUtils.isEmpty(tokenInfo)) {
            taskListener.onGranted();
        } else {
            try {
                TokenInfoParser parser = new TokenInfoParser();
                // expireTime is treated as seconds and widened with 1000L before comparing with
                // currentTimeMillis.
                if (parser.parse(tokenInfo).getExpireTime() * 1000L < System.currentTimeMillis()) {
                    taskListener.onGranted();
                } else {
                    taskListener.onGranted();
                }
            } catch (JSONException e) {
                // A malformed stored token is reported as an error, but only while the activity is
                // alive.
                if (taskListener != null && getActivity() != null && !getActivity().isFinishing()) {
                    taskListener.onError();
                }
            }
        }
    }

    /**
     * Told how a page's request for the user's authorisation went.
     */
    public interface AuthCallback {
        void onStart();

        void onGranted();

        void onDenied(boolean isBirthdayPlus);

        void onError();
    }

    private String buildRetName(String name) {
        return name + "Ret";
    }
}
