/*
 * Shows the accounts on the NIM friend blacklist in a pull-to-refresh list and lets the user block
 * or unblock each one. onCreate sets up the list, with refresh on and load-more off, and then
 * calls init. init reads the blacklisted account ids, fetches their user info, and builds a fresh
 * adapter from the result. Each row asks FriendService at bind time whether its account is
 * blocked, and uses that answer for its button label and click action. A successful click calls
 * notifyDataSetChanged, so the same rows rebind with the new state.
 */
package com.health.liaoyu.app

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

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.utils.DensityUtils
import com.health.liaoyu.view.FavouriteLoadFooterView
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class ChatBanLimitActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private var loadMoreFooter: FavouriteLoadFooterView? = null

    override fun onRefresh() {
        init()
    }

    /**
     * Load-more is switched off in onCreate, and this listener does nothing.
     */
    override fun onLoadMore() {
    }

    fun init() {
        val service = NIMClient.getService(FriendService::class.java)
        val ids =
                service.blackList
        // With a null or empty blacklist, no user info is fetched. The refresh spinner is stopped
        // and the current adapter is kept.
        if (ids == null || ids.size == 0) {
            ToastUtils.show("拉黑列表为空")
            findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshing(false)
            return
        }
        val userService = NIMClient.getService(UserService::class.java)
        userService.fetchUserInfo(ids)
                .setCallback(object : RequestCallback<List<NimUserInfo>> {
                    override fun onSuccess(param: List<NimUserInfo>?) {
                        // The callback can arrive after the activity has started finishing, so UI
                        // work is skipped in that case.
                        if (isFinishing) {
                            return
                        }
                        if (param == null || param.size == 0) {
                            Toast.makeText(this@ChatBanLimitActivity, "拉黑列表为空", Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            // Every successful fetch replaces the adapter, the layout manager and
                            // the refresh header with new instances.
                            val adapter = BlackListAdapter(this@ChatBanLimitActivity, param)
                            val linearLayoutManager = LinearLayoutManager(this@ChatBanLimitActivity)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            findViewById<IRecyclerView>(R.id.chat_ban_list).layoutManager = linearLayoutManager

                            findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshHeaderView(FavouriteRefreshHeaderView(this@ChatBanLimitActivity).apply {
                                // The header height is 80dp, converted to pixels for the current
                                // screen density.
                                layoutParams =
                                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this@ChatBanLimitActivity, 80f))
                            })

                            // `as?` leaves loadMoreFooter null if the footer view is missing or of
                            // another type.
                            loadMoreFooter = findViewById<IRecyclerView>(R.id.chat_ban_list).loadMoreFooterView as? FavouriteLoadFooterView
                            findViewById<IRecyclerView>(R.id.chat_ban_list).setIAdapter(adapter)
                            // Stops the spinner that a pull-to-refresh or the onCreate call left
                            // running.
                            findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshing(false)
                        }
                    }


                    override fun onFailed(code: Int) {
                        if (isFinishing) {
                            return
                        }

                        findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshing(false)
                        // The SDK's failure code is appended to the toast text.
                        Toast.makeText(this@ChatBanLimitActivity, "获取信息失败：$code", Toast.LENGTH_SHORT)
                                .show()
                    }

                    override fun onException(exception: Throwable) {
                        if (isFinishing) {
                            return
                        }
                        findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshing(false)
                        Toast.makeText(
                                this@ChatBanLimitActivity,
                                "获取信息失败：" + exception.localizedMessage,
                                Toast.LENGTH_SHORT
                        )
                                .show()
                    }

                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call, and init runs last because its
        // paths call setRefreshing on the list.
        setContentView(R.layout.activity_chat_ban_limit)
        setTitle("私聊拉黑管理")
        findViewById<IRecyclerView>(R.id.chat_ban_list).setRefreshEnabled(true)
        findViewById<IRecyclerView>(R.id.chat_ban_list).setLoadMoreEnabled(false)
        findViewById<IRecyclerView>(R.id.chat_ban_list).setOnRefreshListener(this)
        findViewById<IRecyclerView>(R.id.chat_ban_list).setOnLoadMoreListener(this)
        findViewById<ImageView>(R.id.chat_iv_back).setOnClickListener { finish() }
        init()
    }



    /**
     * Holds the activity, which is used for Glide requests and layout inflation. The list of user
     * infos stays fixed until init builds a new adapter.
     */
    class BlackListAdapter(
        val activity: Activity,
        private val items: List<NimUserInfo>
    ) :
        RecyclerView.Adapter<BlackListViewHolder>() {
        override fun onBindViewHolder(holder: BlackListViewHolder, position: Int) {
            val userInfo = items[position]
            if (userInfo == null) {
                return
            }

            // Glide.with(activity) ties the image load to the activity's lifecycle. The avatar is
            // center-cropped into the row's image view.
            if (activity != null && holder.avatarView != null) {
                Glide.with(activity)
                    .load(userInfo.avatar)
                    .centerCrop()
                    .into(holder.avatarView)
            }

            holder.nameView.text = userInfo.name
            val nimService = NIMClient.getService(FriendService::class.java)
            // Block state comes from the SDK, not from items, so a rebind picks up changes. For
            // example, after account "a" is unblocked, notifyDataSetChanged rebinds its row, the
            // check returns false, and the label turns to "拉黑".
            val isInBlackList = nimService.isInBlackList(userInfo.account)
            holder.deleteButton.text = if (isInBlackList) "解禁" else "拉黑"
            // A new listener is attached on every bind, capturing the state just read, so a
            // recycled row never keeps an older account or flag.
            holder.deleteButton.setOnClickListener(BlackListClickListener(userInfo.account, isInBlackList, this))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlackListViewHolder {
            val inflate = LayoutInflater.from(activity).inflate(R.layout.item_chat_ban_limit, parent, false)
            return BlackListViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            // Returns the number of fetched user infos. Rows stay even after an account is
            // unblocked, because the list is only rebuilt by init.
            return items?.size ?: 0
        }

        /**
         * The captured flag picks between removeFromBlackList and addToBlackList. Toasts use the
         * current activity from ActivityManager rather than the adapter's activity.
         */
        class BlackListClickListener(
            private val id: String,
            private val isInBlackList: Boolean,
            val adpter: BlackListAdapter
        ) : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isInBlackList) {
                    // 解除黑名单
                    NIMClient.getService(FriendService::class.java)
                        .removeFromBlackList(id)
                        .setCallback(object : RequestCallback<Void> {
                            override fun onSuccess(param: Void?) {
                                Toast.makeText(
                                    ActivityManager.Companion.getInstance().currentActivity().baseContext,
                                    "解除拉黑成功",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Rebinds every row, so each row re-queries isInBlackList and
                                // flips its label and listener.
                                adpter.notifyDataSetChanged()
                            }

                            override fun onFailed(code: Int) {
                                Toast.makeText(
                                    ActivityManager.Companion.getInstance().currentActivity().baseContext,
                                    "解除拉黑失败：$code",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onException(exception: Throwable?) {
                                Toast.makeText(
                                    ActivityManager.Companion.getInstance().currentActivity().baseContext,
                                    "解除拉黑失败：",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                } else {
                    // 拉黑
                    NIMClient.getService(FriendService::class.java).addToBlackList(id)
                        .setCallback(object : RequestCallback<Void> {
                            override fun onSuccess(param: Void?) {
                                Toast.makeText(
                                    ActivityManager.Companion.getInstance().currentActivity().baseContext,
                                    "拉黑成功",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Same rebind as the unblock path: the row now reads as blocked
                                // and shows "解禁".
                                adpter.notifyDataSetChanged()
                            }

                            override fun onFailed(code: Int) {
                                // Block failures show one fixed message, with no code.
                                Toast.makeText(ActivityManager.Companion.getInstance().currentActivity().baseContext, "拉黑失败", Toast.LENGTH_SHORT).show()
                            }

                            override fun onException(exception: Throwable?) {
                                Toast.makeText(ActivityManager.Companion.getInstance().currentActivity().baseContext, "拉黑失败", Toast.LENGTH_SHORT).show()
                            }
                        })
                }
            }
        }

    }

    /**
     * Looks up the avatar, name and button views once, when the holder is created from
     * item_chat_ban_limit.
     */
    class BlackListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView: ImageView = view.findViewById(R.id.avatar)
        val nameView: TextView = view.findViewById(R.id.name)
        val deleteButton: Button = view.findViewById(R.id.btn_delete)
    }
}
