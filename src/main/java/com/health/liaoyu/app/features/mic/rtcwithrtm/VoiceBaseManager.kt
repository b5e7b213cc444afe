/*
 * Subclasses keep the service they were built with; release() does nothing unless overridden.
 */
package com.health.liaoyu.app.features.mic.rtcwithrtm

/**
 * A helper of the voice service: it holds the service and frees what it holds in release().
 */
abstract class VoiceBaseManager(val service: VoiceService) {
    open fun release() {}
}
