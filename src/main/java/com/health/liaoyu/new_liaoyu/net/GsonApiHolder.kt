/*
 * Builds one ApiService through the Gson-configured Retrofit builder when the holder is created.
 * Every getter, each JvmName-renamed property and all three type aliases lead to that same
 * instance.
 */
package com.health.liaoyu.new_liaoyu.net

class GsonApiHolder {
    @get:JvmName("service")
    var service: ApiService = ServiceCreator.createGsonService(ApiService::class.java)
        private set

    fun getService(): ApiService = service
    fun getApi(): ApiService = service
    fun getApiService(): ApiService = service
    @get:JvmName("apiService")
    val apiService: ApiService get() = service
    @get:JvmName("mApiService")
    val mApiService: ApiService get() = service
}

typealias ApiHolder = GsonApiHolder
typealias RetrofitClient = GsonApiHolder
typealias RetrofitHelper = GsonApiHolder
