/*
 * Shows a paged, searchable list for giving free time, built around the LivePreEntity passed in
 * through the intent. The activity owns paging and the search text, while GiveTimePresenter owns
 * the adapter and the loading and reports back through the GiveTimeView callbacks. readIntentExtra
 * must run before initViews, because the presenter is built from the entity. Refresh, the search
 * button and completed actions all reload from page 0 with the current search text, and load-more
 * asks for the next page.
 */
package com.health.liaoyu.MVP.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MVP.giveFreeTime.Presenter.GiveTimePresenter
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.ResponseData
import com.health.liaoyu.entity.LivePreEntity
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_give_time_user_list.*

class GiveTimeUserListActivity : BaseActivity(),OnLoadMoreListener,OnRefreshListener,GiveTimeView {

    // Zero-based page index: refresh resets it to 0 and load-more advances it, with 10 items
    // requested per page.
    private var page:Int=0
    private var livePreEntity :LivePreEntity?=null
    lateinit var precenter:GiveTimePresenter
    companion object{
        /**
         * The entity is stored under the key "livePreEntity", which is the same key
         * readIntentExtra reads back.
         */
        fun start(activity: Activity, livePreEntity: LivePreEntity){
            val intent = Intent(activity,GiveTimeUserListActivity::class.java)
            intent.putExtra("livePreEntity",livePreEntity)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_time_user_list)
        readIntentExtra()
        initViews()
    }

    private fun readIntentExtra(){
        val intent = intent
        if(intent != null){
            livePreEntity = intent.getSerializableExtra("livePreEntity") as LivePreEntity?
        }
    }

    private fun initViews(){
        iv_back.setOnClickListener {
            finish()
        }
        // Without an entity, only the back button is wired up: the presenter, the list and the
        // first load are skipped.
        if(livePreEntity == null)
            return
        if(isFinishing){
            return
        }
        precenter = GiveTimePresenter(this,this,livePreEntity!!)

        val header = FavouriteRefreshHeaderView(this)
        // The refresh header is 80dp tall.
        val rp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 80f))
        header.layoutParams = rp
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        irv.layoutManager = layoutManager
        irv.setRefreshHeaderView(header)
        irv.setOnRefreshListener(this)
        irv.setOnLoadMoreListener(this)
        irv.setRefreshEnabled(true)
        irv.setLoadMoreEnabled(true)
        irv.iAdapter = precenter.getAdapter()

        tv_search.setOnClickListener {
            onRefresh()
        }
        // Triggers the first load of page 0 as soon as the list is ready.
        onRefresh()
    }

    //刷新
    override fun onRefresh() {
        page = 0
        // Clearing first lets the results of a new search replace the old rows instead of being
        // appended to them.
        precenter.getAdapter().clear()
        precenter.loadData(page,10,tv_edit_search.text.toString())
    }

    override fun onLoadMore() {
        // The index is incremented before the request, so the first load-more after a refresh asks
        // for page 1.
        page++
        precenter.loadData(page,10,tv_edit_search.text.toString())

    }

    override fun showMessage(msg: String) {
        showLoadingDialog(msg)
    }

    override fun showGiveTimeInfo(value: ResponseData) {

        dismissLoadingDialog()
        // Stops the pull-to-refresh spinner whether or not a hint is shown.
        irv.setRefreshing(false)
        // An empty or missing surplus_give_time leaves the hint text as it was.
        if(TextUtils.isEmpty(value.getString("surplus_give_time")))
            return
        val tvHint = tv_hint
        tvHint?.let {
            it.text = "免费时长不作为收益结算，您今天还可以赠送${value.getString("surplus_give_time")}分钟"
        }
    }

    override fun showLoadError(msg: String) {
        dismissLoadingDialog()
        showToast(msg)
        irv.setRefreshing(false)
    }

    override fun onActionDone() {
        dismissLoadingDialog()
        // Reloads from page 0 so that the result of the action shows in the list.
        onRefresh()
    }

    override fun showErrorToast(msg: String) {
        dismissLoadingDialog()
        if(!TextUtils.isEmpty(msg)){
            showToast(msg)
        }
    }
}
