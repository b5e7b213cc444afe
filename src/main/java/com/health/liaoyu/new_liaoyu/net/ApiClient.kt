package com.health.liaoyu.new_liaoyu.net

/**
 * Client of the older screens: one [AnswerHistoryApi] service, built like [GsonApiHolder]'s,
 * handed out under each of the names its callers use.
 */
class ApiClient {
    @get:JvmName("apiProperty")
    val api: AnswerHistoryApi = ServiceCreator.createGsonService(AnswerHistoryApi::class.java)
    @get:JvmName("serviceProperty")
    val service: AnswerHistoryApi get() = api

    fun api(): AnswerHistoryApi = api
    fun getApi(): AnswerHistoryApi = api
    fun apiService(): AnswerHistoryApi = api
    fun getApiService(): AnswerHistoryApi = api
    fun service(): AnswerHistoryApi = api
    fun getService(): AnswerHistoryApi = api
    fun create(): AnswerHistoryApi = api
    fun createApi(): AnswerHistoryApi = api
    fun createService(): AnswerHistoryApi = api
}
