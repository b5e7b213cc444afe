/*
 * Shows a two-column, paged grid of live entries with pull-to-refresh and load-more, a banner
 * header above the grid, and a category filter list. onActivityCreated sets up the views and then
 * starts three independent requests: the banner (after a session is available), the filter list
 * and the first page. pageIndex and category are the shared state behind every list request:
 * onRefresh resets pageIndex to 0, each non-empty page advances it, and picking a filter changes
 * category and triggers a refresh. The inflated root and header views are cached, so set-up code
 * that runs again must not attach the header twice.
 */
package com.health.liaoyu.app.ui.fragment.live

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.R
import com.health.liaoyu.accounts.SessionManager
import com.health.liaoyu.adapter.LiveListAdapter
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.api.NotifyBannerResp
import com.health.liaoyu.entity.UserSession
import com.health.liaoyu.fragement.BaseFragment
import com.health.liaoyu.homeComponents.SlideComponents
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.BannerController
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import com.health.liaoyu.view.MyAutoSwitchPager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements both IRecyclerView listener interfaces so the fragment can register itself for
 * refresh and load-more in initViews.
 */
class LiveListFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private var headerView: View? = null
    private var bannerContainer: LinearLayout? = null
    private var bannerLayout: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var bannerIndicator: LinearLayout? = null
    private var bannerDivider: View? = null
    /**
     * Fixed page size sent with every list request.
     */
    private val pageSize = 10
    /**
     * Number of the next page to request; starts at 0 and is only incremented after a page that
     * returned at least one item.
     */
    private var pageIndex = 0
    private var adapter: LiveListAdapter? = null
    private var bannerHelper: BannerController? = null
    private var rootView: View? = null

    private val filterItems = ArrayList<JSONObject>()
    private var filterAdapter: FilterAdapter? = null
    /**
     * Filter key sent with every list request; "all" matches the entry that loadFilters marks as
     * selected at start.
     */
    private var category = "all"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view re-creation, so the same layout and its state come
        // back instead of a fresh inflation.
        if (rootView != null) {
            return rootView
        }
        rootView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_live_list, container, false)
        return rootView
    }

    /**
     * initViews must run first, because the three requests after it write into views and adapters
     * that it creates.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        loadBanner()
        loadFilters()
        onRefresh()
    }

    /**
     * bannerHelper is only created once a banner response held at least one banner, so
     * auto-switching is only stopped if it could have started.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bannerHelper != null) {
            bannerPager?.stopSwitch()
        }
    }

    override fun getExtraTag(): String {
        return "liveList"
    }

    override fun onLoadMore() {
        loadLiveList(true)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Page 0 is requested again, but the old items stay on screen until the response arrives,
     * because loadLiveList clears them only on success.
     */
    override fun onRefresh() {
        pageIndex = 0
        loadLiveList(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        // A non-empty "r" argument is prefixed to pageName, which is passed to each list request;
        // for example "r" = "x" and pageName "p" gives "x_p".
        if (!TextUtils.isEmpty(arguments?.getString("r"))) {
            pageName = arguments?.getString("r").toString() + "_" + pageName
        }
        val activity = requireActivity()
        adapter = LiveListAdapter(activity, ArrayList())
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 2)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setLayoutManager(layoutManager)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshEnabled(true)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setLoadMoreEnabled(true)
        // Custom pull-to-refresh header with a fixed height of 80dp.
        val fHeader = FavouriteRefreshHeaderView(requireContext())
        fHeader.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(requireContext(), 80f)))
        view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshHeaderView(fHeader)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setOnRefreshListener(this)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setOnLoadMoreListener(this)
        view?.findViewById<IRecyclerView>(R.id.icv)?.setIAdapter(adapter)
        initHeaderView()
        // The header is added only while the header container is empty, since a reused root view
        // would otherwise get a second header. A view can have only one parent, so headerView is
        // first detached from any earlier parent, which this cast assumes is a LinearLayout.
        if (view?.findViewById<IRecyclerView>(R.id.icv)?.headerContainer != null && view?.findViewById<IRecyclerView>(R.id.icv)?.headerContainer?.childCount == 0) {
            if (headerView?.parent != null) {
                (headerView?.parent as LinearLayout).removeAllViews()
            }
            view?.findViewById<IRecyclerView>(R.id.icv)?.headerContainer?.removeAllViews()
            view?.findViewById<IRecyclerView>(R.id.icv)?.addHeaderView(headerView)
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_filter).layoutManager = LinearLayoutManager(requireContext())
        filterAdapter = FilterAdapter(activity)

        // Picking a filter stores its key, collapses the list to show the picked name, and reloads
        // from page 0 with the new category.
        filterAdapter?.onFilterSelected = { key, name ->
            category = key
            showSelectedFilter(name)
            onRefresh()
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).adapter = filterAdapter
        // Tapping the filter bar toggles between the open list and the collapsed label; collapsing
        // here sets the label to the fixed text but leaves category unchanged.
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility == View.GONE) {
                    showFilterList()
                } else {
                    showSelectedFilter("看全部")
                }
            }

        })
    }

    /**
     * Collapses the filter list into the single label row; the adapter notify redraws the select
     * flags that the item click just changed.
     */
    private fun showSelectedFilter(name: String) {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_all).text = name
        filterAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens the filter list and hides the label row, resetting the label text.
     */
    private fun showFilterList() {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_all).text = "看全部"
    }


    /**
     * The header is inflated only once, and its banner views are cached in fields for loadBanner;
     * later calls do nothing.
     */
    private fun initHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(requireContext(), R.layout.live_list_head, null)
            headerView?.let {
                it.let {
                    bannerContainer = it.findViewById(R.id.banner_container)
                    bannerLayout = it.findViewById(R.id.itemView)
                    bannerPager = it.findViewById(R.id.banner)
                    bannerIndicator = it.findViewById(R.id.indicator)
                    bannerDivider = it.findViewById(R.id.divider)
                }
            }
        }
    }

    /**
     * onStart shows the loading indicator and both outcomes dismiss it. The flag is true for
     * load-more and false for refresh.
     */
    private fun loadLiveList(isRefresh: Boolean) {
        BirthdayApi.getLiveList(pageName, category, pageIndex, pageSize, object : ApiCallback<LiveListEntity>() {
            override fun onSuccess(respCode: Int, resp: LiveListEntity?) {
                dismissLoading()
                if (activity?.isFinishing == true) {
                    return
                }
                view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility = View.GONE
                view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                // On the refresh path the old items are dropped before the new page is appended;
                // on load-more new items are appended after the existing ones.
                if (!isRefresh) {
                    if (adapter != null) {
                        adapter?.clearItems()
                        adapter?.notifyDataSetChanged()
                    }
                }
                // The response, which may be null, is posted under the "live_list_success" tag
                // before it is checked for content.
                AgoraMessenger.post<LiveListEntity?>(LiveListEntity::class.java as Class<LiveListEntity?>, "live_list_success", resp)
                // A non-empty page advances pageIndex and is appended; for example, a refresh that
                // returns 10 items sets pageIndex to 1, so the next load-more requests page 1.
                if (resp?.items != null && resp.items!!.list != null && resp.items!!.list.size >= 1) {

                    pageIndex++
                    adapter?.appendItems(resp.items!!.list)
                    return
                }
                // An empty or null page means the end of the list if pages were already loaded;
                // with pageIndex 0, as after a refresh, the empty-state view is shown instead.
                if (pageIndex != 0) {
                    // 最后一页了
                    showToast("没有更多了~")
                } else {
                    // 空页面
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.VISIBLE
                }
            }

            // On failure both state views are reset and one is chosen: no-internet when the
            // network is down, otherwise no-data. Items already listed stay in the adapter.
            override fun onError(e: BirthdayPlusException) {
                dismissLoading()
                if (activity?.isFinishing == true) {
                    return
                }
                view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility = View.GONE
                if (!isNetworkAvailable()) {
                    view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.VISIBLE
                }
            }

            override fun onStart() {
                showLoading("")
            }
        })
    }

    /**
     * The banner request needs the user's uid and token, so it waits for the session callback and
     * then asks for the "live" banners. A session error leaves the banner as it is, while a null
     * response, an empty list or a request error hides the container.
     */
    private fun loadBanner() {
        SessionManager.getInstance().addCallback(object : SessionManager.SessionCallback {
            override fun onSuccess(session: UserSession) {
                if (activity?.isFinishing == true) {
                    return
                }
                BirthdayApi.getNotifyBanner(session.uid, session.token, "live", object : ApiCallback<NotifyBannerResp>() {
                    override fun onSuccess(respCode: Int, resp: NotifyBannerResp?) {
                        if (activity?.isFinishing == true) {
                            return
                        }
                        if (resp == null) {
                            bannerContainer?.visibility = View.GONE
                            return
                        }
                        if (resp.banners.size > 0) {
                            // The banner controller is created once with style 1 and reused by
                            // later responses.
                            if (bannerHelper == null) {
                                bannerHelper = BannerController(activity, false)
                                bannerHelper?.setStyle(1)
                            }
                            bannerContainer?.visibility = View.VISIBLE
                            bannerLayout?.visibility = View.VISIBLE
                            bannerDivider?.visibility = View.GONE
                            val data = SlideComponents().SlideData()
                            // Because run and let are inline, these returns leave onSuccess when
                            // the fragment has no activity, so the activity!! uses below are
                            // reached only with an activity.
                            run { activity ?: return }.let { activity ?: return }
                            // Banner height is (screenWidth - 40dp in px) * ratio, then turned
                            // into dp; for example 1080px wide at density 3 gives (1080 - 120) *
                            // 0.5 = 480px, which is 160dp.
                            val bannerHeight = (screenWidth - CommonUtils.dpToPx(activity!!, 40f)) * resp.ratio
                            data.setHeight(CommonUtils.pxToDp(activity!!, bannerHeight.toFloat()).toDouble())
                            data.setBanners(resp.banners)
                            bannerHelper?.bind(0, bannerLayout, bannerPager, bannerIndicator, data)
                        } else {
                            bannerContainer?.visibility = View.GONE
                        }
                    }

                    override fun onError(e: BirthdayPlusException) {
                        bannerContainer?.visibility = View.GONE
                    }

                    override fun onStart() {}
                })
            }

            override fun onStart() {

            }

            override fun onError(e: BirthdayPlusException) {}
        })
    }

    private fun loadFilters() {
        BirthdayApi.getFilters(object : ApiCallback<BaseResp>() {
            override fun onSuccess(respCode: Int, resp: BaseResp?) {
                if (activity?.isFinishing == true || resp == null) return
                // The "items" parameter is parsed as a JSON array, and the entry whose key is
                // "all" is marked select = 1 so it starts highlighted.
                val array = JSONArray(resp.getParam("items"))
                filterItems.clear()
                for (i in 0 until array.length()) {
                    if (array.optJSONObject(i).optString("key") == "all") {
                        array.optJSONObject(i).put("select", 1)
                    }
                    filterItems.add(array.optJSONObject(i))
                }
                // The adapter's list is refilled with the same JSONObject instances as
                // filterItems, so select flags that the adapter changes are visible in both lists.
                if (filterAdapter != null) {
                    filterAdapter?.items?.clear()
                    filterAdapter?.notifyDataSetChanged()
                }
                filterItems.let {
                    filterAdapter?.items?.addAll(it)
                }
                filterAdapter?.notifyDataSetChanged()
            }

            override fun onError(e: BirthdayPlusException) {
            }

            override fun onStart() {
            }
        })
    }

    /**
     * Holds no fields; onBindViewHolder looks up the child views on every bind.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Filter list adapter whose items are filled by loadFilters; the fragment sets
     * onFilterSelected to receive each picked key and name.
     */
    class FilterAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: ArrayList<JSONObject> = ArrayList()
        var onFilterSelected: ((String, String) -> Unit)? = null


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_filters, parent, false)
            return FilterViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as FilterViewHolder).itemView.findViewById<TextView>(R.id.tv_filter).text = items[position].optString("name")
            // A click clears select on every item, sets it on the clicked position, then passes
            // that item's key and name on. The position is captured at bind time, and the redraw
            // comes from notifyDataSetChanged in showSelectedFilter.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    items?.forEachIndexed { index, jsonObject ->
                        items[index].put("select", 0)
                        if (index == position) {
                            items[index].put("select", 1)
                        }
                    }
                    onFilterSelected?.invoke(items[position].optString("key"), items[position].optString("name"))
                }
            })

            // optInt returns 0 when "select" is missing, so only items flagged with 1 get the
            // visible icon and red text; all others use dark_light.
            if (items[position].optInt("select") == 1) {
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity, R.color.red))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity, R.color.dark_light))
            }
        }

        /**
         * The count follows the adapter's own list, which stays empty until loadFilters succeeds.
         */
        override fun getItemCount(): Int {
            return items.size
        }

    }

}
