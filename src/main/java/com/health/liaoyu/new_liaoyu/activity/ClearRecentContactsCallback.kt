/*
 * Clears the user's chat data once a recent-contacts query returns. For each returned contact it
 * deletes the session and wipes its server and local history, then clears the "system-msg-01"
 * session, the service account's session and the local message database. On success it posts on
 * the "NimClearMsg" LiveEventBus channel so listeners can refresh their UI, then finishes the
 * owning SettingClearDataActivity and closes its loading dialog. Any other result code only shows
 * a failure toast.
 */
package com.health.liaoyu.new_liaoyu.activity

import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

internal class ClearRecentContactsCallback(private val activity: SettingClearDataActivity) :
    RequestCallbackWrapper<List<RecentContact>>() {
    override fun onResult(code: Int, recentContacts: List<RecentContact>?, exception: Throwable?) {
        if (code.toShort().toInt() == 200) {
            // A null list becomes empty here, so the loop is skipped and only the fixed sessions
            // and the database are cleared.
            for (recent in recentContacts.orEmpty()) {
                // 删除会话和消息
                NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
                // 删除聊天记录
                NIMClient.getService(MsgService::class.java)
                    .clearServerHistory(recent.contactId, recent.sessionType)
                // Server history is cleared before local history, and both are keyed by the same
                // contact id and session type.
                NIMClient.getService(MsgService::class.java)
                    .clearChattingHistory(recent.contactId, recent.sessionType)
            }
            // 删除通知
            NIMClient.getService(MsgService::class.java)
                .clearChattingHistory("system-msg-01", SessionTypeEnum.P2P)
            NIMClient.getService(MsgService::class.java).clearServerHistory("system-msg-01", true)
            //删除service_accid的消息记录
            val appMainActivity = AppMainActivity.stateAccessor
            // The service account id is read from AppMainActivity.stateAccessor; when appStar is
            // null or the id is empty, that session is skipped.
            if (!appMainActivity.appStar?.service_accid.isNullOrEmpty()) {
                NIMClient.getService(MsgService::class.java).clearChattingHistory(appMainActivity.appStar?.service_accid, SessionTypeEnum.P2P)
                NIMClient.getService(MsgService::class.java).clearServerHistory(appMainActivity.appStar?.service_accid, true)
            }
            // Runs after the per-session clears, so it also drops any local messages that belong
            // to no listed session.
            NIMClient.getService(MsgService::class.java).clearMsgDatabase(true)
            //通知更新ui
            LiveEventBus.get<String>("NimClearMsg").postOrderly("NimClearMsg")
            // The dialog is reached through the activity's public loadingDialog2 field, and it is
            // dismissed after finish is called.
            activity.finish()
            ToastUtils.showShortToast("删除记录成功")
            if (activity.loadingDialog2 != null) {
                activity.loadingDialog2?.dialog?.dismiss()
            }
        } else {
            ToastUtils.showShortToast("获取聊天记录失败")
        }
    }


}
