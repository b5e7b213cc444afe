/*
 * Builds the discover screen from separate requests: a banner, a row of filter entries, a live
 * list and a tabbed pager of consultant lists. Creating the view wires the lists first, then
 * loadAll runs the banner, filter and live requests, and loadChatFilter may open a welfare dialog.
 * The filter response also carries order_items, and setupTabs rebuilds the pager fragments and the
 * tab strip from them. currentPage is updated by the pager callback and reset on pull-to-refresh.
 * It picks which consultant fragment loads more when the scroll view reaches the bottom. Taps
 * throughout go to UriUtils with this fragment's pageName.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.FragmentListAdapter
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverLiveAdapter
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverTabAdapter
import com.health.liaoyu.new_liaoyu.bean.ConsultantFilterList
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeBean
import com.health.liaoyu.new_liaoyu.bean.UserRewardBean
import com.health.liaoyu.new_liaoyu.net.ActivityLifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.AgoraNimNetLostUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils
import com.health.liaoyu.utils.PrefUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * Description: 发现
 */
class HomeDiscoverFragment : BaseFragment() {

    /**
     * Built by the first showAdDialog call and reused by later calls.
     */
    private var dialog: Dialog? = null
    private var liveAdapter: HomeDiscoverLiveAdapter? = null
    private var tabTypeAdapter: HomeDiscoverTabAdapter? = null
    private var pagerAdapter: FragmentListAdapter? = null
    /**
     * Replaced on each setupTabs call and indexed by currentPage when loading more.
     */
    private var consultantFragments: ArrayList<DiscoverConsultantsFragment>? = null
    /**
     * Index of the selected pager page. It is set in onPageSelected and reset to 0 on
     * pull-to-refresh.
     */
    private var currentPage: Int = 0

