/*
 * Supplies Retrofit builders from one shared instance. createRetrofitBuilder attaches a new OkHttp
 * client with 20-second timeouts and a header-adding interceptor, plus a Gson converter and an
 * RxJava 3 call adapter. createBaseBuilder sets only the base URL. Header values are gathered on
 * the first intercepted request and cached in headerBean until resetHeaders clears them. Both
 * builders choose the staging or production base URL from the app config's test flag.
 */
package com.health.liaoyu.new_liaoyu.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.health.liaoyu.new_liaoyu.bean.RetrofitHeaderBean
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitUtils private constructor() {
    companion object {
        /**
         * Synchronized lazy init yields one instance even when it is first reached from several
         * threads, so every client shares the header cache.
         */
        val instance: RetrofitUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtils() }

        fun getInstanceLazy(): RetrofitUtils = instance
    }

    private val productionUrl: String = "https://api.chatapp.example/"
    /**
     * Re-read from a JVM system property on each access, falling back to the built-in default.
     */
    private val stagingUrl: String get() = System.getProperty("liaoyu.stagingUrl", "https://api.staging.chatapp.example/")
    private val connectTimeout: Long = 20
    private val readTimeout: Long = 20
    private val writeTimeout: Long = 20
    /**
     * Null means the next intercepted request rebuilds it. Because the token is captured at that
     * time, a changed token is only picked up after resetHeaders.
     */
    private var headerBean: RetrofitHeaderBean? = null

    fun resetHeaders() {
        headerBean = null
    }

    private fun createHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .apply {
                // Runs for every request, adding the headers to a copy of the request before
                // passing it on.
                interceptors().add(Interceptor { chain ->
                    val builder = chain.request().newBuilder()
                    chain.proceed(addHeaders(builder).build())
                })
            }
    }

    private fun addHeaders(builder: Request.Builder): Request.Builder {
        if (headerBean == null) {
            val deviceInfo = DeviceInfo()
            val token = MMKVUtils.getUserToken()
            headerBean = RetrofitHeaderBean(
                deviceInfo.getVersionName(),
                deviceInfo.getManufacturerName(),
                deviceInfo.getSystemModel(),
                deviceInfo.getSdkVersion(),
                deviceInfo.getSystemLanguage(),
                deviceInfo.getChannelID(),
                deviceInfo.getMaterialHash(),
                if (ActivityManager.getInstance().getAppConfig().isTestEnvironment() == true) deviceInfo.getStagingProductKey() else deviceInfo.getProductKey(),
                deviceInfo.getUdid(),
                token
            )
        }
        // With versionName 1.0, manufacturer M, model X, sdk 30, language en, channel c1 and
        // material h, this gives "lxapp_liaoyu_a 1.0 (M, X;  Android 30; en chn/c1 material/h)",
        // with two spaces before Android. Null fields print as null.
        val userAgent = StringBuffer()
            .append("lxapp_liaoyu_a ")
            .append(headerBean?.versionName)
            .append(" (${headerBean?.manufacturerName}, ${headerBean?.systemModel}; ")
            .append(" Android ${headerBean?.sdkVersion}; ${headerBean?.systemLanguage} ")
            .append("chn/${headerBean?.channelID} material/${headerBean?.materialHash})")
            .toString()
        // Null fields become empty header values, except material, whose template turns a null
        // hash into the text null.
        builder.addHeader("User-Agent", userAgent)
            .addHeader("LX-APPKEY", headerBean?.productKey ?: "")
            .addHeader("LX-AUTH", headerBean?.userToken ?: "")
            .addHeader("LX-UDID", headerBean?.udid ?: "")
            .addHeader("LX-APIVER", "4")
            .addHeader("LX-CHN", headerBean?.channelID ?: "")
            .addHeader("LX-APPVER", headerBean?.versionName ?: "")
            .addHeader("material", "${headerBean?.materialHash}")
        return builder
    }

    /**
     * No client, converter or call adapter is attached, so services built from this get neither
     * the header interceptor nor Gson or Rx support.
     */
    fun createBaseBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(
                if (ActivityManager.getInstance().getAppConfig().isTestEnvironment() == true) {
                    stagingUrl
                } else {
                    productionUrl
                }
            )
    }

    /**
     * Each call builds a fresh Gson and OkHttp client.
     */
    fun createRetrofitBuilder(): Retrofit.Builder {
        // Dates are written with the full four-digit year, and nulls are written out explicitly.
        val gson: Gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()

        val httpClient = createHttpClientBuilder().build()

        return Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(
                if (ActivityManager.getInstance().getAppConfig().isTestEnvironment() == true) {
                    stagingUrl
                } else {
                    productionUrl
                }
            )
    }
}
