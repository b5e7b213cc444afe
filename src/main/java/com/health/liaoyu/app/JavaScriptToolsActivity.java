/*
 * Bridges a web page and native code: requests from JavaScript arrive as URL-encoded JSON strings
 * and are parsed into org.json objects, and results go back by loading a javascript: URL that
 * calls a function on the page's oibridge object. Results are wrapped as {errCode, ret}, escaped
 * for a single-quoted JS string, and loaded on the UI thread. respond records in a map which page
 * callback name answers each request, getResponse reads that map, and respond also reports the
 * outcome to a ResultCallback2.
 */
package com.health.liaoyu.app;

import android.util.Log;

import com.health.liaoyu.new_liaoyu.BaseActivity;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaScriptToolsActivity extends BaseActivity {
    /**
     * Maps a request's callback name to the page function chosen by resolveCallback; a later
     * respond with the same name overwrites the entry.
     */
    private HashMap<String, String> responseMap = new HashMap<>();
    CustomWebView webView;
    public String lastMessage;

    private String resolveCallback(String callbackName, JSONObject jo) {
        String s = "";
        if (jo != null) {
            s = jo.optString("callback");
        }

        // Falls back when jo is null or its "callback" field is missing or blank, e.g. "share"
        // becomes "shareRet".
        if (StringUtils.isBlank(s)) {
            return defaultCallbackName(callbackName);
        }
        return s;
    }

    private String defaultCallbackName(String callbackName) {
        return callbackName + "Ret";
    }

    private static void invokeError(ResultCallback2 callback) {
        callback.onError();
    }

    private static void invokeSuccess(ResultCallback2 callback) {
        callback.onSuccess();
    }


    /**
     * 返回调用结果
     *
     * @param callbackName 回调名字
     * @param result       回调结果
     */
    private void sendResultToWeb(int errCode, JSONObject result, String callbackName) {
        try {
            JSONObject json = new JSONObject();
            json.put("errCode", errCode);
            json.put("ret", result);
            StringBuilder url = new StringBuilder();
            url.append("javascript:oibridge.").append(callbackName).append("('")
                    .append(escapeJsString(json.toString())).append("')");

            Log.i("======s====", "==z=======" + url.toString());
            webView.loadUrl(url.toString());
        } catch (Exception e) {
            webView.loadUrl(e.toString());
        }

    }

    public void respond(JSONObject jo, String callback, ResultCallback2 resultCallback) {
        // Stored before the null check, so even a null request records the default name.
        responseMap.put(callback, resolveCallback(callback, jo));
        if (jo == null) {
            if (resultCallback != null && !isFinishing()) {
                runOnUiThread(() -> invokeError(resultCallback));
            }
            return;
        }

        if (resultCallback != null && !isFinishing()) {
            runOnUiThread(() -> invokeSuccess(resultCallback));
        }
        // Called directly on the caller's thread, not posted, so off the UI thread it can run
        // before onSuccess; it still runs while finishing but not for a null jo.
        if (resultCallback != null) {
            resultCallback.onComplete();
        }
    }

    public String getResponse(String callback) {
        return responseMap.get(callback);
    }


    /**
     * 解析JS传过来的请求参数
     *
     * @param args js请求参数
     * @return json对象
     */
    public JSONObject parseRequest(String args) {
        JSONObject result;
        try {
            String decodedArgs = URLDecoder.decode(args, "utf-8");
            result = new JSONObject(decodedArgs);
        } catch (Exception e) {
            // Any decode or parse failure yields an empty object, so the params getters then
            // return null.
            result = new JSONObject();
        }
        return result;
    }

    /**
     * 获取请求参数的正文
     *
     * @param args js请求参数
     * @return json数组
     */
    public JSONArray getParamsArray(String args) {
        return parseRequest(args).optJSONArray("params");
    }

    /**
     * 获取请求参数的正文
     *
     * @param args js请求参数
     * @return json对象
     */
    public JSONObject getParamsObject(String args) {
        return parseRequest(args).optJSONObject("params");
    }


    /**
     * 回调js
     *
     * @param callbackName 回调名字
     * @param ret          回调参数
     * @param errCode      错误码
     */
    public void sendCallback(final String callbackName, final JSONObject ret, final int errCode) {
        if (isFinishing() || webView == null) {
            return;
        }

        // Posted because WebView calls belong on the UI thread.
        runOnUiThread(() -> sendResultToWeb(errCode, ret, callbackName));

    }

    /**
     * 转义为可放入JS单引号字符串的内容
     */
    public String escapeJsString(String string) {
        // Backslashes are doubled first so the escapes added after are not doubled again; e.g.
        // it's becomes it\'s.
        return string.trim()
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }


    public interface ResultCallback2 {
        void onSuccess();

        void onError();

        void onComplete();
    }
}
