/*
 * Three independent helpers. One formats the version name, version code and channel from
 * DeviceInfo. One names the active connection. The third performs a blocking GET with
 * HttpURLConnection and returns the status code followed by the decoded body.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.health.liaoyu.new_liaoyu.utils.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the network diagnostics screen reports: the app's version, the kind of connection and the
 * body of a plain GET.
 */
public class NetworkUtils {

    public static String getAppInfo() {
        DeviceInfo info = new DeviceInfo();
        return "AppVersion:" + info.getVersionName() + "(" + info.getVersionCode() + ") channel:" + info.getChannel();
    }

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager, no active network, or a network that is still connecting all give "none";
        // Wi-Fi gives "wifi", and any other type gives its system name, such as MOBILE.
        if (network == null || !network.isConnected()) {
            return "none";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : network.getTypeName();
    }

    /** "status body" of a GET (error bodies included); a connection failure throws. */
    public static String httpGet(String url) throws IOException {
        // Waits up to 10 s to connect and 10 s for each read, so call it off the main thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Codes of 400 and above carry their body on the error stream; when there is none, the
            // result is an empty string without the status code.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return connection.getResponseCode() + " " + out.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released before the exception
            // leaves.
            connection.disconnect();
        }
    }
}
