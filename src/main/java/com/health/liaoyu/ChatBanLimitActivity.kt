/*
 * Screen that lists the accounts in the NIM SDK blacklist and lets the user block or unblock each
 * one. onCreate sets up the refreshable list and calls init, which also runs on pull-to-refresh.
 * init reads the local blacklist account IDs, fetches their user info asynchronously, and in the
 * success callback builds a new adapter and refresh header on every load. Each row reads its
 * current blacklist state at bind time; its click listener adds or removes the account and, on
 * success, notifies the adapter so the row rebinds with the opposite label. Unblocked accounts
 * stay in the list until the next refresh, because the adapter holds the fetched info.
 */
package com.health.liaoyu

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.utils.DensityUtils
import com.health.liaoyu.view.FavouriteLoadFooterView
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.android.synthetic.main.activity_chat_ban_limit.*

class ChatBanLimitActivity : BaseActivity(), com.aspsine.irecyclerview.OnRefreshListener, com.aspsine.irecyclerview.OnLoadMoreListener {
    // Taken from the list after each successful load; null if the footer is not a
    // FavouriteLoadFooterView.
    private var loadMoreFooter: FavouriteLoadFooterView? = null

    // Pull-to-refresh reruns the whole load, which replaces the adapter and header.
    override fun onRefresh() {
        init()
    }

    // Left empty; onCreate disables load-more.
    override fun onLoadMore() {
    }

    // With a null or empty local blacklist it toasts, stops the refresh spinner and sends no
    // request; otherwise the spinner is stopped inside the callbacks.
    fun init() {
        val service = NIMClient.getService(FriendService::class.java)
        val blackList = service.blackList
        if (blackList != null && blackList.size != 0) {
            NIMClient.getService(UserService::class.java).fetchUserInfo(blackList).setCallback(object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(param: List<NimUserInfo>?) {
                    // Each callback returns early when the activity is finishing, so the views of
                    // a closing screen are not touched.
                    if (isFinishing) {
                        return
                    }
                    if (param == null || param.size == 0) {
                        Toast.makeText(this@ChatBanLimitActivity, "拉黑列表为空", Toast.LENGTH_SHORT)
                                .show()
                        return
                    }
                    // A fresh adapter per load means the rows hold the user info as fetched at
                    // this time.
                    val adapter = BlackListAdapter(this@ChatBanLimitActivity, param)
                    val layoutManager = LinearLayoutManager(this@ChatBanLimitActivity)
                    layoutManager.orientation = LinearLayoutManager.VERTICAL
                    chat_ban_list.layoutManager = layoutManager
                    val refreshHeaderView = FavouriteRefreshHeaderView(this@ChatBanLimitActivity)
                    // The header height is 80 dp converted to pixels, e.g. 240 px on a screen with
                    // density 3.
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this@ChatBanLimitActivity, 80.0f))
                    refreshHeaderView.layoutParams = layoutParams
                    chat_ban_list.setRefreshHeaderView(refreshHeaderView)
                    loadMoreFooter = chat_ban_list.loadMoreFooterView as? FavouriteLoadFooterView
                    chat_ban_list.setIAdapter(adapter)
                    chat_ban_list.setRefreshing(false)
                }

                override fun onFailed(code: Int) {
                    if (isFinishing) {
                        return
                    }
                    chat_ban_list.setRefreshing(false)
                    Toast.makeText(this@ChatBanLimitActivity, "获取信息失败：$code", Toast.LENGTH_SHORT).show()
                }

                override fun onException(exception: Throwable?) {
                    if (isFinishing) {
                        return
                    }
                    chat_ban_list.setRefreshing(false)
                    Toast.makeText(this@ChatBanLimitActivity, "获取信息失败：" + exception!!.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            ToastUtils.showMessage("拉黑列表为空")
            chat_ban_list.setRefreshing(false)
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_ban_limit)
        title = "私聊拉黑管理"
        chat_ban_list.setRefreshEnabled(true)
        chat_ban_list.setLoadMoreEnabled(false)
        chat_ban_list.setOnRefreshListener(this)
        chat_ban_list.setOnLoadMoreListener(this)
        // The back icon just finishes this activity.
        chat_iv_back.setOnClickListener { view: View ->
            closeActivity(this, view)
        }
        init()
    }

    // Adapter over the fetched user info; a row's block state is not stored here but read from
    // FriendService on each bind.
    class BlackListAdapter(val activity: Activity, items: List<NimUserInfo>) : RecyclerView.Adapter<BlackListViewHolder>() {
        private val items: List<NimUserInfo>? = items

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlackListViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_black_list, parent, false)
            return BlackListViewHolder(view)
        }

