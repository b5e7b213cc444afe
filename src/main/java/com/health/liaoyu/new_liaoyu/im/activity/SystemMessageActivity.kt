/*
 * Shows the history of the system-msg-01 P2P session in a list and pages through it. A full load,
 * at start and on pull-to-refresh, empties the list and anchors at the current time. Reaching the
 * list bottom loads more, anchored at the last shown message. MessageHistoryCallback replaces or
 * appends the adapter data depending on which kind of load started it. Loading and clearing act
 * only while the NIM client is logged in.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.SysMsgAdapter
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SystemMessageActivity : BaseActivity() {

    /**
     * Set in initViews before the first load; the scroll listener and MessageHistoryCallback both
     * read it.
     */
    private var adapter: SysMsgAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_system_message)
        initViews()
        loadMessages(null)
    }

    private fun initViews() {
        adapter = SysMsgAdapter(this, pageTag)

        findViewById<RecyclerView>(R.id.sys_msg_rc)?.adapter = adapter

        findViewById<RecyclerView>(R.id.sys_msg_rc).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) returns false once the list can't move further down;
                    // the non-empty check keeps data.size - 1 a valid index.
                    if (!findViewById<RecyclerView>(R.id.sys_msg_rc).canScrollVertically(1) && adapter?.getData()?.isNullOrEmpty() == false) {
                        // Reached the bottom: load older messages anchored at the last one shown
                        adapter?.getData()?.let { data -> data[data.size - 1]?.let { loadMessages(it) } }
                    }
                }
            }

        })

        findViewById<SmartRefreshLayout>(R.id.sys_msg_rf).setOnRefreshListener {
            loadMessages(null)
            // finishRefresh runs at once, before the asynchronous pull returns, so the indicator
            // stops without waiting for data.
            findViewById<SmartRefreshLayout>(R.id.sys_msg_rf).finishRefresh()
        }

        findViewById<ImageView>(R.id.sys_msg_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.sys_msg_clear).setOnClickListener {
            // When not logged in, the click does nothing and no dialog appears.
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                ConfirmDialog("确定要清空消息吗？", "确定", "返回", {
                    // Clears the session locally and on the server, then empties the adapter;
                    // nothing is reloaded afterwards.
                    NIMClient.getService(MsgService::class.java).clearChattingHistory("system-msg-01", SessionTypeEnum.P2P)
                    NIMClient.getService(MsgService::class.java).clearServerHistory("system-msg-01", true)
                    adapter?.getData()?.clear()
                    adapter?.notifyDataSetChanged()
                }, {})
                    .show(this.supportFragmentManager, "")
            }
        }
    }

    private fun loadMessages(lastMessage: IMMessage? = null) {
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(MsgService::class.java).clearUnreadCount("system-msg-01", SessionTypeEnum.P2P)
            val msgAnchor = lastMessage ?: MessageBuilder.createEmptyMessage(
                "system-msg-01",
                SessionTypeEnum.P2P,
                System.currentTimeMillis()
            )
            // A full load empties the list before the request, so a failed or empty reply leaves
            // it empty.
            if (lastMessage == null) {
                adapter?.getData()?.clear()
                adapter?.notifyDataSetChanged()
            }
            // Requests up to 20 messages from the anchor; with 40 messages shown, a bottom reach
            // anchors at the 40th and the reply is appended after it.
            NIMClient.getService(MsgService::class.java)
                .pullMessageHistory(msgAnchor, 20, true, false)
                .setCallback(MessageHistoryCallback(lastMessage, this))
        }
    }

    private class MessageHistoryCallback(
        private val message: IMMessage?,
        private val activity: SystemMessageActivity
    ) : RequestCallbackWrapper<List<IMMessage>>() {
        override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
            // Non-200 codes and empty results change nothing; a null message marks a full load
            // whose result replaces the data, while paged results are appended.
            if (code == 200 && result.isNullOrEmpty().not()) {
                if (message == null) {
                    activity.adapter?.setData(result!!)
                } else {
                    activity.adapter?.getData()?.addAll(result!!)
                    activity.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        fun start(context: Context, route: String?) {
            val intent = Intent(context, SystemMessageActivity::class.java)
            // The route is stored under the extra key r.
            intent.putExtra("r", route)
            context.startActivity(intent)
        }
    }


}
