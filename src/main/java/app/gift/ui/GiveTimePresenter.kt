/*
 * Loads a list of users who can be given live time, shows them through a GiveUserAdapter, and lets
 * the user give one of them a chosen number of minutes. sendGiveTime fetches the list for the
 * channel, fills the adapter through populateUsers and then passes the list to the view. Clicking
 * a row stores a DurationSelectedListener in the companion and opens a dialog; the dialog's give
 * button checks the entered minutes and calls that listener, which sends giveLiveTime and reports
 * the result through the view, toasts and an event bus post. The dialog and listener are companion
 * fields shared by every presenter instance, and they are cleared together when the current dialog
 * is dismissed.
 */
package app.gift.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.response.LiveUserResp
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean
import com.health.liaoyu.new_liaoyu.bean.LiveSendTimeBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.utils.DeviceUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import contract.GiveTimeUserListView
import model.GiveUserInfo

class GiveTimePresenter(
    val iView: GiveTimeUserListView,
    val activity: Activity,
    val channel: String
) {
    /**
     * Created once per presenter and reused, so every sendGiveTime call feeds the same adapter.
     */
    val adapter = GiveUserAdapter(activity)

    fun sendGiveTime(userId: Int, giftId: Int, name: String) {
        // The activity must be an RxFragmentActivity, or the cast throws ClassCastException before
        // any request is sent; the progress transformer is composed around the request.
        GsonApiHolder().getService().getGiveTimeUserList(userId, giftId, channel, name).compose(
            ActivityTransformer(
                activity as RxFragmentActivity
            )
        ).compose(ProgressUtils.getInstance().showProgress(activity)).subscribe(object :
            BaseObserver<GiveTimeUserListBean?>() {
            override fun onSuccess(giveTimeUserListBean: GiveTimeUserListBean?) {
                // A response that arrives after the activity has started finishing is dropped, and
                // a null body is ignored without any message to the user.
                if (activity.isFinishing) return
                if (giveTimeUserListBean == null) return
                // The adapter is filled before the view is told, so the list already holds the
                // rows when showSurplusTime runs.
                populateUsers(giveTimeUserListBean)
                iView.showSurplusTime(giveTimeUserListBean)
            }

            override fun onFailure(e: Throwable) {
                if (activity == null || activity.isFinishing) return
                // A failure without a message still reaches showError, with an empty string.
                if (e.message != null) {
                    iView.showError(e.message!!)
                } else {
                    iView.showError("")
                }
            }

            override fun onStart() {
                if (activity == null || activity.isFinishing) return
                // Called when the subscription starts, before any result arrives.
                iView.showMessage("")
            }
        })
    }

    /**
     * Sets the row click handler first and then appends the rows, so a click always uses the
     * remaining-time value from the bean passed here.
     */
    fun populateUsers(giveTimeUserListBean: GiveTimeUserListBean?) {
        adapter.setListener(object : GiveUserAdapter.UserClickListener {
            override fun onUserClick(userItem: LiveUserResp?) {
                if (userItem == null) return
                // Written to the companion field before showDialog runs, because the dialog's give
                // button reads durationListener only at click time; a later row click replaces it.
                durationListener = object : DurationSelectedListener {
                    override fun onDurationSelected(minutes: Int) {
                        val apiService = GsonApiHolder().getService()
                        val uid = userItem.uid
                        // A row whose uid is null opens the dialog, but choosing a duration then
                        // sends nothing.
                        if (uid != null) {
                            val welfareBuff = apiService.giveLiveTime(uid, channel, minutes)
                            welfareBuff.compose(ActivityTransformer(activity as RxFragmentActivity)).compose(
                                ProgressUtils.getInstance().showProgress(activity)
                            ).subscribe(object :
                                BaseObserver<GiveLiveVoiceBean?>() {
                                override fun onSuccess(giveLiveVoiceBean: GiveLiveVoiceBean?) {
                                    if (activity.isFinishing) return
                                    // The dialog is closed on both success and failure, and
                                    // closing it clears durationListener through the dismiss
                                    // listener.
                                    dismissDialog()
                                    if (giveLiveVoiceBean == null) {
                                        iView.showError("")
                                        return
                                    }
                                    // A status of 0 counts as success; any other status shows the
                                    // server's msg, or an empty string if msg is null, and then a
                                    // failure toast.
                                    if (giveLiveVoiceBean.status == 0) {
                                        val uid: Int =
                                            if (userItem.uid != null) userItem.uid!! else 0
                                        iView.refreshData()
                                        // Carries the receiver's uid, the minutes given and the
                                        // nickname, with a fixed fallback name when nickname is
                                        // null.
                                        val giveTimeBean = LiveSendTimeBean(
                                            uid,
                                            minutes,
                                            if (userItem.nickname != null) userItem.nickname!! else "用户"
                                        )
                                        // Subscribers to the "LiveSendUserTime" key receive this
                                        // bean after refreshData has already been called.
                                        LiveEventBus.get<LiveSendTimeBean>("LiveSendUserTime").postOrderly(giveTimeBean)
                                        Toast.makeText(activity, "赠送成功", Toast.LENGTH_LONG).show()
                                    } else {
                                        if (giveLiveVoiceBean.msg != null) {
                                            iView.showError(giveLiveVoiceBean.msg)
                                        } else {
                                            iView.showError("")
                                        }
                                        Toast.makeText(activity, "赠送失败", Toast.LENGTH_LONG).show()
                                    }
                                }

                                override fun onFailure(e: Throwable) {
                                    if (activity.isFinishing) return
                                    dismissDialog()
                                    // A failure with a message shows it and returns before the
                                    // toast; only a failure without a message shows the empty
                                    // error and the failure toast.
                                    if (e.message != null) {
                                        iView.showError(e.message!!)
                                        return
                                    }
                                    iView.showError("")
                                    Toast.makeText(activity, "赠送失败", Toast.LENGTH_LONG).show()
                                }

                                override fun onStart() {
                                    if (activity.isFinishing) return
                                    iView.showMessage("")
                                }
                            })
                        }
                    }
                }
                // The remaining time becomes the text of the input hint; for example 20 gives a
                // hint ending in "20" and "分", while a null value leaves the number out.
                showDialog(
                    activity,
                    if (giveTimeUserListBean != null && giveTimeUserListBean.surplus_give_time != null) giveTimeUserListBean.surplus_give_time
                        .toString() else "",
                    userItem
                )
            }
        })
        // addUsers appends, so rows from earlier calls stay in the list unless clearUsers is
        // called first.
        if (giveTimeUserListBean != null && giveTimeUserListBean.items != null) {
            val userInfoData: ArrayList<GiveUserInfo> = ArrayList<GiveUserInfo>()
            // Only the avatar, nickname and user_id of each item are copied into the adapter's
            // rows.
            for (itemsBean in giveTimeUserListBean.items) {
                val userInfoListBean: GiveUserInfo = GiveUserInfo()
                userInfoListBean.setAvatar(itemsBean.avatar)
                userInfoListBean.setNickname(itemsBean.nickname)
                userInfoListBean.setUserId(itemsBean.user_id)
                userInfoData.add(userInfoListBean)
            }
            adapter.addUsers(userInfoData)
        }
    }

    companion object {
        var dialog: Dialog? = null
        var durationListener: DurationSelectedListener? = null

        /**
         * Only dismisses; dialog and durationListener are reset by the dismiss listener, not here.
         */
        fun dismissDialog() {
            if (dialog != null) dialog!!.dismiss()
        }

        fun showDialog(activity: Activity, msg: String, entity: LiveUserResp) {
            if (activity.isFinishing) return
            // Each call replaces the stored dialog reference, so a dialog that is still open is no
            // longer the one the companion tracks.
            dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            //设置属性
            val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
            attributes?.dimAmount = 0.7f
            attributes?.gravity = Gravity.CENTER
            // With the theme above, the window fills the screen and dims what is behind it by 0.7.
            attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.x = 0
            attributes?.y = 0
            dialog?.window?.attributes = attributes
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(R.layout.live_dialog_liao_gift)
            dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    // Runs on every dismiss. The identity check below makes sure that dismissing
                    // an older dialog does not clear the state of a newer one.
                    DeviceUtils.hideNavigationBar(activity)
                    if (GiveTimePresenter.dialog === dialog) {
                        GiveTimePresenter.dialog = null
                        durationListener = null
                    }
                }
            })
            dialog?.findViewById<EditText>(R.id.edit_time)?.hint = "免费时长剩$msg" + "分"
            dialog?.findViewById<TextView>(R.id.tv_name)
                ?.setText(if (entity.nickname != null) entity.nickname else "")
            dialog?.findViewById<ImageView>(R.id.avatar)?.let {
                ImageLoaderUtils.loadCircleImage(
                    it,
                    if (entity.avatar != null) entity.avatar!! else ""
                )
            }
            dialog?.findViewById<TextView>(R.id.tv_give)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Empty input is ignored without a message. Otherwise the text must parse
                        // to an integer from 5 to 30: "12" passes, while "4", "31" or "abc"
                        // (toIntOrNull gives null) show the range toast and send nothing.
                        if (TextUtils.isEmpty(dialog?.findViewById<EditText>(R.id.edit_time)?.getText()
                                .toString())
                        ) {
                            return
                        }
                        val minutes: Int? =
                            dialog?.findViewById<EditText>(R.id.edit_time)?.getText().toString()
                                .toIntOrNull()
                        if (minutes == null || minutes < 5 || minutes > 30) {
                            Toast.makeText(activity, "赠送时长不小于5分钟，不超过30分钟", Toast.LENGTH_LONG).show()
                            return
                        }
                        // If the dialog outlived its listener, the click does nothing.
                        if (durationListener != null) {
                            durationListener!!.onDurationSelected(minutes)
                        }
                    }
                })
            dialog?.findViewById<TextView>(R.id.tv_cancel)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The cancel and close buttons both dismiss only a showing dialog, and
                        // that dismissal runs the reset above.
                        if (dialog!!.isShowing()) {
                            dialog?.dismiss()
                        }
                    }
                })
            dialog?.findViewById<ImageView>(R.id.iv_close)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (dialog!!.isShowing()) {
                            dialog?.dismiss()
                        }
                    }
                })
            dialog?.show()
        }

        /**
         * Implemented in populateUsers; receives minutes that have already been checked against
         * the 5 to 30 range.
         */
        interface DurationSelectedListener {
            fun onDurationSelected(minutes: Int)
        }
    }
}
