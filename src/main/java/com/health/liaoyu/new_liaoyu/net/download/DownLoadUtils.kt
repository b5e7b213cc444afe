/*
 * Downloads a URL into a file through a flow that runs on the IO dispatcher, and can resume from
 * where an earlier call on the same instance stopped. The flow body copies the response stream
 * into the file and emits progress, success or failure, each wrapped in HttpResult. The collector
 * runs in the caller's context and passes each event to the matching callback. The instance keeps
 * downloadedBytes and downloading between calls, so setting downloading to false and then calling
 * download again resumes with a Range header and an appending file stream.
 */
package com.health.liaoyu.new_liaoyu.net.download

import com.health.liaoyu.new_liaoyu.net.PlainApiHolder
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 支持断点续传的下载工具类
 */
class DownLoadUtils {
    /**
     * Bytes already written to the file; only a success resets it to 0, so a failed or stopped
     * download resumes from this offset on the next call.
     */
    private var downloadedBytes: Long = 0
    /**
     * Checked before each buffer read; setting it to false from outside ends the loop without
     * emitting success and keeps downloadedBytes for resuming.
     */
    var downloading = false // 控制下载状态的标志

    suspend fun download(
        url: String,
        filePath: String,
        onFailure: suspend (Throwable) -> Unit = {},
        onProgress: suspend (currentLength: Long, length: Long, process: Float) -> Unit = { _, _, _ -> },
        onSuccess: suspend (file: File) -> Unit = {}
    ) {
        var input: InputStream? = null
        val buffer = ByteArray(4096)
        var read = 0
        flow {
            try {
                downloading = true
                // 从已下载的位置继续请求
                val range = "bytes=$downloadedBytes-"
                val body = PlainApiHolder().service.downloadFile(url, range)
                // Total size is the remaining body length plus the bytes already saved; for
                // example, 1000 saved with 500 remaining gives 1500.
                val length = body.contentLength() + downloadedBytes
                val file = File(filePath)
                // Appends when resuming and truncates the file when starting from zero.
                val output = FileOutputStream(file, downloadedBytes != 0L)
                input = body.byteStream()
                var finished = false

                while (downloading) {
                    val count = input?.read(buffer)
                    if (count != null) {
                        read = count
                    }
                    // read returns -1 only at the end of the stream, so finished stays false when
                    // the loop ends because downloading was cleared.
                    if (count == -1) {
                        finished = true
                        break
                    }
                    output.write(buffer, 0, read)
                    downloadedBytes += read
                    // For example, 750 of 1500 gives a process of 0.5.
                    HttpResult.progress<File>(downloadedBytes, length, downloadedBytes / length.toFloat())
                        .let { emit(it) }
                }
                output.flush()
                output.close()
                input?.close()
                // Success is emitted only after the whole stream has been read.
                if (finished) {
                    HttpResult.success(file).let { emit(it) }
                }
            } catch (e: Exception) {
                // Any exception from the request, the file or the stream reaches the collector as
                // a failure event.
                HttpResult.failure<File>(e)
                    .let { emit(it) }
            }
        }
            .flowOn(Dispatchers.IO)
            .collect {
                when {
                    it.isFailure -> {
                        it.exception?.let { it1 -> onFailure(it1) }
                        // Clears the flag but keeps downloadedBytes, so a retry resumes.
                        downloading = false
                    }

                    it.isProgress -> {
                        val intProgress = (it.value as HttpResult.Progress)
                        onProgress(
                            intProgress.currentLength,
                            intProgress.length,
                            intProgress.process
                        )
                    }

                    else -> {
                        onSuccess(it.value as File)
                        downloading = false
                        // Resetting the offset makes the next call a fresh download that truncates
                        // the file.
                        downloadedBytes = 0
                    }
                }
            }
    }


}
