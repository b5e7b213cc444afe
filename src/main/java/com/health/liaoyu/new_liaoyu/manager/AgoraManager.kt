/*
 * Keeps one Agora RTM client logged in for the current user and reports its connection state
 * through LiveEventBus events. initRtm fetches an app id and token from the joinVoiceChat
 * endpoint. loginRtm then releases any earlier client, creates a new one bound to the shared
 * listener, and logs in with the stored user id. The listener, the login callback and the fetch
 * failure paths update the connected flag that initRtm checks, post "AgoraNetWorkLogin" or
 * "AgoraNetWorkLost", and log analytics events whose names depend on whether the attempt was a
 * reconnect. Token expiry warnings fetch fresh credentials and hand the token to renewToken.
 */
package com.health.liaoyu.new_liaoyu.manager

import com.health.liaoyu.new_liaoyu.bean.VoiceLoginInfoBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import kotlin.LazyThreadSafetyMode
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The private constructor leaves the lazily built companion value as the only way to get an
 * instance.
 */
class AgoraManager private constructor(){
    companion object{
        /**
         * The Java getter is renamed because the property's default getter, getInstance(), would
         * clash with the getInstance() function declared below.
         */
        @get:JvmName("instanceValue")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AgoraManager()
        }

        /**
         * Shared client, replaced on every loginRtm; it stays null until the first login, so each
         * use goes through ?. and is skipped while it is null.
         */
        var rtmClient: RtmClient? = null

        fun getInstance(): AgoraManager = instance

