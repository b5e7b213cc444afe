/*
 * Shows the message tab as two lists: a fixed chat list with a system entry and, for users who are
 * not service staff, an official service entry, and a list of NIM recent contacts. onViewCreated
 * builds both adapters, subscribes to bus events and fills the chat list. initChatData resolves
 * the service accid once through two chained network calls and caches it in serviceId and
 * serviceUser. refreshRecentContacts queries NIM, copies the system and service contacts' latest
 * text and unread counts into the chat beans (keeping the text in PrefUtil), and puts every other
 * contact into the recent list sorted by tag. A long press deletes or pins a contact and then
 * queries again.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.HomeMessageAdapter
import com.health.liaoyu.new_liaoyu.adapter.MessageEnum
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.HomeMessageBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.net.RxLifecycleTransformer
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtil
import com.health.liaoyu.new_liaoyu.view.dialog.MessageListDeleteDialog
import com.health.liaoyu.utils.PrefUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import org.json.JSONObject

class NewMessageFragment : BaseFragment() {
    companion object {
        /**
         * Arguments are an empty Bundle, so the fragment reads no parameters.
         */
        fun newInstance(): NewMessageFragment {
            val args = Bundle()
            val fragment = NewMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built in initViews and stay null when no activity is attached there; every use goes through
     * ?.
     */
    private var recentAdapter: HomeMessageAdapter? = null
    private var chatAdapter: HomeMessageAdapter? = null
    /**
     * Empty-state view, inflated from the ViewStub on first need and then only shown or hidden.
     */
    private var errorView: View? = null

    //系统消息和客服消息
    private var messageList: ArrayList<HomeMessageBean>? = null
    /**
     * Stays null until appStart succeeds; once set, initChatData uses the cached value instead of
     * fetching again.
     */
    private var serviceId: String? = null
    private var serviceUser: Boolean? = false //true 是客服人员

    //长按事件
    private fun showLongClickMenu(recent: RecentContact, position: Int) {
        // A tag of 0 means not pinned, so the dialog title depends on whether the contact is
        // pinned.
        val title = if (recent.tag == 0L) {
            getString(R.string.delete_and_mark_read)
        } else {
            getString(R.string.cancel_mark_read)
        }
        // The first action removes the contact locally and on the server and clears its chat
        // history. The second toggles the pin.
        val menuDialog = MessageListDeleteDialog(title, {
            //删除不再列表显示 云端也会删除记录
            NIMClient.getService(MsgService::class.java)!!.deleteRecentContact(recent)
            NIMClient.getService(MsgService::class.java)!!
                .clearServerHistory(recent.contactId, recent.sessionType)
            NIMClient.getService(MsgService::class.java)!!
                .clearChattingHistory(recent.contactId, recent.sessionType)
            // position is the index from the long press and is removed at once. The re-query that
            // follows rebuilds the whole list anyway.
            recentAdapter?.getRecentContacts()?.removeAt(position)
            refreshRecentContacts()
        }, {
            //切换置顶状态
            if (recent.tag != 0L) {
                recent.tag = 0;
            } else {
                // The pin tag is a timestamp, so TagComparator puts the most recently pinned
                // contact first and unpinned contacts (tag 0) last.
                recent.tag = System.currentTimeMillis()
            }
            NIMClient.getService(MsgService::class.java)!!
                .updateRecent(recent)
            refreshRecentContacts()
        })
        menuDialog.show(childFragmentManager, "")
    }

    /**
     * Reports true only when identities is non-empty. A null body or a failed request both report
     * false, so the callback runs in every case that reaches onSuccess or onFailure.
     */
    private fun checkServiceIdentity(callback: (Boolean) -> Unit) {
        ApiClient().getApiService().getAnswerUserInfo().compose(
            RxLifecycleTransformer(activity as RxFragmentActivity)
        ).subscribe(object : ApiObserver<HomeAnswerUserInfoBean>() {
            override fun onSuccess(t: HomeAnswerUserInfoBean?) {
                val b = !t?.identities.isNullOrEmpty()
                callback.invoke(b)
            }

            override fun onFailure(e: Throwable) {
                callback.invoke(false)
            }

            override fun onFinish() {
            }
        })
    }

    //服务器accid
    private fun fetchServiceId(callback: (String, Boolean) -> Unit) {
        //判断用户是否是归属客服
        checkServiceIdentity { isUser ->
            ApiClient().getApiService().appStart().compose(
                RxLifecycleTransformer(activity as RxFragmentActivity)
            )
                .subscribe(object : ApiObserver<AppStarBean>() {
                    // A null body skips the callback. A missing service_accid is passed as "",
                    // which then counts as a fetched id.
                    override fun onSuccess(t: AppStarBean?) {
                        t?.let { callback.invoke(it.service_accid ?: "", isUser) }
                    }

                    // On failure the callback never runs, so serviceId stays null and the next
                    // initChatData tries again.
                    override fun onFailure(e: Throwable) {

                    }

                    override fun onFinish() {
                    }
                })

        }
    }

    private fun initChatData() {
        // The list is rebuilt on every call. The system entry always comes first, and its session
        // id "system-msg-01" matches the contactId check in refreshRecentContacts.
        messageList = arrayListOf()
        //系统
        messageList?.add(
            HomeMessageBean(
                chatAdapter?.getSystemMessageType() ?: "",
                "系统消息",
                if (PrefUtil.getSystemMessage().isNullOrEmpty()) "这里显示您收到的系统消息" else PrefUtil.getSystemMessage(),
                "system-msg-01"
            )
        )
        //客服
        if (serviceId == null) {
            //获取服务端的accid
            if (activity is RxFragmentActivity) {
                //判断是否是客服
                fetchServiceId { id, isUser ->
                    SpHelper.getInstance().putString("ServiceUserId", id)
                    // Caching here makes later calls take the synchronous else branch.
                    serviceId = id
                    serviceUser = isUser
                    // Service staff get no official service entry.
                    if (!isUser) {
                        messageList?.add(
                            HomeMessageBean(
                                chatAdapter?.getServiceMessageType() ?: "",
                                "官方客服",
                                if (PrefUtil.getServiceMessage().isNullOrEmpty()) "如遇问题请联系我,工作时间：9:00-18:00" else PrefUtil.getServiceMessage(),
                                id
                            )
                        )
                    }
                    // Replaces the adapter's beans in place, after both network calls finish. If
                    // the activity is not an RxFragmentActivity, this branch never updates the
                    // chat list.
                    chatAdapter?.getMessageBeans()?.apply { clear(); addAll(messageList ?: arrayListOf()) }; chatAdapter?.notifyDataSetChanged()
                }
            }

        } else {

            // serviceUser is only set together with serviceId, so this branch uses the cached
            // identity.
            if (serviceUser == false) {
                messageList?.add(
                    HomeMessageBean(
                        chatAdapter?.getServiceMessageType() ?: "",
                        "官方客服",
                        if (PrefUtil.getServiceMessage().isNullOrEmpty()) "如遇问题请联系我,工作时间：9:00-18:00" else PrefUtil.getServiceMessage(),
                        serviceId
                    )
                )
            }
            chatAdapter?.getMessageBeans()?.apply { clear(); addAll(messageList ?: arrayListOf()) }; chatAdapter?.notifyDataSetChanged()
        }
    }

    private fun refreshRecentContacts() {
        // Does nothing before NIM login. The NimLogin event calls this again once login completes.
        if (NIMClient.getStatus() != StatusCode.LOGINED) return
        NIMClient.getService(MsgService::class.java)!!.queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, e: Throwable?) {
                    // The callback reports code as an Int, and it is narrowed to compare with
                    // RES_SUCCESS.
                    if (code.toShort() == ResponseCode.RES_SUCCESS && recents != null) {
                        if (recents.isEmpty()) {
                            // A ViewStub can be inflated only once, so later empty results just
                            // show the view kept in errorView.
                            if (errorView == null) {
                                errorView = view?.findViewById<ViewStub>(R.id.home_message_error)
                                    ?.inflate()
                                view?.findViewById<TextView>(R.id.data_error_text)?.text =
                                    getString(R.string.message_no_data_details_2)
                            } else {
                                errorView?.let { ViewUtil.show(it) }
                            }
                        } else {
                            val resultRecent: MutableList<RecentContact> = mutableListOf()
                            recents.forEach {
                                // The system contact never enters the recent list. Its
                                // attachment's "msg" field is stored, then copied into the chat
                                // bean with the unread count.
                                if (it.contactId == "system-msg-01") {
                                    //系统消息
                                    if (it.attachment != null) {
                                        val jsonObject = JSONObject(it.attachment.toJson(true))
                                        val content = jsonObject.optString("msg")
                                        PrefUtil.setSystemMessage(content)
                                    }
                                    val messageBean =
                                        chatAdapter?.getMessageBeans()?.firstOrNull { bean -> bean.messageSessionId == "system-msg-01" }
                                    messageBean?.messageContent = PrefUtil.getSystemMessage()
                                    messageBean?.messageUnCount = it.unreadCount
                                } else if (it.contactId == serviceId) {
                                    //客服
                                    if (it.content != null) {
                                        // The service contact's text and unread count go to the
                                        // chat bean whose session id equals serviceId. While
                                        // serviceId is null, no contact matches this branch.
                                        PrefUtil.setServiceMessage(it.content)
                                    }
                                    val messageBean =
                                        chatAdapter?.getMessageBeans()?.firstOrNull { bean -> bean.messageSessionId == serviceId }
                                    messageBean?.messageContent = PrefUtil.getServiceMessage()
                                    messageBean?.messageUnCount = it.unreadCount
                                } else {
                                    resultRecent.add(it)
                                }
                            }
                            // TagComparator orders by tag, largest first.
                            if (resultRecent.size > 1) {
                                resultRecent.sortWith(TagComparator())
                            }
                            // The list is replaced even when it is empty, so stale contacts are
                            // not left behind.
                            recentAdapter?.getRecentContacts()?.apply { clear(); addAll(resultRecent) }

                            // Shows the empty-state view when only system or service contacts
                            // exist.
                            if ((recentAdapter?.itemCount ?: 0) > 0) {
                                errorView?.let {
                                    ViewUtil.hide(
                                        it
                                    )
                                }
                            } else {
                                if (errorView == null) {
                                    errorView = view?.findViewById<ViewStub>(R.id.home_message_error)
                                        ?.inflate()
                                    view?.findViewById<TextView>(R.id.data_error_text)?.text =
                                        getString(R.string.message_no_data_details_2)
                                } else {

                                    errorView?.let { ViewUtil.show(it) }
                                }

                            }
                        }

                        // Both adapters are notified because the chat beans were changed in place
                        // above.
                        recentAdapter?.notifyDataSetChanged()
                        chatAdapter?.notifyDataSetChanged()
                    } else {
                        // On failure, the lists and the empty-state view stay as they were.
                        ToastUtils.show("获取联系人失败:$code")
                    }
                }
            })
    }

    private fun initViews() {
        //下拉刷新
        view?.findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh)?.setOnRefreshListener { _ ->
            initChatData()
            refreshRecentContacts()
            view?.findViewById<SmartRefreshLayout>(R.id.home_message_fragment_refresh)!!.finishRefresh()
        }
        //chat 系统消息和 客服消息
        chatAdapter = activity?.let { HomeMessageAdapter(it, MessageEnum.SystemAndService, pageName) }
        view?.findViewById<RecyclerView>(R.id.home_message_chat_recycler)?.adapter = chatAdapter

        //消息
        recentAdapter = activity?.let { HomeMessageAdapter(it, MessageEnum.All, pageName) }
        view?.findViewById<RecyclerView>(R.id.home_message_recycler)?.adapter = recentAdapter
        // The long-press callback gives the contact and its index in recentAdapter's list.
        recentAdapter?.setLongClickListener(object : HomeMessageAdapter.OnItemLongClickListener {
            override fun onItemLongClick(data: RecentContact, position: Int) {
                showLongClickMenu(data, position)
            }

        })
    }

    /**
     * All five events trigger the same full re-query. observe(this) ties each subscription to the
     * fragment's lifecycle.
     */
    private fun observeEvents() {
        LiveEventBus.get("NimLogin", String::class.java)
            .observe(this) {
                refreshRecentContacts()
            }
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this) {
                refreshRecentContacts()
            }
        LiveEventBus.get("NimRecentContactUpdate", String::class.java)
            .observe(this) {
                refreshRecentContacts()
            }

        LiveEventBus.get("NimMsgStatus", String::class.java)
            .observe(this) {
                refreshRecentContacts()
            }

        LiveEventBus.get("NimRecentContactDeleted", String::class.java)
            .observe(this) {
                refreshRecentContacts()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters must exist before initChatData reads chatAdapter's message types. Otherwise the
        // types fall back to "".
        initViews()
        observeEvents()
        initChatData()
    }

    /**
     * Lets callers outside the fragment re-query the recent contacts.
     */
    fun refresh() {
        refreshRecentContacts()
    }

    // 按置顶标记倒序排列
    private class TagComparator : Comparator<RecentContact> {
        /**
         * Descending order: tags 0, 1700 and 1800 sort as 1800, 1700, 0.
         */
        override fun compare(left: RecentContact, right: RecentContact): Int {
            return compareValues(right.tag, left.tag)
        }
    }


}
