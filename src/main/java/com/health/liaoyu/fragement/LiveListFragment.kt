/*
 * Shows a paged two-column grid of live list items, with pull-to-refresh, load-more, a collapsible
 * category filter list and a notification banner in the list header. onActivityCreated builds the
 * list and header, subscribes to the session to fetch the banner, requests the filters and then
 * runs the first refresh. Choosing a filter stores its key in category and calls onRefresh, which
 * resets page to 0 and reloads. loadData sends page and category, and page advances only when a
 * response carries items. Filter rows keep their selected state as a "select" field on JSONObjects
 * that the fragment and FilterAdapter share.
 */
package com.health.liaoyu.fragement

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
import com.health.liaoyu.api.LiveListItemEntity
import com.health.liaoyu.api.NotifyBannerResp
import com.health.liaoyu.entity.UserSession
import com.health.liaoyu.homeComponents.SlideComponents
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.BannerController
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import com.health.liaoyu.view.MyAutoSwitchPager
import org.json.JSONArray
import org.json.JSONObject

class LiveListFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Fixed page size sent with every list request.
     */
    private val pageSize = 10
    /**
     * Zero-based index of the next page to request; onRefresh resets it and a non-empty response
     * advances it. After two non-empty loads it is 2, and an empty third load leaves it at 2.
     */
    private var page = 0
    private lateinit var adapter: LiveListAdapter
    private var headerView: View? = null
    private var rootView: View? = null
    private var bannerController: BannerController? = null
    /**
     * Filter key passed to getLiveList; starts as "all" and is replaced by the key of the tapped
     * filter.
     */
    private var category="all"
    private lateinit var filterAdapter : FilterAdapter
    /**
     * Server filter objects, each read for "key" and "name" and given a "select" flag of 0 or 1.
     */
    private var filters =ArrayList<JSONObject>()
    private var bannerLayout : LinearLayout? = null
    private var bannerContainer : RelativeLayout? = null
    private var indicatorLayout : LinearLayout? = null
    private var banner : MyAutoSwitchPager? = null
    private var divider : View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the cached view keeps the already inflated hierarchy, so initList later runs
        // again against views that may already be set up.
        if (rootView != null) {
            return rootView
        }
        rootView= LayoutInflater.from(context).inflate(R.layout.layout_live_list, container, false)
        return rootView
    }
    /**
     * initList must come first because loadData and loadFilters callbacks use the lateinit adapter
     * and filterAdapter it creates.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initList()
        observeSession()
        loadFilters()
        onRefresh()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner controller, which exists only if a banner was ever shown.
        bannerController?.release()
    }

    override fun onLoadMore() {
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRefresh() {
        // Resetting page before loadData(false) makes the request start from the first page and
        // the success path replace the current items.
        page = 0
        loadData(false)
    }

    private fun initList() {
        // When the "r" argument is present, it is prefixed to pageName, which loadData sends with
        // every list request.
        if (!TextUtils.isEmpty(arguments?.getString("r")))
            pageName = "${arguments?.getString("r")}_$pageName"
        val items: List<LiveListItemEntity> = ArrayList()
        adapter = LiveListAdapter(activity, items)
        // Two items per row.
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, 2)
        val icv: IRecyclerView? = requireView().findViewById<IRecyclerView?>(R.id.icv)
        icv?.setLayoutManager(layoutManager)
        icv?.setRefreshEnabled(true)
        icv?.setLoadMoreEnabled(true)
        val headerView = FavouriteRefreshHeaderView(context)
        headerView.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 80f))
        icv?.setRefreshHeaderView(headerView)
        icv?.setOnRefreshListener(this)
        icv?.setOnLoadMoreListener(this)
        icv?.setIAdapter(adapter)
        initHeader()
        // The cached header may still be attached to a previous container; detach it before adding it again
        if (icv?.getHeaderContainer()?.getChildCount() == 0) {
            // The cast assumes the old parent is a LinearLayout, and removeAllViews empties that
            // whole parent, not only the header.
            if (this.headerView?.getParent() != null) (this.headerView?.getParent() as LinearLayout).removeAllViews()
            icv?.getHeaderContainer()?.removeAllViews()
            icv?.addHeaderView(this.headerView)
        }
        val rcv_filters =requireView().findViewById<RecyclerView>(R.id.rcv_filter)
        rcv_filters.layoutManager =LinearLayoutManager(context)

        // The !! throws if the fragment is not attached to an activity.
        filterAdapter = FilterAdapter(activity!!)
        // Stores the chosen key, collapses the list to show the chosen name, then reloads from
        // page 0 with the new category.
        filterAdapter.onFilterSelected = { category, name ->
            this.category = category
            showSelectedFilter(name)
            this.onRefresh()
        }
        rcv_filters.adapter =filterAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener {
            // Tapping the summary row toggles: a hidden list expands, otherwise it collapses with
            // the default label.
            if (requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility==View.GONE){
                expandFilters()
            }else{
                showSelectedFilter("看全部")
            }
        }
    }

    private fun showSelectedFilter(name: String?) {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility =View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_all).text=name
        // Redraws the rows so the select flags just set by the click handler show as the new
        // checkmark and colour.
        filterAdapter.notifyDataSetChanged()
    }
    /**
     * Reverse of showSelectedFilter: shows the list, hides the summary row and resets its label.
     */
    private fun expandFilters() {
        requireView().findViewById<RecyclerView>(R.id.rcv_filter).visibility =View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_all).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tv_all).text="看全部"
    }

    private fun initHeader() {
        // Inflates only once; later calls reuse the header and the banner views cached here, which
        // the banner callback in observeSession writes to.
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.live_list_head, null)
            headerView?.apply {
                bannerLayout = findViewById(R.id.ll_banner)
                bannerContainer = findViewById(R.id.itemView)
                banner = findViewById(R.id.banner)
                indicatorLayout= findViewById(R.id.indicator)
                divider= findViewById(R.id.divider)
            }
        }

    }

    /**
     * With isLoadMore false the success path clears the adapter before appending; with true it
     * only appends to the items already shown.
     */
    private fun loadData(isLoadMore: Boolean) {
        BirthdayApi.getLiveList(
            pageName, category, page, pageSize, object : ApiCallback<LiveListEntity>() {
                override fun onStart() {
                    showLoading("")
                }

                override fun onSuccess(code: Int, value: LiveListEntity?) {
                    dismissLoading()
                    // Skips all view updates once the host activity is finishing.
                    if (activity != null && activity?.isFinishing == true) return
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                        View.GONE
                    view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                    if (!isLoadMore) {
                        adapter.clearItems()
                        adapter.notifyDataSetChanged()
                    }
                    // Forwards every non-null response through AgoraMessenger under
                    // "live_list_success", before the emptiness check.
                    value?.let { AgoraMessenger.send(
                        LiveListEntity::class.java, "live_list_success", it
                    ) }
                    // An empty or missing list on page 0 shows the no-data view; on a later page
                    // it only shows a toast and leaves page unchanged.
                    if ( value?.items != null && value.items.list != null && value.items.list.size >= 1) {
                        page++
                        adapter.appendItems(value.items.list)
                    } else {
                        if (page != 0) showToast("没有更多了~") else view?.findViewById<LinearLayout>(
                            R.id.ll_no_data
                        )?.visibility = View.VISIBLE
                    }
                }

                override fun onError(e: BirthdayPlusException) {
                    dismissLoading()
                    if (activity != null && activity?.isFinishing == true) return
                    // Both placeholders are hidden first so that only the one chosen below is
                    // visible.
                    view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                    view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                        View.GONE
                    // Shows the no-internet view when the network is down, otherwise the no-data
                    // view.
                    if (!isNetworkAvailable()) view?.findViewById<LinearLayout>(R.id.ll_noInternet)?.visibility =
                        View.VISIBLE else view?.findViewById<LinearLayout>(R.id.ll_no_data)?.visibility =
                        View.VISIBLE
                }
            })
    }

    private fun observeSession() {
        // Each successful session report fetches the "live" notify banner using that session's uid
        // and token.
        SessionManager.getInstance().addCallback(object : SessionManager.SessionCallback{
            override fun onSuccess(session: UserSession) {
                if (activity != null && activity?.isFinishing == true) return
                BirthdayApi.getNotifyBanner(session.uid, session.token, "live", object : ApiCallback<NotifyBannerResp>() {
                    override fun onStart() {}
                    override fun onSuccess(code: Int, resp: NotifyBannerResp?) {
                        if (activity != null && activity?.isFinishing == true) return
                        if (resp == null) {
                            bannerLayout?.setVisibility( View.GONE)
                            return
                        }
                        // The controller is created once with style 1 and reused on later session
                        // callbacks; with no banners the whole banner layout is hidden.
                        if (resp.banners.size > 0) {
                            if (bannerController == null) {
                                bannerController = BannerController(activity,false)
                                bannerController?.setStyle(1)
                            }
                            bannerLayout?.setVisibility( View.VISIBLE)
                            bannerContainer?.setVisibility( View.VISIBLE)
                            divider?.setVisibility( View.GONE)
                            val data =SlideComponents().SlideData()
                            if (activity==null)
                                return
                            // Banner width is the screen width minus 40dp, and height is that
                            // width times the server ratio, converted back to dp. For example,
                            // 1080px at density 3 gives 960px, and a ratio of 0.5 gives 480px, or
                            // 160dp.
                            val width = screenWidth - CommonUtils.dp2px(requireActivity(), 40f)
                            data.height = CommonUtils.px2dp(requireActivity(), width.toFloat() * resp.ratio.toFloat()).toDouble()
                            data.banners = resp.banners
                            bannerController?.showBanner(0, bannerContainer, banner, indicatorLayout, data)
                        } else bannerLayout?.setVisibility( View.GONE)
                    }

                    override fun onError(e: BirthdayPlusException) {
                        bannerLayout?.setVisibility( View.GONE)
                    }
                })
            }

            override fun onError(e: BirthdayPlusException) {
            }
        })
    }



    /**
     * Parses the "items" JSON array from the response, marks the entry keyed "all" as selected,
     * and replaces the adapter's contents with the result.
     */
    private fun loadFilters(){
        BirthdayApi.getLiveFilters(object : ApiCallback<BaseResp>(){
            override fun onStart() {
            }
            override fun onSuccess(code: Int, entity: BaseResp?) {
                if (activity!=null&&activity?.isFinishing==true)return
                if (entity==null)return
                val items =JSONArray(entity.getParam("items"))
                filters.clear()
                for (i in 0 until items.length()){
                    // The !! throws if an array entry is not a JSON object.
                    if (items.optJSONObject(i)!!.optString("key")=="all"){
                        items.optJSONObject(i)!!.put("select",1)
                    }
                    filters.add(items.optJSONObject(i)!!)
                }
                // The list is cleared and redrawn before the new filters are added, so stale rows
                // are gone before the full list is shown.
                filterAdapter.filtersList.clear()
                filterAdapter.notifyDataSetChanged()
                filterAdapter.filtersList.addAll(filters)
                filterAdapter.notifyDataSetChanged()
            }
            override fun onError(e: BirthdayPlusException?) {

            }
        })
    }

    override fun getExtraTag(): String {
        // Fixed extra tag for this fragment.
        return "liveList"
    }

    /**
     * Renders each filter's name and checkmark, and reports taps through onFilterSelected with the
     * filter's key and name.
     */
    class FilterAdapter (private val activity: Activity) : RecyclerView.Adapter<FilterViewHolder>() {
        val filtersList = ArrayList<JSONObject>()
        var onFilterSelected:((key:String,title:String) -> Unit)? =null
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): FilterViewHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_filters, parent, false)
            return FilterViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return filtersList.size
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_filter).text =filtersList[position].optString("name")
            // Clears "select" on every row and sets it on the tapped one, but does not redraw; the
            // redraw happens in showSelectedFilter, called from the fragment's callback.
            holder.itemView.setOnClickListener{
                for (i in filtersList.indices){
                    filtersList[i].put("select",0)
                    if (i==position){
                        filtersList[i].put("select",1)
                    }
                }
                if (onFilterSelected!=null){
                    onFilterSelected!!(filtersList[position].optString("key"),filtersList[position].optString("name"))
                }
            }
            // Both branches set the icon and the colour, so a recycled row never keeps the
            // selected look from an earlier binding.
            if (filtersList[position].optInt("select")==1){
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility =View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity, R.color.red))
            }else{
                holder.itemView.findViewById<ImageView>(R.id.iv_filter).visibility =View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity, R.color.dark_light))
            }
        }
    }
    /**
     * Plain holder; child views are looked up again on each bind.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
