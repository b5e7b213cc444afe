/*
 * Sets up a two-column IRecyclerView with a pull-to-refresh header and loads the first page by
 * calling onRefresh directly, the same path a pull takes. Each response replaces the adapter's
 * items instead of appending, shows the empty view when nothing came back, and stops the refresh
 * spinner on both success and error. pageName serves as both the adapter's referrer and the
 * request's source.
 */
package com.health.livelist.View

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.R
import com.health.liaoyu.adapter.LiveListAdapter
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.fragement.BaseFragment
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView

/**
 * The "recommended" page of the live list: the recommended rooms on air in a grid; a pull reloads
 * them. The page tag ("r" argument) goes with the request as its source.
 */
class LiveListRecFragment : BaseFragment(), OnRefreshListener {
    private lateinit var adapter: LiveListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_list_rec, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before onRefresh runs, since both callbacks use it.
        adapter = LiveListAdapter(activity, ArrayList())
        adapter.setReferrer(pageName)
        val icv = requireView().findViewById<IRecyclerView>(R.id.icv)
        icv.setLayoutManager(GridLayoutManager(context, 2))
        icv.setRefreshEnabled(true)
        val headerView = FavouriteRefreshHeaderView(context)
        // A header 80 dp tall spanning the full width; dp2px converts the height for the screen
        // density.
        headerView.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 80f))
        icv.setRefreshHeaderView(headerView)
        icv.setOnRefreshListener(this)
        icv.setIAdapter(adapter)
        onRefresh()
    }

    override fun onRefresh() {
        LiaoyuApi.getRecommendLives(pageName, object : ApiCallback<LiveListEntity>() {
            override fun onSuccess(code: Int, value: LiveListEntity?) {
                // The response may arrive after the screen is gone, so each callback returns early
                // when there is no activity or it is finishing.
                if (activity == null || activity?.isFinishing == true) return
                view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                // Clear, then append: a refresh replaces the list, and when the response has no
                // list, appendItems receives null.
                adapter.clearItems()
                adapter.appendItems(value?.items?.list)
                view?.findViewById<View>(R.id.ll_no_data)?.visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(e: BirthdayPlusException) {
                if (activity == null || activity?.isFinishing == true) return
                view?.findViewById<IRecyclerView>(R.id.icv)?.setRefreshing(false)
                showToast(e.message)
            }
        })
    }
}
