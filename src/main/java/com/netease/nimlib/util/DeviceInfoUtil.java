/*
 * Gathers device details from the system build fields and from the device-ID and push-token
 * providers. getDeviceIdentifier chains them as fallbacks: the push token first, then the hardware
 * serial, then a random UUID stored in private app preferences so that later calls can read back
 * the same value.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.device.DeviceIdProvider;
import com.netease.nimlib.push.DeviceTokenProvider;

import java.util.UUID;

/**
 * 设备信息获取
 */

public class DeviceInfoUtil {

    /**
     * 获取设备的唯一标识
     *
     * @return String 设备的唯一标识。
     */
    public static String getDeviceId() {
        return DeviceIdProvider.getDeviceId();
    }

    /**
     * 获取设备的 Android 系统版本，以String类型返回，例如“4.2”
     *
     * @return String 设备的 Android 系统版本。
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取设备的 device Token
     *
     * @return String device Token
     */
    public static String getDeviceToken() {
        String dt = DeviceTokenProvider.getToken();
        // The provider's null is turned into an empty string, so callers get a non-null result.
        if (dt == null) {
            dt = "";
        }
        return dt;
    }

    public static String getSerial() {
        return android.os.Build.SERIAL;
    }
    public static String getDeviceIdentifier() {
        String id = getDeviceToken();
        // A null, empty or fixed-value token (compared case-insensitively) counts as unusable and
        // falls through to the serial.
        if (id == null || id.toLowerCase().equals("9774d56d682e549c") || id.equals("")) {
            id = getSerial();
            // Only a null serial reaches the stored UUID; an empty serial is returned as is.
            if (id == null) {
                id = getOpenUdid();
            }
        }
        return id;
    }

    private static String getOpenUdid() {
        // Try to get the openUDID
        String _openUDID = null;
        try {
            final SharedPreferences preferences =
                    AppContext.getContext().getSharedPreferences("OpenUdid", Context.MODE_PRIVATE);
            _openUDID = preferences.getString("OpenUdid", "");
            // An empty stored value means no ID has been saved yet, so a fresh UUID is generated
            // and committed synchronously under the same key.
            if (_openUDID.equals("")) {
                _openUDID = UUID.randomUUID().toString();
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString("OpenUdid", _openUDID);
                editor.commit();
            }
        } catch (final Exception ignored) {
        }
        return _openUDID;
    }

}
