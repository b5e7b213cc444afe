/*
 * LiveUserManager is a process-wide singleton that wraps the live-room network requests. Each
 * public method builds a service from GsonApiHolder, runs the request on the RxJava io scheduler
 * and delivers the reply on the Android main thread to a private BaseObserver subclass, which
 * turns the reply into a caller callback, a toast or both. The channel and activity fields are
 * shared state: setChannel must run before joinLive, fetchUserInfo, reportError or
 * uploadVoicePath, or those calls return without subscribing. A rejected uploadVoicePath reply
 * chains into reportVoiceError.
 */
package com.health.liaoyu.new_liaoyu.live.manager

import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean
import com.health.liaoyu.new_liaoyu.bean.LiveOpenVoice
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean
import com.health.liaoyu.new_liaoyu.bean.VoiceAcceptBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class LiveUserManager private constructor() {
    /**
     * Null until setChannel is called; read by joinLive, fetchUserInfo, reportError,
     * uploadVoicePath and by VoiceStatusCallback when it reports an error.
     */
    private var channel: String? = null
    /**
     * Only read by JoinLiveCallback, which finishes this activity when joining fails.
     */
    private var activity: RxFragmentActivity? = null

    companion object {
        /**
         * SYNCHRONIZED mode makes threads that race on first access all receive the same single
         * instance.
         */
        private val instanceLazy: Lazy<LiveUserManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveUserManager() }
        val instance: LiveUserManager by instanceLazy
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setActivity(context: RxFragmentActivity) {
        this.activity = context
    }

    fun requestVoice(voiceChannel: String, onResult: () -> Unit, onError: (String) -> Unit) {
        GsonApiHolder().getService()
            .connectChat(voiceChannel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceRequestCallback(onResult, onError))
    }

    fun joinLive(onResult: (JoinLiveBean) -> Unit) {
        // Without a channel nothing is requested, and onResult never fires.
        channel?.let {
            GsonApiHolder().getService()
                .getLiveRtsToken(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JoinLiveCallback(onResult, this))
        }
    }

    /**
     * A null userId returns before anything is subscribed, so onResult never runs; a null
     * closeType is sent as 0.
     */
    fun hangUp(userId: String?, closeType: Int?, onResult: () -> Unit) {
        GsonApiHolder().getService()
            .disconnect(userId ?: return, closeType ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HangUpCallback(onResult))
    }

    fun fetchVoiceTime(voiceChannel: String, onResult: (Int?) -> Unit) {
        GsonApiHolder().getService()
            .getVoiceBalanceStatus(voiceChannel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceTimeCallback(onResult))
    }

    fun fetchUserInfo(uid: Int?, onResult: (LiveUserInfoBean?) -> Unit) {
        // A missing channel returns here, so the callback is never invoked.
        GsonApiHolder().getService()
            .getLiveUserInfo(uid, channel ?: return)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoCallback(onResult))
    }

    fun reportError(errorCode: String, onResult: () -> Unit) {
        channel?.let {
            GsonApiHolder().getService()
                .checkOutLive(it, errorCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReportCallback(onResult))
        }
    }

    /**
     * A missing channel stops the call before anything is subscribed, so neither onResult nor an
     * error report happens.
     */
    fun uploadVoicePath(rPath: String, onResult: (LiveOpenVoice) -> Unit) {
        GsonApiHolder().getService()
            .connectLive(channel ?: return, rPath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceStatusCallback(onResult, this))
    }

    /**
     * Takes the channel as an argument rather than the field; the reply is ignored by
     * VoiceAcceptCallback.
     */
    fun reportVoiceError(channel: String, openValue: Int, errorCode: String) {
        GsonApiHolder().getService()
            .disconnectLiveUnConnect(channel, openValue, errorCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceAcceptCallback())
    }

    // 请求语音Observer
    private class VoiceRequestCallback(
        private val onResult: () -> Unit,
        private val onError: (String) -> Unit
    ) : BaseObserver<LiveOpenVoice>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {
            // An exception without a message reaches onError as an empty string.
            onError(e.localizedMessage ?: "")
        }

        override fun onSuccess(t: LiveOpenVoice?) {
            // Only status 0 counts as success; a null reply also goes to onError, with an empty
            // message.
            if (t?.status == 0) {
                onResult()
            } else {
                onError(t?.msg ?: "")
            }
        }
    }

    // 加入Observer
    private class JoinLiveCallback(
        private val onResult: (JoinLiveBean) -> Unit,
        private val manager: LiveUserManager
    ) : BaseObserver<JoinLiveBean>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {
            // A failed join closes the screen first and then shows the error message, if there is
            // one.
            manager.activity?.finish()
            e.localizedMessage?.let { ToastUtils.showShortToast(it) }
        }
        override fun onSuccess(t: JoinLiveBean?) {
            // A null reply or any non-zero status is handled like a network failure.
            if (t != null && t.status == 0) {
                onResult(t)
            } else {
                manager.activity?.finish()
                t?.msg?.let { ToastUtils.showShortToast(it) }
            }
        }
    }

    // 挂断Observer
    private class HangUpCallback(private val onResult: () -> Unit) :
        BaseObserver<LiveOpenVoice>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: LiveOpenVoice?) {
            // A null reply fails this check and shows the failure toast; onResult runs only on
            // status 0.
            if (t?.status == 0) {
                onResult()
                ToastUtils.showShortToast("挂断成功")
            } else {
                ToastUtils.showShortToast("挂断失败")
            }
        }
    }

    // 语音时长Observer
    private class VoiceTimeCallback(private val onResult: (Int?) -> Unit) :
        BaseObserver<UserVoiceTimeBean>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: UserVoiceTimeBean?) {
            // A null reply skips the callback entirely, while a present reply may still pass a
            // null time.
            t?.let { onResult(it.time) }
        }
    }

    // 用户信息Observer
    private class UserInfoCallback(private val onResult: (LiveUserInfoBean?) -> Unit) :
        BaseObserver<LiveUserInfoBean>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: LiveUserInfoBean?) {
            // Null replies are forwarded unchanged, so the caller must handle null.
            onResult(t)
        }
    }

    // 错误上报Observer
    private class ReportCallback(private val onResult: () -> Unit) :
        BaseObserver<DefaultBean>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: DefaultBean?) {
            // Runs for any successful reply whatever its content, but never on a network failure.
            onResult()
        }
    }

    // 语音状态Observer
    private class VoiceStatusCallback(
        private val onResult: (LiveOpenVoice) -> Unit,
        private val manager: LiveUserManager
    ) : BaseObserver<LiveOpenVoice>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: LiveOpenVoice?) {
            // Statuses 0 and 3 are both passed to onResult; any other status or a null reply is
            // toasted and reported.
            if (t != null && (t.status == 0 || t.status == 3)) {
                onResult(t)
            } else {
                ToastUtils.showShortToast("语音通话: ${t?.msg}")
                // The error text joins message and status, so msg "busy" with status 2 becomes
                // "busy2"; nothing is reported when the channel is unset.
                manager.channel?.let { manager.reportVoiceError(it, 11, t?.msg + "" + t?.status) }
            }
        }
    }

    // 上报通话错误Observer
    private class VoiceAcceptCallback : BaseObserver<VoiceAcceptBean>() {
        override fun onStart() {}
        override fun onFailure(e: Throwable) {}
        override fun onSuccess(t: VoiceAcceptBean?) {
        }
    }
}
