package com.health.liaoyu.new_liaoyu.im.activity

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.OppositeUserData
import com.health.liaoyu.new_liaoyu.im.adapter.ImChatAdapter
import com.health.liaoyu.new_liaoyu.im.adapter.ImMoreAdapter
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.ExpandableTextView
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.MessageReceipt
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewImChatActivity : BaseActivity() {

    private var oppositeUser: OppositeUserBean? = null

    private var hostLive: Boolean = false

    private var isStopped: Boolean = false

    private var isLoadingHistory: Boolean = false

    private var isVoiceCalling: Boolean = false

    private var chatAdapter: ImChatAdapter? = null

    private var moreAdapter: ImMoreAdapter? = null

    private var receiptObserver: Observer<List<MessageReceipt>>? = null

    private var revokeObserver: Observer<RevokeMsgNotification>? = null

    private var voiceCallHandler: VoiceCallHandler? = null

    private var isKeyboardVisible: Boolean = false

    private var isRecording: Boolean = false

    private var isAtBottom: Boolean = false

    private var isFirstLoad: Boolean = true

    /**
     * 自定义异常处理器，捕获协程中的异常
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        // 打印异常堆栈，方便调试和排查
        throwable.printStackTrace()
    }

    private fun applyTagBackground(
        view: ImageView,
        parent: ViewGroup,
        tag: Int
    ): ImageView {
        // Tag values outside 0 to 8 leave both the parent visibility and the background untouched.
        // Tags 0, 7 and 8 hide the parent but keep the old background.
        when (tag) {
            0, 7, 8 -> CommonUtils.hide(parent) // 隐藏
            1, 2 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_noble)
            }

            3, 4 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_vip)
            }

            5, 6 -> {
                CommonUtils.show(parent)
                view.background = CommonUtils.getDrawable(R.drawable.shape_tags_charm)
            }
        }
        return view
    }

    private fun stopVoicePlayback() {
        ImChatVoiceManager.getInstance().updateUserVoiceTime()
    }

    /**
     * 在 tips 视图绘制前，按 tips 区域的高度设置消息列表的顶部间距，
     * 避免消息被 tips 遮挡。监听只触发一次。
     */
    private fun alignRecyclerTopMargin() {
        findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams =
                    findViewById<RecyclerView>(R.id.new_im_chat_rc).layoutParams as ViewGroup.MarginLayoutParams
                // The list's top margin equals the tips height, so the first message starts below
                // the tips area.
                layoutParams.topMargin = findViewById<LinearLayout>(R.id.tips_parent_view).height
                findViewById<RecyclerView>(R.id.new_im_chat_rc).layoutParams = layoutParams
                // The listener removes itself, so the margin is set only once. Returning true lets
                // this frame draw.
                findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 将聊天列表滚动到最新一条消息位置，确保展示最新内容。
     */
    private fun scrollToLatestMessage() {
        val rc = findViewById<RecyclerView>(R.id.new_im_chat_rc)
        // Nothing scrolls when the adapter or its message list is null.
        chatAdapter?.messages?.let { rc.scrollToPosition(it.size - 1) }
    }

    /**
     * 展示头部天赋信息列表。
     *
     * 遍历 [items]，前 4 条依次填充到对应的 TextView 中，
     * 数值为 "0" 或 "-1" 时显示占位内容，名称直接显示。
     *
     * @param items 天赋数据列表，每项包含 name（名称）、count（数值）、unit（单位）
     */
    private fun showTalentItems(items: List<OppositeUserData>) {
        for ((index, item) in items.withIndex()) {
            var formatCount = CommonUtils.formatNumber(item.count)
            // A formatted count of "0" or "-1" counts as no value, so the icon span is shown
            // instead of a number.
            if (formatCount == "0" || formatCount == "-1") {
                formatCount = ""
            }
            // Only the first four items fill slots. Later items are ignored. With fewer than four
            // items, the remaining slots keep their previous text.
            when (index) {
                0 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_1).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_1)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_1)?.text = item.name // 这里仅显示名称
                }

                1 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_2).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_2)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_2)?.text = item.name // 这里仅显示名称
                }

                2 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_3).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_3)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_3)?.text = item.name // 这里仅显示名称
                }

                3 -> {
                    if (formatCount.isEmpty()) {
                        findViewById<TextView>(R.id.chat_talent_content_4).text = Utils.createIconSpan()
                    } else {
                        findViewById<TextView>(R.id.chat_talent_content_4)?.text =
                            Utils.buildStyledText(
                                this@NewImChatActivity,
                                formatCount,
                                item.unit
                            )
                    }
                    findViewById<TextView>(R.id.chat_talent_unit_4)?.text = item.name // 这里仅显示名称
                }
            }
        }
    }


    /**
     * 获取当前系统的日期字符串，格式为 `yyyy-MM-dd`，基于默认时区。
     *
     * @return 当前日期的字符串表示
     */
    private fun getCurrentDateString(): String {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe to
        // share. The date uses the default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date()
        return sdf.format(date)
    }

    /**
     * 延迟一段时间后展开 tips 文本。
     */
    private fun setTipsExpend() {
        lifecycleScope.launch(Dispatchers.Main + exceptionHandler) {
            // The delay runs in lifecycleScope, so the expand is dropped if the activity is
            // destroyed within 1500 ms.
            delay(1500) // 延迟 1500 毫秒
            findViewById<ExpandableTextView>(R.id.im_tips_tv).expand() // 调用展开方法
        }
    }

    /**
     * 在 IO 线程请求接口获取聊天发送消息数量，成功后回到主线程更新 UI。
     *
     * - IO 线程：创建服务并发起 getChatSendNumber 请求，获得发送数量。
     * - 主线程：接口成功后更新发送消息计数。
     */
    private suspend fun getSendMessageCount() {
        withContext(Dispatchers.IO + exceptionHandler) {
            setSecretMode(false)
            val apiService = GsonApiHolder().getService()
            // setSecretMode(false) has already run by this point, so it stays applied even when
            // there is no opposite user id and the request is skipped.
            val userId = oppositeUser?.user?.id ?: return@withContext
            val response = apiService.getChatSendNumber(userId)
            // The count is applied on the main thread because the IO block cannot touch views.
            withContext(Dispatchers.Main) {
                applySendMessageCount(response)
            }
        }
    }

    /**
     * 调整 tips 容器的顶部外边距，用于动态控制与其他元素的间距。
     *
     * 仅当目标 topMargin 与当前值不同时才更新布局，避免无意义的重新布局。
     *
     * @param topMargin 需要设置的顶部外边距（单位：px）
     */
    private fun setTipsTopMargin(topMargin: Int) {
        // 监听 tips_parent_view 的预绘制事件，确保拿到有效的宽高信息
        findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val layoutParams =
                    findViewById<LinearLayout>(R.id.tips_parent_view).layoutParams as ViewGroup.MarginLayoutParams
                // Reassigning layoutParams requests a layout, so it is skipped when the margin is
                // already correct.
                if (layoutParams.topMargin != topMargin) {
                    layoutParams.topMargin = topMargin
                    findViewById<LinearLayout>(R.id.tips_parent_view).layoutParams = layoutParams
                }
                // The listener is one-shot, so each call applies the margin at most once, on the
                // next pre-draw.
                findViewById<LinearLayout>(R.id.tips_parent_view).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 在主线程中将 tips 文本列表填充到 tips 视图。
     */
    private suspend fun setTipsView(tipsList: List<String>) {
        // Tips are filled on the main thread whatever dispatcher the caller uses.
        withContext(Dispatchers.Main + exceptionHandler) {
            showTipsList(tipsList)
        }
    }

    /**
     * 在 IO 线程请求对方用户的打赏信息，成功后回到主线程更新 UI。
     */
    private fun getUserReward() {
        // Reward info is only requested while hostLive is true.
        if (!hostLive) return
        lifecycleScope.launch(Dispatchers.IO + exceptionHandler) {
            val reward = GsonApiHolder().getService().getLiveUserProfile(
                userId = oppositeUser?.user?.id?.toString(), state = "im"
            )
            // The reward result is applied back on the main thread.
            withContext(Dispatchers.Main) {
                applyUserReward(reward)
            }
        }
    }

    /**
     * 更新 AppBar 的展开状态。根据 RecyclerView 的内容高度和屏幕高度判断：
     * - 若内容高度超过可用空间，则收起 AppBarLayout
     * - 否则保持展开
     */
    private fun updateAppBarExpanded() {
        findViewById<RecyclerView>(R.id.new_im_chat_rc).viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // 获取 RecyclerView 垂直方向的实际内容高度
                val scrollRange = findViewById<RecyclerView>(R.id.new_im_chat_rc).computeVerticalScrollRange()

                // 获取屏幕总高度
                val screenHeight = resources.displayMetrics.heightPixels

                // 判断当前内容是否超过屏幕可显示区域
                val shouldCollapse =
                    scrollRange > (screenHeight - findViewById<LinearLayout>(R.id.tips_parent_view).top - findViewById<LinearLayout>(R.id.tips_parent_view).height - findViewById<LinearLayout>(R.id.new_im_chat_bottom_parent).height)

                // 更新 AppBar 展开状态（true 表示展开，false 表示收起）
                findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(!shouldCollapse, true)
                // 移除监听器，避免重复调用
                findViewById<RecyclerView>(R.id.new_im_chat_rc).viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * 打开来自会话的直播间链接，使用统一的 [UriJumper] 解析并跳转。
     */
    private fun launchLiveRoom() {
        // A null or empty live link does nothing and the activity stays open. Otherwise the
        // activity finishes after handing off the jump.
        if (oppositeUser?.chat?.live_uri.isNullOrEmpty()) return
        UriJumper(oppositeUser?.chat?.live_uri, titleText).handleUri()
        finish()
    }

}
