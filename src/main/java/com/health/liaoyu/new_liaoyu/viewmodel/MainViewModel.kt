package com.health.liaoyu.new_liaoyu.viewmodel

import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.Alert
import com.health.liaoyu.new_liaoyu.bean.AnswerUnreadNumBean
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomePageBean
import com.health.liaoyu.new_liaoyu.bean.RecommendedBean
import com.health.liaoyu.new_liaoyu.bean.SettingListBean
import com.health.liaoyu.new_liaoyu.bean.UpgradeTipBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileUser
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.MsgService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.io.File

/**
 * The main frame's data, shared by AppMainActivity and its tab fragments: start data and tabs,
 * the screen ad, the live invite, the upgrade tip, the signed-in user and the unread counts.
 */
class MainViewModel : ViewModel() {

    private var userInfo: HomeAnswerUserInfoBean? = null

    private val _tabsChangedFlow = MutableSharedFlow<List<HomePageBean>>()
    val tabsChangedFlow = _tabsChangedFlow.asSharedFlow()

    private val _showViewFlow = MutableSharedFlow<Pair<String, String>>()//开屏弹窗(图片, 链接)
    val showViewFlow = _showViewFlow.asSharedFlow()

    private val _bannerFlow = MutableSharedFlow<List<HomeDiscoverBannerBeanItem>?>(replay = 1)
    val bannerFlow = _bannerFlow.asSharedFlow()

    private val _askListFlow = MutableSharedFlow<List<RecommendedBean>?>(replay = 1)
    val askListFlow = _askListFlow.asSharedFlow()

    private val _answerUserInfoFlow = MutableSharedFlow<HomeAnswerUserInfoBean>(replay = 1)
    val answerUserInfoFlow = _answerUserInfoFlow.asSharedFlow()

    private val _userProfileFlow = MutableSharedFlow<UserProFileUser>(replay = 1)

    private val _discoverLiveFlow = MutableSharedFlow<HomeDiscoverLiveBean>()//直播邀请
    val discoverLiveFlow = _discoverLiveFlow.asSharedFlow()

    private val _settingLoadedFlow = MutableSharedFlow<SettingListBean>()
    val settingLoadedFlow = _settingLoadedFlow.asSharedFlow()

    private val _refreshFlow = MutableSharedFlow<Boolean>()
    val refreshFlow = _refreshFlow.asSharedFlow()

    private val _appStarFlow = MutableSharedFlow<AppStarBean>()
    val appStarFlow = _appStarFlow.asSharedFlow()

    private val _alertFlow = MutableSharedFlow<Alert>()
    val alertFlow = _alertFlow.asSharedFlow()

    private val _jumpUrlFlow = MutableSharedFlow<String>()
    val jumpUrlFlow = _jumpUrlFlow.asSharedFlow()

    private val _messageFlow = MutableSharedFlow<String>()
    val messageFlow = _messageFlow.asSharedFlow()

    private val _unreadCountFlow = MutableSharedFlow<Int>()//IM 未读数
    val unreadCountFlow = _unreadCountFlow.asSharedFlow()

    private val _upgradeTipFlow = MutableSharedFlow<UpgradeTipBean?>()
    val upgradeTipFlow = _upgradeTipFlow.asSharedFlow()

    private val _upgradeDialogFlow = MutableSharedFlow<UpgradeTipBean?>()
    val upgradeDialogFlow = _upgradeDialogFlow.asSharedFlow()

    private val _answerUnreadFlow = MutableSharedFlow<AnswerUnreadNumBean>(replay = 1)
    val answerUnreadFlow = _answerUnreadFlow.asSharedFlow()

    fun getUserInfoFlow(): Flow<HomeAnswerUserInfoBean> = answerUserInfoFlow

    fun getUserProfileFlow(): Flow<UserProFileUser> = _userProfileFlow.asSharedFlow()

    /** A user with any identity (consultant, answerer, ...) is a talent. */
    fun hasIdentities(): Boolean = userInfo?.identities?.any { !it.isNullOrEmpty() } == true

    fun isTalent(): Boolean = hasIdentities()

    private fun launchIo(block: suspend () -> Unit) {
        viewModelScope.launch(Dispatchers.IO + CoroutineHelper.createContext()) { block() }
    }

    fun fetchAppStar() = launchIo {
        val bean = GsonApiHolder().service.appStartData()
        AppMainActivity.appStar = bean
        _appStarFlow.emit(bean)
        bean.alert?.let { _alertFlow.emit(it) }
        bean.xyBean?.uri?.let { _jumpUrlFlow.emit(it) }
    }

    /** "screen" is the ad shown over the main frame; other positions fill the page's banner. */
    fun fetchHomePopOrBanner(position: String) = launchIo {
        val items = GsonApiHolder().service.getBanners(position).items?.filterNotNull()
        if (position == "screen") {
            val first = items?.firstOrNull { !it.image.isNullOrEmpty() } ?: return@launchIo
            _showViewFlow.emit(Pair(first.image ?: "", first.uri ?: ""))
        } else {
            _bannerFlow.emit(items)
        }
    }

    fun loadPageData(position: String) = fetchHomePopOrBanner(position)

    fun fetchRecommendedList(position: String) = launchIo {
        _askListFlow.emit(GsonApiHolder().service.getRecommendedEntrance(position).items)
    }

    /** The live rooms offered on this page; the main frame invites to the first one. */
    fun fetchUserInfo(type: String) = launchIo {
        _discoverLiveFlow.emit(GsonApiHolder().service.fetchLiveList(type))
    }

    fun loadUserData() = launchIo {
        val bean = GsonApiHolder().service.fetchAnswerUserInfo()
        userInfo = bean
        bean.user?.user_id?.let { SpHelper.instance.put("UserId", it) }
        SpHelper.instance.put("UserName", bean.user?.nickname ?: "")
        SpHelper.instance.put("UserAvatar", bean.user?.avatar ?: "")
        _answerUserInfoFlow.emit(bean)
    }

    fun refreshTalents(position: String) = loadUserData()

    fun fetchUserProfile() = launchIo {
        val user = GsonApiHolder().service.fetchUserProfile().user ?: return@launchIo
        AppMainActivity.userProfile = user
        _userProfileFlow.emit(user)
    }

    fun fetchUserSetting() = launchIo {
        _settingLoadedFlow.emit(GsonApiHolder().service.getSettingList().blockingFirst())
    }

    fun fetchAnswerUnreadNum() = launchIo {
        _answerUnreadFlow.emit(GsonApiHolder().service.getUnreadAnswerCount())
    }

    /** A newer version's tip is kept for every screen and opens the dialog; otherwise no tip. */
    fun fetchUpgradeTip() = launchIo {
        val tip = GsonApiHolder().service.getUpgradeTip()
        val newer = tip != null && (tip.version_code ?: 0) > installedVersionCode()
        _upgradeTipFlow.emit(if (newer) tip else null)
        if (newer) {
            _upgradeDialogFlow.emit(tip)
        }
    }

    fun fetchUnreadMsgCount() {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                    val count = result?.sumOf { it.unreadCount } ?: 0
                    viewModelScope.launch { _unreadCountFlow.emit(count) }
                }
            })
    }

    fun removeVoiceLog() {
        val file = File(CommonUtils.getVoiceLogPath())
        if (file.exists()) file.delete()
    }

    private fun installedVersionCode(): Long {
        val context = ActivityManager.getInstance().getContext()
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }
}
