/*
 * Keeps one page of recent conversations in step with the IM SDK. loadContacts is the full
 * rebuild: it queries every recent contact, keeps those shows accepts, builds rows in a coroutine,
 * sorts them and swaps the adapter's list. It runs on view creation, on several LiveEventBus
 * events and when the SDK reports a deletion. A single changed contact takes the light path:
 * recentObserver launches syncRecentContact, and insertContact replaces or adds one row. The
 * inserts counter and loadJob tie the two paths together, so a rebuild that began before an insert
 * is redone instead of dropping the newer row.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.adapter.ChatRecentAdapter
import com.health.liaoyu.new_liaoyu.adapter.MessageEnum
import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.view.dialog.MessageListDeleteDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One page of the message tab: the recent one-to-one conversations (all of them, or only the
 * starred friends), pinned ones first and then newest first. A long press pins or deletes one.
 * The system and service sessions are shown above the pages, not here.
 */
class MessageFragment : Fragment() {

    companion object {
        fun newInstance(type: MessageEnum): MessageFragment =
            MessageFragment().apply { arguments = bundleOf("type" to type.name) }
    }

    /**
     * Read from the arguments on every access; a missing argument falls back to All.
     */
    private val type: MessageEnum
        get() = MessageEnum.valueOf(arguments?.getString("type") ?: MessageEnum.All.name)

    private val adapter = ChatRecentAdapter("msg")

    /**
     * The SDK hands over a batch of changed contacts. Each one this page shows gets its own
     * coroutine on the fragment's lifecycleScope, so the contacts sync independently of each
     * other.
     */
    private val recentObserver = Observer<List<RecentContact>> { changed ->
        changed.filter { shows(it) }.forEach {
            lifecycleScope.launch(UmengCrashHandler2(this)) { syncRecentContact(it.contactId, this@MessageFragment) }
        }
    }

    /**
     * Any deletion reloads the whole list instead of removing a single row.
     */
    private val deletedObserver = Observer<RecentContact> { loadContacts() }

    /** The one-to-one conversations with a team's members (see loadMemberRecentContacts). */
    internal var groupContacts: MutableList<UserRecentContact>? = null
    private var groupLoading = false

    /** The newest loadContacts pass; a newer one cancels it, so an older snapshot never lands last. */
    private var loadJob: Job? = null
    /** Counts the rows insertContact put in; a pass that sees it change holds an older snapshot. */
    private var inserts = 0

    internal fun setGroupLoading(loading: Boolean) { groupLoading = loading }

    internal suspend fun callSetUserCount(recent: RecentContact, contacts: MutableList<UserRecentContact>?) =
        addUserWithRemarkName(recent, contacts, this)

    internal suspend fun callLoadMemberContacts(member: List<TeamMember?>?) = loadMemberRecentContacts(member?.filterNotNull())

