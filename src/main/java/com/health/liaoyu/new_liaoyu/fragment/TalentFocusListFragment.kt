/*
 * Shows a list of users of one kind (focused users, fans, or IM friends) inside a pull-to-refresh
 * RecyclerView, with the kind and user id taken from the arguments that newInstance builds and
 * onCreate reads. onResume and pull-to-refresh reset pageIndex to 0 and call loadByType, while
 * scrolling to the bottom loads the next page without a reset. Focus and fans pages come from the
 * REST service 20 at a time and fill the adapter's data list. The friend list reads account ids
 * from the NIM friend service, keeps the unfetched rest in friendAccounts, and fetches their user
 * info into starUsers in batches of at most 20.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.ListType
import com.health.liaoyu.new_liaoyu.adapter.UserListAdapter
import com.health.liaoyu.new_liaoyu.bean.UserListBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class TalentFocusListFragment : BaseFragment() {
    companion object {
        /**
         * A null userId leaves "uid" out of the bundle, so onCreate reads 0, which both REST
         * loaders treat as no user and skip.
         */
        fun newInstance(userId: Int?, listType: ListType): TalentFocusListFragment {
            val args = Bundle()
            userId?.let { args.putInt("uid", it) }
            args.putSerializable("listType", listType)
            return TalentFocusListFragment().apply { arguments = args }
        }
    }

    private var userId: Int? = null
    /**
     * onCreate replaces this default with the cast argument; a missing or non-ListType value gives
     * null, so loadByType and the scroll listener then do nothing and no adapter is built.
     */
    private var listType: ListType? = ListType.Focus
    /**
     * Zero-based page sent with each request; 0 means the next result replaces the list, and each
     * successful load advances it by one.
     */
    private var pageIndex = 0
    private var adapter: UserListAdapter? = null
    /**
     * Friend ids not yet fetched; null means the list has not been read from NIM since the last
     * reset, and each batch removes the ids it takes.
     */
    private var friendAccounts: MutableList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when "uid" is absent.
        userId = arguments?.getInt("uid")
        listType = arguments?.getSerializable("listType") as? ListType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131558667, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads from the first page.
        pageIndex = 0

        loadByType()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter exists only while the fragment has an activity and listType is non-null;
        // otherwise every load updates nothing.
        adapter = activity?.let { act -> listType?.let { t -> UserListAdapter(act, t) } }
        (findCachedView(R.id.talent_focus_list_rc) as RecyclerView).adapter = adapter
        (findCachedView(R.id.talent_focus_list_rf) as SmartRefreshLayout).setOnRefreshListener {
            pageIndex = 0
            loadByType()
            (findCachedView(R.id.talent_focus_list_rf) as SmartRefreshLayout).finishRefresh()
        }
        (findCachedView(R.id.talent_focus_list_rc) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val list = findCachedView(R.id.talent_focus_list_rc) as RecyclerView?
                    if (list != null && !list.canScrollVertically(1)) {
                        when (listType){
                            ListType.Focus -> loadFocusPage()
                            ListType.Fans -> loadFansPage()
                            ListType.Star -> loadFriendInfoBatch()
                            else -> {}
                        }
                    }
                }
            }
        })
    }

    private fun loadFocusPage() {
        val uid = userId
        // Zero is treated like a missing user id.
        if (uid == null || uid == 0) return
        // Requests page pageIndex with 20 items; the host activity must be an RxFragmentActivity
        // or the cast throws.
        GsonApiHolder().service.getFocusUserList(uid, pageIndex, 20)
                .compose(ActivityTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showProgress(activity))
                .subscribe(object : BaseObserver<UserListBean>() {
                    override fun onSuccess(bean: UserListBean?) {
                        // A null body or item list leaves both the list and pageIndex unchanged.
                        val items = bean?.items ?: return
                        // Page 0 replaces the list and redraws it all; later pages are appended,
                        // e.g. 20 shown plus 20 new notifies an insert at position 20 of 20 items.
                        if (pageIndex == 0) {
                            adapter?.data?.clear()
                            adapter?.data?.addAll(items)
                            adapter?.notifyDataSetChanged()
                            pageIndex++
                        } else {
                            val oldSize = adapter?.data?.size ?: 0
                            adapter?.data?.addAll(items)
                            adapter?.notifyItemRangeInserted(oldSize, items.size)
                            pageIndex++
                        }
                    }

                    // A failed request leaves pageIndex unchanged, so the next bottom scroll asks
                    // for the same page again.
                    override fun onFailure(e: Throwable) { }

                    override fun onStart() { }
                })
    }

    private fun loadFansPage() {
        val uid = userId
        if (uid == null || uid == 0) return
        // Same paging and page-0 replacement as loadFocusPage, against the fans list.
        GsonApiHolder().service.getFansUserList(uid, pageIndex, 20)
                .compose(ActivityTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showProgress(activity))
                .subscribe(object : BaseObserver<UserListBean>() {
                    override fun onSuccess(bean: UserListBean?) {
                        val items = bean?.items ?: return
                        if (pageIndex == 0) {
                            adapter?.data?.clear()
                            adapter?.data?.addAll(items)
                            adapter?.notifyDataSetChanged()
                            pageIndex++
                        } else {
                            val oldSize = adapter?.data?.size ?: 0
                            adapter?.data?.addAll(items)
                            adapter?.notifyItemRangeInserted(oldSize, items.size)
                            pageIndex++
                        }
                    }

                    override fun onFailure(e: Throwable) { }

                    override fun onStart() { }
                })
    }

    // Fetches user info for the next batch of at most 20 friend accounts
    private fun loadFriendInfoBatch() {
        var users : MutableList<String> = arrayListOf()
        // Nothing is requested unless NIM reports the LOGINED status.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            // The friend list is read once per reset; loadByType nulls it so the next call reads
            // it again.
            if (friendAccounts == null) {
                friendAccounts = NIMClient.getService(FriendService::class.java).friendAccounts
            }
            if ((friendAccounts != null) && friendAccounts!!.isNotEmpty()) {
                // With 45 ids, calls take 20, then 20, then the last 5 through the else branch,
                // which empties the list; after that isNotEmpty fails and no further request is
                // made.
                if ((friendAccounts?.size ?: 0) > 20) {
                    friendAccounts?.take(20)?.let {
                        users.addAll(it)
                        friendAccounts?.removeAll(it)
                    }
                } else {
                    users.addAll(friendAccounts?:return)
                    friendAccounts?.clear()
                }

                // The fetch is asynchronous, and results reach the list only through the callback
                // below.
                NIMClient.getService(UserService::class.java).fetchUserInfo(users)
                    .setCallback(object : RequestCallback<List<NimUserInfo>> {
                        override fun onSuccess(list: List<NimUserInfo>?) {
                            list?.let {
                                if (it.isEmpty()) return
                                // The first non-empty batch fills starUsers with a full redraw;
                                // later batches notify only the inserted range starting at the
                                // previous size.
                                if (adapter?.starUsers.isNullOrEmpty()) {
                                    adapter?.starUsers?.addAll(it)
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    adapter?.starUsers?.run {
                                        val oldSize = size
                                        this.addAll(it)
                                        adapter?.notifyItemRangeInserted(oldSize, it.size)
                                    }
                                }
                            }
                        }

                        override fun onFailed(code: Int) {
                        }

                        override fun onException(e: Throwable?) {
                        }
                    })
            }
        }
    }

    /**
     * Starts a fresh load for the list type; the Star path clears the shown friends and cached ids
     * first so loadFriendInfoBatch reads the friend list anew and begins with its first batch.
     */
    private fun loadByType() {
        when (listType) {
            ListType.Focus -> loadFocusPage()
            ListType.Fans -> loadFansPage()
            ListType.Star -> {
                adapter?.starUsers?.clear()
                friendAccounts?.clear()
                friendAccounts = null
                adapter?.notifyDataSetChanged()
                loadFriendInfoBatch()
            }
            else -> {}
        }
    }

    /**
     * View lookups by id for the current view hierarchy; cleared in onDestroyView so no view from
     * a destroyed hierarchy is returned.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Before the view exists or after it is destroyed, the lookup gives null, which is not cached,
     * so later calls try again.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

}
