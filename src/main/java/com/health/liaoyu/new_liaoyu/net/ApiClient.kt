/*
 * Every accessor returns the same single service, which is created together with the client.
 */
package com.health.liaoyu.new_liaoyu.net

/**
 * Client of the older screens: one [ApiService], built like [GsonApiHolder]'s.
 */
class ApiClient {
    /**
     * The JvmName getters stop the Java getter names of api and service from clashing with the
     * getApi and getService functions below.
     */
    @get:JvmName("apiProperty")
    val api: ApiService = ServiceCreator.createGsonService(ApiService::class.java)
    @get:JvmName("serviceProperty")
    val service: ApiService get() = api

    fun api(): ApiService = api
    fun getApi(): ApiService = api
    fun apiService(): ApiService = api
    fun getApiService(): ApiService = api
    fun service(): ApiService = api
    fun getService(): ApiService = api
    fun create(): ApiService = api
    fun createApi(): ApiService = api
    fun createService(): ApiService = api
}
