/*
 * Collects device, app and install-channel details from Build, from system properties read by
 * reflection, from the package manager and from channel data embedded in the APK. Every property
 * is recomputed on each read, and failures give "" or 0 instead of throwing. The context is taken
 * once from ActivityManager when the object is built. The function forms at the end forward to the
 * properties for callers that build request headers.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import channel.ApkChannelReader
import com.health.liaoyu.utils.Md5Utils
import java.io.File
import java.util.Locale

class DeviceInfo {

    /**
     * If this is null, the package-based values fall back to their empty or zero defaults, and
     * channel falls back to "2000".
     */
    private var context: Context? = ActivityManager.getInstance().getContext()

    // ==================== 厂商判断 ====================
    val manufacturer: String
        get() = Build.MANUFACTURER ?: ""

    private val brand: String?
        get() = Build.BRAND

    /**
     * Case-insensitive substring match against three names on brand or manufacturer; one hit is
     * enough, and a null brand counts as no match.
     */
    val isXiaomi: Boolean
        get() = brand?.contains("Xiaomi", ignoreCase = true) == true ||
                brand?.contains("redmi", ignoreCase = true) == true ||
                brand?.contains("blackshark", ignoreCase = true) == true ||
                manufacturer.contains("Xiaomi", ignoreCase = true) ||
                manufacturer.contains("redmi", ignoreCase = true) ||
                manufacturer.contains("blackshark", ignoreCase = true)

    val isHuawei: Boolean
        get() = brand?.contains("Huawei", ignoreCase = true) == true ||
                brand?.contains("nova", ignoreCase = true) == true ||
                manufacturer.contains("Huawei", ignoreCase = true) ||
                manufacturer.contains("nova", ignoreCase = true)

    /**
     * The class is looked up by reflection, so on devices without it the Throwable is caught and
     * the result is false; the static method is invoked with the class as receiver.
     */
    private val isHarmonyOs: Boolean
        get() {
            try {
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val método = buildExClass.getMethod("getOsBrand")
                val osBrand = método.invoke(buildExClass)?.toString() ?: ""
                return "Harmony".equals(osBrand, ignoreCase = true)
            } catch (t: Throwable) {
                return false
            }
        }

    // ==================== 设备信息 ====================
    val model: String
        get() = Build.MODEL ?: ""

    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    /**
     * On Harmony the version comes from a system property, otherwise from the Android release
     * string.
     */
    val osVersion: String
        get() = if (isHarmonyOs) getHarmonyVersion() else (Build.VERSION.RELEASE ?: "")

    val language: String
        get() = Locale.getDefault().language ?: ""

    @get:SuppressLint("HardwareIds", "PrivateApi")
    val deviceId: String
        get() {
            return try {
                val androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java, String::class.java)
                val serial = method.invoke(clazz, "ro.serialno", "unknown") as? String ?: ""
                val raw = serial + androidId
                if (raw.isEmpty()) "" else Md5Utils.md5(raw)
            } catch (e: Exception) {
                ""
            }
        }

    val versionCode: Int
        get() {
            return try {
                // From Android P on, longVersionCode is truncated to Int; older releases use the
                // deprecated int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0)?.longVersionCode?.toInt() ?: 0
                } else {
                    @Suppress("DEPRECATION")
                    context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0)?.versionCode ?: 0
                }
            } catch (e: Exception) {
                0
            }
        }

    /**
     * The JVM getter is renamed so it does not clash with the getVersionName() function declared
     * below; materialHash does the same for getMaterialHash().
     */
    @get:JvmName("versionNameValue")
    val versionName: String
        get() {
            return try {
                context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0)?.versionName ?: ""
            } catch (e: Exception) {
                ""
            }
        }

    // 鸿蒙版本
    @SuppressLint("PrivateApi")
    fun getHarmonyVersion(): String {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            // This is the one-argument get, so an unset property yields null, which orEmpty turns
            // into "".
            val getMethod = systemPropertiesClass.getDeclaredMethod("get", String::class.java)
            val version = getMethod.invoke(systemPropertiesClass, "hw_sc.build.platform.version") as? String
            version.orEmpty()
        } catch (t: Throwable) {
            ""
        }
    }

    // ==================== 渠道相关 ====================
    private fun getApkPath(): String {
        return try {
            context?.applicationInfo?.sourceDir.orEmpty()
        } catch (t: Throwable) {
            ""
        }
    }

    /**
     * Returns null when there is no APK path; otherwise it returns whatever ApkChannelReader reads
     * from the file.
     */
    private fun readApkChannelMap(): Map<String, String?>? {
        val path = getApkPath()
        if (path.isEmpty()) return null
        val apkFile = File(path)
        return ApkChannelReader.readChannelMap(apkFile)
    }

    /**
     * Reads a string from the application's manifest meta-data; a missing key, null context or
     * exception all give "", and an exception's stack trace is also printed.
     */
    private fun getMetaData(key: String): String {
        return try {
            val appInfo = context?.packageManager?.getApplicationInfo(
                context?.packageName ?: "",
                PackageManager.GET_META_DATA
            )
            appInfo?.metaData?.getString(key) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    //获取渠道号
    val channel: String
        get() {
            val path = getApkPath()
            // "2000" is used both when the APK path is empty and when the reader finds no channel.
            return if (path.isEmpty()) "2000" else {
                val apkFile = File(path)
                ApkChannelReader.readChannelInfo(apkFile)?.getChannel() ?: "2000"
            }
        }

    // 获取从 APK Meta 中读取的原始键值
    private fun getApkMeta(key: String): String {
        // Gives "" when the map cannot be read, the key is absent or its value is null.
        val meta = readApkChannelMap() ?: return ""
        return meta[key] ?: ""
    }

    @get:JvmName("materialHashValue")
    val materialHash: String
        get() = getApkMeta("material_hash")

    val materialId: String
        get() = getApkMeta("material_id")

    // ==================== AppKey ====================
    fun getAppKey(): String = getMetaData("LX_APPKEY")

    /**
     * Reads a separate meta-data entry from the one getAppKey uses.
     */
    fun getTestAppKey(): String = getMetaData("LX_TEST_APPKEY")

    // Call forms of the request headers (RetrofitUtils)
    fun getVersionName(): String = versionName
    fun getManufacturerName(): String = manufacturer
    fun getSystemModel(): String = model
    fun getSdkVersion(): Int = sdkInt
    fun getSystemLanguage(): String = language
    fun getChannelID(): String = channel
    fun getMaterialHash(): String = materialHash
    fun getProductKey(): String = getAppKey()
    fun getStagingProductKey(): String = getTestAppKey()
    fun getUdid(): String = deviceId

    companion object {
    }
}
