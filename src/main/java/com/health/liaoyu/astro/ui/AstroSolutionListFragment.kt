/*
 * Shows a vertically scrolling list of astrology question-and-answer items, fetched page by page
 * from BirthdayApi, with pull-to-refresh and load-more. Refresh and load-more callbacks both go
 * through loadData. loadData picks a paging anchor from the mode and, on a successful response,
 * replaces or appends the adapter's items. The adapter and footer built in initRecyclerView are
 * state that loadData's callback depends on, so the list must be set up before the first load. The
 * first page is requested once the activity is created, and again whenever the fragment is shown
 * after being hidden.
 */
package com.health.liaoyu.astro.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.ForumInterlocutionResp
import com.health.liaoyu.astro.adapter.AstroSolutionAdapter
import com.health.liaoyu.fragement.BaseFragment
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteLoadFooterView
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.fragment_astro_solution_list.*

class AstroSolutionListFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {

        /**
         * Takes no arguments; all the list's content comes from the API at load time.
         */
        fun newInstance(): AstroSolutionListFragment {
            val fragment = AstroSolutionListFragment()
            return fragment
        }
    }

    // Created in initRecyclerView; loadData's success callback dereferences it with !!, so no load
    // may start before it exists.
    private var adapter: AstroSolutionAdapter? = null
    private val pageSize = 10
    // Mode codes for loadData: refreshMode fetches from the start and replaces the list, while
    // loadMoreMode fetches after the last shown item and appends.
    private val refreshMode = 1
    private val loadMoreMode = 2
    // Footer supplied by the list itself; only load-more results change its status.
    private var loadMoreFooter: FavouriteLoadFooterView? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_astro_solution_list, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The recycler view and adapter are set up before the first request, because the response
        // handler writes into the adapter.
        initRecyclerView()
        loadFirstPage()
        initListeners()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.listQuestion.setLayoutManager(layoutManager)
        val mRefreshView = FavouriteRefreshHeaderView(activity)
        // The refresh header is full width and 80 dp tall, converted to pixels for the current
        // screen density.
        mRefreshView.setLayoutParams(
                LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(activity, 80f)
                )
        )
        this.listQuestion.setRefreshHeaderView(mRefreshView)
        // The cast assumes the list declares a FavouriteLoadFooterView as its footer; any other
        // footer type would throw here.
        loadMoreFooter = this.listQuestion.getLoadMoreFooterView() as FavouriteLoadFooterView
        this.listQuestion.setOnRefreshListener(this)
        this.listQuestion.setOnLoadMoreListener(this)
        // The adapter is only built while the fragment has an activity; otherwise it stays null.
        adapter = activity?.let { AstroSolutionAdapter(it) }
        this.listQuestion.setIAdapter(adapter)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads the first page each time the fragment is shown again, so returning to it
        // replaces the list with fresh data.
        if (!hidden) {
            loadData(refreshMode)
        }
    }

    private fun loadFirstPage() {
        loadData(refreshMode)
    }

    private fun loadData(loadDataMode: Int) {
        // The anchor marks where a page starts: empty for the first page, or the last shown item's
        // id for the next one. If the adapter is null or the mode is unknown, it stays empty and
        // the first page is fetched.
        var anchor = ""
        adapter?.let {
            if (loadDataMode == refreshMode) {
                anchor = ""
            } else if (loadDataMode == loadMoreMode) {
                anchor = it.getLastId()
            }
        }
        BirthdayApi.getForumInterlocutionsByAstro(
                pageSize,
                anchor,
                "1",
                object : ApiCallback<ForumInterlocutionResp>() {
                    override fun onSuccess(code: Int, resp: ForumInterlocutionResp?) {
                        // Responses are ignored if they are null or arrive after the activity is
                        // gone or finishing, so no view or adapter is touched then.
                        if (activity != null && activity?.isFinishing != true && resp != null) {
                            // Stops the pull-to-refresh spinner in either mode; listQuestion can
                            // be null once the view is gone.
                            listQuestion?.setRefreshing(false)
                            adapter!!.setSource("astro")
                            when (loadDataMode) {
                                refreshMode -> {
                                    val list = resp.items
                                    // Refresh replaces all items, so a list grown to 25 after
                                    // scrolling shrinks to the fresh first page of at most 10.
                                    adapter!!.setData(list)
                                }
                                loadMoreMode -> {
                                    // Any successful load-more response marks the footer as the
                                    // end of the list, whatever number of items came back.
                                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.Status.THE_END)
                                    val list = resp.items
                                    adapter!!.addData(list)
                                }
                            }
                        }
                    }

                    override fun onFinish() {

                    }

                    override fun onError(e: BirthdayPlusException) {
                        // On failure only the spinner is stopped; the list keeps what it showed
                        // and the footer status does not change.
                        listQuestion?.setRefreshing(false)
                    }

                })
    }

    override fun onRefresh() {
        loadData(refreshMode)
    }

    override fun onLoadMore() {
        loadData(loadMoreMode)
    }

    private fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
