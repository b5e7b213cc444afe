/*
 * Shows an operations notice as a non-focusable banner pinned to the top of the screen, filled
 * with a title, an HTML body and a round avatar. Without a photo in the bean, the avatar is
 * fetched from the NIM user service by the notice id. showAutoDismiss shows the banner, starts
 * tracking its laid-out height and closes it after 2.5 seconds. A touch released inside that
 * height closes it sooner, and a near-stationary tap also notifies the click listener.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.NoticeMsgBean
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.math.abs

/**
 * 运营消息弹窗
 */
class NoticeDialog(context: Context, private val notice: NoticeMsgBean?) : Dialog(context, R.style.commonDialog) {

    /**
     * Inflated at construction; onCreate sets it as content and observeContentHeight listens on
     * this same view.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_view_notice, null)
    /**
     * Starts at 0, so before the first layout only touches at y <= 0 count as inside; the 40
     * fallback applies only when this is null.
     */
    private var contentHeight: Int? = 0
    /**
     * Y of the last down press inside the banner; 0 means none has been recorded.
     */
    private var touchDownY = 0F
    private var clickListener: NoticeClickListener? = null

    fun setClickListener(clickListener: NoticeClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        window?.apply {
            setGravity(Gravity.TOP)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning replaces all window flags with FLAG_NOT_FOCUSABLE, so focus and keys
                // stay with the window underneath.
                this.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            }
        }
        setCanceledOnTouchOutside(false)
        bindContent()
    }

    /**
     * 显示并自动隐藏
     */
    fun showAutoDismiss() {
        if (!isShowing) {
            show()
            observeContentHeight()
            // The timer is not cancelled on an early dismiss; it dismisses only if the dialog is
            // still showing.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isShowing) dismiss()
            }, 2500)
        }
    }

    private fun bindContent() {
        val photoIv = findViewById<ImageView?>(R.id.iv_notice_photo)
        val titleTv = findViewById<TextView?>(R.id.tv_notice_title)
        val contentTv = findViewById<TextView?>(R.id.tv_notice_content)

        titleTv?.text = notice?.title ?: ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This flag separates paragraphs with a single line break instead of the default two.
            contentTv?.text = Html.fromHtml(notice?.content ?: "", Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            @Suppress("DEPRECATION")
            contentTv?.text = Html.fromHtml(notice?.content ?: "")
        }
        // 头像
        if (notice?.photo != null) photoIv?.let {
            ImageLoaderUtils.loadCircleImage(
                it,
                notice.photo ?: ""
            )
        } else {
            // Nothing is requested unless the NIM client is logged in, so the image keeps what the
            // layout sets.
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                val service = NIMClient.getService(UserService::class.java)
                service.fetchUserInfo(notice?.id).setCallback(
                    AvatarCallback(photoIv)
                )
            }
        }
    }

    private fun isInTopArea(event: MotionEvent): Boolean {
        return (event.y <= (contentHeight ?: 40))
    }

    private fun observeContentHeight() {
        contentView?.addOnLayoutChangeListener() { v: View?, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int ->
            contentHeight = v?.height
        }
    }

    /**
     * Example: a down at 30 and an up at 40 differ by 10, so the listener fires and the dialog
     * closes; an up at 60 differs by 30 and only closes it. Returns false, so the event is never
     * marked consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isInTopArea(event)) {
                    touchDownY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                if (touchDownY > 0 && isInTopArea(event)) {
                    if (abs(touchDownY - event.y) < 15) {
                        clickListener?.onClick()
                    }
                    dismiss()
                }
            }
        }
        return false
    }

    /**
     * Uses only the first returned user; failures and exceptions leave the image unchanged.
     */
    class AvatarCallback(private val view: ImageView?) : RequestCallback<List<NimUserInfo>> {
        override fun onSuccess(t: List<NimUserInfo>?) {
            if (!t.isNullOrEmpty()) {
                view?.let { ImageLoaderUtils.loadCircleImage(it, t[0].avatar, null, null) }
            }
        }

        override fun onFailed(code: Int) {
        }

        override fun onException(exception: Throwable) {
        }
    }

    interface NoticeClickListener {
        fun onClick()
    }
}
