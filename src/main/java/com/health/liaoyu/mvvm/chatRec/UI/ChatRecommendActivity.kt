/*
 * Shows recommended chat hosts from ChatRecViewModel in one list, with a live-stream section
 * joined into the same ChatRecAdapter. onCreate hands r and a fixed source to the view model, and
 * then setupViews binds the layout and observes chatItems. Each delivery refills the adapter and
 * then observes liveList to attach a LiveListAdapter. The refresh button feeds moreChatItems
 * through the same observer, and the screen closes itself when both lists come back empty. When
 * the screen is destroyed, NewLiveActivity is started again if LiveManager reports a live session.
 */
package com.health.liaoyu.mvvm.chatRec.UI

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.adapter.LiveListAdapter
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.databinding.ActivityChatRecommendBinding
import com.health.liaoyu.mvvm.chatRec.adapter.ChatRecAdapter
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecViewModel
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.PrefUtils

/**
 * 查找漫聊主播
 */
class ChatRecommendActivity : BaseFragmentActivity() {

    companion object {
        /**
         * 启动来源
         */
        fun start(referrer: String, context: Context) {
            val intent = Intent(context, ChatRecommendActivity::class.java)
            // The referrer travels under the extra key "r"; the key must match wherever
            // r is read back.
            intent.putExtra("r", referrer)
            context.startActivity(intent)
        }

    }

    /**
     * Returned by getPageTag as this screen's tag.
     */
    private var chatType = "chatrecom"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        val chatRecViewModel = ViewModelProviders.of(this).get(ChatRecViewModel::class.java)
        logSource()
        // Set before setupViews starts observing chatItems.
        chatRecViewModel.referrer = r
        chatRecViewModel.source = "chat"
        setupViews(chatRecViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (LiveManager.isLiving()) {
            NewLiveActivity.start(this)
        }
    }

    private fun setupViews(chatRecViewModel: ChatRecViewModel) {
        val binding =
            DataBindingUtil.setContentView<ActivityChatRecommendBinding>(this, R.layout.activity_chat_recommend)
        binding.lifecycleOwner = this
        val chatAdapter = ChatRecAdapter()
        chatAdapter.setReferrer(r)
        binding.rcyRecom.adapter = chatAdapter
        //接口返回的数据观察
        val linesObserver = Observer<List<ChatRecommItemsBean>> { items ->
            chatAdapter.clear()
            // Each delivery starts from an emptied adapter before the new items are set.
            chatAdapter.notifyDataChanged()
            // The cast needs the view model to deliver an ArrayList; any other List type throws
            // ClassCastException.
            chatAdapter.setItems(items as ArrayList<ChatRecommItemsBean>)
            binding.chatList = chatAdapter.getItems()
            //获取直播数据
            chatRecViewModel.liveList.observe(this@ChatRecommendActivity, Observer<LiveListEntity> { it ->
                val adapter = LiveListAdapter(this@ChatRecommendActivity, it?.items?.list)
                adapter.setViewType(LiveListAdapter.Type.CHAT.ordinal)
                adapter.setReferrer(r)
                chatAdapter.setLiveAdapter(adapter)
                binding.chatList = chatAdapter.getItems()
                chatAdapter.liveAdapter?.run {
                    notifyDataSetChanged()
                }
                // items is the chat list from the enclosing observer; for example, an empty chat
                // list together with a null or zero-size live list closes the screen.
                if (items.isNullOrEmpty() && (it?.items?.list == null || it?.items?.list?.size == 0)) {
                    finish()
                }
            })
        }
        //换一换
        chatAdapter.setOnMoreClick {
            when {
                // When isFastClick(1000) is true, only a toast appears and moreChatItems is not
                // observed.
                CommonUtils.isFastClick(1000) -> {
                    showToast("操作过快")
                }
                else -> {
                    chatRecViewModel.moreChatItems.observe(this@ChatRecommendActivity, linesObserver)
                }
            }
        }
        //开始请求
        chatRecViewModel.chatItems.observe(this, linesObserver)
        //关闭弹框
        binding.clickListener = View.OnClickListener {
            // Only the view with id iv_closes closes the screen; other clicks routed here are
            // ignored.
            if (it.id == R.id.iv_closes) {
                finish()
            }
        }
    }

    private fun logSource() {
        Log.e("rrrrrr", r)
    }

    override fun getPageTag(): String {
        return chatType
    }
}
