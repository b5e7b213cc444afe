/*
 * Top-level builders for the Failure and Progress events, called by the HttpResult companion
 * methods. JvmName sets the name of the Java class that holds these functions.
 */
@file:JvmName("HttpResultKt")

package com.health.liaoyu.new_liaoyu.net.download

private fun createFailure(exception: Throwable): HttpResult.Failure =
        HttpResult.Failure(exception)


fun failure(exception: Throwable): HttpResult.Failure =
        createFailure(exception)

private fun createProgress(currentLength: Long, length: Long, process: Float): HttpResult.Progress =
        HttpResult.Progress(currentLength, length, process)

/**
 * process is passed through as given and is not recomputed from the two lengths.
 */
fun progress(currentLength: Long, length: Long, process: Float): HttpResult.Progress =
        createProgress(currentLength, length, process)
