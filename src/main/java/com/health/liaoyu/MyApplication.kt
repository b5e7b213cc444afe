/*
 * Sets up the app process and holds shared state for the legacy screens. In the main process,
 * onCreate first runs the setup that needs no consent: activity tracking, NIM config, push, the Rx
 * error handler, the refresh header and the recorder. It then copies a legacy login into MMKV and
 * starts the consent-gated SDKs only if privacy was already agreed; otherwise initOnce starts them
 * later. AppMonitor is initialised in every process. The remaining members are flags and accessors
 * for screens, with sign-in state derived from the MMKV token and uid.
 */
package com.health.liaoyu

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import recorder.RecorderHelper
import com.health.liaoyu.new_liaoyu.bean.DeviceBody
import com.health.liaoyu.new_liaoyu.bean.DeviceBodyBean
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.push.PushHelper
import com.health.liaoyu.new_liaoyu.utils.ActivityLifecycleTracker
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.view.LoadingRefreshHeader
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.Md5Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.util.NIMUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.zlw.main.recorderlib.recorder.RecordConfig
import monitor.AppMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

class MyApplication : Application() {
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Null until the SpHelper callback in initPreSdk delivers the stored flag, which may happen
     * after onCreate returns.
     */
    private var isTestUrl: Boolean? = null
    var testUrl: Boolean?
        get() = isTestUrl
        set(value) {
            isTestUrl = value
        }
    /**
     * Only initOnce sets this; the privacy-agreed branch in onCreate calls initSdk directly.
     */
    private var initialized = false
    override fun onCreate() {
        super.onCreate()
        // Other processes skip all SDK setup below and only reach the AppMonitor call.
        if (NIMUtil.isMainProcess(this)) {
            initPreSdk()
            MMKV.initialize(this)
            // Migration from the older store: when MMKV has no token, copy the AppPrefs token and
            // uid so isLoggedIn and getUid still see the signed-in user. Each value is copied only
            // if set, meaning a non-empty token or a non-zero uid. This must follow
            // MMKV.initialize.
            if (MMKVUtils.getUserToken().isEmpty()) {
                val loginUser = AppPrefs.getLoginUser()
                if (loginUser.token.isNotEmpty()) {
                    MMKVUtils.put("userToken", loginUser.token)
                }
                if (loginUser.uid != 0) {
                    MMKVUtils.put("userId", loginUser.uid)
                }
            }
            // Without consent, OAID, push, RTM, IM and the network callback stay off until
            // initOnce is called.
            if (AppPrefs.isPrivacyAgreed()) {
                initSdk()
            }
        }
        val appMonitor = AppMonitor.getInstance()
        appMonitor.init(this)
    }

    /**
     * Runs initSdk at most once across initOnce calls, through the initialized flag.
     */
    fun initOnce() {
        if (initialized) return
        initialized = true
        initSdk()
    }

