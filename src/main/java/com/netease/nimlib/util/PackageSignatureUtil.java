/*
 * Computes a JSON string holding the SHA-256 fingerprint of the app's first signing certificate
 * and caches it for the process. The package manager is queried with the signing flag that matches
 * the platform level, then the first certificate is hashed, hex-encoded in uppercase and wrapped
 * in a one-field JSON object. Each failure is logged with the step that was running and returns
 * null, which is not cached, so a later call tries again.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class PackageSignatureUtil {
    private static final String TAG = "PackageSignatureUtil";
    /**
     * Holds the first JSON built successfully; null until then and set only once.
     */
    private static final AtomicReference<String> cachedSignature = new AtomicReference<>();

    public static String getSignatureJson(Context context) {
        // Updated before each step so the catch block can report where a failure happened.
        String stage = "package query";
        try {
            if (context == null) {
                NimLog.e(TAG, "missing context");
                return null;
            }

            String cache = cachedSignature.get();
            if (cache != null) return cache;

            android.content.pm.PackageManager pm = context.getPackageManager();
            android.content.pm.Signature[] signatures;
            // From API level 28 the signingInfo field is used with GET_SIGNING_CERTIFICATES; its
            // getApkContentsSigners lists the current signers.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                if (info == null || info.signingInfo == null) {
                    NimLog.e(TAG, "missing package info or signing info");
                    return null;
                }
                signatures = info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info == null) {
                    NimLog.e(TAG, "missing package info");
                    return null;
                }
                signatures = info.signatures;
            }

            stage = "certificate read";
            // Only the first certificate is used, so a package with several signers still gives
            // one fingerprint.
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                NimLog.e(TAG, "missing first signing certificate");
                return null;
            }

            byte[] certificate = signatures[0].toByteArray();
            if (certificate == null || certificate.length == 0) {
                NimLog.e(TAG, "empty signing certificate");
                return null;
            }

            stage = "SHA-256";
            // Locale.ROOT keeps the uppercase conversion independent of the device's locale rules.
            String sha256 = HexUtil.bytesToHex(MessageDigest.getInstance("SHA-256").digest(certificate)).toUpperCase(Locale.ROOT);
            stage = "JSON generation";
            JSONObject signature = new JSONObject();
            signature.put("signingCertSha256", sha256);
            String json = signature.toString();
            if (TextUtils.isEmpty(json)) {
                NimLog.e(TAG, "empty package signature JSON");
                return null;
            }

            // If two threads race, the first stored value wins and both return it, so callers see
            // a single string.
            cachedSignature.compareAndSet(null, json);
            return cachedSignature.get();
        } catch (Throwable e) {
            NimLog.e(TAG, "package signature collection failed at " + stage, e);
            return null;
        }
    }
}