    /**
     * Appends after the existing rows with no sorting and no duplicate check, then updates the
     * empty view.
     */
    internal fun callAppendContacts(contacts: List<UserRecentContact>) {
        adapter.contacts.addAll(contacts)
        adapter.notifyDataSetChanged()
        callUpdateEmptyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.message_rc).adapter = adapter
        adapter.setOnItemLongClickListener(object : ChatRecentAdapter.OnItemLongClickListener {
            override fun onItemLongClick(contact: UserRecentContact, position: Int) {
                // A tag of 0 means not pinned, so the dialog offers pinning; any other tag offers
                // unpinning. Delete runs its action and then reloads the whole list; the pin
                // toggle is left entirely to its own action.
                val top = if (contact.recentContact?.tag == 0L) "置顶" else "取消置顶"
                MessageListDeleteDialog(top, {
                    DeleteRecentContactAction(contact).invoke()
                    loadContacts()
                }, ToggleTopRecentContactAction(contact)).show(childFragmentManager, "")
            }
        })
        // Every one of these events leads to a full reload; the payload is ignored.
        for (event in listOf("NimLogin", "UserRemarkUpdate", "FriendStarUpdate", "MessageTop", "MessageCancelTop",
            "NimClearMsg", "NimRecentContactUpdate")) {
            LiveEventBus.get(event, Any::class.java).observe(viewLifecycleOwner) { loadContacts() }
        }
        // The same observer instances are passed again with false in onDestroyView, so the
        // registration lasts exactly as long as the view.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContactDeleted(deletedObserver, true)
        loadContacts()
    }

    override fun onDestroyView() {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContactDeleted(deletedObserver, false)
        super.onDestroyView()
    }

    /** Only one-to-one chats with people, and on the star page only the starred friends. */
    private fun shows(recent: RecentContact): Boolean {
        // Drops a contact with no id, and drops the system and service accounts because the header
        // shows them. On the Star page a contact is kept only if NimClientManager reports it as a
        // friend.
        val id = recent.contactId ?: return false
        if (id == "system-msg-01" || id == AppMainActivity.appStar?.service_accid) return false
        return type != MessageEnum.Star || NimClientManager.getInstance().isFriend(id)
    }

    fun loadContacts() {
        // When not logged in, the rows stay as they are and only the empty view is updated.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            callUpdateEmptyView()
            return
        }
        // The insert count before the query; it is compared with the current count once the rows
        // are built.
        val insertsBefore = inserts
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                    // Each result cancels the pass still running, so only the newest query's rows
                    // can reach the adapter.
                    loadJob?.cancel()
                    loadJob = lifecycleScope.launch(UmengCrashHandler1(this@MessageFragment)) {
                        val rows = mutableListOf<UserRecentContact>()
                        result?.filter { shows(it) }?.forEach { addUserWithRemarkName(it, rows, this@MessageFragment) }
                        if (type == MessageEnum.Star) {
                            // Two stable sorts, first by time and then by tag. Because sortWith
                            // keeps equal elements in order, rows with the same tag stay in time
                            // order, giving pinned rows first and each group newest first. Each
                            // page uses its own pair of comparators.
                            rows.sortWith(StarRecentTimeComparator())
                            rows.sortWith(StarRecentTagComparator())
                        } else {
                            rows.sortWith(RecentTimeComparator())
                            rows.sortWith(AllRecentTagComparator())
                        }
                        // A row inserted since the query is newer than these: ask again rather than overwrite it.
                        if (inserts != insertsBefore) return@launch loadContacts()
                        adapter.contacts.clear()
                        adapter.contacts.addAll(rows)
                        adapter.notifyDataSetChanged()
                        callUpdateEmptyView()
                    }
                }
            })
    }

    /** Puts a changed conversation in place of its old row, or adds it, and sorts again. */
    internal fun insertContact(contact: UserRecentContact) {
        // Counted first, so a full reload already running sees the change and retries. The old row
        // with the same contact id is then removed, so the contact never appears twice.
        inserts++
        adapter.contacts.removeAll { it.recentContact?.contactId == contact.recentContact?.contactId }
        adapter.contacts.add(contact)
        // Sorts by time and then by tag with RecentTimeComparator and RecentTagComparator on both
        // pages; loadContacts picks its comparators by page.
        adapter.contacts.sortWith(RecentTimeComparator())
        adapter.contacts.sortWith(RecentTagComparator())
        adapter.notifyDataSetChanged()
        callUpdateEmptyView()
    }

    /**
     * Shows the error text only when the adapter has no rows; after onDestroyView, view is null
     * and nothing happens.
     */
    fun callUpdateEmptyView() {
        view?.findViewById<TextView>(R.id.home_message_error)?.visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /** The IM profile of [account]; fails when the IM server knows no such user. */
    suspend fun callLoadUserInfo(account: String?): NimUserInfo? = suspendCancellableCoroutine { continuation ->
        NIMClient.getService(UserService::class.java).fetchUserInfo(listOf(account))
            .setCallback(UserInfoCallback(continuation))
    }

    /**
     * Non-null form of callLoadUserInfo: a null profile raises a NullPointerException in the
     * caller.
     */
    suspend fun loadUserInfo(account: String): NimUserInfo = callLoadUserInfo(account)!!
}
