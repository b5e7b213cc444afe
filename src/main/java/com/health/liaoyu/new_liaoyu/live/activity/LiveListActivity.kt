/*
 * Shows a two-column grid of live items fetched from the API with the type "live". onCreate
 * inflates the layout and calls init, which wires the back button, pull-to-refresh and item
 * clicks, then runs the first load. Each load ends the refresh animation: success replaces the
 * adapter's data, and failure marks the refresh as failed. The adapter must exist before any load
 * finishes, because the safe calls drop the results while it is null.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverLiveAdapter
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import kotlinx.android.synthetic.main.activity_live_list.*

class LiveListActivity : BaseActivity() {
    // Readable from outside but only set here; null until init runs.
    var adapter: HomeDiscoverLiveAdapter? = null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_list)
        init()
    }

    // Used for both the first load and every pull-to-refresh; the request goes through
    // ActivityTransformer and the ProgressUtils progress transformer before subscribing.
    private fun loadLiveList() {
        GsonApiHolder().getService().getLiveListByType("live")
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : BaseObserver<HomeDiscoverLiveBean?>() {
                override fun onSuccess(data: HomeDiscoverLiveBean?) {
                    // Called even on the first load, when no pull gesture started a refresh.
                    main_smartrefreshlayout?.finishRefresh()
                    // Replaces the whole data set, so notifyDataSetChanged redraws every cell
                    // rather than diffing.
                    adapter?.setData(data)
                    adapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable) {
                    // Passing false reports a failed refresh; the grid keeps whatever data it
                    // already showed.
                    main_smartrefreshlayout?.finishRefresh(false)
                }
                override fun onStart() {}
            })
    }

    private fun init() {
        iv_back.setOnClickListener { finish() }
        // Pull to refresh reloads the live list
        main_smartrefreshlayout?.setOnRefreshListener { loadLiveList() }
        // Created before loadLiveList is called, so onSuccess has a target.
        adapter = HomeDiscoverLiveAdapter(this)
        adapter!!.setOnItemClickListener(object : HomeDiscoverLiveAdapter.OnItemClickListener {
            override fun onItemClick(path: String) {
                // The clicked item's path is handed to UriJumper along with this page's pageTag.
                UriJumper(path, pageTag).handleUri()
            }
        })
        content_recycle?.layoutManager = GridLayoutManager(this, 2)
        content_recycle?.setAdapter(adapter)
        loadLiveList()
    }
}
