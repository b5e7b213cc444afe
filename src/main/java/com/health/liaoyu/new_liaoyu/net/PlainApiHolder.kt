/*
 * Holds an ApiService built from the base-URL-only Retrofit builder.
 */
package com.health.liaoyu.new_liaoyu.net

class PlainApiHolder {
    var service: ApiService = ServiceCreator.createService(ApiService::class.java)
        private set
}