        override fun onBindViewHolder(holder: BlackListViewHolder, position: Int) {
            val item = items!![position]

            item?.let {
                if (activity != null && holder.getAvatar() != null) {
                    com.bumptech.glide.Glide.with(activity).load(it.getAvatar()).circleCrop().centerCrop().into(holder.getAvatar()!!)
                }
                holder.getName().setText(it.getName())
                val friendService = NIMClient.getService(FriendService::class.java)
                // Queried on every bind rather than cached, so after a successful toggle
                // notifyDataSetChanged rebinds the row with the new label and a listener for the
                // opposite action. Example: a blocked row shows the unblock label; after removal
                // succeeds, the rebind finds it not blocked and shows the block label.
                val isInBlacklist = friendService.isInBlackList(it.account)
                holder.getDeleteButton().text = if (isInBlacklist) "解禁" else "拉黑"
                holder.getDeleteButton().setOnClickListener(BlockClickListener(it.account, isInBlacklist, this))
            }
        }

        override fun getItemCount(): Int {
            // Zero rows when the list is null.
            return items?.size ?: 0

        }

        /**
         * blocked is the state captured at bind time: true calls removeFromBlackList, false calls
         * addToBlackList. Toasts use the application's base context because the listener holds no
         * activity. The adapter is refreshed only on success, so after a failure the row keeps its
         * label.
         */
        class BlockClickListener(private val id: String, private val blocked: Boolean, val adpter: BlackListAdapter) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (blocked) {
                    NIMClient.getService(FriendService::class.java).removeFromBlackList(id)
                            .setCallback(object : RequestCallback<Void> {
                                override fun onSuccess(param: Void?) {
                                    Toast.makeText(MyApplication.instance.baseContext, "解除拉黑成功", Toast.LENGTH_SHORT).show()
                                    adpter.notifyDataSetChanged()
                                }

                                override fun onFailed(code: Int) {
                                    Toast.makeText(MyApplication.instance.baseContext, "解除拉黑失败：$code", Toast.LENGTH_SHORT).show()
                                }

                                override fun onException(exception: Throwable?) {
                                    Toast.makeText(MyApplication.instance.baseContext, "解除拉黑失败：", Toast.LENGTH_SHORT).show()
                                }
                            })
                } else {
                    NIMClient.getService(FriendService::class.java).addToBlackList(id)
                            .setCallback(object : RequestCallback<Void> {
                                override fun onSuccess(param: Void?) {
                                    Toast.makeText(MyApplication.instance.baseContext, "拉黑成功", Toast.LENGTH_SHORT).show()
                                    adpter.notifyDataSetChanged()
                                }

                                override fun onFailed(code: Int) {
                                    Toast.makeText(MyApplication.instance.baseContext, "拉黑失败", Toast.LENGTH_SHORT).show()
                                }

                                override fun onException(exception: Throwable?) {
                                    Toast.makeText(MyApplication.instance.baseContext, "拉黑失败", Toast.LENGTH_SHORT).show()
                                }
                            })
                }
            }
        }
    }

    // Looks up the avatar, name and button views once at construction, so binding does not search
    // the row again.
    class BlackListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView
        private val name: TextView
        private val deleteButton: Button

        init {
            avatar = itemView.findViewById(R.id.avatar)
            name = itemView.findViewById(R.id.name)
            deleteButton = itemView.findViewById(R.id.btn_delete)
        }

        fun getAvatar(): ImageView {
            return avatar
        }

        fun getName(): TextView {
            return name
        }

        fun getDeleteButton(): Button {
            return deleteButton
        }
    }

    companion object {
        private fun closeActivity(activity: ChatBanLimitActivity, view: View) {
            activity.finish()
        }
    }
}