    private fun initPreSdk() {
        val activityManager = ActivityManager.getInstance()
        activityManager.register(this)
        val spUtils = SpHelper.getInstanceLazy()
        // Any stored value that is not a Boolean, including a missing one, yields false.
        spUtils.getWithCallback("isTestUrl", false) { `object` ->
            val b = if (`object` is Boolean) {
                `object`
            } else {
                false
            }
            testUrl = b
        }
        // LiveEventBus observers receive events even while their lifecycle owner is not active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(true)
        val options = SDKOptions()
        options.disableAwake = true
        options.mixPushConfig = AppUtils.createMixPushConfig()
        options.shouldConsiderRevokedMessageUnreadCount = true
        // Null login info means no automatic IM login here; login happens through
        // NimClientManager.initAndLogin.
        NIMClient.config(this, null, options)
        PushHelper.initVivoSdk(this)
        // Installed during startup so that errors RxJava cannot deliver are logged rather than
        // reaching the thread's uncaught-exception handler.
        initRxErrorHandler()
        // 设置全局的Header构建器

        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(
                context: Context,
                layout: RefreshLayout
            ): RefreshHeader {
                return LoadingRefreshHeader(context)
            }
        })
        RecorderHelper.getInstance().init(this, false)
        RecorderHelper.getInstance().setFormat(RecordConfig.RecordFormat.MP3)
        RecorderHelper.getInstance().setLogDir(AppUtils.getLogDirPath())
        // application初始化调用
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    private fun initSdk() {
        // An empty channel makes uploadDeviceInfo fall back to DeviceInfo's channel, and the
        // follow-up action is empty.
        fetchOaidThen(channel = "") { }

        // Push registration runs on its own thread so it does not block the rest of initSdk.
        Thread { registerPush(this) }.start()

        // RTM and IM start only when AppUtils reports cached data.
        if (AppUtils.hasCachedData()) {
            AgoraManager.getInstanceLazy().initRtm()
            //云信初始化
            NimClientManager.getLazyInstance().initAndLogin()
        }

        //当前只针对Android7.0以上，如果要兼容之前版本，需要单独处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContextCompat.getSystemService(this,
                ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
                NetworkStateCallback()
            )
        }
    }

    private fun initRxErrorHandler() {
        // Errors are logged only by message at info level; nothing is rethrown.
        RxJavaPlugins.setErrorHandler { logRxError(it) }
    }

    /**
     * afterOaid runs only after the device report succeeds, so it is never called if the report
     * fails.
     */
    private fun fetchOaidThen(channel: String, afterOaid: () -> Unit) {
        UMConfigure.getOaid(
            this
        ) {
            uploadDeviceInfo(channel, afterOaid = afterOaid, oaid = it)
        }
    }

    companion object {
        private fun logRxError(t: Throwable) {
            Log.i("=====RxJavaError:=====", "----" + t.localizedMessage)
        }

        private fun registerPush(app: MyApplication) {
            PushHelper.initPush(app)
        }

        /**
         * The chnid example: channel "12" gives 12, while "" falls back to deviceInfo.channel
         * parsed with toInt, which throws if that string is not numeric. android_id is the MD5 of
         * Build.ID, the build identifier.
         */
        private fun uploadDeviceInfo(
            channel: String,
            afterOaid: () -> Unit,
            oaid: String?
        ) {
            val deviceInfo = DeviceInfo()
            // oaid holds the OAID, or an empty string when the SDK returns null.
            val bean = DeviceBodyBean(
                model = deviceInfo.model,
                app_ver = deviceInfo.versionCode,
                device_token = "",
                brand = deviceInfo.manufacturer,
                os_version = deviceInfo.osVersion,
                android_id = Md5Utils.md5(Build.ID),
                material = deviceInfo.materialId,
                udid = deviceInfo.deviceId,
                oaid = oaid.orEmpty(),
                apps_flyer_id = "",
                chnid = channel.toIntOrNull() ?: deviceInfo.channel.toInt()
            )
            // There is no observeOn, so onSuccess and afterOaid run on an IO thread. Failures are
            // ignored.
            GsonApiHolder().service
                .reportDevice(DeviceBody(bean))
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSuccess(value: ResponseBody?) {
                        afterOaid.invoke()
                    }

                    override fun onFailure(e: Throwable) {}
                    override fun onStart() {}
                })
        }

        // Members the legacy screens call (the static ones; the others follow the companion)
        @JvmStatic
        val instance: MyApplication get() = ActivityManager.getInstance().application as MyApplication
        /**
         * Compared against modeNew (1) and modeUpgrade (2); the default 0 matches neither.
         */
        @JvmField var startMode = 0
        /** v1 live room: a voice link is up (set when it connects, cleared when it ends). */
        @JvmField var inVoiceCall = false
        /** v1 live room: the anchor's call clock is handed to members who (re)join the RTM channel. */
        @JvmField var isLiveTimeSync = true
        const val modeNew = 1
        const val modeUpgrade = 2
    }

    // Members the legacy screens call: the sign-in state comes from the MMKV token and uid, the
    // user's own birthday entry and saved account from PrefUtils.
    @JvmField var pastAuditing = false
    @JvmField var featuresEnabled = true
    @JvmField var giftTabEnabled = true
    /** Which legacy screen the session was entered from (MainFrameActivity sets 6). */
    var pageSource = 0
    @JvmField var isInLive = false
    @JvmField var floatWindowAllowed = false
    @JvmField var discoverEnabled = true
    fun resetLiveState() { isInLive = false; floatWindowAllowed = false }
    @JvmField var messagePageVisible = false
    @JvmField var chatPageVisible = false
    var userLeaveHint = false
    @JvmField var chatRecommendDisabled = false
    /**
     * Notice counts keyed by notice type, where a missing type reads as 0. Both onLogout and
     * refreshLoginState without a token clear it.
     */
    private val noticeCounts = HashMap<Int, Int>()
    /**
     * Login is judged only by a non-empty MMKV token, not by server state.
     */
    fun isLoggedIn() = MMKVUtils.getUserToken().isNotEmpty()
    fun isLogin() = isLoggedIn()
    fun isGuest() = !isLoggedIn()
    fun putValue(key: String, value: Any?) = MMKVUtils.put(key, value)
    fun getUid() = MMKVUtils.getUserId()
    /**
     * Uses the saved account only when its userId matches the MMKV uid. Otherwise it builds a
     * fresh account from the MMKV uid and token, so the result is never null.
     */
    val userAccount: com.health.liaoyu.entity.UserAccount
        get() = com.health.liaoyu.utils.PrefUtils.loadUserAccount(this)?.takeIf { it.userId == getUid() }
            ?: com.health.liaoyu.entity.UserAccount().apply { userId = getUid(); token = MMKVUtils.getUserToken() }
    fun getAccount() = userAccount
    /**
     * The fallback Person carries only the MMKV uid as a string; the six aliases below all return
     * this.
     */
    fun getSelfPerson(): com.health.liaoyu.entity.Person =
        com.health.liaoyu.utils.PrefUtils.getSelfPerson(this) ?: com.health.liaoyu.entity.Person().apply { uid = getUid().toString() }
    fun getCurrentUser() = getSelfPerson()
    fun getCurrentPerson() = getSelfPerson()
    fun getPerson() = getSelfPerson()
    fun getUserPerson() = getSelfPerson()
    fun getMyself() = getSelfPerson()
    fun getUserInfo() = getSelfPerson()
    fun isInForeground() = com.health.liaoyu.new_liaoyu.utils.ActivityTracker.instance.isForeground
    /**
     * setPackage limits delivery of the broadcast to receivers in this app's package.
     */
    fun onPersonsChanged() = sendBroadcast(android.content.Intent("com.health.person.update").setPackage(packageName))
    fun getNoticeCount(type: Int) = noticeCounts[type] ?: 0
    fun setNoticeCount(type: Int, count: Int) { noticeCounts[type] = count }
    fun clearNotice(type: Int) { noticeCounts.remove(type) }
    val rtmClient get() = com.health.liaoyu.new_liaoyu.manager.AgoraManager.rtmClient
    /**
     * Returns the uid as a string only while AgoraManager reports a connection, and null
     * otherwise.
     */
    fun rtmUser() = if (com.health.liaoyu.new_liaoyu.manager.AgoraManager.getInstance().isConnected) getUid().toString() else null
    fun isRtmKeepAlive() = isLoggedIn()
    fun loginIm() = NimClientManager.getLazyInstance().initAndLogin()
    // (the legacy tabs): which entries they show
    @JvmField var entranceEnabled = true
    @JvmField var askEntryEnabled = true
    @JvmField var newQuestionTickerEnabled = true
    fun isWechatEnabled() = com.health.liaoyu.utils.PayManager.getInstance(this).isWeixinInstalled()
    // (the legacy root screens and fragments): screen flags they set and read
    var inBackground = false
    var notifySettingOpened = false
    var birthdayPageOpened = false
    var splashShowing = false
    @JvmField var noviceMode = false
    @JvmField var minorMode = false
    @JvmField var couponExchangeMode = false
    @JvmField var centerListStale = false
    @JvmField var payResultWanted = false
    fun isCouponExchangeMode() = couponExchangeMode
    fun needsRefresh() = centerListStale
    fun shouldReturnResult() = payResultWanted
    fun getTypeface(): android.graphics.Typeface = android.graphics.Typeface.DEFAULT_BOLD
    /**
     * True when any tracked activity is an AppMainActivity, checked by scanning the whole list.
     */
    fun isMainActivityAlive() = ActivityManager.getInstance().activityList.any { it is com.health.liaoyu.new_liaoyu.AppMainActivity }
    fun onSplashStart() { splashShowing = true }
    // (the legacy main frame MainActionActivityBir / MainFrameActivity): app state it keeps
    @JvmField var liveEnabled = true
    @JvmField var headsetPlugged = false
    var appRunning = false
    var appConfig: com.health.liaoyu.entity.AppStartConfig? = null
    /**
     * Reads only the IM notice count.
     */
    fun hasUnreadMessages() = getNoticeCount(com.health.liaoyu.entity.Notice.TYPE_IM) > 0
    /**
     * Starts a PersonSyncTask stamped with the current time.
     */
    fun syncOnExit() = com.health.liaoyu.dao.PersonSyncTask(System.currentTimeMillis()).execute()
    fun onMainCreated() { appRunning = true }
    fun release() { appRunning = false }
    /**
     * A missing token also drops every stored notice count.
     */
    fun refreshLoginState() { if (!isLoggedIn()) noticeCounts.clear() }
    fun onLogin() = loginIm()
    fun onLogout() = noticeCounts.clear()
    // (the forum screens): answering and posting switched off
    @JvmField var answerDisabled = false
    @JvmField var forumDisabled = false
}
