package com.health.liaoyu.new_liaoyu.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.NetSeaTokenBean
import com.health.liaoyu.new_liaoyu.bean.NoticeMsgBean
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachParser
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.service.IMCoreService
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.NoticeManager
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.utils.AlarmUtils
import com.health.liaoyu.utils.LiveEventHelper
import com.health.liaoyu.utils.NotificationHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import com.umeng.analytics.MobclickAgent
import com.xiaomi.mipush.sdk.BridgeActivity
import com.xiaomi.mipush.sdk.NotificationClickedActivity
import com.yalantis.ucrop.UCropActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 档   名：NimClientManager
 * 文件描述：网易id管理类
 */
class NimClientManager private constructor() {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NimClientManager() }
        fun getInstance(): NimClientManager = lazyInstance.value

        fun getLazyInstance(): NimClientManager = lazyInstance.value

        @get:JvmName("instanceValue")
        val instance: NimClientManager
            get() = lazyInstance.value
    }

    private var tokenRequested = false
    private var reconnecting = false
    private var onlineStatusObserved = false
    private var recentContactsObserved = false
    private var incomingMessagesObserved = false

    fun initAndLogin(isReconnect: Boolean = false) {
        // This flag only picks which analytics event is logged on failure, either
        // "netease_reconnect_failure" or "netease_offline". It keeps its value until the next
        // call.
        reconnecting = isReconnect
        // When already logged in, nothing is done: the SDK is not initialised again and the flag
        // above is still updated.
        if (NIMClient.getStatus() !== StatusCode.LOGINED) {
            NIMClient.initSDK()
            val accId = MMKVUtils.getString("nimAccId")
            val token = MMKVUtils.getString("nimToken")
            // A stored id and token go straight to login. If either is empty, a fresh pair is
            // fetched from the server instead.
            if (accId.isNotEmpty() && token.isNotEmpty()) {
                login2(LoginInfo(accId, token))
            } else {
                reconnectLogin()
            }
        }
    }

    // 刷新token，只请求一次
    private fun requestLoginToken() {
        // The flag is set before the request and never cleared, so a 302 after the first refresh
        // cannot start a second refresh. This stops an endless refresh-and-login loop for the life
        // of the process.
        if (tokenRequested) return
        tokenRequested = true
        GsonApiHolder().getApiService().uploadNetSeaToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NetSeaTokenBean>() {

                override fun onStart() {
                }

                override fun onSuccess(data: NetSeaTokenBean?) {
                    data ?: return
                    MMKVUtils.put("nimAccId", data.accid)
                    MMKVUtils.put("nimToken", data.token)
                    login2(LoginInfo(data.accid, data.token))
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    // 登录认证
    private fun login2(info: LoginInfo) {
        // This guard makes a second call harmless when the status already reached LOGINED, for
        // example a late token response after another login finished.
        if (NIMClient.getStatus() === StatusCode.LOGINED) {
            return
        }
        val service = NIMClient.getService(AuthService::class.java)
        service.login(info)
            .setCallback(object : RequestCallbackWrapper<LoginInfo>() {
                override fun onResult(code: Int, loginInfo: LoginInfo?, throwable: Throwable?) {
                    if (code == 200) {
                        // Message observers and the custom attachment parser are registered only
                        // after a 200 result. Observers are registered once per process with
                        // register = true.
                        onLoginSuccess()
                        observeOnlineStatus2()
                    } else {
                        LiveEventBus.get<String>("NimNetWorkLost").postOrderly("NimNetWorkLost")
                        MMKVUtils.remove("nimAccId")
                        MMKVUtils.remove("nimToken")
                    }
                    // A 302 result has already gone through the else branch above, so the stored
                    // id and token are removed first. Then one refresh is asked for, and the new
                    // pair is saved and used to log in again.
                    if (code == 302) {
                        // 更新token
                        requestLoginToken()
                    }
                }
            })
    }

    private fun reconnectLogin() {
        GsonApiHolder().getApiService().getNetSeaToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NetSeaTokenBean>() {

                override fun onStart() {
                }

                override fun onSuccess(data: NetSeaTokenBean?) {
                    data ?: return
                    MMKVUtils.put("nimAccId", data.accid)
                    MMKVUtils.put("nimToken", data.token)
                    login2(LoginInfo(data.accid, data.token))
                }

                override fun onFailure(e: Throwable) {
                    LiveEventBus.get<String>("NimNetWorkLost").postOrderly("NimNetWorkLost")
                    if (reconnecting) {
                        MobclickAgent.onEventObject(
                            ActivityManager.getInstance().getContext(),
                            "netease_reconnect_failure",
                            mapOf("netease_reconnect_failure" to 1)
                        )
                    } else {
                        MobclickAgent.onEventObject(
                            ActivityManager.getInstance().getContext(),
                            "netease_offline",
                            mapOf("netease_offline" to 1)
                        )
                    }
                }
            })
    }

    // 持续观察用户登录状态
    private fun observeOnlineStatus2() {
        if (onlineStatusObserved) return
        onlineStatusObserved = true
        val service = NIMClient.getService(AuthServiceObserver::class.java)
        // The callback's own status decides the LOGINED branch, but the when below reads
        // NIMClient.getStatus() again, so both checks may see different values if the state
        // changes in between.
        service.observeOnlineStatus({ status ->
            if (status === StatusCode.LOGINED) {// 登陆完成
                LiveEventBus.get<String>("NimLogin").postOrderly("NimLogin")
                observeRecentContacts()
                markHasUnreadMessages()
            }

            // Every failure or kick status is reported the same way: a NimNetWorkLost event and
            // one analytics event. No login retry starts from here.
            when (NIMClient.getStatus()) {
                StatusCode.KICKOUT, StatusCode.UNLOGIN, StatusCode.NET_BROKEN,
                StatusCode.KICK_BY_OTHER_CLIENT, StatusCode.FORBIDDEN,
                StatusCode.VER_ERROR, StatusCode.PWD_ERROR -> {
                    LiveEventBus.get<String>("NimNetWorkLost").postOrderly("NimNetWorkLost")
                    if (reconnecting) {
                        MobclickAgent.onEventObject(
                            ActivityManager.getInstance().getContext(),
                            "netease_reconnect_failure",
                            mapOf("netease_reconnect_failure" to 1)
                        )
                    } else {
                        MobclickAgent.onEventObject(
                            ActivityManager.getInstance().getContext(),
                            "netease_offline",
                            mapOf("netease_offline" to 1)
                        )
                    }
                }

                StatusCode.LOGINING -> {
                    LiveEventBus.get<String>("NimNetWorkLink").postOrderly("NimNetWorkLink")
                }

                else -> {
                }
            }
        }, true)
    }

    // 监听最近会话变化
    private fun observeRecentContacts() {
        // Observers are added only while logged in. Any change or delete in recent contacts just
        // refreshes the unread dot.
        if (NIMClient.getStatus() === StatusCode.LOGINED && !recentContactsObserved) {
            recentContactsObserved = true
            val service = NIMClient.getService(MsgServiceObserve::class.java)
            service.observeRecentContact({ markHasUnreadMessages() }, true)
            service.observeRecentContactDeleted({ markHasUnreadMessages() }, true)
        }
    }

    // 登陆成功初始化 观察收到新消息
    private fun onLoginSuccess() {
        if (NIMClient.getStatus() === StatusCode.LOGINED) {
            observeIncomingMessages()

            val service = NIMClient.getService(MsgService::class.java)
            service.registerCustomAttachmentParser(CustomAttachParser())

            NIMClient.toggleNotification(true)
            val context = ActivityManager.getInstance().getContext()
            context.startService(Intent(context, IMCoreService::class.java))
        }
    }


    private fun markHasUnreadMessages() {
        // 通知更新未读红点状态
        LiveEventHelper.postString("nim_has_unread_msg", "nim_has_unread_msg")
    }

    private fun markUnread(list: List<IMMessage>) {
        for (i in list.indices) {
            list[i].status = MsgStatusEnum.unread
        }
    }

    private fun observeIncomingMessages() {
        if (incomingMessagesObserved) return
        incomingMessagesObserved = true
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeReceiveMessage({
            list ->
            val activity = ActivityManager.getInstance().getCurrentActivity()
            // If a chat screen is in front, the batch is left untouched (no unread mark, no
            // alert), since that screen shows the messages itself.
            if (activity is NewImChatActivity) {
                // 聊天中
                return@observeReceiveMessage
            }
            //标记为未读消息
            if (list.size > 0) {
                // The status change is made only on these in-memory objects; this method does not
                // save it anywhere.
                markUnread(list)
                val lastMsg = list.first()
                //通知未读
                activity?.let { notifyNewMessage(lastMsg, it) }

                // 刷新未读标志
                markHasUnreadMessages()
            }
        }, true)
    }

    private fun notifyNewMessage(lastMsg: IMMessage, activity: Activity) {
        // Chat, picture picker, crop and push-bridge screens get no in-app alert, because a banner
        // there would cover the screen or open a second chat on top of it.
        val needAlert = when (activity) {
            is NewImChatActivity -> false
            is PictureSelectorSupporterActivity -> false
            is UCropActivity -> false //裁剪
            is NotificationClickedActivity -> false // 通知
            is BridgeActivity -> false //通知
            is com.huawei.hms.activity.BridgeActivity -> false //通知
            else -> true
        }

        if (!needAlert) return
        // Nothing is shown for a message the user sent from another device (direction Out) or one
        // already read; only the first message of the received batch is checked here.
        if (lastMsg.status == MsgStatusEnum.read || lastMsg.direct == MsgDirectionEnum.Out) {
            return
        }

        // While a voice message is playing, any new message only gives a short vibration and
        // returns before any banner or notification. When nothing is playing, incoming audio
        // messages are dropped silently.
        if (!ImChatVoiceManager.isPlaying()) {// 语音消息不提示
            if (lastMsg.msgType == MsgTypeEnum.audio) return
        } else {
            // 短震动
            AlarmUtils.vibrateAndPlay(activity,
                longArrayOf(0, 300, 300, 300))
            return
        }

        val content: String? = when (lastMsg.msgType) {
            MsgTypeEnum.image -> "[图片]"
            MsgTypeEnum.video -> "[视频]"
            MsgTypeEnum.file -> "[文件]"
            MsgTypeEnum.audio -> "[语音]"
            MsgTypeEnum.custom -> {
                // An attachment that is not a CustomAttachment gives a null type and falls to the
                // generic activity text.
                val attachmentMessage = lastMsg.attachment as? CustomAttachment
                when (attachmentMessage?.type) {
                    "image" -> "[图片消息]"
                    "expert_card" -> "[卡片消息]"
                    "card" -> "[名片]"
                    "gift_card" -> "[礼物]"
                    "system_msg" -> {
                        // A system message with empty content gives an empty string, not null.
                        if (!lastMsg.content.isNullOrEmpty()) lastMsg.content
                        else ""
                    }


                    else -> CommonUtils.getActivityString(R.string.text_activity)
                }
            }

            else -> {
                lastMsg.content
            }
        }

        // 已登录时取发送者头像
        val avatar = if (lastMsg.fromAccount != null && lastMsg.fromAccount.isNotEmpty()
            && NIMClient.getStatus() == StatusCode.LOGINED
        ) {
            val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(lastMsg.fromAccount)
            if (userInfo != null && userInfo.avatar.isNotEmpty()) userInfo.avatar else null
        } else {
            null
        }

        val bean = NoticeMsgBean(
            avatar,
            "",
            content,
            mutableListOf(lastMsg.fromAccount),
            lastMsg.sessionId,
        )


        //通知
        if (lastMsg.fromAccount.contains("system-msg")) {
            // System accounts never vibrate. A remark name containing "系统" skips the in-app
            // banner, but the status-bar notification below is still posted.
            UserRemarkUtils.getInstance().loadRemarkNameByName(lastMsg.sessionId) {
                if (it?.contains("系统") == true) return@loadRemarkNameByName
                bean.title = it ?: lastMsg.fromNick
                NoticeManager.getInstance()
                    ?.showNotice(bean, null, object : NoticeManager.NoticeCallback {
                        override fun onCallback() {
                            val intent = Intent(activity, SystemMessageActivity::class.java)
                            activity.startActivity(intent)
                        }
                    })

            }

            // This runs at once, not inside the remark callback, so it is posted even when the
            // banner above is skipped.
            NotificationHelper.notifySystemMessage(content ?: "")//通知栏通知
        } else {
            UserRemarkUtils.getInstance().loadRemarkNameByName(lastMsg.sessionId) {
                bean.title = it ?: lastMsg.fromNick
                NoticeManager.getInstance()
                    ?.showNotice(bean, null, object : NoticeManager.NoticeCallback {
                        override fun onCallback() {
                            val intent = Intent()
                            // The chat screen is opened by URI with SessionId. SINGLE_TOP and
                            // CLEAR_TOP reuse an open chat screen instead of adding another one.
                            intent.data = Uri.parse("liaoyu://imchat")
                            intent.putExtra("SessionId", lastMsg.sessionId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            activity.startActivity(intent)
                        }
                    })

                // 短震动
                AlarmUtils.vibrateAndPlay(
                    activity,
                    longArrayOf(0, 300, 300, 300)
                )
            }
            NotificationHelper.notifyNewMessage(
                lastMsg.sessionId, content ?: ""
            )//通知栏通知

        }

    }


    // 加好友
    fun addFriend2(account: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // 直接添加好友
        val friendData = AddFriendData(account, VerifyType.DIRECT_ADD)
        // DIRECT_ADD adds the friend with no request for the other side to verify.
        NIMClient.getService(FriendService::class.java).addFriend(friendData)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    onSuccess.invoke()
                }

                override fun onFailed(code: Int) {
                    // A failure code is passed on as its decimal text, so callers get one String
                    // type for both kinds of error.
                    onError.invoke(code.toString())
                }

                override fun onException(throwable: Throwable?) {
                    onError.invoke(throwable?.localizedMessage ?: "")
                }

            })
    }

    // 删除好友
    fun deleteFriend2(account: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // The false flag is passed through to the SDK unchanged.
        NIMClient.getService(FriendService::class.java).deleteFriend(account, false)
            .setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    onSuccess.invoke()
                }

                override fun onFailed(code: Int) {
                    onError.invoke(code.toString())
                }

                override fun onException(throwable: Throwable?) {
                    onError.invoke(throwable?.localizedMessage ?: "")
                }
            })

    }


    // 判断是否在线
    fun isOnline(): Boolean {
        // Every status not listed, such as LOGINING or LOGINED, counts as online.
        return when (NIMClient.getStatus()) {
            StatusCode.NET_BROKEN, StatusCode.UNLOGIN, StatusCode.VER_ERROR, StatusCode.PWD_ERROR,
            StatusCode.KICKOUT, StatusCode.KICK_BY_OTHER_CLIENT, StatusCode.FORBIDDEN -> false

            else -> true
        }
    }

    fun isConnected(): Boolean = isOnline()

    /** Logs in to IM again when not logged in (see initAndLogin). */
    fun checkOnlineStatus() = initAndLogin()

    fun reconnect(isReconnect: Boolean) = initAndLogin(isReconnect)

    fun isFriend(account: String): Boolean {
        val friendService = NIMClient.getService(FriendService::class.java)
        return friendService.isMyFriend(account)
    }


}
