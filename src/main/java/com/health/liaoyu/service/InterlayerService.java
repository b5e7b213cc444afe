/*
 * Handles push clicks: each start reads the "uri" and "data" extras and records a statistics event
 * taken from the URI's "intent" query parameter. It then opens the URI's handler, or
 * MainFrameActivity at position 0 when there is no URI, and stops itself. If no activity can open
 * the URI it falls back to MainFrameActivity. A null intent does nothing.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.StringUtils;
import com.health.statistics.StatisticsManager;
import com.health.statistics.statistics.DeviceInfo;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class InterlayerService extends Service {
    private final String logTag = "Interlayer";

    public InterlayerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(logTag, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        Log.e(logTag, "onStartCommand: ");
        if (intent != null) {
            String uri = intent.getStringExtra("uri");

            // 统计点击次数
            recordEvent(uri);

            // 附加值
            String pushData = intent.getStringExtra("data");
            Intent toIntent = new Intent();

            // A non-empty URI becomes an implicit intent resolved by its data. The host
            // "happybirthday" also adds src=push.
            if (StringUtils.isNotEmpty(uri)) {
                toIntent.setData(Uri.parse(uri));
                if ("happybirthday".equals(Uri.parse(uri).getHost())) {
                    toIntent.putExtra("src", "push");
                }
            } else {
                toIntent.setClass(getApplicationContext(), MainFrameActivity.class);
                toIntent.putExtra("position", 0);
            }
            // "data" is forwarded in both branches, even when it is null.
            toIntent.putExtra("data", pushData);

            toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity throws when nothing handles the URI. The fallback intent does not
            // carry the data extra.
            try {
                startActivity(toIntent);
            } catch (Exception e) {
                e.printStackTrace();
                toIntent = new Intent();
                toIntent.setClass(getApplicationContext(), MainFrameActivity.class);
                toIntent.putExtra("position", 0);
                toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toIntent);
            }
            // It stops after a single launch, and START_NOT_STICKY means it is not restarted.
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    private void recordEvent(String uri) {
        Log.e(logTag, "recordEvent: " + uri);
        if (StringUtils.isEmpty(uri)) {
            return;
        }
        // An event is recorded only when the intent parameter decodes to JSON. eventCode comes
        // from "event" and is an empty string when that key is missing.
        JSONObject jobj = parseIntentJson(uri);
        if (jobj != null) {
            String eventCode = jobj.optString("event");
            Log.e(logTag, "recordEvent: " + eventCode);
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("uid", MyApplication.getInstance().getAccount().getUid() + "");
            parms.put("udid", StatisticsManager.getInstance().getDeviceInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            parms.put("p", AppConstants.PRODUCT_ID);
            parms.put("time", DeviceInfo.getTimestamp());
            // Sent under the category "calendarEvent" with a null parameter map.
            StatisticsManager.getInstance().trackEvent(MyApplication.getInstance().getApplicationContext(), eventCode, "calendarEvent", (HashMap<String, String>) null);
        }
    }

    /**
     * Returns the JSON object from the "intent" query parameter, or null. A missing parameter
     * makes URLDecoder.decode throw on null, and invalid JSON throws as well; both are caught.
     */
    public JSONObject parseIntentJson(String uri) {
        Uri uriObj = Uri.parse(uri);
        if (uriObj != null) {
            String intentJson = uriObj.getQueryParameter("intent");
            try {
                // getQueryParameter has already decoded once, so this second pass unwraps
                // double-encoded text: "%257B" becomes "%7B" and then "{".
                String decodeString = URLDecoder.decode(intentJson, "utf-8");
                JSONObject jobj = new JSONObject(decodeString);
                return jobj;
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
