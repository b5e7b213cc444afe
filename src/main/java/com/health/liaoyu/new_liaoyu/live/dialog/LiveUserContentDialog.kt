/*
 * Shows a live room user's profile card with follow/unfollow and send-time actions. On setup it
 * requests the user's info, which fills in the avatar, the name (remark first, otherwise
 * nickname), the follow state and the follow button label, and stores the avatar URL. The follow
 * button flips the following flag only after the follow utility reports success. The send-time
 * button passes roomId, userId, the stored avatar URL and the displayed name to a new
 * LiveSendTimeDialog, then closes this one. The host context must be an RxFragmentActivity, since
 * the requests and follow calls cast it to that type.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class LiveUserContentDialog(
    private val roomId: String?,
    private val userId: Int?,
    private val onSendTimeClick: () -> Unit
) : NewBaseFragmentDialog(R.layout.fragment_live_user_info) {

    /**
     * Tracks whether the user is followed: false until the info request succeeds, then set from
     * is_follow, then flipped by each successful follow or unfollow.
     */
    private var following: Boolean = false
    /**
     * Set from the info response and passed on to LiveSendTimeDialog; it stays null until that
     * request succeeds, in which case the next dialog loads an empty URL.
     */
    private var avatarUrl: String? = null

    private val viewCache = LinkedHashMap<Int, View>()

    // Finds a view in the dialog's root view and keeps it by id for later lookups.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        viewCache[id]?.let { return it as T }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found as T
    }

    override fun setupViews(view: View) {

        initUserInfo()

        findViewCached<TextView>(R.id.live_user_content_dialog_focus)?.setOnClickListener {
            // With a null userId the click does nothing. The empty failure lambdas leave both the
            // flag and the label as they were.
            if (userId != null) {
                // When following is true this calls unfollowUser, and when false followUser; each
                // success callback flips the flag and sets the label to match.
                if (following) {
                    FocusUserUtils.getInstance()
                        .unfollowUser(context as RxFragmentActivity, userId, {
                            following = !following
                            findViewCached<TextView>(R.id.live_user_content_dialog_focus)?.text =
                                AppUtils.getActivityString(if (following) R.string.cancel else R.string.follow)
                        }, {})
                } else {
                    FocusUserUtils.getInstance()
                        .followUser(context as RxFragmentActivity, userId, {
                            following = !following
                            findViewCached<TextView>(R.id.live_user_content_dialog_focus)?.text =
                                AppUtils.getActivityString(if (following) R.string.cancel else R.string.follow
                            )
                        }, {})
                }
            }
        }

        // The !! means the layout must contain this view, or setupViews throws.
        findViewCached<TextView>(R.id.live_user_content_dialog_send_time)!!
            .setOnClickListener {
                // The callback runs before the new dialog is built, so it still runs even when
                // there is no activity to show that dialog from.
                onSendTimeClick()
                val dialog = LiveSendTimeDialog(
                    roomId,
                    userId,
                    avatarUrl,
                    findViewCached<TextView>(R.id.live_user_content_dialog_name)?.text?.toString()
                )
                // The new dialog is shown from the activity's fragment manager before this one is
                // dismissed; with no activity the click stops here and this dialog stays open.
                dialog.show(activity?.supportFragmentManager ?: return@setOnClickListener, "")
                if (activity != null && !activity!!.isDestroyed) {
                    dismiss()
                }
            }

        findViewCached<ImageView>(R.id.live_user_content_dialog_close)!!.setOnClickListener {
            if (activity != null && !activity!!.isDestroyed) {
                dismiss()
            }
        }
    }

    private fun initUserInfo() {
        // A null roomId skips the request, leaving following false, avatarUrl null and the label
        // as defined in the layout. The progress indicator casts the context to FragmentActivity.
        GsonApiHolder().service.getLiveUserInfo(userId, roomId ?: return)
            .compose(ActivityTransformer<LiveUserInfoBean>(activity as RxFragmentActivity))
            .compose<LiveUserInfoBean>(
                ProgressUtils.instance.showProgress(context as FragmentActivity?)
            )
            .subscribe(object : BaseObserver<LiveUserInfoBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: LiveUserInfoBean?) {
                    // Stored even when null, while the avatar image is loaded only when a URL is
                    // present.
                    avatarUrl = data?.user?.avatar
                    data?.user?.avatar?.let {
                        findViewCached<ImageView>(R.id.live_user_content_dialog_avatar)?.let { it1 ->
                            ImageLoaderUtils.loadImage(it1,
                                it
                            )
                        }
                    }
                    // A null remark falls back to the nickname, so with no remark set the nickname
                    // is shown.
                    UserRemarkUtils.getInstance()
                            .loadRemarkNameById(data?.user?.uid) { remark ->
                            findViewCached<TextView>(R.id.live_user_content_dialog_name)?.text =
                                remark ?: data?.user?.nickname
                        }
                    // Only is_follow equal to 1 counts as following; 0, any other value, or a
                    // missing user gives false.
                    following = data?.user?.is_follow == 1 //判断关注状态

                    findViewCached<TextView>(R.id.live_user_content_dialog_focus)?.text =
                        AppUtils.getActivityString(if (following) R.string.cancel else R.string.follow)
                }

                override fun onStart() {

                }

                // Failures are ignored, so the card keeps its layout defaults and following stays
                // false.
                override fun onFailure(exception: Throwable) {

                }
            })
    }

}
