package com.health.liaoyu.new_liaoyu.net

/**
 * Holds the fully configured service; each holder instance builds its own client.
 */
class GsonApiHolder {
    @get:JvmName("service")
    var service: ApiService = ServiceCreator.createGsonService(ApiService::class.java)
        private set

    // The other names callers use for the same service.
    fun getService(): ApiService = service
    fun getApi(): ApiService = service
    fun getApiService(): ApiService = service
    @get:JvmName("apiService")
    val apiService: ApiService get() = service
    @get:JvmName("mApiService")
    val mApiService: ApiService get() = service
}

/** Other names the screens use for this holder. */
typealias ApiHolder = GsonApiHolder
typealias RetrofitClient = GsonApiHolder
typealias RetrofitHelper = GsonApiHolder