    companion object {
        /**
         * The arguments Bundle is attached empty; no values are put into it.
         */
        fun newInstance(): HomeDiscoverFragment {
            val fragment = HomeDiscoverFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_discover, container, false)

    /**
     * A fragment toggled by show/hide transactions gets this callback rather than a new view. So
     * the live list is requested again each time the screen becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadLive()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // initViews must run before these requests so the adapters exist when responses arrive.
        // With null adapters, the null-checked calls would drop the data without notice.
        loadAll()
        loadChatFilter()

        // A remark update reloads the banner, filters and live list. The observer is bound to this
        // fragment's lifecycle.
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this) {
                loadAll()
            }

        LiveEventBus.get("NestedScrollViewUpdateHeight", String::class.java)
            .observe(this) {
            }
        AgoraNimNetLostUtils.observeFragment(this)
    }

    private fun initViews() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view)
        // finishRefresh is called at once, so the refresh indicator stops before the three
        // requests return.
        refreshLayout.setOnRefreshListener {
            currentPage = 0
            loadAll()
            requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view).finishRefresh()
        }
        initLiveList()
        initTabTypeList()

        requireView().findViewById<ViewPager2>(R.id.discover_home_viewpager).apply {
            // 设置页面切换回调
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 页面切换时的操作
                    currentPage = position
                }
            })
        }
        // Swiping is turned off, so pages change only through the tab strip linked in setupTabs.
        requireView().findViewById<ViewPager2>(R.id.discover_home_viewpager).isUserInputEnabled = false

    }

    private fun initTabTypeList() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.discover_home_tab_type_list).layoutManager = linearLayoutManager
        // The adapter is created only when a context is attached. Otherwise tabTypeAdapter stays
        // null and filter items are skipped.
        tabTypeAdapter = context?.let { HomeDiscoverTabAdapter(it) }
        tabTypeAdapter?.onTabUriClickListener = object : HomeDiscoverTabAdapter.OnTabUriClickListener {
            override fun onUriClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.discover_home_tab_type_list).adapter = tabTypeAdapter
    }

    private fun initLiveList() {
        // The live items are shown in a two-column grid.
        requireView().findViewById<RecyclerView>(R.id.discover_home_live_list).layoutManager = GridLayoutManager(activity, 2)
        liveAdapter = activity?.let { HomeDiscoverLiveAdapter(it) }
        liveAdapter?.setOnItemClickListener(object : HomeDiscoverLiveAdapter.OnItemClickListener {
            override fun onItemClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.discover_home_live_list).adapter = liveAdapter
    }

    /**
     * The three requests are independent, so their responses may arrive in any order. Each one
     * updates only its own views.
     */
    private fun loadAll() {
        loadBanner()
        loadTabTypes()
        loadLive()
    }

    private fun loadTabTypes() {
        ApiClient().apiService().getChatFilters()
            .compose(ActivityLifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().progressTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverTabTypeBean>() {
                override fun onNext(bean: HomeDiscoverTabTypeBean?) {
                    // The response can arrive after the view is destroyed, and requireView would
                    // then throw. So the handler returns early.
                    if (this@HomeDiscoverFragment.view == null) return
                    if (bean != null && bean.items != null) {
                        tabTypeAdapter?.setData(bean)
                    }
                    // Tabs are rebuilt only for a non-empty order_items. A null or empty list
                    // leaves the previous pager and tabs in place.
                    if (bean != null && bean.order_items != null && bean.order_items?.isNotEmpty() == true) {
                        setupTabs(bean.order_items!!)
                    }
                }

                // Failures are dropped here, so the views keep whatever the last successful load
                // showed.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    private fun loadLive() {
        ApiClient().apiService().getLiveListByType("home")
            .compose(ActivityLifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().progressTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverLiveBean>() {
                override fun onNext(bean: HomeDiscoverLiveBean?) {
                    if (this@HomeDiscoverFragment.view == null) return
                    // Null or empty items hide the whole live section: header, list and more
                    // button.
                    if (bean != null && bean.items?.isNotEmpty() == true) {
                        ViewVisibilityUtils.show(requireView().findViewById(R.id.discover_home_live_header))
                        ViewVisibilityUtils.show(requireView().findViewById(R.id.discover_home_live_list))
                        ViewVisibilityUtils.show(requireView().findViewById(R.id.discover_home_live_more))
                        requireView().findViewById<TextView>(R.id.discover_home_live_more).text = bean.button?.name
                        requireView().findViewById<TextView>(R.id.discover_home_live_more)?.setOnClickListener {
                            // The listener reads the button uri from this response. Each reload
                            // sets a new listener that replaces the previous one.
                            UriUtils(bean.button?.uri, pageName).dispatch()
                        }
                        liveAdapter?.setData(bean)
                    } else {
                        ViewVisibilityUtils.hide(requireView().findViewById(R.id.discover_home_live_header))
                        ViewVisibilityUtils.hide(requireView().findViewById(R.id.discover_home_live_list))
                        ViewVisibilityUtils.hide(requireView().findViewById(R.id.discover_home_live_more))
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    private fun loadBanner() {
        ApiClient().apiService().getBannerList("app_index")
            .compose(ActivityLifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().progressTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverBannerBean>() {
                override fun onNext(bean: HomeDiscoverBannerBean?) {
                    if (this@HomeDiscoverFragment.view == null) return
                    // A new adapter is made for every response. filterNotNull removes null entries
                    // before the adapter gets the list.
                    if (bean != null && bean.items != null && bean.items!!.isNotEmpty()) {
                        requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view).visibility = View.VISIBLE
                        val adapter = HomeDiscoverBannerAdapter(this@HomeDiscoverFragment, bean.items!!.filterNotNull())
                        requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, HomeDiscoverBannerAdapter>>(R.id.discover_home_banner_view).setAdapter(adapter)
                        requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view).addBannerLifecycleObserver(activity)//添加生命周期观察者
                        requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view).setIndicator(CircleIndicator(activity))
                    } else {
                        requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view).visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    private fun loadChatFilter() {
        ApiClient().apiService().getUserReward(type = "chat_filter")
            .compose(ActivityLifecycleTransformer((activity as RxFragmentActivity)))
            .compose(ProgressUtils.getInstance().progressTransformer(activity))
            .subscribe(object : ApiObserver<UserRewardBean>() {
                override fun onNext(it: UserRewardBean?) {
                    // This handler checks the activity rather than the view, because it only opens
                    // a dialog.
                    if (activity == null || activity!!.isFinishing || it == null) return

                    // The dialog opens only when the server marks welfare as shown and the
                    // preference says it has not been shown yet. The flag is set right after, so
                    // later responses skip the dialog.
                    if (it.welfare?.isShow == true && !PrefUtil.isWelfareDialogShown()) {
                        showAdDialog()
                        PrefUtil.setWelfareDialogShown(true)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /* 显示首页弹窗 */
    private fun showAdDialog() {
        // The window setup and close listener run only when the dialog is first built. Later calls
        // just reuse the dialog.
        if (dialog == null) {
            // This is null without an activity. Every later step then does nothing and no dialog
            // appears.
            dialog = activity?.let {
                Dialog(
                    it,
                    android.R.style.Theme_Translucent_NoTitleBar
                )
            }

            val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
            if (layoutParams != null) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.x = 0
                layoutParams.y = 0
                layoutParams.gravity = Gravity.CENTER
                // The dialog is full screen and centered, with the background dimmed to 0.7. The
                // dim applies only with FLAG_DIM_BEHIND, which is added below.
                layoutParams.dimAmount = 0.7f
            }
            dialog?.window?.setAttributes(layoutParams)
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setContentView(R.layout.dialog_home)
            // Outside taps do not close the dialog; the close image below does.
            dialog?.setCanceledOnTouchOutside(false)

            dialog?.findViewById<ImageView>(R.id.home_dialog_close)?.setOnClickListener {
                dialog?.dismiss()
            }
        }
        // This check keeps an already visible dialog from being shown a second time.
        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    private fun setupTabs(list: List<ConsultantFilterList>) {
        // The previous list is emptied before a new list replaces it.
        consultantFragments?.clear()
        consultantFragments = ArrayList()
        val tabTitleList = ArrayList<String>()
        for (bean in list) {
            // Titles line up with fragments by index, because the mediator below reads
            // tabTitleList[position].
            tabTitleList.add(bean.name ?: "")
            // Only show == 1 gives true. For example, alias null and show 0 yield a fragment built
            // with "" and false.
            consultantFragments?.add(DiscoverConsultantsFragment.newInstance(bean.alias ?: "", bean.show == 1 ))
        }
        // Without an activity, pagerAdapter becomes null and the pager is given no adapter.
        pagerAdapter = activity?.let { FragmentListAdapter(it, consultantFragments ?: return) }
        requireView().findViewById<ViewPager2>(R.id.discover_home_viewpager)?.adapter = pagerAdapter

        // 将TabLayout与ViewPager2关联起来
        TabLayoutMediator(requireView().findViewById(R.id.discover_home_filter_tabLayout),
            requireView().findViewById(R.id.discover_home_viewpager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = tabTitleList[position]
            }).attach()

        // Load more fires when scrollY equals the child's height minus the viewport's height. For
        // example, a 2400 px child in a 1600 px view fires at scrollY 800. The match must be
        // exact, and the call goes to the fragment at currentPage.
        requireView().findViewById<NestedScrollView>(R.id.discover_home_ns)?.setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                // 已经滑动到ScrollView的底部
                // 在这里加载更多的内容
                consultantFragments?.get(currentPage)?.loadTalents()
            }
        }
    }
}
