/*
 * Shows the live-list screen: a back button, an action link driven by a "live_list_success"
 * message, and two pager tabs. onCreateView inflates and caches the root, then onActivityCreated
 * subscribes to the message, wires the clicks and builds the pager. The message sets the uri field
 * that the action click later reads, so the click does nothing until a message with a uri arrives.
 * Both tab fragments get the same arguments bundle, which carries pageName under "r".
 */
package com.health.liaoyu.fragement

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout
import com.health.liaoyu.LiveListActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.CommonUtils
import com.health.livelist.View.LiveListRecFragment

class LiveFragment : BaseFragment() {
    private var rootView: View? = null
    private val fragments = ArrayList<Fragment>()
    val titles = ArrayList<String>()

    private var uri: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only once; later calls return the same cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, container, false)
        }
        ButterKnife.bind(rootView!!)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A message with a "uri" extra shows the action link and sets its text to "name" when that
        // is non-empty; any other message hides the link.
        AgoraMessenger.observe(LiveListEntity::class.java, "live_list_success", this, Observer<LiveListEntity> { liveListEntity ->
            if (liveListEntity != null && liveListEntity.extras != null && liveListEntity.extras.get("uri") != null) {
                val tv_action_open = view?.findViewById<TextView>(R.id.tv_action_open)
                if (tv_action_open != null) {
                    tv_action_open.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(liveListEntity.extras.get("name"))) {
                    val tv_action_open2 = view?.findViewById<TextView>(R.id.tv_action_open)
                    if (tv_action_open2 != null) {
                        tv_action_open2.text = liveListEntity.extras.get("name")
                    }
                }
                // Stored for the click handler below; a missing uri falls back to an empty string,
                // which disables the click.
                uri = liveListEntity.extras.get("uri") ?: ""
            } else {
                val tv_action_open2 = view?.findViewById<TextView>(R.id.tv_action_open)
                if (tv_action_open2 != null) {
                    tv_action_open2.visibility = View.GONE
                }
            }
        })
        // Any failure here, such as the host not being a LiveListActivity or being null, is only
        // printed.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            try {
                (activity as LiveListActivity?)!!.exitToMainFrame()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Logs the event and opens the stored uri only when a message has supplied one.
        requireView().findViewById<TextView>(R.id.tv_action_open).setOnClickListener { view ->
            if (!TextUtils.isEmpty(uri)) {
                CommonUtils.onEvent(context, "zhibo_kaiqizhibo")
                CommonUtils.openUri(activity, uri)
            }
        }
        // One bundle instance is handed to both tab fragments.
        val bundle = Bundle()
        bundle.putString("r", pageName)

        val liveListRecFragment = LiveListRecFragment()
        liveListRecFragment.arguments = bundle
        // Clearing first keeps each list at exactly two entries if this method runs again.
        fragments.clear()
        titles.clear()
        fragments.add(liveListRecFragment)
        val listFragment = LiveListFragment()
        listFragment.arguments = bundle
        fragments.add(listFragment)
        // Title order must match fragment order, because getPageTitle and getItem use the same
        // index.
        titles.add("推荐")
        titles.add("全部")

        val vp = requireView().findViewById<ViewPager>(R.id.vp)

        // The adapter reads the lists directly, so its count is 2: index 0 is LiveListRecFragment
        // titled 推荐 and index 1 is LiveListFragment titled 全部.
        vp.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {

            override fun getItem(i: Int): Fragment {
                return fragments[i]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                super.destroyItem(container, position, any)
            }
        }
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab)
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
