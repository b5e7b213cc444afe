/*
 * Shows the anchor's circular avatar and name with a follow button whose background, text colour,
 * label and a tip line all switch on the following flag. Data arrives through the second
 * constructor; the no-argument one leaves uid, avatar and name null and following false. A tap on
 * follow while not following calls FocusUserUtils.followUser, and its success callback flips the
 * flag and redraws the button. Closing goes through dismiss, so onDismiss fires onDismissCallback;
 * with no live activity, the close button runs the callback directly instead.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * 直播间主播退出弹框
 */
class LiveAnchorExitDialog : NewBaseFragmentDialog {

    /**
     * Called from onDismiss, or straight from the close button when the activity is null or
     * destroyed.
     */
    private var onDismissCallback: (() -> Unit)? = null

    private var anchorUid: Int? = null
    private var avatarUrl: String? = null
    private var anchorName: String? = null
    /**
     * Only a successful follow changes this, and no unfollow path exists, so once it is true the
     * follow button does nothing.
     */
    private var following = false

    // 按 id 缓存已查找到的视图
    private val viewCache = LinkedHashMap<Int, View>()

    constructor() : super(R.layout.dialog_live_anchor_exit)

    /**
     * this() sets the layout first. A non-null anchorUid is what lets the follow tap make its
     * call.
     */
    constructor(anchorUid: Int, avatarUrl: String?, anchorName: String?, following: Boolean, onDismissCallback: (() -> Unit)?) : this() {
        this.anchorUid = anchorUid
        this.avatarUrl = avatarUrl
        this.anchorName = anchorName
        this.following = following
        this.onDismissCallback = onDismissCallback
    }

    override fun setupViews(view: View) {
        // 加载头像
        findCachedView(R.id.avatar)?.let {
            // A missing avatar URL is passed on as an empty string.
            ImageLoaderUtils.loadCircleImage(it as ImageView, avatarUrl ?: "")
        }

        // 设置名字
        findCachedView(R.id.tv_name)?.let {
            (it as TextView).text = anchorName
        }

        // 初始化关注状态
        updateFollowState()


        findCachedView(R.id.btn_follow)?.let {
            (it as Button).setOnClickListener { view ->
                if (!following) {
                    val focusUserUtils = FocusUserUtils.getInstance()
                    // The host activity must be an RxFragmentActivity for this cast to succeed.
                    val rxActivity = activity as RxFragmentActivity
                    anchorUid?.let { uid ->
                        focusUserUtils.followUser(
                            rxActivity,
                            uid,
                            {
                                // The call is only made while following is false, so this toggle
                                // always sets it to true; the failure callback leaves the state
                                // unchanged.
                                following = !following
                                updateFollowState()
                            },
                            {}
                        )
                    }
                }
            }
        }

        findCachedView(R.id.iv_close)?.let {
            (it as ImageView).setOnClickListener { view ->
                if (activity != null && !activity!!.isDestroyed) {
                    // dismiss leads to onDismiss, which calls the callback, so this branch does
                    // not call it a second time.
                    dismiss()
                } else {
                    onDismissCallback?.invoke()
                }
            }
        }
    }

    /**
     * Following gives the gradient_24dp background, grey text, the already-followed label and a
     * hidden tip. Not following gives bg_round_btn, white text, the follow label and a visible
     * tip. It is safe to call repeatedly.
     */
    private fun updateFollowState() {
        findCachedView(R.id.btn_follow)?.let {
            (it as Button).background = CommonUtils.getDrawable(if (following) R.drawable.gradient_24dp else R.drawable.bg_round_btn)
        }

        findCachedView(R.id.btn_follow)?.let {
            (it as Button).setTextColor(CommonUtils.getActivityColor(if (following) R.color.gray_font_666666 else R.color.white))
        }

        findCachedView(R.id.btn_follow)?.let {
            (it as Button).text = CommonUtils.getActivityString(if (following) R.string.live_anchor_already_followed else R.string.chat_list_follow)
        }

        findCachedView(R.id.tv_liveTip)?.let {
            (it as TextView).visibility = if (following) View.GONE else View.VISIBLE
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base class handles dismissal before the callback runs.
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    /**
     * Returns the cached view if one exists; otherwise it searches the fragment's root view. Only
     * non-null results are cached, so before the view exists, or for an absent id, it returns null
     * and searches again on the next call.
     */
    private fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
