/*
 * Uploads local files to Qiniu storage for one activity while a loading dialog is shown. Each
 * public upload shows the dialog, asks the backend for an upload token of a named type, points the
 * upload manager at the host the token reply gives, and then puts the file under a generated or
 * caller-given key. When the upload finishes, the dialog is dismissed, a toast is shown, and
 * either the response's "url" field goes to onResult or onError is called. The dialog and the
 * upload manager are shared by all calls, and each new call replaces both.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.util.Base64
import com.health.liaoyu.new_liaoyu.bean.QiNiuTokenBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.view.dialog.LoadingDialog
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import java.util.Random

//七牛相关
class QiNiuUtils(private val activity: RxFragmentActivity) {

    /**
     * Tracks only the most recent dialog: showLoadingDialog replaces it and dismissLoadingDialog
     * always clears it.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Replaced by useUploadAddress whenever a token reply has an action, so later puts go to that
     * host until another reply changes it.
     */
    private var uploadManager: UploadManager? = null
    private var userId: String? = null
    init {
        if (uploadManager == null) {
            uploadManager = UploadManager()
        }
        // Read once at construction, so a later user change is not seen by this instance.
        userId = MMKVUtils.getUserId().toString()
    }
    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        // For a finishing or destroyed activity nothing is shown and the old dialog reference is
        // kept.
        if (!activity.isFinishing && !activity.isDestroyed) {
            // 如果对话框已经显示，先关闭
            if (dialog?.dialog?.isShowing == true && 
                (dialog?.dialog?.context as? android.content.ContextWrapper)?.baseContext is Activity) {
                // The dialog's context is unwrapped to its base Activity so that a dialog owned by
                // a dying activity is not dismissed.
                val baseContext = (dialog?.dialog?.context as android.content.ContextWrapper).baseContext as Activity
                if (!baseContext.isFinishing && !baseContext.isDestroyed) {
                    dialog?.dialog?.dismiss()
                    dialog = null
                }
            }
            // A new dialog is always created here, even when an older one that is still showing
            // could not be dismissed above.
            dialog = LoadingDialog(activity)
            dialog?.dialog?.show()
        }
    }

    /**
     * 关闭加载对话框
     */
    fun dismissLoadingDialog() {
        if (dialog?.dialog?.isShowing == true && 
            (dialog?.dialog?.context as? android.content.ContextWrapper)?.baseContext is Activity) {
            val baseContext = (dialog?.dialog?.context as android.content.ContextWrapper).baseContext as Activity
            if (!baseContext.isFinishing && !baseContext.isDestroyed) {
                dialog?.dialog?.dismiss()
            }
        }
        // Cleared in every case, so a second call finds null and does nothing. This happens on the
        // audio failure paths, where both putFile and the caller's wrapper dismiss.
        dialog = null
    }


    /**
     * 构建文件 key
     */
    private fun buildFileKey(type: String, userId: String, filePath: String): String {
        // The key is base64(userId) + "/" + name + extension. Every base64 part is URL-safe, with
        // no padding or line breaks.
        val sb = StringBuilder()
        // A number from 0 to 9999, added after the millisecond time so that two uploads in the
        // same millisecond seldom get the same key.
        val time: Int = Random().nextInt(10000)
        sb.append(base64Encode(userId.toByteArray()))
        sb.append("/")

        // "img" and "pimg" give base64 of "h_<millis>_<random>" and "caudio" uses "a_". "rtclog"
        // keeps filePath with "timestamp" replaced by millis/10, so 12345 ms gives 1234. Any other
        // type gives an empty name.
        val fileName = when (type) {
            "img", "pimg" -> base64Encode(("h_" + System.currentTimeMillis() + "_" + time).toByteArray())
            "caudio" -> base64Encode(("a_" + System.currentTimeMillis() + "_" + time).toByteArray())
            "rtclog" -> filePath.replace("timestamp", "${System.currentTimeMillis()/10}")
            else -> ""
        }
        sb.append(fileName)

        try {
            // Takes the text from the last dot, such as ".jpg" for "/x/a.jpg". With no dot,
            // lastIndexOf returns -1, substring throws, and the key gets no extension.
            sb.append(filePath.substring(filePath.lastIndexOf(".")))
        } catch (_: Exception) {
            // 如果没有扩展名，忽略
        }

        return sb.toString()
    }

    /**
     * 构建上传参数
     */
    private fun buildUploadOptions(filePath: String): UploadOptions? {
        // Suffixes are tested in order and the dot is not checked, so "a.png" and every other
        // unmatched path fall through to "image/jpeg".
        val mimeType = when {
            filePath.endsWith("mp3") -> "audio/mp3"
            filePath.endsWith("m4a") -> "caudio/m4a"
            filePath.endsWith("log") -> "log/text"
            else -> "image/jpeg"
        }

        return UploadOptions(
            null,
            mimeType,
            false,
            null,
            null
        )
    }

    /**
     * 获取七牛 token
     */
    private fun fetchUploadToken(type: String, activity: RxFragmentActivity, onResult: (String) -> Unit) {
        // doOnNext runs before the observer's onSuccess, so the manager is switched to the reply's
        // host before onResult starts the put.
        GsonApiHolder().service.getQiNiuToken(type)
            .compose(ActivityTransformer(activity))
            .doOnNext { useUploadAddress(it.action) }
            .subscribe(TokenCallback(onResult))
    }

    /**
     * 获取七牛 token（带错误回调）
     */
    private fun fetchUploadTokenWithError(type: String, activity: RxFragmentActivity, onResult: (String) -> Unit, onError: () -> Unit) {
        GsonApiHolder().service.getQiNiuToken(type)
            .compose(ActivityTransformer(activity))
            .doOnNext { useUploadAddress(it.action) }
            .subscribe(TokenCallbackWithError({ onError() }, onResult))
    }

    /**
     * 上传到 token 应答给出的地址（action），而不是 SDK 默认区域的上传域名
     */
    private fun useUploadAddress(action: String?) {
        // A null or empty action keeps the current manager, which may have been built from an
        // earlier reply.
        if (action.isNullOrEmpty()) return
        // The host is the text after "://", or the whole string if that marker is absent. HTTPS is
        // used only when the action starts with "https".
        uploadManager = UploadManager(Configuration.Builder()
            .zone(FixedZone(arrayOf(action.substringAfter("://"))))
            .useHttps(action.startsWith("https"))
            .build())
    }

    /**
     * 获取七牛 token 的回调类
     */
    class TokenCallback(private val onResult: (String) -> Unit) : BaseObserver<QiNiuTokenBean>() {

        override fun onStart() {
        }

        /**
         * Failures are dropped, so anyone using this callback gets neither a result nor an error.
         */
        override fun onFailure(e: Throwable) {}

        override fun onSuccess(t: QiNiuTokenBean?) {
            // A missing or empty token only shows a toast and calls neither callback.
            if (t?.upload_token.isNullOrEmpty()) {
                ToastUtils.showShortToast("获取七牛 token 失败")
                return
            }
            t?.upload_token?.let { onResult(it) }
        }
    }

    /**
     * 带错误回调的七牛 token 回调类
     */
    class TokenCallbackWithError(
        private val onError: (() -> Unit)?,
        private val onResult: (String) -> Unit
    ) : BaseObserver<QiNiuTokenBean>() {

        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {
            onError?.invoke()
        }

        override fun onSuccess(t: QiNiuTokenBean?) {
            // As in TokenCallback, an empty token only shows a toast and onError is not called, so
            // the caller's dialog stays up.
            if (t?.upload_token.isNullOrEmpty()) {
                ToastUtils.showShortToast("获取七牛 token 失败")
                return
            }
            t?.upload_token?.let { onResult(it) }
        }
    }

    /**
     * 七牛上传文件（自动生成 key）
     */
    private fun putFile(filePath: String, type: String, token: String, onResult: (String) -> Unit, onError: () -> Unit) {
        // If userId is null, the function returns before put runs. No callback fires and the
        // dialog is not dismissed.
        uploadManager?.put(
            filePath,
            buildFileKey(type, userId ?: return, filePath),
            token,
            { key, info, _ ->
                dismissLoadingDialog()
                // On success, the "url" field of the JSON response is passed on. optString gives
                // an empty string when that field is absent.
                if (info.isOK) {
                    ToastUtils.showShortToast("上传成功")
                    val imgUrl = info.response.optString("url")
                    onResult(imgUrl)
                } else {
                    ToastUtils.showShortToast("上传失败，原因：${info.statusCode}")
                    onError()
                }
            },
            buildUploadOptions(filePath)
        )
    }

    /**
     * 七牛上传文件（带错误信息）
     */
    private fun putFileWithStringError(filePath: String, type: String, token: String, onResult: (String) -> Unit, onError: (String) -> Unit) {
        uploadManager?.put(
            filePath,
            buildFileKey(type, userId ?: return, filePath),
            token,
            { key, info, _ ->
                dismissLoadingDialog()
                if (info.isOK) {
                    ToastUtils.showShortToast("上传成功")
                    val imgUrl = info.response.optString("url")
                    onResult(imgUrl)
                } else {
                    ToastUtils.showShortToast("上传失败，原因：${info.statusCode}")
                    // Passes the same text the toast shows, so callers can display the HTTP status
                    // code.
                    onError("上传失败，原因：${info.statusCode}")
                }
            },
            buildUploadOptions(filePath)
        )
    }

    /**
     * 七牛上传文件（指定文件名）
     */
    private fun putRawFile(filePath: String, fileName: String, token: String, onResult: (String) -> Unit, onError: () -> Unit) {
        // fileName is used as the key unchanged, with no user prefix or extension added.
        uploadManager?.put(
            filePath,
            fileName,
            token,
            { key, info, _ ->
                dismissLoadingDialog()
                if (info.isOK) {
                    ToastUtils.showShortToast("上传成功")
                    val imgUrl = info.response.optString("url")
                    onResult(imgUrl)
                } else {
                    ToastUtils.showShortToast("上传失败，原因：${info.statusCode}")
                    onError()
                }
            },
            buildUploadOptions(filePath)
        )
    }
    /**
     * 上传图片
     * @param filePath    ：路径
     * @param onResult   ：成功之后回调得到网络地址
     */
    fun uploadImage(filePath: String, onResult: (String) -> Unit, onError: () -> Unit) {
        // Every public upload follows this order: show the dialog, fetch a token, then put. The
        // token-failure branch dismisses the dialog before reporting the error.
        showLoadingDialog()
        fetchUploadTokenWithError("img", activity, { token ->
            putFile(filePath, "img", token, onResult, onError)
        }, {
            dismissLoadingDialog()
            onError()
        })
    }

    /**
     * 上传私有文件
     */
    fun uploadPrivateFile(filePath: String, onResult: (String) -> Unit, onError: () -> Unit) {
        showLoadingDialog()
        // Asks for a different token type, but keys are built the same way as for "img".
        fetchUploadTokenWithError("pimg", activity, { token ->
            putFile(filePath, "pimg", token, onResult, onError)
        }, {
            dismissLoadingDialog()
            onError()
        })
    }

    /**
     * 上传语音
     * @param filePath ：上传语音路径
     * @param onResult  ：回调的地址
     */
    fun uploadAudio(filePath: String,onResult: (String) -> Unit, onError: () -> Unit) {
        showLoadingDialog()
        fetchUploadTokenWithError("caudio", activity, {
            // This onError also dismisses the dialog. That does nothing, because putFile's own
            // dismissal has already cleared the reference.
            putFile(filePath = filePath , type = "caudio", token = it, onResult = { url -> onResult(url) }, onError = {
                dismissLoadingDialog()
                onError()
            } )
        }, {
            dismissLoadingDialog()
            onError()
        })
    }

    /**
     * 上传语音（带错误信息）
     * @param filePath ：上传语音路径
     * @param onResult  ：回调的地址
     */
    fun uploadAudioWithStringError(filePath: String, onResult: (String) -> Unit, onError: (String) -> Unit) {
        showLoadingDialog()
        fetchUploadTokenWithError("caudio", activity, { token ->
            putFileWithStringError(filePath, "caudio", token, { url -> onResult(url) }, { message ->
                dismissLoadingDialog()
                onError(message)
            })
        }, {
            dismissLoadingDialog()
            // A token failure reports a fixed message instead of a status code.
            onError("token错误")
        })
    }
    /**
     * 上传日志
     */
    fun uploadLog(filePath: String,fileName :String,onResult: (String) -> Unit, onError: () -> Unit) {
        showLoadingDialog()
        // Asks for an "rtclog" token, but the key is the caller's fileName and not the output of
        // buildFileKey.
        fetchUploadTokenWithError("rtclog", activity, { token ->
            putRawFile(filePath, fileName,token, onResult, onError)
        }, {
            dismissLoadingDialog()
            onError()
        })
    }

    fun uploadPublicAudio(filePath: String, onResult: (String) -> Unit, onError: () -> Unit) {
        showLoadingDialog()
        // Uses the "img" token type and image-style key naming. The MIME type still follows the
        // suffix, giving "audio/mp3" for an .mp3 path.
        fetchUploadTokenWithError("img", activity, { token ->
            putFile(filePath, "img", token, onResult, onError)
        }, {
            dismissLoadingDialog()
            onError()
        })
    }
    private fun base64Encode(bytes: ByteArray): String {
        // For example, the bytes of "ab" encode to "YWI" because padding is dropped. URL_SAFE uses
        // '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(
            bytes,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }
}
