/*
 * Builds the message tab: a header list with the system and service sessions and, below it, a
 * pager of two MessageFragment pages labelled by TabLayoutMediator. refreshHeader rebuilds the
 * header rows from the IM SDK's recent-contact records. It runs when the view is created and again
 * whenever one of three LiveEventBus events fires while the view is alive. latestText and
 * unreadCount return null and 0 when the IM client isn't logged in, so the header still appears,
 * with its default texts and zero counts.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.adapter.HomeMessageAdapter
import com.health.liaoyu.new_liaoyu.adapter.MessageEnum
import com.health.liaoyu.new_liaoyu.adapter.MessagePagerAdapter
import com.health.liaoyu.new_liaoyu.bean.HomeMessageBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.json.JSONObject

/**
 * The "msg" tab of the main frame: the message list page. The system and service sessions sit on
 * top; below them the conversations, all of them or only the starred friends.
 */
class HomeMessageFragment : Fragment() {

    companion object {
        fun newInstance(): HomeMessageFragment = HomeMessageFragment()
    }

    private var headerAdapter: HomeMessageAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header adapter shows the system and service row types and is tagged with the "msg"
        // page.
        headerAdapter = HomeMessageAdapter(requireContext(), MessageEnum.SystemAndService, "msg")
        view.findViewById<RecyclerView>(R.id.home_message_list).adapter = headerAdapter
        // Pages are added in the order the tabs are labelled: position 0 is All and position 1 is
        // Star, which the label lambda below relies on.
        val pagerAdapter = MessagePagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        pagerAdapter.addFragment(MessageFragment.newInstance(MessageEnum.All))
        pagerAdapter.addFragment(MessageFragment.newInstance(MessageEnum.Star))
        val pager = view.findViewById<ViewPager2>(R.id.home_message_viewpager)
        pager.adapter = pagerAdapter
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.home_message_tabLayout), pager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.im_tab_all else R.string.im_tab_star)
        }.attach()
        // Bound to viewLifecycleOwner, so the observers go away with the view; the payload is
        // ignored, and each event only triggers a rebuild.
        for (event in listOf("nim_has_unread_msg", "NimLogin", "NimClearMsg")) {
            LiveEventBus.get(event, Any::class.java).observe(viewLifecycleOwner) { refreshHeader() }
        }
        refreshHeader()
    }

    /** The system and service rows with their latest text and unread count. */
    private fun refreshHeader() {
        // Refills the adapter's own bean list in place and redraws it all. Nothing happens if the
        // adapter or its list is missing. The service row is added only when the star data has a
        // non-empty service account, so the header can have a single row.
        val adapter = headerAdapter ?: return
        val beans = adapter.getMessageBeans() ?: return
        beans.clear()
        beans.add(HomeMessageBean(adapter.getSystemMessageType(), "系统消息",
            latestText("system-msg-01") ?: "这里显示您收到的系统消息", "system-msg-01", unreadCount("system-msg-01")))
        AppMainActivity.appStar?.service_accid?.takeIf { it.isNotEmpty() }?.let { id ->
            beans.add(HomeMessageBean(adapter.getServiceMessageType(), "官方客服",
                latestText(id) ?: "如遇问题请联系我,工作时间：9:00-18:00", id, unreadCount(id)))
        }
        adapter.notifyDataSetChanged()
    }

    private fun latestText(account: String): String? {
        // Null both when not logged in and when the account has no one-to-one session record; the
        // caller then shows its default text.
        if (NIMClient.getStatus() != StatusCode.LOGINED) return null
        val recent = NIMClient.getService(MsgService::class.java).queryRecentContact(account, SessionTypeEnum.P2P) ?: return null
        // A system notice carries its text in the "msg" field of the attachment.
        return recent.attachment?.let { JSONObject(it.toJson(true)).optString("msg") } ?: recent.content
    }

    private fun unreadCount(account: String): Int {
        // Returns 0 when not logged in and when no session record exists, so a missing session
        // never shows a badge.
        if (NIMClient.getStatus() != StatusCode.LOGINED) return 0
        return NIMClient.getService(MsgService::class.java).queryRecentContact(account, SessionTypeEnum.P2P)?.unreadCount ?: 0
    }
}
