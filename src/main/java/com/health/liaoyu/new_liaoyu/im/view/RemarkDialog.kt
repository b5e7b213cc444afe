/*
 * A dialog for editing the remark on a contact. It shows a live count of the trimmed text and
 * saves the remark through the API. On success it shows the server message, optionally adds the
 * contact as a starred friend through the IM SDK, then closes. The star row appears only when the
 * IM client is logged in and the account is not already a friend. commitFriendStar checks that
 * row's visibility, so it acts only if initFriendStar showed it.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import kotlinx.android.synthetic.main.new_remark_dialog.*

/**
 * 修改备注
 */
class RemarkDialog : NewBaseFragmentDialog {
    // Kept in the arguments, which the fragment manager hands back to a dialog it rebuilds
    // through the no-argument constructor.
    private val remarkContent: String get() = arguments?.getString("remarkContent") ?: ""
    // Null only when there are no arguments at all. A bundle without the key yields 0.
    private val remarkId: Int? get() = arguments?.getInt("remarkId")
    private val accid: String? get() = arguments?.getString("accid")
    // Starts true to match the star icon that initFriendStar marks selected. It is only read when
    // the remark is saved.
    private var starred = true

    // Used when the fragment is recreated. The values then come back from the arguments bundle.
    constructor() : super(R.layout.new_remark_dialog)
    constructor(
        remarkId: Int,
        accid: String,
        remarkContent: String
    ) : this() {
        // These keys must match the ones the getters above read.
        arguments = bundleOf("remarkContent" to remarkContent, "remarkId" to remarkId, "accid" to accid)
    }

    override fun setupViews(view: View) {
        remark_cancel?.setOnClickListener {
            dismiss()
        }
        remark_save?.setOnClickListener {
            saveRemark()
        }
        remark_edit?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts trimmed text, so "  ab " shows 2/256.
                remark_edit_count.text = "${remark_edit.text.trim().length}/256"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Set after the watcher is attached, so the counter also reflects the initial remark.
        remark_edit?.setText(remarkContent)
        // Only the cancel button or a successful save closes the dialog by tap.
        dialog?.setCanceledOnTouchOutside(false)

        initFriendStar()
    }

    private fun initFriendStar() {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            //仅在已登录云信的情况下判断是否已添加过好友
            if (NimClientManager.getInstance().isFriend(accid ?: return)) return
            CommonUtils.show(add_friend_star_parent)
            add_friend_star_iv.isSelected = true
            add_friend_star_parent.setOnClickListener {
                starred = !starred
                add_friend_star_iv.isSelected = starred
            }
        }
    }

    private fun commitFriendStar() {
        // Hidden row means the user was never offered the star, so nothing is sent.
        if (add_friend_star_parent.visibility == View.VISIBLE) {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                val manager = NimClientManager.getInstance()
                if (starred) {
                    // Unstarring simply skips the add. On success the accid is posted on
                    // "FriendStarUpdate"; on failure the error is toasted.
                    manager.addFriend2(accid ?: return, {
                        LiveEventBus.get<String?>("FriendStarUpdate").postOrderly(accid)
                    }, {
                        ToastUtils.showLongToast("添加星标失败$it")
                    })
                }
            }
        }
    }

    /**
     * 提交修改备注
     */
    private fun saveRemark() {
        // Whitespace-only input counts as empty and no request is made.
        if (remark_edit.text?.trim().toString().isEmpty()) {
            val toast = getString(R.string.please_input_remark)
            ToastUtils.showLongToast(toast)
            return
        }
        // The host activity must be an RxFragmentActivity for the lifecycle cast to succeed.
        GsonApiHolder().service.editNicknameRemark(
            remarkId,
            remark_edit.text?.trim().toString()
        ).compose(ActivityTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showProgress(activity))
            .subscribe(object : BaseObserver<DefaultBean?>() {
                override fun onSuccess(baseBean: DefaultBean?) {
                    baseBean?.msg?.let { ToastUtils.showLongToast(it) }
                    // The star is added only after the remark saves. Its callbacks may arrive
                    // after the dialog is dismissed.
                    commitFriendStar()
                    dismiss()
                }

                override fun onFailure(e: Throwable) {
                    // The dialog stays open, so the user can retry.
                    ToastUtils.showShortToast(CommonUtils.getActivityString(R.string.fail_connection))
                }

                override fun onFinish() {
                }
            })
    }
}
