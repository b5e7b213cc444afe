/*
 * Runs the anchor-side actions of a live session from one shared instance: it loads user info,
 * plays a queue of sliding tips on a TextView, sends end and stop requests for the current
 * channel, and picks and uploads one image. Network requests run on the IO scheduler and deliver
 * results on the main thread. The only shared state is channel, so setChannel must be called
 * before sendCode or updateStatus, or those two calls send nothing.
 */
package com.health.liaoyu.new_liaoyu.live.manager

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.widget.TextView
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.view.dialog.GoToCameraDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.LazyThreadSafetyMode
import io.reactivex.rxjava3.schedulers.Schedulers

class LiveAnchorManager private constructor() {

    /**
     * Null until setChannel is called. While it is null, sendCode and updateStatus skip their
     * requests without any error.
     */
    private var channel: String? = null

    fun prepare(context: RxFragmentActivity) {
    }

    /**
     * A null uuid returns before any request is made, so onResult is never called. onResult is
     * called only on success, because the observer's failure handler is empty.
     */
    fun fetchUserInfo(uuid: String?, onResult: (LiveUserInfoBean?) -> Unit) {

        GsonApiHolder().apiService.findUserInfo(uuid = uuid ?: return)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(UserInfoObserver(onResult))
    }

    private class UserInfoObserver(private val onResult: (LiveUserInfoBean?) -> Unit) : BaseObserver<LiveUserInfoBean>() {
        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {
        }

        @SuppressLint("SetTextI18n")
        override fun onSuccess(bean: LiveUserInfoBean?) {
            onResult(bean)
        }
    }

    /**
     * Slides the tip in over 1000 ms, then fades it out over 800 ms. After each fade, the head of
     * strings is removed and the next item is shown. For strings ["a","b"] with content "a", the
     * tips show "a", then "b", then stop once the list is empty. The head is removed whatever
     * content was, so the list should begin with the tip that is on screen.
     */
    fun showLiveTip(live_tip_view: TextView, content: String, strings: MutableList<String>?) {
        live_tip_view.text = content
        // Each tip resets alpha to 1 because the previous fade leaves the view at alpha 0.
        live_tip_view.alpha = 1f
        // The slide starts at 30 minus the view width and ends at 0. A width of 200 gives a start
        // of -170. A view that has not been laid out yet has width 0, so it starts at 30.
        val remove_out = ObjectAnimator.ofFloat(live_tip_view, "translationX", 0 - live_tip_view.width.toFloat() + 30, 0f)
        remove_out.duration = 1000
        val fade_out = ObjectAnimator.ofFloat(live_tip_view, "alpha", 1f, 0f)
        fade_out.duration = 800
        remove_out.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                CommonUtils.show(live_tip_view)
            }

            override fun onAnimationEnd(animation: Animator) {
                fade_out.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        fade_out.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Drop the tip just shown and continue with the next queued one
                strings?.removeAt(0)
                // The next tip starts from this fade's end callback, so tips play one after
                // another and never overlap.
                if (strings != null && strings.size > 0) {
                    showLiveTip(live_tip_view, strings[0], strings)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        remove_out.start()
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    /**
     * Sends endLive with the stored channel and the given code. CodeSubmitObserver ignores both
     * the success and the failure result.
     */
    fun sendCode(code: String) {
        channel?.let {
            GsonApiHolder().apiService.endLive(it, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(CodeSubmitObserver())
        }
    }

    /**
     * Once file and camera permissions are granted, a dialog offers the gallery (limited to one
     * image) or the camera. In both cases the compressed path is used when it is non-empty, and
     * the real path otherwise. That file is uploaded, and the string from the uploader is passed
     * to onImageResult.
     */
    fun selectImage(activity: RxFragmentActivity, onImageResult: (String) -> Unit) {
        val rxPermissions = RxPermissionsUtils(activity)
        rxPermissions.requestFileAndCameraPermissions {
            val dialog = GoToCameraDialog({
                NewImageUtils.getInstance().pickImagesFromGallery(activity, 1) { selectList ->
                    if (selectList != null && !selectList.isEmpty()) {
                        if (selectList[0]?.getCompressPath()?.isNotEmpty() == true)
                            selectList[0]?.compressPath?.let { path ->
                                uploadImg(activity, path) {
                                    onImageResult(it)
                                }
                            } else selectList[0]?.realPath?.let { path -> uploadImg(activity, path) { onImageResult(it) } }
                    }
                }

            }, {
                NewImageUtils.getInstance().takePhoto(activity) { selectList ->
                    if (selectList != null && !selectList.isEmpty()) {
                        if (selectList[0]?.getCompressPath()?.isNotEmpty() == true)
                            selectList[0]?.compressPath?.let { path ->
                                uploadImg(activity, path) {
                                    onImageResult(it)
                                }
                            } else selectList[0]?.realPath?.let { path -> uploadImg(activity, path) { onImageResult(it) } }
                    }
                }
            })
            dialog.show(activity.supportFragmentManager, "")
        }
    }

    private fun uploadImg(activity: RxFragmentActivity, compressPath: String, onResult: (String) -> Unit) {
        // The error callback is empty, so onResult runs only when the upload succeeds.
        QiNiuUtils(activity).uploadImage(compressPath, { onResult(it) }, {})
    }

    private class CodeSubmitObserver : BaseObserver<DefaultBean>() {
        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {
        }

        override fun onSuccess(bean: DefaultBean?) {
        }
    }

    /**
     * Sends stopLive for the stored channel with the given code. The response is ignored.
     */
    fun updateStatus(code: Int) {
        channel?.let {
            GsonApiHolder().apiService.stopLive(it, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(StatusUpdateObserver())
        }
    }

    private class StatusUpdateObserver : BaseObserver<DefaultBean>() {
        override fun onStart() {
        }

        override fun onFailure(e: Throwable) {
        }

        override fun onSuccess(bean: DefaultBean?) {
        }
    }
companion object{
    /**
     * The constructor is private and the instance is created lazily under a lock, so every caller
     * shares the same channel.
     */
    val instance: LiveAnchorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LiveAnchorManager() }

}
}
