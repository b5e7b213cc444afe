package com.health.liaoyu.new_liaoyu.net

/**
 * Holds the fully configured service; each holder instance builds its own client.
 */
class GsonApiHolder {
    var service: ApiService = ServiceCreator.createGsonService(ApiService::class.java)
        private set
}