        fun getInstanceLazy(): AgoraManager = instance

    }

    /**
     * Set to true both by initRtm before the login finishes and by reason 2 in the listener;
     * failure paths and reset clear it.
     */
    var connected = false

    val isConnected: Boolean
        get() = connected
    var appId: String? = null
    var token: String? = null
    /**
     * Holds the flag from the latest initRtm call and picks the analytics event name:
     * agora_reconnect_failure when it is true, agora_offline otherwise.
     */
    private var reconnecting = false

    private val rtmClientListener = object : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Only reason 2 sets connected to true; it then starts ImChatVoiceManager's call
            // manager before posting the login event.
            when (reason) {
                1 -> LiveEventBus.get<String>("AgoraNetWorkLink")
                    .postOrderly("AgoraNetWorkLink")
                2 -> {
                    LogUtils.log("登录 RTM 系统成功", "========RTM======")
                    connected = true
                    ImChatVoiceManager.instance.initRtmCallManager()
                    LiveEventBus.get<String>("AgoraNetWorkLogin").postOrderly("AgoraNetWorkLogin")
                }
                3 -> {
                    connected = false
                    LogUtils.log("登录 RTM 系统失败", "========RTM======")
                }
                4 -> {
                    connected = false
                    LogUtils.log("SDK 无法登录 Agora RTM 系统超过 12 秒", "========RTM======")
                }
                5 -> {
                    LogUtils.log("SDK 与 Agora RTM 系统的连接被中断", "========RTM======")
                }
                6 -> {
                    connected = false
                    LogUtils.log("用户已调用 logout() 方法登出 Agora RTM 系统", "========RTM======")
                }
                7 -> {
                    connected = false
                    LogUtils.log("SDK 被服务器禁止登录 Agora RTM 系统", "========RTM======")
                }
                8 -> {
                    connected = false
                    LogUtils.log("另一个用户正以相同的用户 ID 登陆 Agora RTM 系统", "========RTM======")
                    // Unlike the other events here, this one uses post rather than postOrderly.
                    LiveEventBus.get<String>("LiveUserOtherLogin").post("LiveUserOtherLogin")
                }
            }
            // reasons that leave the client without a connection
            when (reason) {
                // Runs after the first when, so a lost event and an analytics event follow each
                // logged reason from 3 to 8.
                3, 4, 5, 6, 7, 8 -> {
                    LiveEventBus.get<String>("AgoraNetWorkLost").postOrderly("AgoraNetWorkLost")
                    if (reconnecting) {
                        MobclickAgent.onEventObject(ActivityManager.current().activity, "agora_reconnect_failure", mapOf("agora_reconnect_failure" to 1))
                    } else {
                        MobclickAgent.onEventObject(ActivityManager.current().activity, "agora_offline", mapOf("agora_offline" to 1))
                    }
                }
            }
        }

        override fun onTokenExpired() {
            // The app id argument is dropped here, but fetchLoginInfo still overwrites both the
            // appId and token fields.
            fetchLoginInfo { _, appToken ->
                rtmClient?.renewToken(appToken, object : ResultCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                    }

                    override fun onFailure(p0: ErrorInfo?) {
                    }
                })
            }
        }

        override fun onTokenPrivilegeWillExpire() {
            fetchLoginInfo { _, appToken ->
                rtmClient?.renewToken(appToken, object : ResultCallback<Void?> {
                    override fun onSuccess(p0: Void?) {
                    }

                    override fun onFailure(p0: ErrorInfo?) {
                    }
                })
            }
        }

        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}

    }

    /**
     * On success it only logs; connected turns true through the listener's reason 2. On failure it
     * clears connected so that a later initRtm can try again.
     */
    private class LoginCallback(private val userId: String, private val manager: AgoraManager) : ResultCallback<Void> {
        override fun onSuccess(aVoid: Void?) {
            LogUtils.log("RTM 登录成功${userId}", "========RTM======")
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            if (errorInfo != null) {
                LogUtils.log(
                    "RTM 登录失败${errorInfo.errorCode}-${errorInfo.errorDescription}",
                    "========RTM======"
                )
            }
            manager.connected = false

            LiveEventBus.get<String>("AgoraNetWorkLost").postOrderly("AgoraNetWorkLost")
        }
    }

    private fun loginRtm(token: String, userId: String) {
        // Releasing the old client first means at most one client from this manager stays alive;
        // createInstance reads the appId field that fetchLoginInfo has just set.
        rtmClient?.release()
        rtmClient = RtmClient.createInstance(
            ActivityManager.current().activity.applicationContext,
            appId,
            rtmClientListener
        )
        rtmClient?.login(token, userId, LoginCallback(userId, this))
        rtmClient?.setLogFile(CommonUtils.getAgoraRtmLogPath())

        rtmClient?.setLogFilter(15)
    }

    /**
     * No observeOn is applied, so the callback runs on whatever thread BaseObserver delivers on
     * after the io subscription. The callback is called only with non-empty app id and token
     * values.
     */
    private fun fetchLoginInfo(callback: (String, String) -> Unit) {
        GsonApiHolder().service.joinVoiceChat()
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<VoiceLoginInfoBean?>() {
                override fun onStart() {

                }

                override fun onSuccess(t: VoiceLoginInfoBean?) {
                    // The fields are overwritten even with null, and the local copies let
                    // isNullOrEmpty smart-cast them to String for the callback.
                    appId = t?.appid
                    token = t?.token
                    val appId = appId
                    val token = token
                    // An empty or missing credential is treated as a lost connection, and the
                    // callback is not called.
                    if (appId.isNullOrEmpty() || token.isNullOrEmpty()) {
                        connected = false
                        LiveEventBus.get<String>("AgoraNetWorkLost").postOrderly("AgoraNetWorkLost")
                        return
                    }
                    callback(appId, token)
                }

                override fun onFailure(e: Throwable) {
                    connected = false
                    LiveEventBus.get<String>("AgoraNetWorkLost").postOrderly("AgoraNetWorkLost")
                    if (reconnecting) {
                        MobclickAgent.onEventObject(ActivityManager.current().activity, "agora_reconnect_failure", mapOf("agora_reconnect_failure" to 1))
                    } else {
                        MobclickAgent.onEventObject(ActivityManager.current().activity, "agora_offline", mapOf("agora_offline" to 1))
                    }
                }

            })
    }

    /**
     * 初始化RTM
     */
    fun initRtm(reconnect: Boolean = false) {
        reconnecting = reconnect
        // reconnecting is assigned before this guard, so even calls that return early change which
        // analytics event a later failure logs.
        if (connected || !CommonUtils.hasCachedData()) {
            return
        }
        // Marking the manager connected before the network call makes repeated calls during the
        // fetch return at the guard. Empty credentials, a fetch failure or a login failure set it
        // back to false.
        connected = true
        fetchLoginInfo { _, appToken ->
            loginRtm(appToken, MMKVUtils.getUserId().toString())
        }
    }

    private class LogoutCallback : ResultCallback<Void?> {
        override fun onSuccess(p0: Void?) {
            LogUtils.log("退出RTM频道成功")
        }

        override fun onFailure(p0: ErrorInfo?) {
            LogUtils.log("退出RTM频道失败")
        }
    }

    /**
     * 声网退出登录
     */
    fun logout2() {
        // The flag is left unchanged here; the listener's reason 6 clears it when the SDK reports
        // the logout.
        rtmClient?.logout(LogoutCallback())
    }

    /** Logs in to RTM again when the connection is down (see initRtm). */
    fun checkOnlineStatus() = initRtm()

    /** Forgets the login state, so the next initRtm logs in afresh. */
    fun reset() {
        // The rtmClient is neither released nor logged out here; the next loginRtm releases it.
        connected = false
        reconnecting = false
        appId = null
        token = null
    }
}
