/*
 * Lets the user give a chosen number of minutes to another user in a live room. On setup it fills
 * the avatar and name from the constructor values, requests the remaining free time and shows it
 * as the input hint, and wires up the cancel, close and give buttons. The give button checks the
 * entered minutes and sends the gift request. When the response status is 0, it posts a
 * LiveSendTimeBean under the "LiveSendUserTime" event bus key before closing. Both requests cast
 * the host activity to RxFragmentActivity, so the dialog must be shown from such an activity or
 * the cast throws.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean
import com.health.liaoyu.new_liaoyu.bean.LiveSendTimeBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class LiveSendTimeDialog(
    private val roomId: String?,
    private val userId: Int?,
    private val avatarUrl: String?,
    private val userName: String?
) : NewBaseFragmentDialog(R.layout.fragment_live_send_time) {

    /**
     * Holds views already found, keyed by id; nothing here removes an entry, so later lookups
     * return the first view found for that id.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    // Finds a view in the dialog's root view and keeps it by id for later lookups.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        // The cast is unchecked, so each id must always be requested with the view type it really
        // has, or the caller fails where it uses the result.
        viewCache[id]?.let { return it as T }
        // Returns null without caching when the root view does not exist yet or has no view with
        // this id, so a later call tries the lookup again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found as T
    }

    override fun setupViews(view: View) {
        findViewCached<ImageView>(R.id.avatar)?.let {
            ImageLoaderUtils.loadAvatar(it, avatarUrl ?: "")
        }
        findViewCached<TextView>(R.id.tv_name)?.text = userName
        loadSurplusTime()
        findViewCached<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // Dismisses only while the host activity exists and is not destroyed; otherwise the
            // click does nothing.
            if (activity != null && !activity!!.isDestroyed) {
                dismiss()
            }
        }
        findViewCached<TextView>(R.id.tv_give)?.setOnClickListener {
            val timeStr = findViewCached<EditText>(R.id.edit_time)?.text?.toString()
            // Blank or whitespace-only input shows a toast and stops before any parsing.
            if (timeStr?.trim()?.isEmpty() == true) {
                Toast.makeText(activity, "请输入赠送时长", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val time = findViewCached<EditText>(R.id.edit_time)!!.text?.toString()?.toInt() ?: 0
            // Only 5 to 30 minutes inclusive pass: 4 or 31 shows a toast and returns, while 5 and
            // 30 go on to giveTime.
            if (time < 5 || time > 30) {
                Toast.makeText(activity, "赠送时长不小于5分钟，不超过30分钟", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            giveTime(time)
        }
        findViewCached<ImageView>(R.id.iv_close)?.setOnClickListener {
            if (activity != null && !activity!!.isDestroyed) {
                dismiss()
            }
        }
    }

    private fun loadSurplusTime() {
        // Returns without a request when roomId is null, and a null userName is sent as an empty
        // string. On success the hint shows the remaining free minutes from surplus_give_time; a
        // failure leaves the hint unchanged.
        GsonApiHolder().service.getGiveTimeUserList(0, 1, roomId ?: return, userName ?: "")
            .compose(ActivityTransformer(activity as RxFragmentActivity))
            .compose<GiveTimeUserListBean>(
                ProgressUtils.instance.showProgress(activity)
            )
            .subscribe(object : BaseObserver<GiveTimeUserListBean>() {
                override fun onSuccess(data: GiveTimeUserListBean?) {
                    findViewCached<EditText>(R.id.edit_time)?.hint = "免费时长剩${data?.surplus_give_time}分"
                }

                override fun onStart() {

                }

                override fun onFailure(exception: Throwable) {

                }
            })
    }

    private fun giveTime(time: Int) {
        val service = GsonApiHolder().service
        // Nothing is sent when userId or roomId is null.
        userId?.let {
            service.giveLiveTime(it, roomId ?: return, time)
                .compose(ActivityTransformer(activity as RxFragmentActivity))
                .compose<GiveLiveVoiceBean>(
                    ProgressUtils.instance.showProgress(activity)
                )
                .subscribe(object : BaseObserver<GiveLiveVoiceBean>() {
                    override fun onSuccess(data: GiveLiveVoiceBean?) {
                        // Status 0 is treated as success: the gift is announced on the event bus,
                        // with the name defaulting to a fixed label, and a success toast is shown.
                        // Any other status shows the server's msg instead.
                        if (data?.status == 0) {
                            val event = LiveSendTimeBean(userId, time, userName ?: "用户")
                            LiveEventBus.get<Any>("LiveSendUserTime").postOrderly(event)
                            Toast.makeText(activity, "赠送成功", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(activity, "${data?.msg}", Toast.LENGTH_LONG).show()
                        }
                        // The dialog closes after every response that reaches onSuccess, whatever
                        // its status, as long as the activity is still alive.
                        if (activity != null && !activity!!.isDestroyed) {
                            dismiss()
                        }
                    }

                    override fun onStart() {

                    }

                    // A failed request only shows a toast with the exception message and leaves
                    // the dialog open for another try.
                    override fun onFailure(exception: Throwable) {
                        Toast.makeText(activity, "赠送失败${exception.message}", Toast.LENGTH_LONG).show()
                    }
                })
        }
    }

}
