/*
 * Handles an action passed from web content: an optional JSON "event" extra is recorded through
 * StatisticsManager, then the "url" extra is opened as an activity or, without one,
 * MainFrameActivity is started. Each command ends with stopSelf, so the service runs once per
 * request.
 */
package com.health.liaoyu.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.utils.StringUtils;
import com.health.statistics.StatisticsManager;
import com.health.statistics.entity.ElogData;
import com.health.statistics.statistics.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Web的返回动作
 */
public class WebActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        String event = intent.getStringExtra("event");
        if (StringUtils.isNotEmpty(event)) {
            JSONObject json = null;
            try {
                // Expected shape is an object with "name", "category" and an optional "params"
                // object; malformed JSON is logged and skipped, and navigation still runs.
                json = new JSONObject(event);
                ElogData logData = new ElogData();
                logData.name = json.optString("name");
                logData.category = json.optString("category");
                logData.deviceInfo = DeviceInfo.getInfo();

                JSONObject params = json.optJSONObject("params");
                if (params != null) {
                    HashMap<String, String> map = new HashMap<>();
                    for (Iterator<String> iter = params.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        // Every value is turned into text with String.valueOf, so a number 3
                        // becomes "3" and a nested object becomes its JSON text.
                        map.put(key, String.valueOf(params.get(key)));
                    }
                    logData.params = map;
                }
                StatisticsManager.getInstance().record(getApplicationContext(), logData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String url = intent.getStringExtra("url");
        Intent action = new Intent();
        if (StringUtils.isNotEmpty(url)) {
            action.setData(Uri.parse(url));
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //服务需要此标记
            //暂时把所有的Intent相关的错误直接输出到用户端，以提示APP升级
            //包括后台更新的动作事件也需要要求APP本身更新
            try {
                // When no activity can handle the URL the exception is caught and the user is told
                // to upgrade instead of the service failing.
                startActivity(action);
            } catch (Exception e) {
                e.printStackTrace();
                Toast lackToast = Toast.makeText(getApplicationContext(),
                        "此版本无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG);
                lackToast.show();
                VdsAgent.showToast(lackToast);
            }
        } else {
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //服务需要此标记
            action.setClass(getApplicationContext(), MainFrameActivity.class);
            // This start is outside the try block, unlike the URL case.
            startActivity(action);
        }

        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
