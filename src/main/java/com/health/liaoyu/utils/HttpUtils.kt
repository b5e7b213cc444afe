/*
 * Streams one url into dirPath/fileName with a shared OkHttpClient. It calls onMax with the
 * length, onProgress each time the whole percent changes, and then onSuccess, or onError with a
 * JSON object whose error field holds the reason. All callbacks run on OkHttp's thread, not the
 * main thread. Each request is tagged with its url, so cancelByTag finds queued and running calls;
 * a cancelled call ends in onError through the IOException OkHttp raises.
 */
package com.health.liaoyu.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads a file into a folder, reporting its size and progress (0-100) from OkHttp's thread.
 * Each call is tagged with its url, so cancelByTag(url) stops it.
 */
class HttpUtils private constructor() {
    /**
     * One client serves all downloads, so they share its connection pool and the dispatcher that
     * cancelByTag searches.
     */
    private val client = OkHttpClient()

    /** The file of the last download started. */
    var downloadFile: File? = null
        private set

    fun download(
        url: String,
        dirPath: String,
        fileName: String,
        onMax: (Int) -> Unit,
        onProgress: (Int) -> Unit,
        onSuccess: (File) -> Unit,
        onError: (JSONObject) -> Unit
    ) {
        val file = File(dirPath, fileName)
        // Set before the request is built, so it names the target even when the url turns out to
        // be invalid.
        downloadFile = file
        // An unparsable url makes the builder throw; the error goes to onError with the message,
        // or the url itself, and no call is made.
        val request = try {
            Request.Builder().url(url).tag(url).build()
        } catch (e: IllegalArgumentException) {
            onError(JSONObject().put("error", e.message ?: url))
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(JSONObject().put("error", e.message ?: ""))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return on a failed
                // status.
                response.use {
                    if (!it.isSuccessful) {
                        onError(JSONObject().put("error", "HTTP ${it.code}"))
                        return
                    }
                    try {
                        val body = it.body ?: throw IOException("empty body")
                        val total = body.contentLength()
                        // contentLength is -1 when the server sends no length; onMax then gets -1
                        // and no progress is reported below.
                        onMax(total.toInt())
                        file.parentFile?.mkdirs()
                        var done = 0L
                        // Starts at -1 so that the first chunk always reports, even at 0 percent.
                        var percent = -1
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val count = input.read(buffer)
                                    if (count < 0) break
                                    output.write(buffer, 0, count)
                                    done += count
                                    // Reports only when the whole percent changes, so a
                                    // 1,000,000-byte file calls onProgress at most 101 times
                                    // however small the chunks are: 5000 bytes give 0 and 10000
                                    // bytes give 1.
                                    if (total > 0 && (done * 100 / total).toInt() != percent) {
                                        percent = (done * 100 / total).toInt()
                                        onProgress(percent)
                                    }
                                }
                            }
                        }
                        onSuccess(file)
                    } catch (e: IOException) {
                        onError(JSONObject().put("error", e.message ?: ""))
                    }
                }
            }
        })
    }

    /**
     * Searches both lists because a call may still be waiting for a free slot or already running;
     * tags are compared with equals against the url given to download.
     */
    fun cancelByTag(tag: String) {
        (client.dispatcher.queuedCalls() + client.dispatcher.runningCalls())
            .filter { it.request().tag() == tag }
            .forEach { it.cancel() }
    }

    companion object {
        /**
         * Created on first use; Kotlin's lazy is synchronized by default.
         */
        val instance: HttpUtils by lazy { HttpUtils() }
    }
}
