/*
 * Wraps one download event in value, which holds a Progress, a Failure, or the success result
 * itself. The checks test the runtime type of value, so any value that is neither a Progress nor a
 * Failure counts as a success.
 */
package com.health.liaoyu.new_liaoyu.net.download

/**
 * 用于传递下载进度的包装类
 */
class HttpResult<out T>(val value: Any?) {
    val isProgress: Boolean
        get() = value is Progress

    val isFailure: Boolean
        get() = value is Failure

    val exception: Throwable?
        get() = (value as? Failure)?.exception

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T> failure(exception: Throwable): HttpResult<T> =
            HttpResult(com.health.liaoyu.new_liaoyu.net.download.failure(exception))

        @Suppress("UNCHECKED_CAST")
        fun <T> progress(
            currentLength: Long,
            length: Long,
            process: Float
        ): HttpResult<T> =
            HttpResult(com.health.liaoyu.new_liaoyu.net.download.progress(currentLength, length, process))

        @Suppress("UNCHECKED_CAST")
        fun <T> success(value: T):HttpResult<T> {
            return HttpResult(value)
        }
    }

    /**
     * Failure event carrying the caught exception.
     */
    data class Failure(val exception: Throwable)

    /**
     * currentLength and length are byte counts, and process is their ratio from 0 to 1.
     */
    data class Progress(
        val currentLength: Long,
        val length: Long,
        val process: Float)
}
