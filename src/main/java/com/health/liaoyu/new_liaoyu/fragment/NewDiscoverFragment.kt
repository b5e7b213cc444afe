/*
 * Builds a discover home screen that loads a banner, a horizontal row of tab types and a pager of
 * filter tabs, and requests chat welfare data each time its view is created. Every network load
 * uses the same chain: an ApiClient call, a lifecycle transformer bound to the host
 * RxFragmentActivity, a loading transformer, then an ApiObserver whose success handler ignores
 * late or empty responses and whose failure handler does nothing. onViewCreated wires
 * pull-to-refresh and creates the live and tab-type adapters before the first requests start. The
 * live section loads only when the fragment is shown again after being hidden. Pull-to-refresh and
 * a "UserRemarkUpdate" event rerun the banner and tab loads, and an "agora_login_fail" event
 * reveals an inline log-in-again view.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.FragmentListAdapter
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverLiveAdapter
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverTabAdapter
import com.health.liaoyu.new_liaoyu.bean.ChatWelfareResp
import com.health.liaoyu.new_liaoyu.bean.ConsultantFilterList
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.net.RxLifecycleTransformer
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtil
import com.health.liaoyu.utils.LiveEventHelper
import com.health.liaoyu.utils.PrefUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.scwang.smartrefresh.layout.api.RefreshLayout

class NewDiscoverFragment : BaseFragment() {

    /**
     * Created in initLiveList and filled by loadLiveSection; while it is null, the live data from
     * a response is dropped.
     */
    private var liveAdapter: HomeDiscoverLiveAdapter? = null
    /**
     * Created in initTabTypeList and filled by loadTabTypes when the response carries items.
     */
    private var tabTypeAdapter: HomeDiscoverTabAdapter? = null
    /**
     * Holds the welfare dialog built by showTipDialog, so later calls reuse the same dialog
     * instead of building another.
     */
    private var loginDialog: Dialog? = null
    /**
     * Kept after the first inflation because a ViewStub can be inflated only once; later conflict
     * events show this view again.
     */
    private var againView: View? = null
    /**
     * Replaced by a new adapter each time setupFilterTabs runs, dropping the previous set of
     * pages.
     */
    private var filterPagerAdapter: FragmentListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_new_discover, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The live section is requested only here, so it keeps its layout state until the fragment
        // is first hidden and then shown.
        if (!hidden) {
            loadLiveSection()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the login-conflict observer on every resume, with this fragment as the
        // lifecycle owner.
        observeLoginConflict()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before refreshHome, since it creates the adapters that the response handlers
        // fill.
        initRefresh()
        refreshHome()
        requestChatWelfare()
        // Bound to the fragment itself rather than its view lifecycle; the user id is ignored and
        // any update reloads the whole home.
        LiveEventBus.get("UserRemarkUpdate", String::class.java)
            .observe(this) { userId -> onUserRemarkUpdate(userId) }
    }

    private fun requestChatWelfare() {
        val observable = ApiClient()
            .api()
            .getChatWelfare()
        // The cast throws unless the host activity is an RxFragmentActivity; the transformer ties
        // the request to that activity's lifecycle.
        val fragmentActivity = activity as RxFragmentActivity
        observable.compose(RxLifecycleTransformer(fragmentActivity))
            .compose(ProgressUtils.instance.loadingTransformer(activity))
            .subscribe(object : ApiObserver<ChatWelfareResp>() {
                override fun onFinish() {}
                override fun onSuccess(resp: ChatWelfareResp?) {
                    // activity is checked first because requireActivity throws when the fragment
                    // is detached.
                    if (activity == null || requireActivity().isFinishing) {
                        return
                    }
                    if (resp != null) {
                        // show the welfare dialog only once
                        if (resp.isShow && !PrefUtil.isWelfareDialogShown()) {
                            showTipDialog()
                            PrefUtil.setWelfareDialogShown(true)
                        }
                        // If time is an integer number of seconds, the division truncates, so 150
                        // is stored as 2 and anything under 60 as 0.
                        PrefUtil.setWelfareMinutes(resp.time / 60)
                        // Posted on every non-null response, whether or not the dialog was shown,
                        // so observers of "ChatWelfareResp" always receive the latest data.
                        LiveEventHelper.post(
                            ChatWelfareResp::class.java,
                            "ChatWelfareResp",
                            resp
                        )
                    }
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    private fun loadBanner() {
        ApiClient()
            .api()
            .getBannerList("app_index")
            .compose(
                RxLifecycleTransformer(activity as RxFragmentActivity)
            )
            .compose(ProgressUtils.instance.loadingTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverBannerBean>() {
                override fun onFinish() {}
                override fun onSuccess(bean: HomeDiscoverBannerBean?) {
                    // The response can arrive after the view is destroyed, and requireView would
                    // then throw.
                    if (this@NewDiscoverFragment.view == null) return
                    // A null bean, null list or empty list all hide the banner and skip adapter
                    // setup.
                    if (bean?.items.isNullOrEmpty()) {
                        requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view)
                            .visibility = View.GONE
                        return
                    }
                    requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view)
                        .visibility = View.VISIBLE
                    requireView().findViewById<Banner<HomeDiscoverBannerBeanItem, BannerImageAdapter<HomeDiscoverBannerBeanItem>>>(
                        R.id.discover_home_banner_view
                    )
                        .setAdapter(object : BannerImageAdapter<HomeDiscoverBannerBeanItem>(
                            bean?.items?.filterNotNull()
                        ) {
                            override fun onBindView(
                                holder: BannerImageHolder?,
                                data: HomeDiscoverBannerBeanItem?,
                                position: Int,
                                size: Int
                            ) {
                                // The return inside the elvis exits onBindView when an item has no
                                // image, so that item also gets no click listener.
                                holder?.imageView?.let { ImageLoader.load(it, data?.image ?: return) }
                                holder?.imageView?.setOnClickListener {
                                    // A tap dispatches the item's uri along with this screen's
                                    // pageName.
                                    UriUtils(
                                        data?.uri,
                                        pageName
                                    ).dispatch()
                                }
                            }
                        })
                    // Runs on every successful load, registering the banner with the activity
                    // lifecycle and attaching a circle indicator.
                    requireView().findViewById<Banner<*, *>>(R.id.discover_home_banner_view)
                        .addBannerLifecycleObserver(activity)
                        .setIndicator(CircleIndicator(activity))
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    /**
     * Reloads only the banner and tab types; the live section is not part of this refresh.
     */
    private fun refreshHome() {
        loadBanner()
        loadTabTypes()
    }

    private fun loadLiveSection() {
        ApiClient()
            .api()
            .getLiveListByType("home")
            .compose(
                RxLifecycleTransformer(activity as RxFragmentActivity)
            )
            .compose(ProgressUtils.instance.loadingTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverLiveBean>() {
                override fun onFinish() {}
                override fun onSuccess(bean: HomeDiscoverLiveBean?) {
                    if (this@NewDiscoverFragment.view == null) return
                    // Header, list and "more" button are hidden or shown together, so the section
                    // never appears half built.
                    if (bean?.items.isNullOrEmpty()) {
                        ViewUtil.hide(requireView().findViewById(R.id.discover_home_live_header))
                        ViewUtil.hide(requireView().findViewById(R.id.discover_home_live_list))
                        ViewUtil.hide(requireView().findViewById(R.id.discover_home_live_more))
                    } else {
                        ViewUtil.show(requireView().findViewById(R.id.discover_home_live_header))
                        ViewUtil.show(requireView().findViewById(R.id.discover_home_live_list))
                        ViewUtil.show(requireView().findViewById(R.id.discover_home_live_more))
                        // A missing button leaves the "more" text null, so the label shows empty.
                        requireView().findViewById<TextView>(R.id.discover_home_live_more).text =
                            bean?.button?.name
                        requireView().findViewById<TextView>(R.id.discover_home_live_more)
                            ?.setOnClickListener {
                                UriUtils(
                                    bean?.button?.uri,
                                    pageName
                                ).dispatch()
                            }
                        liveAdapter?.setData(bean)
                    }
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    private fun initLiveList() {
        requireView().findViewById<RecyclerView>(R.id.discover_home_live_list)
            .layoutManager = GridLayoutManager(activity, 2)
        // Stays null when the fragment has no activity, which makes later setData calls no-ops.
        liveAdapter = activity?.let { HomeDiscoverLiveAdapter(it) }
        liveAdapter?.setOnItemClickListener(object : HomeDiscoverLiveAdapter.OnItemClickListener {
            override fun onItemClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.discover_home_live_list)
            .adapter = liveAdapter
    }

    private fun loadTabTypes() {
        ApiClient()
            .api()
            .getChatFilters()
            .compose(
                RxLifecycleTransformer(activity as RxFragmentActivity)
            )
            .compose(ProgressUtils.instance.loadingTransformer(activity))
            .subscribe(object : ApiObserver<HomeDiscoverTabTypeBean>() {
                override fun onFinish() {}
                override fun onSuccess(bean: HomeDiscoverTabTypeBean?) {
                    if (this@NewDiscoverFragment.view == null) return
                    // A non-null but empty item list is still passed on, clearing the tab row.
                    if (bean?.items != null) {
                        tabTypeAdapter?.setData(bean)
                    }
                    if (bean != null) {
                        val orderItems = bean.order_items
                        // The filter pager is rebuilt only for a non-empty order list; otherwise
                        // the previous tabs stay in place.
                        if (orderItems != null && orderItems.isNotEmpty()) {
                            setupFilterTabs(orderItems)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {}
            })
    }

    private fun setupFilterTabs(list: List<ConsultantFilterList>) {
        val fragments = mutableListOf<Fragment>()
        val titles = mutableListOf<String>()
        // One title and one page are added per entry in the same order, so titles[position] always
        // labels the matching page; a null name or alias becomes an empty string, and show equal
        // to 1 sets the flag.
        list.forEach {
            titles.add(it.name ?: "")
            fragments.add(
                DiscoverConsultantsFragment.newInstance(
                    it.alias ?: "",
                    it.show == 1
                )
            )
        }
        filterPagerAdapter = activity?.let { FragmentListAdapter(it, fragments) }
        view?.findViewById<ViewPager2>(R.id.discover_home_viewpager)?.adapter =
            filterPagerAdapter
        // Links the tab layout to the pager, taking each tab's text from the titles list built
        // above.
        TabLayoutMediator(
            requireView().findViewById(R.id.discover_home_filter_tabLayout),
            requireView().findViewById(R.id.discover_home_viewpager)
        ) { tab, position -> tab.text = titles[position] }.attach()
    }

    private fun initTabTypeList() {
        val linearLayoutManager = LinearLayoutManager(context)
        // Tab types scroll in a single horizontal row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.discover_home_tab_type_list)
            .layoutManager = linearLayoutManager
        // Built from context, so it stays null and the row stays empty when the fragment is not
        // attached.
        tabTypeAdapter = context?.let { HomeDiscoverTabAdapter(it) }
        tabTypeAdapter?.onTabUriClickListener = object : HomeDiscoverTabAdapter.OnTabUriClickListener {
            override fun onUriClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.discover_home_tab_type_list).adapter =
            tabTypeAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view)
            .setOnRefreshListener { refreshLayout: RefreshLayout -> onRefresh(refreshLayout) }

        initLiveList()
        initTabTypeList()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        refreshHome()
        // finishRefresh runs right after the requests start, so the refresh indicator closes
        // without waiting for responses.
        requireView().findViewById<SmartRefreshLayout>(R.id.discover_home_rf_view).finishRefresh()
    }

    // shows the "log in again" view when the account was logged in on another device
    private fun observeLoginConflict() {
        LiveEventHelper.observe("agora_login_fail", this) { at ->
            if (activity == null || requireActivity().isFinishing) {
                return@observe
            }
            // Only the exact value "agora_is_logout" triggers the toast and the log-in-again view.
            if (!TextUtils.isEmpty(at) && at == "agora_is_logout") {
                ToastUtils.show("\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u4e00\u53f0\u8bbe\u5907\u767b\u5f55")
                if (againView == null) {
                    // After inflation the stub is replaced in the hierarchy, so the reference kept
                    // here is the only way back to the view.
                    againView =
                        requireView().findViewById<ViewStub>(R.id.discover_home_again_vs).inflate()
                } else {
                    againView?.let { ViewUtil.show(it) }
                }
                // The click listener is set again on every conflict event; each call replaces the
                // previous one.
                againView?.findViewById<TextView>(R.id.go_to_login_button)?.setOnClickListener {
                    // The login event is posted only while the view is on
                    // screen, and the view is hidden afterward.
                    if (againView?.visibility == View.VISIBLE) {
                        // Posts the login request that other code listening on "rtm_LOGIN" acts
                        // on.
                        LiveEventHelper.postString("rtm_LOGIN", "rtm_LOGIN")
                        againView?.let { it1 -> ViewUtil.hide(it1) }
                    }
                }
            }
        }
    }

    /**
     * userId is not used; any remark change reloads the banner and tab types.
     */
    private fun onUserRemarkUpdate(userId: String) {
        refreshHome()
    }

    private fun showTipDialog() {
        // The dialog is built once; if the fragment has no activity it stays null and every call
        // below does nothing.
        if (loginDialog == null) {
            loginDialog = activity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val params = loginDialog?.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            params?.x = 0
            params?.y = 0
            params?.gravity = Gravity.CENTER
            // With FLAG_DIM_BEHIND added below, this darkens the screen behind the dialog to 70
            // percent.
            params?.dimAmount = 0.7f
            loginDialog?.window?.attributes = params
            loginDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            loginDialog?.setContentView(R.layout.dialog_chat_welfare)
            // Touches outside do not close the dialog; the close icon or the back key dismiss it.
            loginDialog?.setCanceledOnTouchOutside(false)
            loginDialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                loginDialog?.dismiss()
            }
        }
        // Comparing with false also skips show when the dialog is null, and avoids showing it
        // twice.
        if (loginDialog?.isShowing == false) {
            loginDialog?.show()
        }
    }

    companion object {
        fun createInstance(): NewDiscoverFragment {
            val args = Bundle()
            val fragment = NewDiscoverFragment()
            // The arguments bundle is empty; the fragment reads nothing from it.
            fragment.arguments = args
            return fragment
        }
    }
}
