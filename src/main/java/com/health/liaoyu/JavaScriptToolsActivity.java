/*
 * Gives a web view page a bridge for named JS methods. It parses URL-encoded JSON parameters,
 * remembers which JS callback each method answers to, and checks the stored login ticket for the
 * current page host, reporting onReady, onValid or onError on the UI thread. Results go back by
 * loading "javascript:oibridge.<callback>('<escaped json>')" into webView. Host lookup and sending
 * both need url and webView to be set; while webView is null the host is empty and results are
 * dropped.
 */
package com.health.liaoyu;

import android.net.Uri;
import android.os.Bundle;

import com.health.liaoyu.api.parser.TokenInfoParser;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.CustomWebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptToolsActivity extends BaseActivity {

	/**
	 * Maps a JS method name to its callback name; a later call for the same method overwrites the
	 * entry.
	 */
	private HashMap<String, String> callbackMap = new HashMap<String, String>();

	CustomWebView webView;

	public interface JsCallback {
		void onReady();

		void onValid();

		void onError();
	}

	public String url = "";

	/**
	 * A null params object or an empty "callback" field falls back to the method name plus "Ret",
	 * e.g. "login" gives "loginRet".
	 */
	private String resolveCallback(String method, JSONObject params) {
		String callback;

		if (params == null) {
			callback = "";
		} else {
			callback = params.optString("callback");
		}

		if (StringUtils.isEmpty(callback)) {
			callback = defaultCallbackName(method);
		}

		return callback;
	}

	private String defaultCallbackName(String method) {
		return method + "Ret";
	}

	/**
	 * 失败计数器，登录态过期时累加
	 */
	private int failureCount = 0;

	/**
	 * 累加失败次数，达到1次时在UI线程回调onError
	 * 
	 * @param method
	 *            当前调用的方法
	 * @param keyName
	 *            登录票据的key
	 * @param hostOfUrl
	 *            当前页面的host
	 * @param callback
	 *            结果回调
	 */
	private void countFailure(final String method, final String keyName,
			final String hostOfUrl, final JsCallback callback) {

		// handleRequest resets the count to 0 and checks the ticket once, so the error is reported
		// on that request's first expired check.
		if (++failureCount >= 1) {

			// 登录失败
			if (callback != null && !isFinishing()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onError();
					}
				});
			}

		}

	}

	/**
	 * 记录回调名，并检查当前页面的登录态，通过回调通知结果
	 * 
	 * @param method
	 *            当前调用的方法
	 * @param params
	 *            当前调用的参数
	 * @param callback
	 *            结果回调
	 */
	public void handleRequest(JSONObject params, final String method,
			final JsCallback callback) {
		String callbackName = resolveCallback(method, params);
		// The callback name is stored before any checks, so getCallback works even when this
		// request ends in onError.
		callbackMap.put(method, callbackName);
		// Resetting here makes countFailure report on this request's first expired ticket.
		failureCount = 0;
		if (params == null) {
			// 这些回调都需要在UI线程的
			if (callback != null && !isFinishing()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onError();
					}
				});
			}
			return;
		}
		// 通知准备就绪
		if (callback != null && !isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onReady();
				}
			});
		}

		// 判断登录态是否过期
		final String keyName = params.optString("key");
		final String hostOfUrl = currentHost();
		// 得到本地的登录票据
		String wb_info = PrefUtils.getAuthInfo(keyName, hostOfUrl);
		// No stored ticket for this key and host is reported as valid, the same as an unexpired
		// one.
		if (StringUtils.isEmpty(wb_info)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onValid();
				}
			});
			return;
		}
		TokenInfoParser parser = new TokenInfoParser();
		try {
			// 用户已经登录或者登录态未过期
			if (parser.parse(wb_info).getExpireTime() * 1000L >= System
					.currentTimeMillis()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onValid();
					}
				});
			} else {
				// 登录态已过期
				countFailure(method, keyName, hostOfUrl, callback);
				return;
			}
		} catch (JSONException e) {
			// A ticket that cannot be parsed is reported as an error.
			if (callback != null && !isFinishing()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onError();
					}
				});
			}
		}
	}

	/**
	 * 根据方法名，找到可以执行的回调接口
	 * 
	 * @param method
	 *            JS方法名
	 */
	public String getCallback(String method) {
		return callbackMap.get(method);
	}

	/**
	 * 解析网址，获取当前的host
	 */
	public String currentHost() {
		String host = "";
		if (StringUtils.isNotEmpty(url) && webView != null) {
			host = Uri.parse(url).getHost();
		}
		return host;
	}

	/**
	 * 获取JS过程的参数
	 * 
	 * @param params
	 *            符合接口要求的真实参数
	 */
	public JSONObject parseParams(String params) {
		try {
			// 解析JSON数据
			return new JSONObject(URLDecoder.decode(params, "utf-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * 获取参数当中的参数列表，是数组形式
	 * 
	 * @param params
	 *            符合接口要求的真实参数
	 */
	public JSONArray getParamsArray(String params) {
		return parseParams(params).optJSONArray("params");
	}

	/**
	 * 获取JSON对象格式的参数
	 * 
	 * @param params
	 *            符合接口要求的真实参数
	 */
	public JSONObject getParamsObject(String params) {
		return parseParams(params).optJSONObject("params");
	}

	/**
	 * 执行后返回的结果
	 * 
	 * @param callbackName
	 *            JS回调方法名，必须要有
	 * @param result
	 *            返回的JSON数据模型
	 * @param errCode
	 *            错误码
	 */
	public void sendResult(final String callbackName, final JSONObject result,
			final int errCode) {
		// Nothing is sent while the activity is finishing or without a web view.
		if (!isFinishing() && webView != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 组织需要返回的数据
						JSONObject resultJson = new JSONObject();
						resultJson.put("errCode", errCode);
						resultJson.put("ret", result);
						// 防止有特殊字符
						String data = escapeJs(resultJson.toString());
						// 把数据发送回去
						String url = "javascript:oibridge." + callbackName
								+ "('" + data + "')";
						webView.loadUrl(url);
					} catch (Exception e) {
						webView.loadUrl(e.toString());
					}
				}
			});
	}

	/**
	 * 转义字符串，使其可以放进JS的字符串字面量中
	 */
	public String escapeJs(String value) {
		// Backslashes are doubled first so the backslashes added by later replacements are not
		// doubled again; "it's" becomes "it\'s". The value is also trimmed.
		return value.toString().trim().replace("\\", "\\\\")
				.replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\f", "\\f")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
