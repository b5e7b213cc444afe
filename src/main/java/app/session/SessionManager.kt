/*
 * Logs the user out by wiping session state across preferences, WebView storage, analytics,
 * realtime audio and video engines, the IM SDK, HTTP headers, MMKV and the Room database.
 * clearSession runs its steps in order on the calling thread, except the database wipe, which is
 * handed to the RxJava io scheduler and may still be running when clearSession returns. logout and
 * openRealNameAuth only delegate to clearSession or clearSessionAndFinish, where finish is called
 * after clearSession returns.
 */
package app.session

import android.app.Activity
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.utils.AppPrefs
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.umeng.analytics.MobclickAgent
import io.agora.rtc2.RtcEngine
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 统一会话清理。
 *
 * 使用方式：
 * ```kotlin
 * SessionManager.clearSession()                    // 仅清理会话数据
 * SessionManager.clearSessionAndFinish(activity)   // 清理 + 结束当前 Activity
 * ```
 */
object SessionManager {

    /**
     * 清理会话数据，并结束当前 Activity。
     *
     * @param activity 当前 Activity，非空时会在清理完成后 finish()
     */
    fun clearSessionAndFinish(activity: Activity?) {
        // A null activity only skips the finish; the full cleanup still runs.
        clearSession()

        // 结束当前 Activity
        activity?.finish()
    }

    fun logout() = clearSession()

    fun logout(activity: Activity?) = clearSessionAndFinish(activity)

    /**
     * Despite its name, this performs the same cleanup and finish as logout(activity).
     */
    fun openRealNameAuth(activity: Activity?) = clearSessionAndFinish(activity)

    /**
     * 清理会话数据。
     */
    fun clearSession() {
        // 1. 清理本地偏好
        AppPrefs.setPrivacyAgreed(false)

        // 2. 清理 WebView Cookie
        clearWebCookies()

        // 3. 清理统计
        MobclickAgent.onProfileSignOff()

        // 4. 清理音视频相关服务
        releaseRealtimeEngines()

        // 5. 清理 IM 登录
        clearImCredentials()

        // 6. 重置全局状态
        AppUtils.setSessionActive(false)
        AppUtils.setSessionInitialized(false)
        // Resets the stored value to zero rather than removing the key.
        SpHelper.getInstanceLazy().put("LastRemarkNameTime", 0)
        RetrofitUtils.getInstanceLazy().resetHeaders()
        MMKVUtils.clearAll2()

        // 7. 清理本地数据库（异步）
        Observable.just(1)
            .observeOn(Schedulers.io())
            .subscribe { clearLocalDatabase(it) }

        // Runs as soon as the database job is scheduled, not after it completes.
        AppPrefs.clearUserLogin()
    }

    // ── 内部清理方法 ───────────────────────────────────────────

    private fun clearWebCookies() = try {
        // Any exception in the cookie and storage wipe is swallowed by the catch below, so the
        // remaining cleanup steps still run.
        CookieSyncManager.createInstance(ActivityManager.getInstance().getContext())
        with(CookieManager.getInstance()) {
            removeAllCookie()
            removeSessionCookie()
            removeExpiredCookie()
        }
        WebStorage.getInstance().deleteAllData()
        CookieSyncManager.getInstance().sync()
    } catch (e: Exception) {}

    private fun releaseRealtimeEngines() {
        RtcEngine.destroy()

        AgoraManager.Companion.getInstance().reset()
        // The voice session is cleared only when an RTM client existed; the field is then nulled
        // so later checks see no client.
        if (AgoraManager.rtmClient != null) {
            AgoraManager.rtmClient?.release()
            AgoraManager.rtmClient = null
            ImChatVoiceManager.Companion.setVoiceSession(null)
        }

        if (LiveManager.Companion.isLive()) {
            LiveManager.Companion.getInstance().leaveChannel()
        }
    }

    /**
     * Receives the item emitted in clearSession and runs on an io thread; the safe calls make it a
     * no-op when no database or dao is returned.
     */
    private fun clearLocalDatabase(integer: Int) {
        LyRoomDatabase.getInstance()?.dao()?.deleteAll()
    }

    /**
     * Stored credentials are always removed, but the SDK logout call is made only while the client
     * reports LOGINED.
     */
    private fun clearImCredentials() {
        MMKVUtils.remove("nimAccId")
        MMKVUtils.remove("nimToken")
        AppPrefs.clearNimAccid("accid")
        AppPrefs.clearNimToken("token")
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(AuthService::class.java).logout()
        }
    }
}
