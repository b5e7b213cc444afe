/*
 * Each call builds a new Retrofit, either fully configured or with only a base URL, and creates
 * the interface from it.
 */
package com.health.liaoyu.new_liaoyu.net

object ServiceCreator {

    fun <T> createGsonService(cls: Class<T>): T {
        return RetrofitUtils.instance.createRetrofitBuilder().build().create(cls)
    }

    fun <T> createService(cls: Class<T>): T {
        return RetrofitUtils.instance.createBaseBuilder().build().create(cls)
    }
}
