/*
 * Hosts the live-streaming screen: a two-tab pager of live lists, a back button and an optional
 * "open live" action. The action's visibility, label and target come from a "live_list_success"
 * message. The root view is cached in rootView and reused on later onCreateView calls, while
 * onActivityCreated wires the listeners and rebuilds the pager each time it runs. Only the message
 * observer sets openUri, which the open action depends on.
 */
package com.health.liaoyu.app.ui.fragment.live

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
import com.health.liaoyu.fragement.BaseFragment
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.CommonUtils
import com.health.livelist.View.LiveListRecFragment

/**
 * 直播Fragment
 */
class LiveFragment : BaseFragment() {

    private var rootView: View? = null

    private val fragments = ArrayList<Fragment>()

    var titles = ArrayList<String>()
        private set

    private var openUri = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, container, false)
        }
        ButterKnife.bind(rootView!!)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AgoraMessenger.observe(LiveListEntity::class.java,"live_list_success",this,
            Observer<LiveListEntity>{
                // The action shows only when the message has extras with a uri. A non-empty name
                // replaces the label, otherwise the layout's text stays. A null message or a
                // missing uri hides the action.
                if (it!=null && it.extras!=null && it.extras["uri"] != null){
                    view?.findViewById<TextView>(R.id.tv_action_open)?.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(it.extras["name"])){
                        view?.findViewById<TextView>(R.id.tv_action_open)?.text = it.extras["name"]
                    }
                    openUri = it.extras["uri"] ?: ""
                }else{
                    view?.findViewById<TextView>(R.id.tv_action_open)?.visibility = View.GONE
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // If the host is not a LiveListActivity the cast throws; the exception is caught and
            // printed, so the click does nothing.
            try {
                (activity as LiveListActivity).exitToMainFrame()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_action_open).setOnClickListener {
            // Clicks before any uri arrives do nothing, since openUri starts empty. The event is
            // tracked before the link opens.
            if (!TextUtils.isEmpty(openUri)){
                CommonUtils.trackEvent(context,"zhibo_kaiqizhibo")
                CommonUtils.openLink(activity,openUri)
            }
        }
        // Both child fragments get this same bundle, with pageName under the key r.
        val bundle = Bundle()
        bundle.putString("r", pageName)
        val liveListFragment = LiveListRecFragment()
        liveListFragment.arguments = bundle
        // Clearing first keeps fragments and titles index-aligned when this runs again. Position 0
        // is LiveListRecFragment, titled 推荐, and position 1 is LiveListFragment, titled 全部.
        fragments.clear()
        titles.clear()
        fragments.add(liveListFragment)
        val liveListFragment2 = LiveListFragment()
        liveListFragment2.arguments = bundle
        fragments.add(liveListFragment2)
        titles.add("推荐")
        titles.add("全部")
        requireView().findViewById<ViewPager>(R.id.vp).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                super.destroyItem(container, position, any)
            }
        }
        // Tab labels come from getPageTitle, so the titles list must have one entry for each
        // fragment.
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
